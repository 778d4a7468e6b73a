/*
 * Tests adding an accessory by scanning its QR code: a back camera is registered, the scan screen
 * opens from the main menu, and a QR code drawn into one NV21 preview frame is handed to the
 * camera's preview callback. An accessory's code leads on to naming it with an emergency contact,
 * then editing and deleting it; any other code gets a notice and scanning continues.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.AccesoryListActivity;
import com.rentara.ikcareapplication.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class AddAccessoryActivityTest {

    /** Logged in with a hub and a back camera; the scan screen open from the main screen's menu. */
    private static Phone scanning() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The scan screen needs a back camera to open; id 0 is registered for it.
        ShadowCamera.addCameraInfo(0, back);
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        phone.click(R.id.toolbarRightLayout);
        // The toolbar's right button shows a popup menu, whose add-accessory item opens the scan
        // screen.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_add_accessory).performClick();
        phone.settle(); // the display gives the preview its surface: the camera starts
        return phone;
    }

    /** The camera sees a QR code with that text: one NV21 preview frame (grey picture first). */
    private static void show(Phone phone, String text) throws WriterException {
        // The scan screen's open camera, read from its private field.
        Camera camera = ReflectionHelpers.getField(phone.current(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is as tall as the preview so it fits in the frame's height.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full luma plane plus half as much chroma: a 640x480 preview takes 307200 +
        // 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xFF, so the luma outside the code is white.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Rows of the luma plane are the preview's width apart; dark modules get luma 0 in
                // the top-left square.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The scan either moves on to another screen or shows a notice; either ends the wait.
        Taps.waitFor(phone, () -> !(phone.current() instanceof CaptureActivity) || !Taps.dialogText().isEmpty());
    }

    /** Scanned, named with a contact and saved; then renamed, its contact changed, and deleted. */
    @Test
    public void addsAnAccessoryByItsQrCodeThenEditsAndDeletesIt() throws Exception {
        Phone phone = scanning();
        show(phone, "{\"userName\":\"ACC-7\"}");
        // The scanned id shows, along with the text CH100001.
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Accessory ID: ACC-7", "CH100001")));
        phone.type(R.id.accessoryName, "Door sensor");
        // Done stays disabled until an emergency contact is added.
        assertFalse(phone.view(R.id.btnDone).isEnabled()); // no emergency contact yet
        phone.click(R.id.addNumber);
        phone.type(R.id.edit_name, "Sue").type(R.id.edit_phone, "5550000");
        phone.click(R.id.btn_save);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Sue", "5550000")));
        phone.click(R.id.btnDone);

        Taps.openSettings(phone);
        phone.click(R.id.ll_accesory);
        assertTrue(phone.visibleTexts().contains("Door sensor"));
        // Tapping the first row's container opens that accessory for editing.
        Taps.row(phone, R.id.accessoryList, 0, R.id.accessotyContainer);
        phone.type(R.id.accessoryName, "Front door");
        // The first contact row opens its form, where only the phone number changes.
        Taps.row(phone, R.id.contacts, 0, R.id.contentLayout);
        phone.type(R.id.edit_phone, "5551111");
        phone.click(R.id.btn_save);
        phone.click(R.id.btnDone);
        assertEquals(AccesoryListActivity.class, phone.current().getClass());
        assertTrue(phone.visibleTexts().contains("Front door"));
        // Reopening the row shows the changed number was kept.
        Taps.row(phone, R.id.accessoryList, 0, R.id.accessotyContainer);
        assertTrue(phone.visibleTexts().contains("5551111"));
        phone.back();

        // The first row's delete area removes it from the list at once.
        Taps.row(phone, R.id.accessoryList, 0, R.id.deleteLayout);
        assertFalse(phone.visibleTexts().contains("Front door"));
    }

    /** A QR code that isn't an accessory's is refused with a notice, and the scan goes on. */
    @Test
    public void refusesAnotherQrCode() throws Exception {
        Phone phone = scanning();
        // Text that is not an accessory's JSON.
        show(phone, "https://example.com/menu");
        assertEquals("This is not an accessory's QR code.|", Taps.dialogText());
        // The scan screen stays open for another try.
        assertEquals(CaptureActivity.class, phone.current().getClass());
    }
}
