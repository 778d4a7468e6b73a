/*
 * Collects a new user's sex, age and location on a sign-up screen, then logs in with the account
 * and password from the launching intent and submits them as a profile update. Clicks on the sex
 * and location rows store choices in one GetUserProfileKBP kept for the screen's life, and typing
 * an age enables save once any row has been clicked. Save starts a login, and the login listener
 * posts its result to the UI handler. That handler's success branch stores the padded user id and
 * calls modeUserProfile, whose own listener posts again to open MainActivity or show the error.
 * Both listeners are registered in initEvent and removed in onDestroy.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.ModUserProfileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.ModUserProfileKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.DateUtil;
import com.telrerex.kbplibrary.KBPClient;

public class SignInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes carried by getUIHandler into onUIHandleMessage, so every listener result is
	 * applied there rather than inside the callback.
	 */
	private static final int MSG_CHANGE = 100;// 刷新btn_save
	private static final int MSG_MODE_USER_PROFILE_FAIL = 200;// 修改信息失败
	private static final int MSG_MODE_USER_SUCCESS = 300;// 修改信息成功
	private static final int MSG_LOGIN_SUCCESS = 400;// 登录成功
	private static final int MSG_LOGIN_FAIL = 500;// 登陆失败
	private static final int MSG_FAIL = 600;// 登陆出错
	private LinearLayout linea_female, linea_male;
	/**
	 * Index 0 is the male view and index 1 the female one, matching the sex codes "0" and "1" set
	 * by sexSetProfile.
	 */
	private View[] view = null;
	private View[] textView = null;
	private TextView location;
	private EditText inputAge;
	private ImageView img_male, img_female;
	private TextView tvMale, tvFemale;
	private GetUserProfileKBP userProfile;
	/**
	 * Set by every click in onClick, including save and location, and checked by the age
	 * TextWatcher before it requests MSG_CHANGE.
	 */
	private boolean hasChangeInfo = false;
	private LoginListener loginListener;
	private Button btn_save;
	private TextView tvAge;
	private ModUserProfile modUserProfile;
	private LinearLayout locatingLayout;
	private LinearLayout LieaInputAge;
	private boolean isAgeInput = false;
	private String account = "";
	private String password = "";
	/**
	 * Request code for LocatingActivity; onActivityResult reacts only to this code.
	 */
	private static final int MSG_REQUEST_CODE = 0xBC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_info);
		super.setToolbarTitle(mResources.getString(R.string.string_sign));
		userProfile = new GetUserProfileKBP();
		// getStringExtra returns null when an extra is absent, and these values go straight to the
		// login request and to saveUserNamePassword.
		mIntent = this.getIntent();
		if (mIntent != null) {
			account = mIntent.getStringExtra("account");
			password = mIntent.getStringExtra("password");
		}
		initView();
		initEvent();
	}

	/**
	 * Shows the first two entries of CarehubApplication.listcity joined with no separator; while
	 * the list is empty, a background thread re-checks it every 3000 ms.
	 */
	private void initLocation() {
		if (CarehubApplication.listcity.size() > 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					location.setText(CarehubApplication.listcity.get(0)+CarehubApplication.listcity.get(1));
				}
			});
		} else {
			new Thread(new Runnable() {
				public void run() {
					while (CarehubApplication.listcity.size() == 0) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						initLocation();
					}
				}
			}).start();
		}
	}

	private void initView() {
		tvMale = $id(R.id.tvMale);
		tvFemale = $id(R.id.tvFemale);
		locatingLayout = (LinearLayout) findViewById(R.id.locatingLayout);
		linea_female = $id(R.id.linea_female);
		linea_male = $id(R.id.linea_male);
		img_male = $id(R.id.img_male);
		img_female = $id(R.id.img_female);
		btn_save = $id(R.id.btn_save);
		location = $id(R.id.location);
		LieaInputAge = $id(R.id.LieaInputAge);
		inputAge = $id(R.id.inputAge);
		tvAge = $id(R.id.tvAge);
		// Save stays disabled until MSG_CHANGE arrives, so it needs both an age and at least one
		// earlier click.
		btn_save.setEnabled(false);
		view = new View[] { img_male, img_female };
		textView = new View[] { tvMale, tvFemale };
	}

	private void initEvent() {
		inputAge.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the age disables save again. A non-empty age only asks for enabling if
				// a row was already clicked, so typing first and clicking afterwards leaves save
				// disabled until the age text changes again.
				if (s.length() <= 0) {
					isAgeInput = false;
					btn_save.setEnabled(false);
				} else {
					isAgeInput = true;
					if (hasChangeInfo)
						getUIHandler().send(MSG_CHANGE);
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
		modUserProfile = new ModUserProfile();
		loginListener = new LoginListener();
		// Registered before any click can start a request, so the login and profile results reach
		// this screen; onDestroy removes both.
		ModUserProfileData.getInstance().addDataResultListener(modUserProfile);
		LoginData.getInstance().addDataResultListener(loginListener);
		linea_female.setOnClickListener(this);
		linea_male.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		locatingLayout.setOnClickListener(this);
		LieaInputAge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		hasChangeInfo = true;
		switch (v.getId()) {
		case R.id.linea_male:
			// Male is stored as sex code "0" on the shared profile object.
			sexSetProfile(0);
			MutiSingleToggle(view, img_male);
			MutiSingleToggle(textView, tvMale);
			break;
		case R.id.linea_female:
			MutiSingleToggle(view, img_female);
			MutiSingleToggle(textView, tvFemale);
			sexSetProfile(1);
			break;
		case R.id.btn_save:
			mLoadingDialog.show(R.string.string_loading);
			// The KBP client is configured again, with the current app language, just before each
			// login request.
			KBPClient.getInstance()
					.SetKBPConfig("", "", "", "2", "", "", "", "",
							CarehubApplication.getLanguage(), "10000", "");
			// Only the login runs here; the profile update is sent later from MSG_LOGIN_SUCCESS,
			// after the user id has been stored.
			LoginData.getInstance().loadData(account, password);
			break;
		case R.id.locatingLayout:
			ApplicationUtils.getInstance().startActivityForReult(this,
					LocatingActivity.class, MSG_REQUEST_CODE);
			break;
		case R.id.LieaInputAge:
			// Swaps the read-only age label for the editable field and focuses it.
			inputAge.setVisibility(View.VISIBLE);
			tvAge.setVisibility(View.GONE);
			inputAge.requestFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onUIHandleMessage(Message msg) {
		super.onUIHandleMessage(msg);
		switch (msg.what) {
		case MSG_CHANGE:
			// Once enabled, save is turned off again only by the TextWatcher when the age becomes
			// empty.
			btn_save.setEnabled(true);
			btn_save.setBackgroundResource(R.drawable.sign_selector);
			break;
		case MSG_MODE_USER_PROFILE_FAIL:
			mLoadingDialog.dismiss();
			mContext.showErroMesseage((SuperKBP) msg.obj);
			break;
		case MSG_MODE_USER_SUCCESS:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			CarehubApplication.getServer_list().delete();
			mLoadingDialog.dismiss();
			break;
		case MSG_LOGIN_SUCCESS:
			LoginKBP loginKBP = (LoginKBP) msg.obj;
			// With no user id the stored id is left as it was, but the profile update still runs.
			if (null != loginKBP && !loginKBP.getUserId().equals("")) {
				// Pads the numeric user id with leading zeros to 11 digits, so "12345" becomes
				// "00000012345". The id must parse as a long after trimming.
				String mUserId = String.format("%011d",
						Long.valueOf(loginKBP.getUserId().trim()));// 格式化userid，不够11位的放0
				CarehubApplication.setUserId(mUserId);
			}
			modeUserProfile();
			break;
		case MSG_LOGIN_FAIL:
			mContext.showErroMesseage((SuperKBP) msg.obj);
			// Shows the error at once, then after 1000 ms MSG_FAIL opens LoginActivity and
			// finishes this screen.
			getUIHandler().send(MSG_FAIL, 1000);
			break;
		case MSG_FAIL:
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
			mContext.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * On success, saves the credentials, clears the Facebook-login flag and forwards the LoginKBP;
	 * on failure, forwards it to the error branch.
	 */
	private class LoginListener extends TelrerexDataResultListener<LoginKBP> {
		@Override
		public void onSuccess(LoginKBP loginKBP) {
			super.onSuccess(loginKBP);
			CarehubApplication.saveUserNamePassword(account, password);
			CarehubApplication.setIsFaceBookLogin(false);
			getUIHandler().send(MSG_LOGIN_SUCCESS, loginKBP);

		}

		@Override
		public void onFail(LoginKBP loginKBP) {
			super.onFail(loginKBP);

			getUIHandler().send(MSG_LOGIN_FAIL, loginKBP);
		}
	}

	private class ModUserProfile extends
			TelrerexDataResultListener<ModUserProfileKBP> {

		@Override
		public void onSuccess(ModUserProfileKBP e) {
			super.onSuccess(e);
			getUIHandler().send(MSG_MODE_USER_SUCCESS, e);
		}

		@Override
		public void onFail(ModUserProfileKBP e) {
			super.onFail(e);
			getUIHandler().send(MSG_MODE_USER_PROFILE_FAIL, e);
		}
	}

	/**
	 * Any id other than 0 or 1 leaves the stored sex unchanged.
	 */
	private void sexSetProfile(int id) {
		if (id == 0) {
			userProfile.setSex("0");
		}
		if (id == 1) {
			userProfile.setSex("1");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ModUserProfileData.getInstance().removeDataResultListener(
				modUserProfile);
		// The listener is removed before ModUserProfileData is closed.
		ModUserProfileData.getInstance().close();
		LoginData.getInstance().removeDataResultListener(loginListener);
	}

	/**
	 * Turns the typed age into a birthday through DateUtil.birthdayByAge and sends it along with
	 * the sex and other fields held in userProfile. Without a network it only dismisses the
	 * loading dialog and reports no connection. Integer.parseInt requires the trimmed age text to
	 * be a whole number.
	 */
	private void modeUserProfile() {
		if (!isNetworkAvailable() || userProfile == null) {
			mLoadingDialog.dismiss();
			mContext.showErroMesseage(R.string.string_no_net);
			return;
		}
		String s_birthday = inputAge.getText().toString().trim();
		userProfile.getNickName();
		String sex = userProfile.getSex();
		String birthday = DateUtil.birthdayByAge(Integer.parseInt(s_birthday));// 设置当前的生日
		String email = userProfile.getEmail();
		String height = userProfile.getHeight();
		String blood = userProfile.getBlood();
		String address = userProfile.getAddress();
		String phone = userProfile.getPhone();
		String userImage = userProfile.getUserImage();
		String signature = userProfile.getSignature();
		// Address holds whatever LocatingActivity returned; sex comes from the row clicks.
		ModUserProfileData.getInstance().loadData("", email, sex, birthday,
				email, height, blood, address, phone, userImage, signature);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MSG_REQUEST_CODE:
			// A result of 20000 carries the chosen address. It is stored on userProfile so the
			// later update includes it, it is shown in place of the located city, and listcity is
			// cleared.
			if (resultCode == 20000) {
				String add = data.getStringExtra("address");
				userProfile.setAddress(add);
				CarehubApplication.listcity.clear();
				location.setText(add);
			}
			break;
		default:
			break;
		}

	}
}
