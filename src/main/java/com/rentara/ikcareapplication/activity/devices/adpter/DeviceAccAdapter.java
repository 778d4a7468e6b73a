/*
 * Lists the user's device groups, showing each group's name, image and a temperature text read
 * from the local database by the group's device user name. The edit area opens the device settings
 * screen with the group bean passed as a Parcelable extra. Tapping the row posts an EventBus event
 * for the home tab, then queues a Device task for the home fragment. The temperature unit is read
 * from CarehubApplication on each bind, so a unit change shows on the next rebind.
 */
package com.rentara.ikcareapplication.activity.devices.adpter;

import android.content.Intent;
import android.os.Parcelable;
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
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.chat.DeiviceSettingActivity;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.util.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DeviceAccAdapter extends RecyclerView.Adapter{

	private final BaseActivity context;
    private final LayoutInflater inflater;
    private ArrayList<UserGroupBean> groupBeans;
    private boolean changeWeather=false;

    public DeviceAccAdapter(BaseActivity context, ArrayList<UserGroupBean> groupBeans){
        this.context=context;
        this.groupBeans=groupBeans;
        // The inflater is built once here and reused for every new holder.
        inflater= LayoutInflater.from(context);
    }
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View deviceView=inflater.inflate(R.layout.deive_acc_item,viewGroup, false);
		return new DeviceAccHolder(deviceView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		DeviceAccHolder deviceAccHolder=(DeviceAccHolder) holder;
		deviceAccHolder.device_name.setText(groupBeans.get(position).getGroupName());
		deviceAccHolder.img_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context, DeiviceSettingActivity.class);
				// The cast needs UserGroupBean to implement Parcelable. Otherwise the click throws
				// ClassCastException.
				intent.putExtra("EXTRA_USER_GROUP_BEAN", (Parcelable) groupBeans.get(position));
				context.startActivity(intent);
				
			}
		});
		deviceAccHolder.img_device.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// The weather text is stored per device user name. A null or empty result shows "--" with
		// the current unit symbol.
		String weather=BaseActivity.mDataBase.QueryWeather(groupBeans.get(position).getDeviceUserName());
        // Checking for null before calling equals avoids a NullPointerException when the database
        // has no row.
        if ((weather!=null)&&(!weather.equals(""))) {
            // True means Celsius. Otherwise the stored text is parsed as a Celsius number; a value
            // that is not a number throws, and "--℉" is shown.
            if(CarehubApplication.getTempUnit())
                deviceAccHolder.textWeather.setText(weather+"℃");
			else {
				try {
					// The stored text is parsed as a float and converted with C2F, which returns
					// an int. For example, "25.5" is parsed to 25.5f and the integer result is
					// shown with ℉.
					int f = DataManager.getInstance().C2F(Float.parseFloat(weather));
					deviceAccHolder.textWeather.setText(f+"℉");
				} catch (Exception e) {
					deviceAccHolder.textWeather.setText("--℉");
				}
			}
        }else
            if(CarehubApplication.getTempUnit())
                deviceAccHolder.textWeather.setText("--℃");
            else
                deviceAccHolder.textWeather.setText("--℉");
		// The image loads asynchronously into the recycled ImageView using the shared default
		// device options.
		ImageLoader.getInstance().displayImage(groupBeans.get(position).getGroupImage(),
				deviceAccHolder.img_device, CarehubApplication.defaultDeviceDisplayImageOptions());
		// Only the last row hides its separator. With 3 groups, position 2 is GONE and positions 0
		// and 1 are VISIBLE. The else branch is needed because a recycled holder may arrive with
		// the separator hidden.
		if (position == (groupBeans.size()-1)) {
			deviceAccHolder.separation.setVisibility(View.GONE);
		}else
		deviceAccHolder.separation.setVisibility(View.VISIBLE);

		deviceAccHolder.device_itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// First asks the main screen to select the home tab through EventBus, then hands
				// the selected device user name to the home fragment through the activity's
				// homeDispatchTask.
				EventBus.getDefault().post(new  MainActivity.ClickHost(R.id.rel_home));
				context.homeDispatchTask.addTask(new HomeFragment.Device(groupBeans.get(position).getDeviceUserName()));
			}
		});


	}

	@Override
	public int getItemCount() {
		return groupBeans.size();
	}


	/**
	 * Caches each row's child views once, when the holder is created.
	 */
	private class DeviceAccHolder extends RecyclerView.ViewHolder {
		private View separation;
		private TextView device_name,textWeather;
		private ImageView img_device;
		private LinearLayout img_edit;
		private RelativeLayout device_itemLayout;

        public DeviceAccHolder(View itemView) {
            super(itemView);
			separation=itemView.findViewById(R.id.separation);
			device_name=(TextView)itemView.findViewById(R.id.device_name);
			img_edit=(LinearLayout)itemView.findViewById(R.id.img_edit);
			img_device=(ImageView)itemView.findViewById(R.id.img_device);
			textWeather=(TextView)itemView.findViewById(R.id.textWeather);
			device_itemLayout=(RelativeLayout)itemView.findViewById(R.id.device_itemLayout);

        }
	}


}
