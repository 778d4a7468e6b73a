/*
 * Lets the user change their password through three fields, old, new and repeat, which unlock one
 * after another. A field counts once it holds 6 to 16 trimmed characters, and save stays disabled
 * until all three do. On save, new and repeat must match before ChangePasswordData is asked to
 * change the old password to the new one. Its listener is registered in initEvent and removed in
 * onDestroy. On success it stores the account name and new password and passes the outcome to
 * onUIHandleMessage, which shows a success dialog and then finishes the activity, or shows the
 * failure dialog.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.data.listener.ChangePasswordData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ChangePasswordKBP;
import com.rentara.ikcareapplication.view.CommonDialog;

public class ChangePaswwordActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private LinearLayout lineaOldPswImageEye;
    private LinearLayout lineaNewPswImageEye;
    private LinearLayout linearePswImageEye;
    private Button btnsave;// 保存
    private View linerepassword;// 验证密码
    private ImageView imgrepsweye;
    private EditText editrepassword;// 验证密码
    private View linenewpassword;// 新密码
    private ImageView imgnewpsweye;// 查看新密码
    private EditText editnewpassword;// 新密码
    private View lineoldpassword;
    private ImageView imgoldpassword;// 查看旧密码
    private EditText editoldpassword;// 旧密码
    private View lineemailre;// email
    private TextView editemail;// email
    /**
     * Message codes handled in onUIHandleMessage; MSG_OK closes the screen after the success
     * dialog.
     */
    private static final int  MSG_CHANGE_PASSWORD_SUCCESS = 100;
    private static final int  MSG_CHANGE_PASSWORD_FAIL = 101;
    private static final int  MSG_OK = 102;
    private ChangePasswordListener changePasswordListener;
    /**
     * Whether the old, new and repeat fields each hold 6 to 16 characters after trimming; all
     * three are recomputed on every keystroke in onTextChanged.
     */
    private boolean editold=false;
    private boolean editnew=false;
    private boolean editre=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_paswword);
        super.setToolbarTitle(getResources().getString(R.string.string_change_psw));
        initTitle();
        // initView must come before initEvent, which attaches listeners to the views it looks up.
        initView();
        initEvent();
    }

    private void initEvent() {

        setLineState(new EditText[]{editrepassword,editnewpassword,editoldpassword},
                new View[]{linerepassword,linenewpassword,lineoldpassword});
         changePasswordListener =  new ChangePasswordListener();
         ChangePasswordData.getInstance().addDataResultListener(changePasswordListener);

        btnsave.setOnClickListener(this);// 保存
        editoldpassword.addTextChangedListener(this);
        editnewpassword.addTextChangedListener(this);
        editrepassword.addTextChangedListener(this);
        lineaOldPswImageEye.setOnClickListener(this);
        lineaNewPswImageEye.setOnClickListener(this);
        linearePswImageEye.setOnClickListener(this);
    }

    private void initView() {
        lineaOldPswImageEye = (LinearLayout) findViewById(R.id.lineaOldPswImageEye);
        lineaNewPswImageEye = (LinearLayout) findViewById(R.id.lineaNewPswImageEye);
        linearePswImageEye = (LinearLayout) findViewById(R.id.linearePswImageEye);
        btnsave = (Button) findViewById(R.id.btn_save);// 保存
        linerepassword = findViewById(R.id.line_re_password);// 验证密码
        imgrepsweye = (ImageView) findViewById(R.id.img_re_psw_eye);
        editrepassword = (EditText) findViewById(R.id.edit_re_password);// 验证密码
        linenewpassword = findViewById(R.id.line_new_password);// 新密码
        imgnewpsweye = (ImageView) findViewById(R.id.img_new_psw_eye);// 查看新密码
        editnewpassword = (EditText) findViewById(R.id.edit_new_password);// 新密码
        lineoldpassword = findViewById(R.id.line_old_password);
        imgoldpassword = (ImageView) findViewById(R.id.img_old_password);// 查看旧密码
        editoldpassword = (EditText) findViewById(R.id.edit_old_password);// 旧密码
        lineemailre = findViewById(R.id.line_email_re);// email
        editemail = (TextView) findViewById(R.id.edit_email);// email
        // Only the old-password field starts enabled; onTextChanged unlocks the new field, then
        // the repeat field, then the save button.
        lineoldpassword.setSelected(true);
        editoldpassword.setEnabled(true);
        editnewpassword.setEnabled(false);
        editrepassword.setEnabled(false);
        setEditTextError(editnewpassword);
        setEditTextError(editrepassword);
        setEditTextError(editoldpassword);
        btnsave.setEnabled(false);
        // With no stored user name the email view keeps whatever text the layout gave it, and the
        // success listener later saves that text as the account name.
        if (CarehubApplication.getUserName()!=null){
            editemail.setText(CarehubApplication.getUserName());
        }
    }

    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lineaOldPswImageEye:
                // Each eye container passes the field and eye icon that belong to it.
                showOrHidePassWord(editoldpassword,imgoldpassword);
                break;
            case R.id.lineaNewPswImageEye:
                showOrHidePassWord(editnewpassword,imgnewpsweye);
                break;
            case R.id.linearePswImageEye:
                showOrHidePassWord(editrepassword,imgrepsweye);
                break;
            case R.id.btn_save:
                changePassWord();
                break;
        }
    }

    private void changePassWord() {
        if (checkRight()){
            String oldpsw = editoldpassword.getText().toString().trim();
            String newpsw = editnewpassword.getText().toString().trim();
            // Trimmed values are sent, matching the trimmed lengths checked in onTextChanged; the
            // loading dialog is dismissed by either result message.
            ChangePasswordData.getInstance().loadData(oldpsw,newpsw);
            mLoadingDialog.show(R.string.string_loading);
        }
    }

    private boolean checkRight() {
        String oldpsw = editoldpassword.getText().toString().trim();
        String newpsw = editnewpassword.getText().toString().trim();
        String newrepsw = editrepassword.getText().toString().trim();
        // Only new and repeat are compared, since length is already gated by the save button; e.g.
        // "abc123" against "abc124" shows the failure dialog and sends no request.
        if (!newpsw.equals(newrepsw)){
            showFail();
            return false;
        }else {
            return true;
        }

    }

    @Override
    protected void onUIHandleMessage(Message message) {
        super.onUIHandleMessage(message);
        switch (message.what){
            case MSG_CHANGE_PASSWORD_SUCCESS:
                mLoadingDialog.dismiss();
                showSuccess();
                break;
            case MSG_CHANGE_PASSWORD_FAIL:
                mLoadingDialog.dismiss();
                showFail();
                break;
            case MSG_OK:
                mContext.finish();
                break;
        }

    }

    private void showSuccess() {
        CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE,new int[]{-1, R.mipmap.ch_big_successful_icon, R.string.string_ok});
        commonDialog.show(getFragmentManager().beginTransaction(),"success");
        // MSG_OK finishes the activity once handled; 1000 is passed along as the message object.
        getUIHandler().send(MSG_OK, 1000);
    }

    private void showFail() {
    final    CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SINGLE,new int[]{R.string.string_wrong_about_psw, R.string.string_ok});
    commonDialog.show(getFragmentManager().beginTransaction(),"chang_psw");
    commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
        @Override
        public void ClickView(int resid) {

            // HideReturnsTransformationMethod does not mask characters, so after any dialog button
            // all three passwords show as plain text and every eye icon is marked selected.
            editoldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editnewpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editrepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgnewpsweye.setSelected(true);
            imgoldpassword.setSelected(true);
            imgrepsweye.setSelected(true);
            commonDialog.dismiss();
        }
    });
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChangePasswordData.getInstance().removeDataResultListener(changePasswordListener);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // One watcher serves all three fields, so each keystroke re-reads every field; e.g. a
        // trimmed old password "abcde" (5 characters) keeps new, repeat and save disabled even if
        // they already hold text.
        editold = editoldpassword.getText().toString().trim().length()>=6 && editoldpassword.getText().toString().trim().length()<=16;
        editnew =  editnewpassword.getText().toString().trim().length()>=6 && editnewpassword.getText().toString().trim().length()<=16;
        editre =  editrepassword.getText().toString().trim().length()>=6  && editrepassword.getText().toString().trim().length()<=16;

        // Each level unlocks the next: a valid old enables new, a valid new enables repeat, a
        // valid repeat enables save. An invalid level disables everything below it but leaves any
        // typed text in place, and the button background always changes together with its enabled
        // state.
        if (editold){
            editnewpassword.setEnabled(true);
            if (editnew){
                editrepassword.setEnabled(true);
                if (editre){
                    btnsave.setBackgroundResource(R.drawable.sign_selector);
                    btnsave.setEnabled(true);

                }else {
                    btnsave.setBackgroundResource(R.drawable.disable_shape);
                    btnsave.setEnabled(false);
                }
            }else {
                editrepassword.setEnabled(false);
                btnsave.setBackgroundResource(R.drawable.disable_shape);
                btnsave.setEnabled(false);
            }
        }else {
            btnsave.setBackgroundResource(R.drawable.disable_shape);
            btnsave.setEnabled(false);
            editnewpassword.setEnabled(false);
            editrepassword.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private class ChangePasswordListener extends TelrerexDataResultListener<ChangePasswordKBP> {
        @Override
        public void onSuccess(ChangePasswordKBP changePasswordKBP) {
            super.onSuccess(changePasswordKBP);
            // Before the success message is sent, the email text and the trimmed new password are
            // read back from the views and saved through CarehubApplication.
            CarehubApplication.saveUserNamePassword(editemail.getText().toString().trim(),editnewpassword.getText().toString().trim());
            getUIHandler().send(MSG_CHANGE_PASSWORD_SUCCESS,changePasswordKBP);
        }

        @Override
        public void onFail(ChangePasswordKBP changePasswordKBP) {
            super.onFail(changePasswordKBP);
            // The dialog on failure is the same one used for a new/repeat mismatch in checkRight.
            getUIHandler().send(MSG_CHANGE_PASSWORD_FAIL,changePasswordKBP);
        }
    }


}
