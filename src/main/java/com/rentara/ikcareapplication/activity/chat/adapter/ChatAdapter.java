package com.rentara.ikcareapplication.activity.chat.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentara.db.Chat;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.home.AccountActivity;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.SendMsgToGrpData;
import com.rentara.ikcareapplication.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter{
    private static final int TYPE_DEVICE =0;
    private static final int TYPE_USER =1;
    private LayoutInflater inflater;
    private List<Chat> chats;
    private BaseActivity context;
    private BaseFragment.UIHandler uiHandler;

    private List<UserGroupMemberBean> userGroupMemberBeans;
    private Map<String, String> userIcon = new HashMap<>();//头像数据
    private Map<String, String> nikenames = new HashMap<>();//昵称数据
    private String grpId  = "";
    private String grpUrl  = "";


    public ChatAdapter(BaseActivity context, List<Chat> chats, BaseFragment.UIHandler uiHandler){
        this.chats = chats;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.uiHandler = uiHandler;
        userIcon.clear();
        nikenames.clear();
        
    }
    
    public void setGrpId(String grpId){
        this.grpId = grpId;
    }
    
    public void setGrpUrl(String grpUrl){
        this.grpUrl = grpUrl;
    }

    public void setUserGroupMemberBean(List<UserGroupMemberBean> userGroupMemberBeans) {
        this.userGroupMemberBeans = userGroupMemberBeans;
    }
    
    //是否来自硬件
    public boolean isFromDevice(Chat chat){
        String from = chat.getFromUserName();
        return from.equals(grpId);
    }
    
    /**
     *
     * 通知头像的插入
     */
    public void notifyIcon(){
        if(userGroupMemberBeans != null && userGroupMemberBeans.size() > 0){
            getUserIconData();
        }

    }

    /**
     *
     * @param position 获取位置来区分是哪个类型的item
     */
    @Override
    public int getItemViewType(int position) {
        Chat chat = chats.get(position);
        if(CarehubApplication.getUserName().equals(chat.getFromUserName())){
            return TYPE_USER;
        }else{
            return TYPE_DEVICE;
        }
    }
    
 
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType){
            case TYPE_DEVICE:
                view = inflater.inflate(R.layout.left_chat_item_layout,parent,false);
                viewHolder = new DeviceVieHolder(view);
                break;
            case TYPE_USER:
                view = inflater.inflate(R.layout.right_chat_item_layout,parent,false);
                viewHolder = new UserViewHolder(view);
                break;
            default:
                break;

        }
        return viewHolder;
    }
    
 

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    	final int chatIndex = position;
        final Chat chat = chats.get(chatIndex);
        String fileName = chat.getFileName(); //文件名
        File file = new File(fileName);
        Date date;
        if(chat.getCreateDate() != null){
            date = new Date(chat.getCreateDate());
        }else{
            date = DateUtil.parseDatetime(chat.getMsgTime());
        }

        int minutes = date.getMinutes();
        String m = "";
        if(minutes < 10){
            m = "0"+minutes;
        }else{
            m = minutes +""; 
        }
        
        if(holder instanceof DeviceVieHolder){
            final DeviceVieHolder deviceVieHolder = (DeviceVieHolder) holder;
            deviceVieHolder.img_devices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isFromDevice(chat)){
                        uiHandler.send(1000);//接收到硬件的消息跳转到个人当中
                    }
                }
            });
            
        	ViewGroup.LayoutParams layoutParams = deviceVieHolder.tv_chat_content.getLayoutParams();

            if(chat.getDuration() != null && !chat.getDuration().equals("")){
                int leng=Integer.parseInt(chat.getDuration());
                if(leng<=3||leng==0){
                    layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_60dp);
                }else if(leng>3 && leng<=6){
                	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_90dp);
                }else if(leng>6 && leng<=9){
                	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_120dp);
                	
                }else if(leng>9 && leng<=12){
                	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_150dp);
                }else if(leng>12){
                	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_180dp);
                }
                
                deviceVieHolder.tv_time.setText(String.format(context.getString(R.string.chat_time_format), leng + ""));
            }else{
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_60dp);
                deviceVieHolder.tv_time.setText("");
            }
            deviceVieHolder.tv_chat_content.setLayoutParams(layoutParams);
            deviceVieHolder.tv_chat_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateChat(chat, position);

                    uiHandler.send(700, chat);
                }
            });

            deviceVieHolder.tvOtherTime.setText(date.getHours()+":"+m);
            
            if(chat.getIsRead() == 1){
                 deviceVieHolder.img_isRead.setVisibility(View.GONE);
            }else{
                 deviceVieHolder.img_isRead.setVisibility(View.VISIBLE);
            }

            String nikname = nikenames.get(chat.getFromUserName());
            if(nikname != null && !nikname.equals("")){
                deviceVieHolder.tv_deviceName.setText(nikname);
            }else{
                deviceVieHolder.tv_deviceName.setText(chat.getFromUserName());
            }
            String url = userIcon.get(chat.getFromUserName());
            if(url != null && !url.equals("")){
                ImageLoader.getInstance().displayImage(url, deviceVieHolder.img_devices, CarehubApplication.defaultUserDisplayImageOptions());
            }else{
                if(isFromDevice(chat)){
                    if(!grpId.equals("")){
                        ImageLoader.getInstance().displayImage(grpUrl,deviceVieHolder.img_devices, CarehubApplication.defaultDeviceDisplayImageOptions());
                    }else{
                        deviceVieHolder.img_devices.setImageResource(R.mipmap.ch_chat_default_device);
                    }
                }else{
                    deviceVieHolder.img_devices.setImageResource(R.mipmap.ch_chat_default_user);
                }
            }

        }

        if(holder instanceof UserViewHolder){
        	final UserViewHolder userViewHolder = (UserViewHolder) holder;

            if(file.exists()){
                userViewHolder.tv_time.setText(String.format(context.getString(R.string.chat_time_format), (int)Math.ceil(file.length() / 3000.0) + ""));//按文件大小除以3000估算录音时长
            }else{
                userViewHolder.tv_time.setText("");
            }
            
            ViewGroup.LayoutParams layoutParams = userViewHolder.tv_chat_content.getLayoutParams();
            int len=(int)Math.ceil(file.length() / 3000.0);
            if(len<=3||len==0){
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_60dp);
            }else if(len>3 && len<=6){
            	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_90dp);
            }else if(len>6 && len<=9){
            	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_120dp);
            	
            }else if(len>9 && len<=12){
            	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_150dp);
            }else if(len>12){
            	layoutParams.width = (int) context.getResources().getDimension(R.dimen.dimen_180dp);
            }
            
            userViewHolder.tv_chat_content.setLayoutParams(layoutParams);
          
            if(chat.getIsSuccess() != null &&  chat.getIsSuccess().equals("1")){
                userViewHolder.img_isRead.setVisibility(View.VISIBLE);
            }else{
                userViewHolder.img_isRead.setVisibility(View.GONE);
            }
            userViewHolder.img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     context.startActivity(new Intent(context.getApplicationContext(), AccountActivity.class));
                }
            });
         
            userViewHolder.tv_chat_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateChat(chat, position);

                    if(chat.getIsSuccess() != null &&  chat.getIsSuccess().equals("0")){
                        uiHandler.send(700, chat);
                    }

                    if(chat.getIsSuccess() != null &&  chat.getIsSuccess().equals("1")){
                        if(!SendMsgToGrpData.getInstance().isLoadData()){
                            uiHandler.send(1700, chat);
                        }
                    }
                }
            });

            String username = nikenames.get(CarehubApplication.getUserName());
            if(username != null && !username.equals("")){
                userViewHolder.tv_userName.setText(username);
            }else {
                userViewHolder.tv_userName.setText(CarehubApplication.getUserName());//昵称
            }
           
            userViewHolder.tvChatTime.setText(date.getHours()+":"+m);
            
            String url = userIcon.get(CarehubApplication.getUserName());
            if(url != null && !url.equals("")){
                ImageLoader.getInstance().displayImage(url, userViewHolder.img_user,CarehubApplication.defaultUserDisplayImageOptions());
            }else{
                userViewHolder.img_user.setImageResource(R.mipmap.ch_chat_default_user);
            }
        }
    }

    /**
     * 获取到头像和昵称
     */
    private void getUserIconData(){
        userIcon.clear();//清空数据
        nikenames.clear();
        for(int i = 0; i < userGroupMemberBeans.size(); i++){
            userIcon.put(userGroupMemberBeans.get(i).getUserName(),userGroupMemberBeans.get(i).getUserImage());
            nikenames.put(userGroupMemberBeans.get(i).getUserName(),userGroupMemberBeans.get(i).getNickName());

        }

    }

    
    private void updateChat(Chat chat, int pos) {
        if(chat.getIsRead() == 0){
            chat.setIsRead(1);
            BaseActivity.mDataBase.updateChat(chat);
        }
    }
    
    @Override
    public int getItemCount() {
        return chats.size();
    }
    
    class UserViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_user,img_isRead;
        private TextView tv_chat_content ,tv_time ,tv_userName ,tvChatTime;

        public UserViewHolder(View itemView) {
            super(itemView);
            img_user = (ImageView) itemView.findViewById(R.id.img_user);
            img_isRead = (ImageView) itemView.findViewById(R.id.img_isRead);
            tv_chat_content = (TextView) itemView.findViewById(R.id.tv_chat_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tvChatTime = (TextView) itemView.findViewById(R.id.tvChatTime);
        }
    }

    class DeviceVieHolder extends RecyclerView.ViewHolder{
        public ImageView img_devices;
        private ImageView img_isRead;
        private TextView tv_time ,tv_chat_content ,tv_deviceName,tvOtherTime;

        public DeviceVieHolder(View itemView) {
            super(itemView);
            img_devices = (ImageView) itemView.findViewById(R.id.img_devices);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_chat_content = (TextView) itemView.findViewById(R.id.tv_chat_content);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tvOtherTime = (TextView) itemView.findViewById(R.id.tvOtherTime);
            img_isRead = (ImageView) itemView.findViewById(R.id.img_isRead);
        }
    }
   
}
