/*
 * Singleton bridge between three data sources (group list, device temperature and manual
 * recording) and a single HomeDataCallBack. The constructor registers a private listener on each
 * source, and each listener forwards onSuccess and onFail to the matching callback method with
 * SUCCESS or FAIL. The request methods only start loads, so results arrive later through those
 * listeners. Because getInstance ignores its argument once an instance exists, onDestroy must run
 * before a new callback can take effect.
 */
package com.rentara.ikcareapplication.activity.handle;

import com.rentara.ikcareapplication.data.listener.ClientGetDeviceTemperatureData;
import com.rentara.ikcareapplication.data.listener.ClientManualRecordingData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;

public class HomeDataPresenter {
    private HomeDataCallBack homeDataCallBack;
    /**
     * Result codes passed as the last argument of every HomeDataCallBack call made here.
     */
    public static int SUCCESS = 1;
    public static int FAIL = 2;
    private static volatile HomeDataPresenter homeDataPresenter;

    /**
     * Private, so instances come only from getInstance, and construction registers the listeners
     * at once.
     */
    private HomeDataPresenter(HomeDataCallBack homeDataCallBack) {
        this.homeDataCallBack = homeDataCallBack;
        init();
    }

    /**
     * Pushes the group-list source's stored result through the group-list listener without
     * starting a new request.
     */
    public void loadReslt() {
        getGrpListKBPListener.loadResult(GetGrpListData.getInstance().getResult());
    }

    private GetGrpListKBPListener getGrpListKBPListener;
    private GetWeatherListener getWeatherListener;
    private RecordListener recordListener;

    /**
     * Starts a group-list load. The result reaches groupListData through getGrpListKBPListener.
     */
    public void getGrpLisData() {
        GetGrpListData.getInstance().loadData();
    }

    /**
     * Temperature results reach clientGetDeviceTemperatureData through getWeatherListener.
     */
    public void getDeviceTemperatureData(String userId) {
        ClientGetDeviceTemperatureData.getInstance().loadData(userId);
    }

    public void manualRecordingData(String accountId, String deviceId, String action) {
        ClientManualRecordingData.getInstance().loadData(accountId, deviceId, action);
    }

    /**
     * The listeners are kept in fields so onDestroy can remove these exact objects.
     */
    private void init() {
        getGrpListKBPListener = new GetGrpListKBPListener();
        recordListener = new RecordListener();
        getWeatherListener = new GetWeatherListener();
        ClientGetDeviceTemperatureData.getInstance().addDataResultListener(getWeatherListener);
        ClientManualRecordingData.getInstance().addDataResultListener(recordListener);
        GetGrpListData.getInstance().addDataResultListener(getGrpListKBPListener);
    }

    /**
     * The callback is used only when this call creates the instance. For example, getInstance(a)
     * then getInstance(b) both return the presenter bound to a until onDestroy clears it.
     */
    public static HomeDataPresenter getInstance(HomeDataCallBack homeDataCallBack) {
        if (homeDataPresenter == null) {
            synchronized (HomeDataPresenter.class) {
                if (homeDataPresenter == null) {
                    homeDataPresenter = new HomeDataPresenter(homeDataCallBack);
                }
            }
        }
        return homeDataPresenter;
    }

    /**
     * Removes the same listener objects that init added. The singleton is then released, so the
     * next getInstance call creates a new instance that registers its listeners again.
     */
    public void onDestroy() {
        ClientManualRecordingData.getInstance().removeDataResultListener(recordListener);
        GetGrpListData.getInstance().removeDataResultListener(getGrpListKBPListener);
        ClientGetDeviceTemperatureData.getInstance().removeDataResultListener(getWeatherListener);
        // Clears the field only if it still holds this instance, so a stale presenter's onDestroy
        // cannot release a newer one.
        synchronized (HomeDataPresenter.class) {
            if (homeDataPresenter == this) {
                homeDataPresenter = null;
            }
        }
    }

    /**
     * An inner, non-static class so it can read the outer homeDataCallBack. The null check drops
     * results that arrive when no callback is set.
     */
    private class GetGrpListKBPListener extends TelrerexDataResultListener<GetGrpListKBP> {
        @Override
        public void onSuccess(GetGrpListKBP getGrpListKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.groupListData(getGrpListKBP, SUCCESS);
        }

        @Override
        public void onFail(GetGrpListKBP getGrpListKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.groupListData(getGrpListKBP, FAIL);
        }
    }

    private class RecordListener extends TelrerexDataResultListener<ClientManualRecordingKBP> {
        @Override
        public void onSuccess(ClientManualRecordingKBP clientManualRecordingKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.clientManualRecordData(clientManualRecordingKBP, SUCCESS);
        }

        @Override
        public void onFail(ClientManualRecordingKBP clientManualRecordingKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.clientManualRecordData(clientManualRecordingKBP, FAIL);
        }
    }

    /**
     * Wraps the device-temperature source and sends its results to clientGetDeviceTemperatureData.
     */
    private class GetWeatherListener extends TelrerexDataResultListener<ClientGetDeviceTemperatureKBP> {
        @Override
        public void onSuccess(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.clientGetDeviceTemperatureData(clientGetDeviceTemperatureKBP, SUCCESS);
        }

        @Override
        public void onFail(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
            if (null != homeDataCallBack)
                homeDataCallBack.clientGetDeviceTemperatureData(clientGetDeviceTemperatureKBP, FAIL);
        }
    }
}
