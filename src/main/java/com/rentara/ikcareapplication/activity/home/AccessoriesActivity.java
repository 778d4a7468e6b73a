/*
 * Shows the accessories screen: onCreate only runs the base activity setup and inflates its
 * layout, with no views wired up.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

public class AccessoriesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);


    }
}
