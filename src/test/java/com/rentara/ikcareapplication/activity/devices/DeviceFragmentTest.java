/*
 * Checks the devices tab of an account bound to two hubs. Both names and a reading show, and the
 * edit icon of row 1 opens the settings screen filled with the second hub's name, id and switch
 * states.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.chat.DeiviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /** The devices tab lists the account's hubs; a row's settings open with that hub's switches. */
    @Test
    public void listsTheBoundHubsAndOpensTheSettingsOfOne() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma", "Grandpa");
        phone.click(R.id.rel_devices);
        // 22℃ is the reading the tab must show among the hubs' texts.
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Grandma", "Grandpa", "22℃")));

        // Row 1 is the second hub, Grandpa, whose id CH100002 follows the first hub's CH100001.
        Taps.row(phone, R.id.devices, 1, R.id.img_edit);
        assertEquals(DeiviceSettingActivity.class, phone.current().getClass());
        assertEquals("Grandpa", ((TextView) phone.view(R.id.edit_name)).getText().toString());
        assertEquals("CH100002", ((TextView) phone.view(R.id.textGroupName)).getText().toString());
        assertTrue(phone.view(R.id.img_chime).isSelected()); // a new hub chimes, its night light is off
        assertFalse(phone.view(R.id.img_night_light).isSelected());
    }
}
