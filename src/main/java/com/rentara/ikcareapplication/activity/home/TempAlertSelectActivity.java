/*
 * Loads a group's "temperature" alert setting, lets the user pick high and low thresholds, a unit
 * and a notification on/off state, then saves them back. onCreate builds the views, registers
 * result listeners on the GetDeviceParamData and ModeDeviceData singletons, and starts the load.
 * Each listener callback becomes a handler message, and onUIHandleMessage fills the pickers or
 * closes the screen. The hightTemp/lowTemp fields are treated as Celsius strings, and Fahrenheit
 * is converted through DataManager for display and on save. onDestroy unregisters both listeners.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.bean.alertbean.TempBean;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.view.PickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：温度警报设置
 */
public class TempAlertSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for onUIHandleMessage: the first two report the save request, and the last two
     * report the initial load.
     */
    private static final int MSG_SET_SUCCESS = 100;
    private static final int MSG_SET_FAIL = 200;
    private static final int MSG_FAIL = 300;
    private static final int MSG_SUCCESS = 400;

    private Button btnsave;
    private ImageView tempnotification;
    private PickView hightemp;
    private PickView lowtemp;
    private PickView tempunit;
    /**
     * Notification state as "1" (on) or "0" (off). It starts empty, so the toggle in onClick does
     * nothing until a load fills it.
     */
    private String state;
    private ModBean modBean;
    private DeviceParamBean deviceParamBean;
    private UserGroupBean userGroupBean;
    private GetDeiveceListener getDeiveceListener;
    /**
     * Reused for every save; onClick clears it first so exactly one entry is sent.
     */
    private List<DeviceParamBean> listdevce = new ArrayList<DeviceParamBean>();
    private TempBean tempBean;
    private TemperChangerListener temperChangerListener;
    private String unit = "";
    /**
     * Thresholds kept in Celsius, whatever unit is displayed. They stay empty until the load or a
     * picker selection fills them.
     */
    private String hightTemp = "";
    private String lowTemp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_alert_select);
        super.setToolbarTitle(R.string.string_temp_alert);
        state = "";
        deviceParamBean = new DeviceParamBean();
        tempBean = new TempBean();
        modBean = new ModBean();
        mIntent = getIntent();
        if (mIntent != null) {
            // initData and the save path call getGroupId on this without a null check, so the
            // screen relies on this extra being present.
            userGroupBean = mIntent.getParcelableExtra("groupBean");
        }
        // Order matters: views must be found before initEvent attaches listeners and initData
        // fills the pickers.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        temperChangerListener = new TemperChangerListener();
        getDeiveceListener = new GetDeiveceListener();
        // These registrations on shared singletons are undone in onDestroy.
        GetDeviceParamData.getInstance().addDataResultListener(getDeiveceListener);
        ModeDeviceData.getInstance().addDataResultListener(temperChangerListener);
        tempnotification.setOnClickListener(this);
        btnsave.setOnClickListener(this);

        tempunit.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Switching to Celsius redraws both pickers from the Celsius list. If stored
                // thresholds exist, they are passed directly as the second argument.
                if (text.equals("\u2103")) {
                    if (!TextUtils.isEmpty(hightTemp) && !TextUtils.isEmpty(lowTemp)) {
                        lowtemp.setData(DataManager.getInstance().getCData(), Integer.parseInt(lowTemp));
                        hightemp.setData(DataManager.getInstance().getCData(), Integer.parseInt(hightTemp));
                    } else {
                        lowtemp.setData(DataManager.getInstance().getCData());
                        hightemp.setData(DataManager.getInstance().getCData());
                    }
                } else if (text.equals("\u2109")) {
                    // For Fahrenheit, each stored Celsius value is passed as C2F(value) - C2F(0),
                    // which is its converted value measured from C2F(0), not the raw converted
                    // value.
                    if (!TextUtils.isEmpty(hightTemp) && !TextUtils.isEmpty(lowTemp)) {
                        int low =  Integer.parseInt(lowTemp);
                        int hight =  Integer.parseInt(hightTemp);
                        lowtemp.setData(DataManager.getInstance().getFData(), DataManager.getInstance().C2F(low) - DataManager.getInstance().C2F(0));
                        hightemp.setData(DataManager.getInstance().getFData(), DataManager.getInstance().C2F(hight) - DataManager.getInstance().C2F(0));
                    } else {
                        lowtemp.setData(DataManager.getInstance().getFData());
                        hightemp.setData(DataManager.getInstance().getFData());
                    }
                }
                // Set after redrawing, so later picks in the threshold pickers are read in the new
                // unit.
                unit = text;
            }
        });

        lowtemp.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Picks are ignored while unit is empty. A Fahrenheit pick is run through F2C so
                // lowTemp stays Celsius.
                if (!TextUtils.isEmpty(unit)) {
                    if (unit.equals("\u2103")) {
                        lowTemp = text;
                    } else if (unit.equals("\u2109")) {
                        int low = DataManager.getInstance().F2C(Integer.parseInt(text));
                        lowTemp = String.valueOf(low);
                    }
                }
            }
        });

        hightemp.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Same rule as the low picker: Celsius is stored as is, and Fahrenheit is
                // converted with F2C first.
                if (!TextUtils.isEmpty(unit)) {
                    if (unit.equals("\u2103")) {
                        hightTemp = text;
                    } else if (unit.equals("\u2109")) {
                            int high = DataManager.getInstance().F2C(Integer.parseInt(text));
                            hightTemp = String.valueOf(high);
                    }
                }
            }
        });
    }

    private void initData() {
        lowtemp.setData(DataManager.getInstance().getCData());
        hightemp.setData(DataManager.getInstance().getCData());
        tempunit.setData(DataManager.getInstance().getUnit());
        // Requests only the "temperature" parameter; the result comes back through
        // GetDeiveceListener as MSG_SUCCESS or MSG_FAIL.
        GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(), "temperature");
        mLoadingDialog.show(R.string.string_loading);
        // Read after tempunit.setData so unit matches the item the unit picker starts on.
        unit = tempunit.getCurrentItem();
    }

    private void initView() {
        btnsave = (Button) findViewById(R.id.btn_save);
        tempnotification = (ImageView) findViewById(R.id.temp_notification);
        hightemp = (PickView) $id(R.id.high_temp);
        tempunit = (PickView) $id(R.id.temp_unit);
        lowtemp = (PickView) $id(R.id.low_temp);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_SET_SUCCESS:
                mLoadingDialog.dismiss();
                // A successful save closes the screen.
                mContext.finish();
                break;
            case MSG_SET_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_SUCCESS:
                // Saved unit preference: onClick stores true for Celsius and false for Fahrenheit.
                boolean temp = CarehubApplication.getTempUnit();
                mLoadingDialog.dismiss();
                GetDeviceDataKBP getDeviceDataKBP = (GetDeviceDataKBP) msg.obj;

                List<DeviceParamBean> params = getDeviceDataKBP.getParams();
                // Only the first returned parameter is used. An empty list leaves the default
                // pickers and an empty state.
                if (params.size() > 0) {
                    String json = params.get(0).getParamters();
                    state = params.get(0).getState();

                    // A state other than "1" or "0" is still copied into deviceParamBean but
                    // leaves the icon as it is.
                    if (state != null && !state.equals("")) {
                        if (state.equals("1")) {
                            tempnotification.setSelected(true);
                        } else if (state.equals("0")) {
                            tempnotification.setSelected(false);
                        }
                        deviceParamBean.setState(state);
                    }

                    if (json != null && !json.equals("")) {
                        // The parameter JSON holds Celsius strings. They are copied into the
                        // fields before the pickers redraw, so a later unit switch can convert
                        // them.
                        TempBean tempBean = new Gson().fromJson(json, TempBean.class);
                        String high = tempBean.getHigh_temperature();
                        String low = tempBean.getLow_temperature();
                        hightTemp = high;
                        lowTemp = low;
                        // The fields are assigned even when a value is null. TextUtils.isEmpty
                        // treats null as empty, so the unit listener then falls back to the plain
                        // lists.
                        if (high != null && low != null) {
                            lowtemp.setData(DataManager.getInstance().getCData(), Integer.parseInt(low));
                            hightemp.setData(DataManager.getInstance().getCData(), Integer.parseInt(high));
                            // When the stored preference is not Celsius, the unit picker is reset
                            // to item 0 of the unit list and performSelect is called on it.
                            if (!temp) {
                                tempunit.setData(DataManager.getInstance().getUnit(), 0);
                                tempunit.performSelect();
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // A group with getIsMineGroup() == 0 gets the dialog, and nothing is saved.
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 0) {
                    showAdimDialog();
                } else {
                    if (userGroupBean != null) {
                        deviceParamBean.setParamName("temperature");
                    }
                    // Values are read from the pickers, so they are in the displayed unit, not the
                    // Celsius fields.
                    int highTemp = Integer.parseInt(hightemp.getCurrentItem());
                    int lowTemp = Integer.parseInt(lowtemp.getCurrentItem());

                    // Saving also stores the unit preference that the load path reads back.
                    if (unit.equals("\u2103")) {
                        CarehubApplication.setTempUnit(true);
                        // Reversed picks are swapped so high is never below low. For example, low
                        // 40 and high 35 is saved as high "40" and low "35".
                        if (lowTemp > highTemp) {
                            tempBean.setHigh_temperature("" + lowTemp);
                            tempBean.setLow_temperature("" + highTemp);
                        } else {
                            tempBean.setHigh_temperature(hightemp.getCurrentItem());
                            tempBean.setLow_temperature(lowtemp.getCurrentItem());
                        }
                    }
                    if (unit.equals("\u2109")) {
                        CarehubApplication.setTempUnit(false);
                        if (lowTemp > highTemp) {
                            // The comparison uses the Fahrenheit picks, and each value is then
                            // converted with F2C, so the server always receives Celsius.
                            tempBean.setHigh_temperature("" + DataManager.getInstance().F2C(Integer.parseInt(lowtemp.getCurrentItem())));
                            tempBean.setLow_temperature("" + DataManager.getInstance().F2C(Integer.parseInt(hightemp.getCurrentItem())));
                        } else {
                            tempBean.setHigh_temperature("" + DataManager.getInstance().F2C(Integer.parseInt(hightemp.getCurrentItem())));
                            tempBean.setLow_temperature("" + DataManager.getInstance().F2C(Integer.parseInt(lowtemp.getCurrentItem())));
                        }
                    }
                    Gson gson = new Gson();
                    String param = gson.toJson(tempBean);
                    deviceParamBean.setParamters(param);
                    listdevce.clear();
                    listdevce.add(deviceParamBean);
                    modBean.setDeviceUserName(userGroupBean.getGroupId());
                    modBean.setParams(listdevce);
                    // The whole ModBean is sent as JSON; the reply arrives through
                    // TemperChangerListener.
                    ModeDeviceData.getInstance().loadData(gson.toJson(modBean));
                    mLoadingDialog.show(R.string.string_loading);
                }
                break;
            case R.id.temp_notification:
                // Only known states flip. If the load has not set state, the click just writes the
                // current value into the bean.
                if ("0".equals(state)) {
                    state = "1";
                    tempnotification.setSelected(true);
                } else if ("1".equals(state)) {
                    state = "0";
                    tempnotification.setSelected(false);
                }
                deviceParamBean.setState(state);
                break;
        }
    }

    /**
     * Forwards load results to the UI handler so onUIHandleMessage can update the views.
     */
    private class GetDeiveceListener extends TelrerexDataResultListener<GetDeviceDataKBP> {
        @Override
        public void onFail(GetDeviceDataKBP t) {
            super.onFail(t);
            getUIHandler().send(MSG_FAIL, t);
        }

        @Override
        public void onSuccess(GetDeviceDataKBP t) {
            super.onSuccess(t);
            getUIHandler().send(MSG_SUCCESS, t);
        }
    }

    private class TemperChangerListener extends TelrerexDataResultListener<ModeDeviceDataKBP> {
        @Override
        public void onSuccess(ModeDeviceDataKBP t) {
            super.onSuccess(t);
            // Success sends no payload because MSG_SET_SUCCESS only dismisses the dialog and
            // finishes.
            getUIHandler().send(MSG_SET_SUCCESS);
        }

        @Override
        public void onFail(ModeDeviceDataKBP t) {
            super.onFail(t);
            // The failure object rides along so the error message can be built from it.
            getUIHandler().send(MSG_SET_FAIL, t);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops the singletons from calling back into a destroyed
        // activity.
        ModeDeviceData.getInstance().removeDataResultListener(temperChangerListener);
        GetDeviceParamData.getInstance().removeDataResultListener(getDeiveceListener);
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }
}
