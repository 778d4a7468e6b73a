/*
 * Help screen with three rows. The FAQ and video rows open ShowWebActivity with a url and a
 * webType extra ("2" for FAQ, "1" for video). The report row opens an email composer addressed to
 * support with the subject "bug". onCreate has to run initView before initEvent, because the
 * listeners are attached to the views it finds.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout itemContainer;
    private LinearLayout llreport;
    private LinearLayout llvideos;
    private LinearLayout llfaq;
    private static int STEP = 0;

    private static final String Videos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before the toolbar title and findViewById calls,
        // and the views must exist before listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        super.setToolbarTitle(R.string.string_help_menu);
        initTitle();
        initView();
        initEvent();
    }

    private void initEvent() {
        llfaq.setOnClickListener(this);
        llreport.setOnClickListener(this);
        llvideos.setOnClickListener(this);
    }

    private void initView() {
        itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
        llreport = (LinearLayout) findViewById(R.id.ll_report);
        llvideos = (LinearLayout) findViewById(R.id.ll_videos);
        llfaq = (LinearLayout) findViewById(R.id.ll_faq);
    }

    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_faq:
                Intent intent = new Intent(this, ShowWebActivity.class);
                intent.putExtra("url", "http://vendor.example/carehub/phone/carehub-faqs.html");
                intent.putExtra("webType", "2");
                startActivity(intent);
                break;
            case R.id.ll_videos:
                Intent intentVide = new Intent(this, ShowWebActivity.class);
                intentVide.putExtra("url", "https://www.youtube.com/watch?v=vbmWCGBEt5g");
                intentVide.putExtra("webType", "1");
                startActivity(intentVide);
                break;
            case R.id.ll_report:
                // A mailto URI with ACTION_SENDTO limits the handlers to email apps. The same
                // address is passed as both recipient and copy.
                Uri uri = Uri.parse("mailto:support@vendor.example");
                String[] email = {"support@vendor.example"};
                Intent intentEmail = new Intent(Intent.ACTION_SENDTO, uri);
                intentEmail.putExtra(Intent.EXTRA_EMAIL, email); // 收件人
                intentEmail.putExtra(Intent.EXTRA_CC, email); // 抄送人
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "bug"); // 主题
                // Without a matching app, startActivity throws ActivityNotFoundException, so the
                // catch turns the tap into a no-op instead of a crash.
                try {
                    startActivity(intentEmail);
                } catch (ActivityNotFoundException e) {
                    // No email app is installed on this device.
                }
                break;
        }
    }

    @Override
    protected void onLeftMenuClick(View v) {
        mContext.finish();
    }
}
