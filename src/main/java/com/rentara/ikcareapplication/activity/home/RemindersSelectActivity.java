/*
 * Runs a two-stage editor for a device voice reminder. In the first stage the user records a clip
 * with the ChatView, names it and uploads it. In the second stage the user picks weekdays and up
 * to eight times of day. The save step then sends the whole reminder list as Gson JSON to
 * ModeDeviceData. The upload, download and send requests run through shared data objects, and each
 * reports back through a listener that posts a message code to the UI handler, where
 * onUIHandleMessage carries out the next step. In update mode the intent supplies the stored
 * reminders and a position, so the name, voice, days and times start filled in and the user can
 * skip re-recording.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentara.db.RecordRing;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.bean.WeekDay;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.bean.alertbean.ReminderBean;
import com.rentara.ikcareapplication.data.listener.DownloadData;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.UpFileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.DownloadKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.kbp.UpLoadFileKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.AudioTrackerPlayer;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.view.ChatView;
import com.rentara.ikcareapplication.view.ReminderSetTimeDialog;
import com.rentara.ikcareapplication.view.impl.MutilMediaController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemindersSelectActivity extends BaseActivity implements View.OnClickListener, TelrerexDataBaseListener {

    /**
     * Message codes posted by the three result listeners and dispatched in onUIHandleMessage, one
     * success and one failure code per request type.
     */
    private static final int MSG_SET_SUCCESS = 100, MSG_SET_FAIL = 200, MSG_UP_SUCCESS = 300, MSG_UP_FAIL = 400, MSG_DOWNLOAD_SUCCESS = 500, MSG_DOWNLOAD_FAIL = 600;
    /**
     * Weekday toggles from Monday to Sunday, plus the toggle that selects every day.
     */
    private TextView tvmo, tvtu, tvwe, tvth, tvfr, tvsa, tvsu, tvall;
    /**
     * The eight time slots; each slot's index in viewList is also stored as its view tag.
     */
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight;
    private EditText edit_record_name;
    private View line_record;
    private Button btn_save;
    private View setTime_Layout;
    private ChatView record;
    /**
     * Slot views in order; index k here is the tag read back by the click and dialog handlers.
     */
    private List<TextView> viewList = new ArrayList<>();
    /**
     * Per-slot flag: true marks the slot that currently shows the add icon, the next one to be
     * filled. It starts true only for slot 0, and setFlag and setAfterView move it.
     */
    private List<Boolean> flags = new ArrayList<>();
    /**
     * Day toggles in the same order as array, with the "all" toggle at index 7.
     */
    private List<TextView> views = new ArrayList<>();
    /**
     * Selected weekdays, index 0 for Monday through index 6 for Sunday. getWeeks turns these into
     * a bitmask.
     */
    private boolean[] array = {false, false, false, false, false, false, false,};
    /**
     * Number of slots in use. showView sets it to the slot index plus one, and setAfterView lowers
     * it when a slot is removed.
     */
    private int time_set_count = 0;
    /**
     * Becomes true once the time stage is showing. From then on the save button calls mod instead
     * of uploading.
     */
    private boolean isSaveShow = false;
    private List<String> week = new ArrayList<>();
    private LinearLayout recorderLayout;
    private ModBean modBean;
    private int times;
    private String filePath, downfilepath;
    private String name;
    /**
     * Every reminder to be sent. mod either appends to this list or replaces the entry at pos, and
     * then serializes the whole list.
     */
    private List<ReminderBean> reminders = new ArrayList<>();
    private List<ReminderBean.ReminderWeek> reminderWeeks = new ArrayList<>();
    private List<ReminderBean.ReminderTime> reminderTimes = new ArrayList<>();
    private UserGroupBean userGroupBean;
    private RecordRing recordRing, recordRingChangeBean;
    private List<DeviceParamBean> deviceParamBeans = new ArrayList<>();
    private DeviceParamBean deviceParamBean;
    /**
     * Set from the intent; when true, the reminder at pos is edited in place rather than appended.
     */
    private boolean update = false;
    private int pos;
    private ImageView img_record_voice;

    private List<ReminderBean> updateReminder = new ArrayList<>();

    private ReminderBean updateReminderBean;
    private boolean shouldDownLoad = false;
    /**
     * True while in update mode before a new recording is made. The first save press then goes
     * straight to the time stage and keeps the stored voice URL instead of uploading.
     */
    private boolean updatenext = false;

    private MutilMediaController mutilMediaController;
    private AudioTrackerPlayer audioTrackerPlayer;

    private RecordListener recordListener;
    private UpFileListener upFileListener;
    private DownloadKBPListener downloadKBPListener;
    /**
     * Records whether a local RecordRing existed for the reminder's voice URL when the time stage
     * opened. mod uses it to choose the voice file name.
     */
    private boolean isexit = false;
    private String mReminderVoiceFile = "";

    /**
     * The reminder under construction. It is reused across save attempts, which lets mod tell
     * whether it was already appended.
     */
    private ReminderBean reminderBean;

    /**
     * Forwards the result of the reminders request from ModeDeviceData to the UI handler, where
     * the activity either finishes or shows the error.
     */
    private class RecordListener extends TelrerexDataResultListener<ModeDeviceDataKBP>{
        @Override
        public void onSuccess(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onSuccess(modeDeviceDataKBP);
            getUIHandler().send(MSG_SET_SUCCESS);
        }

        @Override
        public void onFail(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onFail(modeDeviceDataKBP);
            getUIHandler().send(MSG_SET_FAIL, modeDeviceDataKBP);
        }
    }

    /**
     * Forwards the voice upload result to the UI handler. The success message carries the KBP with
     * the server URL and file name.
     */
    private class UpFileListener extends TelrerexDataResultListener<UpLoadFileKBP>{
        @Override
        public void onSuccess(UpLoadFileKBP upLoadFileKBP) {
            super.onSuccess(upLoadFileKBP);
            getUIHandler().send(MSG_UP_SUCCESS, upLoadFileKBP);
        }

        @Override
        public void onFail(UpLoadFileKBP upLoadFileKBP) {
            super.onFail(upLoadFileKBP);
            getUIHandler().send(MSG_UP_FAIL, upLoadFileKBP);
        }
    }

    /**
     * Forwards the voice download result to the UI handler, which then saves the ring locally and
     * plays it.
     */
    private class DownloadKBPListener extends TelrerexDataResultListener<DownloadKBP>{
        @Override
        public void onSuccess(DownloadKBP downloadKBP) {
            super.onSuccess(downloadKBP);
            getUIHandler().send(MSG_DOWNLOAD_SUCCESS, downloadKBP);
        }

        @Override
        public void onFail(DownloadKBP downloadKBP) {
            super.onFail(downloadKBP);
            getUIHandler().send(MSG_DOWNLOAD_FAIL, downloadKBP);
        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reminders_recording);
        super.setToolbarTitle(R.string.string_reminders);
        reminderWeeks.clear();
        reminderTimes.clear();

        initView();
        initEvent();
        mutilMediaController = MutilMediaController.getInstance();
        audioTrackerPlayer = new AudioTrackerPlayer();
        reminderBean = new ReminderBean();
        deviceParamBean = new DeviceParamBean();

        mDataBase.addObserver(CarehubApplication.getUserName(), this);
        mIntent = getIntent();
        if (mIntent != null) {
            // The group may arrive under either of two extra keys; "groupBean" takes priority.
            userGroupBean = mIntent.getParcelableExtra("groupBean");

            if (userGroupBean == null) {

                userGroupBean = mIntent.getParcelableExtra("userGroup");
            }

            ArrayList<ReminderBean> reminderBeans = (ArrayList<ReminderBean>) mIntent.getSerializableExtra("reminder");
            if (reminderBeans != null && reminderBeans.size() > 0)

                reminders.addAll(reminderBeans);

            update = mIntent.getBooleanExtra("update", false);
            if (update) {
                // In update mode the stored list is added to reminders, and mod later replaces
                // reminders[pos]. The position must therefore index the same entry in both lists.
                updateReminder = (List<ReminderBean>) mIntent.getSerializableExtra("reminders");
                reminders.addAll(updateReminder);
                pos = mIntent.getIntExtra("position", 0);
                updateReminderBean = updateReminder.get(pos);
                initUpdate();
            }
        }

    }

    /**
     * Enables save immediately so the user can move on with the stored voice. updatenext sends
     * that first press to the time stage.
     */
    private void initUpdate() {
        initFirstLayer();
        updatenext = true;
        btn_save.setEnabled(true);
        btn_save.setBackgroundResource(R.drawable.sign_selector);

    }

    private void initFirstLayer() {

        // Looks up a locally saved clip by the reminder's voice URL. When none exists, filePath is
        // left empty so that playVoice downloads the clip instead of playing a file.
        recordRingChangeBean = mDataBase.selectRecordRingByUrl(updateReminderBean.getReminderVoiceUrl());
        if (recordRingChangeBean != null) {
            filePath = recordRingChangeBean.getFilePath();
            img_record_voice.setSelected(true);
            edit_record_name.setText(updateReminderBean.getReminderName());
        } else {
            shouldDownLoad = true;
            filePath = "";
            edit_record_name.setText(updateReminderBean.getReminderName());
            img_record_voice.setSelected(true);
        }
    }

    /**
     * Runs the ring query for the current user on mCachedService, off the calling thread.
     */
    private void initDataBaseData() {
        mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                mDataBase.queryRecordRings(CarehubApplication.getUserName());
            }
        });
    }

    private void initEvent() {
        recordListener = new RecordListener();
        upFileListener = new UpFileListener();
        downloadKBPListener = new DownloadKBPListener();

        // These registrations are undone in onDestroy. The data objects are shared instances, so
        // they would otherwise keep calling into this activity.
        DownloadData.getInstance().addDataResultListener(downloadKBPListener);

        ModeDeviceData.getInstance().addDataResultListener(recordListener);
        UpFileData.getInstance().addDataResultListener(upFileListener);

        // The tag set here is read back in every slot handler. A slot whose flag is true is the
        // add slot: it opens the dialog and becomes a filled slot through showView. A filled slot
        // is only selected and reopened for editing.
        for (int i = 0; i < viewList.size(); i++) {
            final TextView tv = viewList.get(i);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flags.get((Integer) v.getTag())) {
                        // showView runs after the dialog is opened but before any dialog button
                        // can fire. When the user answers, this slot's flag is already false, so
                        // the left button can remove it.
                        showTimeSetDialg(tv);
                        showView((Integer) v.getTag());
                    } else {
                        tv.setSelected(true);
                        showTimeSetDialg(tv);
                    }
                }
            });
        }

        tvall.setOnClickListener(this);
        tvmo.setOnClickListener(this);
        tvtu.setOnClickListener(this);
        tvwe.setOnClickListener(this);
        tvth.setOnClickListener(this);
        tvfr.setOnClickListener(this);
        tvsa.setOnClickListener(this);
        tvsu.setOnClickListener(this);
        img_record_voice.setOnClickListener(this);

        setLineState(new EditText[]{edit_record_name}, new View[]{line_record});
        // Start begins the countdown and the recording together. Stop saves the countdown seconds
        // as the ring duration before stopRecord stores it.
        record.setChatViewListener(new ChatView.ChatViewListener() {
            @Override
            public void startRecordRing(Countdown countdow) {
                setVoiceMax();
                countdow.start();
                startRecord();
            }

            @Override
            public void stopRecordRing(Countdown countdow) {
                countdow.stop();
                times = countdow.getSeconds();
                stopRecord();
            }

            @Override
            public void deleteRecordRing(Countdown countdow) {
                deleteRecord();
            }
        });
    }

    /**
     * Deletes whatever file exists at the path getVoiceFileName returns at this moment.
     */
    private void deleteRecord() {

        File file = new File(ApplicationUtils.getVoiceFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    private void stopRecord() {
        // Clearing updatenext makes the next save press upload the new recording instead of
        // reusing the stored voice.
        updatenext = false;
        mutilMediaController.stopVoice();
        img_record_voice.setSelected(true);
        btn_save.setEnabled(true);
        btn_save.setBackgroundResource(R.drawable.sign_selector);
        // recordRing comes from startRecord, so a stop must always follow a start.
        if (!TextUtils.isEmpty(edit_record_name.getText().toString())) {
            name = edit_record_name.getText().toString();
            recordRing.setRingName(name);
        } else {
            recordRing.setRingName("");
        }
        recordRing.setRingTime(times);

        // In update mode the new file's name replaces the voice file name on the reminder being
        // edited.
        if (update && filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            updateReminderBean.setReminderVoiceFile(file.getName());
        }
    }


    private void startRecord() {
        // Each recording gets a fresh path and a fresh RecordRing. The ring is saved to the
        // database only after a successful upload.
        filePath = ApplicationUtils.getVoiceFileName();
        recordRing = new RecordRing();
        recordRing.setUserName(CarehubApplication.getUserName());
        recordRing.setCreateTime(System.currentTimeMillis());
        recordRing.setFilePath(filePath);
        mutilMediaController.startVoice(filePath);
    }

    private void showTimeSetDialg(final TextView tv) {
        final ReminderSetTimeDialog reminderSetTimeDialog = new ReminderSetTimeDialog();
        reminderSetTimeDialog.setButtonClickListener(new ReminderSetTimeDialog.ButtonClickListener() {
            @Override
            public void leftButtonClick() {

                // Acts only when the slot's flag is false, meaning it holds a time or was just
                // added. On the add slot this button does nothing and the dialog stays open.
                if (!flags.get((Integer) tv.getTag())) {
                    DeleteViewAndUpDate(tv);
                    reminderSetTimeDialog.dismiss();
                    setButtonstate();

                }
            }

            @Override
            public void rightButtonClick(String hour, String minutes) {
                // Writes "hour:minutes". getSelectTime later recognises a chosen time by this
                // colon.
                tv.setText(hour + ":" + minutes);
                reminderSetTimeDialog.dismiss();
                tv.setSelected(true);
                setButtonstate();
            }
        });
        reminderSetTimeDialog.show(getFragmentManager(), "timeSelect");
    }

    /**
     * Turns slot id into a filled slot showing its numbered placeholder. It gives slot id + 1 the
     * add icon, sets time_set_count to id + 1, and updates visibility and flags; for example, id 2
     * fills slot 2 and makes slot 3 the add slot. Case 7 has no following slot.
     */
    private void showView(int id) {
        switch (id) {
            case 0:

                tv_one.setText(R.string.string_time1);
                time_set_count = 1;
                tv_one.setBackgroundResource(R.drawable.time_selector);
                tv_two.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(0);
                setFlag(0);
                break;
            case 1:
                time_set_count = 2;
                tv_two.setText(R.string.string_time2);
                tv_two.setBackgroundResource(R.drawable.time_selector);
                tv_three.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(1);
                setFlag(1);
                break;
            case 2:
                time_set_count = 3;
                tv_three.setText(R.string.string_time3);
                tv_three.setBackgroundResource(R.drawable.time_selector);
                tv_four.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(2);
                setFlag(2);
                break;
            case 3:
                time_set_count = 4;
                tv_four.setText(R.string.string_time4);
                tv_four.setBackgroundResource(R.drawable.time_selector);
                tv_five.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(3);
                setFlag(3);
                break;
            case 4:
                time_set_count = 5;
                tv_five.setText(R.string.string_time5);
                tv_five.setBackgroundResource(R.drawable.time_selector);
                tv_six.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(4);
                setFlag(4);
                break;
            case 5:
                time_set_count = 6;
                tv_six.setText(R.string.string_time6);
                tv_six.setBackgroundResource(R.drawable.time_selector);
                tv_seven.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(5);
                setFlag(5);
                break;
            case 6:
                time_set_count = 7;
                tv_seven.setText(R.string.string_time7);
                tv_seven.setBackgroundResource(R.drawable.time_selector);
                tv_eight.setBackgroundResource(R.mipmap.ch_add_time);
                setVisiblity(6);
                setFlag(6);
                break;
            case 7:
                time_set_count = 8;
                tv_eight.setText(R.string.string_time8);
                tv_eight.setBackgroundResource(R.drawable.time_selector);
                setVisiblity(7);
                setFlag(7);
                break;
            default:
                break;
        }


    }

    /**
     * For a slot below 7, this flips its flag (true to false when the slot is filled) and marks
     * the next slot as the add slot. For example, adding slot 2 sets flags[2] to false and
     * flags[3] to true. Slot 7 only clears its flag.
     */
    private void setFlag(int i) {
        if (i != 7) {
            Boolean a = flags.get(i);
            flags.set(i, !a);
            flags.set(i + 1, true);
        } else {
            flags.set(i, false);
        }
    }


    private void DeleteViewAndUpDate(TextView tv) {
        int tag = (Integer) tv.getTag();
        setAfterView(tag);
    }

    /**
     * Removes a slot by shifting the text of later slots down one place and shrinking the filled
     * area.
     */
    private void setAfterView(int index) {


        // Only slot 0 in use: slot 0 goes back to being the empty add slot and slot 1 is hidden.
        // time_set_count is not changed in this branch.
        if (time_set_count == 1) {
            viewList.get(time_set_count).setBackgroundResource(R.drawable.time_selector);
            viewList.get(time_set_count).setVisibility(View.INVISIBLE);


            viewList.get(time_set_count - 1).setBackgroundResource(R.mipmap.ch_add_time);
            viewList.get(time_set_count - 1).setText("");

            flags.set(time_set_count - 1, true);
            flags.set(time_set_count, false);

        } else if (time_set_count == 8) {

            for (int k = index; k < time_set_count - 1; k++) {
                shiftSlotDown(k);
            }


            viewList.get(time_set_count - 2).setBackgroundResource(R.drawable.time_selector);
            viewList.get(time_set_count - 1).setBackgroundResource(R.mipmap.ch_add_time);
            viewList.get(time_set_count - 1).setText("");


            flags.set(time_set_count - 1, true);
            flags.set(time_set_count - 2, false);
            time_set_count -= 1;
        } else {


            // With c slots in use and slot c as the add slot, this shifts from index through c -
            // 1, turns slot c - 1 into the empty add slot, hides slot c, and lowers the count.
            // Example: c = 3 and deleting slot 1 gives slot1←slot2 and slot2←slot3; slot 2 becomes
            // the add slot, slot 3 is hidden, and the count becomes 2.
            for (int i = index; i <= time_set_count - 1; i++) {
                shiftSlotDown(i);
            }
            viewList.get(time_set_count - 1).setBackgroundResource(R.mipmap.ch_add_time);
            viewList.get(time_set_count - 1).setText("");
            flags.set(time_set_count - 1, true);

            viewList.get(time_set_count).setVisibility(View.INVISIBLE);
            viewList.get(time_set_count).setBackgroundResource(R.drawable.time_selector);
            flags.set(time_set_count, false);

            time_set_count -= 1;
        }


    }


    /**
     * For i below 6 this shows slot i + 1. The loop then sets only slot i + 2 invisible, because
     * next is fixed, on every pass; for example, i = 2 shows slot 3 and hides slot 4. The loop
     * also leaves i equal to the list size, so the i == 6 check that follows applies only when i
     * is 6 on entry, where it shows slot 7.
     */
    private void setVisiblity(int i) {

        if (i < 6) {
            viewList.get(i + 1).setVisibility(View.VISIBLE);
            int next = i + 2;
            for (; i < viewList.size(); i++) {
                viewList.get(next).setVisibility(View.INVISIBLE);
            }
        }
        if (i == 6) {
            viewList.get(7).setVisibility(View.VISIBLE);
        }
    }


    private void initView() {
        record = (ChatView) findViewById(R.id.record);
        line_record = findViewById(R.id.line_record);
        edit_record_name = (EditText) findViewById(R.id.edit_record_name);

        btn_save = (Button) findViewById(R.id.btn_save);
        // Save stays disabled until a recording stops or update mode enables it.
        btn_save.setEnabled(false);

        setTime_Layout = findViewById(R.id.setTime_Layout);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_seven = (TextView) findViewById(R.id.tv_seven);
        tv_eight = (TextView) findViewById(R.id.tv_eight);

        tvsu = (TextView) findViewById(R.id.tv_su);
        tvsa = (TextView) findViewById(R.id.tv_sa);
        tvfr = (TextView) findViewById(R.id.tv_fr);
        tvth = (TextView) findViewById(R.id.tv_th);
        tvwe = (TextView) findViewById(R.id.tv_we);
        tvtu = (TextView) findViewById(R.id.tv_tu);
        tvmo = (TextView) findViewById(R.id.tv_mo);
        tvall = (TextView) findViewById(R.id.tv_all);

        img_record_voice = (ImageView) findViewById(R.id.img_record_voice);

        week.clear();
        week.add(mResources.getString(R.string.string_mo));
        week.add(mResources.getString(R.string.string_tu));
        week.add(mResources.getString(R.string.string_we));
        week.add(mResources.getString(R.string.string_th));
        week.add(mResources.getString(R.string.string_fr));
        week.add(mResources.getString(R.string.string_sa));
        week.add(mResources.getString(R.string.string_su));

        recorderLayout = (LinearLayout) findViewById(R.id.recorderLayout);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update path: fill in the stored days and times, switch to the time stage and
                // keep the stored voice URL. A RecordRing for that URL is then added. If a ring
                // for the URL already exists, it is replaced by one that keeps its local file
                // path.
                if (updatenext) {
                    setUpDateView();
                    btn_save.setEnabled(true);
                    btn_save.setText(R.string.string_save);
                    setTime_Layout.setVisibility(View.VISIBLE);
                    recorderLayout.setVisibility(View.GONE);
                    reminderBean.setReminderVoiceUrl(updateReminderBean.getReminderVoiceUrl());
                    name = edit_record_name.getText().toString().trim();
                    recordRing = new RecordRing();
                    recordRing.setUserName(CarehubApplication.getUserName());
                    recordRing.setCreateTime(System.currentTimeMillis());
                    recordRing.setRingName(edit_record_name.getText().toString().trim());
                    recordRing.setUrl(updateReminderBean.getReminderVoiceUrl());
                    RecordRing recordRings = mDataBase.selectRecordRingByUrl(updateReminderBean
                            .getReminderVoiceUrl());
                    if (recordRings == null) {
                        mDataBase.addRecordRing(recordRing);
                        isexit = false;
                    } else {
                        isexit = true;
                        filePath = recordRings.getFilePath();
                        recordRing.setFilePath(filePath);

                        recordRings.setFilePath(filePath);
                        mDataBase.deleteRecordRing(recordRings);
                        mDataBase.addRecordRing(recordRing);

                    }

                    isSaveShow = true;
                    updatenext = false;

                } else {

                    // Voice stage: a name is required. The recording is then uploaded, and the
                    // flow continues in MSG_UP_SUCCESS.
                    if (!isSaveShow) {
                        if (TextUtils.isEmpty(edit_record_name.getText().toString())) {
                            edit_record_name.setHint(R.string.string_empty_name);
                            edit_record_name.requestFocus();
                        } else {
                            name = edit_record_name.getText().toString().trim();
                            recordRing.setRingName(edit_record_name.getText().toString().trim());
                            UpFileData.getInstance().loadData(filePath, "1");
                            mLoadingDialog.show(R.string.string_loading);
                        }

                    } else {

                        // Time stage: builds and sends the reminder list.
                        mod();
                    }
                }

            }

        });

        // This runs last so that every slot and day view has been found before the lists are
        // filled.
        addView2List();

    }

    /**
     * Collects the times, weekday bitmask and name into reminderBean, picks the voice file name,
     * and sends the whole reminders list. The result comes back as MSG_SET_SUCCESS or
     * MSG_SET_FAIL.
     */
    private void mod() {

        saveSelect();
        reminderBean.setReminderTimes(reminderTimes);


        reminderBean.setWeeks(getWeeks() + "");
        reminderBean.setReminderName(name);


        // In update mode without a previously stored local ring, the stored file name is kept.
        // When a local ring existed, the file name is taken from its local path if set. A new
        // reminder keeps the name set at upload.
        if (!isexit && update) {
            reminderBean.setReminderVoiceFile(updateReminderBean.getReminderVoiceFile());
        } else if (isexit && update) {
            if (filePath != null) {
                File file = new File(filePath);
                reminderBean.setReminderVoiceFile(file.getName());
            } else {
                reminderBean.setReminderVoiceFile(updateReminderBean.getReminderVoiceFile());
            }
        } else if (reminderBean.getReminderVoiceFile() != null && !reminderBean.getReminderVoiceFile().equals("")) {

            reminderBean.setReminderVoiceFile(reminderBean.getReminderVoiceFile());
        }

        // The identity check on the last element stops the reused reminderBean from being appended
        // a second time when save is pressed again after a failed send. In update mode, set simply
        // overwrites the entry again.
        if (update) {
            reminders.set(pos, reminderBean);
        } else if (reminders.isEmpty() || reminders.get(reminders.size() - 1) != reminderBean)
            reminders.add(reminderBean);
        // All reminders travel as a JSON string inside one parameter named "reminders", addressed
        // to the group id when a group is known.
        String para = new Gson().toJson(reminders);
        deviceParamBean.setParamters(para);
        deviceParamBean.setState("1");
        deviceParamBean.setParamName("reminders");
        deviceParamBeans.clear();
        deviceParamBeans.add(deviceParamBean);
        modBean = new ModBean();
        if (userGroupBean != null) {
            modBean.setDeviceUserName(userGroupBean.getGroupId());
        }

        modBean.setParams(deviceParamBeans);
        String param = new Gson().toJson(modBean);


        mLoadingDialog.show(R.string.string_loading);
        ModeDeviceData.getInstance().loadData(param);
    }

    /**
     * Days must be applied before the time slots. Both read from the reminder being edited.
     */
    private void setUpDateView() {
        setSateDate();
        setTime();
    }

    /**
     * Each stored time fills its slot in order through showView, and its text keeps the first five
     * characters; for example, "08:30:00" becomes "08:30". Stored times must have at least five
     * characters and number no more than eight, the count of slots.
     */
    private void setTime() {
        List<ReminderBean.ReminderTime> list = updateReminderBean.getReminderTimes();
        for (int i = 0; i < list.size(); i++) {
            showView(i);
            String time = list.get(i).getReminderTime().substring(0, 5);
            viewList.get(i).setText(time);
            viewList.get(i).setSelected(true);
        }
    }

    private void setSateDate() {
        ReminderBean reminderBean = updateReminder.get(pos);
        // weeks holds a bitmask that WeekDay.haveDays expands. WeekDay uses 0 for Sunday, so
        // Sunday maps to 7 and then to index 6, while Monday (1) maps to index 0.
        int weeks = Integer.parseInt(reminderBean.getWeeks());
        List<WeekDay> days = WeekDay.haveDays(weeks);

        for (WeekDay w : days) {
            int day = w.getDay();
            if (day == 0)
                day = 7;
            day--;
            array[day] = true;
            views.get(day).setSelected(true);
        }
        // The "all" toggle is selected only if none of the seven days is false. The loop deselects
        // it and stops at the first unset day.
        for (int i = 0; i < array.length; i++) {
            if (!array[i]) {
                views.get(7).setSelected(false);
                break;
            } else
                views.get(7).setSelected(true);
        }


    }

    /**
     * Rebuilds reminderTimes from the current slots.
     */
    private void saveSelect() {
        // Clearing first matters because mod can run more than once, and the same list is sent
        // each time.
        reminderTimes.clear();
        getSelectTime();
    }

    /**
     * Slot k takes slot k + 1's text. Placeholder labels are renumbered as they move, so "Time8"
     * becomes "Time7". Picked times such as "08:30" are copied as they are.
     */
    private void shiftSlotDown(int k) {
        String text = viewList.get(k + 1).getText().toString();
        if (text.startsWith("T")) {
            // Takes the text after a four-character prefix. Any text that starts with "T" is
            // treated as a placeholder, and it must end in a number or parseInt throws.
            String substring = text.substring(4);
            int i = Integer.parseInt(substring);
            i -= 1;
            String content = "Time" + i;
            viewList.get(k).setText(content);
        } else {
            viewList.get(k).setText(viewList.get(k + 1).getText());
        }
    }

    //获取选择的提醒时间
    private void getSelectTime() {
        for (int i = 0; i < viewList.size(); i++) {
            // Only slots whose text contains a colon are picked times. Placeholders and empty
            // slots are skipped, and the times keep slot order.
            if (viewList.get(i).getText().toString().trim().contains(":")) {
                ReminderBean.ReminderTime reminderTime = new ReminderBean.ReminderTime();
                // Seconds are appended, so "08:30" is sent as "08:30:00", the form that setTime
                // trims back down.
                String time = viewList.get(i).getText().toString().trim() + ":00";
                reminderTime.setReminderTime(time);
                reminderTimes.add(reminderTime);
            }
        }

    }

    /**
     * Returns true as soon as any slot has non-blank text, placeholder labels included. It returns
     * false only when every slot is blank.
     */
    boolean isTimeEmpty() {
        boolean result = false;
        for (int i = 0; i < viewList.size(); i++) {
            if (!viewList.get(i).getText().toString().trim().equals("")) {
                return true;
            }


        }
        return result;
    }

    /**
     * Starts from 0 and adds one WeekDay bit per selected day, so no selected day gives 0.
     */
    private int getWeeks() {
        int res = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                // array index 0..6 is Monday..Sunday; WeekDay uses 0 for Sunday
                int day = i + 1;
                if (day == 7)
                    day = 0;
                res = WeekDay.addDay(res, day);
            }

        }
        return res;
    }

    private void addView2List() {
        viewList.clear();
        flags.clear();
        viewList.add(tv_one);
        viewList.add(tv_two);
        viewList.add(tv_three);
        viewList.add(tv_four);
        viewList.add(tv_five);
        viewList.add(tv_six);
        viewList.add(tv_seven);
        viewList.add(tv_eight);

        // Only slot 0 starts as the add slot.
        flags.add(true);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);
        flags.add(false);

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

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            // After the send succeeds, the group's reminders are requested again with
            // GetDeviceParamData, and the activity finishes.
            case MSG_SET_SUCCESS:
                mLoadingDialog.dismiss();
                if (userGroupBean != null) {
                    GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(), "reminders");
                }

                mContext.finish();
                break;
            case MSG_SET_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_UP_SUCCESS:
                UpLoadFileKBP upLoadFileKBP = (UpLoadFileKBP) msg.obj;
                // Update mode fills in the stored days and times and keeps save enabled. A new
                // reminder disables save until setButtonstate finds at least one day and one slot.
                if (update) {
                    setUpDateView();
                    btn_save.setEnabled(true);
                    updateReminderBean.setReminderVoiceFile(upLoadFileKBP.getFileName());
                } else {
                    btn_save.setBackgroundResource(R.drawable.disable_shape);
                    btn_save.setEnabled(false);

                }
                btn_save.setText("Save");
                setTime_Layout.setVisibility(View.VISIBLE);
                recorderLayout.setVisibility(View.GONE);
                isSaveShow = true;


                // The server URL and file name from the upload go onto the reminder being built.
                // The ring created in startRecord is saved with the URL, so later lookups by URL
                // can find the local file.
                reminderBean.setReminderVoiceUrl(upLoadFileKBP.getUrl());
                reminderBean.setReminderVoiceFile(upLoadFileKBP.getFileName());

                mReminderVoiceFile = upLoadFileKBP.getFileName();
                this.recordRing.setUrl(upLoadFileKBP.getUrl());
                mDataBase.addRecordRing(this.recordRing);

                mLoadingDialog.dismiss();
                break;
            case MSG_UP_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DOWNLOAD_SUCCESS:
                // Saves the downloaded clip as a local ring under the reminder's URL and name,
                // then plays it.
                RecordRing recordRing = new RecordRing();
                recordRing.setUserName(CarehubApplication.getUserName());
                recordRing.setCreateTime(System.currentTimeMillis());
                recordRing.setFilePath(downfilepath);
                recordRing.setUrl(updateReminderBean.getReminderVoiceUrl());
                recordRing.setRingName(updateReminderBean.getReminderName());
                mDataBase.addRecordRing(recordRing);
                audioTrackerPlayer.AudioTrackerPlayer_Start(downfilepath);
                break;
            case MSG_DOWNLOAD_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                setSelect(7);
                setButtonstate();
                break;
            case R.id.tv_mo:
                setSelect(0);
                setButtonstate();
                break;
            case R.id.tv_tu:
                setSelect(1);
                setButtonstate();
                break;
            case R.id.tv_we:
                setSelect(2);
                setButtonstate();
                break;
            case R.id.tv_th:
                setSelect(3);
                setButtonstate();
                break;
            case R.id.tv_fr:
                setSelect(4);
                setButtonstate();
                break;
            case R.id.tv_sa:
                setSelect(5);
                setButtonstate();
                break;
            case R.id.tv_su:
                setSelect(6);
                setButtonstate();
                break;
            // Playback is allowed in update mode, or once a recording path exists.
            case R.id.img_record_voice:
                if (update || filePath != null)
                    playVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Save is enabled only when at least one weekday is selected and isTimeEmpty reports text in
     * some slot. The loop stops at the first selected day, and any other outcome leaves save
     * disabled.
     */
    private void setButtonstate() {
        boolean is = isTimeEmpty();
        for (boolean b : array) {
            if (b && is) {
                btn_save.setEnabled(true);
                btn_save.setBackgroundResource(R.drawable.sign_selector);
                break;
            } else {
                btn_save.setEnabled(false);
                btn_save.setBackgroundResource(R.drawable.disable_shape);
            }
        }
    }

    /**
     * Plays the local file when filePath is set. Otherwise it downloads the edited reminder's
     * voice URL to a fresh path, and playback happens in MSG_DOWNLOAD_SUCCESS.
     */
    private void playVoice() {
        if (filePath != null && !filePath.equals("")) {
            audioTrackerPlayer.AudioTrackerPlayer_Start(filePath);
        } else {
            downfilepath = ApplicationUtils.getVoiceFileName();
            DownloadData.getInstance().loadData(updateReminderBean.getReminderVoiceUrl(), downfilepath);
        }
    }

    /**
     * A day index flips that day and its toggle. Index 7 ("all") only ever selects every day and
     * all eight toggles; it never clears them. The "all" toggle then reflects hasAll.
     */
    private void setSelect(int index) {
        if (index != 7) {
            array[index] = !array[index];
            if (array[index])
                views.get(index).setSelected(array[index]);
            else {
                views.get(index).setSelected(array[index]);
            }
        } else {
            for (TextView t : views)
                t.setSelected(true);
            for (int i = 0; i < views.size() - 1; i++)
                array[i] = true;

        }
        if (hasAll()) {
            tvall.setSelected(true);
        } else tvall.setSelected(false);


    }

    /**
     * True only when all seven days are set.
     */
    private boolean hasAll() {
        boolean result = false;
        for (boolean b : array) {
            if (!b)
                return result;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops playback and removes the listeners and the database observer registered in
        // initEvent and onCreate.
        super.onDestroy();
        if (audioTrackerPlayer != null) {
            audioTrackerPlayer.AudioTrackerPlayer_Stop();
        }
        ModeDeviceData.getInstance().removeDataResultListener(recordListener);
        UpFileData.getInstance().removeDataResultListener(upFileListener);
        DownloadData.getInstance().removeDataResultListener(downloadKBPListener);
        mDataBase.removeObserver(CarehubApplication.getUserName(), this);
    }


    @Override
    public void onDataBaseChange(TableChatChange chatChange) {

    }
}
