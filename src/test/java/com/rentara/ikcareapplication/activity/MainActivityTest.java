/*
 * Signs in through SignedIn.as, which returns the Phone to drive, with a hub named Kitchen where
 * given, and walks the bottom tabs, the toolbar's left and right buttons, the two menus they open
 * and the update dialog. The toolbar buttons change meaning per tab, so the tab test clicks the
 * same two ids and checks title, selection and front texts each time. Update tests publish a
 * version on the fake server before signing in; a forced update goes through DownloadManager, a
 * non-forced one to a market link.
 */
package com.rentara.ikcareapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.home.AccountActivity;
import com.rentara.ikcareapplication.activity.home.AddCarehubActivity;
import com.rentara.ikcareapplication.activity.home.AlbumActivity;
import com.rentara.ikcareapplication.activity.home.HelpActivity;
import com.rentara.ikcareapplication.activity.home.SettingActivity;
import com.rentara.ikcareapplication.activity.home.ShareActivity;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import start.Phone;

/** The main screen: its tabs, its two menus and the app-update offer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads a view's text, casting because phone.view is called here without a type argument.
     */
    private static String text(Phone phone, int id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void tabsSwitchWithTheirTitlesAndToolbarButtons() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Kitchen");
        assertTrue(phone.await(() -> text(phone, R.id.toolbarTitle).equals("Kitchen"))); // the hub's name
        phone.click(R.id.rel_chat);
        assertTrue(phone.view(R.id.txt_chat).isSelected());
        phone.click(R.id.toolbarLeftLayout); // chat: back to home
        assertTrue(phone.view(R.id.txt_home).isSelected());
        phone.click(R.id.rel_devices);
        assertEquals("Devices", text(phone, R.id.toolbarTitle));
        phone.click(R.id.toolbarRightLayout); // devices: the add menu
        // On Devices the right button opens a menu whose front texts are exactly its two items.
        assertEquals(Arrays.asList("Add a Care Hub", "Add accessory"), phone.frontTexts());
        phone.tapFront("Add a Care Hub");
        // Back leaves the Add a Care Hub screen so the devices tab's left button can be checked
        // next.
        phone.back();
        phone.click(R.id.toolbarLeftLayout); // devices: back to home
        assertEquals("Kitchen", text(phone, R.id.toolbarTitle));
        phone.click(R.id.rel_alerts);
        assertEquals("Alerts", text(phone, R.id.toolbarTitle));
        // On Alerts the right toolbar slot shows the word Clear as text.
        assertEquals("Clear", text(phone, R.id.toolbarRightImg));
        phone.click(R.id.toolbarRightLayout); // alerts: clear them all?
        assertEquals(Arrays.asList("Delete all notifications?", "Cancel", "OK"), phone.frontTexts());
        phone.tapFront("Cancel");
        phone.click(R.id.toolbarLeftLayout); // alerts: the menu
        // Picking Devices from the alerts menu selects its tab and sets its title, as clicking the
        // tab does.
        phone.tapFront("Devices");
        assertTrue(phone.view(R.id.txt_devices).isSelected());
        assertEquals("Devices", text(phone, R.id.toolbarTitle));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Kitchen");
        // Each pair is a menu text and the activity it must open; the last two items sit behind
        // the right toolbar button, the rest behind the left one.
        Object[][] items = {{"My account", AccountActivity.class}, {"Settings", SettingActivity.class},
                {"Album", AlbumActivity.class}, {"Help", HelpActivity.class}, {"Share", ShareActivity.class},
                {"Add a Care Hub", AddCarehubActivity.class}, {"Add accessory", CaptureActivity.class}};
        for (Object[] item : items) {
            // E.g. "Add accessory" clicks toolbarRightLayout and must open CaptureActivity, while
            // "Help" clicks toolbarLeftLayout and must open HelpActivity.
            phone.click(item[1] == AddCarehubActivity.class || item[1] == CaptureActivity.class
                    ? R.id.toolbarRightLayout : R.id.toolbarLeftLayout);
            assertEquals(item[1], phone.tapFront((String) item[0]).getClass());
            assertTrue(phone.frontTexts().isEmpty()); // the menu closed
            // Back must return to MainActivity each round, so the next item starts from the same
            // screen.
            assertTrue(phone.back() instanceof MainActivity);
        }
    }

    @Test
    public void newerVersionIsOfferedWithItsTwoChoices() {
        // false marks the version as not forced, which gives the dialog a Later choice.
        ShadowKBPClient.publish("1.1", false, "http://127.0.0.1/carehub-1.1.apk");
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        assertEquals(Arrays.asList("Version 1.1\nA new version is available. Update now?", "Later", "Update now"),
                phone.frontTexts());
        phone.tapFront("Update now");
        // The non-forced choice opens the store page for the app's package, not the published apk
        // URL, and closes the dialog.
        assertEquals("market://details?id=com.rentara.ikcareapplication", phone.outside().getDataString());
        assertTrue(phone.frontTexts().isEmpty());
    }

    @Test
    public void forcedVersionOffersOnlyUpdateNow() {
        ShadowKBPClient.publish("2.0", true, "http://127.0.0.1/carehub-2.0.apk");
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        assertEquals(Arrays.asList("Version 2.0\nThis version is no longer supported. Please update to go on.",
                "Update now"), phone.frontTexts());
        phone.tapFront("Update now");
        // The forced choice queues the published apk with DownloadManager; the app keeps the
        // request's id, read back here to find the queued request.
        DownloadManager downloads = (DownloadManager) phone.current().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request queued = shadowOf(downloads).getRequest(CarehubApplication.getDownLoadId());
        assertEquals("http://127.0.0.1/carehub-2.0.apk", shadowOf(queued).getUri().toString());
    }

    @Test
    public void forcedUpdateDownloadedOnceIsNotQueuedAgain() throws Exception {
        ShadowKBPClient.publish("2.0", true, "http://127.0.0.1/carehub-2.0.apk");
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        phone.tapFront("Update now");
        DownloadManager downloads = (DownloadManager) phone.current().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request queued = shadowOf(downloads).getRequest(CarehubApplication.getDownLoadId());
        // Creating the empty file at the request's destination makes the download look finished;
        // the forced dialog stays up, so Update now can be tapped again and must not queue a
        // second request.
        assertTrue(new File(shadowOf(queued).getDestination().getPath()).createNewFile()); // the download lands
        phone.tapFront("Update now");
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
