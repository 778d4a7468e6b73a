/*
 * Runs sound-wave pairing from the home page of an account with no hub: a network from the scan
 * list, its password, the sound, then either a hub joining or the wait running out. An audio
 * listener blocks the playing thread from its first write until the test has seen the connecting
 * dialog. The test then releases it and joins that thread, so the whole sound has played before
 * the outcome is checked.
 */
package com.rentara.ikcareapplication.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a care hub by sound-wave pairing (AddCarehubActivity), from the empty home page. */
@RunWith(RobolectricTestRunner.class)
public class AddCarehubTest {

    private Phone phone;
    /** The pairing sound takes seconds to play: it is held after its first tone until the user has tapped OK. */
    private final CountDownLatch playing = new CountDownLatch(1), tappedOk = new CountDownLatch(1);
    /**
     * The thread that first wrote audio, set by the listener; volatile because it is written on
     * that thread and read by the test thread.
     */
    private volatile Thread speaker;

    @Before
    public void setUp() throws InterruptedException {
        phone = SignedIn.as("ann@example.com", "secret1");
        // Waiting for the add-a-hub text makes each test start from a loaded home page.
        awaitText(text(R.string.string_add_carehub)); // the home page of an account with no hub
        List<ScanResult> seen = new ArrayList<>();
        for (String ssid : new String[]{"Neighbours", "HomeNet"}) {
            ScanResult network = new ScanResult();
            network.SSID = ssid;
            seen.add(network);
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The phone's Wi-Fi scan returns these two networks for the pairing screen's list.
        shadowOf(wifi).setScanResults(seen);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (speaker == null) {
                speaker = Thread.currentThread();
                playing.countDown();
            }
            try {
                // Every write waits here, not only the first, so all audio is held until tappedOk
                // opens.
                tappedOk.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    @After
    public void tearDown() {
        // Opening the latch means a playing thread is not left blocked, even when a test fails
        // before playSound releases it.
        tappedOk.countDown();
    }

    /** Home's "Add a Care Hub", the Wi-Fi picked from the list, its password, Play sound, OK: the connecting dialog. */
    private Dialog playSound() throws InterruptedException {
        phone.click(R.id.add_carehub);
        phone.click(R.id.btn_next);
        phone.click(R.id.text_wifi);
        assertTrue(phone.visibleTexts().containsAll(List.of("Neighbours", "HomeNet")));
        RecyclerView networks = phone.view(R.id.wifi_lists);
        // Taps the HomeNet row wherever the scan order put it.
        for (int i = 0; i < networks.getChildCount(); i++) {
            TextView row = networks.getChildAt(i).findViewById(R.id.tv_wifi);
            if (row.getText().toString().equals("HomeNet")) {
                row.performClick();
            }
        }
        phone.type(R.id.edit_wifi_password, "hunter22");
        phone.click(R.id.btn_next_two);
        phone.click(R.id.btn_beep);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.settle();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.string_connecting), text(connecting));
        // Allows up to 10 s of real time for the first audio write.
        assertTrue(playing.await(10, TimeUnit.SECONDS));
        tappedOk.countDown();
        // join returns when the playing thread ends, after the last tone is written.
        speaker.join(); // the sound has played out
        phone.settle();
        return connecting;
    }

    @Test
    public void theHubThatHearsTheSoundJoinsAndShowsOnHomeChatAndDevices() throws InterruptedException {
        // Readies a hub named Living room through ShadowKBPClient; that name must then show on
        // home, chat and devices.
        ShadowKBPClient.plugIn("Living room");
        Dialog connecting = playSound();
        awaitText("Living room");
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(text(R.string.string_connect_successful), text(connecting));
        phone.click(R.id.rel_chat);
        awaitText("Living room");
        phone.click(R.id.rel_devices);
        awaitText("Living room");
    }

    @Test
    public void withNoHubAnsweringTheWaitRunsOutToTheFailureStep() throws InterruptedException {
        Dialog connecting = playSound();
        // 119 s of phone time leaves the dialog up and one more second closes it, so with no hub
        // the wait ends between 119 and 120 s.
        phone.run(119_000);
        assertTrue(connecting.isShowing());
        phone.run(1_000);
        assertFalse(connecting.isShowing());
        assertTrue(phone.visibleTexts().contains(text(R.string.string_add_fail)));
        phone.click(R.id.btn_try_again);
        // Try again goes back to step one of pairing.
        assertTrue(phone.view(R.id.step_one).isShown());
    }

    /** Lets the app run until the screen in front shows the text (the app also works on threads of its own). */
    private void awaitText(String text) throws InterruptedException {
        // Runs for at most 10 s of wall time, each pass sleeping 20 ms for the app's threads and
        // then running the phone for 100 ms.
        for (long end = System.currentTimeMillis() + 10_000; !phone.visibleTexts().contains(text)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            phone.run(100);
        }
        // If the text never came, the failure message lists the visible texts.
        assertTrue(phone.visibleTexts() + " lacks " + text, phone.visibleTexts().contains(text));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }
}
