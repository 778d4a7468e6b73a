/*
 * Shows the city found by LocationCityService and lets the user search for a place by text,
 * returning the chosen address to the caller through setResult. When the service starts, a Timer
 * posts a countdown to the UI handler once a second. Each tick checks CarehubApplication.listcity:
 * the first non-empty list fills the location label, stops the service and cancels the timer,
 * while reaching the last tick shows the failure view instead. The failure text contains a "try
 * again" link that restarts the service with a fresh timer. A search sends the typed text to a
 * Google query URL over HTTP, then fills resultsEntities and one false entry per result in flags,
 * and refreshes the list adapter.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.adapter.LoacatingAdapter;
import com.rentara.ikcareapplication.activity.devices.AdminActivity;
import com.rentara.ikcareapplication.activity.home.AccountActivity;
import com.rentara.ikcareapplication.bean.SerchPlaceBean;
import com.rentara.ikcareapplication.service.LocationCityService;
import com.rentara.ikcareapplication.util.Constant;
import com.rentara.ikcareapplication.util.TextSpan;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocatingActivity extends BaseActivity {


    private LinearLayout locatingFail;
    private LinearLayout Locating;
    private TextView tvLocation;
    private ProgressBar proGressBar;
    private List<Address> address=new ArrayList<Address>();
    private Geocoder geocoder;
    public static final int MSG_GET_LOCATION=100;
    private static final int MSG_FINISH=300;
    private RecyclerView queryList;
    private EditText editentercity;
    private TextView tv_location;
    private View linelocation;
    private LoacatingAdapter loacatingAdapter;
    private ImageView imgSearch;
    private String content;
    /**
     * Search results in response order; the position carried by MSG_GET_LOCATION indexes into this
     * list. It was handed to the adapter at construction and is only cleared and refilled, never
     * reassigned.
     */
    private List<SerchPlaceBean.ResultsEntity> resultsEntities=new ArrayList<SerchPlaceBean.ResultsEntity>();
    /**
     * One selection flag per search result, all false after a search; it is cleared together with
     * resultsEntities so the two sizes stay equal.
     */
    private List<Boolean> flags=new ArrayList<>();
    /**
     * Result code used by both exit paths, picking a search result and pressing the toolbar's left
     * button.
     */
    public static  final int MSG_RESULT_CODE=20000;
    private String addr="";
    private String deviceProfile="";
    private static final int MSG_MODE__PROFILE_FAIL = 400;
    private static final int MSG_TIME = 200;
    /**
     * Replaced with a new Timer on each retry, because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private Timer timer;
    //开始时间
    private long miniuteStart;
    //结束时间
    private long miniuteStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locating);

        geocoder=new Geocoder(this, Locale.getDefault());
        address.clear();
        flags.clear();
        // The timer must exist before initView schedules the first countdown on it.
        timer=new Timer();
        resultsEntities.clear();

        super.setToolbarTitle(mResources.getString(R.string.string_location));

        deviceProfile=getIntent().getStringExtra("deviceProfile");

        initTitle();
        initView();
        initEvent();

    }

    @Override
    protected void onUIHandleMessage(Message msg) {

        switch (msg.what){
            case MSG_GET_LOCATION:
                // msg.obj must be an Integer within the bounds of resultsEntities, otherwise the
                // cast or the get throws.
                int pos= (int) msg.obj;

                String address=resultsEntities.get(pos).getFormatted_address();

                Intent intent=new Intent(LocatingActivity.this,AccountActivity.class);
                intent.putExtra("address",address);
                setResult(LocatingActivity.MSG_RESULT_CODE,intent);

                // Finishing is delayed 500 ms through MSG_FINISH instead of happening at once.
                getUIHandler().send(MSG_FINISH,500);


                break;

            case MSG_FINISH:
                mContext.finish();

                break;

            case MSG_TIME:
                int time= (int) msg.obj;
                // The task decrements from 10 before sending, so the first tick carries 9 and the
                // ninth carries 1, about nine seconds after start; only that tick gives up and
                // shows the failure view.
                if(time==1){

                    showFailView();

                    timer.cancel();

                    break;
                }

                if(CarehubApplication.listcity.size()>0){

                    // The label joins list elements 1, 0 and 2 with commas, in that order.
                    tv_location.setText(CarehubApplication.listcity.get(1)+","+CarehubApplication.listcity.get(0)+","+CarehubApplication.listcity.get(2));

                    // Once a city is shown, the service is stopped and the timer cancelled so
                    // later ticks cannot rewrite the label or trigger the failure view.
                    stopService(new Intent( LocatingActivity.this, LocationCityService.class));

                    proGressBar.setVisibility(View.GONE);

                    timer.cancel();
                }

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops countdown messages from reaching the handler after the activity is
        // gone; the service is stopped with it.
        timer.cancel();
        stopService(new Intent( LocatingActivity.this, LocationCityService.class));

    }

    @Override
    protected void onLeftMenuClick(View view) {

        Intent intent=null;

        // A non-empty deviceProfile extra makes AdminActivity the result intent's target,
        // otherwise AccountActivity; the address extra is built the same way in both cases and is
        // empty when no city was found.
        if(deviceProfile!=null&&!deviceProfile.equals(""))
            intent=new Intent(this, AdminActivity.class);
        else
            intent=new Intent(this,AccountActivity.class);

        if(CarehubApplication.listcity.size()>0){

            addr=CarehubApplication.listcity.get(1)+","+CarehubApplication.listcity.get(0)+","+CarehubApplication.listcity.get(2);

        }else {
            addr="";
        }

        intent.putExtra("address",addr);
        setResult(LocatingActivity.MSG_RESULT_CODE,intent);

        mContext.finish();
    }

    private void initEvent() {

        locatingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Old results and flags are dropped before the new query, so the response replaces
                // the list rather than appending to it.
                resultsEntities.clear();
                flags.clear();

                getPlaceGoogle(editentercity.getText().toString().trim());

                // The loading dialog is dismissed in both the success and failure callbacks of the
                // request.
                mLoadingDialog.show(R.string.string_loading);

            }
        });
    }

    private void showFailView(){

        stopService(new Intent( LocatingActivity.this, LocationCityService.class));

        locatingFail.setVisibility(View.VISIBLE);
        Locating.setVisibility(View.GONE);
    }


    private void initView() {
        tvLocation= (TextView) findViewById(R.id.tvLocation);
        proGressBar= (ProgressBar) findViewById(R.id.proGressBar);
        locatingFail= (LinearLayout) findViewById(R.id.locatingFail);
        Locating= (LinearLayout) findViewById(R.id.Locating);
        imgSearch= (ImageView) findViewById(R.id.imgSearch);
        queryList= (RecyclerView) findViewById(R.id.queryList);
        linelocation=findViewById(R.id.line_location);
        editentercity= (EditText) findViewById(R.id.edit_enter_city);


        tv_location= (TextView) findViewById(R.id.tv_location);


        String locating_fail_one=" "+mResources.getString(R.string.string_failed_info_one);
        // Each of the three strings gets a leading space; only the middle one becomes clickable.
        final String locating_fail_two=" "+mResources.getString(R.string.string_failed_info_two);
        String locating_fail_three=" "+mResources.getString(R.string.string_failed_info_three);

        SpannableString tryAgin=new SpannableString(locating_fail_two);

        TextSpan textSpan=new TextSpan(locating_fail_two, this);

        textSpan.setSpanClick(new TextSpan.SpanClick() {
            @Override
            public void onClick(View widget) {

                startService(new Intent(LocatingActivity.this, LocationCityService.class));

                locatingFail.setVisibility(View.GONE);
                Locating.setVisibility(View.VISIBLE);
                proGressBar.setVisibility(View.VISIBLE);

                // A fresh timer is needed because the previous one was cancelled on success or
                // timeout.
                timer=new Timer();
                timer.schedule(new TimerTask() {
                    // The counter lives inside the task, so every schedule restarts the countdown
                    // from 10.
                    int i=10;
                    @Override
                    public void run() {

                        i--;

                        // TimerTask.run executes on the Timer's own background thread, so the
                        // count is passed to the UI handler instead of touching views here.
                        getUIHandler().send(MSG_TIME,new Integer(i));
                    }
                },1000,1000);

            }
        });


        tryAgin.setSpan(textSpan,0,locating_fail_two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvLocation.setText(locating_fail_one);
        tvLocation.append(tryAgin);
        tvLocation.append(locating_fail_three);
        // LinkMovementMethod makes taps inside the TextView reach the span's click handler.
        tvLocation.setMovementMethod(LinkMovementMethod.getInstance());

        //适配
        loacatingAdapter=new LoacatingAdapter(mContext,flags,resultsEntities);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(mContext);
        queryList.setLayoutManager(layoutManager);
        queryList.setAdapter(loacatingAdapter);

        // Locating starts as soon as the screen is built; the first countdown tick follows one
        // second later.
        startService(new Intent(this, LocationCityService.class));

        timer.schedule(new TimerTask() {
            int i=10;
            @Override
            public void run() {

                i--;

                getUIHandler().send(MSG_TIME,new Integer(i));

            }
        },1000,1000);

        setLineState(new EditText[]{editentercity},new View[]{linelocation});

    }

    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }

    /**
     *
     * @param serch  搜索输出内容
     */
    public String getPlaceGoogle(String serch){

        AsyncHttpClient client;

        client = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        requestParams.put("address", serch);
        requestParams.put("key", Constant.googleApiKey);

        client.get(Constant.googleQueryUrl, requestParams, new AsyncHttpResponseHandler( ) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String s = new String( responseBody );
                mLoadingDialog.dismiss();

                // Gson maps the JSON body to SerchPlaceBean, whose results are appended to the
                // already cleared list.
                SerchPlaceBean serchPlaceBean = new Gson().fromJson( s, SerchPlaceBean.class );

                resultsEntities.addAll(serchPlaceBean.getResults());

                // Adds one false flag per result, keeping flags the same length as
                // resultsEntities.
                for(int i=0;i<resultsEntities.size();i++){
                    flags.add(false);
                }

                loacatingAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the lists stay empty from the clear done before the request.
                mLoadingDialog.dismiss();
            }
        });

        return "";

    }
}
