/*
 * Shows, adds, edits, deletes and dials the emergency contacts of one device or user group, stored
 * remotely as a single JSON array under the parameter name "emergencyContacts". On start the list
 * is requested through GetDeviceParamData, and every later change serializes the whole list into a
 * ModBean sent through ModeDeviceData. Both request results come back through listeners that
 * forward them as handler messages to onUIHandleMessage, where all view and list updates happen.
 * Before each save or delete the list is copied into lastSavedContacts so a failed request can
 * restore it. The listeners are registered in initEvent and removed in onDestroy.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.devices.adpter.ContactsAdapter;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.EmergencyContact;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout holds two panels, the contact list (ll_member) and the add or edit form
 * (add_contact); the code switches between them by toggling their visibility.
 */
public class EmergencyContactsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hex 0x2bc is 700, the same value as MSG_FILED, but this one is only compared in
     * onRequestPermissionsResult and MSG_FILED only in onUIHandleMessage, so they never meet.
     */
    public static final int REQUESTCODE = 0x000002bc;
    /**
     * MSG_SET_SUCCESS and MSG_SET_FAIL report the result of a save or delete sent through
     * ModeDeviceData.
     */
    private static final int MSG_SET_SUCCESS = 100;
    private static final int MSG_SET_FAIL = 200;
    private static final int MSG_FILED=0x0000002bc;
    /**
     * MSG_SUCCESS and MSG_FILED report the result of the initial load.
     */
    public static final int MSG_SUCCESS=300;
    /**
     * MSG_MODE, MSG_DELETE and MSG_CALL_ACTION are never sent from this class; their msg.obj must
     * be an int index into emergencyContacts.
     */
    public static final int MSG_MODE=400;
    public static final int MSG_DELETE=500;
    public static final int MSG_CALL_ACTION=600;

    private RecyclerView contacts;
    private Button btn_save;

    private View line_name;
    private View line_phone_number;
    private View line_desc;

    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_desc;

    private ContactsAddListener contactsAddListener;
    private GetDeiveceListener getDeiveceListener;

    /**
     * The contact built by the last add in addContact.
     */
    private EmergencyContact emergencyContact;

    //主界面list
    private List<EmergencyContact>emergencyContacts=new ArrayList<>();
    /**
     * Always cleared and refilled with the single deviceParamBean right before a request is sent.
     */
    private List<DeviceParamBean>deviceParamBeans=new ArrayList<>();
    private ContactsAdapter contactsAdapter;
    /**
     * Entry being edited, read from emergencyContacts at pos.
     */
    private EmergencyContact updateEmergencyContact;
    private DeviceParamBean deviceParamBean;
    private ModBean modBean;

    private View add_contact;
    private LinearLayout ll_member;
    private LinearLayout add_number;
    private UserGroupBean userGroupBean;
    /**
     * Number of the last call attempt, kept so onRequestPermissionsResult can dial it once the
     * permission is granted.
     */
    private String phoneNumber="";
    /**
     * Device identifier used when no group was passed in.
     */
    private String deviceName="";
    /**
     * Chooses between appending a new contact (false) and overwriting the entry at pos (true) in
     * addContact.
     */
    private boolean  isMod=false;
    /**
     * Read on MSG_SET_SUCCESS: true keeps the activity open and refreshes the list, false finishes
     * it. It starts true and is only set false when the add form is opened.
     */
    private boolean isDelete=true;
    /**
     * Index from the last MSG_MODE, reused by addContact when isMod is true.
     */
    private int pos;
    /**
     * Copy of emergencyContacts taken before each save or delete, put back when the request fails.
     */
    private List<EmergencyContact> lastSavedContacts = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);
        super.setToolbarTitle(mResources.getString(R.string.string_emergency_contacts));
        deviceParamBean=new DeviceParamBean();
        modBean=new ModBean();
        emergencyContacts.clear();
        deviceParamBeans.clear();

        // Either a parcelable "userGroupBean" or a string "deviceUserName" selects which device's
        // contacts are shown.
        mIntent=getIntent();
        if (mIntent!=null){
            userGroupBean= mIntent.getParcelableExtra("userGroupBean");
            deviceName=mIntent.getStringExtra("deviceUserName");
        }
        // initView must run first because the other two use its views, and initEvent registers the
        // load listener before initData starts the request the listener answers.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is given this exact list instance, so the list must be changed in place and
        // followed by notifyDataSetChanged, never replaced by another list.
        contactsAdapter = new ContactsAdapter(mContext,emergencyContacts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contacts.setLayoutManager(linearLayoutManager);
        contacts.setAdapter(contactsAdapter);
        // Dismissed when MSG_SUCCESS or MSG_FILED arrives.
        mLoadingDialog.show(R.string.string_loading);
        // The group id wins over the device name; addContact and MSG_DELETE make the same choice
        // so load and save address the same target.
        if (userGroupBean==null){
            GetDeviceParamData.getInstance().loadData(deviceName,"emergencyContacts");
        }else {
            GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(),"emergencyContacts");
        }

    }

    /**
     * 初始化事件
     */
    private void initEvent(){
        btn_save.setOnClickListener(this);
        add_number.setOnClickListener(this);
        edit_name.setOnClickListener(this);
        edit_desc.setOnClickListener(this);
        edit_phone.setOnClickListener(this);


        // Only name and phone are watched because only they decide canClickSave; the description
        // is optional.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canClickSave()) {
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

        contactsAddListener = new ContactsAddListener();
        getDeiveceListener =new GetDeiveceListener();
        GetDeviceParamData.getInstance().addDataResultListener(getDeiveceListener);
        ModeDeviceData.getInstance().addDataResultListener(contactsAddListener);
        // Passes the fields and their underline views in matching order so each field is paired
        // with its own line.
        setLineState(new EditText[]{edit_name,edit_phone,edit_desc},new View[]{line_name,line_phone_number,line_desc});

    }

    /**
     * 初始化view
     */
    private void initView(){
        contacts = findViewById(R.id.contacts);
        btn_save = findViewById(R.id.btn_save);
        line_name = findViewById(R.id.line_name);
        line_phone_number = findViewById(R.id.line_phone_number);
        line_desc = findViewById(R.id.line_desc);
        edit_name = findViewById(R.id.edit_name);
        edit_phone = findViewById(R.id.edit_phone);
        edit_desc = findViewById(R.id.edit_desc);
        add_contact = findViewById(R.id.add_contact);
        ll_member=findViewById(R.id.ll_member);
        add_number=findViewById(R.id.add_number);
        // Save stays disabled until the watchers see both name and phone filled.
        btn_save.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                addContact();
                break;
            case R.id.add_number:
                // For a group whose getIsMineGroup() is 0 only the dialog is shown and the form
                // stays hidden; without a group the form always opens.
                if (userGroupBean != null) {
                    if (userGroupBean.getIsMineGroup() == 0) {
                        showAdimDialog();
                        return;
                    }
                }
                // Resetting isMod makes the next save append instead of overwriting; isDelete
                // false makes a successful save close the activity.
                isMod=false;
                isDelete=false;
                ll_member.setVisibility(View.GONE);
                add_contact.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Whether both name and phone have been filled in.
     */
    private boolean canClickSave() {
        // Trimming makes input such as "  " count as empty.
        return !edit_phone.getText().toString().trim().equals("") &&
                !edit_name.getText().toString().trim().equals("") ;
    }


    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){
            // Puts the snapshot back into the same list instance the adapter holds, then redraws.
            case MSG_SET_FAIL:
                mLoadingDialog.dismiss();
                emergencyContacts.clear();
                emergencyContacts.addAll(lastSavedContacts);
                contactsAdapter.notifyDataSetChanged();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_SET_SUCCESS:
                mLoadingDialog.dismiss();
                ll_member.setVisibility(View.VISIBLE);
                add_contact.setVisibility(View.GONE);
                if (isDelete){
                    contactsAdapter.notifyDataSetChanged();
                }else {
                    mContext.finish();
                }

                break;
            case MSG_SUCCESS:
                // Only the first returned parameter is parsed; an empty params list leaves the
                // contact list empty.
                GetDeviceDataKBP getDeviceDataKBP= (GetDeviceDataKBP) msg.obj;
                List<DeviceParamBean> params = getDeviceDataKBP.getParams();
                if (params.size() > 0) {
                    String json=params.get(0).getParamters();
                    json2List(json);
                }
                mLoadingDialog.dismiss();
                break;
            case MSG_FILED:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_MODE:
                    // Filling the fields triggers their watchers, so Save becomes enabled when the
                    // entry has a name and phone.
                    isMod=true;
                     pos = (int) msg.obj;
                    updateEmergencyContact = emergencyContacts.get(pos);
                    edit_name.setText(updateEmergencyContact.getName());
                    edit_phone.setText(updateEmergencyContact.getPhone());
                    edit_desc.setText(updateEmergencyContact.getMark());
                    ll_member.setVisibility(View.GONE);
                    add_contact.setVisibility(View.VISIBLE);


                    break;
            case MSG_DELETE:
                // The entry is removed and the whole remaining list is sent, so the server copy is
                // replaced rather than patched.
                int deletepos = (int) msg.obj;
                // The entry is removed locally before the request is sent. On MSG_SET_FAIL the
                // list is restored from lastSavedContacts.
                lastSavedContacts = new ArrayList<>(emergencyContacts);
                emergencyContacts.remove(deletepos);
                // Same state "0" and parameter name as in addContact.
                deviceParamBean.setState("0");
                deviceParamBean.setParamName("emergencyContacts");
                deviceParamBean.setParamters(new Gson().toJson(emergencyContacts));
                deviceParamBeans.clear();
                deviceParamBeans.add(deviceParamBean);
                modBean.setParams(deviceParamBeans);
                if (userGroupBean!=null){
                    modBean.setDeviceUserName(userGroupBean.getGroupId());
                }else {
                    modBean.setDeviceUserName(deviceName);
                }
                String  param=new Gson().toJson(modBean);
                ModeDeviceData.getInstance().loadData(param);
                // Dismissed by MSG_SET_SUCCESS or MSG_SET_FAIL.
                mLoadingDialog.show(R.string.string_loading);

                break;
            case MSG_CALL_ACTION:
                int position = (int) msg.obj;
                // This local hides the field of the same name.
                EmergencyContact emergencyContact = emergencyContacts.get(position);
                String tel = emergencyContact.getPhone();
                // Stored before call() because the permission path may finish later in
                // onRequestPermissionsResult.
                phoneNumber=tel;
                call(tel);
                break;

        }
    }

    private void call(String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        // Below API 23 permissions are granted at install time; if CALL_PHONE is missing, nothing
        // happens.
        if (android.os.Build.VERSION.SDK_INT < 23) {// 如果SDK版本<知道拨打电话的权限 6.0动态监测权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= 23) {// 如果SDK版本>=23监测CALL_PHONE权限啊
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // True when the user denied the permission earlier; the dialog only opens the
                // app's settings page and does not dial afterwards.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    new AlertDialog.Builder(this)
                            .setMessage("Carehub need to open permission to use this feature")
                            .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();
                } else {
                    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                    // The answer arrives in onRequestPermissionsResult with REQUESTCODE.
                    ActivityCompat.requestPermissions(this, permissions, REQUESTCODE);
                }
            } else {
                // 已经有权限
                startActivity(intent);
            }
        }
    }
    private void json2List(String json){
        try {
            // The TypeToken gives Gson the generic list type; the JSON must be an array of objects
            // matching EmergencyContact. Results are appended, not swapped in, and on any
            // exception the list is left as it was.
            List<EmergencyContact> emergencyContactslist=new Gson().fromJson(json, new TypeToken<List<EmergencyContact>>() {}.getType());
            emergencyContacts.addAll(emergencyContactslist);
            contactsAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }

    }

    /**
     * 添加联系人
     */
    private void addContact(){
        // A new list holding the same entry objects, taken before any change so MSG_SET_FAIL can
        // restore the previous contents.
        lastSavedContacts = new ArrayList<>(emergencyContacts);
        if (!isMod){
            emergencyContact=new EmergencyContact();
            emergencyContact.setPhone(edit_phone.getText().toString());
            emergencyContact.setName(edit_name.getText().toString());
            emergencyContact.setMark(edit_desc.getText().toString());
            emergencyContacts.add(emergencyContact);

        }else {
            // pos comes from the last MSG_MODE; the entry is changed in place and set back at the
            // same index.
            updateEmergencyContact = emergencyContacts.get(pos);
            updateEmergencyContact.setPhone(edit_phone.getText().toString());
            updateEmergencyContact.setName(edit_name.getText().toString());
            updateEmergencyContact.setMark(edit_desc.getText().toString());
            emergencyContacts.set(pos,updateEmergencyContact);
        }
        deviceParamBean.setState("0");
        deviceParamBean.setParamName("emergencyContacts");
        // The whole list is serialized, e.g. two contacts become a JSON array of two objects with
        // phone, name and mark.
        deviceParamBean.setParamters(new Gson().toJson(emergencyContacts));
        deviceParamBeans.clear();
        deviceParamBeans.add(deviceParamBean);
        modBean.setParams(deviceParamBeans);
        if (userGroupBean!=null){
            modBean.setDeviceUserName(userGroupBean.getGroupId());
        }else {
            modBean.setDeviceUserName(deviceName);
        }
        String  params=new Gson().toJson(modBean);
        ModeDeviceData.getInstance().loadData(params);
        mLoadingDialog.show(R.string.string_loading);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in initEvent so the shared instances stop calling into this
        // finished activity.
        ModeDeviceData.getInstance().removeDataResultListener(contactsAddListener);
        GetDeviceParamData.getInstance().removeDataResultListener(getDeiveceListener);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE: {
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials the number saved by MSG_CALL_ACTION; with none saved nothing happens.
                    if (!TextUtils.isEmpty(phoneNumber)){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Receives the outcome of both saves and deletes and hands it to the UI handler, where views
     * may be touched.
     */
    private class ContactsAddListener extends TelrerexDataResultListener<ModeDeviceDataKBP> {
        @Override
        public void onSuccess(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onSuccess(modeDeviceDataKBP);
            // No result object is attached; MSG_SET_FAIL carries the failed result for its error.
            getUIHandler().send(MSG_SET_SUCCESS);
        }

        @Override
        public void onFail(ModeDeviceDataKBP modeDeviceDataKBP) {
            super.onFail(modeDeviceDataKBP);
            // The failed result travels as msg.obj so onUIHandleMessage can pass it to
            // showErroMesseage.
            getUIHandler().send(MSG_SET_FAIL, modeDeviceDataKBP);

        }
    }
    /**
     * Receives the outcome of the initial contact load and forwards it to the UI handler.
     */
    private class GetDeiveceListener extends TelrerexDataResultListener<GetDeviceDataKBP> {

        @Override
        public void onFail(GetDeviceDataKBP getDeviceDataKBP) {
            super.onFail(getDeviceDataKBP);
            getUIHandler().send(MSG_FILED,getDeviceDataKBP);
        }

        @Override
        public void onSuccess(GetDeviceDataKBP getDeviceDataKBP) {
            super.onSuccess(getDeviceDataKBP);
            getUIHandler().send(MSG_SUCCESS,getDeviceDataKBP);
        }
    }
    /**
     * Returns the group passed in, or null when the activity was opened with a device name only.
     */
    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }

}
