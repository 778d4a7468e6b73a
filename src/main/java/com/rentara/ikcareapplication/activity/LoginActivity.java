/*
 * Handles email and password sign-in. The login button validates the fields, configures KBPClient
 * with the current language, and asks LoginData to load a result for the space-stripped email and
 * trimmed password. Replies come through a LoginListener that is registered with LoginData only
 * between onResume and onStop. On success, it saves the credentials and padded user id, starts the
 * group-list load and posts LOGIN_SUCCESS, which opens MainActivity and finishes this screen.
 * Failure posts LOGIN_FAIL, which shows the returned error and reveals the password.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.CheckUtils;
import com.rentara.ikcareapplication.util.TextSpan;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.telrerex.kbplibrary.KBPClient;

public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{


    /**
     * Boolean extra: when true on this screen's intent, the sign-up link finishes this screen
     * instead of opening SignUpActivity; it is set to true on the intent that opens
     * SignUpActivity.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Any non-empty string value makes onCreate post MSG_LOGIN_OUT, which refills the email field
     * from the saved user name.
     */
    public static final String EXTRA_LOGIN_OUT = "EXTRA_LOGIN_OUT";
    private static final int LOGIN_SUCCESS = 300;
    private static final int LOGIN_FAIL = 400;
    private static final int MSG_LOGIN_OUT = 200;

    private static String TAG = "LoginActivityLog";
    private EditText edit_email;
    private EditText edit_password;
    private ImageView img_psw_eye;
    private Button btn_login;
    private View line_email;
    private View line_password;
    /**
     * Set only by dialog code 2; once true, closing any later dialog also reveals the password.
     */
    private boolean isWrongPsw = false;
    private TextView tv_sign_up;
    /**
     * True between onResume and onStop; onSuccess does nothing while it is false.
     */
    private boolean isCurentPage = false;
    private boolean isLoginPending = false; // this page's login waits for its reply
    private String signUp_one = "";
    private String signUp_two = "";
    private TextView txt_reset;
    private LinearLayout lineaImageEye;
    private LoginListener loginListener;

    /**
     * Static across instances; onResume copies a non-empty value into the email field, and
     * onDestroy resets it to empty.
     */
    public static String userAccount = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();


        mIntent=getIntent();

        if(mIntent!=null&&!TextUtils.isEmpty(mIntent.getStringExtra(EXTRA_LOGIN_OUT))){
            getUIHandler().send(MSG_LOGIN_OUT);
        }

    }

    private void initView() {

        lineaImageEye= (LinearLayout) findViewById(R.id.lineaImageEye);
        btn_login = $id(R.id.btn_login);
        line_email = $id(R.id.line_email);
        line_password = $id(R.id.line_password);
        img_psw_eye = $id(R.id.img_psw_eye);
        edit_password = $id(R.id.edit_password);
        edit_email = $id(R.id.edit_email);
        tv_sign_up = $id(R.id.tv_sign_up);
        txt_reset = $id(R.id.txt_reset);

        line_email.setSelected(true);

        if (!TextUtils.isEmpty(CarehubApplication.getUserName())) {
            edit_email.setText(CarehubApplication.getUserName());
            // With a saved user name already filled in, focus moves to the password field.
            edit_password.requestFocus();
        }
        if (!TextUtils.isEmpty(CarehubApplication.getPassword())) {
            edit_password.setText(CarehubApplication.getPassword());
        }

        signUp_one=mResources.getString(R.string.string_new_user_one);
        signUp_two=mResources.getString(R.string.string_new_user_two);

        final SpannableString signUp=new SpannableString(signUp_two);

        TextSpan tit=new TextSpan(signUp_two, this);
        tit.setSpanClick(new TextSpan.SpanClick() {
            @Override
            public void onClick(View widget) {

                Intent  arg=getIntent();
                // Finishing returns to whatever started this screen, rather than stacking another
                // sign-up page on top of it.
                if(arg!=null&&arg.getBooleanExtra(EXTRA_TYPE,false)){
                    finish();
                }else{
                    Intent intent=new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra(EXTRA_TYPE,true);
                    startActivity(intent);
                }

            }
        });

        signUp.setSpan(tit,0,signUp_two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv_sign_up.setText(signUp_one);
        tv_sign_up.append(signUp);
        tv_sign_up.setMovementMethod(LinkMovementMethod.getInstance());


        if(CarehubApplication.getUserName()!=null&&!CarehubApplication.getUserName().equals(""))
            edit_email.setText(CarehubApplication.getUserName());

        setEditTextError(edit_password);

    }

    @Override
    protected void setSate(boolean ishow) {
        if(ishow){
            btn_login.setBackgroundResource((R.drawable.disable_shape));
            btn_login.setEnabled(false);
        }else {
            btn_login.setEnabled(true);
            btn_login.setBackgroundResource(R.drawable.sign_selector);
        }
    }

    private void initEvent() {
        lineaImageEye.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        edit_password.setOnTouchListener(this);
        edit_email.setOnTouchListener(this);
        tv_sign_up.setOnClickListener(this);
        txt_reset.setOnClickListener(this);

        //监听 网络登录回调
        loginListener = new LoginListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineaImageEye:
                showOrHidePassWord(edit_password,img_psw_eye);
                break;

            case R.id.btn_login:

                // check shows its own dialog for the first problem it finds, so the click just
                // stops here.
                if (!check())
                    return;

                mLoadingDialog.show(R.string.string_login);

                // The client is configured right before every login attempt so that it carries the
                // language currently set in CarehubApplication.
                KBPClient.getInstance().SetKBPConfig("", "", "", "2", "", "", "",
                        "", CarehubApplication.getLanguage(), "10000", "");

                startLogin();

                break;

            case R.id.txt_reset:
                startActivity(new Intent(this,ResetPswActivity.class));
                break;

        }
    }




    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_email:
                line_email.setSelected(true);
                line_password.setSelected(false);
                break;
            case R.id.edit_password:
                line_email.setSelected(false);
                line_password.setSelected(true);

                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor; this listener only moves the underline highlight.
        return false;
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){

            case LOGIN_SUCCESS:
                // Clearing the pending flag stops onResume from replaying this result.
                isLoginPending = false;
                mLoadingDialog.dismiss();
                startActivity(new Intent(this, MainActivity.class));

                CarehubApplication.getServer_list().delete();

                // Finishing keeps Back in MainActivity from returning to the login screen.
                finish();

                break;

            case LOGIN_FAIL:

                Log.i(TAG,"----------LOGIN_FAIL-------------->" + ((SuperKBP) msg.obj).getMyResCode());
                CarehubApplication.setIsFaceBookLogin(false);
                isLoginPending = false;
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                // HideReturnsTransformationMethod shows the password as plain text so the user can
                // see what was typed, and the eye icon is selected to match.
                edit_password.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                img_psw_eye.setSelected(true);
                break;

            case MSG_LOGIN_OUT:

                edit_email.setText(CarehubApplication.getUserName());

                break;


        }
    }

    private boolean check() {
        boolean ok = false;

        String email_e = edit_email.getText().toString().trim();
        String psw = edit_password.getText().toString().trim();

        String email=email_e.replace(" ","");

        if (TextUtils.isEmpty(email)) {
            showLoginFailDialog(3);
        } else if (!CheckUtils.checkEmail(email)) {
            showLoginFailDialog(1);
        } else if (TextUtils.isEmpty(psw)) {
            showLoginFailDialog(0);
        } else
            ok = true;
        return ok;

    }

    /**
     * Maps a code to a message string with an OK button; a code outside 0 to 4 shows nothing.
     */
    private void showLoginFailDialog(int i) {

        switch (i) {
            case 0:
                show(R.string.string_empty_psw,R.string.string_ok);

                break;
            case 1:
                show(R.string.string_correct_email, R.string.string_ok);

                break;
            case 2:
                isWrongPsw = true;

                show(R.string.string_psw_wrong, R.string.string_ok);

                break;
            case 3:
                show(R.string.string_email, R.string.string_ok);

                break;
            case 4:
                show(R.string.string_no_net, R.string.string_ok);

                break;
        }

    }

    /**
     * Only the first two arguments are used, message resource then button resource; fewer than two
     * throws ArrayIndexOutOfBoundsException.
     */
    private void show(int ...param) {
        CommonDialog mispatchcommonDialog = CommonDialog.getInstance(CommonDialog.DialogType
                .SINGLE, new int[]{param[0], param[1]});

        mispatchcommonDialog.show(getFragmentManager().beginTransaction(), "miss");

        mispatchcommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
            @Override
            public void ClickView(int resid) {

                if(isWrongPsw){
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    img_psw_eye.setSelected(true);
                }

                mispatchcommonDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        userAccount="";

    }

    private void startLogin() {
        String psw = edit_password.getText().toString().trim();

        String email=edit_email.getText().toString().trim();
        String email_n=email.replace(" ","");

        // The flag is set before the request so that a reply arriving while the page is stopped is
        // still taken in onResume.
        isLoginPending = true;
        LoginData.getInstance().loadData(email_n,psw);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isCurentPage = true;

        if(userAccount!=null&&!userAccount.equals("")){
            edit_email.setText(userAccount);
        }

        // The listener is registered here and removed in onStop. isCurentPage follows the same
        // window, so results arriving while hidden are ignored; the reply to this page's own login
        // that came meanwhile is taken now.
        LoginData.getInstance().addDataResultListener(loginListener);
        if (isLoginPending && !LoginData.getInstance().isLoadData()) {
            loginListener.loadResult(LoginData.getInstance().getResult());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The listener is unregistered here, so results that arrive while stopped are left in
        // LoginData for onResume to pick up.
        isCurentPage = false;

        LoginData.getInstance().removeDataResultListener(loginListener);

    }

    //登录
    private class LoginListener extends TelrerexDataResultListener<LoginKBP> {

        @Override
        public void onSuccess(LoginKBP loginKBP) {
            super.onSuccess(loginKBP);
            String userId;


            if (isCurentPage) {

                String email=edit_email.getText().toString().trim();
                String email_n=email.replace(" ","");

                // Saves the same normalized email and trimmed password that were sent with the
                // request.
                CarehubApplication.saveUserNamePassword(email_n, edit_password.getText().toString().trim());

                if (loginKBP != null && !loginKBP.getUserId().equals("")) {
                    // The user id is zero-padded to 11 digits, for example "12345" becomes
                    // "00000012345". A non-numeric id makes Long.valueOf throw
                    // NumberFormatException.
                    userId=String.format("%011d",Long.valueOf(loginKBP.getUserId().trim()));

                    CarehubApplication.setUserId(userId);

                }

                CarehubApplication.setIsFaceBookLogin(false);

                //拉分组
                GetGrpListData.getInstance().loadData();

                // Navigation happens in the handler, on the UI thread.
                getUIHandler().send(LOGIN_SUCCESS);

            }

        }

        @Override
        public void onFail(LoginKBP loginKBP) {
            super.onFail(loginKBP);
            Log.i(TAG, "----------onFail-------------->");
            // Unlike onSuccess, this is posted without checking isCurentPage; the result object
            // travels in msg.obj for the error dialog and the response-code log.
            getUIHandler().send(LOGIN_FAIL,loginKBP);

        }
    }



}
