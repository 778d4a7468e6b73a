/*
 * Drives account sign-up and Facebook sign-in for one screen. Tapping sign up validates the
 * fields, posts REGIST to the UI handler, and that handler calls RegData; RegListener turns the
 * result into REGIST_SUCCESS or REGIST_FAIL, which opens SignInfoActivity or shows an error
 * dialog. Facebook login passes its result through onActivityResult into callbackManager, then
 * fetches the "me" profile, then runs LoginData; LoginListener posts FACEBOOK_LOGIN_SUCCESS (opens
 * MainActivity) or FACEBOOK_LOGIN_FAIL. Both listeners are registered on shared singletons in
 * initEvent and must be removed in onDestroy.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.bean.FacebookBean;
import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.RegData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.RegKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.CheckUtils;
import com.rentara.ikcareapplication.util.TextSpan;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.telrerex.kbplibrary.KBPClient;

import java.util.Arrays;

public class SignUpActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

    private ImageView img_psw_eye;
    private ImageView img_re_psw_eye;
    private Button sign_up;
    private ImageButton login_facebook;
    private EditText edit_password;
    private EditText edit_re_password;
    private EditText edit_email;
    private View line_email;
    private View line_password;
    private View line_re_password;
    private LoginListener loginListener;
    private RegListener regListener;
    private TextView txt_login;
    private String login_string;
    private String login_string_two;

    /**
     * Holds the trimmed email when this screen opens LoginActivity itself; starts empty.
     */
    private String userAccount = "";

    /**
     * Message codes for the UI handler; background listener callbacks post these so that all view
     * changes run in onUIHandleMessage.
     */
    private static final int REGIST_SUCCESS = 100;
    private static final int REGIST_FAIL = 200;
    private static final int REGIST = 300;
    private static final int FACEBOOK_LOGIN_SUCCESS = 400;
    private static final int FACEBOOK_LOGIN_FAIL = 500;
    /**
     * Created again in each onCreate, and onActivityResult forwards to it, so it must exist before
     * the Facebook login dialog returns.
     */
    public static CallbackManager callbackManager;//账户管理器
    /**
     * Stays null if the Graph response had no JSON body; it is then passed to MainActivity as
     * null.
     */
    private FacebookBean facebookBean;
    private LinearLayout lineaPswImageEye;
    private LinearLayout linearePswImageEye;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initEvent, because registerCallback there binds the Facebook callback to
        // this instance.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_sign_up);
        initView();
        initEvent();
    }

    private void initView() {
        lineaPswImageEye = (LinearLayout) findViewById(R.id.lineaPswImageEye);
        linearePswImageEye = (LinearLayout) findViewById(R.id.linearePswImageEye);
        sign_up = (Button) $id(R.id.sign_up);
        login_facebook = (ImageButton) findViewById(R.id.login_facebook);
        edit_email = (EditText) $id(R.id.edit_email);
        edit_password = (EditText) $id(R.id.edit_password);
        edit_re_password = (EditText) $id(R.id.edit_re_password);
        line_email = (View) $id(R.id.line_email);
        line_password = (View) $id(R.id.line_password);
        line_re_password = (View) $id(R.id.line_re_password);
        img_psw_eye = (ImageView) $id(R.id.img_psw_eye);
        img_re_psw_eye = (ImageView) $id(R.id.img_re_psw_eye);
        txt_login = (TextView) $id(R.id.txt_login);

        // Underlines the email field as active at start, the same state setState gives on an email
        // touch.
        line_email.setSelected(true);
        login_string = mResources.getString(R.string.string_login_text);
        login_string_two = mResources.getString(R.string.string_login_text_two);
        SpannableString span_login = new SpannableString(login_string_two);

        // Only "en" and "es" swap the Facebook button art; any other language keeps the layout's
        // own background.
        if (CarehubApplication.getLanguage().equals("en")) {
            login_facebook.setBackgroundResource(R.drawable.sign_up_facebook_selector);
        } else if (CarehubApplication.getLanguage().equals("es")) {
            login_facebook.setBackgroundResource(R.drawable.sign_up_facebook_selector_spa);
        }
        TextSpan textSpan = new TextSpan(login_string_two, this);
        textSpan.setSpanClick(new TextSpan.SpanClick() {
            @Override
            public void onClick(View widget) {
                // EXTRA_TYPE true means LoginActivity launched this screen, so finishing returns
                // to it with the email copied into its static field instead of stacking a new
                // LoginActivity.
                Intent it = getIntent();
                if (it != null && it.getBooleanExtra("EXTRA_TYPE", false)) {
                    LoginActivity.userAccount = edit_email.getText().toString().trim();
                    SignUpActivity.this.finish();
                } else {
                    userAccount = edit_email.getText().toString().trim();
                    Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                    intent.putExtra("EXTRA_TYPE", true);
                    startActivity(intent);
                }
            }
        });
        // The span covers the whole second string, so any tap on that part of the text triggers
        // the click above.
        span_login.setSpan(textSpan, 0, login_string_two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first string stays plain and only the appended part is clickable.
        txt_login.setText(R.string.string_login_text);
        txt_login.append(span_login);

        // Without LinkMovementMethod the TextView does not send taps to the span, and the login
        // link would do nothing.
        txt_login.setMovementMethod(LinkMovementMethod.getInstance());

        setEditTextError(edit_password);
        setEditTextError(edit_re_password);
    }

    @Override
    protected void setSate(boolean ishow) {


        int pasw = edit_password.getText().toString().trim().length();
        int repasw = edit_re_password.getText().toString().trim().length();

        if (pasw < 6 || pasw > 16 || repasw < 6 || repasw > 16) {
            sign_up.setEnabled(false);
            sign_up.setBackgroundResource(R.drawable.disable_shape);

        } else  {

            sign_up.setEnabled(true);
            sign_up.setBackgroundResource(R.drawable.sign_selector);
        }

    }

    private void initEvent() {

        // These listeners stay attached to shared singletons, so they get results for any load
        // started while this activity lives.
        regListener = new RegListener();
        RegData.getInstance().addDataResultListener(regListener);
        loginListener = new LoginListener();
        LoginData.getInstance().addDataResultListener(loginListener);

        sign_up.setOnClickListener(this);
        login_facebook.setOnClickListener(this);
        lineaPswImageEye.setOnClickListener(this);
        linearePswImageEye.setOnClickListener(this);
        edit_email.setOnTouchListener(this);
        edit_password.setOnTouchListener(this);
        edit_re_password.setOnTouchListener(this);
        txt_login.setOnClickListener(this);
        // The callback fires only after onActivityResult passes the login result to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Captured as finals for the async Graph callback, which later uses them as the
                // backend username and password.
                final String userid = loginResult.getAccessToken().getUserId();
                final String token = loginResult.getAccessToken().getToken();

                // 不同的loginresult可以获取不同的账户信息展现在自己的app上，所在的页面可以自行决定接收
                Bundle param = new Bundle();
                param.putString("fields", "id,name,link,email,verified,gender,location");
                // LoginWithFaceBook starts only after this completes, so facebookBean is set
                // (when the profile was returned) before FACEBOOK_LOGIN_SUCCESS opens MainActivity.
                GraphRequest request = new GraphRequest(loginResult.getAccessToken(), "me", param, null, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        Gson gson = new Gson();
                        if (graphResponse.getJSONObject() != null) {
                            facebookBean = gson.fromJson(graphResponse.getJSONObject().toString(), FacebookBean.class);
                        }
                        LoginWithFaceBook(userid, token);
                    }
                });
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Marks the session as a Facebook login, configures KBPClient, then logs in with the Facebook
     * user id as username and the access token as password, and stores that pair through
     * CarehubApplication.
     */
    private void LoginWithFaceBook(String username, String pwd) {
        CarehubApplication.setIsFaceBookLogin(true);
        KBPClient.getInstance().SetKBPConfig("", "", "", "2", "", "", "", "", CarehubApplication.getLanguage(), "20001", "");
        LoginData.getInstance().loadData(username, pwd);
        CarehubApplication.saveUserNamePassword(username, pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     //facebook的请求回调
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearePswImageEye:
                showOrHidePassWord(edit_re_password, img_re_psw_eye);
                break;
            case R.id.lineaPswImageEye:
                showOrHidePassWord(edit_password, img_psw_eye);
                break;
            // The registration request is not made here: it is posted as REGIST and runs in
            // onUIHandleMessage, while the loading dialog stays up until a result message
            // dismisses it.
            case R.id.sign_up:
                if (checkEditeText()) {
                    getUIHandler().send(REGIST);
                    mLoadingDialog.show(R.string.string_loading);
                }
                break;
            case R.id.login_facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
                break;
            default:
                break;
        }
    }

    /**
     * Checks in fixed order and shows only the first failure: invalid email, then mismatch, then
     * length. For example, a bad email with mismatched passwords shows only the email dialog, and
     * "abcde"/"abcde" passes the first two checks but fails length with type 2. No upper length
     * limit is checked here.
     */
    private boolean checkEditeText() {
        String psw = edit_password.getText().toString().trim();
        String re_psw = edit_re_password.getText().toString().trim();
        String email = edit_email.getText().toString().trim();
        if (!CheckUtils.checkEmail(email)) {
            showLoginFailDialog(1);
        } else if (!psw.equals(re_psw)) {
            showLoginFailDialog(0);
        } else if (re_psw.length() < 6 || psw.length() < 6) {
            showLoginFailDialog(2);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Maps a failure code to a message; codes other than 0 to 3 show nothing.
     */
    private void showLoginFailDialog(int type) {
        switch (type) {
            case 0:
                show(R.string.string_password_mismatch, R.string.string_ok);
                break;
            case 1:
                show(R.string.string_correct_email, R.string.string_ok);
                break;
            case 2:
                show(R.string.string_psw_more_than_six, R.string.string_ok);
                break;
            case 3:
                show(R.string.string_regis_erro, R.string.string_ok);
                break;
        }
    }

    /**
     * Needs at least two ids, the message first and the button label second; with fewer it throws
     * ArrayIndexOutOfBoundsException.
     */
    private void show(int... regid) {
        final CommonDialog mispatchcommonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SINGLE, new int[]{regid[0], regid[1]});

        mispatchcommonDialog.show(getFragmentManager().beginTransaction(), "miss");
        // Any button click just closes the dialog; the user stays on this screen to correct input.
        mispatchcommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
            @Override
            public void ClickView(int resid) {
                mispatchcommonDialog.dismiss();
            }
        });
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case REGIST:
                // Reads the fields again at send time rather than keeping the values validated on
                // click.
                String email = edit_email.getText().toString().trim();
                String pwd = edit_password.getText().toString().trim();
                RegData.getInstance().loadData(email, pwd);
                break;
            case REGIST_SUCCESS:
                mLoadingDialog.dismiss();
                Intent intent = new Intent(SignUpActivity.this, SignInfoActivity.class);
                intent.putExtra("account", edit_email.getText().toString().trim());
                // Sends the repeated password, which validation required to equal the first one.
                intent.putExtra("password", edit_re_password.getText().toString().trim());
                startActivity(intent);
                break;
            case REGIST_FAIL:
                RegKBP codeMsg = (RegKBP) msg.obj;
                mLoadingDialog.dismiss();
                // With no response or no head, only the loading dialog closes and no message
                // appears.
                if (codeMsg != null && codeMsg.getHead() != null) {
                    // 11001: account already registered
                    if (codeMsg.getHead().getResultCode() == 11001) {
                        showLoginFailDialog(3);
                    }else {
                        mContext.showErroMesseage(codeMsg);
                    }
                }

                break;
            case FACEBOOK_LOGIN_SUCCESS:
                CarehubApplication.isFaceBookLogin = true;
                Intent intent_facebook = new Intent(SignUpActivity.this, MainActivity.class);
                intent_facebook.putExtra("facebookBean", facebookBean);
                startActivity(intent_facebook);
                finish();
                break;
            case FACEBOOK_LOGIN_FAIL:
                CarehubApplication.setIsFaceBookLogin(false);
                // The message object is the LoginKBP that LoginListener.onFail posted.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.edit_email:
                setState(R.id.edit_email);
                break;
            case R.id.edit_re_password:
                setState(R.id.edit_re_password);
                break;
            case R.id.edit_password:
                setState(R.id.edit_password);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Selects exactly one of the three underline views to match the touched field; unknown ids
     * change nothing.
     */
    private void setState(int resID) {
        switch (resID) {
            case R.id.edit_email:
                line_email.setSelected(true);
                line_password.setSelected(false);
                line_re_password.setSelected(false);
                break;
            case R.id.edit_re_password:
                line_email.setSelected(false);
                line_password.setSelected(false);
                line_re_password.setSelected(true);
                break;
            case R.id.edit_password:
                line_email.setSelected(false);
                line_password.setSelected(true);
                line_re_password.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching from the singletons stops callbacks that would post to this finished activity.
        LoginData.getInstance().removeDataResultListener(loginListener);
        RegData.getInstance().removeDataResultListener(regListener);
    }

    /**
     * Handles only the Facebook login path, because LoginData runs only from LoginWithFaceBook
     * here.
     */
    private class LoginListener extends TelrerexDataResultListener<LoginKBP> {

        @Override
        public void onSuccess(LoginKBP loginKBP) {
            super.onSuccess(loginKBP);
            // Sets the user id only when one is present, but reports success either way.
            if (loginKBP != null && !loginKBP.getUserId().equals("")) {
                // Long.valueOf throws NumberFormatException for non-numeric ids.
                long userid = Long.valueOf(loginKBP.getUserId().trim());
                // Zero-pads to 11 digits; e.g. id "12345" becomes "00000012345".
                String bindUserId = String.format("%011d", userid);
                CarehubApplication.setUserId(bindUserId);
            }
            getUIHandler().send(FACEBOOK_LOGIN_SUCCESS);
        }

        @Override
        public void onFail(LoginKBP loginKBP) {
            super.onFail(loginKBP);
            getUIHandler().send(FACEBOOK_LOGIN_FAIL, loginKBP);
        }
    }

    /**
     * Passes the registration response on as the message object, so REGIST_FAIL can read its
     * result code.
     */
    private class RegListener extends TelrerexDataResultListener<RegKBP> {

        @Override
        public void onSuccess(RegKBP regKBP) {
            super.onSuccess(regKBP);
            getUIHandler().send(REGIST_SUCCESS, regKBP);
        }

        @Override
        public void onFail(RegKBP pojo) {
            super.onFail(pojo);
            getUIHandler().send(REGIST_FAIL, pojo);
        }
    }


}
