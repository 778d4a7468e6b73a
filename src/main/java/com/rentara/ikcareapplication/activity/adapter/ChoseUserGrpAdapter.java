/*
 * Lists user groups in a RecyclerView, one row each labelled with its device user name. A tap on a
 * row sends message 200 to the hosting activity's UI handler, with the row position as an Integer.
 * The activity must look that position up in the same list it passed in, because the adapter keeps
 * only a reference to that list.
 */
package com.rentara.ikcareapplication.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

import java.util.List;

public class ChoseUserGrpAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the activity; the item count and binding both read it by position.
     */
    private List<UserGroupBean> userGroupBean;
    private BaseActivity mContext;

    public ChoseUserGrpAdapter(BaseActivity context, List<UserGroupBean> userGroupBeen) {
        this.userGroupBean = userGroupBeen;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_lists, parent, false);
        RecyclerView.ViewHolder viewHolder = new GroupHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupHolder groupHolder = (GroupHolder) holder;
        // The label comes from getDeviceUserName of the entry at this position.
        groupHolder.tv_usergroup.setText(userGroupBean.get(position).getDeviceUserName());
        groupHolder.userGrpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 200 reports the chosen group; the position is captured at bind time.
                mContext.getUIHandler().send(200, new Integer(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return userGroupBean.size();
    }

    class GroupHolder extends RecyclerView.ViewHolder {

        private TextView tv_usergroup;
        private LinearLayout userGrpContainer;

        public GroupHolder(View itemView) {
            super(itemView);
            // Both views are found once per holder and reused on each rebind.
            tv_usergroup = (TextView) itemView.findViewById(R.id.tv_usergroup);
            userGrpContainer = (LinearLayout)itemView.findViewById(R.id.userGrpContainer);
        }
    }
}
