/*
 * Lets the user choose a start time, an end time and a set of weekdays for one motion or
 * non-motion alert entry, then saves the whole entry list for a user group to the device. onCreate
 * reads the group, the alert type and any existing entries from the intent; in edit mode it
 * preloads the chosen entry into the pickers and day toggles. Day toggles keep a seven-slot
 * boolean array in step with the views list, and that array drives the save button state. Saving
 * sends a request through ModeDeviceData, whose result comes back via TimeChangerListener to the
 * UI handler, which reloads parameters and closes the screen or shows the error.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.bean.WeekDay;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.bean.alertbean.MotionBean;
import com.rentara.ikcareapplication.bean.alertbean.NonMotionBean;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.util.TimeManager;
import com.rentara.ikcareapplication.view.PickView;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {
    private Button btnsave;
    private PickView start_time_h;
    private PickView start_time_m;
    private TextView tvfr, tvmo, tvsa, tvsu, tvth, tvtu, tvwe, tvall;
    private PickView end_time_h;
    private PickView end_time_m;

    /**
     * Last values reported by each picker's select listener; they stay null until the user scrolls
     * that picker, and setTimes then falls back to the picker's current item.
     */
    private String startTime_h, startTime_m, endTime_h, endTime_m;

    private TimeChangerListener timeChangerListener;
    /**
     * Day toggles in the order mo, tu, we, th, fr, sa, su, then the all-days toggle at index 7, so
     * indices 0 to 6 line up with array.
     */
    private List<View> views = new ArrayList<>();
    private UserGroupBean userGroupBean;

    /**
     * The entry being built and saved; in edit mode it starts as a copy of the start time, end
     * time and weeks of mMotionbean.
     */
    private MotionBean motionBean;
    private NonMotionBean mNonMotionbean;
    private MotionBean mMotionbean;
    /**
     * Full list of entries for this alert type; the save sends all of it, with the edited or new
     * entry at index pos.
     */
    private ArrayList<MotionBean> motionBeanlist = new ArrayList<>();
    private boolean array[] = {false, false, false, false, false, false, false};// mo,tu,we,th,fr,sa,su
    /**
     * Holds exactly one DeviceParamBean, cleared and refilled on each save before it is set on
     * modBean.
     */
    private List<DeviceParamBean> listdevce = new ArrayList<>();
    private DeviceParamBean deviceParamBean;
    private ModBean modBean;
    private String type;/**如果是Motion类型   1  如果是no－motion 类型  2*/
    private boolean update = false;
    private int pos; /**编辑的时候是哪个诶*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        initView();
        motionBean = new MotionBean();
        deviceParamBean = new DeviceParamBean();
        modBean = new ModBean();
        motionBeanlist.clear();
        mIntent = getIntent();
        if (mIntent != null) {
            mTitle = mIntent.getStringExtra(getResources().getString(R.string.string_tag));
            // The group may arrive under either of two extra keys; "groupBean" wins when both are
            // present.
            userGroupBean = mIntent.getParcelableExtra("groupBean");
            update = mIntent.getBooleanExtra("update", false);
            if (userGroupBean == null) {
                userGroupBean = mIntent.getParcelableExtra("userGroup");
            }
            type = mIntent.getStringExtra("type");
            List<MotionBean> list = (List<MotionBean>) mIntent.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                motionBeanlist.addAll(list);
            }
            // In edit mode the list and index come from type-specific extras, and mMotionbean is
            // the entry at that index, which later fills the pickers in initData.
            if (update) {/**如果是编辑模式*/
                if (type.equals("1")) {//运动报警
                    int position = mIntent.getIntExtra("motionExtra", 0);
                    pos = position;
                    ArrayList<MotionBean> motionBeans = (ArrayList<MotionBean>) mIntent.getSerializableExtra("listmotionBeans");
                    motionBeanlist.addAll(motionBeans);
                    mMotionbean = motionBeans.get(position);

                }
                if (type.equals("2")) {//久坐报警
                    int position = mIntent.getIntExtra("nomotionExtra", 0);
                    pos = position;
                    List<MotionBean> nonMotionBeanlist = (List<MotionBean>) mIntent.getSerializableExtra("listNoMotion");
                    mMotionbean = nonMotionBeanlist.get(position);
                    motionBeanlist.addAll(nonMotionBeanlist);
                }
                // Runs after initView, because it enables btnsave and selects views that initView
                // looks up.
                initMotionView();
            }
            super.setToolbarTitle(mTitle);
        } else {
            super.setToolbarTitle("");
        }

        // initData must follow the edit-mode setup above, since it checks mMotionbean to decide
        // whether to preselect the stored times.
        initEvent();
        initData();
    }

    private void initMotionView() {
        // Copies the stored entry so that a save with no picker or day changes still writes the
        // original values.
        motionBean.setStartTime(mMotionbean.getStartTime());
        motionBean.setEndTime(mMotionbean.getEndTime());
        motionBean.setWeeks(mMotionbean.getWeeks());
        // Editing starts with at least one stored day, so the save button is enabled at once
        // instead of waiting for a day tap.
        btnsave.setEnabled(true);
        btnsave.setBackgroundResource(R.drawable.sign_selector);
        setSateDate();
    }


    /**
     * Reverses getWeeks: decodes the stored weeks number into WeekDay items and marks each day in
     * array and in views. Example: Sunday arrives as 0, becomes 7, then index 6 (tv_su); Monday
     * arrives as 1 and becomes index 0.
     */
    private void setSateDate() {
        int weeks = Integer.parseInt(mMotionbean.getWeeks());
        ArrayList<WeekDay> weekDays = WeekDay.haveDays(weeks);
        for (WeekDay weekDay : weekDays) {
            int day = weekDay.getDay();
            // WeekDay counts sunday as 0, monday as 1; map to index mo=0 ... su=6
            if (day == 0) {

                day = 7;
            }
            day = day - 1;
            array[day] = true;
            views.get(day).setSelected(true);
        }
        int selectcount = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i]) selectcount++;
        }
        // All seven days stored means the all-days toggle at index 7 is shown selected too.
        if (selectcount == 7) {
            views.get(7).setSelected(true);
        }
    }

    private void initEvent() {
        timeChangerListener = new TimeChangerListener();
        // Registers for save results on the shared ModeDeviceData instance; onDestroy removes the
        // same listener.
        ModeDeviceData.getInstance().addDataResultListener(timeChangerListener);
        tvall.setOnClickListener(this);
        tvmo.setOnClickListener(this);
        tvtu.setOnClickListener(this);
        tvwe.setOnClickListener(this);
        tvth.setOnClickListener(this);
        tvfr.setOnClickListener(this);
        tvsa.setOnClickListener(this);
        tvsu.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        start_time_h.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                startTime_h = text;
            }
        });

        start_time_m.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                startTime_m = text;
            }
        });
        end_time_h.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                endTime_h = text;
            }
        });
        end_time_m.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                endTime_m = text;
            }
        });

    }

    private void initData() {
        TimeManager.getInstance().initData();
        if (mMotionbean != null) {

            // Expects times shaped like "08:30:00": characters 0 to 2 give the hours "08" and
            // characters 3 to 5 give the minutes "30", parsed and passed to each picker with its
            // value list.
            String start_hours = mMotionbean.getStartTime().substring(0, 2);
            String start_minutes = mMotionbean.getStartTime().substring(3, 5);
            String end_hours = mMotionbean.getEndTime().substring(0, 2);
            String end_miniutes = mMotionbean.getEndTime().substring(3, 5);

            start_time_h.setData(DataManager.getInstance().getHour(), Integer.parseInt(start_hours));
            start_time_m.setData(DataManager.getInstance().getMinutes(), Integer.parseInt(start_minutes));
            end_time_h.setData(DataManager.getInstance().getHour(), Integer.parseInt(end_hours));
            end_time_m.setData(DataManager.getInstance().getMinutes(), Integer.parseInt(end_miniutes));

        } else {
            start_time_h.setData(DataManager.getInstance().getHour());
            start_time_m.setData(DataManager.getInstance().getMinutes());
            end_time_h.setData(DataManager.getInstance().getHour());
            end_time_m.setData(DataManager.getInstance().getMinutes());
        }
    }

    private void initView() {
        btnsave = (Button) findViewById(R.id.btn_save);
        // A new entry has no days chosen, so saving stays disabled until setButtonstate sees a
        // selected day.
        btnsave.setEnabled(false);
        btnsave.setBackgroundResource(R.drawable.disable_shape);
        tvsu = (TextView) findViewById(R.id.tv_su);
        tvsa = (TextView) findViewById(R.id.tv_sa);
        tvfr = (TextView) findViewById(R.id.tv_fr);
        tvth = (TextView) findViewById(R.id.tv_th);
        tvwe = (TextView) findViewById(R.id.tv_we);
        tvtu = (TextView) findViewById(R.id.tv_tu);
        tvmo = (TextView) findViewById(R.id.tv_mo);
        tvall = (TextView) findViewById(R.id.tv_all);

        start_time_h = (PickView) $id(R.id.start_time_h);
        start_time_m = (PickView) $id(R.id.start_time_m);
        end_time_h = (PickView) $id(R.id.end_time_h);
        end_time_m = (PickView) $id(R.id.end_time_m);
        views.clear();
        views.add(tvmo);
        views.add(tvtu);
        views.add(tvwe);
        views.add(tvth);
        views.add(tvfr);
        views.add(tvsa);
        views.add(tvsu);
        views.add(tvall);
    }

    private static final int MSG_SET_SUCCESS = 100;

    private static final int MSG_SET_FAIL = 200;

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        // MSG_SET_SUCCESS and MSG_SET_FAIL are posted by TimeChangerListener after the save
        // request from onClick completes.
        switch (msg.what) {
            case MSG_SET_SUCCESS:
                mLoadingDialog.dismiss();
                // The toolbar title decides which parameter set ("motion" or "none-motion") is
                // reloaded for the group before the screen closes.
                if (mTitle != null && mTitle.equals(mResources.getString(R.string.string_motion_detected))) {
                    GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(), "motion");
                } else if (mTitle != null && mTitle.equals(mResources.getString(R.string.string_non_motion_detected))) {
                    GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(), "none-motion");
                }
                mContext.finish();
                break;
            case MSG_SET_FAIL:
                mLoadingDialog.dismiss();
                // On failure the screen stays open and the loading dialog is dismissed, so the
                // user can change the entry and save again.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // res is the day set encoded by getWeeks from the current toggles, stored on the
                // entry as a string.
                int res = getWeeks();
                deviceParamBean.setState("1");
                if (userGroupBean != null) {
                }
                setTimes();
                if (type.equals("1")) {//带MOT的
                    deviceParamBean.setParamName("motion");
                    motionBean.setWeeks(res + "");
                    // After a first save appends a new entry, pos and update are set so a later
                    // save from this screen, such as a retry after a failure, replaces that entry
                    // instead of appending it again.
                    if (update) {
                        motionBeanlist.set(pos, motionBean);
                    } else {
                        motionBeanlist.add(motionBean);
                        pos = motionBeanlist.size() - 1;
                        update = true;
                    }
                    // The whole entry list is serialized as the parameter value, not only the
                    // edited entry.
                    String params = new Gson().toJson(motionBeanlist);
                    deviceParamBean.setParamters(params);
                } else if (type.equals("2")) {//无运动 久坐模式
                    deviceParamBean.setParamName("none-motion");
                    motionBean.setWeeks(res + "");
                    if (update) {
                        motionBeanlist.set(pos, motionBean);
                    } else {
                        motionBeanlist.add(motionBean);
                        pos = motionBeanlist.size() - 1;
                        update = true;
                    }
                    String param = new Gson().toJson(motionBeanlist);
                    deviceParamBean.setParamters(param);
                }
                listdevce.clear();
                listdevce.add(deviceParamBean);
                modBean.setParams(listdevce);
                // The group id is sent as the device user name, so a null userGroupBean would stop
                // the save here.
                modBean.setDeviceUserName(userGroupBean.getGroupId());
                String param = new Gson().toJson(modBean);
                ModeDeviceData.getInstance().loadData(param);
                mLoadingDialog.show(R.string.string_loading);
                break;
            case R.id.tv_all:
                setSelect(7);
                break;
            case R.id.tv_mo:
                setSelect(0);
                break;
            case R.id.tv_tu:
                setSelect(1);
                break;
            case R.id.tv_we:
                setSelect(2);
                break;
            case R.id.tv_th:
                setSelect(3);
                break;
            case R.id.tv_fr:
                setSelect(4);
                break;
            case R.id.tv_sa:
                setSelect(5);
                break;
            case R.id.tv_su:
                setSelect(6);
                break;
        }
        // Runs after every click, so the save button follows the day toggles as soon as one
        // changes.
        setButtonstate();

    }


    /**
     * Enables saving when any day is selected: the loop stops at the first true entry, and only
     * when all seven are false does it end on the disabled state.
     */
    private void setButtonstate() {
        for (boolean b : array) {
            if (b) {
                btnsave.setEnabled(true);
                btnsave.setBackgroundResource(R.drawable.sign_selector);
                break;
            } else {
                btnsave.setEnabled(false);
                btnsave.setBackgroundResource(R.drawable.disable_shape);
            }
        }

    }

    /**
     * Fills any time part the user never scrolled from the picker's current item, then builds
     * "HH:mm:00" strings. Example: hour "07" and minute "05" give "07:05:00".
     */
    private void setTimes() {
        if (startTime_h == null || startTime_h.equals("")) {
            startTime_h = start_time_h.getCurrentItem();
        }
        if (startTime_m == null || startTime_m.equals("")) {
            startTime_m = start_time_m.getCurrentItem();
        }
        if (endTime_m == null || endTime_m.equals("")) {
            endTime_m = end_time_m.getCurrentItem();
        }
        if (endTime_h == null || endTime_h.equals("")) {
            endTime_h = end_time_h.getCurrentItem();
        }
        String startTime = startTime_h + ":" + startTime_m + ":" + "00";
        String endTime = endTime_h + ":" + endTime_m + ":" + "00";
        motionBean.setStartTime(startTime);
        motionBean.setEndTime(endTime);
    }


    private void setSelect(int i) {

        // index 7 selects every day, the others toggle a single day
        if (i != 7) {
            // Flips the tapped day and shows the view selected exactly when the new value is true;
            // both branches apply the same new value.
            array[i] = !array[i];
            if (array[i]) {
                views.get(i).setSelected(array[i]);
            } else {
                views.get(i).setSelected(array[i]);
            }
        } else {
            // The all-days toggle only selects: it marks every view, including itself, and sets
            // array slots 0 to 6 (views.size() - 1 is 7), and tapping it again does not clear
            // them.
            for (View v : views) {
                v.setSelected(true);
            }
            for (int k = 0; k < views.size() - 1; k++) {
                array[k] = true;
            }

        }
        // Keeps the all-days toggle in step after a single-day change, so clearing one day also
        // clears it.
        if (hasAll()) {
            tvall.setSelected(true);
        } else {
            tvall.setSelected(false);
        }

    }

    /**
     * Returns true only when every slot is true; the first false slot ends the loop with false.
     */
    private boolean hasAll() {
        boolean result = false;
        for (boolean b : array) {
            if (!b) {
                result = false;
                break;
            } else {
                result = true;
            }
        }
        return result;
    }

    private int getWeeks() {
        //suday 0  monday 1
        //  sat  6
        int res = 0;
        // Maps array index i to day i + 1 and turns 7 into 0 for Sunday, the inverse of
        // setSateDate. Example: Monday and Sunday selected give days 1 and 0, each combined into
        // res by WeekDay.addDay.
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                int day = i + 1;
                if (day == 7) {
                    day = 0;
                }
                res = WeekDay.addDay(res, day);

            }
        }
        return res;
    }

    /**
     * Turns request results into UI handler messages, so dismissing the dialog, reloading and
     * closing are all done in onUIHandleMessage.
     */
    private class TimeChangerListener extends TelrerexDataResultListener<ModeDeviceDataKBP> {
        @Override
        public void onSuccess(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onSuccess(modeDeviceDataKBP);
            getUIHandler().send(MSG_SET_SUCCESS);
        }

        @Override
        public void onFail(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onFail(modeDeviceDataKBP);
            // The failed result is passed as the message object, which onUIHandleMessage casts to
            // SuperKBP for the error display.
            getUIHandler().send(MSG_SET_FAIL, modeDeviceDataKBP);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initEvent, so the shared ModeDeviceData instance does
        // not keep calling this finished screen.
        ModeDeviceData.getInstance().removeDataResultListener(timeChangerListener);
    }


    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }
}
