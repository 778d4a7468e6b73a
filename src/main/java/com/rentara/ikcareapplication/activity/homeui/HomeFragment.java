/*
 * Hosts the home screen. It inflates its own layout, and in initView it puts a VideoFragment and a
 * ControllerFragment into two containers of that layout through the child fragment manager. Each
 * child is created only when its container holds none yet, so a child the system restored is
 * reused instead of a second copy being added on top.
 */
package com.rentara.ikcareapplication.activity.homeui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;

public class HomeFragment extends BaseFragment {


    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay.
     */
    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(R.layout.homeui, container, false);
    }

    @Override
    protected void initView() {
        // The lookup is by container id because, after a configuration change, the child fragment
        // manager has already restored the earlier child into this container.
        VideoFragment videoFragment = (VideoFragment) getChildFragmentManager().findFragmentById(R.id.videoFragment);
        if (videoFragment == null) {
            videoFragment = VideoFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.videoFragment, videoFragment).commit();
        }
        ControllerFragment controllerFragment = (ControllerFragment) getChildFragmentManager().findFragmentById(R.id.controllerFragment);
        if (controllerFragment == null) {
            controllerFragment = ControllerFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.controllerFragment, controllerFragment).commit();
        }
    }
}
