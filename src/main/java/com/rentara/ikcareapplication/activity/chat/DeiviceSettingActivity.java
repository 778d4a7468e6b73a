/*
 * Shows the settings screen for one bound device group passed in through the intent, where the
 * user can rename it, change its picture, switch the night light, chime and auto-answer
 * parameters, open related screens, or remove the device. onCreate reads the group bean, then
 * initView fills the widgets, initEvent registers listeners with singleton data sources, and
 * initData requests the device's current parameters. Every network result arrives in one of the
 * private listener classes, which posts a message code to the UI handler; onUIHandleMessage then
 * updates widgets and the shared toggle-state fields. The rename listener is registered in
 * onResume and removed in onStop, while the other four live from initEvent until onDestroy.
 */
package com.rentara.ikcareapplication.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.AccesoryListActivity;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.devices.AdminActivity;
import com.rentara.ikcareapplication.activity.devices.AlertsActivity;
import com.rentara.ikcareapplication.activity.devices.FamilyMemberActivity;
import com.rentara.ikcareapplication.activity.devices.MemoryActivity;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.activity.home.PhotoDealActivity;
import com.rentara.ikcareapplication.bean.DeleteGrpMemberBean;
import com.rentara.ikcareapplication.bean.ModUserGroupBean;
import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;
import com.rentara.ikcareapplication.bean.alertbean.ModBean;
import com.rentara.ikcareapplication.data.listener.ClientModUserGroupProfileData;
import com.rentara.ikcareapplication.data.listener.DelFriendData;
import com.rentara.ikcareapplication.data.listener.DelGrpMemberData;
import com.rentara.ikcareapplication.data.listener.GetDeviceParamData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.ModeDeviceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientModUserGroupProfileKBP;
import com.rentara.ikcareapplication.kbp.DelFriendKBP;
import com.rentara.ikcareapplication.kbp.DelGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备绑定下设置界面（描述，删除设备）
 */
public class DeiviceSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 删除当前设备
     */
    private static final int MSG_DEL_DEVICE_FAIL = 100;
    /**
     * Codes posted by the listener classes to the UI handler and switched on in onUIHandleMessage;
     * they only need to differ from one another, because MSG_CAMERA and MSG_PHOTO_ALBUM below are
     * used as activity request codes instead.
     */
    private static final int MSG_DELETE_MEMBER_SUCCESS = 200;
    private static final int MSG_DELETE_MEMBER_FAIL = 300;
    private static final int MSG_SET_SUCCESS = 400;
    private static final int MSG_SET_FAIL = 500;
    private static final int MSG_SUCCESS = 600;
    private static final int MSG_FAIL = 700;
    private static final int MSG_MOD_GROUP_SUCCESS = 1100;
    private static final int MSG_MOD_GROUP_FAIL = 1200;
    private static final int MSG_FINISH = 1300;
    private static final int MSG_DISMISS = 1400;
    /**
     * Request body reused by deleteDevice, which replaces its friend list with a single entry on
     * every call before serializing it.
     */
    private DelFriendKBP delFriend = new DelFriendKBP();
    private UserGroupBean userGroupBean;
    private TextView textGroupName;
    private Button btnDeleteDevice;
    private ModBean modBean;
    /**
     * Listener instances are kept in fields so onDestroy and onStop can remove the very objects
     * that were added.
     */
    private DelGrpMember delGrpMember;
    private LinearLayout llmemory;
    private LinearLayout lladmin;
    private LinearLayout llfamilymembers;
    private LinearLayout llsetalerts;
    private EditText editname;
    private View line_name;
    private ImageView img_select_photo;
    private DelFriendListener delFriendListener;
    private DeleteGrpMemberBean deleteGrpMemberBean;
    private ModUserGroupBean modUserGroupBean;
    private ModUserGroupListener modUserGroupListener;
    private DeviceSetListener deviceSetListener;
    private DeviceParamBean deviceParamBean;
    /**
     * Reused as the params list of modBean; setInfo clears it and adds the one shared
     * deviceParamBean, so each modify request carries exactly one parameter.
     */
    private List<DeviceParamBean> list = new ArrayList<DeviceParamBean>();
    private GetDeiveceListener getDeiveceListener;
    private boolean nightLight = false;
    private boolean chime = false;
    /**
     * The isOn/isOff pairs record the direction of the last toggle sent; the set-success and
     * set-failure messages read only the isOn flag to decide whether to select the icon or revert
     * it.
     */
    private boolean nightLightisOn = false;
    private boolean nightLightisOff = false;
    private boolean chimeisOn = false;
    private boolean chimeisOff = false;
    /**
     * Holds "init" until a parameter fetch or a toggle result sets "on" or "off"; onClick reads it
     * to choose the value to send, for example "on" sends "0" while "init" and "off" send "1".
     */
    private String chimeState = "init";
    private String nightLightState = "init";
    private ImageView img_chime;
    private ImageView img_night_light;
    /**
     * Image path sent along with a rename; starts as the group's image from the bean and becomes a
     * local file path after PhotoDealActivity returns one.
     */
    private String image = "";
    private CommonDialog successDialog;
    private boolean isNameChange = false;
    /**
     * Request codes for startActivityForResult; camera and gallery results are chained into
     * PhotoDealActivity under REQUEST_CODE.
     */
    private static final int MSG_CAMERA = 900;
    private static final int MSG_PHOTO_ALBUM = 800;
    private static final int REQUEST_CODE = 1000;
    /**
     * modifyName is the raw text at the time of a rename, compared with current_editeName, which
     * initView sets once from the bean.
     */
    private String modifyName = "";
    private String current_editeName = "";
    private String current_nightLight = "";
    private String current_chime = "";
    private LinearLayout ll_accesory;
    private ImageView img_auto_call;
    private boolean autoAnswer;
    /**
     * Records which toggle issued the last setInfo (1 night light, 2 chime, 3 auto-answer) so the
     * shared set-success and set-failure messages know which icon to update; type 3 has no branch
     * there because its icon changes at click time.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must be read before initView, which reads userGroupBean directly; the title
        // falls back to the group id when the name is null or empty, and the group id is copied
        // into modUserGroupBean for later renames.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deivice_setting);
        deleteGrpMemberBean = new DeleteGrpMemberBean();
        deviceParamBean = new DeviceParamBean();
        modUserGroupBean = new ModUserGroupBean();

        modBean = new ModBean();
        mIntent = getIntent();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra("EXTRA_USER_GROUP_BEAN");
            if (userGroupBean != null) {
                if (userGroupBean.getGroupName() != null && !userGroupBean.getGroupName().equals("")) {
                    super.setToolbarTitle(userGroupBean.getGroupName());
                } else {
                    super.setToolbarTitle(userGroupBean.getGroupId());
                }
                modUserGroupBean.setGroupId(userGroupBean.getGroupId());
            }
        }
        // initView finds the views that initEvent then wires up, and initData runs last so the
        // parameter listener is already registered when the request goes out.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The auto-answer icon starts from the application-wide stored value and is overwritten if
        // the fetched parameters contain an "autoAnswer" entry.
        autoAnswer = CarehubApplication.getAutoAnsewer();
        img_auto_call.setSelected(autoAnswer);
        if (userGroupBean != null) {
            // The loading dialog shown here is dismissed by MSG_SUCCESS or MSG_FAIL once
            // GetDeiveceListener reports back.
            GetDeviceParamData.getInstance().loadData(userGroupBean.getGroupId(), "");
            mLoadingDialog.show(R.string.string_loading);
        }
    }

    private void initEvent() {
        // Four listeners are registered here and removed in onDestroy; ModUserGroupListener is
        // only created here and is attached in onResume.
        delFriendListener = new DelFriendListener();
        delGrpMember = new DelGrpMember();
        modUserGroupListener = new ModUserGroupListener();
        deviceSetListener = new DeviceSetListener();
        getDeiveceListener = new GetDeiveceListener();
        GetDeviceParamData.getInstance().addDataResultListener(getDeiveceListener);
        ModeDeviceData.getInstance().addDataResultListener(deviceSetListener);
        DelGrpMemberData.getInstance().addDataResultListener(delGrpMember);
        DelFriendData.getInstance().addDataResultListener(delFriendListener);
        llmemory.setOnClickListener(this);
        lladmin.setOnClickListener(this);
        llfamilymembers.setOnClickListener(this);
        llsetalerts.setOnClickListener(this);
        img_chime.setOnClickListener(this);
        img_night_light.setOnClickListener(this);
        img_select_photo.setOnClickListener(this);
        // Hands the name field and its underline view to the base class together in matching
        // arrays.
        setLineState(new EditText[]{editname}, new View[]{line_name});
        btnDeleteDevice.setOnClickListener(this);
        ll_accesory.setOnClickListener(this);
        img_auto_call.setOnClickListener(this);
    }

    private void initView() {
        img_auto_call = (ImageView) findViewById(R.id.img_auto_call);
        textGroupName = (TextView) findViewById(R.id.textGroupName);
        btnDeleteDevice = (Button) findViewById(R.id.btnDeleteDevice);
        llmemory = (LinearLayout) findViewById(R.id.ll_memory);
        lladmin = (LinearLayout) findViewById(R.id.ll_admin);
        llfamilymembers = (LinearLayout) findViewById(R.id.ll_family_members);
        llsetalerts = (LinearLayout) findViewById(R.id.ll_set_alerts);
        editname = (EditText) findViewById(R.id.edit_name);
        ll_accesory = (LinearLayout) findViewById(R.id.ll_accesory);
        // A group that is not the user's own (isMineGroup 0) gets a read-only name field;
        // notifyDataChange can later switch this.
        if (userGroupBean.getIsMineGroup() == 0) {
            editname.setEnabled(false);
        }
        img_chime = (ImageView) findViewById(R.id.img_chime);
        img_night_light = (ImageView) findViewById(R.id.img_night_light);
        line_name = findViewById(R.id.line_name);
        img_select_photo = (ImageView) findViewById(R.id.img_select_photo);
        // The header text shows the group id while the edit field shows the name, and the name
        // loaded here becomes the baseline modifyDevice compares against.
        textGroupName.setText(userGroupBean.getGroupId());
        editname.setText(userGroupBean.getGroupName());
        current_editeName = userGroupBean.getGroupName();
        // An empty image string shows the placeholder; otherwise the URL is kept in image so a
        // later rename sends it back unchanged.
        if (userGroupBean.getGroupImage().equals("")) {
            img_select_photo.setImageResource(R.mipmap.ch_select_photo);
        } else {
            image = userGroupBean.getGroupImage();
            ImageLoader.getInstance().displayImage(userGroupBean.getGroupImage(), img_select_photo, CarehubApplication.defaultDeviceDisplayImageOptions());
        }
        editname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with non-blank text starts a rename; returning false leaves
                // the editor's default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!editname.getText().toString().trim().equals("")) {
                        modifyDevice();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Permission checks differ by control: photo and auto-answer refuse only when isMineGroup
        // is 0, while night light, chime and accessories require isMineGroup 1, so a null bean
        // lets the first two proceed and makes the others show the admin dialog.
        switch (v.getId()) {
            case R.id.img_select_photo:
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 0) {
                    showAdimDialog();
                } else {
                    // List dialog positions map to 0 for the camera and 1 for the gallery; the
                    // dialog is closed right after the chosen activity is started.
                    final CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.LIST, new int[]{R.string.string_take_a_photo, R.string.string_select_from_gallery});
                    commonDialog.setContext(DeiviceSettingActivity.this);
                    commonDialog.show(getFragmentManager().beginTransaction(), "");
                    commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                        @Override
                        public void ClickView(int resid) {
                            switch (resid) {
                                case 0:
                                    takePhoto();
                                    commonDialog.dismiss();
                                    break;
                                case 1:
                                    selectFromGallery();
                                    commonDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.ll_set_alerts:
                Intent intentalerts = new Intent(this, AlertsActivity.class);
                intentalerts.putExtra("usergroupbean", userGroupBean);
                startActivity(intentalerts);
                break;
            case R.id.ll_family_members:
                Intent intent = new Intent(this, FamilyMemberActivity.class);
                if (userGroupBean != null) intent.putExtra("groupbean", userGroupBean);
                startActivity(intent);
                break;
            case R.id.img_night_light:
                // The state string is not changed here, only the intended direction; for example
                // with state "on" a click sends "0" and clears nightLightisOn, then success
                // deselects the icon and sets "off", while failure keeps it selected and sets
                // "on".
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
                    type = 1;
                    if (nightLightState.equals("init")) {
                        setInfo("nightLight","1");
                        nightLightisOn = true;
                        nightLightisOff = false;
                    } else if (nightLightState.equals("on")) {
                        setInfo("nightLight","0");
                        nightLightisOn = false;
                        nightLightisOff = true;
                    } else if (nightLightState.equals("off")) {
                        setInfo("nightLight","1");
                        nightLightisOff = false;
                        nightLightisOn = true;
                    } else if (!nightLight) {
                        setInfo("nightLight","1");
                        nightLightState = "on";
                        nightLight = true;
                    } else {
                        setInfo("nightLight","0");
                        nightLightState = "off";
                        nightLight = false;
                    }
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.img_chime:
                // Same pattern as the night light, under type 2, with the chime fields.
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
                    type = 2;
                    if (chimeState.equals("init")) {
                        setInfo("chime","1");
                        chimeisOn = true;
                        chimeisOff = false;
                    } else if (chimeState.equals("on")) {
                        setInfo("chime","0");
                        chimeisOn = false;
                        chimeisOff = true;
                    } else if (chimeState.equals("off")) {
                        setInfo("chime","1");
                        chimeisOff = false;
                        chimeisOn = true;
                    } else if (!chime) {
                        setInfo("chime","1");
                        chimeState = "on";
                        chime = true;
                    } else {
                        setInfo("chime","0");
                        chimeState = "off";
                        chime = false;
                    }
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.img_auto_call:
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 0) {
                    showAdimDialog();
                } else {
                    type = 3;
                    // Unlike the other two toggles, the local flag and icon flip immediately,
                    // before the request result is known.
                    autoAnswer = !autoAnswer;
                    if (autoAnswer) {
                        setInfo("autoAnswer","1");
                    } else {
                        setInfo("autoAnswer","0");
                    }
                    img_auto_call.setSelected(autoAnswer);
                }
                break;
            case R.id.ll_admin:
                Intent admin = new Intent(this, AdminActivity.class);
                admin.putExtra("EXTRA_USER_GROUP_BEAN", userGroupBean);
                startActivity(admin);
                break;
            case R.id.ll_accesory:
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
                    Intent intentaccessory = new Intent(this, AccesoryListActivity.class);
                    intentaccessory.putExtra("userGroupBean", userGroupBean);
                    startActivity(intentaccessory);
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.ll_memory:
                Intent intentmemory = new Intent(this, MemoryActivity.class);
                intentmemory.putExtra("userGroup", userGroupBean);
                startActivity(intentmemory);
                break;
            case R.id.btnDeleteDevice:
                // Standard dialog whose left button cancels and right button confirms the
                // deletion.
                final CommonDialog commonDialogs = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{R.string.string_delete_device_notify, R.string.string_cancel, R.string.string_ok});
                commonDialogs.show(getFragmentManager().beginTransaction(), "deleteDevice");
                commonDialogs.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case R.id.left:
                                commonDialogs.dismiss();
                                break;
                            case R.id.right:
                                deleteDevice();
                                commonDialogs.dismiss();
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void deleteDevice() {
        // For the user's own group, the device is removed as a friend by sending the group id as
        // the friend user name, with the result going to DelFriendListener. Otherwise only the
        // current user is removed from the group's members through DelGrpMemberData. The friend
        // list is filled in both cases but sent only in the first.
        mLoadingDialog.show(R.string.string_loading);
        DelFriendKBP.Users user = new DelFriendKBP.Users();
        user.setFriendUserName(userGroupBean.getGroupId());
        List<DelFriendKBP.Users> list = new ArrayList<DelFriendKBP.Users>();
        list.add(user);
        delFriend.setFriends(list);
        if (userGroupBean.getIsMineGroup() == 1) {//如果是自己的设备组
            DelFriendData.getInstance().loadData((new Gson()).toJson(delFriend));
        } else {//不是自己的设备组
            deleteGrpMemberBean.setGroupId(userGroupBean.getGroupId());
            List<DeleteGrpMemberBean.UserFriendName> userFriendNames = new ArrayList<DeleteGrpMemberBean.UserFriendName>();
            DeleteGrpMemberBean.UserFriendName userFriendName = new DeleteGrpMemberBean.UserFriendName();
            userFriendName.setUserFriendName(CarehubApplication.getUserName());
            userFriendNames.add(userFriendName);
            deleteGrpMemberBean.setGroupUsers(userFriendNames);
            DelGrpMemberData.getInstance().loadData((new Gson()).toJson(deleteGrpMemberBean));
        }

    }

    private void setInfo(String type,String state) {
        // Serializes modBean with Gson into one request carrying the group id as device user name
        // and a single name/state pair with empty parameters; the result arrives in
        // DeviceSetListener.
        mLoadingDialog.show(R.string.string_loading);
        if (userGroupBean != null) {
            list.clear();
            deviceParamBean.setParamName(type);
            deviceParamBean.setState(state);
            deviceParamBean.setParamters("");
            list.add(deviceParamBean);
            modBean.setDeviceUserName(userGroupBean.getGroupId());
            modBean.setParams(list);
            ModeDeviceData.getInstance().loadData((new Gson()).toJson(modBean));
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        // Every result case dismisses the loading dialog first; failure cases hand the response to
        // the base class's error display.
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_DEL_DEVICE_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;

            // Leaving the group finishes the screen through MSG_FINISH, reloads the group list and
            // queues a home-screen device task so other screens drop the group.
            case MSG_DELETE_MEMBER_SUCCESS:
                mLoadingDialog.dismiss();
                getUIHandler().send(MSG_FINISH, 500);
                GetGrpListData.getInstance().loadData();
                homeDispatchTask.addTask(new HomeFragment.Device(""));
                break;
            case MSG_DELETE_MEMBER_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_SET_SUCCESS:
                // Applies the direction recorded at click time to the toggle named by type; type 3
                // needs nothing here.
                mLoadingDialog.dismiss();
                if (type == 1) {
                    if (nightLightisOn) {
                        img_night_light.setSelected(true);
                        nightLightState = "on";
                    } else {
                        img_night_light.setSelected(false);
                        nightLightState = "off";
                    }
                }
                if (type == 2) {
                    if (chimeisOn) {
                        img_chime.setSelected(true);
                        chimeState = "on";
                    } else {
                        // For the chime, singleToggleState is also called on the icon before it is
                        // deselected.
                        singleToggleState(img_chime);
                        img_chime.setSelected(false);
                        chimeState = "off";
                    }
                }
                break;
            case MSG_SET_FAIL:
                mLoadingDialog.dismiss();
                // After showing the failure dialog, the icon and state are set to the opposite of
                // the direction that was requested.
                showFailDialog();
                if (type == 1) {
                    if (nightLightisOn) {
                        img_night_light.setSelected(false);
                        nightLightState = "off";
                    } else {
                        img_night_light.setSelected(true);
                        nightLightState = "on";
                    }
                }
                if (type == 2) {
                    if (chimeisOn) {
                        img_chime.setSelected(false);
                        chimeState = "off";
                    } else {
                        img_chime.setSelected(true);
                        chimeState = "on";
                    }
                }
                break;
            case MSG_SUCCESS:
                // Walks the fetched parameters and applies each known name; only states "1" and
                // "0" are recognized, so any other value leaves that widget and its state string
                // untouched. current_nightLight and current_chime keep the raw fetched values.
                mLoadingDialog.dismiss();
                GetDeviceDataKBP getDeviceDataKBP = (GetDeviceDataKBP) msg.obj;
                if (getDeviceDataKBP != null) {
                    List<DeviceParamBean> list = getDeviceDataKBP.getParams();
                    for (int i = 0; i < list.size(); i++) {
                        DeviceParamBean deviceParamBean = list.get(i);
                        if (deviceParamBean.getParamName().equals("nightLight")) {
                            if (deviceParamBean.getState().equals("1")) {//on
                                nightLightState = "on";
                                current_nightLight = "1";
                                if (!img_night_light.isSelected()){
                                    img_night_light.setSelected(true);
                                }
                            }
                            if (deviceParamBean.getState().equals("0")) {//off
                                nightLightState = "off";
                                current_nightLight = "0";
                                img_night_light.setSelected(false);
                            }
                        }
                        if (deviceParamBean.getParamName().equals("chime")) {
                            if (deviceParamBean.getState().equals("1")) {//on
                                chimeState = "on";
                                current_chime = "1";
                                if (!img_chime.isSelected()){
                                    img_chime.setSelected(true);
                                }
                            }
                            if (deviceParamBean.getState().equals("0")) {//off
                                chimeState = "off";
                                current_chime = "0";
                                img_chime.setSelected(false);
                            }
                        }
                        if (deviceParamBean.getParamName().equals("autoAnswer")) {
                            if (deviceParamBean.getState().equals("1")) {
                                img_auto_call.setSelected(true);
                                autoAnswer = true;
                            }
                            if (deviceParamBean.getState().equals("0")) {
                                img_auto_call.setSelected(false);
                                autoAnswer = false;
                            }
                        }
                    }
                }
                break;
            case MSG_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_MOD_GROUP_SUCCESS:
                // The success dialog is stored in a field because the later MSG_DISMISS message
                // closes it through that reference.
                mLoadingDialog.dismiss();
                successDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1, R.mipmap.ch_big_successful_icon, R.string.string_successful});
                successDialog.show(getFragmentManager().beginTransaction(), "success");
                getUIHandler().send(MSG_DISMISS, 500);
                break;
            case MSG_MOD_GROUP_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_FINISH:
                // Reached after a successful delete of either kind.
                mContext.finish();
                break;
            case MSG_DISMISS:
                successDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }

    private void modifyDevice() {
        // The name is compared untrimmed against the name loaded at start, but
        // the request sends the trimmed text in its original case. The current image path is sent
        // along so the group keeps its picture.
        modifyName = editname.getText().toString();
        // The result reaches ModUserGroupListener, which is only registered between onResume and
        // onStop.
        if (!modifyName.equals(current_editeName)) {
            modUserGroupBean.setGroupName(editname.getText().toString().trim());
            modUserGroupBean.setGroupImage(image);
            ClientModUserGroupProfileData.getInstance().loadData(userGroupBean.getGroupId(), editname.getText().toString().trim(), image);
            mLoadingDialog.show(R.string.string_loading);
        }
    }

    private void takePhoto() {
        // The camera writes its picture to the application's shared cameraFile; no URI is passed
        // on to PhotoDealActivity for this path.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CarehubApplication.cameraFile));
        startActivityForResult(cameraintent, MSG_CAMERA);
    }

    private void selectFromGallery() {
        // Picks from external image storage; the chosen content URI is forwarded to
        // PhotoDealActivity in onActivityResult.
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, MSG_PHOTO_ALBUM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so a rename result that arrives while the screen
        // is stopped is not delivered to this activity.
        ClientModUserGroupProfileData.getInstance().addDataResultListener(modUserGroupListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ClientModUserGroupProfileData.getInstance().removeDataResultListener(modUserGroupListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the four listeners that initEvent registered, each by the same instance that was
        // added.
        DelFriendData.getInstance().removeDataResultListener(delFriendListener);
        DelGrpMemberData.getInstance().removeDataResultListener(delGrpMember);
        ModeDeviceData.getInstance().removeDataResultListener(deviceSetListener);
        GetDeviceParamData.getInstance().removeDataResultListener(getDeiveceListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of -1 is Activity.RESULT_OK; both capture paths go through
        // PhotoDealActivity with the group and the trimmed current name, and only its result code
        // 10000 with a "filePath" extra updates the picture.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MSG_CAMERA && resultCode == -1) {
            Intent intent = new Intent(this, PhotoDealActivity.class);
            intent.putExtra("userGroupBean", userGroupBean);
            intent.putExtra("deviceName", editname.getText().toString().trim());
            startActivityForResult(intent, REQUEST_CODE);
        }
        if (requestCode == MSG_PHOTO_ALBUM && resultCode == -1 && data != null) {
            //照片的原始资源地址
            Uri uri = data.getData();
            Intent intent = new Intent(this, PhotoDealActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("userGroupBean", userGroupBean);
            intent.putExtra("deviceName", editname.getText().toString().trim());
            startActivityForResult(intent, REQUEST_CODE);
        }
        if (requestCode == REQUEST_CODE && resultCode == 10000) {
            String path = data.getStringExtra("filePath");
            // The new path is shown with a file scheme prefix and stored in image; it is sent to
            // the server only with the next rename.
            image = path;
            ImageLoader.getInstance().displayImage("file://" + image, img_select_photo, CarehubApplication.defaultDeviceDisplayImageOptions());
        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        // Gives the base class the group this screen is working on.
        return userGroupBean;
    }

    @Override
    public void notifyDataChange(UserGroupBean userGroupBean) {
        // Editability is decided from this activity's own field, not from the bean passed in.
        super.notifyDataChange(userGroupBean);
        if (this.userGroupBean.getIsMineGroup() == 1) {
            editname.setEnabled(true);
        } else {
            editname.setEnabled(false);
        }
    }

    /**
     * Handles rename results; success marks the main list change as a local delete, reloads
     * groups, queues a home-screen device task and posts the success message, while failure posts
     * the response for error display.
     */
    private class ModUserGroupListener extends TelrerexDataResultListener<ClientModUserGroupProfileKBP> {
        @Override
        public void onSuccess(ClientModUserGroupProfileKBP clientModUserGroupProfileKBP) {
            super.onSuccess(clientModUserGroupProfileKBP);
            MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.LOCALDELETE;
            GetGrpListData.getInstance().loadData();
            homeDispatchTask.addTask(new HomeFragment.Device(""));
            getUIHandler().send(MSG_MOD_GROUP_SUCCESS, 500);
        }

        @Override
        public void onFail(ClientModUserGroupProfileKBP clientModUserGroupProfileKBP) {
            super.onFail(clientModUserGroupProfileKBP);
            getUIHandler().send(MSG_MOD_GROUP_FAIL, clientModUserGroupProfileKBP);
        }
    }

    /**
     * Forwards the parameter fetch result to the UI handler, where MSG_SUCCESS applies the values
     * and MSG_FAIL shows the error.
     */
    private class GetDeiveceListener extends TelrerexDataResultListener<GetDeviceDataKBP> {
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
     * Forwards toggle results; success carries no payload because the handler uses type and the
     * isOn flags instead.
     */
    private class DeviceSetListener extends TelrerexDataResultListener<ModeDeviceDataKBP> {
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
     * Handles leaving a group that is not the user's own; success also marks the main list change
     * as a local delete before posting.
     */
    private class DelGrpMember extends TelrerexDataResultListener<DelGrpMemberKBP> {
        @Override
        public void onSuccess(DelGrpMemberKBP delGrpMemberKBP) {
            super.onSuccess(delGrpMemberKBP);
            MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.LOCALDELETE;
            getUIHandler().send(MSG_DELETE_MEMBER_SUCCESS, delGrpMemberKBP);
        }

        @Override
        public void onFail(DelGrpMemberKBP delGrpMemberKBP) {
            super.onFail(delGrpMemberKBP);
            getUIHandler().send(MSG_DELETE_MEMBER_FAIL, delGrpMemberKBP);
        }
    }

    /**
     * Handles deleting the user's own device; on success it dismisses the loading dialog itself,
     * refreshes the group list and home screen, then posts MSG_FINISH to close the screen.
     */
    private class DelFriendListener extends TelrerexDataResultListener<DelFriendKBP> {
        @Override
        public void onSuccess(DelFriendKBP delFriendKBP) {
            super.onSuccess(delFriendKBP);
            mLoadingDialog.dismiss();
            MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.LOCALDELETE;
            GetGrpListData.getInstance().loadData();
            homeDispatchTask.addTask(new HomeFragment.Device(""));
            getUIHandler().send(MSG_FINISH);
        }

        @Override
        public void onFail(DelFriendKBP delFriendKBP) {
            super.onFail(delFriendKBP);
            getUIHandler().send(MSG_DEL_DEVICE_FAIL, delFriendKBP);
        }
    }

}
