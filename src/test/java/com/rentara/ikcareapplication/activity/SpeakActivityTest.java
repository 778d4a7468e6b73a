/*
 * Raises a temperature alarm on the fake server, opens the alert from its notification and checks
 * the SpeakActivity screen. It covers the title and temperature in the chosen unit, the hub's live
 * picture, the phone's voice sent to the hub, and the deactivate button. Before each test the fake
 * microphone is swapped for Voice and the account signs in with a hub named Hall; the phone quits
 * afterwards. Native graphics lets the live frame's pixels be read, and an offline hub is checked
 * for its message and the retrying tap.
 */
package com.rentara.ikcareapplication.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.ByteBuffer;
import java.util.Collections;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Answering a temperature alert from its notification (SpeakActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakActivityTest {

    private final String ann = "ann@example.com";

    private Phone phone;
    private String hub;

    @Before
    public void signIn() {
        // Set before sign-in so any recording the app starts reads this source.
        ShadowAudioRecord.setSourceProvider(record -> new Voice());
        phone = SignedIn.as(ann, "secret1");
        hub = ShadowKBPClient.bindHub(ann, "Hall");
        phone.run(1000);
    }

    @After
    public void quit() {
        phone.quit();
    }

    @Test
    public void answerHighTemperatureAlert() {
        ShadowKBPClient.setTemperature(hub, 35);
        phone.run(500);
        // The fake server must report exactly one alarm code sounding on the hub.
        assertEquals(Collections.singletonList("1104"), ShadowKBPClient.sounding(hub));
        phone.tapNotification("Hall");
        assertTrue(phone.current() instanceof SpeakActivity);
        assertEquals("High temperature alert", ((TextView) phone.view(R.id.toolbarTitle)).getText().toString());
        assertEquals("35℃", ((TextView) phone.view(R.id.tvTemp)).getText().toString());

        // Waits until the cover over the video hides and the shared live view holds a frame.
        phone.until(() -> !phone.view(R.id.ll_screenCache).isShown() && MainActivity.mutilMediaView.getCurrentBitmap() != null);
        Bitmap frame = MainActivity.mutilMediaView.getCurrentBitmap();
        assertEquals(640, frame.getWidth());
        assertTrue(green(frame, 5) < 60 && green(frame, 340) > 200); // the hub's picture: green grows downwards
        phone.until(() -> ShadowKBPClient.talkPlayed(hub) > 16000); // half a second of the phone's voice

        // Deactivating returns to the main screen, and half a second later nothing sounds on the
        // hub.
        phone.click(R.id.btnAlert);
        assertTrue(phone.current() instanceof MainActivity);
        phone.run(500);
        assertEquals(Collections.emptyList(), ShadowKBPClient.sounding(hub));
    }

    /** Deactivating closes the alert and lets the phone's screen sleep again. */
    @Test
    public void deactivatingLetsTheScreenSleep() {
        ShadowKBPClient.setTemperature(hub, 35);
        phone.run(500);
        phone.tapNotification("Hall");
        phone.click(R.id.btnAlert);
        assertTrue(phone.current() instanceof MainActivity);
        // The wake lock the alert took must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A low-temperature alert, with the unit set to Fahrenheit. */
    @Test
    public void lowAlertInFahrenheit() {
        CarehubApplication.setTempUnit(false);
        ShadowKBPClient.setTemperature(hub, 5);
        phone.run(500);
        phone.tapNotification("Hall");
        assertEquals("Low temperature alert", ((TextView) phone.view(R.id.toolbarTitle)).getText().toString());
        // 5℃ is 5 × 9 / 5 + 32 = 41℉.
        assertEquals("41℉", ((TextView) phone.view(R.id.tvTemp)).getText().toString());
    }

    /** With the hub off line the live view does not start and the screen says why; a tap retries. */
    @Test
    public void offlineHubShowsWhyAndTheRetryShowsTheVideo() {
        ShadowKBPClient.setTemperature(hub, 35);
        ShadowKBPClient.setOnline(hub, false);
        phone.run(500);
        phone.tapNotification("Hall");
        TextView why = phone.view(R.id.tvDesc);
        assertTrue(why.isShown());
        assertEquals("The Care Hub is offline.", why.getText().toString());
        // No progress view shows while offline, only the reason.
        assertEquals(View.GONE, phone.view(R.id.llProgress).getVisibility());

        ShadowKBPClient.setOnline(hub, true);
        phone.click(R.id.tvDesc);
        // The retry has worked once both the cover and the progress view are hidden.
        phone.until(() -> !phone.view(R.id.ll_screenCache).isShown() && !phone.view(R.id.llProgress).isShown());
    }

    /** The mean green of a row of the picture. */
    private static int green(Bitmap frame, int y) {
        // Integer mean of the green channel; the frame must be at least one pixel wide.
        int sum = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            sum += Color.green(frame.getPixel(x, y));
        }
        return sum / frame.getWidth();
    }

    /** The phone's microphone hears someone speak: a 500 Hz tone at a quarter of full scale, in real time. */
    private static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across reads so the sine wave keeps its phase from one buffer to the
         * next.
         */
        private long sample;

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Byte-array reads go through the same buffer code, starting at the caller's offset.
            ByteBuffer b = ByteBuffer.wrap(audioData, offsetInBytes, sizeInBytes);
            return readInDirectBuffer(b, sizeInBytes, isBlocking);
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            try {
                // At 16000 samples a second of 2 bytes each, 32 bytes last 1 ms; e.g. 3200 bytes
                // sleep 100 ms, so reads keep real time. An interrupt ends the sleep early and
                // restores the flag.
                Thread.sleep(sizeInBytes / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i < sizeInBytes / 2; i++, sample++) {
                // Amplitude 8192 is a quarter of the 16-bit full scale 32768; each sample is
                // written low byte first, making 16-bit little-endian PCM.
                short v = (short) (8192 * Math.sin(2 * Math.PI * 500 * sample / 16000.0));
                buffer.put((byte) v).put((byte) (v >> 8));
            }
            return sizeInBytes;
        }
    }
}
