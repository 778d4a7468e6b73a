/*
 * Lists emergency contacts in a RecyclerView, one row each showing name, phone and note. Taps go
 * to the hosting activity's UI handler as message codes with the row position as an Integer: 500
 * for the row content and 800 for its delete area. The contact list is held by reference, so the
 * activity owns it and must notify the adapter after changing it. Before display, each contact
 * field that is null is turned into an empty string.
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
import com.rentara.ikcareapplication.bean.alertbean.EmergencyContact;

import java.util.List;

public class AccessoryEmergencyContactsAdapter extends RecyclerView.Adapter {
    private BaseActivity mContext;
    /**
     * Read by position for every bind and sized for the item count; the receiver of codes 500 and
     * 800 is expected to index this same list.
     */
    private List<EmergencyContact> emergencyContacts;

    public AccessoryEmergencyContactsAdapter(BaseActivity context, List<EmergencyContact> emergencyContacts) {
        this.mContext = context;
        this.emergencyContacts = emergencyContacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.accessory_emergency, parent, false);
        RecyclerView.ViewHolder holder = new AccessoryEmergencyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AccessoryEmergencyHolder accessoryEmergencyHolder = (AccessoryEmergencyHolder) holder;

        // The contact is fetched once, and all three text fields come from it.
        EmergencyContact emergencyContact = emergencyContacts.get(position);
        // A null field becomes an empty string, so all three views are set on every bind. A
        // recycled row therefore keeps no text from the contact it showed before.
        String name = emergencyContact.getName() == null ? "" : emergencyContact.getName();
        String phone = emergencyContact.getPhone() == null ? "" : emergencyContact.getPhone();
        String mark = emergencyContact.getMark() == null ? "" : emergencyContact.getMark();


        accessoryEmergencyHolder.tvName.setText(name);
        accessoryEmergencyHolder.tvPhone.setText(phone);
        accessoryEmergencyHolder.tvDesc.setText(mark);
        // Row taps are bound to contentLayout, not to the outer container, so the delete area can
        // take its own taps.
        accessoryEmergencyHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 500 means the contact at this position was picked.
                mContext.getUIHandler().send(500, new Integer(position));
            }
        });
        accessoryEmergencyHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 800 asks for the contact at this position to be deleted.
                mContext.getUIHandler().send(800, new Integer(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return emergencyContacts.size();
    }

    class AccessoryEmergencyHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvDesc;
        private LinearLayout accessoryContainer;
        private LinearLayout deleteLayout;
        private LinearLayout contentLayout;

        /**
         * Resolves every view once per inflated row, so later binds only set text and listeners.
         */
        public AccessoryEmergencyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            accessoryContainer = (LinearLayout) itemView.findViewById(R.id.accessoryContainer);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.deleteLayout);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        }
    }
}
