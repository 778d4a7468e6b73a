/*
 * Shows the members of a user group with avatar, display name and a check image, in one of the
 * three modes chosen by setType. Selection state lives in the caller's flags list, which is
 * indexed in step with memberBeans, so it needs an entry for every member shown with a check. Row
 * actions are reported to the activity's UI handler as message codes: 400 with a position to
 * delete, 500 for a long press or a single selection, and 600/700 for multi-select state.
 * showCheck and hideCheck switch multi-select on and off, and they also turn swiping off and on.
 */
package com.rentara.ikcareapplication.activity.devices.adpter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter{
    private boolean isShowDeleteSelect;
    private BaseActivity context;
    /**
     * Only the reference is final. The caller can still change the list's contents, and must
     * notify the adapter when it does.
     */
    private final ArrayList<UserGroupMemberBean> memberBeans;
    /**
     * Overwritten on every bind, so it only points at the holder bound most recently. The click
     * listeners capture the position, not this field.
     */
    private Memberolder memberolder;
    /**
     * Defaults to the plain list mode.
     */
    private int type=3;
    private boolean isCanSwipe =true;
    private List<Boolean> flags;

    public MemberAdapter(BaseActivity context, ArrayList<UserGroupMemberBean> memberBeans, List<Boolean> flags) {
        this.context = context;
        this.memberBeans = memberBeans;
        this.flags=flags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_member_item_layout, parent, false);
        return new Memberolder(view);
    }

    //1代表可滑动删除并可复选，2代表单选，3代表普通列表
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        memberolder = (Memberolder) holder;

        // Swipe state is reset on every bind because holders are reused across modes. Mode 1
        // allows swiping only while isCanSwipe is true, and showCheck clears it.
        if(this.type==3||type==2){
            memberolder.swipeLayout.setSwipeEnabled(false);
        }
        if (type==1&&isCanSwipe){
            memberolder.swipeLayout.setSwipeEnabled(true);
        }else if(type==1&&!isCanSwipe){
            memberolder.swipeLayout.setSwipeEnabled(false);
        }


        // In multi-select the check image shows and takes its selected state from flags at this
        // position.
        if (isShowDeleteSelect){
            memberolder.img_delete_check.setVisibility(View.VISIBLE);
            if (flags.get(position)) {
                memberolder.img_delete_check.setSelected(true);
            } else {
                memberolder.img_delete_check.setSelected(false);
            }
        }else{
            memberolder.img_delete_check.setVisibility(View.GONE);
        }
        if (type==1){
            // The long-press listener is only attached in mode 1. Returning false leaves the long
            // press unconsumed, so the row may still receive a click when the touch ends.
            memberolder.user_itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCheck();//显示复选按钮
                    context.getUIHandler().send(500);
                    return false;
                }
            });
        }

        // Mode 2 always shows the check, marked from flags. Other modes end with the check visible
        // only while multi-select is on.
        if (type == 2) {
            memberolder.img_delete_check.setVisibility(View.VISIBLE);
            memberolder.img_delete_check.setSelected(flags.get(position));
        } else {
            if (!isShowDeleteSelect){
                memberolder.img_delete_check.setVisibility(View.GONE);

            }else{
                memberolder.img_delete_check.setVisibility(View.VISIBLE);
            }

        }

        memberolder.user_itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ModUserGroupAdminData","--------click------1------->");
                // Mode 2 marks only this row and sends code 500 with the member bean itself, not
                // the position.
                if (type == 2) {
                    seleteItem(position);
                    context.getUIHandler().send(500,memberBeans.get(position));
                }
                if(type==1&&isShowDeleteSelect){
                    selectMessage(position);
                    if(hasCheckCounts()){
                        context.getUIHandler().send(600);//复选按钮为有选中
                    }
                    else{
                        context.getUIHandler().send(700);//没有选中
                    }
                }
            }
        });

        //添加用户图片
        ImageLoader.getInstance().displayImage(memberBeans.get(position).getUserImage(), memberolder.img_user, CarehubApplication.defaultUserDisplayImageOptions());
        Log.d("userIcon","------------------------->"+memberBeans.get(position).getUserImage()+"+"+position);
        //添加用户名字
        String nickName=memberBeans.get(position).getNickName();
        // The nickname is used only when it is neither null nor empty. Otherwise the user name is
        // shown.
        if (nickName != null && !nickName.equals("")) {
            memberolder.userName.setText(nickName);
        }else{
            memberolder.userName.setText(memberBeans.get(position).getUserName());
        }

        //隐藏最后一项的分隔线
        if ((position+1) == memberBeans.size()) {
            memberolder.separation.setVisibility(View.GONE);
        }else{
            memberolder.separation.setVisibility(View.VISIBLE);
        }

        //删除成员
        memberolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends code 400 with the boxed position for the row whose delete area was
                // pressed.
                context.getUIHandler().send(400,new Integer(position));
            }
        });
    }

    /*
    *单选方法
     */
    private void seleteItem(int position){
        // Clears every flag except the chosen one. For example, flags [true,false,false] with
        // position 2 become [false,false,true]. The whole list is refreshed because the previously
        // selected row also has to redraw.
        for(int i=0;i<flags.size();i++){
            if(position==i){
                flags.set(i,true);
            }else{
                flags.set(i,false);
            }
        }
        notifyDataSetChanged();
    }

    /*
    *复选方法
     */
    private void selectMessage(int position){
        // Inverts just this flag and redraws just this row. Example: flags [false,true] at
        // position 0 become [true,true].
        Boolean flag=flags.get(position);
        flags.set(position,!flag);
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {

        return memberBeans.size();
    }

    public static class Memberolder extends RecyclerView.ViewHolder {
        private View separation;
        private RelativeLayout user_itemLayout;
        private ImageView img_delete_check;
        private LinearLayout deleteLayout;
        private SwipeLayout swipeLayout;
        private TextView userName;
        private ImageView img_user;

        public Memberolder(View itemView) {
            super(itemView);
            user_itemLayout=(RelativeLayout)itemView.findViewById(R.id.user_itemLayout);
            img_delete_check=(ImageView) itemView.findViewById(R.id.img_delete_check);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            userName = (TextView) itemView.findViewById(R.id.userName);
            img_user = (ImageView) itemView.findViewById(R.id.img_user);
            separation = itemView.findViewById(R.id.separation);
            deleteLayout=(LinearLayout)itemView.findViewById(R.id.deleteLayout);
        }
    }

    /**
     * Rebinds every row so the check images appear and swiping turns off. hideCheck reverses both,
     * but it leaves the flags themselves as they were.
     */
    public void showCheck(){
        isShowDeleteSelect=true;
        isCanSwipe=false;
        notifyDataSetChanged();
    }
    public void hideCheck(){
        isShowDeleteSelect=false;
        isCanSwipe =true;
        notifyDataSetChanged();
    }
    /*
    *判断复选按钮是否有选中
     */
    public boolean hasCheckCounts(){
        // Stops at the first true flag. An empty flags list gives false.
        for(Boolean flag:flags){
            if(flag){
                return true;
            }
        }
        return false;
    }
}
