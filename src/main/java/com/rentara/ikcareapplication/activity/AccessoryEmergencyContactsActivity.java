/*
 * Edits one emergency contact (name, phone and description) and returns it to the caller as an
 * activity result. The caller's ACCESSORY_TYPE extra picks the mode: "mode" pre-fills the fields
 * from a serialized "emergencyContact" extra, while "add" starts with empty fields. Save is
 * enabled only while both name and phone are non-blank. TextWatchers registered in initEvent keep
 * the button state current. Pressing save packs the trimmed fields into a new EmergencyContact and
 * echoes back the mode, then finishes.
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

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.devices.AddAccessoryActivity;
import com.rentara.ikcareapplication.bean.alertbean.EmergencyContact;

/**
 * 急救页面
 */

public class AccessoryEmergencyContactsActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_save;
    private View line_name;
    private View line_phone_number;
    private View line_desc;
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_desc;
    /**
     * Built fresh on each save from the field contents, never from emergencyContact_intent.
     */
    private EmergencyContact emergencyContact = null;
    /**
     * The same key is read from the incoming intent and written to the result intent.
     */
    public static final String ACCESSORY_TYPE = "ACCESSORY_TYPE";
    public static final String MODE = "mode";
    public static final String ADD = "add";
    /**
     * This default is replaced in onCreate by whatever the caller passed under ACCESSORY_TYPE.
     */
    private String type = ADD;//把暂时的类型设为默认添加类型,因为急救那里只要能编辑急救联系人那么就必须要有信息
    private EmergencyContact emergencyContact_intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts_accessory);
        super.setToolbarTitle(mResources.getString(R.string.string_emergency_contacts));
        type = getIntent().getStringExtra(ACCESSORY_TYPE);

        // initEvent runs before initData, so the pre-fill setText calls already fire the watchers,
        // and the save button is enabled when the stored name and phone are non-blank.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        //如果intent传过来是编辑的话就要获取传值并设置好
        if (type.equals(MODE)) {
            emergencyContact_intent = (EmergencyContact) getIntent().getSerializableExtra("emergencyContact");
            String name = "";
            String phone = "";
            String mark = "";

            if (emergencyContact_intent.getName() != null) {
                name = emergencyContact_intent.getName();
            }
            if (emergencyContact_intent.getPhone() != null) {
                phone = emergencyContact_intent.getPhone();
            }
            if (emergencyContact_intent.getMark() != null) {
                mark = emergencyContact_intent.getMark();
            }

            edit_name.setText(name);
            edit_phone.setText(phone);
            edit_desc.setText(mark);

        } else if (type.equals(ADD)) {

        }
    }


    private void initEvent() {
        btn_save.setOnClickListener(this);
        // The name and phone watchers share the same rule; the description has no watcher, so it
        // never affects whether save is allowed.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canClickSave()) {
                    // The enabled state and the background are switched together, so the look of
                    // the button matches whether it can be pressed.
                    btn_save.setBackgroundResource(R.drawable.sign_selector);
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setEnabled(false);
                    btn_save.setBackgroundResource(R.drawable.disable_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canClickSave()) {
                    btn_save.setEnabled(true);
                    btn_save.setBackgroundResource(R.drawable.sign_selector);
                } else {
                    btn_save.setEnabled(false);
                    btn_save.setBackgroundResource(R.drawable.disable_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The edit fields and the line views are paired by array position, so both arrays must
        // keep the same order.
        setLineState(new EditText[]{edit_name, edit_phone, edit_desc},
                new View[]{line_name, line_phone_number, line_desc});
    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        line_name = findViewById(R.id.line_name);
        line_phone_number = findViewById(R.id.line_phone_number);
        line_desc = findViewById(R.id.line_desc);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        // Starts disabled; only a text change on name or phone can enable it.
        btn_save.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Every field is trimmed, e.g. "  abc  " is stored as "abc".
                emergencyContact = new EmergencyContact();
                emergencyContact.setName(edit_name.getText().toString().trim());
                emergencyContact.setPhone(edit_phone.getText().toString().trim());
                emergencyContact.setMark(edit_desc.getText().toString().trim());
                //接着就是设置返回的信息
                Intent intent = new Intent(this, AddAccessoryActivity.class);
                intent.putExtra("emergencyContact", emergencyContact);
                // The mode is echoed back so the caller can tell an added contact from an edited
                // one.
                intent.putExtra(ACCESSORY_TYPE,type);
                setResult(RESULT_OK, intent);
                mContext.finish();
        }
    }

    private boolean canClickSave() {
        // Whitespace counts as empty: a name of "   " trims to "" and keeps save disabled.
        if (edit_phone.getText().toString().trim().equals("") || edit_name.getText().toString().trim().equals("")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
