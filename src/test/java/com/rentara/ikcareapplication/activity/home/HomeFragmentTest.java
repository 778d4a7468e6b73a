/*
 * Tests the home tab from sign-in onward: the hub pager, live video in HD and full screen,
 * temperature and its unit, talk and room sound, snapshots and recordings, voice messages, quick
 * alert settings, offline hubs and the wake lock during a call. Each test first calls home with
 * hub names, which signs in and waits until calls are possible. It then drives taps and drags
 * through phone and checks views, the ShadowKBPClient counters and the bytes counted in played.
 * live lets real threads run while time passes, and until polls a condition. SlowAfterAsking is
 * installed only for the temperature test.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.devices.SetAlertInfoActivity;
import com.rentara.ikcareapplication.data.listener.ClientGetDeviceTemperatureData;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The home tab's jobs, from the start, logged in with care hubs on the stand-in. */
public class HomeFragmentTest extends HomeTab {

    /** The hub whose alert settings the screen in front shows. */
    private UserGroupBean alertsOf() {
        // Reads the hub the alert screen was opened for from its start intent.
        return phone.current().getIntent().getParcelableExtra("groupBean");
    }

    @Test
    public void hubsShowInAPagerByNameAndASwipeSwitchesHub() throws Exception {
        // Two hubs give two pager dots, with the first hub selected and holding the live view.
        home("Kitchen", "Bedroom");
        ViewGroup dots = phone.view(R.id.dotContainer);
        assertEquals("Kitchen", text(R.id.toolbarTitle));
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals("Kitchen", liveHub().getGroupName());

        phone.press(R.id.mediaView_play_viewPager).drag(-500, 0).lift();
        // The swipe finishes asynchronously: the live view must have moved to the second hub's
        // page and calls must be allowed again before the title and dot are read.
        until(() -> liveHub() != null && "Bedroom".equals(liveHub().getGroupName()) && HomeFragment.isCanCall);
        assertEquals("Bedroom", text(R.id.toolbarTitle));
        assertTrue(dots.getChildAt(1).isSelected());
    }

    @Test
    public void withNoHubTheHomeTabOffersToAddOne() throws Exception {
        // Signed in with no hub, the add button replaces the device view, and call only shows the
        // no-device dialog.
        home();
        assertTrue(shown(R.id.add_carehub));
        assertFalse(shown(R.id.re_carehub_device));
        phone.click(R.id.img_call);
        assertTrue(dialogSays(string(R.string.string_no_divice)));

        phone.click(R.id.add_carehub);
        assertTrue(phone.current() instanceof AddCarehubActivity);
        assertEquals(string(R.string.string_configure), text(R.id.toolbarTitle));
    }

    @Test
    public void liveVideoShowsTheHubsPictureInHdAndFullScreen() throws Exception {
        home("Kitchen");
        // The live view is one static view; its place in the window says where to look in the
        // screenshot.
        View video = MainActivity.mutilMediaView;
        int[] at = new int[2];
        video.getLocationInWindow(at);
        File png = phone.screenshot(new File("target/home-live.png"));
        assertTrue(showsHubPicture(picture(png), at[0], at[1], video.getWidth(), video.getHeight()));
        // Standard definition gives 640-pixel-wide frames, HD gives 960, and each tap on HD
        // toggles between them.
        assertEquals(640, MainActivity.mutilMediaView.getCurrentBitmap().getWidth());

        phone.click(R.id.ll_hd);
        until(() -> MainActivity.mutilMediaView.getCurrentBitmap().getWidth() == 960);
        assertTrue(phone.view(R.id.img_hd_set).isSelected());
        phone.click(R.id.ll_hd);
        until(() -> MainActivity.mutilMediaView.getCurrentBitmap().getWidth() == 640);
        assertFalse(phone.view(R.id.img_hd_set).isSelected());

        phone.click(R.id.ll_fullScreen);
        live(300);
        View pager = phone.view(R.id.mediaView_play_viewPager);
        View screen = phone.current().getWindow().getDecorView();
        // Full screen turns the phone to landscape, lets the pager fill the whole window and hides
        // the bottom bar.
        assertTrue(screen.getWidth() > screen.getHeight());
        assertEquals(screen.getWidth(), pager.getWidth());
        assertEquals(screen.getHeight(), pager.getHeight());
        assertFalse(shown(R.id.bottom_include));
        assertTrue(shown(R.id.endFullScreen));
        png = phone.screenshot(new File("target/home-full-screen.png"));
        assertTrue(showsHubPicture(picture(png), 0, 0, screen.getWidth(), screen.getHeight()));

        phone.click(R.id.endFullScreen);
        live(300);
        assertTrue(screen.getWidth() < screen.getHeight());
        assertTrue(shown(R.id.bottom_include));
        // Leaving full screen turns the phone back to portrait and restores the pager's fixed
        // height from the dimension resource.
        assertEquals(phone.current().getResources().getDimensionPixelSize(R.dimen.viewpager_height), pager.getHeight());
    }

    /**
     * A busy phone: the app, having asked for the hubs' temperature, is held up until the answer
     * has come back, as on a loaded machine.
     */
    @Implements(ClientGetDeviceTemperatureData.class)
    public static class SlowAfterAsking {
        /**
         * The app object this shadow stands in for, injected by Robolectric.
         */
        @RealObject
        private ClientGetDeviceTemperatureData real;

        /**
         * Runs the app's own request, then holds the calling thread for up to 500 waits of 10 ms,
         * 5 seconds in all, until a result exists, then for 200 ms more.
         */
        @Implementation
        protected void loadDataRunning() throws InterruptedException {
            reflector(Asking.class, real).loadDataRunning();
            for (int i = 0; i < 500 && real.getResult() == null; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);
        }

        @ForType(ClientGetDeviceTemperatureData.class)
        interface Asking {
            @Direct
            void loadDataRunning();
        }
    }

    @Test
    @Config(shadows = SlowAfterAsking.class)
    public void temperatureShowsInTheChosenUnitAndFollowsTheHub() throws Exception {
        home("Kitchen");
        String hub = liveHub().getGroupId();
        // The hub starts at 22℃; setting 25 on the hub must show on screen without any tap.
        until(() -> "22℃".equals(text(R.id.timeTv)));
        ShadowKBPClient.setTemperature(hub, 25);
        until(() -> "25℃".equals(text(R.id.timeTv)));

        menu(R.id.tv_setting);
        phone.click(R.id.ll_temp_unit);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.lists);
        // Picks the Fahrenheit entry by its text, whatever its place in the dialog's list.
        for (int i = 0; i < units.getCount(); i++) {
            if ("℉".equals(units.getItemAtPosition(i))) {
                units.performItemClick(null, i, i);
            }
        }
        phone.back();
        // 25℃ is 25 × 9 / 5 + 32 = 77℉ at once, and a hub reading of 30 becomes 86℉.
        assertEquals("77℉", text(R.id.timeTv));
        ShadowKBPClient.setTemperature(hub, 30);
        until(() -> "86℉".equals(text(R.id.timeTv)));
    }

    @Test
    public void talkCarriesBothVoicesUntilHangUpAndRoomSoundTurnsOnAndOff() throws Exception {
        home("Kitchen");
        String hub = liveHub().getGroupId();
        long before = played.get();
        phone.click(R.id.ll_voice);
        live(1000);
        // Room sound on: the app writes more than 16000 bytes to its audio tracks within a second,
        // and the button shows as selected.
        assertTrue(played.get() - before > 16000);
        assertTrue(phone.view(R.id.img_voice_set).isSelected());
        phone.click(R.id.ll_voice);
        live(200);
        before = played.get();
        live(1000);
        // After a second tap and 200 ms to stop, another second adds nothing to the count.
        assertEquals(before, played.get());

        phone.click(R.id.img_call);
        live(2200);
        assertTrue(shown(R.id.img_call_end));
        // About two seconds into a call, the timer shows a single-digit second count.
        assertTrue(text(R.id.callDesc).matches("00:0[1-9]")); // the call time counts up
        assertTrue(played.get() - before > 16000);
        // Both voices: the phone's speaker plays the hub, and the hub receives the phone's talk.
        assertTrue(ShadowKBPClient.talkPlayed(hub) > 16000);

        phone.click(R.id.img_call_end);
        assertEquals(string(R.string.string_call_end), text(R.id.callDesc));
        // The call-end text shows briefly, and after 700 ms the call button is back and the text
        // hidden.
        live(700);
        assertTrue(shown(R.id.img_call));
        assertFalse(shown(R.id.callDesc));
        long talked = ShadowKBPClient.talkPlayed(hub);
        before = played.get();
        live(500);
        // Half a second after hang-up, neither counter has moved.
        assertEquals(talked, ShadowKBPClient.talkPlayed(hub));
        assertEquals(before, played.get());
    }

    @Test
    public void aRecordedClipCountsDownThenListsInTheAlbumAndASnapshotIsSaved() throws Exception {
        home("Kitchen");
        phone.click(R.id.img_capture);
        until(() -> string(R.string.string_save_gallary).equals(text(R.id.callDesc)) && shown(R.id.callDesc));
        // Snapshots are files starting with cap_ in the image cache; the last one in name order is
        // checked.
        File[] shots = new File(CarehubApplication.imageCache).listFiles((dir, name) -> name.startsWith("cap_"));
        Arrays.sort(shots);
        Bitmap shot = picture(shots[shots.length - 1]);
        assertTrue(showsHubPicture(shot, 0, 0, shot.getWidth(), shot.getHeight()));

        live(1200);
        phone.click(R.id.img_record);
        until(() -> shown(R.id.tv_REC));
        live(1200);
        // The recording counts down from ten seconds, so after 1.2 seconds it shows 00:0 and a
        // digit.
        assertTrue(text(R.id.callDesc).matches("00:0\\d")); // counting down from 00:10
        live(8000);
        // After 9.2 seconds in all, the wait covers the last part until the REC mark goes.
        until(() -> !shown(R.id.tv_REC));
        assertTrue(shown(R.id.img_record));

        live(1000);
        menu(R.id.tv_album);
        // The clip just made lists as ten-odd seconds long.
        until(() -> phone.visibleTexts().stream().anyMatch(t -> t.matches("00:1\\d"))); // ten seconds, or a little more on a busy machine
        assertTrue(phone.current() instanceof AlbumActivity);
    }

    @Test
    public void aVoiceMessageGoesOnReleaseAndNotWhenSlidAway() throws Exception {
        home("Kitchen");
        String hub = liveHub().getGroupId();
        phone.press(R.id.img_voice);
        live(2600);
        // The time text is passed as the failure message, so a failing run shows what was read.
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("00:0[1-9]")); // counting, busy machine or not
        phone.lift();
        live(1500);
        List<String> sent = ShadowKBPClient.voiceMessages(hub);
        assertEquals(1, sent.size());
        assertTrue(new File(sent.get(0).substring("file://".length())).length() > 3000);
        assertTrue(shown(R.id.img_call));

        phone.press(R.id.img_voice);
        live(1500);
        // Sliding 400 pixels left before letting go cancels the message, so the count stays at
        // one.
        phone.drag(-400, 0).lift();
        live(1500);
        assertEquals(1, ShadowKBPClient.voiceMessages(hub).size());
        assertTrue(shown(R.id.img_call));

        phone.press(R.id.img_voice); // held still: sent, whatever the slide before
        live(2600);
        phone.lift();
        live(1500);
        assertEquals(2, ShadowKBPClient.voiceMessages(hub).size());
    }

    @Test
    public void quickAlertSettingsOpenTheHubsAlertsAndAnOfflineHubShowsOnItsPage() throws Exception {
        home("Kitchen");
        String hub = liveHub().getGroupId();
        // Dragging the bottom bar down 400 pixels swaps the call controls for the quick alert
        // links.
        phone.press(R.id.bottom_include).drag(0, 400).lift();
        assertTrue(shown(R.id.alert_quick_way));
        assertFalse(shown(R.id.img_call));

        // Each link opens that kind of alert setting for the hub on screen, passed in the
        // groupBean extra.
        phone.click(R.id.img_temp);
        assertTrue(phone.current() instanceof TempAlertSelectActivity);
        assertEquals(hub, alertsOf().getGroupId());
        phone.back();
        phone.click(R.id.img_motion);
        assertTrue(phone.current() instanceof SetAlertInfoActivity);
        assertEquals(hub, alertsOf().getGroupId());
        assertEquals(string(R.string.string_motion_detected), text(R.id.toolbarTitle));
        phone.back();

        // When the hub goes offline while its page is open, the page shows the matching error
        // text.
        ShadowKBPClient.setOnline(hub, false);
        until(() -> shown(R.id.tvDesc));
        assertEquals(string(R.string.string_errorcode_1), text(R.id.tvDesc));
    }

    @Test
    public void aHubThatHasGoneOfflineRefusesTalkAndRecording() throws Exception {
        home("Kitchen");
        ShadowKBPClient.setOnline(liveHub().getGroupId(), false);
        live(300);
        phone.click(R.id.img_call);
        // With the hub offline, call starts and then ends at once with the call-end text, and
        // after 1.2 seconds the call button is back.
        until(() -> string(R.string.string_call_end).equals(text(R.id.callDesc)));
        live(1200);
        assertTrue(shown(R.id.img_call));

        phone.click(R.id.img_record);
        // Recording an offline hub fails with a dialog and never shows the REC mark.
        until(() -> dialogSays(string(R.string.string_operation_fail)));
        assertTrue(shown(R.id.img_record));
        assertFalse(shown(R.id.tv_REC));
    }

    @Test
    public void swipingToAnotherHubEndsTheCall() throws Exception {
        home("Kitchen", "Bedroom");
        String kitchen = liveHub().getGroupId();
        phone.click(R.id.img_call);
        live(1000);
        assertTrue(ShadowKBPClient.talkPlayed(kitchen) > 0);

        // Swiping to the second hub hangs up: the call button returns, and the first hub's talk
        // counter stops growing.
        phone.press(R.id.mediaView_play_viewPager).drag(-500, 0).lift();
        live(1000);
        assertTrue(shown(R.id.img_call));
        assertFalse(shown(R.id.img_call_end));
        long talked = ShadowKBPClient.talkPlayed(kitchen);
        live(500);
        assertEquals(talked, ShadowKBPClient.talkPlayed(kitchen));
    }

    @Test
    public void aVoiceMessageLetGoBeforeItStartsIsNotSent() throws Exception {
        home("Kitchen");
        // Pressed and lifted at once, the button only shows the hint dialog; nothing is sent.
        phone.press(R.id.img_voice).lift();
        assertTrue(dialogSays(string(R.string.string_leave_message_desc)));
        live(1500);
        assertTrue(ShadowKBPClient.voiceMessages(liveHub().getGroupId()).isEmpty());
        assertTrue(shown(R.id.img_call));
    }

    @Test
    public void leavingTheAppDuringATalkLetsTheScreenSleep() throws Exception {
        home("Kitchen");
        phone.click(R.id.img_call);
        live(1000);
        // The wake lock taken for the call is held while talking and released when the phone goes
        // to its home screen.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        phone.home();
        assertFalse(screenOn.isHeld());
    }
}
