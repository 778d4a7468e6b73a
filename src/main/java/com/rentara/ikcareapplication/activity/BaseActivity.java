/*
 * Base activity for the app's screens that hooks each instance into shared app services and keeps
 * common UI behaviour in one place. onCreate adds the activity to the activity stack, EventBus,
 * the data-change manager and the activity delegate, and onDestroy removes it from each. Every
 * setContentView first applies the saved language, then finds the toolbar views and sends left and
 * right toolbar clicks to overridable hooks. Short alert dialogs live in static fields shared by
 * all instances: each show method replaces a visible one and posts a delayed message, and
 * UIHandler dismisses it one second later. EventBus main-thread handlers react to offline, logout
 * and incoming-call events, and smaller helpers handle password visibility, field highlighting,
 * keyboard hiding, volume and the MQTT connection.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.MainActivity.ClickHost;
import com.rentara.ikcareapplication.activity.delegate.ActivityDelegate;
import com.rentara.ikcareapplication.activity.delegate.DelegateProduceFactory;
import com.rentara.ikcareapplication.activity.delegate.UIDelegateFactory;
import com.rentara.ikcareapplication.activity.delegate.ViewState;
import com.rentara.ikcareapplication.activity.handle.MediaFragmentManager;
import com.rentara.ikcareapplication.activity.home.HomeFragment.Call;
import com.rentara.ikcareapplication.activity.interfaces.LanguageConfigChange;
import com.rentara.ikcareapplication.activity.interfaces.NotifyDataChange;
import com.rentara.ikcareapplication.bean.CallBean;
import com.rentara.ikcareapplication.bean.ServiceAddress;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.rentara.ikcareapplication.kbp.LogoutKBP;
import com.rentara.ikcareapplication.kbp.OfflineNotifyKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.service.CarehubService;
import com.rentara.ikcareapplication.util.ActivityStack;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.Constant;
import com.rentara.ikcareapplication.util.HomeDispatchTask;
import com.rentara.ikcareapplication.util.LanguageChangeManager;
import com.rentara.ikcareapplication.util.NetTool;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
import com.rentara.ikcareapplication.view.CallingDialog;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.rentara.ikcareapplication.view.CommonDialog.DialogType;
import com.rentara.ikcareapplication.view.LoadingDialog;
import com.telrerex.kbplibrary.KBPClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements OnTouchListener,
		NotifyDataChange {
	/**
	 * Message codes matched in UIHandler.handleMessage, one per static dialog slot. Each show
	 * method removes pending copies of its code before posting again, so only the newest
	 * one-second timer fires.
	 */
	private static final int MSG_DISSMISS_DIALOG_ADMIN = 2222222;
	private static final int MSG_DISSMISS_DIALOG_FAIL = 3333333;
	private static final int MSG_DISMISS_DIALOG = 1111111;
	/**
	 * Created in onCreate on the main looper. getUIHandler exposes it so subclasses can post
	 * messages that arrive in onUIHandleMessage.
	 */
	private UIHandler UIHandler;
	/**
	 * Static and shared by every activity: the first onCreate that finds them null copies them
	 * from CarehubApplication, and later instances reuse those references.
	 */
	public static EferfyDataBase mDataBase;
	public static ExecutorService mCachedService;
	/**
	 * Static dialog slots shared across all BaseActivity instances. Showing one from any activity
	 * replaces the previous one, and the handler dismisses whichever dialog the field holds when
	 * its message arrives.
	 */
	public static CommonDialog commonDialog;
	public static CommonDialog commonDialogFail;
	public static CommonDialog errorCodeDilag;
	/**
	 * Password visibility state for showOrHidePassWord. True means the next call reveals the text.
	 * It is one flag per activity, not one per field.
	 */
	private boolean isHiden = true;
	/**
	 * Maps each EditText passed to setLineState to the indicator view that gets selected when that
	 * field is touched. The array v holds every indicator so reSet can clear them all.
	 */
	private Map<EditText, View> views = new HashMap<EditText, View>();
	private View v[];
	protected BaseActivity mContext;
	private AudioManager audioManager;
	protected String mTitle = null;
	protected Intent mIntent = null;
	public HomeDispatchTask homeDispatchTask;
	private LinearLayout toolbarLeftLayout, toolbarRightLayout,
			toolbarCenterLayout;
	private ImageView toolbarRightImageview;
	protected LinearLayout toolbar;
	private TextView toolbarTitle, toolbarRightImg, toolbarLeftImg;
	private boolean isCallingDialogDismiss = true;
	private CallingDialog callingDialog;
	/**
	 * True from onStop until the next onCreate or onResume. While it is set, the dialog show
	 * methods return without doing anything.
	 */
	private boolean isStop = false;
	/**
	 * Set in onStop when the app is no longer in the foreground. The next onResume re-saves the
	 * credentials and clears it.
	 */
	private boolean isBackGroud = false;
	public Configuration config;
	public Resources mResources;
	public DisplayMetrics dm;
	public LoadingDialog mLoadingDialog;
	public MediaFragmentManager mediaFragmentManager = MediaFragmentManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each registration made here is undone in onDestroy. The EventBus registration is what
		// delivers events to the onEventMainThread methods further down.
		super.onCreate(savedInstanceState);
		ActivityStack.getStack().addActivity(this);
		EventBus.getDefault().register(this);
		NotifyDataChangeManager.getDefualt().regisDataChange(this);
		getActivityDelegate().setViewState(ViewState.onCreate);
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext);
		UIHandler = new UIHandler(this, Looper.getMainLooper());
		if (null == homeDispatchTask) {
			homeDispatchTask = HomeDispatchTask.getInstance();
		}
		mResources = getResources();
		config = mResources.getConfiguration();
		dm = mResources.getDisplayMetrics();
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (null == mDataBase) {
			mDataBase = CarehubApplication.mDataBase;
		}
		if (null == mCachedService) {
			mCachedService = CarehubApplication.mCachedService;
		}
		// Dismissal of the loading dialog is forwarded to the onDiaLogDisMiss hook, so subclasses
		// can react without touching the dialog itself.
		mLoadingDialog.setOnDissMissListener(new LoadingDialog.OnDissMissListener() {

			@Override
			public void ondissMiss() {
				onDiaLogDisMiss();
			}
		});
		isStop = false;
		mediaFragmentManager.begintransaction().addSingle(new Object())
				.commit();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Maps "zh" to Locale.CHINA, "en" to Locale.ENGLISH and "es" to Spanish (Spain); any other
	 * value, e.g. "fr", falls back to Locale.getDefault(). The result is written into the shared
	 * config and pushed into this activity's Resources. A null argument throws
	 * NullPointerException at the first equals.
	 */
	public void changeLanguage(String lanAtr) {
		if (lanAtr.equals("zh")) {
			config.locale = Locale.CHINA;
		} else if (lanAtr.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else if(lanAtr.equals("es")){
			config.locale =new Locale("es", "ES");
		}else {
			config.locale = Locale.getDefault();
		}
		mResources.updateConfiguration(config, dm);
	}

	/**
	 * Does nothing while the activity is stopped. Otherwise it dismisses a visible admin dialog,
	 * shows a new SIMPLE dialog with the icon and admin message, and schedules dismissal after
	 * 1000 ms. Clearing pending messages first restarts the timer, so a second call within a
	 * second keeps the new dialog up for a full second.
	 */
	public void showAdimDialog() {
		if(isStop){
			return ;
		}
		if (null != commonDialog && commonDialog.isVisible()) {

			commonDialog.dismiss();
		}
		commonDialog = CommonDialog.getInstance(DialogType.SIMPLE, new int[] {
				-1, R.mipmap.ch_exclamation_big_icon,
				R.string.string_admin_action });
		commonDialog.show(getFragmentManager().beginTransaction(), "");
		getUIHandler().removeMessages(MSG_DISSMISS_DIALOG_ADMIN);
		getUIHandler().sendEmptyMessageDelayed(MSG_DISSMISS_DIALOG_ADMIN, 1000);
	}

	/**
	 * Same flow as showAdimDialog, but with the generic failure text in its own static slot and
	 * message code. It also lets a touch outside close the dialog early.
	 */
	public void showFailDialog() {
		if(this.isStop){
			return ;
		}
		if (null != commonDialogFail && commonDialogFail.isVisible()) {

			commonDialogFail.dismiss();
		}
		commonDialogFail = CommonDialog
				.getInstance(DialogType.SIMPLE, new int[] { -1,
						R.mipmap.ch_exclamation_big_icon,
						R.string.string_operation_fail });
		commonDialogFail.show(getFragmentManager().beginTransaction(), "");
		getUIHandler().removeMessages(MSG_DISSMISS_DIALOG_FAIL);
		getUIHandler().sendEmptyMessageDelayed(MSG_DISSMISS_DIALOG_FAIL, 1000);
		commonDialogFail.setTouchOutSideCancel(true);
	}

	/**
	 * Takes any string resource as the failure message. It shares commonDialogFail and its timer
	 * with the no-argument version, so either call replaces the other's dialog.
	 */
	public void showFailDialog(int resid) {
		if(this.isStop){
			return ;
		}
		if (null != commonDialogFail && commonDialogFail.isVisible()) {
			commonDialogFail.dismiss();
		}
		commonDialogFail = CommonDialog.getInstance(DialogType.SIMPLE,
				new int[] { -1, R.mipmap.ch_exclamation_big_icon, resid });
		commonDialogFail.show(getFragmentManager().beginTransaction(), "");
		getUIHandler().removeMessages(MSG_DISSMISS_DIALOG_FAIL);
		getUIHandler().sendEmptyMessageDelayed(MSG_DISSMISS_DIALOG_FAIL, 1000);
		commonDialogFail.setTouchOutSideCancel(true);
	}

	/**
	 * Shows resid in errorCodeDilag with the same one-second auto-dismiss through
	 * MSG_DISMISS_DIALOG. Unlike the failure dialog, it does not enable outside-touch cancel.
	 */
	public void showErroMesseage(int resid) {
		if(this.isStop){
			return ;
		}
		if (null != errorCodeDilag && errorCodeDilag.isVisible()) {

			errorCodeDilag.dismiss();
		}
		errorCodeDilag = CommonDialog.getInstance(DialogType.SIMPLE,
				new int[] { -1, R.mipmap.ch_exclamation_big_icon, resid });
		errorCodeDilag.show(mContext.getFragmentManager().beginTransaction(),
				"");
		UIHandler.removeMessages(MSG_DISMISS_DIALOG);
		UIHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
	}

	/**
	 * Hook run when mLoadingDialog is dismissed; it is empty here.
	 */
	protected void onDiaLogDisMiss() {

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with CalligraphyContextWrapper, so views inflated by this
		// activity go through that library's font handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	public UIHandler getUIHandler() {
		return UIHandler;
	}

	/**
	 * Appends the numeric response code to an empty string, looks up its message resource through
	 * Constant.getError, and shows it. For example, code 5 is looked up as "5". A null obj shows
	 * nothing.
	 */
	public void showErroMesseage(SuperKBP obj) {
		if (obj != null) {
			showErroMesseage(Constant.getError(obj.getMyResCode() + ""));
		}

	}

	/**
	 * Runs on the main thread for every message UIHandler handles, including the three dialog
	 * codes, before the base dismissal logic. Subclasses override it to handle their own codes.
	 */
	protected void onUIHandleMessage(Message msg) {

	}

	/**
	 * Unchecked generic cast of findViewById. The type comes from the assignment target, so a
	 * wrong target type throws ClassCastException at the caller's assignment, not inside this
	 * method.
	 */
	public <R> R $id(int id) {
		return (R) findViewById(id);
	}

	public String $string(int id) {
		return getResources().getString(id);
	}

	public void $OnClick(View view, OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	/**
	 * Switches between plain and masked text according to isHiden, mirrors the state in img's
	 * selected flag, and flips the flag. It then puts the cursor back after the last character so
	 * typing continues at the end.
	 */
	protected void showOrHidePassWord(EditText edt, ImageView img) {
		if (isHiden) {
			edt.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			if (img != null)
				img.setSelected(true);
		} else {
			edt.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			if (img != null)
				img.setSelected(false);
		}
		isHiden = !isHiden;
		edt.postInvalidate();
		CharSequence text = edt.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * edt and v are parallel arrays: edt[i] lights up v[i], so v needs at least as many entries as
	 * edt. Earlier pairings are discarded, and this activity becomes each field's touch listener.
	 */
	protected void setLineState(EditText[] edt, View[] v) {
		views.clear();
		this.v = v;
		for (int i = 0; i < edt.length; i++) {
			edt[i].setOnTouchListener(this);
			views.put(edt[i], v[i]);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		reSet();
		views.get(v).setSelected(true);
		return false;
	}

	private void reSet() {
		for (View view : v) {
			view.setSelected(false);
		}
	}

	/**
	 * One flag flipped on every singleToggleState call, whatever view is passed. Calls for
	 * different views therefore share state: toggling A and then B leaves A selected and B
	 * unselected.
	 */
	private boolean change;

	protected void singleToggleState(View v) {
		change = !change;
		if (change)
			v.setSelected(true);
		else
			v.setSelected(false);
	}

	/**
	 * Selects only the view equal to seletView. If none matches, every view is cleared.
	 */
	protected void MutiSingleToggle(View[] views, View seletView) {
		for (View view : views) {
			if (view.equals(seletView)) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Applies the saved language before inflation so the layout's strings resolve in that
		// locale, then binds the toolbar once the content exists. All three overloads follow this
		// order.
		changeLanguage(CarehubApplication.getLanguage());
		super.setContentView(layoutResID);
		initToolbar();
	}

	@Override
	public void setContentView(View view) {
		changeLanguage(CarehubApplication.getLanguage());
		super.setContentView(view);
		initToolbar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		changeLanguage(CarehubApplication.getLanguage());
		super.setContentView(view, params);
		initToolbar();
	}

	/**
	 * Each lookup is null when the layout lacks that id. The click listeners for both the left and
	 * right layouts are attached only when toolbarRightLayout was found.
	 */
	protected void initToolbar() {
		toolbarRightImageview = $id(R.id.toolbarRightImageview);
		toolbar = $id(R.id.toolbar);
		toolbarRightLayout = (LinearLayout) findViewById(R.id.toolbarRightLayout);
		toolbarCenterLayout = (LinearLayout) findViewById(R.id.toolbarCenterLayout);
		toolbarRightImg = (TextView) findViewById(R.id.toolbarRightImg);
		toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
		toolbarLeftLayout = (LinearLayout) findViewById(R.id.toolbarLeftLayout);
		toolbarLeftImg = (TextView) findViewById(R.id.toolbarLeftImg);
		if (toolbarRightLayout != null) {
			$OnClick(toolbarLeftLayout, new ToolbarClickListener(this));
			$OnClick(toolbarRightLayout, new ToolbarClickListener(this));
		}
	}

	protected View getRightLayout() {
		return toolbarRightLayout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing isStop here lets the dialog helpers show again after the activity returns from
		// being stopped.
		isStop = false;
		getActivityDelegate().setViewState(ViewState.onResume);
		// Only after a return from the background: re-saves the current user name and password
		// through CarehubApplication.
		if (isBackGroud) {
			CarehubApplication.saveUserNamePassword(
					CarehubApplication.getUserName(),
					CarehubApplication.getPassword());
			isBackGroud = false;
		}
	}

	/**
	 * Holds the activity explicitly and dispatches by view id to onLeftMenuClick or
	 * onRightMenuClick. Any other id is ignored.
	 */
	private static class ToolbarClickListener implements OnClickListener {
		private BaseActivity mContext;

		public ToolbarClickListener(BaseActivity mContext) {
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbarLeftLayout:
				if (mContext != null) {
					mContext.onLeftMenuClick(v);
				}
				break;

			case R.id.toolbarRightLayout:
				if (mContext != null) {
					mContext.onRightMenuClick(v);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The default left toolbar action finishes the activity. Subclasses override it for other
	 * behaviour.
	 */
	protected void onLeftMenuClick(View view) {
		mContext.finish();
	}

	protected void onRightMenuClick(View view) {

	}

	/**
	 * Constructed with the main looper, so handleMessage runs on the UI thread. It calls back into
	 * the activity it was created with.
	 */
	public static class UIHandler extends Handler {
		private BaseActivity mContext;

		public UIHandler(BaseActivity context, Looper looper) {
			super(looper);
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mContext != null) {
				mContext.onUIHandleMessage(msg);
				if (msg.what == MSG_DISMISS_DIALOG) {
					CommonDialog commonDialog = errorCodeDilag;
					if (null != commonDialog && commonDialog.isVisible()) {

						commonDialog.dismiss();
					}
				}
				if (msg.what == MSG_DISSMISS_DIALOG_ADMIN) {
					CommonDialog commonDialog = BaseActivity.commonDialog;
					if (null != commonDialog && commonDialog.isVisible()) {

						commonDialog.dismiss();
					}
				}
				if (msg.what == MSG_DISSMISS_DIALOG_FAIL) {

					CommonDialog commonDialog = BaseActivity.commonDialogFail;
					if (null != commonDialog && commonDialog.isVisible()) {

						commonDialog.dismiss();
					}
				}
			}
		}

		/**
		 * All send overloads end in sendMessageDelayed. The delay is in milliseconds, and the
		 * variants without a delay use 0, meaning the message is queued at once.
		 */
		public void send(int what) {
			send(what, 0);
		}

		public void send(Message msg) {
			send(msg, 0);
		}

		public void send(int what, int delayed) {
			sendMessageDelayed(obtainMessage(what), delayed);
		}

		public void send(Message msg, int delayed) {
			sendMessageDelayed(msg, delayed);
		}

		/**
		 * Wraps obj in a Message carrying the given what code, with no delay.
		 */
		public void send(int what, Object obj) {
			send(obtainMessage(what, obj));
		}
	}

	/**
	 * Unlike most of the toolbar setters below, these three dereference their view without a null
	 * check, so they need initToolbar to have found it.
	 */
	protected void setTooblarColor(int resId) {
		toolbar.setBackgroundResource(resId);
	}

	protected void hideRightImageView() {
		toolbarRightImageview.setVisibility(View.GONE);
	}

	protected void showRightImageView() {
		toolbarRightImageview.setVisibility(View.VISIBLE);
	}

	public void setToolbarRightImgView(int id) {
		if (toolbarRightImageview != null)
			toolbarRightImageview.setImageResource(id);
	}

	/**
	 * Hook for a custom center view in the toolbar. The default null makes
	 * replaceToolbarCenterView keep the existing content.
	 */
	protected View toolbarCenterView() {
		return null;
	}

	protected void replaceToolbarCenterView() {
		View view = toolbarCenterView();
		if (view != null) {
			// Clears all children first, so the center layout holds only the hook's view.
			toolbarCenterLayout.removeAllViews();
			toolbarCenterLayout.addView(view);
		}
	}

	public void showToolbar() {
		if (toolbar != null)
			toolbar.setVisibility(View.VISIBLE);
	}

	public void hideToolbar() {
		if (toolbar != null)
			toolbar.setVisibility(View.GONE);
	}

	public void setToolbarTitle(int title) {
		if (toolbarTitle != null)
			toolbarTitle.setText(title);
	}

	public void setToolbarTitle(String title) {
		if (toolbarTitle != null)
			toolbarTitle.setText(title);
	}

	public void setToolbarTitleColor(int resId) {
		if (toolbarTitle != null)
			toolbarTitle.setTextColor(getResources().getColor(resId));
	}

	public void showToolbarLeft() {
		if (toolbarLeftLayout != null)
			toolbarLeftLayout.setVisibility(View.VISIBLE);
	}

	public void hideToolbarLeft() {
		// INVISIBLE rather than GONE keeps the slot's space in the layout; hideToolbarRight does
		// the same.
		if (toolbarLeftLayout != null)
			toolbarLeftLayout.setVisibility(View.INVISIBLE);
	}

	public void showToolbarRight() {
		if (toolbarRightLayout != null)
			toolbarRightLayout.setVisibility(View.VISIBLE);
	}

	public void hideToolbarRight() {
		if (toolbarRightLayout != null)
			toolbarRightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the id as a background drawable and clears the text, so image mode and text mode of
	 * this TextView exclude each other. setToolbarRightText does the reverse by setting background
	 * 0.
	 */
	public void setToolbarLeftImg(int id) {
		if (toolbarLeftImg != null) {
			toolbarLeftImg.setBackgroundResource(id);
			toolbarLeftImg.setText("");
		}
	}

	public void setToolbarRightImg(int id) {
		if (toolbarRightImg != null) {
			toolbarRightImg.setBackgroundResource(id);
			toolbarRightImg.setText("");
		}
	}

	public void setToolbarRightText(int id) {
		if (toolbarRightImg != null) {
			toolbarRightImg.setBackgroundResource(0);
			toolbarRightImg.setText(id);
		}
	}

	public void hideToolbarTitle() {
		if (toolbarTitle != null) {
			toolbarTitle.setVisibility(View.GONE);
		}
	}

	protected View getRightView() {
		return toolbarRightImg;
	}

	protected View getLeftView() {
		return toolbarLeftImg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registrations and drops this activity's string-id registrations from
		// LanguageChangeManager. It then tears down the static dialogs and the loading dialog.
		EventBus.getDefault().unregister(this);
		ActivityStack.getStack().finishActivity(this);
		NotifyDataChangeManager.getDefualt().unResitDataChange(this);
		LanguageChangeManager.getInstance(config, dm, mResources).removeTextStringIds(this);
		getActivityDelegate().setViewState(ViewState.onDestroy);
		if (null != commonDialog) {
			commonDialog.onDestroyFromWindow();
		}
		if (null != commonDialogFail) {
			commonDialogFail.onDestroyFromWindow();
		}
		if (null != errorCodeDilag) {
			errorCodeDilag.onDestroyFromWindow();
		}
		mLoadingDialog.onDestroy();
	}

	/**
	 * Sets the music stream to 40% of its maximum, truncated. For example, a maximum of 15 gives
	 * 6, and 16 gives 6.4, which truncates to 6. Despite its name, currentVolume holds the
	 * maximum.
	 */
	public void setVoiceMiddle() {
		if (audioManager == null) {
			return;
		}
		int currentVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int toVolume = (int) (currentVolume * 0.4);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Sets the music stream straight to its maximum volume.
	 */
	public void setVoiceMax() {
		if (audioManager == null) {
			return;
		}
		int currentVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getActivityDelegate().setViewState(ViewState.onStop);
		// Setting isStop makes the dialog helpers skip showing until onResume. The three static
		// dialogs are then removed from the window.
		isStop = true;
		if (null != commonDialog) {
			commonDialog.onDestroyFromWindow();
		}
		if (null != commonDialogFail) {
			commonDialogFail.onDestroyFromWindow();
		}
		if (null != errorCodeDilag) {
			errorCodeDilag.onDestroyFromWindow();
		}
		// Marks a move to the background, so onResume re-saves the credentials.
		if (!ApplicationUtils.isAppOnForeground(mContext)) {
			isBackGroud = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getActivityDelegate().setViewState(ViewState.onPause);
	}

	/**
	 * Offline notice from EventBus, handled on the main thread. It clears the stored password,
	 * logs the MQTT client out, stops CarehubService, opens LoginActivity in a new task with an
	 * EXTRA_LOGIN_OUT extra, and finishes this screen.
	 */
	public void onEventMainThread(OfflineNotifyKBP msg) {
		CarehubApplication.clearPassWord();
		KBPClient.getInstance().ClientMqttLogout();
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_LOGIN_OUT",
				"OfflineNotifyKBP");
		stopService(new Intent(mContext, CarehubService.class));
		mContext.startActivity(intent);
		mContext.finish();
	}

	/**
	 * Same sequence as the offline handler, for an explicit logout, but without the extra.
	 */
	public void onEventMainThread(LogoutKBP msg) {
		CarehubApplication.clearPassWord();
		KBPClient.getInstance().ClientMqttLogout();
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		stopService(new Intent(mContext, CarehubService.class));
		mContext.startActivity(intent);
		mContext.finish();
	}

	/**
	 * Hooks called by the calling dialog: reSetCall on the cancel button and reSetMenueState on
	 * the confirm button. Both are empty here.
	 */
	protected void reSetCall() {

	}

	protected void reSetMenueState() {

	}

	/**
	 * Returning true makes this activity ignore an incoming CallBean. The default accepts every
	 * call.
	 */
	protected boolean rejectOther(CallBean callBean) {
		return false;

	}

	protected boolean isDialogShow() {
		return isCallingDialogDismiss;
	}

	/**
	 * Each CallBean replaces any existing calling dialog with a non-cancelable confirm dialog
	 * naming the call's title.
	 */
	public void onEventMainThread(final CallBean callBean) {
		if (this.rejectOther(callBean)) {
			return;
		}
		final String deviceName = callBean.getCallId();
		String title = callBean.getTitle();
		if (callingDialog != null)
			callingDialog.dismiss();
		callingDialog = CallingDialog.getInstance(
				getResources().getString(R.string.string_is_calling) + " "
						+ title + "?",
				getResources().getString(R.string.string_cancel),
				getResources().getString(R.string.string_ok));
		callingDialog.show(getFragmentManager().beginTransaction(), "call");
		callingDialog.setButtonClickListener(new CallingDialog.ButtonClickListener() {

			@Override
			public void leftButtonClick() {
				reSetCall();
				MainActivity.isDeviceCall = false;
				if (MainActivity.mutilMediaView != null) {
					KBPClient.getInstance().ClientStreamSpeakerActive(
							callBean.getCallId(), "0", "1");
				}
				callingDialog.dismiss();
			}

			@Override
			public void rightButtonClick() {
				reSetMenueState();
				MainActivity.isDeviceCall = true;
				callingDialog.dismiss();
				// On accept inside MainActivity on the home tab, the Call is posted directly. On
				// another tab, ClickHost switches to home and the Call is queued in
				// homeDispatchTask. From any other activity, MainActivity is started with
				// CLEAR_TOP and the extras, and the Call is queued.
				if (mContext instanceof MainActivity) {
					if (MainActivity.clickType == MainActivity.ClickType.HOME) {
						EventBus.getDefault().post(
								new Call(deviceName));
					} else {
						EventBus.getDefault().post(
								new ClickHost(R.id.rel_home));
						homeDispatchTask.addTask(new Call(
								deviceName));
					}
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("messageType", "1103");
					intent.putExtra("deviceName", deviceName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					homeDispatchTask.addTask(new Call(
							deviceName));
				}
			}
		});
		callingDialog.setCancelable(false);
		callingDialog.setOndisMissListener(new CallingDialog.onDismiss() {

			@Override
			public void ondisMiss() {

			}
		});
	}

	/**
	 * Checks the length on every change. Fewer than 6 or more than 16 characters shows the error
	 * and calls setSate(true); 6 to 16 clears it and calls setSate(false). For example, "abcde"
	 * fails and "abcdef" passes. Each call adds another watcher to the field.
	 */
	public void setEditTextError(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() < 6 || s.toString().length() > 16) {
					editText.setError(getString(R.string.string_erro_psw), null);
					setSate(true);
				} else {
					setSate(false);
					editText.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Same length rule as the previous method, with a message resource supplied by the caller.
	 */
	public void setEditTextError(final EditText editText, final int resId) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() < 6 || s.toString().length() > 16) {
					editText.setError(getString(resId), null);
					setSate(true);
				} else {
					setSate(false);
					editText.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Hook that receives true while the length is out of range and false otherwise.
	 */
	protected void setSate(boolean ishow) {

	}

	/**
	 * Takes the first address whose service code is "mqtt" and connects the KBP client to its
	 * host, with the port passed as a string. If none matches, it connects with an empty host and
	 * port "0". A null list throws.
	 */
	protected static void connMqtt(ArrayList<ServiceAddress> data){
		String mqtt = "";
		int port = 0;
		for (ServiceAddress address : data) {
			if ("mqtt".equals(address.getServiceCode())) {
				mqtt = address.getServiceAddr();
				port = address.getPort();
				break;
			}
		}
		KBPClient.getInstance().ClientCreateConnection(mqtt, port + "");
	}

	protected boolean isNetworkAvailable() {
		return NetTool.isNetworkAvailable(mContext);
	}

	// 点击非编辑框隐藏虚拟键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, hides the keyboard if the focused view is an EditText and the touch
		// lands outside it. The event is always passed to super, so the touch still reaches its
		// target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the event coordinates with the view's window bounds using strict comparisons, so a
	 * touch exactly on an edge counts as outside. For example, with left 100 and width 200, x=150
	 * keeps the keyboard and x=300 hides it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public void hideSoftInput(IBinder token) {
		// A null token, as for a view with no window, is ignored.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Hook supplying this screen's group bean. The default null makes notifyDataChange do nothing.
	 */
	protected UserGroupBean getUserGoupBean() {
		return null;
	}

	@Override
	public void notifyDataChange(UserGroupBean userGroupBean) {
		// Acts only when both beans exist and share a group id. It then copies isMineGroup into
		// this screen's own bean in place.
		UserGroupBean userGroupBean_old = getUserGoupBean();
		if (userGroupBean_old != null && userGroupBean != null
				&& userGroupBean_old.getGroupId().equals( userGroupBean.getGroupId())) {
			refreshData(userGroupBean_old, userGroupBean);
		}
	}

	private void refreshData(UserGroupBean oldBean, UserGroupBean newBean) {
		oldBean.setIsMineGroup(newBean.getIsMineGroup());
	}

	/**
	 * 注册textview,控件文本显示使用strings中的文本
	 * 
	 * @param textView
	 * @param strId
	 */
	public void registerTextStringId(TextView textView, int strId) {
		// onDestroy calls removeTextStringIds with this activity, so these registrations are
		// cleaned up automatically.
		LanguageChangeManager.getInstance(config, dm, mResources)
				.registerTextStringId(textView, strId);
	}

	/**
	 * 注册一个语言切换接口
	 * 
	 * @param languageConfigChange
	 */
	public void registLanguageChange(LanguageConfigChange languageConfigChange) {
		// Nothing in onDestroy removes this registration. Callers pair it with
		// unRegistlanguageChange.
		LanguageChangeManager.getInstance(config, dm, mResources)
				.registerChangeConfig(languageConfigChange);
	}

	public void unRegistlanguageChange(
			LanguageConfigChange languageConfigChange) {
		LanguageChangeManager.getInstance(config, dm, mResources)
				.removeLanguageChangeConfig(languageConfigChange);
	}
	// 对activity的监控事件
	protected ActivityDelegate activityDelegate;

	/**
	 * Lazily creates the delegate for the concrete subclass through UIDelegateFactory. The first
	 * call comes from onCreate, so every lifecycle callback reports through the same instance.
	 */
	protected ActivityDelegate getActivityDelegate() {
		if (activityDelegate == null) {
			activityDelegate = (ActivityDelegate) UIDelegateFactory.getInstance()
					.createDelegate(DelegateProduceFactory.DelegateType.Activity, getClass());
		}
		return activityDelegate;
	}
}
