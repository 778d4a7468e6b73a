/*
 * Holds the view references of the video panel layout. initView resolves each field from rootView
 * by id. initEvent then makes this fragment the click listener of six of those views, so every tap
 * arrives in onClick and is told apart by view id. Messages given to onUIHandleMessage are handled
 * by the superclass first and are then switched on their what code.
 */
package com.rentara.ikcareapplication.activity.homeui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.home.HomeFragmentConst;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements View.OnClickListener,HomeFragmentConst {
    /**
     * The view fields below are null until initView assigns them.
     */
    protected RelativeLayout re_carehub_device;
    protected ViewPager mediaView_play_viewPager;
    protected LinearLayout dotContainer;
    protected LinearLayout land_ll_menu;
    protected TextView timeTv;
    protected TextView tempTv;
    protected ImageButton land_img_call;
    protected ImageButton land_img_record;
    protected ImageButton land_img_capture;
    protected LinearLayout lineaLayoutCallDesc;
    protected ImageView tvRecImg;
    protected TextView tv_REC;
    protected View calling;
    protected TextView callDesc;
    protected View viewLand;
    protected ImageView endFullScreen;
    protected LinearLayout add_carehub;
    protected TextView tvAddCarehub;
    protected BaseActivity mContext;


    protected TextView tv_time;


    /**
     * HomeFragment calls this factory. It returns a new instance with no arguments bundle.
     */
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(R.layout.videoui, container, false);
    }

    @Override
    protected void initView() {
        // Each cast must match the element type that the layout declares for that id, or a
        // ClassCastException is thrown when the view is resolved.
        re_carehub_device = (RelativeLayout)rootView.findViewById(R.id.re_carehub_device);
        mediaView_play_viewPager = (ViewPager)rootView.findViewById(R.id.mediaView_play_viewPager);
        timeTv = (TextView)rootView.findViewById(R.id.timeTv);
        tempTv = (TextView)rootView.findViewById(R.id.tempTv);
        dotContainer = (LinearLayout)rootView.findViewById(R.id.dotContainer);
        land_ll_menu = (LinearLayout)rootView.findViewById(R.id.land_ll_menu);
        land_img_call = (ImageButton)rootView.findViewById(R.id.land_img_call);
        land_img_record = (ImageButton)rootView.findViewById(R.id.land_img_record);
        land_img_capture = (ImageButton)rootView.findViewById(R.id.land_img_capture);
        lineaLayoutCallDesc = (LinearLayout)rootView.findViewById(R.id.lineaLayoutCallDesc);
        tvRecImg = (ImageView)rootView.findViewById(R.id.tvRecImg);
        tv_REC = (TextView)rootView.findViewById(R.id.tv_REC);
        callDesc = (TextView)rootView.findViewById(R.id.callDesc);
        // This one is kept as a plain View, so no cast is applied and any element type is accepted
        // for this id.
        viewLand = rootView.findViewById(R.id.viewLand);
        endFullScreen = (ImageView)rootView.findViewById(R.id.endFullScreen);
        add_carehub = (LinearLayout)rootView.findViewById(R.id.add_carehub);
        tvAddCarehub = (TextView)rootView.findViewById(R.id.tvAddCarehub);
        tv_time = (TextView)rootView.findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvent() {
        // Needs initView to have run first, or these fields are still null and setOnClickListener
        // throws a NullPointerException. Only these six views get a listener here.
        add_carehub.setOnClickListener(this);
        endFullScreen.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        land_img_call.setOnClickListener(this);
        land_img_capture.setOnClickListener(this);
        land_img_record.setOnClickListener(this);
    }

    private List<ImageView> imageViewList = new ArrayList<>();

    @Override
    protected void onUIHandleMessage(Message msg) {
        // The superclass handles every message before the local switch does, whatever its what
        // code.
        super.onUIHandleMessage(msg);
        switch (msg.what) {

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by resource id, so each view registered in initEvent is told apart only by
        // its id in the layout.
        switch (v.getId()) {

        }
    }

}
