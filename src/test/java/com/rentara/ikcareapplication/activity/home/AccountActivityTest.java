/*
 * Drives the My account screen opened from the main toolbar. Profile edits are checked after
 * leaving and reopening, and logging out returns to login with the email kept. A gallery pick or a
 * camera shot goes through PhotoDealActivity to become the head icon. The pictures are real JPEGs
 * of one blue, and the checks read the centre pixel of the shown bitmap, which is why native
 * graphics mode is on.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import start.Phone;

/** My account: the profile kept by the server, the photo, logging out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest {

    private static Phone openAccount(Phone phone) {
        // The toolbar's left button opens the menu that lists My account.
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("My account");
        return phone;
    }

    @Test
    public void profileEditsAreKeptAndShownAfterReopening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before sign-in so the location entry may read the phone's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Phone phone = openAccount(SignedIn.as("ann@example.com", "secret1"));
        assertTrue(phone.visibleTexts().contains("ann@example.com"));
        phone.type(R.id.edit_name, "Ann").enter(R.id.edit_name);
        phone.click(R.id.linea_female);
        phone.click(R.id.lineaLayoutAge);
        phone.type(R.id.inputAge, "42").enter(R.id.inputAge);
        phone.click(R.id.ll_location);
        Location here = new Location(LocationManager.NETWORK_PROVIDER); // the phone is in Madrid
        here.setLatitude(40.42);
        here.setLongitude(-3.70);
        here.setTime(System.currentTimeMillis());
        // The fix is delivered once the location entry is open, and the screen turns it into the
        // city text awaited next.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(phone.await(() -> phone.visibleTexts().contains("Madrid,Community of Madrid,Spain")));
        phone.click(R.id.toolbarLeftLayout); // back with the city found

        // Back to the main screen and in again, so the values shown are the ones reloaded.
        phone.back();
        openAccount(phone);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Ann", "42", "Madrid,Community of Madrid,Spain")));
        assertTrue(phone.view(R.id.img_female).isSelected());
        assertFalse(phone.view(R.id.img_male).isSelected());

        // Logging out lands on login with the email field already holding the account's email.
        assertTrue(phone.click(R.id.btn_login_out) instanceof LoginActivity);
        assertEquals("ann@example.com", ((EditText) phone.view(R.id.edit_email)).getText().toString());
    }

    /** An age too long to be a number is not taken, and the screen stays. */
    @Test
    public void anAgeTooLongIsNotTaken() {
        Phone phone = openAccount(SignedIn.as("ann@example.com", "secret1"));
        phone.click(R.id.lineaLayoutAge);
        // Eleven nines are larger than any Java int (2147483647); enter must leave the phone on
        // the account screen.
        assertTrue(phone.type(R.id.inputAge, "99999999999").enter(R.id.inputAge) instanceof AccountActivity);
    }

    @Test
    public void pictureFromTheGalleryBecomesTheProfilePhoto() throws Exception {
        Phone phone = openAccount(SignedIn.as("ann@example.com", "secret1"));
        phone.click(R.id.head_icon);
        phone.tapFront("Select from gallery");
        // outside() gives the intent the app sent to another app, here a pick from the gallery.
        assertEquals(Intent.ACTION_PICK, phone.outside().getAction());
        File picture = File.createTempFile("blue", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue(out);
        }
        // The temp file is returned as the gallery's result, which must open PhotoDealActivity.
        assertTrue(phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)))
                instanceof PhotoDealActivity);

        assertTrue(phone.click(R.id.btn_save) instanceof AccountActivity);
        ImageView head = phone.view(R.id.head_icon);
        // The head image appears later, so await polls until its bitmap tests blue.
        assertTrue(phone.await(() -> isBlue(head.getDrawable())));
    }

    @Test
    public void photoTakenWithTheCameraBecomesTheProfilePhoto() throws Exception {
        Phone phone = openAccount(SignedIn.as("ann@example.com", "secret1"));
        phone.click(R.id.head_icon);
        phone.tapFront("Take a photo");
        // The camera intent carries the uri to write to, and the test writes the JPEG there as the
        // camera app would.
        Uri target = phone.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes there
        try (OutputStream out = phone.current().getContentResolver().openOutputStream(target)) {
            blue(out);
        }
        // The camera's result carries no data because the picture is already at the EXTRA_OUTPUT
        // uri.
        assertTrue(phone.answer(Activity.RESULT_OK, null) instanceof PhotoDealActivity);

        assertTrue(phone.click(R.id.btn_save) instanceof AccountActivity);
        ImageView head = phone.view(R.id.head_icon);
        assertTrue(phone.await(() -> isBlue(head.getDrawable())));
    }

    /** A blue picture, as a camera or the gallery gives it. */
    private static void blue(OutputStream out) {
        // A 640×480 bitmap filled with 0xFF3366CC (red 0x33 = 51, blue 0xCC = 204) and saved as
        // JPEG at quality 90.
        Bitmap blue = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF3366CC);
        blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private static boolean isBlue(Drawable d) {
        // Any drawable that is not a BitmapDrawable counts as not blue.
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The margins allow for JPEG shifting colours: blue 204 passes > 180 and red 51 passes <
        // 80, while a white or grey image fails on red.
        return Color.blue(p) > 180 && Color.red(p) < 80;
    }
}
