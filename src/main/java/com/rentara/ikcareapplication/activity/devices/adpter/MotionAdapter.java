/*
 * Lists alert schedules as rows that show a time range and the weekdays they apply to. Each
 * schedule is motion or no-motion, depending on the type given at construction. Tapping a row does
 * one of three things: for a group whose isMineGroup is 0 it shows the admin dialog; in
 * multi-select it toggles the row's flag; otherwise it opens TimeSelectActivity with the whole
 * list and the row position. setFlags must be called before showCheck, because binding in
 * multi-select reads flags by position. setUserGroupBean supplies the group used for the admin
 * check and the intent.
 */
package com.rentara.ikcareapplication.activity.devices.adpter;

import android.content.Intent;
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
import com.rentara.ikcareapplication.activity.home.TimeSelectActivity;
import com.rentara.ikcareapplication.bean.WeekDay;
import com.rentara.ikcareapplication.bean.alertbean.MotionBean;
import com.rentara.ikcareapplication.util.Constant;

import java.util.ArrayList;

public class MotionAdapter extends RecyclerView.Adapter{

	private BaseActivity context;
	/**
	 * Scratch list shared by all binds and cleared at the start of each one. It only holds the day
	 * names of the row currently being bound.
	 */
	private ArrayList<String> weeks=new ArrayList<String>();
	/**
	 * Type 1 means motion schedules and type 2 no-motion schedules. It picks the intent extras,
	 * the delete message code and whether getItemCount reports any rows.
	 */
	private int type;
	private boolean isShowDeleteSelect=false;
	private ArrayList<MotionBean> motionBeans;
	private ArrayList<Boolean> flags;
    private UserGroupBean userGroupBean;
	public MotionAdapter(BaseActivity context,int type,ArrayList<MotionBean> motionBeans) {
		super();
		this.context = context;
		this.type=type;
		this.motionBeans=motionBeans;
	}

    public void setFlags(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setUserGroupBean(UserGroupBean userGroupBean) {
        this.userGroupBean = userGroupBean;
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int i) {
		View motionView=LayoutInflater.from(context).inflate(R.layout.motion_item, viewGroup,false);
		return new MotionHolder(motionView);
	}
	public void showCheck(){
		isShowDeleteSelect=true;
		notifyDataSetChanged();
	}
	public void hideCheck(){
		isShowDeleteSelect=false;
		notifyDataSetChanged();
	}
	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder, final int position) {
		MotionHolder motionHolder=(MotionHolder) holder;
		String week="";
		MotionBean motionBean=motionBeans.get(position);
		weeks.clear();
		if(motionBean.getStartTime()!=null&&motionBean.getEndTime()!=null){
			// Keeps the first five characters of each time. For example, "08:30:00" and "17:00:00"
			// become "08:30", the localized "to" string, then "17:00". A time shorter than five
			// characters throws.
			String starttime=motionBean.getStartTime().substring(0, 5);
			String endTime=motionBean.getEndTime().substring(0, 5);
			String time=starttime+context.getString(R.string.string_to)+endTime;
			motionHolder.tv_timeRange.setText(time);
		}
		// The weeks value must be a numeric string, or parseInt throws. WeekDay.haveDays turns the
		// number into the list of days it contains.
		int res=Integer.parseInt(motionBean.getWeeks());
		ArrayList<WeekDay>arrayList=WeekDay.haveDays(res);
		for (WeekDay weekDay : arrayList) {
			// Constant.dates maps a day number, as a string key, to a string resource id for that
			// day's name.
			weeks.add(context.getResources().getString(Constant.dates.get(""+weekDay.getDay())));
		}
		
		// Joins the day names with single spaces. For example, ["Mon","Wed","Fri"] gives "Mon Wed
		// Fri", one day gives just that name, and no days gives "".
		for(int i=0;i<weeks.size();i++){			
			if(i==weeks.size()-1){
				if(weeks.size()==1){
					 week=weeks.get(i);				
				}else{
					week=week+" "+weeks.get(i); }
		}else if(i==0){
			week=weeks.get(i);							
		}else{		
			week=week+" "+weeks.get(i);
		}}
		motionHolder.weeks.setText(week);
		
		motionHolder.motion_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // A null group bean skips the ownership check and goes straight to the normal tap
                // handling.
                if (userGroupBean != null&&userGroupBean.getIsMineGroup() == 0) {
					context.showAdimDialog();
				}else {
					Intent intent = new Intent(context, TimeSelectActivity.class);
					// The intent is built in every branch but only started when multi-select is
					// off. In multi-select the tap only toggles the row's flag.
					if (type == 1) {
						if (isShowDeleteSelect)
							selectMessage(position);
						else {
							intent.putExtra("motionExtra", position);
							intent.putExtra("type", "1");
							intent.putExtra("listmotionBeans", motionBeans);
							intent.putExtra(context.getResources().getString(R.string.string_tag), context.getResources().getString(R.string.string_motion_detected));
							intent.putExtra("userGroup", userGroupBean);
							intent.putExtra("update",true);
							context.startActivity(intent);
						}
					}
					if (type == 2) {
						if (isShowDeleteSelect)
							selectMessage(position);
						else {
							intent.putExtra("type", "2");
							intent.putExtra("nomotionExtra", position);
							intent.putExtra("listNoMotion", motionBeans);
							intent.putExtra("userGroup", userGroupBean);
							intent.putExtra(context.getResources().getString(R.string.string_tag), context.getResources().getString(R.string.string_non_motion_detected));
							intent.putExtra("update",true);
							context.startActivity(intent);
						}
					}
				}
			}
		});
		
		motionHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete sends code 200 for motion and 300 for no-motion schedules, with the boxed
				// position. Any other type sends nothing.
				switch (type) {
				case 1:
					context.getUIHandler().send(200,new Integer(position));
					break;
				case 2:
					context.getUIHandler().send(300,new Integer(position));
					break;
				}
			}
		});
		
		//显示复选按钮
		if(isShowDeleteSelect){
			// In multi-select the check image replaces the right arrow, and it is marked from
			// flags at this position.
			motionHolder.imgArrowRight.setVisibility(View.GONE);
			motionHolder.img_delete_check.setVisibility(View.VISIBLE);
			if(flags.get(position)){
				motionHolder.img_delete_check.setSelected(true);
			}else{
				motionHolder.img_delete_check.setSelected(false);
			}
		}else{
			motionHolder.imgArrowRight.setVisibility(View.VISIBLE);
			motionHolder.img_delete_check.setVisibility(View.GONE);
		}
	}

	/*
	*复选方法
	 */
	private void selectMessage(int position){
		Boolean flag=flags.get(position);
		flags.set(position,!flag);
		notifyItemChanged(position);
	}

	@Override
	public int getItemCount() {
		// Any type other than 1 or 2 reports no rows, so the list stays empty.
		if(type==1)
			return motionBeans.size();
		if(type==2)
			return motionBeans.size();
		return 0;
	}

	/**
	 * Caches each row's child views once, when the holder is created.
	 */
	private static class MotionHolder extends RecyclerView.ViewHolder {
		private TextView weeks,tv_timeRange;
		private RelativeLayout motion_item;
		private LinearLayout deleteLayout;
		private ImageView img_delete_check,imgArrowRight;
		public MotionHolder(View itemView) {
			super(itemView);
			weeks=(TextView) itemView.findViewById(R.id.weeks);
			tv_timeRange=(TextView) itemView.findViewById(R.id.tv_timeRange);
			motion_item=(RelativeLayout) itemView.findViewById(R.id.motion_item);
			deleteLayout=(LinearLayout) itemView.findViewById(R.id.deleteLayout);
			imgArrowRight=(ImageView) itemView.findViewById(R.id.imgArrowRight);
			img_delete_check=(ImageView) itemView.findViewById(R.id.img_delete_check);
		}
	}

}
