/*
 * Opens the viewer from a motion alert or from the album and checks what it draws, saves and
 * deletes against the fake server's files. Every test starts signed in with a hub named Hall bound
 * to the account, and ends with the phone quit. Native graphics mode makes bitmaps hold real
 * pixels, so tests compare pixel colours with the snapshot on disk or with rows of the hub's video
 * picture. Saved pictures are found by diffing the app's download folder before and after the
 * save.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.rentara.db.PushAlertsMessage;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Phone;
import start.ShadowScreenVideoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A motion alert's snapshot and a recorded clip in the viewer (ShowActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowActivityTest {

    private final String ann = "ann@example.com";

    private Phone phone;
    private String hub;

    /**
     * Binds the hub after signing in and runs 1000 ms before the test raises alarms or records
     * clips.
     */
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
    public void motionSnapshotShowsSavesAndDeletes() throws Exception {
        File snapshot = openMotionAlert();
        ImageView shown = phone.view(R.id.imgShow);
        // Waits for the real snapshot, 320 pixels wide, rather than whatever drawable shows first.
        phone.until(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 320);
        byte[] png = Files.readAllBytes(snapshot.toPath());
        // The decoded file and the shown bitmap must match at five sample points within RGB 565
        // rounding.
        assertSamePicture(BitmapFactory.decodeByteArray(png, 0, png.length), ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // Names before the save; the name that is new afterwards is the saved picture.
        List<String> before = pictures();
        phone.click(R.id.imgSave);
        phone.until(() -> pictures().size() > before.size());
        List<String> now = pictures();
        now.removeAll(before);
        File saved = new File(CarehubApplication.downLoadImage, now.get(0));
        assertArrayEquals(Files.readAllBytes(snapshot.toPath()), Files.readAllBytes(saved.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());

        // Delete closes the viewer, empties the motion list and removes the alarm from the local
        // database.
        phone.click(R.id.DeleteLayout);
        phone.run(1000);
        assertTrue(phone.current() instanceof MainActivity);
        phone.until(() -> ((RecyclerView) phone.view(R.id.alert_recorder_lists)).getAdapter().getItemCount() == 0);
        assertEquals(0, CarehubApplication.mDataBase.queryMotionPushMessages(ann, "").size());
    }

    /** A clip the hub recorded lists in the album (left menu) and plays in the viewer. */
    @Test
    public void albumVideoPlays() {
        // A 3-second clip, which the album must list as 00:03.
        String id = ShadowKBPClient.recordClip(hub, 3);
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront(R.id.tv_album);
        phone.run(500);
        assertTrue(phone.visibleTexts().contains("00:03"));

        phone.click(R.id.imgPic);
        assertTrue(phone.current() instanceof ShowActivity);
        phone.click(R.id.playVideo);
        VideoView video = phone.view(R.id.videoPlay);
        ShadowScreenVideoView player = Shadow.extract(video);
        assertTrue(video.isPlaying());
        // The player's URI ends with the clip's file, named from the id the server returned.
        assertEquals("clip-" + id + ".zip", player.getVideoUri().getLastPathSegment());
        // Draws the video view into a bitmap of its own size to read the frame it shows.
        Bitmap shown = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        video.draw(new Canvas(shown));
        assertTrue(green(shown, 2) < 60 && green(shown, shown.getHeight() - 3) > 200); // the hub's picture
        assertFalse(phone.view(R.id.imgShow).isShown());
    }

    /** Saving a snapshot the server no longer has shows the error and saves nothing. */
    @Test
    public void savingLostSnapshotShowsError() throws Exception {
        // Deleting the server's snapshot file makes saving fail; the folder listing must stay as
        // it was.
        assertTrue(openMotionAlert().delete());
        List<String> before = pictures();
        phone.click(R.id.imgSave);
        phone.run(500);
        assertEquals(Arrays.asList("Cannot connect to the Care Hub. Please try again."), phone.dialogTexts());
        assertEquals(before, pictures());
    }

    /** Raises a motion alarm and opens it from the motion timeline; returns the server's snapshot file. */
    private File openMotionAlert() {
        ShadowKBPClient.raiseAlarm(hub, "1101");
        phone.run(500);
        phone.click(R.id.rel_alerts);
        phone.click(R.id.tv_motion_timeline);
        phone.until(() -> phone.visibleTexts().contains("Motion")); // the list loads on a thread of its own
        phone.click(R.id.img_alerts);
        assertTrue(phone.current() instanceof ShowActivity);
        PushAlertsMessage alarm = CarehubApplication.mDataBase.queryMotionPushMessages(ann, "").get(0);
        return new File(alarm.getNormalImgUrl().substring("file://".length()));
    }

    /** The mean green of a row of a picture. */
    private static int green(Bitmap picture, int y) {
        // Integer mean of the green channel over one row; the picture must be at least one pixel
        // wide.
        int sum = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            sum += Color.green(picture.getPixel(x, y));
        }
        return sum / picture.getWidth();
    }

    /** The files in the phone's folder of saved pictures. */
    private static List<String> pictures() {
        String[] names = new File(CarehubApplication.downLoadImage).list();
        // list gives null when the folder does not exist yet, counted as no pictures; the copy
        // into an ArrayList lets callers use removeAll, which the fixed-size Arrays.asList list
        // refuses once it would remove an element.
        return new ArrayList<>(Arrays.asList(names != null ? names : new String[0]));
    }

    /** The same picture, as far as RGB 565 keeps it. */
    private static void assertSamePicture(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getHeight(), actual.getHeight());
        // Only the height is compared, plus five points, which need a picture over 310 pixels wide
        // and 170 high; the tolerance of 8 per channel covers RGB 565, which keeps 5 bits of red
        // and blue (steps of 8) and 6 of green (steps of 4).
        for (int[] p : new int[][]{{5, 5}, {310, 10}, {10, 170}, {300, 170}, {160, 90}}) {
            int e = expected.getPixel(p[0], p[1]), a = actual.getPixel(p[0], p[1]);
            assertTrue(Arrays.toString(p), Math.abs(Color.red(e) - Color.red(a)) < 9
                    && Math.abs(Color.green(e) - Color.green(a)) < 9 && Math.abs(Color.blue(e) - Color.blue(a)) < 9);
        }
    }
}
