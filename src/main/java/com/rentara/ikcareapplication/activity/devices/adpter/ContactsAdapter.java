/*
 * Shows a list of emergency contacts, one row per entry, with the name, phone and note of each.
 * Taps on a row's edit, delete and call areas are sent to the host activity's UI handler as
 * messages that carry the row position. The adapter keeps the caller's list itself rather than a
 * copy, and getItemCount reads its size on each call. The caller must therefore notify the adapter
 * after changing that list.
 */
package com.rentara.ikcareapplication.activity.devices.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.bean.alertbean.EmergencyContact;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter{

	private BaseActivity context;
	private List<EmergencyContact> emergencyContacts;
	/**
	 * Stores the activity and the list as given. The activity is used both for inflating rows and
	 * for reaching the UI handler in the click listeners.
	 */
	public ContactsAdapter(BaseActivity context,List<EmergencyContact> emergencyContacts){
		this.context=context;
		this.emergencyContacts=emergencyContacts;
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Passing the parent with attach=false gives the row layout params from the RecyclerView
		// without adding it, since the RecyclerView attaches rows itself.
		View contactsView=LayoutInflater.from(context).inflate(R.layout.contacts_item,viewGroup, false);
		return new ContactsHolder(contactsView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ContactsHolder contactsHolder=(ContactsHolder) holder;
		// Entries may be null, and a null entry still gets a row. Only its text and edit action
		// are blanked.
		EmergencyContact contact=emergencyContacts.get(position);
		if(contact!=null){
			
			contactsHolder.tvName.setText(contact.getName());
			contactsHolder.tvPhone.setText(contact.getPhone());
			contactsHolder.tvDesc.setText(contact.getMark());
			contactsHolder.editLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Code 400 plus the boxed position is all the handler gets, so it must look
					// the contact up in the same list by index.
					context.getUIHandler().send(400, new Integer(position));
					
				}
			});
		}else{
			// Holders are recycled, so a null entry must clear the text and edit listener left
			// over from the contact the holder last showed.
			contactsHolder.tvName.setText("");
			contactsHolder.tvPhone.setText("");
			contactsHolder.tvDesc.setText("");
			contactsHolder.editLayout.setOnClickListener(null);
		}
		
		// Delete and call listeners are set for every row, including null entries. They send codes
		// 500 and 600 with the position.
		contactsHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.getUIHandler().send(500, new Integer(position));
			}
		});
		contactsHolder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.getUIHandler().send(600, new Integer(position));

			}
		});
	}

	@Override
	public int getItemCount() {
		return emergencyContacts.size();
	}
	/**
	 * Looks up each child view once per holder, so binding only sets values.
	 */
	private static class ContactsHolder extends RecyclerView.ViewHolder {
		private TextView tvName,tvPhone,tvDesc;
		private RelativeLayout editLayout;
		private LinearLayout deleteLayout;
		private RelativeLayout callLayout;

		public ContactsHolder(View itemView) {
			super(itemView);
			tvName=(TextView) itemView.findViewById(R.id.tvName);
			tvPhone=(TextView) itemView.findViewById(R.id.tvPhone);
			tvDesc=(TextView) itemView.findViewById(R.id.tvDesc);
			editLayout=(RelativeLayout) itemView.findViewById(R.id.editLayout);
			deleteLayout=(LinearLayout) itemView.findViewById(R.id.deleteLayout);
			callLayout=(RelativeLayout) itemView.findViewById(R.id.callLayout);
		}
	}

}
