/*
 * Shows a list of PushAlertsMessage records as a vertical timeline, one row per message, all built
 * from one layout. For each row, onBindViewHolder compares the date key with the neighbouring
 * rows' keys to decide whether to show a date header, and sets the timeline connector lines by
 * position. It then fills the icon and label in one of two ways, picked by the type given to the
 * constructor: from the message type in notification mode, or from a loaded image in
 * motion-timeline mode. Temperatures show in Celsius or as converted Fahrenheit, based on an
 * app-wide setting. Tapping a motion image opens ShowActivity, and tapping the delete area posts
 * the message on the default EventBus.
 */
package com.rentara.ikcareapplication.activity.alerts.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.rentara.db.PushAlertsMessage;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.ShowActivity;
import com.rentara.ikcareapplication.activity.alerts.AlertsType;
import com.rentara.ikcareapplication.util.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AlertsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private BaseActivity context;
    private int type;
    private List<PushAlertsMessage> pushAlertsMessages;
    /**
     * Date keys (first 11 characters of createTime) for the previous, current and next rows; these
     * are instance fields, so each one keeps the value written by an earlier bind until a later
     * bind overwrites it.
     */
    private String date_pre="";
    private String date_current="";
    private String date_after="";
    /**
     * Accepted values for the constructor's type argument; any other value leaves both the
     * type-specific and the image branches unapplied.
     */
    private static final int NOTIFICATIONS =0;
    private static final int MOTIONTIMELINE =1;

    /**
     * The list is kept by reference, so changes made to it by the caller only show after the
     * adapter is notified.
     */
    public AlertsAdapter(BaseActivity context, int type,
                         List<PushAlertsMessage> pushAlertsMessages) {

        this.context = context;
        this.type=type;
        this.pushAlertsMessages = pushAlertsMessages;
        inflater=LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            // Every row uses this same layout whatever viewType is passed.
            return new AlertsNotifyHolder(inflater.inflate(R.layout.alerts_notification_item_layout, parent,
                    false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AlertsNotifyHolder alertsNotifyHolder=(AlertsNotifyHolder)holder;
            final PushAlertsMessage pushAlertsMessage=pushAlertsMessages.get(position);
            if (pushAlertsMessage.getMsgContent()!=null){
                pushAlertsMessage.getMsgContent();
            }
            String temp=pushAlertsMessage.getTemperature();
            if (temp==null)
                temp="";
            // createTime must have at least 16 characters: indices 0 to 10 form the date key
            // compared between rows, and 11 to 15 are shown as the time further down; a shorter
            // string throws StringIndexOutOfBoundsException.
            date_current=pushAlertsMessage.getCreateTime().substring(0,11);
            // Neighbour keys are read only when that index exists; at position 0 date_pre keeps
            // whatever a previous bind stored.
            if (position-1>=0){
                PushAlertsMessage push=pushAlertsMessages.get(position-1);
                date_pre=push.getCreateTime().substring(0,11);
            }
            if (position+1<=pushAlertsMessages.size()-1){
                PushAlertsMessage push=pushAlertsMessages.get(position+1);
                date_after=push.getCreateTime().substring(0,11);
            }
            if (pushAlertsMessages.size()==1){
                alertsNotifyHolder.text_date.setVisibility(View.VISIBLE);
                alertsNotifyHolder.text_date.setText(date_current);
            }
            // A header shows where the previous row's key differs from this one, and always at
            // position 0. For keys A, A, B, rows 0 and 2 get headers and row 1 hides it; both
            // remaining else branches hide it.
            if (!date_pre.equals("")&&!date_pre.equals(date_current)){
                alertsNotifyHolder.text_date.setVisibility(View.VISIBLE);
                alertsNotifyHolder.text_date.setText(date_current);
            }else{
                if (position==0){
                    alertsNotifyHolder.text_date.setVisibility(View.VISIBLE);
                    alertsNotifyHolder.text_date.setText(date_current);
                }else if (position==pushAlertsMessages.size()-1){
                    alertsNotifyHolder.text_date.setVisibility(View.GONE);
                }else{
                    alertsNotifyHolder.text_date.setVisibility(View.GONE);
                }
            }

            // The first row hides the line above its point and uses the "last" marker, and the
            // final row hides the line below, so a one-row list shows a lone point.
            if (position==0){
                alertsNotifyHolder.top_line.setVisibility(View.INVISIBLE);
                alertsNotifyHolder.img_point.setImageResource(R.mipmap.ch_timeline_last);
            }else{
                alertsNotifyHolder.top_line.setVisibility(View.VISIBLE);
                alertsNotifyHolder.img_point.setImageResource(R.mipmap.ch_timeline_previous);
            }
            if (position==pushAlertsMessages.size()-1) {
                alertsNotifyHolder.bottom_line.setVisibility(View.INVISIBLE);
            }else{
                alertsNotifyHolder.bottom_line.setVisibility(View.VISIBLE);
            }
            // The type checks are separate ifs, and each sets the same icon and label views; a
            // message whose type matches none of them keeps whatever icon and label the recycled
            // holder last showed.
            if (type==NOTIFICATIONS){
                alertsNotifyHolder.img_Notifi.setVisibility(View.VISIBLE);
                alertsNotifyHolder.img_alerts.setVisibility(View.GONE);
                if (pushAlertsMessage.getMsgType().equals(AlertsType.NOMOTION.getCode())){//非滚动提醒    no monition
                    alertsNotifyHolder.img_Notifi.setImageResource(R.mipmap.ch_non_motion);
                    alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_non_motion));
                }if (pushAlertsMessage.getMsgType().equals(AlertsType.INCOMINGCALL.getCode())){//紧急呼叫 IncomingCall
                    alertsNotifyHolder.img_Notifi.setImageResource(R.mipmap.ch_emergency_contacts);
                    alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_emergency_call));
                }if (pushAlertsMessage.getMsgType().equals(AlertsType.HIGHTTEP.getCode())){//高温提醒  highTemp
                    alertsNotifyHolder.img_Notifi.setImageResource(R.mipmap.ch_temp);
                    alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_high_temp));
                }if (pushAlertsMessage.getMsgType().equals(AlertsType.LOWTEMP.getCode())){//低温提醒     lowTemp
                    alertsNotifyHolder.img_Notifi.setImageResource(R.mipmap.ch_temp);
                    alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_low_temp));
                }if (pushAlertsMessage.getMsgType().equals(AlertsType.REMINDER.getCode())){
                    alertsNotifyHolder.img_Notifi.setImageResource(R.mipmap.ch_reminders);
                    if (pushAlertsMessage.getMsgContent()!=null&&!pushAlertsMessage.getMsgContent().equals("")) {
                        alertsNotifyHolder.tvNotificatioTypes.setText(pushAlertsMessage.getMsgContent());
                    }else{
                        alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_reminders));
                    }
                }
            }
            if (type==MOTIONTIMELINE){
                alertsNotifyHolder.img_Notifi.setVisibility(View.GONE);
                alertsNotifyHolder.img_alerts.setVisibility(View.VISIBLE);
                alertsNotifyHolder.tvNotificatioTypes.setText(context.getResources().getString(R.string.string_motion));
                ImageLoader.getInstance().displayImage(pushAlertsMessage.getNormalImgUrl(), alertsNotifyHolder.img_alerts, CarehubApplication.defaultAlertsDisPlayImageOptions());
                // The listener is replaced on every bind, so it captures the message now bound to
                // this holder and not one from earlier use.
                alertsNotifyHolder.img_alerts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ShowActivity gets the image URL, an empty video URL, showType "1" and
                        // the whole message as extras.
                        Intent intent = new Intent(context, ShowActivity.class);
                        intent.putExtra("imguUrl", pushAlertsMessage.getNormalImgUrl());
                        intent.putExtra("videoUrl", "");
                        intent.putExtra("showType", "1");
                        intent.putExtra("pushMessage",pushAlertsMessage);
                        context.startActivity(intent);
                    }
                });
            }
            alertsNotifyHolder.createDate.setText(pushAlertsMessage.getCreateTime().substring(11,16));
            // A true unit flag means Celsius: the stored value gets the ℃ suffix unchanged, so
            // "36.5" becomes "36.5℃", and an empty value stays empty.
            if (CarehubApplication.getTempUnit()) {//ture c
                if (temp.equals("")){
                    temp="";
                }else {
                    temp = temp + "℃";
                }
            }else{
                // The Celsius value may have a fraction; only the Fahrenheit value is rounded. A
                // value that is not a number throws, which blanks the temperature instead of
                // failing the bind.
                try {
                    if (temp.equals("")) {

                    } else {
                        int j = DataManager.getInstance().C2F(Float.parseFloat(temp));
                        temp = j + "℉";
                    }
                } catch (Exception e) {
                        temp = "";
                }
            }

            // Name and temperature are joined with two spaces, so with no temperature the name
            // ends in trailing spaces.
            alertsNotifyHolder.tvDeiveceName.setText(pushAlertsMessage.getDeviceNickName() + "  " + temp);
            // The row is not removed here; removal is left to whatever subscriber takes
            // PushAlertsMessage events from the default bus.
            alertsNotifyHolder.deleteLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                    public void onClick(View v){
                    EventBus.getDefault().post(pushAlertsMessage);
                    }
            });

    }

    @Override
    public int getItemCount() {
            // The count reads the shared list directly, so it follows any change the caller makes
            // to it.
            return pushAlertsMessages.size();
    }

    /**
     * Looks up each row's views once per inflated layout so that binds can set them without
     * searching the hierarchy again.
     */
    class AlertsNotifyHolder extends RecyclerView.ViewHolder{
            private ImageView img_Notifi;//item2 img
            public View top_line;
            public View bottom_line;
            private ImageView img_point;
            private TextView text_date;
            private ImageView img_alerts;//item2 alerts img
            private TextView createDate,tvNotificatioTypes,tvDeiveceName;//create time
            private LinearLayout deleteLayout;
            public AlertsNotifyHolder(View itemView) {
                super(itemView);
                img_Notifi=(ImageView)itemView.findViewById(R.id.img_Notifi);
                top_line=itemView.findViewById(R.id.top_line);
                bottom_line=itemView.findViewById(R.id.bottom_line);
                img_point=(ImageView)itemView.findViewById(R.id.img_point);
                text_date=(TextView)itemView.findViewById(R.id.text_date);
                img_alerts=(ImageView)itemView.findViewById(R.id.img_alerts);
                createDate=(TextView)itemView.findViewById(R.id.createDate);
                tvNotificatioTypes=(TextView)itemView.findViewById(R.id.tvNotificatioTypes);
                tvDeiveceName=(TextView)itemView.findViewById(R.id.tvDeiveceName);
                deleteLayout = (LinearLayout)itemView.findViewById(R.id.deleteLayout);
            }
        }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
