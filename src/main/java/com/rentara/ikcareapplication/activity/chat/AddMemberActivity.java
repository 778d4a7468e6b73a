/*
 * Lets the user invite someone to a group by typing an address. Once the text contains "@", the
 * part before it is joined with a fixed set of mail domains and listed as suggestions. Picking one
 * arrives as MSG_CLICK_ITEM on the UI handler and fills the field, and the invite button sends the
 * group id and trimmed text through AddGrpMemberData. Results come back through a listener
 * registered in initEvent and removed in onDestroy. They are passed on to the UI handler, where
 * success reloads the group details and closes the screen and failure shows the error.
 */
package com.rentara.ikcareapplication.activity.chat;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.chat.adapter.SerchAdapter;
import com.rentara.ikcareapplication.data.listener.AddGrpMemberData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.AddGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;

public class AddMemberActivity extends BaseActivity {
    private SerchAdapter serchAdapter;
    private RecyclerView serchList;
    private Button btn_invite;
    private EditText edit_enter_city;
    private LinearLayout ll_inveteLayout;
    private AddGrpMemberResult addGrpMemberResult;
    private View line_location;
    /**
     * Public so code outside this class can post item taps; the handler reads msg.obj as an index
     * into search.
     */
    public static final int MSG_CLICK_ITEM=300;
    /**
     * Backing list handed to serchAdapter; it is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private ArrayList<String> search = new ArrayList<>();
    private UserGroupBean userGroupBean;

    private static final int MSG_ADD_SUCCESS = 100;
    private static final int MSG_ADD_ERROR = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        super.setToolbarTitle(getResources().getString(R.string.string_add_family_member));
        search.clear();
        // The screen relies on the userGroupBean extra: both the invite click and the success path
        // call getGroupId on it.
        mIntent=getIntent();
        if (mIntent!=null){
            userGroupBean= (UserGroupBean) mIntent.getParcelableExtra("userGroupBean");
        }
        // initView must come first, because initEvent attaches listeners to views that initView
        // looks up.
        initView();
        initEvent();
    }

    /**
     * Everything before the first "@" becomes the prefix, so "abc@x" gives ten suggestions each
     * starting with "abc@"; text without "@" empties the list.
     */
    private void checkAndSearch(CharSequence s) {
        String search = s.toString();
        if(search.contains("@")){
            int index = search.indexOf("@");
            String sub = search.substring(0, index);
            initList(sub);
        }else{
            //清空
            this.search.clear();
            serchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always replaces the list with ten entries in a fixed order; the prefix is empty when the
     * text starts with "@".
     */
    private void initList(String append) {
        search.clear();
        search.add(append + "@vendor.example");
        search.add(append + "@gmail.com");
        search.add(append + "@yahoo.com");
        search.add(append + "@hotmail.com");
        search.add(append + "@msn.com");
        search.add(append + "@mail.com");
        search.add(append + "@aim.com");
        search.add(append + "@aol.com");
        search.add(append + "@walla.com");
        search.add(append + "@inbox.com");
        serchAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        addGrpMemberResult=new AddGrpMemberResult();
        AddGrpMemberData.getInstance().addDataResultListener(addGrpMemberResult);
        setLineState(new EditText[]{edit_enter_city}, new View[]{line_location});
        edit_enter_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the invite area but does not clear search, so the old
                // suggestions remain in the adapter.
                if (s.length()>0){
                    ll_inveteLayout.setVisibility(View.VISIBLE);
                    checkAndSearch(s);
                }else{
                    ll_inveteLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent after trimming without checking it against the
                // suggestions; the third argument is always empty here, and the result arrives
                // later through AddGrpMemberResult.
                String userName = edit_enter_city.getText().toString().trim();
                AddGrpMemberData.getInstance().loadData(userGroupBean.getGroupId(),userName,"");
                mLoadingDialog.show(R.string.string_loading);
            }
        });
    }

    private void initView() {
        serchList= (RecyclerView) findViewById(R.id.serchList);
        line_location=findViewById(R.id.line_location);
        edit_enter_city=(EditText)findViewById(R.id.edit_enter_city);
        ll_inveteLayout=(LinearLayout)findViewById(R.id.ll_inveteLayout);
        btn_invite=(Button)findViewById(R.id.btn_invite);
        serchAdapter = new SerchAdapter(search,mContext);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        serchList.setLayoutManager(manager);
        serchList.setAdapter(serchAdapter);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){
            // Reloads the group details with the same group id before finishing, so the data is
            // refreshed after the member is added.
            case MSG_ADD_SUCCESS:
                mLoadingDialog.dismiss();
                GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
                mContext.finish();
                break;
            case MSG_ADD_ERROR:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP)msg.obj);
                break;

            case MSG_CLICK_ITEM:
                // msg.obj is unboxed to an int, which must be a valid index into search, or get
                // throws.
                int pos=(int)msg.obj;
                String input=search.get(pos);
                if (input==null||input.equals("")){
                    edit_enter_city.setText("");
                }else{
                    edit_enter_city.setText(input);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener registered in initEvent must be removed here, or the shared data source
        // would keep calling back into this finished activity.
        AddGrpMemberData.getInstance().removeDataResultListener(addGrpMemberResult);
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
           return userGroupBean;
    }

    /**
     * Both callbacks only forward to the UI handler, so the dialog and navigation work happens in
     * onUIHandleMessage; on failure the KBP travels as msg.obj for the error display.
     */
    private class AddGrpMemberResult extends TelrerexDataResultListener<AddGrpMemberKBP>{
        @Override
        public void onSuccess(AddGrpMemberKBP addGrpMemberKBP) {
            super.onSuccess(addGrpMemberKBP);
            getUIHandler().send(MSG_ADD_SUCCESS);
        }
        @Override
        public void onFail(AddGrpMemberKBP addGrpMemberKBP) {
            super.onFail(addGrpMemberKBP);
            getUIHandler().send(MSG_ADD_ERROR, addGrpMemberKBP);
        }
    }
}
