/*
 * Lets the user pick another group member and hand the group's admin role to them, then closes the
 * screen. onCreate reads the group from the intent, builds the member list, registers two result
 * listeners on the shared GetGrpDetailData and ModUserGroupAdminData singletons, and then reuses
 * or starts a group-detail load. The detail listener removes the admin from the members, sorts
 * them and posts a message; onUIHandleMessage copies them into the adapter's lists on the UI
 * thread. MSG_ITEM_CLICK carries the chosen member and enables Save, and confirming the dialog
 * starts the transfer. Success reloads the group and finishes, and onDestroy unregisters both
 * listeners.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.devices.adpter.MemberAdapter;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.ModUserGroupAdminData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.ModUserGroupAdminkBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class TransferActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView trasfer_list;

    /**
     * These are the what codes handled by onUIHandleMessage. MSG_ITEM_CLICK is public so code
     * outside this class can send the same code with a UserGroupMemberBean as obj.
     */
    private static final int MSG_MOD_SUCCESS = 100;
    private static final int MSG_MOD_FAIL = 200;
    private static final int MSG_GET_GRP_LIST_SUCCESS = 300;
    private static final int MSG_GET_GRP_LIST_FAIL = 400;
    public static final int MSG_ITEM_CLICK = 500;

    private GetGrpDetailKBPListener getGrpListKBPListener;

    private MemberAdapter memberAdapter;
    /**
     * adapterMemberBeans and flags are the same list objects handed to MemberAdapter in initView,
     * so they are only changed in place with clear and addAll. memberBeans is the staging list
     * that the detail listener fills before the UI thread copies it over.
     */
    private ArrayList<UserGroupMemberBean> adapterMemberBeans = new ArrayList<>();
    private ArrayList<UserGroupMemberBean> memberBeans = new ArrayList<>();
    private ArrayList<Boolean> flags = new ArrayList<>();
    private Button btnSave;
    private ImageView imgUser;
    private TextView adminName;
    /**
     * The member chosen for the transfer. It stays null until an MSG_ITEM_CLICK arrives, and
     * onClick reads its user name.
     */
    private UserGroupMemberBean userGroupMemberBean;
    private UserGroupBean userGroupBean;
    private TransferListener transferListener;
    /**
     * Holds the last member flagged admin in a loaded list. It is not reset between loads, so a
     * list with no admin leaves the previous value in place.
     */
    private UserGroupMemberBean admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        super.setToolbarTitle(mResources.getString(R.string.string_transfer));
        mIntent = getIntent();
        if (mIntent != null) {
            // Without this extra, userGroupBean stays null, initData loads nothing and the dialog
            // skips the transfer request.
            userGroupBean = mIntent.getParcelableExtra("EXTRA_USER_GROUP_BEAN");
        }
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        if (userGroupBean != null) {
            mLoadingDialog.show(R.string.string_loading);
            // A cached detail result is reused when no detail load is running and the group list
            // has loaded successfully. Otherwise a load for this group id is started and a device
            // task is queued. The loading dialog is shown in both cases, and only the list success
            // or fail message dismisses it.
            if (!GetGrpDetailData.getInstance().isLoadData() && GetGrpListData.getInstance().isLoadSuccess()) {
               getGrpListKBPListener.loadResult(GetGrpDetailData.getInstance().getResult());
            }else{
                GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
                homeDispatchTask.addTask(new HomeFragment.Device(""));
            }
        }
    }

    private void initEvent() {
        btnSave.setOnClickListener(this);
        transferListener = new TransferListener();
        getGrpListKBPListener = new GetGrpDetailKBPListener();
        // Both listeners are registered before initData runs, so the load it starts has a listener
        // to report to.
        GetGrpDetailData.getInstance().addDataResultListener(getGrpListKBPListener);
        ModUserGroupAdminData.getInstance().addDataResultListener(transferListener);
    }

    private void initView() {
        btnSave = (Button) findViewById(R.id.btnSave);
        // Save stays disabled until the first MSG_ITEM_CLICK, so the confirm dialog is not opened
        // before a member is chosen.
        btnSave.setEnabled(false);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        adminName = (TextView) findViewById(R.id.adminName);
        trasfer_list = (RecyclerView) findViewById(R.id.trasfer_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        trasfer_list.setLayoutManager(manager);
        memberAdapter = new MemberAdapter(mContext, adapterMemberBeans, flags);
        memberAdapter.setType(2);
        trasfer_list.setAdapter(memberAdapter);
        // The name shown comes from CarehubApplication.getUserName(), while imgUser is filled
        // later from the member flagged admin in the loaded list.
        adminName.setText(CarehubApplication.getUserName());
    }


    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_MOD_SUCCESS: {
                mLoadingDialog.dismiss();
                // The reload is started before finishing so the GetGrpDetailData singleton fetches
                // the group with its new admin. This screen closes without waiting for that
                // result.
                GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
                mContext.finish();
            }
            break;
            case MSG_MOD_FAIL:
            case MSG_GET_GRP_LIST_FAIL: {
                mLoadingDialog.dismiss();
                // Both failures carry their result object in msg.obj, which is cast to SuperKBP
                // for the error text.
                mContext.showErroMesseage((SuperKBP) msg.obj);
            }
            break;
            case MSG_GET_GRP_LIST_SUCCESS: {
                mLoadingDialog.dismiss();
                if (memberAdapter != null) {
                    adapterMemberBeans.clear();
                    adapterMemberBeans.addAll(memberBeans);
                    flags.clear();
                    // Adding one false per row keeps flags the same length as adapterMemberBeans.
                    // For example, 4 members give [false, false, false, false].
                    for (int i = 0; i < adapterMemberBeans.size(); i++) {
                        flags.add(false);
                    }
                    memberAdapter.notifyDataSetChanged();
                    // memberBeans is emptied after the copy, so the next successful load starts
                    // from an empty staging list.
                    memberBeans.clear();
                }
            }
            break;
            case MSG_ITEM_CLICK: {
                btnSave.setEnabled(true);
                // the selection is kept unless a transfer has already succeeded
                if (!(ModUserGroupAdminData.getInstance().isLoadData()
                        && ModUserGroupAdminData.getInstance().isLoadSuccess())) {
                    userGroupMemberBean = (UserGroupMemberBean) msg.obj;
                }
            }
            break;

        }
    }

    // Takes the admin out of the member list and shows the admin's picture
    private void removeAndSaveAdmin() {

        // Stepping i back after a removal rechecks the slot the next member shifted into. For
        // [A(admin), B, C(admin)], the loop removes A, rechecks B at index 0, then removes C,
        // leaving [B] with admin = C.
        for (int i = 0; i < memberBeans.size(); i++) {
            if (memberBeans.get(i).getIsAdmin() == 1) {
                admin = memberBeans.get(i);
                memberBeans.remove(memberBeans.get(i));
                i--;
            }
        }
        if (admin != null) {
            // The image is set through runOnUiThread because this runs inside the detail
            // listener's onSuccess, whichever thread calls that.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage(admin.getUserImage(), imgUser, CarehubApplication.defaultUserDisplayImageOptions());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                String content = getResources().getString(R.string.string_tranfer_notify);

                final CommonDialog commonDialog =
                        CommonDialog.getInstance(CommonDialog.DialogType.STANDARD,
                                new String[]{content+userGroupMemberBean.getUserName(),
                                        getResources().getString(R.string.string_cancel),
                                        getResources().getString(R.string.string_ok)
                                });
                commonDialog.show(getFragmentManager().beginTransaction(), "");
                commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {

                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case R.id.left:
                                commonDialog.dismiss();
                                break;
                            case R.id.right: {
                                mLoadingDialog.show(R.string.string_loading);
                                if (userGroupBean != null) {
                                    // The transfer is keyed by group id and the chosen member's
                                    // user name, and its outcome returns through TransferListener.
                                    ModUserGroupAdminData.getInstance().loadData(userGroupBean.getGroupId(), userGroupMemberBean.getUserName());
                                }
                                commonDialog.dismiss();
                            }
                            break;
                        }
                    }
                });
                break;

        }
    }

    private class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP> {
        @Override
        public void onSuccess(GetGrpDetailKBP getGrpDetailKBP) {
            super.onSuccess(getGrpDetailKBP);
            // Admin removal and sorting happen before the message is sent, so the UI copy sees
            // only the non-admin members in UserGroupMemberBean's own order.
            memberBeans.clear();
            memberBeans.addAll(getGrpDetailKBP.getGroupMemberList());
            removeAndSaveAdmin();
            Collections.sort(memberBeans);
            getUIHandler().send(MSG_GET_GRP_LIST_SUCCESS);
        }

        @Override
        public void onFail(GetGrpDetailKBP getGrpDetailKBP) {
            super.onFail(getGrpDetailKBP);
            getUIHandler().send(MSG_GET_GRP_LIST_FAIL, getGrpDetailKBP);
        }
    }

    private class TransferListener extends TelrerexDataResultListener<ModUserGroupAdminkBP> {
        @Override
        public void onSuccess(ModUserGroupAdminkBP modUserGroupAdminkBP) {
            super.onSuccess(modUserGroupAdminkBP);
            // Success needs no payload, because the handler reloads using the group id it already
            // holds.
            getUIHandler().send(MSG_MOD_SUCCESS);
        }

        @Override
        public void onFail(ModUserGroupAdminkBP modUserGroupAdminkBP) {
            super.onFail(modUserGroupAdminkBP);
            getUIHandler().send(MSG_MOD_FAIL, modUserGroupAdminkBP);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops the shared singletons from calling back into a destroyed
        // activity.
        GetGrpDetailData.getInstance().removeDataResultListener(getGrpListKBPListener);
        ModUserGroupAdminData.getInstance().removeDataResultListener(transferListener);
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        // Gives BaseActivity the group read from the intent, which is null when the extra was
        // absent.
        return userGroupBean;
    }
}
