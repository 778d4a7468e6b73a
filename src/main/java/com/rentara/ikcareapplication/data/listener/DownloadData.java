/*
 * Singleton that asks the client to download the URL in parameter 0 to the file path in parameter
 * 1 and passes the DownloadKBP reply to the base class. close() clears the shared instance, so
 * each open and close cycle uses a new object.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.DownloadKBP;

public class DownloadData extends BaseData<DownloadKBP>{

    private static volatile DownloadData data;

    private DownloadData(){

    }

    public static DownloadData getInstance() {
        if (data == null){
            synchronized (DownloadData.class){
                if (data == null){
                    data = new DownloadData();
                }
            }
        }
        return data;
    }

    @Override
    public void close(){
        super.close();
        // After this, getInstance() returns a new instance rather than the closed one.
        data = null;
    }

    @Override
    protected void loadDataRunning() {
        // Index 0 is the request URL and index 1 the target file path name; they go to
        // ClientDownLoad in that order, and swapping them would swap source and destination.
        String mReqUrl = (String) getParam(0);
        String mFilePathName = (String) getParam(1);
        mKBPClient.ClientDownLoad(
                mReqUrl,
                mFilePathName
        );
    }

    public void onEventAsync(DownloadKBP result){
        super.loadResult(result);
    }
}
