/*
 * Shows a list of device accessories in a RecyclerView, one row per entry showing its nickname.
 * Taps are not handled here; they are forwarded to the hosting activity's UI handler. A tap on a
 * row sends message 300, and a tap on its delete area sends message 400, each carrying the row
 * position as an Integer. The activity must index the same list to act on that position. The list
 * is held by reference, so changes the activity makes appear only after it notifies this adapter.
 */
package com.rentara.ikcareapplication.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;

import java.util.List;

public class AccessoryAdapter extends RecyclerView.Adapter {
    private BaseActivity mContext;
    /**
     * The only data source: the item count and each bind read this list by index.
     */
    private List<AddDeviceAccessoryKBP> deviceAccessorys;

    public AccessoryAdapter(BaseActivity context, List<AddDeviceAccessoryKBP> deviceAccessoryKBPS) {
        this.mContext = context;
        this.deviceAccessorys = deviceAccessoryKBPS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.accessory_list_item, parent, false);
        RecyclerView.ViewHolder holder = new AccessoryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AccessoryHolder accessoryHolder = (AccessoryHolder) holder;
        // The click handlers capture the position from this bind, so the index they send is the
        // one the row had when it was last bound.
        accessoryHolder.tv_accessory.setText( deviceAccessorys.get(position).getAccessoryNickName());
        accessoryHolder.accessotyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 300 marks a tap on the row, with the position as the message object.
                mContext.getUIHandler().send(300, new Integer(position));
            }
        });
        accessoryHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 400 marks a tap on the delete area of the same row.
                mContext.getUIHandler().send(400, new Integer(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceAccessorys.size();
    }

    class AccessoryHolder extends RecyclerView.ViewHolder {
        private TextView tv_accessory;
        private LinearLayout accessotyContainer;
        private LinearLayout deleteLayout;

        public AccessoryHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the holder is rebound.
            tv_accessory = (TextView) itemView.findViewById(R.id.tv_accessory);
            accessotyContainer = (LinearLayout)itemView.findViewById(R.id.accessotyContainer);
            deleteLayout = (LinearLayout)itemView.findViewById(R.id.deleteLayout);
        }
    }
}
