/*
 * Shows a menu of five alert categories for one user group received in the launching intent, and
 * opens a follow-up screen carrying that group when a row is tapped. onCreate reads the group
 * first, then binds the row views, then attaches listeners; initEvent would fail if it ran before
 * initView filled the fields. Motion, no-motion and reminder rows all go through
 * ApplicationUtils.putAlertInfoDataAndJump, told apart only by a string resource id. The
 * temperature and emergency-contact rows start their activities directly.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.home.TempAlertSelectActivity;
import com.rentara.ikcareapplication.util.ApplicationUtils;

public class AlertsActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Read once in onCreate and handed unchanged to every screen opened from here; stays null when
     * the intent lacks the extra.
     */
    private UserGroupBean userGroupBean;
    private LinearLayout emergencycaontacts,reminder,tempalert,nomotiondeteted,motiondeteted;
    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        super.setToolbarTitle(R.string.string_set_alerts);
        mIntent = getIntent();
        if(mIntent!=null){
            // The extra key is "usergroupbean", all lowercase; a caller using any other spelling
            // leaves the group null.
            userGroupBean = mIntent.getParcelableExtra("usergroupbean");
        }

        initTitle();
        initView();
        initEvent();
    }
    private void initEvent() {
        emergencycaontacts.setOnClickListener(this);
        reminder.setOnClickListener(this);
        tempalert.setOnClickListener(this);
        nomotiondeteted.setOnClickListener(this);
        motiondeteted.setOnClickListener(this);
    }
    private void initView() {
        emergencycaontacts = (LinearLayout)findViewById(R.id.emergency_caontacts);
        reminder = (LinearLayout)findViewById(R.id.reminder);
        tempalert = (LinearLayout)findViewById(R.id.temp_alert);
        nomotiondeteted = (LinearLayout)findViewById(R.id.no_motion_deteted);
        motiondeteted = (LinearLayout)findViewById(R.id.motion_deteted);
    }


    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id, so each case must use the same id that initView looked up.
        switch (v.getId()){
            case R.id.motion_deteted:
                // The string resource id is the only thing that separates the three alert types
                // sent through this helper.
                ApplicationUtils.putAlertInfoDataAndJump(mContext,userGroupBean,R.string.string_motion_detected);
                break;
            case R.id.no_motion_deteted:
                ApplicationUtils.putAlertInfoDataAndJump(mContext,userGroupBean,R.string.string_non_motion_detected);
                break;
            case R.id.temp_alert:
                Intent intentTemp = new Intent(this,TempAlertSelectActivity.class);
                // Each target screen gets a different key: "groupBean" here, "userGroupBean" for
                // emergency contacts.
                intentTemp.putExtra("groupBean",userGroupBean);
                // Both the key and the value of this tag extra come from string resources rather
                // than literals.
                intentTemp.putExtra(mResources.getString(R.string.string_tag),
                        mResources.getString(R.string.string_temp));
                startActivity(intentTemp);
                break;
            case R.id.reminder:
                ApplicationUtils.putAlertInfoDataAndJump(mContext,userGroupBean,R.string.string_reminders);
                break;
            case R.id.emergency_caontacts:
                Intent intent = new Intent(this, EmergencyContactsActivity.class);
                intent.putExtra("userGroupBean",userGroupBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
