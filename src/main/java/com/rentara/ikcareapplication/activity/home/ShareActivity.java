/*
 * A screen with one button: its tap builds a plain-text send intent and hands it to a chooser, and
 * the back icon finishes the activity.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

/**
 * Shares the app: the share button offers the system's share sheet with a line about the app and
 * its store page.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        super.setToolbarTitle(R.string.string_share);
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // string_share_text takes one format argument. The link is built from
                // getPackageName, so it follows whatever package is installed.
                intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.string_share_text),
                        "https://play.google.com/store/apps/details?id=" + getPackageName()));
                // The chooser is shown every time, even if a default app for sending text has been
                // set.
                startActivity(Intent.createChooser(intent, getString(R.string.string_share)));
                break;
        }
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }
}
