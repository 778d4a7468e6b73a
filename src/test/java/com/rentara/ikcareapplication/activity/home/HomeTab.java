package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import start.Phone;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab from the start, logged in with care hubs on the stand-in; a microphone that gives
 * a tone as fast as a real one, and the speaker's bytes counted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HomeTab {

    Phone phone;
    /** Bytes the app has written to its audio tracks (what the phone's speaker played). */
    final AtomicLong played = new AtomicLong();

    /** A phone draws its screen every frame (scrolls and animations run on as they are drawn). */
    @Before
    public void screenMicrophoneAndSpeaker() {
        ShadowView.setUseRealDrawTraversals(true);
        // a new process: the home tab's state is static, and so are the animations nineoldandroids
        // runs (one a closed test left running keeps new ones from getting frames)
        ValueAnimator.clearAllAnimations();
        HomeFragment.isCanCall = HomeFragment.isCalling = HomeFragment.isRecording = false;
        HomeFragment.isCaptureing = HomeFragment.isOnCalling = false;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32); // 16 kHz 16-bit: as fast as a microphone gives it
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i * 7);
                }
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
    }

    @After
    public void reset() {
        ShadowView.setUseRealDrawTraversals(false);
        ValueAnimator.clearAllAnimations();
        CarehubApplication.setTempUnit(true);
    }

    void home(String... hubs) throws InterruptedException {
        phone = SignedIn.as("ann@example.com", "secret1", hubs);
        until(() -> phone.current() instanceof MainActivity); // results reach the screens from threads
        if (hubs.length > 0) {
            until(() -> HomeFragment.isCanCall);
        }
    }

    /** Lets time pass in real time as well: the hub's stream and the app's timers run on threads. */
    void live(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            phone.run(100);
        }
    }

    void until(BooleanSupplier condition) throws InterruptedException {
        assertTrue(phone.await(condition));
    }

    String text(int id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    String string(int id) {
        return phone.current().getString(id);
    }

    boolean shown(int id) {
        return phone.view(id).isShown();
    }

    static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return d.isShowing() && !found.isEmpty();
    }

    /** The hub whose page holds the live view. */
    UserGroupBean liveHub() {
        for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DevicePagerFragment && MainActivity.mutilMediaView.getParent() != null
                    && f.getView().findViewById(R.id.mediaContainer) == MainActivity.mutilMediaView.getParent()) {
                return f.getArguments().getParcelable(DevicePagerFragment.DEVICE_BEAN);
            }
        }
        return null;
    }

    /** Whether most points of the middle of a picture show the hub camera's colour field (red across, green down). */
    static boolean showsHubPicture(Bitmap b, int left, int top, int w, int h) {
        int matching = 0;
        for (int i = 2; i <= 8; i++) {
            for (int j = 2; j <= 8; j++) {
                int c = b.getPixel(left + w * i / 10, top + h * j / 10);
                if (Math.abs((c >> 16 & 255) - 255 * i / 10) < 24 && Math.abs((c >> 8 & 255) - 255 * j / 10) < 24) {
                    matching++;
                }
            }
        }
        return matching >= 40;
    }

    static Bitmap picture(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    void menu(int item) {
        phone.click(R.id.toolbarLeftLayout);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        phone.settle();
    }
}
