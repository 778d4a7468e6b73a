/*
 * Dialog that lets the user pick an hour and a minute on two PickView wheels and returns them
 * through ButtonClickListener. setView inflates the layout, fills the wheels from DataManager and
 * wires up the clear and set buttons. The wheels' select listeners record the latest picks in hour
 * and minutes, which the set button reads. The listener must be set before either button is
 * pressed, because onClick calls it without a check.
 */
package com.rentara.ikcareapplication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.util.DataManager;

public class ReminderSetTimeDialog extends BaseDialog implements View.OnClickListener {
    private ButtonClickListener buttonClickListener;
    private PickView pick_hour;
    private PickView pick_minutes;
    private TextView clear;
    private TextView set;
    /**
     * Last value picked on each wheel; it stays null until the user scrolls that wheel, and in
     * that case onClick falls back to the wheel's current item.
     */
    private String hour;
    private String minutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.reminders_dialog_layout, container);
        pick_hour = (PickView) rootView.findViewById(R.id.pick_hour);
        pick_minutes = (PickView) rootView.findViewById(R.id.pick_minutes);
        clear = (TextView) rootView.findViewById(R.id.clear);
        set = (TextView) rootView.findViewById(R.id.set);
        initData();
        initEvent();
        // The dialog can be closed only through its own buttons, not with back or an outside
        // touch.
        setCancelable(false);
        return rootView;
    }

    private void initEvent() {
        clear.setOnClickListener(this);
        set.setOnClickListener(this);

        pick_minutes.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minutes = text;
            }
        });

        pick_hour.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });

    }

    private void initData() {
        pick_hour.setData(DataManager.getInstance().getHour());
        pick_minutes.setData(DataManager.getInstance().getMinutes());
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // Clear only notifies the listener; it does not reset the wheels or the stored
                // picks.
                buttonClickListener.leftButtonClick();
                break;
            case R.id.set:
                String h;
                // For example, if only the hour wheel was scrolled to "08", the listener receives
                // "08" together with whatever item the minute wheel currently shows.
                if (hour == null || hour.equals("")) {
                    h = pick_hour.getCurrentItem();
                } else {
                    h = hour;
                }
                String m;
                if (minutes == null || minutes.equals("")) {
                    m = pick_minutes.getCurrentItem();
                } else {
                    m = minutes;
                }
                buttonClickListener.rightButtonClick(h, m);
                break;
        }
    }

    public interface ButtonClickListener {
        void leftButtonClick();

        void rightButtonClick(String hour, String minutes);
    }
}
