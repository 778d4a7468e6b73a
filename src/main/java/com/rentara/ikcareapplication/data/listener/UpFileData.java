/*
 * Uploads a file. loadDataRunning reads the file name and file type from params 0 and 1 and calls
 * ClientUpFile. onEventAsync forwards an UpLoadFileKBP result to BaseData.loadResult. One lazily
 * built instance, held in mData, is shared until close clears it so the next getInstance makes a
 * new one.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.UpLoadFileKBP;

/**
 * 上传文件
 */
public class UpFileData extends BaseData<UpLoadFileKBP> {

    private static volatile UpFileData mData;

    private UpFileData() {
    }

    public static UpFileData getInstance() {
        if (mData == null) {
            synchronized (UpFileData.class) {
                if (mData == null) {
                    mData = new UpFileData();
                }
            }
        }
        return mData;
    }

    @Override
    protected void loadDataRunning() {
        String filename = (String) getParam(0);
        String filetype = (String) getParam(1);
        mKBPClient.ClientUpFile(filename, filetype);
    }

    @Override
    public void close() {
        super.close();
        mData = null;
    }

    /**
     * 收到该事件后数据源上的所有线路都会有数据产生
     */
    public void onEventAsync(UpLoadFileKBP result) {
        super.loadResult(result);
    }

}
