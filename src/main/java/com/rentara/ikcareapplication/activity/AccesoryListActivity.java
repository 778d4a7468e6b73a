/*
 * Shows the accessories bound to one device user and lets the user open or delete an entry. The
 * device user comes from the "userGroupBean" intent extra. Loading and deleting go through two
 * singleton data clients, and the activity registers a listener with each. Each listener forwards
 * its result to the UI handler as a message code, so the list, the adapter and the loading dialog
 * are only changed inside onUIHandleMessage. Click and delete requests also arrive there, as
 * messages carrying a list position. A successful delete triggers a full reload of the list.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.adapter.AccessoryAdapter;
import com.rentara.ikcareapplication.activity.devices.AddAccessoryActivity;
import com.rentara.ikcareapplication.data.listener.ClientDelDeviceAccessoryData;
import com.rentara.ikcareapplication.data.listener.ClientGetUserDeviceAccessorysData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.DeleteDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.GetUserDeviceAccessorysKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;
import java.util.List;

public class AccesoryListActivity extends BaseActivity{

    /**
     * Public so code outside this class can post it; obj must be an Integer position into
     * addDeviceAccessoryKBPList.
     */
    public static final int MSG_CLICK_ITEM = 300;

    /**
     * Private codes are posted only by the two inner listeners below; obj is the KBP result they
     * received.
     */
    private static final int MSG_GET_SUCCESS = 100;
    private static final int MSG_GET_FAIL = 200;
    /**
     * Public like MSG_CLICK_ITEM; obj is the Integer position of the accessory to delete.
     */
    public static final int MSG_DELETE_ITEM = 400;
    private static final int MSG_DELETE_FAILE = 500;
    private static final int MSG_DELETE_SUCCESS = 600;

    private RecyclerView accessoryList;
    private AccessoryAdapter accessoryAdapter;

    /**
     * Kept in fields so the same instances can be unregistered in onDestroy.
     */
    private GetUserDeviceAccessoryListener getUserDeviceAccessoryListener = new GetUserDeviceAccessoryListener();
    private DeleteAccessoryLitener deleteAccessoryLitener = new DeleteAccessoryLitener();

    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned;
     * a new list would leave the adapter showing stale rows.
     */
    private List<AddDeviceAccessoryKBP> addDeviceAccessoryKBPList = new ArrayList<>();
    private UserGroupBean userGroupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesory_list);
        // May be null; then no load is started and delete requests are not sent.
        userGroupBean = getIntent().getParcelableExtra("userGroupBean");
        setToolbarTitle(getString(R.string.string_accessory));
        // initView must run first, because the adapter has to exist before a load result can call
        // notifyDataSetChanged.
        initView();
        initData();
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){
            case MSG_GET_SUCCESS:
                mLoadingDialog.dismiss();
                GetUserDeviceAccessorysKBP getUserDeviceAccessorysKBP = (GetUserDeviceAccessorysKBP) msg.obj;
                List<AddDeviceAccessoryKBP> addDeviceAccessoryKBPs = getUserDeviceAccessorysKBP.getAccessorys();
                // Clear plus addAll keeps the list instance the adapter holds, then one notify
                // redraws every row.
                addDeviceAccessoryKBPList.clear();
                addDeviceAccessoryKBPList.addAll(addDeviceAccessoryKBPs);
                accessoryAdapter.notifyDataSetChanged();
                break;

            case MSG_GET_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;

            case MSG_CLICK_ITEM:
                // Must be a valid index into the list as it is shown now; a stale position after a
                // reload would make get throw.
                int position = (int) msg.obj;
                Intent intent = new Intent(this,AddAccessoryActivity.class);
                // Opens the accessory screen in edit mode, passing the selected accessory as the
                // "accessory" extra.
                intent.putExtra("ACCESSORY_TYPE", "ACCESSORY_MODE");
                intent.putExtra("accessory",addDeviceAccessoryKBPList.get(position));
                startActivity(intent);
                // 跳转到修改页面
                break;

            case MSG_DELETE_ITEM:
                int pos = (int) msg.obj;
                AddDeviceAccessoryKBP addDeviceAccessoryKBP = addDeviceAccessoryKBPList.get(pos);
                // The delete request is keyed by the device user name plus the accessory's own
                // user name.
                if(userGroupBean != null && addDeviceAccessoryKBP != null)
                    ClientDelDeviceAccessoryData.getInstance().loadData(userGroupBean.getDeviceUserName(),addDeviceAccessoryKBP.getAccessoryUserName());
                mLoadingDialog.show(R.string.string_loading);
                break;

            case MSG_DELETE_FAILE:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;

            case MSG_DELETE_SUCCESS:
                // The row is not removed locally; the whole list is fetched again, and the dialog
                // stays up until MSG_GET_SUCCESS or MSG_GET_FAIL dismisses it.
                if(userGroupBean != null) {
                    mLoadingDialog.show(R.string.string_loading);
                    ClientGetUserDeviceAccessorysData.getInstance().loadData(userGroupBean.getDeviceUserName());
                } else {
                    mLoadingDialog.dismiss();
                }
                break;
        }
    }

    /**
     * @name 初始化View
     */
    private void initView() {
        accessoryList = (RecyclerView) findViewById(R.id.accessoryList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        accessoryList.setLayoutManager(manager);
        accessoryAdapter = new AccessoryAdapter(mContext, addDeviceAccessoryKBPList);
        accessoryList.setAdapter(accessoryAdapter);
        // The delete listener is registered here and the load listener in initData; both are
        // registered before the first load request.
        ClientDelDeviceAccessoryData.getInstance().addDataResultListener(deleteAccessoryLitener);
    }

    /**
     * @name 初始化数据
     */
    private void initData() {
        ClientGetUserDeviceAccessorysData.getInstance().addDataResultListener(getUserDeviceAccessoryListener);
        if(userGroupBean != null) {
            mLoadingDialog.show(R.string.string_loading);
            ClientGetUserDeviceAccessorysData.getInstance().loadData(userGroupBean.getDeviceUserName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both listeners stops the singletons from posting later results to this
        // destroyed activity's handler.
        ClientGetUserDeviceAccessorysData.getInstance().removeDataResultListener(getUserDeviceAccessoryListener);
        ClientDelDeviceAccessoryData.getInstance().removeDataResultListener(deleteAccessoryLitener);
    }

    /**
     * 手机获取账号绑定的配件的监听
     */
    private class GetUserDeviceAccessoryListener extends TelrerexDataResultListener<GetUserDeviceAccessorysKBP>{

        @Override
        public void onSuccess(GetUserDeviceAccessorysKBP getUserDeviceAccessorysKBP) {
            super.onSuccess(getUserDeviceAccessorysKBP);
            getUIHandler().send(MSG_GET_SUCCESS,getUserDeviceAccessorysKBP);
        }

        @Override
        public void onFail(GetUserDeviceAccessorysKBP getUserDeviceAccessorysKBP) {
            super.onFail(getUserDeviceAccessorysKBP);
            getUIHandler().send(MSG_GET_FAIL,getUserDeviceAccessorysKBP);
        }
    }

    /**
     * Same forwarding pattern for delete results, mapped to MSG_DELETE_SUCCESS and
     * MSG_DELETE_FAILE.
     */
    private class DeleteAccessoryLitener extends TelrerexDataResultListener<DeleteDeviceAccessoryKBP>{

        @Override
        public void onSuccess(DeleteDeviceAccessoryKBP deleteDeviceAccessoryKBP) {
            super.onSuccess(deleteDeviceAccessoryKBP);
            getUIHandler().send(MSG_DELETE_SUCCESS, deleteDeviceAccessoryKBP);
        }

        @Override
        public void onFail(DeleteDeviceAccessoryKBP deleteDeviceAccessoryKBP) {
            super.onFail(deleteDeviceAccessoryKBP);
            getUIHandler().send(MSG_DELETE_FAILE, deleteDeviceAccessoryKBP);
        }
    }


}
