package com.rentara.ikcareapplication.activity.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.bean.LastestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends RecyclerView.Adapter {
    
    private List<UserGroupBean> list;
    private BaseActivity context;
    private BaseFragment.UIHandler uiHandler;
    private Map<String,Integer> noReadMessage;
    private ArrayList<LastestBean> lastestBeans;//以ID—Name—Time的方式存储最新的一条聊天记录

    public DeviceAdapter(BaseActivity context,List<UserGroupBean> list, BaseFragment.UIHandler uiHandler) {
        this.context = context;
        this.list = list;
        this.uiHandler  = uiHandler;
    }

    /**
     *
     * @param noReadMessage 设置没有读取到的未读信息的数量
     */
    public void setNoReadMessage(Map<String,Integer> noReadMessage) {
        this.noReadMessage = noReadMessage;
    }

    /**
     *
     * @param lastestBeans 以ID-Name-Time的方式存储最新一条聊天记录
     */
    public void setLastestBeans(ArrayList<LastestBean> lastestBeans) {
        this.lastestBeans = lastestBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_device_list_layout,parent,false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        final UserGroupBean userGroupBean = list.get(position);
        deviceHolder.device_itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiHandler.send(300, new Integer(position));
            }
        });
        deviceHolder.device_name.setText(list.get(position).getGroupName());

        deviceHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiHandler.send(900, new Integer(position));
            }
        });

        ImageLoader.getInstance().displayImage(list.get(position).getGroupImage(),deviceHolder.img_device, CarehubApplication.defaultDeviceDisplayImageOptions());

        if(position == (list.size() - 1)){
            deviceHolder.separation.setVisibility(View.GONE);
        }else{
            deviceHolder.separation.setVisibility(View.VISIBLE);
        }

        if(noReadMessage.get(userGroupBean.getGroupId()) != null && noReadMessage.get(userGroupBean.getGroupId()) > 0 ){
            deviceHolder.noReadMessage.setVisibility(View.VISIBLE);
            if(noReadMessage.get(userGroupBean.getGroupId()) > 99){
                deviceHolder.noReadMessage.setText("...");

            }else{
                deviceHolder.noReadMessage.setText(""  + String.valueOf(noReadMessage.get(userGroupBean.getGroupId())));
            }
        }else{
            deviceHolder.noReadMessage.setVisibility(View.GONE);
        }

        if(lastestBeans != null && lastestBeans.size() > 0){
            deviceHolder.tvName.setText(lastestBeans.get(position).getName());
            String time = lastestBeans.get(position).getTime().replace(" ","");
            if(time.contains("-")){
                String date = time.substring(0,10);
                String daytime = time.substring(10,15);
                deviceHolder.tvTime.setText(date + "  " +daytime);
            }else{
                if(time.equals("0")){
                    deviceHolder.tvTime.setText("");
                }else{
                    long mtime = Long.parseLong(time);
                    Date date = new Date(mtime);
                    if(date.getMinutes() <= 9){
                        deviceHolder.tvTime.setText(date.getHours()+":" +"0" +date.getMinutes() );
                    }else{
                        deviceHolder.tvTime.setText(date.getHours()+":"+date.getMinutes());

                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    
    public static  class DeviceHolder extends RecyclerView.ViewHolder{
        private RelativeLayout device_itemLayout;
        private TextView device_name,noReadMessage,tvName,tvTime;
        private LinearLayout deleteLayout;
        private ImageView img_device;
        private View separation;

        public DeviceHolder(View itemView) {
            super(itemView);
            device_itemLayout = (RelativeLayout) itemView.findViewById(R.id.device_itemLayout);
            device_name = (TextView) itemView.findViewById(R.id.device_name);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.deleteLayout);
            img_device = (ImageView) itemView.findViewById(R.id.img_device);
            separation = itemView.findViewById(R.id.separation);
            noReadMessage = (TextView) itemView.findViewById(R.id.noReadMessage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        }
    }
   
    
}
