/*
 * Raises alarms on the fake server for a hub named Hall and checks the alerts tab. It covers the
 * unread badge, the rows of the general and motion lists, the Clear dialog and a row's Delete,
 * each against the app's local database. rows reads the visible texts between the Motion timeline
 * label and the last Home text, with the screen size set in Config. assertRows builds the expected
 * rows under today's date and waits for the list to reload.
 */
package com.rentara.ikcareapplication.activity.alerts;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alerts tab: alarms the care hub raises, listed by tab, counted while elsewhere, cleared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsTabTest {

    private final String ann = "ann@example.com";

    private Phone phone;
    private String hub;

    @Before
    public void signIn() {
        phone = SignedIn.as(ann, "secret1");
        hub = ShadowKBPClient.bindHub(ann, "Hall");
        phone.run(1000);
    }

    @After
    public void quit() {
        phone.quit();
    }

    @Test
    public void alarmsArriveAreListedAndCleared() {
        // Five alarm codes, 300 ms apart; one lists on the motion timeline and four in the general
        // list.
        for (String type : new String[]{"1101", "1102", "1103", "1104", "1105"}) {
            ShadowKBPClient.raiseAlarm(hub, type);
            phone.run(300);
        }
        TextView count = phone.view(R.id.noReadNotify);
        assertTrue(count.isShown());
        // While another tab shows, every alarm counts as unread.
        assertEquals("5", count.getText().toString());

        phone.click(R.id.rel_alerts);
        // Opening the tab hides the badge.
        assertFalse(count.isShown());
        assertRows("Low temperature", "Hall  22℃", "High temperature", "Hall  22℃",
                "Emergency call", "Hall", "No motion", "Hall");
        assertEquals(4, CarehubApplication.mDataBase.queryOtherPushMessages(ann, "").size());

        phone.click(R.id.tv_motion_timeline);
        assertRows("Motion", "Hall");
        ImageView snapshot = phone.view(R.id.img_alerts);
        phone.until(() -> snapshot.getDrawable() instanceof BitmapDrawable // the hub's 16:9 snapshot, not the placeholder
                && ((BitmapDrawable) snapshot.getDrawable()).getBitmap().getWidth() * 9
                == ((BitmapDrawable) snapshot.getDrawable()).getBitmap().getHeight() * 16);

        // Clear on the motion timeline removes only motion alarms, so the four others stay in the
        // database.
        phone.click(R.id.toolbarRightLayout);
        assertEquals(Arrays.asList("Delete all notifications?", "Cancel", "OK"), phone.dialogTexts());
        phone.tapFront(R.id.right);
        phone.run(500);
        assertRows();
        assertEquals(0, CarehubApplication.mDataBase.queryMotionPushMessages(ann, "").size());
        assertEquals(4, CarehubApplication.mDataBase.queryOtherPushMessages(ann, "").size());
    }

    /** While the tab shows, a new alarm lists at once, uncounted, its temperature in the chosen unit. */
    @Test
    public void alarmWhileTabShowsListsUncountedInChosenUnit() {
        // false sets Fahrenheit; the hub's 22℃, seen in the first test, is 71.6℉ and must list as
        // 72℉.
        CarehubApplication.setTempUnit(false);
        phone.click(R.id.rel_alerts);
        ShadowKBPClient.raiseAlarm(hub, "1104");
        phone.run(500);
        assertRows("High temperature", "Hall  72℉");
        // An alarm that arrives while the tab shows is not counted as unread.
        assertFalse(phone.view(R.id.noReadNotify).isShown());
    }

    /** Cancelling Clear keeps the list; a row's Delete removes that alarm only. */
    @Test
    public void cancelKeepsListAndDeleteRemovesOne() {
        ShadowKBPClient.raiseAlarm(hub, "1102");
        ShadowKBPClient.raiseAlarm(hub, "1103");
        phone.click(R.id.rel_alerts);
        phone.click(R.id.toolbarRightLayout);
        // The left button cancels, so both alarms stay.
        phone.tapFront(R.id.left);
        assertEquals(2, CarehubApplication.mDataBase.queryOtherPushMessages(ann, "").size());
        assertRows("Emergency call", "Hall", "No motion", "Hall");

        // The first row's Delete removes only the emergency call, in the list and in the database.
        phone.click(R.id.deleteLayout);
        assertRows("No motion", "Hall");
        assertEquals(1, CarehubApplication.mDataBase.queryOtherPushMessages(ann, "").size());
    }

    /** The rows under today's date, each as its time, text, hub (and temperature) and "Delete". */
    private void assertRows(String... textsAndHubs) {
        List<String> expected = new ArrayList<>();
        // No date header is expected for an empty list.
        if (textsAndHubs.length > 0) {
            expected.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        }
        for (int i = 0; i < textsAndHubs.length; i += 2) {
            // rows turns times into "time", so the expected list need not know the clock.
            expected.addAll(Arrays.asList("time", textsAndHubs[i], textsAndHubs[i + 1], "Delete"));
        }
        try {
            phone.until(() -> rows().equals(expected)); // the list reloads on a thread of its own
        } catch (IllegalStateException e) {
            assertEquals(expected, rows());
        }
    }

    private List<String> rows() {
        List<String> shown = phone.visibleTexts(), rows = new ArrayList<>();
        // indexOf gives -1 when the label is missing, so the slice then starts at the first text;
        // each HH:MM text becomes "time".
        for (String text : shown.subList(shown.indexOf("Motion timeline") + 1, shown.lastIndexOf("Home"))) {
            rows.add(text.matches("\\d\\d:\\d\\d") ? "time" : text);
        }
        return rows;
    }
}
