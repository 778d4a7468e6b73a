/*
 * Shows the SOS layout with window flags that turn the screen on, keep it on and dismiss the
 * keyguard, so it appears even when the device is locked.
 */
package com.rentara.ikcareapplication.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.rentara.ikcareapplication.R;

public class SosActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        setContentView(R.layout.activity_sos);
    }

}
