/*
 * Tests the hub's alert settings: motion windows, the no-motion switch, temperature limits and
 * voice reminders. Each test opens the settings from the devices tab, changes something, leaves,
 * reopens and asserts what shows again. Pickers move by whole rows through Taps.drag. The voice
 * test counts audio bytes written to any AudioTrack to tell that the reminder played.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.rentara.db.RecordRing;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.home.RemindersSelectActivity;
import com.rentara.ikcareapplication.activity.home.TimeSelectActivity;
import com.rentara.ikcareapplication.view.PickView;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class SetAlertInfoActivityTest {

    /**
     * Total bytes handed to audio tracks while speaker is registered; the waitFor condition in the
     * voice test reads it.
     */
    private final AtomicInteger played = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker =
            (AudioTrack track, byte[] data, AudioFormat format) -> played.addAndGet(data.length);

    @After
    public void unplug() {
        // ShadowAudioTrack's listeners are added through static calls, so the one added in the
        // voice test is removed after each test rather than left counting.
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private static Phone alertSettings() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        Taps.openSettings(phone);
        phone.click(R.id.ll_set_alerts);
        return phone;
    }

    /** A motion window with its days is kept on the hub, shows again when reopened, and is deleted. */
    @Test
    public void addsAMotionWindowAndDeletesIt() {
        Phone phone = alertSettings();
        phone.click(R.id.motion_deteted);
        phone.click(R.id.add_alert);
        assertEquals(TimeSelectActivity.class, phone.current().getClass());
        assertFalse(phone.view(R.id.btn_save).isEnabled()); // no day chosen yet
        // The assertion below expects 08 and 18, so both hour pickers start on 12: 12 − 4 = 8 and
        // 12 + 6 = 18, with minutes left at 30.
        Taps.drag(phone, R.id.start_time_h, -4); // 08
        Taps.drag(phone, R.id.end_time_h, 6); // 18
        phone.click(R.id.tv_mo);
        phone.click(R.id.tv_we);
        phone.click(R.id.btn_save);

        // Leaving by the toolbar and reopening the motion entry loads the list from the hub again.
        phone.click(R.id.toolbarLeftLayout);
        phone.click(R.id.motion_deteted);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("08:30 to 18:30", "Mo We")));
        Taps.row(phone, R.id.alert_list, 0, R.id.deleteLayout);
        phone.click(R.id.toolbarLeftLayout);
        phone.click(R.id.motion_deteted);
        assertFalse(phone.visibleTexts().contains("08:30 to 18:30"));
    }

    /** No-motion alerts switched off stay off when reopened, and the hub raises none. */
    @Test
    public void switchesNoMotionAlertsOff() {
        Phone phone = alertSettings();
        phone.click(R.id.no_motion_deteted);
        // No-motion alerts start switched on.
        assertTrue(phone.view(R.id.img_check_button).isSelected());
        phone.click(R.id.img_check_button);
        phone.click(R.id.toolbarLeftLayout); // leaving sends the switch

        phone.click(R.id.no_motion_deteted);
        assertFalse(phone.view(R.id.img_check_button).isSelected());
        // With the switch off, raising that alarm on hub CH100001 yields null.
        assertNull(ShadowKBPClient.raiseAlarm("CH100001", "1102"));
    }

    /** Limits picked in Fahrenheit are kept in Celsius and shown in Fahrenheit again. */
    @Test
    public void setsTemperatureLimitsInFahrenheit() {
        Phone phone = alertSettings();
        phone.click(R.id.temp_alert);
        assertEquals("30", ((PickView) phone.view(R.id.high_temp)).getCurrentItem()); // the hub's 30 ℃
        // One row up on the unit picker switches to ℉, and the high limit converts: 30 × 9/5 + 32
        // = 86.
        Taps.drag(phone, R.id.temp_unit, -1);
        assertEquals("86", ((PickView) phone.view(R.id.high_temp)).getCurrentItem());
        // Four rows later gives 90 ℉, about 32.2 ℃, which the reopened screen must show again.
        Taps.drag(phone, R.id.high_temp, 4);
        phone.click(R.id.btn_save);

        phone.click(R.id.temp_alert);
        assertEquals("\u2109", ((PickView) phone.view(R.id.temp_unit)).getCurrentItem());
        assertEquals("90", ((PickView) phone.view(R.id.high_temp)).getCurrentItem());
        // The untouched low limit reads 50 ℉, which is 10 ℃.
        assertEquals("50", ((PickView) phone.view(R.id.low_temp)).getCurrentItem());
    }

    /** Of a reminder's eight times, the one deleted goes and the other seven are kept. */
    @Test
    public void deletesOneOfEightReminderTimes() {
        Phone phone = alertSettings();
        phone.click(R.id.reminder);
        phone.click(R.id.add_alert);
        Taps.hold(phone, R.id.record, 2000);
        phone.type(R.id.edit_record_name, "Pills");
        phone.click(R.id.btn_save);
        int[] slots = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six,
                R.id.tv_seven, R.id.tv_eight};
        for (int i = 0; i < slots.length; i++) {
            phone.click(slots[i]);
            // Slot i is dragged i rows from the hour 12, so the eight slots hold 12:30 up to 19:30
            // in order.
            Taps.drag(Taps.dialog().findViewById(R.id.pick_hour), i); // 12:30, 13:30 ... 19:30
            Taps.answer(phone, R.id.set);
        }
        phone.click(R.id.tv_three);
        // Clear empties the third slot, 14:30; the summary joins the seven kept times with commas,
        // then adds / and the day.
        Taps.answer(phone, R.id.clear); // 14:30 goes
        phone.click(R.id.tv_mo);
        phone.click(R.id.btn_save);

        // The visible texts are the failure message, so a mismatch shows what the list held.
        assertTrue(phone.visibleTexts().toString(),
                phone.visibleTexts().contains("12:30,13:30,15:30,16:30,17:30,18:30,19:30/Mo"));
    }

    /** A reminder's voice is recorded, uploaded, kept with its time and days, and plays from the list. */
    @Test
    public void addsAReminderWithARecordedVoice() {
        Phone phone = alertSettings();
        phone.click(R.id.reminder);
        phone.click(R.id.add_alert);
        assertEquals(RemindersSelectActivity.class, phone.current().getClass());
        // Holding the record button for 2000 ms of phone time records the voice.
        Taps.hold(phone, R.id.record, 2000);
        phone.type(R.id.edit_record_name, "Pills");
        phone.click(R.id.btn_save); // uploads the voice
        List<RecordRing> rings = BaseActivity.mDataBase.queryRecordRings("ann@example.com");
        assertTrue(rings.get(0).getUrl().startsWith("file://"));
        phone.click(R.id.tv_one);
        Taps.answer(phone, R.id.set);
        phone.click(R.id.tv_mo);
        phone.click(R.id.tv_fr);
        phone.click(R.id.btn_save);

        // One slot set without dragging gives 12:30, and Mo and Fr follow the slash.
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Pills", "12:30/Mo,Fr")));
        // Registered just before play, so only the list's playback is counted.
        ShadowAudioTrack.addAudioDataListener(speaker);
        Taps.row(phone, R.id.alert_list, 0, R.id.imgPlayvoice);
        Taps.waitFor(phone, () -> played.get() > 0);
        assertTrue(played.get() > 0);
    }
}
