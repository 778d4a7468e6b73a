/*
 * Shows a hub's memory card sizes and formats the card only after the confirm dialog's OK.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

    /** The SD card's sizes show; formatting happens only once confirmed, and empties the card. */
    @Test
    public void showsTheSdCardAndFormatsItAfterConfirming() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        // The sizes are in MB, so 1536 and 8192 must read as 1.5GB and 8.0GB, that is, divided by
        // 1024 and shown with one decimal.
        ShadowKBPClient.setSdCard("CH100001", 1536, 8192);
        Taps.openSettings(phone);
        phone.click(R.id.ll_memory);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("1.5GB", "8.0GB", "Supports up to 8.0GB")));

        phone.click(R.id.btn_format);
        assertEquals("Format the memory card? All recordings on it will be deleted.|Cancel|OK|", Taps.dialogText());
        // Cancel leaves the card untouched.
        Taps.answer(phone, R.id.left);
        assertTrue(phone.visibleTexts().contains("1.5GB"));
        phone.click(R.id.btn_format);
        Taps.answer(phone, R.id.right);
        // After the format the 1.5GB figure drops to 0.0MB while the 8.0GB capacity stays.
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("0.0MB", "8.0GB")));
    }
}
