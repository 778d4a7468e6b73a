package com.rentara.ikcareapplication.activity.devices;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import start.Phone;

/** What a user does on the hub's settings screens, beyond Phone's taps. */
public final class Taps {

    private Taps() {
    }

    /** From the main screen: the devices tab, then the settings of the hub in row 0. */
    public static void openSettings(Phone phone) {
        phone.click(R.id.rel_devices);
        row(phone, R.id.devices, 0, R.id.img_edit);
    }

    /** Taps a view of a list row (the row itself when id is 0), once the row shows. */
    public static void row(Phone phone, int list, int position, int id) {
        RecyclerView rows = phone.view(list);
        waitFor(phone, () -> rows.getChildCount() > position);
        View item = rows.getChildAt(position);
        (id == 0 ? item : item.findViewById(id)).performClick();
        phone.settle();
    }

    /** Lets the phone run (a few seconds at most) until what the user waits for is there. */
    public static void waitFor(Phone phone, BooleanSupplier shown) {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            try {
                Thread.sleep(20); // the app's own threads (database queries) run meanwhile
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            phone.run(100);
        }
    }

    /** The dialog in front, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog in front ("" without one). */
    public static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Taps a button of the dialog in front. */
    public static void answer(Phone phone, int button) {
        dialog().findViewById(button).performClick();
        phone.settle();
    }

    /** Drags a wheel picker by whole rows: positive moves on to later items. */
    public static void drag(Phone phone, int picker, int rows) {
        drag(phone.view(picker), rows);
    }

    /** Drags a wheel picker (of the screen or of a dialog) by whole rows. */
    public static void drag(View v, int rows) {
        float row = v.getHeight() / 5f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    /** Holds the record button of a hold-to-talk bar for a while, then lets go. */
    public static void hold(Phone phone, int bar, long millis) {
        ViewGroup g = phone.view(bar);
        View button = g.findViewById(R.id.img_chat);
        int[] at = new int[2], in = new int[2];
        button.getLocationInWindow(at);
        g.getLocationInWindow(in);
        float x = at[0] - in[0] + button.getWidth() / 2f, y = at[1] - in[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        phone.run(millis);
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        phone.settle();
    }
}
