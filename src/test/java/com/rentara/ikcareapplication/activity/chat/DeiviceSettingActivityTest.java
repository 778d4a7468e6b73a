/*
 * Exercises the hub's settings screen: renaming with the keyboard's Done, taking a photo that is
 * cut square, deleting the hub, and what a non-admin member is refused. Each test signs in through
 * SignedIn, opens the screen with Taps.openSettings, and then checks the screen, the dialog texts
 * that Taps reads, and the groups stored in BaseActivity.mDataBase, which must follow what the
 * server kept.
 */
package com.rentara.ikcareapplication.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.devices.Taps;
import com.rentara.ikcareapplication.activity.home.PhotoDealActivity;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import start.Phone;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeiviceSettingActivityTest {

    /**
     * Taps.dialogText joins the dialog's texts, each followed by "|", as the other expected
     * strings here show.
     */
    private static final String ADMIN_ONLY = "Only the admin can do this.|";

    /** A new name typed with the keyboard's Done is kept by the server and shows in the devices tab. */
    @Test
    public void renamesTheHub() {
        // Ann signs in with one hub, so the first stored group is that hub.
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        Taps.openSettings(phone);
        phone.type(R.id.edit_name, "Granny");
        ((EditText) phone.view(R.id.edit_name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives the server's answer time to arrive before the notice is read.
        phone.run(600);
        assertEquals("Done|", Taps.dialogText());
        phone.run(600); // the notice goes by itself

        phone.back();
        // The devices tab may refresh late, so the name is awaited before being asserted.
        Taps.waitFor(phone, () -> phone.visibleTexts().contains("Granny"));
        assertTrue(phone.visibleTexts().contains("Granny"));
        // The stored group must carry the new name too, not only the screen.
        assertEquals("Granny", BaseActivity.mDataBase.queryGroupAll().get(0).getGroupName());
    }

    /** A photo taken with the camera is cut square in PhotoDealActivity and becomes the hub's picture. */
    @Test
    public void changesThePhotoWithTheCamera() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        Taps.openSettings(phone);
        phone.click(R.id.img_select_photo);
        // Row 0 of the picker dialog is taking a photo.
        shadowOf((ListView) Taps.dialog().findViewById(R.id.lists)).performItemClick(0); // take a photo
        phone.settle();
        // The screen must have asked for an outside camera app through the capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside().getAction());
        // The camera app's part: an 800x600 picture written as JPEG to the URI the app passed in
        // EXTRA_OUTPUT.
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888); // the camera app
        picture.eraseColor(0xFF3366CC);
        Uri target = phone.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = phone.current().getContentResolver().openOutputStream(target)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering RESULT_OK must open the crop screen.
        assertEquals(PhotoDealActivity.class, phone.answer(Activity.RESULT_OK, null).getClass());

        phone.click(R.id.btn_save);
        // Saving crops, uploads and returns to the settings screen.
        phone.run(500);
        assertEquals(DeiviceSettingActivity.class, phone.current().getClass());
        String image = BaseActivity.mDataBase.queryGroupAll().get(0).getGroupImage();
        assertTrue(image, image.startsWith("file://")); // the server's copy
        Bitmap kept = BitmapFactory.decodeFile(image.substring(7));
        // The 800x600 picture must come back square, 300 by 300.
        assertEquals(300, kept.getWidth());
        assertEquals(300, kept.getHeight());
    }

    /** The admin removes the hub after confirming: it leaves the devices tab and the stored groups. */
    @Test
    public void removesTheHubFromTheAccount() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        Taps.openSettings(phone);
        phone.click(R.id.btnDeleteDevice);
        // The confirmation dialog's texts, then its right button, OK, confirms.
        assertEquals("Delete this Care Hub?|Cancel|OK|", Taps.dialogText());
        Taps.answer(phone, R.id.right);
        phone.run(500);

        assertEquals(MainActivity.class, phone.current().getClass());
        assertFalse(phone.visibleTexts().contains("Grandma"));
        // Deleting must empty the stored groups as well as the devices tab.
        assertTrue(BaseActivity.mDataBase.queryGroupAll().isEmpty());
    }

    /**
     * A family member who is not the admin can't rename the hub and gets the admin notice for its
     * photo, alert rules, emergency contacts, Wi-Fi and removing members; removing the hub takes
     * it out of the member's account.
     */
    @Test
    public void aMemberIsRefusedTheAdminsActions() {
        ShadowKBPClient.addAccount("ann@example.com", "secret1");
        String hub = ShadowKBPClient.bindHub("ann@example.com", "Grandma");
        // Bob signs in without a hub and is added to Ann's hub afterwards.
        Phone phone = SignedIn.as("bob@example.com", "secret2");
        ShadowKBPClient.addMember(hub, "bob@example.com");
        // Lets the app pick up the new membership before settings open.
        phone.run(500);
        Taps.openSettings(phone);
        // Renaming is blocked by disabling the name field instead of by a notice.
        assertFalse(phone.view(R.id.edit_name).isEnabled());
        phone.click(R.id.img_select_photo);
        assertEquals(ADMIN_ONLY, Taps.dialogText());

        // The alert rule screen is reached through the motion rule before its add button is tried.
        phone.click(R.id.ll_set_alerts);
        phone.click(R.id.motion_deteted);
        phone.click(R.id.add_alert);
        assertEquals(ADMIN_ONLY, Taps.dialogText());
        phone.click(R.id.toolbarLeftLayout);
        phone.click(R.id.emergency_caontacts);
        phone.click(R.id.add_number);
        assertEquals(ADMIN_ONLY, Taps.dialogText());
        // Two backs leave the contacts and alert screens, back to settings.
        phone.back();
        phone.back();

        phone.click(R.id.ll_admin);
        phone.click(R.id.ll_wifi);
        assertEquals(ADMIN_ONLY, Taps.dialogText());
        phone.back();
        phone.click(R.id.ll_family_members);
        phone.click(R.id.toolbarRightLayout);
        // Opens the first member's row so its delete button can be tried.
        Taps.row(phone, R.id.members, 0, R.id.user_itemLayout);
        phone.click(R.id.btn_delete);
        assertEquals(ADMIN_ONLY, Taps.dialogText());
        phone.back();

        // Removing the hub is allowed for a member and takes it out of Bob's account only.
        phone.click(R.id.btnDeleteDevice);
        Taps.answer(phone, R.id.right);
        phone.run(1000);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertTrue(BaseActivity.mDataBase.queryGroupAll().isEmpty());
    }
}
