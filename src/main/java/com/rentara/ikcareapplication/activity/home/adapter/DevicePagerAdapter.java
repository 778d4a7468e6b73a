package com.rentara.ikcareapplication.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.activity.home.DevicePagerFragment;

import java.util.List;

/**
 * One live-view page per device. The list is the caller's own and is changed in place, so
 * notifyDataSetChanged rebuilds every page from it.
 */
public class DevicePagerAdapter extends FragmentStatePagerAdapter {

    private List<UserGroupBean> devices;

    public DevicePagerAdapter(FragmentManager fm, List<UserGroupBean> devices) {
        super(fm);
        this.devices = devices;
    }

    @Override
    public Fragment getItem(int position) {
        return DevicePagerFragment.getInstanceFragment(devices.get(position), position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * The pages are not tracked by device, so each one is dropped and built again after a change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
