/*
 * Lists the members of one group in a RecyclerView and lets the group's admin add members or
 * remove checked ones. A detail request for the group is started only after both result listeners
 * are registered. Its result is sorted into a staging list and handed to the UI handler, which
 * copies it into the adapter's list, finds the admin and resizes the check flags. A delete builds
 * a JSON body of user names from the checked positions and sends it through the delete-member data
 * source; on success check mode is closed and the detail request is repeated to refresh the list.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.chat.AddMemberActivity;
import com.rentara.ikcareapplication.activity.devices.adpter.MemberAdapter;
import com.rentara.ikcareapplication.bean.DeleteGrpMemberBean;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.DelGrpMemberData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.DelGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Group passed in through the "groupbean" extra; its id keys every detail and delete request
     * and is also shown as the toolbar title.
     */
    private UserGroupBean userGroupBean;
    private DelGrpMember delGrpMember;
    private Button btn_delete;
    private LinearLayout add_number;
    private RecyclerView members;
    private MemberAdapter memberAdapter;
    /**
     * One check flag per row, handed to MemberAdapter in its constructor; index i matches
     * adapterMemberBeans index i, and the delete button reads it to find which members are
     * selected.
     */
    private List<Boolean> flags = new ArrayList<Boolean>();
    private GetGrpDetailKBPListener getGrpDetailKBPListener;
    private int posotion;
    /**
     * Member whose isAdmin is 1, found by getAdmin after each list refresh; add and delete go
     * ahead only when its user name equals the logged-in user name.
     */
    private UserGroupMemberBean usergrpMember;
    /**
     * Backing list of the adapter; it is changed only in the UI handler, and like flags it is
     * updated in place and never reassigned.
     */
    private ArrayList<UserGroupMemberBean> adapterMemberBeans = new ArrayList<>();
    /**
     * Staging list that the detail listener refills. On MSG_LIST_CHANGED it is copied into
     * adapterMemberBeans.
     */
    private ArrayList<UserGroupMemberBean> memberBeans = new ArrayList<>();
    /**
     * When true, a successful delete starts a detail reload straight from the listener instead of
     * posting the success message.
     */
    private boolean isGroupManager = false;
    private boolean deleteSucess = false;
    /**
     * Public code for deleting a single row; its msg.obj is the row position as an Integer.
     */
    public static final int MSG_DELETE_MEMBER = 400;
    private static final int MSG_DELETE_MEMBER_SUCCESS = 200;
    private static final int MSG_DELETE_MEMBER_FAIL = 300;
    private static final int MSG_LIST_CHANGED = 100;
    private static final int MSG_GET_FAIL = 800;
    private String groupId = "";
    /**
     * Reused request payload parts; deleteMember clears and refills the name list before each
     * send.
     */
    private List<DeleteGrpMemberBean.UserFriendName> userFriendNames = new ArrayList<>();
    private List<Integer> listposition = new ArrayList<>();
    /**
     * True while the check boxes and delete bar are shown; toggled by the toolbar's right menu and
     * cleared after a delete or a refused delete.
     */
    private boolean isShow = false;
    private DeleteGrpMemberBean deleteGrpMemberBean;
    /**
     * Public codes that enable or disable the delete button depending on whether any row is
     * checked; 500 shows the delete bar.
     */
    public static final int MSG_HAS_CHACK_COUNT = 600;
    public static final int MSG_HAS_CHACK_COUNT_NO = 700;
    public static final int MSG_SHOW_DELETE_VIEW = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        mIntent = getIntent();
        userFriendNames.clear();
        deleteGrpMemberBean = new DeleteGrpMemberBean();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra("groupbean");
            groupId = userGroupBean.getGroupId();
        }
        // The title is the group id, or empty when no intent was delivered.
        setToolbarTitle(groupId);
        setToolbarRightImg(R.mipmap.ch_topbar_erase);
        // initView must run before initData because it registers the detail listener that receives
        // the response initData asks for.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        add_number.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    private void initData() {
        // Starts the asynchronous detail request; the member list comes back later through
        // GetGrpDetailKBPListener and MSG_LIST_CHANGED.
        GetGrpDetailData.getInstance().loadData(groupId);
        mLoadingDialog.show(R.string.string_loading);
    }


    private void initView() {
        getGrpDetailKBPListener = new GetGrpDetailKBPListener();
        delGrpMember = new DelGrpMember();
        GetGrpDetailData.getInstance().addDataResultListener(getGrpDetailKBPListener);
        DelGrpMemberData.getInstance().addDataResultListener(delGrpMember);
        add_number = (LinearLayout) findViewById(R.id.add_number);
        members = (RecyclerView) findViewById(R.id.members);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        members.setLayoutManager(layoutManager);
        memberAdapter = new MemberAdapter(mContext, adapterMemberBeans, flags);
        memberAdapter.setType(1);
        members.setAdapter(memberAdapter);

    }

    /**
     * Scans every member and keeps the last one with isAdmin equal to 1; if none matches,
     * usergrpMember keeps its previous value (null on first load), and add and delete then show
     * the admin dialog.
     */
    private void getAdmin() {
        for (int i = 0; i < adapterMemberBeans.size(); i++) {
            if (adapterMemberBeans.get(i).getIsAdmin() == 1) {
                usergrpMember = adapterMemberBeans.get(i);
            }
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            // Same visual change as opening check mode from the toolbar, but without calling
            // showCheck on the adapter; the button starts disabled until a row is checked.
            case MSG_SHOW_DELETE_VIEW:
                isShow = true;
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setAnimation(animation);
                btn_delete.setEnabled(false);
                break;
            case MSG_HAS_CHACK_COUNT:
                btn_delete.setEnabled(true);
                btn_delete.setBackgroundResource(R.drawable.red_selector);
                break;
            case MSG_HAS_CHACK_COUNT_NO:
                btn_delete.setEnabled(false);
                btn_delete.setBackgroundResource(R.drawable.disable_shape);
                break;
            // Copies the staging list into the adapter's list, then recomputes the admin and
            // rebuilds flags so their size matches the new list before the adapter redraws.
            case MSG_LIST_CHANGED:
                if (memberAdapter != null) {
                    adapterMemberBeans.clear();
                    adapterMemberBeans.addAll(memberBeans);
                    getAdmin();
                    setFlags();
                    memberAdapter.notifyDataSetChanged();
                    mLoadingDialog.dismiss();
                }
                break;
            // Leaves check mode and asks for the group detail again; the reply goes through
            // MSG_LIST_CHANGED, which replaces the rows and resets every flag to false.
            case MSG_DELETE_MEMBER_SUCCESS:
                memberAdapter.hideCheck();
                isShow = false;
                memberAdapter.notifyDataSetChanged();
                mLoadingDialog.dismiss();
                if (userGroupBean != null) {
                    GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
                }
                btn_delete.setBackgroundResource(R.drawable.disable_shape);
                btn_delete.setVisibility(View.GONE);
                break;
            case MSG_DELETE_MEMBER_FAIL:
                mLoadingDialog.dismiss();
                // The delete bar stays visible so the selection can be sent again.
                btn_delete.setVisibility(View.VISIBLE);
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DELETE_MEMBER:
                // A single-row delete is allowed only for a group whose isMineGroup is 1;
                // otherwise the failure dialog is shown and nothing is sent.
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
                    // msg.obj must be an Integer row position; any other type throws
                    // ClassCastException here.
                    posotion = (int) msg.obj;
                    listposition.clear();
                    listposition.add(posotion);
                    deleteMember(listposition);
                } else {
                    showFailDialog();
                }
                break;
            case MSG_GET_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    /**
     * Receives the delete response and forwards it to the UI handler, so all view changes happen
     * in the handler.
     */
    private class DelGrpMember extends TelrerexDataResultListener<DelGrpMemberKBP> {
        @Override
        public void onSuccess(DelGrpMemberKBP content) {
            super.onSuccess(content);
            // With isGroupManager set, the reload starts at once and the success message, with its
            // check-mode reset, is not posted.
            if (isGroupManager) {
                GetGrpDetailData.getInstance().loadData(groupId);
            } else {
                getUIHandler().send(MSG_DELETE_MEMBER_SUCCESS, content);
            }
        }

        @Override
        public void onFail(DelGrpMemberKBP content) {
            super.onFail(content);
            getUIHandler().send(MSG_DELETE_MEMBER_FAIL, content);
        }
    }

    /**
     * The toolbar's right icon toggles check mode: the first press makes the adapter show check
     * boxes and slides the delete bar up disabled; the next press hides both again.
     */
    @Override
    protected void onRightMenuClick(View view) {
        if (memberAdapter != null) {
            if (!isShow) {
                memberAdapter.showCheck();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setAnimation(animation);
                btn_delete.setEnabled(false);
                isShow = true;
            } else {
                memberAdapter.hideCheck();
                btn_delete.setVisibility(View.GONE);
                btn_delete.setEnabled(false);
                isShow = false;
            }
        }
    }

    /**
     * Rebuilds flags with one false entry per current member, so five members give five unchecked
     * flags and flag indices line up with adapter positions.
     */
    private void setFlags() {
        flags.clear();
        for (int i = 0; i < adapterMemberBeans.size(); i++) {
            flags.add(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners from the shared singletons keeps later responses from reaching
        // this finished activity.
        DelGrpMemberData.getInstance().removeDataResultListener(delGrpMember);
        GetGrpDetailData.getInstance().removeDataResultListener(getGrpDetailKBPListener);
    }

    /**
     * Builds the delete body from row positions: each position is looked up in adapterMemberBeans
     * and its user name is added to groupUsers, then the bean is serialized with Gson and sent.
     * For flags [false, true, false, true] the positions are 1 and 3, so the names of those two
     * members go out in one request. Each position must be a valid index of adapterMemberBeans.
     */
    private void deleteMember(List<Integer> posotion) {
        if (userGroupBean != null) {
            mLoadingDialog.show(R.string.string_loading);
            deleteGrpMemberBean.setGroupId(userGroupBean.getGroupId());
            userFriendNames.clear();
            for (int i = 0; i < posotion.size(); i++) {
                DeleteGrpMemberBean.UserFriendName userFriendName = new DeleteGrpMemberBean.UserFriendName();
                userFriendName.setUserFriendName(adapterMemberBeans.get(posotion.get(i)).getUserName());
                userFriendNames.add(userFriendName);
                flags.remove(posotion.get(i));
            }
            deleteGrpMemberBean.setGroupUsers(userFriendNames);
            DelGrpMemberData.getInstance().loadData(new Gson().toJson(deleteGrpMemberBean));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_number:
                // Opens AddMemberActivity only when the found admin is the logged-in user; anyone
                // else, including the case where no admin was found, gets the admin dialog.
                if (usergrpMember != null && usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    Intent intent = new Intent(this, AddMemberActivity.class);
                    intent.putExtra("userGroupBean", userGroupBean);
                    startActivity(intent);
                }else {
                    showAdimDialog();
                }
                break;
            case R.id.btn_delete:
                // Collects every checked index in ascending order and deletes those members in a
                // single request.
                if (usergrpMember != null && usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    listposition.clear();
                    for (int i = 0; i < flags.size(); i++) {
                        boolean b = flags.get(i);
                        if (b) {
                            listposition.add(i);
                        }
                    }
                    deleteMember(listposition);
                } else {
                    // A non-admin's selection is thrown away: the bar is hidden, check mode ends
                    // and every flag goes back to false.
                    showAdimDialog();
                    btn_delete.setBackgroundResource(R.drawable.disable_shape);
                    btn_delete.setVisibility(View.GONE);
                    memberAdapter.hideCheck();
                    isShow = false;
                    resetFlags();
                }
                break;
        }
    }

    /**
     * Unchecks every flag but keeps the list size, so indices still match the rows.
     */
    private void resetFlags() {
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i)) {
                flags.set(i, false);
            }
        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }

    /**
     * Receives the group detail: members are copied into the staging list and sorted by
     * UserGroupMemberBean's natural order before MSG_LIST_CHANGED is posted, so row positions
     * follow that order.
     */
    private class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP> {


        @Override
        public void onSuccess(GetGrpDetailKBP content) {
            super.onSuccess(content);
            memberBeans.clear();
            memberBeans.addAll(content.getGroupMemberList());
            Collections.sort(memberBeans);
            getUIHandler().send(MSG_LIST_CHANGED);

        }

        @Override
        public void onFail(GetGrpDetailKBP content) {
            super.onFail(content);
            getUIHandler().send(MSG_GET_FAIL, content);
        }
    }
}
