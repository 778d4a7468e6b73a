/*
 * Shows and edits one kind of alert setting for a user group: motion, non-motion, temperature or
 * reminders, chosen by matching the title extra against string resources. onCreate reads the
 * intent, builds the views, registers listeners and then calls initData, which asks
 * GetDeviceParamData for the matching parameter. The result returns through GetDeiveceListener as
 * MSG_SUCCESS, where the first parameter's JSON fills the bean lists and the parallel flags list.
 * Deletions change the local list, serialize what is left into a ModBean and send it through
 * ModeDeviceData; DeleteListener reports the outcome. Reminder voices are downloaded, stored as a
 * RecordRing and played by AudioTrackerPlayer, and the back button saves the toggled notification
 * state before the screen finishes.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentara.db.RecordRing;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.devices.adpter.MotionAdapter;
import com.rentara.ikcareapplication.activity.home.RemindersSelectActivity;
import com.rentara.ikcareapplication.activity.home.TempAlertSelectActivity;
import com.rentara.ikcareapplication.activity.home.TimeSelectActivity;
import com.rentara.ikcareapplication.activity.home.adapter.ReminderVoiceAdapter;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.bean.alertbean.MotionBean;
import com.rentara.ikcareapplication.bean.alertbean.ReminderBean;
import com.rentara.ikcareapplication.bean.alertbean.TempBean;
import com.rentara.ikcareapplication.data.listener.ClientModDeviceNotificationStateData;
import com.rentara.ikcareapplication.data.listener.DownloadData;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientModDeviceNotificationStateKBP;
import com.rentara.ikcareapplication.kbp.DownloadKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.AudioTrackerPlayer;
import com.rentara.ikcareapplication.view.CommonDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for one alert category of a group; the category is fixed by mTitle, and every branch
 * below re-checks it.
 */
public class SetAlertInfoActivity extends BaseActivity implements
		View.OnClickListener, AudioTrackerPlayer.AudioPlayListener {
	/**
	 * What codes for onUIHandleMessage; listeners and adapters post these so that view changes
	 * happen in one place.
	 */
	private static final int MSG_SUCCESS = 100;
	// 删除motion功能信息;
	public static final int MSG_DELETE_MOTION = 200;
	public static final int MSG_DELETE_NO_MOTION = 300;
	private static final int MSG_DELTE_SUCCESS = 400;
	private static final int MSG_DELETE_FAIL = 500;
	public static final int MSG_PLAY_VOICE = 600;
	public static final int MSG_DELETE_REMINDER = 700;
	private static final int MSG_DOWNLOAD_SUCCESS = 800;
	private static final int MSG_DOWNLOAD_FAIL = 900;
	public static final int MSG_PLAY_DOWNLOAD = 1000;
	private static final int MSG_FAIL = 1100;
	private static final int MSG_MODE_FAIL = 1200;
	private static final int MSG_FINSHED = 1300;
	private Button btn_delete;
	private LinearLayout add_alert;
	private RecyclerView alert_list;
	private ImageView img_check_button;
	private DeleteListener deleteListener;
	private GetDeiveceListener getDeiveceListener;
	private DownloadKBPListener downloadKBPListener;
	private NotificationListener notificationListener;
	private ArrayList<MotionBean> motionBeans = new ArrayList<>();
	private ArrayList<TempBean> tempBeans = new ArrayList<>();
	private ArrayList<ReminderBean> reminderBeans = new ArrayList<>();
	private ArrayList<DeviceParamBean> devices = new ArrayList<>();
	/**
	 * One Boolean per row of motionBeans or reminderBeans, shared with the adapter; true marks a
	 * row checked for multi-delete, and deleteSeleted reads the true indices.
	 */
	private ArrayList<Boolean> flags = new ArrayList<>();
	private MotionAdapter motionAdapter;
	private ReminderVoiceAdapter reminderVoiceAdapter;
	/**
	 * state and paramName are copied from the loaded parameter so that every save request resends
	 * the same name and state with the new list.
	 */
	private String state = "";
	private String paramName = "";
	private LinearLayoutManager linearLayoutManager;
	private boolean isFirstinit = true;
	/**
	 * Reused buffer of checked row indices, rebuilt by each deleteSeleted call.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	/**
	 * Stays 3 for temperature, so check mode and multi-delete do nothing on that screen.
	 */
	private int TYPE = 3;// 1 是motion, 2是reminder。
	/**
	 * Set by MSG_PLAY_DOWNLOAD and read again in MSG_DOWNLOAD_SUCCESS, so they describe the most
	 * recent download request.
	 */
	private ReminderBean reminderBean;
	private String downloadfilepath;
	private AudioTrackerPlayer audioTrackerPlayer;
	/**
	 * Set in onDestroy so that a late playend callback does not touch the adapter after it has
	 * been nulled.
	 */
	private boolean isFinished = false;
	private UserGroupBean userGroupBean;
	/**
	 * modBean, deviceParamBean and devices are reused for every save request and reset before each
	 * send.
	 */
	private ModBean modBean;
	private DeviceParamBean deviceParamBean;
	/**
	 * Empty until a parameter is loaded, then "1" or "0"; the empty value tells onLeftMenuClick to
	 * leave without sending anything.
	 */
	private String cuurentState="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_alert_info);

		audioTrackerPlayer = new AudioTrackerPlayer();
		audioTrackerPlayer.setAudioPlayListener(this);
		flags.clear();
		mIntent = getIntent();
		modBean = new ModBean();
		deviceParamBean = new DeviceParamBean();
		if (mIntent != null) {
			mTitle = mIntent.getStringExtra(mResources
					.getString(R.string.string_tag));
			userGroupBean = mIntent.getParcelableExtra("groupBean");
			super.setToolbarTitle(mTitle);
		} else {
			super.setToolbarTitle("");
		}
		// initView must run before initData: the reminders branch of initData uses alert_list and
		// linearLayoutManager, which initView creates.
		initTitle();
		initView();
		initEvent();
		initData();

	}

	/**
	 * Shows the loading dialog and requests the category's parameter for the group; the reply
	 * arrives later as MSG_SUCCESS or MSG_FAIL.
	 */
	private void initData() {
		// 加载数据。
		mLoadingDialog.show(R.string.string_loading);
		if (mTitle.equals(mResources
				.getString(R.string.string_motion_detected))) {
			GetDeviceParamData.getInstance().loadData(
					userGroupBean.getGroupId(), "motion");
			// Both motion variants use TYPE 1, and temperature leaves the default 3.
			TYPE = 1;

		} else if (mTitle.equals(mResources
				.getString(R.string.string_non_motion_detected))) {
			TYPE = 1;
			GetDeviceParamData.getInstance().loadData(
					userGroupBean.getGroupId(), "none-motion");
		} else if (mTitle.equals(mResources.getString(R.string.string_temp))) {
			GetDeviceParamData.getInstance().loadData(
					userGroupBean.getGroupId(), "temperature");
		} else if (mTitle
				.equals(mResources.getString(R.string.string_reminders))) {
			TYPE = 2;
			GetDeviceParamData.getInstance().loadData(
					userGroupBean.getGroupId(), "reminders");
			// The reminder adapter is built here rather than in initView, alongside its request.
			reminderVoiceAdapter = new ReminderVoiceAdapter(reminderBeans,
					mContext);
			reminderVoiceAdapter.setUserGroupBean(userGroupBean);
			alert_list.setLayoutManager(linearLayoutManager);
			alert_list.setAdapter(reminderVoiceAdapter);
		}
	}

	/**
	 * Builds the vertical layout manager and binds the views; the motion adapters get mode 1 or 2
	 * and share motionBeans, so later list changes only need notifyDataSetChanged.
	 */
	private void initView() {
		linearLayoutManager = new LinearLayoutManager(
				mContext.getApplicationContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		img_check_button = $id(R.id.img_check_button);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		add_alert = $id(R.id.add_alert);
		alert_list = $id(R.id.alert_list);
		if (mTitle.equals(getResources().getString(
				R.string.string_motion_detected))) {
			motionAdapter = new MotionAdapter(mContext, 1, motionBeans);
			motionAdapter.setUserGroupBean(userGroupBean);
			alert_list.setLayoutManager(linearLayoutManager);
			alert_list.setAdapter(motionAdapter);
		}
		if (mTitle.equals(getResources().getString(
				R.string.string_non_motion_detected))) {
			motionAdapter = new MotionAdapter(mContext, 2, motionBeans);
			motionAdapter.setUserGroupBean(userGroupBean);
			alert_list.setLayoutManager(linearLayoutManager);
			alert_list.setAdapter(motionAdapter);
		}
	}

	/**
	 * The notification, parameter and download listeners are added here and removed in onDestroy;
	 * DeleteListener is handled per resume/stop instead.
	 */
	private void initEvent() {
		deleteListener = new DeleteListener();
		getDeiveceListener = new GetDeiveceListener();
		downloadKBPListener = new DownloadKBPListener();
		notificationListener=new NotificationListener();
		ClientModDeviceNotificationStateData.getInstance().addDataResultListener(notificationListener);
		GetDeviceParamData.getInstance().addDataResultListener(
				getDeiveceListener);
		DownloadData.getInstance().addDataResultListener(downloadKBPListener);
		img_check_button.setOnClickListener(this);
		add_alert.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

	}

	private void initTitle() {
		setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
		setToolbarRightImg(R.mipmap.ch_topbar_erase);
	}

	@Override
	protected void onUIHandleMessage(Message msg) {
		super.onUIHandleMessage(msg);
		switch (msg.what) {
		// Only the first returned parameter is used; an empty list leaves the screen empty and
		// cuurentState empty.
		case MSG_SUCCESS:
			mLoadingDialog.dismiss();
			GetDeviceDataKBP getDeviceDataKBP = (GetDeviceDataKBP) msg.obj;
			List<DeviceParamBean> params = getDeviceDataKBP.getParams();
			if (params.size() > 0) {
				cuurentState = params.get(0).getState();
				// A state of "1" selects the toggle and "0" clears it; any other value leaves the
				// toggle as it was.
				if (cuurentState.equals("1")) {
					img_check_button.setSelected(true);
				}
				if (cuurentState.equals("0")) {
					img_check_button.setSelected(false);
				}
				// 这种情况下，处理数据。
				String json = params.get(0).getParamters();
				state = params.get(0).getState();
				paramName = params.get(0).getParamName();
				ChargeAndSetaData(json);
			}
			break;
		case MSG_DELETE_MOTION:
			// When the group is not the user's (getIsMineGroup() == 0), this break leaves the
			// whole switch, so nothing is deleted.
			if (userGroupBean != null) {
				if (userGroupBean.getIsMineGroup() == 0) {
					showAdimDialog();
					break;
				}
			}
			mLoadingDialog.show(R.string.string_loading);
			// Removes the row and resends the remaining list; for example, deleting position 2 of
			// 5 motions sends a JSON array of 4 as the parameters, with the group id as device
			// user name.
			int i = (Integer) msg.obj;
			motionBeans.remove(i);
			// 更新数据
			deviceParamBean.setParamters(new Gson().toJson(motionBeans));
			deviceParamBean.setState(state);
			deviceParamBean.setParamName(paramName);
			devices.clear();
			devices.add(deviceParamBean);
			modBean.setDeviceUserName(userGroupBean.getGroupId());
			modBean.setParams(devices);
			ModeDeviceData.getInstance().loadData(new Gson().toJson(modBean));
			break;
		case MSG_DELETE_NO_MOTION:
			if (userGroupBean != null) {
				if (userGroupBean.getIsMineGroup() == 0) {
					showAdimDialog();
					break;
				}
			}
			mLoadingDialog.show(R.string.string_loading);
			int no_motion_position = (Integer) msg.obj;
			motionBeans.remove(no_motion_position);
			// 更新数据
			deviceParamBean.setParamters(new Gson().toJson(motionBeans));
			deviceParamBean.setParamName(paramName);
			deviceParamBean.setState(state);
			devices.clear();
			devices.add(deviceParamBean);
			modBean.setDeviceUserName(userGroupBean.getGroupId());
			modBean.setParams(devices);
			ModeDeviceData.getInstance().loadData(new Gson().toJson(modBean));
			break;
		// Reached through DeleteListener once the server accepts the list; only the adapter in use
		// is refreshed.
		case MSG_DELTE_SUCCESS:
			// 删除成功。
			if (mTitle.equals(getResources().getString(
					R.string.string_reminders))) {
				reminderVoiceAdapter.notifyDataSetChanged();
			} else if (motionAdapter != null) {
				motionAdapter.notifyDataSetChanged();
			}
			mLoadingDialog.dismiss();
			break;
		case MSG_DELETE_FAIL:
			mLoadingDialog.dismiss();
			mContext.showErroMesseage((SuperKBP) msg.obj);
			// 提醒页面没有motionAdapter
			if (mTitle.equals(getResources().getString(
					R.string.string_reminders))) {
				reminderVoiceAdapter.notifyDataSetChanged();
			} else if (motionAdapter != null) {
				motionAdapter.notifyDataSetChanged();
			}
			// The local list was already changed before the request failed, so the data is
			// reloaded from the server to undo the removal on screen.
			initData();
			break;
		case MSG_PLAY_VOICE:
			// An already stored recording is played straight from its file path, with no download.
			RecordRing recordRings = (RecordRing) msg.obj;
			playVoice(recordRings.getFilePath());
			break;
		case MSG_DELETE_REMINDER:
			if (userGroupBean != null) {
				if (userGroupBean.getIsMineGroup() == 0) {
					showAdimDialog();
					break;
				}
			}
			mLoadingDialog.show(R.string.string_loading);
			int pos = (Integer) msg.obj;
			reminderBeans.remove(pos);
			// 更新数据
			deviceParamBean.setParamters(new Gson().toJson(reminderBeans));
			deviceParamBean.setParamName(paramName);
			deviceParamBean.setState(state);
			devices.clear();
			devices.add(deviceParamBean);
			modBean.setDeviceUserName(userGroupBean.getGroupId());
			modBean.setParams(devices);
			ModeDeviceData.getInstance().loadData(new Gson().toJson(modBean));
			break;
		// Records the downloaded file in the database under the current user, with the reminder's
		// URL and name, then plays it.
		case MSG_DOWNLOAD_SUCCESS:
			// 下載成功播放
			RecordRing ring = new RecordRing();
			ring.setUserName(CarehubApplication.getUserName());
			ring.setCreateTime(System.currentTimeMillis());
			ring.setFilePath(downloadfilepath);
			ring.setUrl(reminderBean.getReminderVoiceUrl());
			ring.setRingName(reminderBean.getReminderName());
			mDataBase.addRecordRing(ring);
			playVoice(downloadfilepath);
			break;
		case MSG_PLAY_DOWNLOAD:
			reminderBean = (ReminderBean) msg.obj;
			if (null != reminderBean) {
				// A new file name is made for each request and kept so the success case can store
				// and play it.
				downloadfilepath = ApplicationUtils.getVoiceFileName();
				DownloadData.getInstance().loadData(
						reminderBean.getReminderVoiceUrl(), downloadfilepath);
			}
			break;
		case MSG_FAIL:
			mLoadingDialog.dismiss();
			mContext.showErroMesseage((SuperKBP) msg.obj);
			break;
		// A failed notification-state save still shows the error and then posts MSG_FINSHED, so
		// the screen closes either way.
		case MSG_MODE_FAIL:
			mLoadingDialog.dismiss();
			mContext.showErroMesseage((SuperKBP) msg.obj);
			getUIHandler().send(MSG_FINSHED, 1000);
			break;
		case MSG_FINSHED:
			mContext.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Result of the back-button save: on success the dialog is closed and the screen finished on
	 * the UI thread; on failure MSG_MODE_FAIL shows the error before closing.
	 */
	private class NotificationListener extends TelrerexDataResultListener<ClientModDeviceNotificationStateKBP>{
		@Override
		public void onSuccess(final ClientModDeviceNotificationStateKBP clientModDeviceNotificationStateKBP) {
			super.onSuccess(clientModDeviceNotificationStateKBP);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog.dismiss();
					mContext.finish();
				}
			});
		}

		@Override
		public void onFail(ClientModDeviceNotificationStateKBP clientModDeviceNotificationStateKBP) {
			super.onFail(clientModDeviceNotificationStateKBP);
			getUIHandler().send(MSG_MODE_FAIL, clientModDeviceNotificationStateKBP);
		}
	}

	/**
	 * Collects the checked beans by index first and only then removes them as objects, so earlier
	 * removals cannot shift later indices. For example, with indices [1, 3] out of 5 rows,
	 * removing index 1 and then index 3 would hit the original row 4; removing by object deletes
	 * the original rows 1 and 3.
	 */
	private void deleteAlerts(List<Integer> list) {
		if (TYPE == 1) {
			List<MotionBean> beanList = new ArrayList<>();
			beanList.clear();
			for (int j = 0; j < list.size(); j++) {
				beanList.add(motionBeans.get(list.get(j)));
			}
			Iterator<MotionBean> iterator = beanList.iterator();
			while (iterator.hasNext()) {
				MotionBean nextBean = iterator.next();
				motionBeans.remove(nextBean);
			}
		} else if (TYPE == 2) {
			List<ReminderBean> reminderBeanList = new ArrayList<>();
			reminderBeanList.clear();
			for (int j = 0; j < list.size(); j++) {
				reminderBeanList.add(reminderBeans.get(list.get(j)));
			}
			Iterator<ReminderBean> iterator = reminderBeanList.iterator();
			while (iterator.hasNext()) {
				ReminderBean nextBean = iterator.next();
				reminderBeans.remove(nextBean);
			}
		}
		// Clears every check, then drops as many flags as rows were removed, so the flag count
		// again matches the row count: 5 flags with 2 deleted leave 3 false flags.
		for (int i = 0; i < flags.size(); i++) {
			if (flags.get(i)) {
				flags.set(i, false);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			flags.remove(0);
		}

		// The trimmed list is serialized and sent with the saved name and state; DeleteListener
		// then refreshes the list or reloads it on failure.
		if (TYPE == 1) {
			deviceParamBean.setParamters(new Gson().toJson(motionBeans));
		} else if (TYPE == 2) {
			deviceParamBean.setParamters(new Gson().toJson(reminderBeans));
		}
		deviceParamBean.setParamName(paramName);
		deviceParamBean.setState(state);
		devices.clear();
		devices.add(deviceParamBean);
		modBean.setDeviceUserName(userGroupBean.getGroupId());
		modBean.setParams(devices);
		ModeDeviceData.getInstance().loadData(new Gson().toJson(modBean));
		mLoadingDialog.show(R.string.string_loading);

	}

	private void playVoice(String filaPath) {
		audioTrackerPlayer.AudioTrackerPlayer_Start(filaPath);
	}

	/**
	 * Maps the screen title to the parse case in setDataToTable: 1 motion, 2 non-motion, 3
	 * temperature, 4 reminders.
	 */
	private void ChargeAndSetaData(String json) {
		if (mTitle.equals(getResources()
				.getString(R.string.string_motion_detected))) {
			// 表示motion detector有数据，放进去。
			setDataToTable(1, json);
		} else if (mTitle.equals(getResources().getString(
				R.string.string_non_motion_detected))) {
			setDataToTable(2, json);
		} else if (mTitle.equals(getResources()
				.getString(R.string.string_temp))) {
			setDataToTable(3, json);
		} else if (mTitle.equals(getResources().getString(
				R.string.string_reminders))) {
			setDataToTable(4, json);
		}
	}

	/**
	 * Parses the parameter JSON into the list for the case. The TypeToken keeps the element type
	 * of the generic list for Gson, and flags are rebuilt to the new size before the adapter gets
	 * them.
	 */
	private void setDataToTable(int id, String json) {
		switch (id) {
		case 1:
			motionBeans.clear();
			List<MotionBean> motionBeanslist = new Gson().fromJson(json,
					new TypeToken<List<MotionBean>>() {
					}.getType());
			motionBeans.addAll(motionBeanslist);
			setFlags(1);
			motionAdapter.setFlags(flags);
			motionAdapter.notifyDataSetChanged();
			break;
		case 2:
			motionBeans.clear();
			List<MotionBean> nonMotionBeans = new Gson().fromJson(json,
					new TypeToken<List<MotionBean>>() {
					}.getType());

			motionBeans.addAll(nonMotionBeans);
			setFlags(2);
			motionAdapter.setFlags(flags);
			motionAdapter.notifyDataSetChanged();
			break;
		case 3:
			List<TempBean> mtempBeans = new Gson().fromJson(json,
					new TypeToken<List<TempBean>>() {
					}.getType());

			// Temperature rows are only kept for doJump; no adapter shows them here.
			tempBeans.addAll(mtempBeans);
			break;
		case 4:
			// A parse error shows the failure and closes the screen, so the cleared list is never
			// saved over the server's.
			try {
				reminderBeans.clear();
				List<ReminderBean> ReminderBeans = new Gson().fromJson(json,
						new TypeToken<List<ReminderBean>>() {
						}.getType());

				reminderBeans.addAll(ReminderBeans);
				setFlags(4);
				reminderVoiceAdapter.setFlags(flags);
				reminderVoiceAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				mContext.showFailDialog();
				getUIHandler().send(MSG_FINSHED, 1000);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds flags with one false entry per row of the list for the given case; for case 3 it
	 * stays empty.
	 */
	private void setFlags(int id) {
		flags.clear();
		if (id == 1 || id == 2) {
			for (int i = 0; i < motionBeans.size(); i++) {
				flags.add(false);
			}
		}
		if (id == 4) {
			for (int i = 0; i < reminderBeans.size(); i++) {
				flags.add(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// 使删除view消失掉，出现
			getRightView().setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.GONE);
			if (TYPE == 1) {
				motionAdapter.hideCheck();
			} else if (TYPE == 2) {
				reminderVoiceAdapter.hideCheck();
			}
			final CommonDialog commonDialog = CommonDialog.getInstance(
					CommonDialog.DialogType.STANDARD, new int[] {
							R.string.string_delete_notify,
							R.string.string_cancel, R.string.string_ok });
			commonDialog.show(getFragmentManager().beginTransaction(), "");
			commonDialog
					.setCallBackView(new CommonDialog.ClickCallBack() {

						public void ClickView(int resid) {
							switch (resid) {
							case R.id.left:
								commonDialog.dismiss();
								break;
							case R.id.right:
								commonDialog.dismiss();
								deleteSeleted();
								break;
							}
						}
					});
			break;
		case R.id.add_alert:
			// Only the group's own user (getIsMineGroup() == 1) may add; a missing group also gets
			// the admin dialog.
			if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
				doJump();
			} else {
				showAdimDialog();
			}
			break;
		case R.id.img_check_button:
			if (userGroupBean != null && userGroupBean.getIsMineGroup() == 0) {
				showAdimDialog();
				break;
			}
			// Toggles only the local state; the break stops the second test from undoing the
			// change, and the new value is sent only when leaving through the back button. With no
			// loaded parameter (empty state) nothing changes.
			if (cuurentState.equals("0")) {
				img_check_button.setSelected(true);
				cuurentState ="1";
				break;
			}
			if (cuurentState.equals("1")) {
				img_check_button.setSelected(false);
				cuurentState = "0";
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the toggled state for the category's parameter name. Temperature has no such request
	 * and just closes, while the other three close in NotificationListener once the server
	 * replies.
	 */
	private void setNotificationState(){
		if (mTitle.equals(getResources()
				.getString(R.string.string_motion_detected))) {
			ClientModDeviceNotificationStateData.getInstance().loadData(userGroupBean.getGroupId(),"motion",cuurentState);
		}else if(mTitle.equals(getResources()
				.getString(R.string.string_temp))){
			mLoadingDialog.dismiss();
			mContext.finish();
		}else if(mTitle.equals(getResources().getString(
				R.string.string_non_motion_detected))){
			ClientModDeviceNotificationStateData.getInstance().loadData(userGroupBean.getGroupId(),"none-motion",cuurentState);
		}else if(mTitle.equals(getResources().getString(
				R.string.string_reminders))){
			ClientModDeviceNotificationStateData.getInstance().loadData(userGroupBean.getGroupId(),"reminders",cuurentState);
		}
	}
	/**
	 * Turns the true entries of flags into row indices; for example, flags [false, true, false,
	 * true] give [1, 3].
	 */
	private void deleteSeleted() {
		list.clear();
		for (int i = 0; i < flags.size(); i++) {
			if (flags.get(i)) {
				list.add(i);
			}
		}
		deleteAlerts(list);
	}

	/**
	 * Opens the add screen for the category and passes the current list so that the new entry is
	 * added to it; "update" false marks an addition, and "type" repeats the motion adapter mode, 1
	 * or 2.
	 */
	private void doJump() {
		if (mTitle.equals(getResources().getString(
				R.string.string_motion_detected))) {
			Intent intent = new Intent(this, TimeSelectActivity.class);
			intent.putExtra(
					getResources().getString(R.string.string_tag),
					mTitle);
			intent.putExtra("groupBean", userGroupBean);
			if (motionBeans != null) {
				intent.putExtra("list", motionBeans);
			}

			intent.putExtra("type", "1");
			intent.putExtra("update", false);
			startActivity(intent);
		} else if (mTitle.equals(getResources().getString(
				R.string.string_temp))) {
			Intent intent = new Intent(this, TempAlertSelectActivity.class);
			intent.putExtra(
					getResources().getString(R.string.string_tag),
					mTitle);
			intent.putExtra("groupBean", userGroupBean);
			if (tempBeans != null) {
				intent.putExtra("temps", tempBeans);
			}
			startActivity(intent);
		} else if (mTitle.equals(getResources().getString(
				R.string.string_non_motion_detected))) {
			Intent intent = new Intent(this, TimeSelectActivity.class);
			intent.putExtra(
					getResources().getString(R.string.string_tag),
					mTitle);
			intent.putExtra("groupBean", userGroupBean);
			intent.putExtra("type", "2");
			if (motionBeans != null)
				intent.putExtra("list", motionBeans);
			intent.putExtra("update", false);
			startActivity(intent);
		} else if (mTitle.equals(getResources().getString(
				R.string.string_reminders))) {
			Intent intent = new Intent(this, RemindersSelectActivity.class);
			intent.putExtra(
					getResources().getString(R.string.string_tag),
					mTitle);
			intent.putExtra("groupBean", userGroupBean);
			if (reminderBeans != null) {
				intent.putExtra("reminder", reminderBeans);
			}
			intent.putExtra("update", false);
			startActivity(intent);
		}
	}

	/**
	 * The back arrow saves the notification state before leaving, unless no parameter was ever
	 * loaded.
	 */
	@Override
	protected void onLeftMenuClick(View view) {
		if(cuurentState.equals("")){
			mContext.finish();
		}else{
			mLoadingDialog.show(R.string.string_loading);
			setNotificationState();
		}
	}

	@Override
	protected void onRightMenuClick(View view) {
		super.onRightMenuClick(view);
		if (userGroupBean != null && userGroupBean.getIsMineGroup() == 0) {
			showAdimDialog();
		} else {
			getRightView().setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.down_to_up);
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setAnimation(animation);
			if (TYPE == 1) {
				motionAdapter.showCheck();
			} else if (TYPE == 2) {
				reminderVoiceAdapter.showCheck();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches register the same listeners, so DeleteListener and the download listener
		// are attached each time the screen becomes visible, matching their removal in onStop.
		if (isFirstinit) {
			ModeDeviceData.getInstance().addDataResultListener(deleteListener);
			DownloadData.getInstance()
					.addDataResultListener(downloadKBPListener);
			isFirstinit = false;
		} else {
			ModeDeviceData.getInstance().addDataResultListener(deleteListener);
			DownloadData.getInstance()
					.addDataResultListener(downloadKBPListener);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, save and download results are no longer delivered to this screen.
		ModeDeviceData.getInstance().removeDataResultListener(deleteListener);
		DownloadData.getInstance().removeDataResultListener(
				downloadKBPListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GetDeviceParamData.getInstance().removeDataResultListener(
				getDeiveceListener);
		DownloadData.getInstance().removeDataResultListener(
				downloadKBPListener);
		ClientModDeviceNotificationStateData.getInstance().removeDataResultListener(notificationListener);
		// Set before the adapters are nulled so that playend skips its update from here on.
		isFinished = true;
		motionAdapter = null;
		reminderVoiceAdapter = null;
		audioTrackerPlayer.AudioTrackerPlayer_Stop();

	}

	/**
	 * Forwards the result of a list save to the UI handler: success refreshes the adapter, failure
	 * shows the error and reloads.
	 */
	private class DeleteListener extends
			TelrerexDataResultListener<ModeDeviceDataKBP> {
		@Override
		public void onSuccess(ModeDeviceDataKBP modeDeviceDataKBP) {
			super.onSuccess(modeDeviceDataKBP);
			getUIHandler().send(MSG_DELTE_SUCCESS);
		}

		@Override
		public void onFail(ModeDeviceDataKBP modeDeviceDataKBP) {
			super.onFail(modeDeviceDataKBP);
			getUIHandler().send(MSG_DELETE_FAIL, modeDeviceDataKBP);
		}
	}

	/**
	 * Forwards the loaded parameter to the UI handler, where MSG_SUCCESS fills the lists and
	 * MSG_FAIL shows the error.
	 */
	private class GetDeiveceListener extends
			TelrerexDataResultListener<GetDeviceDataKBP> {
		@Override
		public void onFail(GetDeviceDataKBP getDeviceDataKBP) {
			super.onFail(getDeviceDataKBP);
			getUIHandler().send(MSG_FAIL, getDeviceDataKBP);
		}

		@Override
		public void onSuccess(GetDeviceDataKBP getDeviceDataKBP) {
			super.onSuccess(getDeviceDataKBP);
			getUIHandler().send(MSG_SUCCESS, getDeviceDataKBP);
		}
	}

	/**
	 * Forwards download results as MSG_DOWNLOAD_SUCCESS or MSG_DOWNLOAD_FAIL, carrying the KBP as
	 * obj.
	 */
	private class DownloadKBPListener extends
			TelrerexDataResultListener<DownloadKBP> {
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
	public void playend() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinished) {
					reminderVoiceAdapter.playEnd();
				}
			}
		});
	}

	@Override
	protected UserGroupBean getUserGoupBean() {
		return userGroupBean;
	}
}
