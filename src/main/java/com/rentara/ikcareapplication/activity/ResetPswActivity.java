/*
 * Runs the forgot-password flow: the user enters an email and requests a check code, then fills in
 * the code and a new password twice, and after a successful reset is logged in and sent to
 * MainActivity. The code request, reset and login go through the GetCheckCodeData,
 * ResetPasswordData and LoginData singletons. Their listener inner classes turn each result into a
 * message code on the UI handler, and onUIHandleMessage acts on it. Listeners are registered in
 * initEvent and removed in onDestroy, so the same three listener objects must live in fields for
 * the whole activity lifetime.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.data.listener.GetCheckCodeData;
import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.ResetPasswordData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetCheckCodeKBP;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.ResetPasswordKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.TextSpan;
import com.rentara.ikcareapplication.view.CommonDialog;

/**
 * 重设密码
 *
 */

public class ResetPswActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Success dialog created on MSG_CODE_SUCCESS; MSG_DISMISS dismisses it, so that message is
     * only meaningful after a code has arrived.
     */
    private CommonDialog commonDialog;
    /**
     * Message codes posted by the listener classes through getUIHandler and dispatched in
     * onUIHandleMessage; each value must stay distinct within this activity.
     */
    private static final int MSG_CODE_SUCCESS = 100;
    private static final int MSG_CODE_ERROR = 200;
    private static final int MSG_FORGET_RESET_SUCCESS = 300;
    private static final int MSG_FORGET_RESET_FAIL = 400;
    private static final int MSG_DISMISS = 500;
    private static final int LOGIN_SUCCESS = 600;
    private static final int LOGIN_FAIL = 700;

    private TextView tvHelp;

    /**
     * Tap areas around the eye icons; onClick maps each to showOrHidePassWord on its own password
     * field.
     */
    private LinearLayout lineaPswImageEye;
    private LinearLayout linearePswImageEye;
    private ImageView img_psw_eye;
    private ImageView img_re_psw_eye;

    /**
     * Shown while the text in edit_security differs from the code the server returned, hidden on
     * an exact match.
     */
    private ImageView img_check_code;

    //获取验证码界面
    private EditText edit_email;
    private View line_email;
    private Button btn_get_code;

    //修改界面
    private View reset_password;
    /**
     * linea_getcode holds the email and request-code panel; reset_password holds the reset form.
     * MSG_DISMISS hides the first and shows the second.
     */
    private LinearLayout linea_getcode;
    private EditText edit_email_re;
    private View line_email_re;
    private EditText edit_security;
    private View line_security;
    private EditText edit_password;
    private View line_password;
    private EditText edit_re_password;
    private View line_re_password;

    private Button btn_login;

    /**
     * Kept as fields so onDestroy can remove exactly the instances that initEvent added to the
     * shared data singletons.
     */
    private CheckCode checkCode;
    private ResetPasswordListener resetPasswordListener;
    private LoginListener loginListener;
    /**
     * Code returned by the check-code request, compared live against edit_security; null until the
     * first code arrives.
     */
    private String s_checkCode;

    /**
     * Address the last code was requested for, set only when the request is actually sent; copied
     * into edit_email_re once the code arrives.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initEvent must follow
        // initView because it attaches listeners to those views.
        setContentView(R.layout.activity_reset_psw);
        setToolbarTitle(R.string.string_reset_password);
        initView();
        initEvent();
    }

    private void initView() {
        tvHelp = (TextView) findViewById(R.id.tvHelp);
        lineaPswImageEye = (LinearLayout) findViewById(R.id.lineaPswImageEye);
        linearePswImageEye = (LinearLayout) findViewById(R.id.linearePswImageEye);
        img_check_code = (ImageView) findViewById(R.id.img_check_code);
        //获取验证码界面
        edit_email = $id(R.id.edit_email);
        line_email = $id(R.id.line_email);
        btn_get_code = $id(R.id.btn_get_code);
        reset_password = $id(R.id.reset_password);
        linea_getcode = $id(R.id.linea_getcode);

        edit_email_re = $id(R.id.edit_email_re);
        edit_security = $id(R.id.edit_security);
        edit_password = $id(R.id.edit_password);
        edit_re_password = $id(R.id.edit_re_password);
        line_email_re = $id(R.id.line_email_re);
        line_security = $id(R.id.line_security);
        line_password = $id(R.id.line_password);
        line_re_password = $id(R.id.line_re_password);

        img_psw_eye = $id(R.id.img_psw_eye);
        img_re_psw_eye = $id(R.id.img_re_psw_eye);

        btn_login = $id(R.id.btn_login);
        // Help text is built as help_one in plain text followed by help_two wrapped in a TextSpan.
        String help_one=mResources.getString(R.string.string_help_one);
        String help_two=mResources.getString(R.string.string_help_two);

        SpannableString span_help=new SpannableString(help_two);
        TextSpan textSpan=new TextSpan(help_two,this);
        textSpan.setSpanClick(new TextSpan.SpanClick() {
            @Override
            public void onClick(View widget) {

            }
        });
        // The span covers all of help_two; SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over
        // text inserted at either edge.
        span_help.setSpan(textSpan, 0, help_two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelp.setText(help_one);
        tvHelp.append(span_help);
        // LinkMovementMethod is what lets a TextView pass taps on to clickable spans in its text.
        tvHelp.setMovementMethod(LinkMovementMethod.getInstance());

        setEditTextError(edit_password);//password式样

        setEditTextError(edit_re_password);//密码式样

    }

    @Override
    protected void setSate(boolean ishow) {//密码长度合规时启用按钮
        int pasw = edit_password.getText().toString().trim().length();
        int repasw = edit_re_password.getText().toString().trim().length();

        if (pasw >= 6 && pasw <= 16 && repasw >= 6 && repasw <= 16) {
            btn_login.setEnabled(true);
            btn_login.setBackgroundResource(R.drawable.sign_selector);
        } else {
            btn_login.setEnabled(false);
            btn_login.setBackgroundResource(R.drawable.disable_shape);
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_CODE_SUCCESS:
                // msg.obj is the GetCheckCodeKBP that CheckCode.onSuccess posted.
                GetCheckCodeKBP kbp = (GetCheckCodeKBP) msg.obj;
                s_checkCode = kbp.getCheckCode();
                mLoadingDialog.dismiss();
                // The address the code was sent to is filled in and locked, so the reset request
                // uses that same address.
                edit_email_re.setText(email);
                edit_email_re.setEnabled(false);
                commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1, R.mipmap.ch_big_successful_icon, R.string.string_code_send});
                commonDialog.show(getFragmentManager().beginTransaction(), "success");
                // Queues MSG_DISMISS, which closes the success dialog and swaps the request panel
                // for the reset form.
                getUIHandler().send(MSG_DISMISS, 500);
                break;
            case MSG_CODE_ERROR:
                showFailDialog();
                mLoadingDialog.dismiss();
                break;
            case MSG_FORGET_RESET_SUCCESS://忘记密码重置成功 直接登录 进入首页
                // Logs straight in with the trimmed email and the new password. The loading dialog
                // from the reset stays open until LOGIN_SUCCESS or LOGIN_FAIL dismisses it.
                LoginData.getInstance().loadData(edit_email_re.getText().toString().trim(), edit_password.getText().toString().trim(), "2000");
                break;
            case MSG_FORGET_RESET_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DISMISS:
                commonDialog.dismiss();
                reset_password.setVisibility(View.VISIBLE);
                linea_getcode.setVisibility(View.GONE);
                break;
            case LOGIN_SUCCESS:
                mLoadingDialog.dismiss();
                // Finishing here removes the reset screen from the back stack once MainActivity
                // opens.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case LOGIN_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    private void initEvent() {
        lineaPswImageEye.setOnClickListener(this);
        linearePswImageEye.setOnClickListener(this);
        // Runs on every edit and compares the whole, untrimmed field text to s_checkCode with
        // case-sensitive equals.
        edit_security.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text.equals(s_checkCode)) {
                    img_check_code.setVisibility(View.GONE);
                } else {
                    img_check_code.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkCode = new CheckCode();
        resetPasswordListener = new ResetPasswordListener();
        loginListener = new LoginListener();
        // Registration with the shared singletons; each must be paired with the removal in
        // onDestroy.
        ResetPasswordData.getInstance().addDataResultListener(resetPasswordListener);
        GetCheckCodeData.getInstance().addDataResultListener(checkCode);
        LoginData.getInstance().addDataResultListener(loginListener);
        btn_get_code.setOnClickListener(this);
        // Edit texts and underline views are paired by index, so both arrays must keep the same
        // length and order.
        setLineState(new EditText[]{edit_email, edit_email_re, edit_security, edit_password, edit_re_password}, new View[]{line_email, line_email_re, line_security, line_password, line_re_password});
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearePswImageEye:
                showOrHidePassWord(edit_re_password, img_re_psw_eye);
                break;
            case R.id.btn_login:
                String m_user = edit_email_re.getText().toString().trim();
                String psw = edit_password.getText().toString().trim();
                String code = edit_security.getText().toString().trim();
                String re_psw = edit_re_password.getText().toString().trim();
                // The mismatch dialog appears only when both passwords are non-empty and differ,
                // e.g. "abc123" vs "abc124" stops here; if either is empty the request goes ahead.
                if (!re_psw.equals("") && !psw.equals("") && !re_psw.equals(psw)) {
                    showFail();
                    return;
                }
                // Sends the trimmed email, new password and code; the result comes back through
                // ResetPasswordListener.
                ResetPasswordData.getInstance().loadData(m_user, psw, code);
                mLoadingDialog.show(R.string.string_loading);
                break;
            case R.id.btn_get_code:
                final String user = edit_email.getText().toString().trim();
                // An empty email opens a non-cancelable prompt whose button only dismisses it;
                // otherwise the code request is sent.
                if (TextUtils.isEmpty(edit_email.getText().toString().trim())) {
                    // 提示一下
                    final CommonDialog mispatchcommonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SINGLE, new int[]{R.string.string_correct_email, R.string.string_ok});
                    mispatchcommonDialog.setCancelable(false);
                    mispatchcommonDialog.show(getFragmentManager().beginTransaction(), "miss");
                    mispatchcommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                        @Override
                        public void ClickView(int resid) {
                            mispatchcommonDialog.dismiss();
                        }
                    });
                } else {//发送请求 获取验证码
                    mLoadingDialog.show(R.string.string_loading);
                    GetCheckCodeData.getInstance().loadData(user);
                    email = user;
                }
                break;
            case R.id.lineaPswImageEye:
                showOrHidePassWord(edit_password, img_psw_eye);
                break;

        }
    }

    /**
     * Shows the password-mismatch dialog; its button only dismisses it.
     */
    private void showFail() {
        final CommonDialog mispatchcommonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SINGLE, new int[]{R.string.string_password_mismatch, R.string.string_ok});
        mispatchcommonDialog.show(getFragmentManager().beginTransaction(), "miss");
        mispatchcommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
            @Override
            public void ClickView(int resid) {
                mispatchcommonDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener added in initEvent is removed here; ResetPasswordData is also closed.
        GetCheckCodeData.getInstance().removeDataResultListener(checkCode);
        ResetPasswordData.getInstance().removeDataResultListener(resetPasswordListener);
        ResetPasswordData.getInstance().close();
        LoginData.getInstance().removeDataResultListener(loginListener);
    }

    //获取验证码
    private class CheckCode extends TelrerexDataResultListener<GetCheckCodeKBP> {
        /**
         * CheckCode relays the check-code result to the UI handler as MSG_CODE_SUCCESS or
         * MSG_CODE_ERROR, passing the KBP as the payload.
         */
        @Override
        public void onSuccess(GetCheckCodeKBP data) {
            super.onSuccess(data);
            getUIHandler().send(MSG_CODE_SUCCESS, data);
        }

        @Override
        public void onFail(GetCheckCodeKBP data) {
            super.onFail(data);
            getUIHandler().send(MSG_CODE_ERROR, data);
        }
    }

    //忘记密码 重置 返回
    private class ResetPasswordListener extends TelrerexDataResultListener<ResetPasswordKBP> {
        /**
         * Relays the reset result; on failure the KBP travels as msg.obj so showErroMesseage can
         * read it.
         */
        @Override
        public void onSuccess(ResetPasswordKBP data) {
            super.onSuccess(data);
            getUIHandler().send(MSG_FORGET_RESET_SUCCESS, data);
        }

        @Override
        public void onFail(ResetPasswordKBP data) {
            super.onFail(data);
            getUIHandler().send(MSG_FORGET_RESET_FAIL, data);
        }
    }

    @Override
    protected void onLeftMenuClick(View view) {
        // The toolbar's left button closes the screen.
        mContext.finish();
    }

    /**
     * Handles the automatic login after a reset: it stores credentials and the user id, then posts
     * LOGIN_SUCCESS or LOGIN_FAIL.
     */
    private class LoginListener extends TelrerexDataResultListener<LoginKBP> {
        @Override
        public void onSuccess(LoginKBP data) {
            super.onSuccess(data);
            // Saves the same trimmed email and password that were used for the login request.
            CarehubApplication.saveUserNamePassword(edit_email_re.getText().toString().trim(), edit_password.getText().toString().trim());
            CarehubApplication.getServer_list().delete();
            //保存全局性信息
            if (data != null && !data.getUserId().equals("")) {
                // Zero-pads the id to 11 digits, e.g. "12345" becomes "00000012345"; longer ids
                // print in full, and a non-numeric id makes Long.valueOf throw
                // NumberFormatException.
                String userId = String.format("%011d", Long.valueOf(data.getUserId().trim()));
                Log.d("testtest", userId);
                CarehubApplication.setUserId(userId);
            }
            //进主页
            getUIHandler().send(LOGIN_SUCCESS);
        }

        @Override
        public void onFail(LoginKBP data) {
            super.onFail(data);
            getUIHandler().send(LOGIN_FAIL, data);
        }
    }
}
