/*
 * Singleton that requests an H5 URL by type, id and user name, taken from parameters 0, 1 and 2.
 * It passes the GetH5UrlKBP reply to loadResult. close() resets the shared instance for the next
 * getInstance().
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetH5UrlKBP;

public class GetH5UrlData extends BaseData<GetH5UrlKBP>{
    private static volatile GetH5UrlData data;

    private GetH5UrlData(){

    }

    public static GetH5UrlData getInstance() {
        if (data == null){
            synchronized (GetH5UrlData.class){
                if (data == null){
                    data = new GetH5UrlData();
                }
            }
        }
        return data;
    }

    @Override
    public void close(){
        super.close();
        // The next getInstance() after this creates a new object.
        data = null;
    }
    @Override
    protected void loadDataRunning() {
        // The three parameters must be Strings set at indexes 0 to 2 in this order, matching the
        // ClientGetH5Url arguments.
        String mType = (String) getParam(0);
        String mId = (String) getParam(1);
        String mUsername = (String) getParam(2);
        mKBPClient.ClientGetH5Url(mType,mId,mUsername);
    }

    public void onEventAsync(GetH5UrlKBP result){
        super.loadResult(result);
    }
}
