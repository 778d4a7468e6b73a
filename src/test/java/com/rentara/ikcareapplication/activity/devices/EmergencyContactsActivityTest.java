/*
 * Exercises the hub's emergency contacts, reached from the devices tab through the hub settings
 * and then its alert settings. One test takes a contact through add, edit and delete and reopens
 * the list after each step, so what shows is what the hub returned. The other checks when the save
 * button turns on.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsActivityTest {

    private static Phone contacts() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        Taps.openSettings(phone);
        phone.click(R.id.ll_set_alerts);
        phone.click(R.id.emergency_caontacts);
        return phone;
    }

    /** A contact is added, edited and deleted; each time the hub keeps what the screen shows. */
    @Test
    public void addsEditsAndDeletesAContact() {
        Phone phone = contacts();
        phone.click(R.id.add_number);
        phone.type(R.id.edit_name, "Dr Who").type(R.id.edit_phone, "5551234").type(R.id.edit_desc, "GP");
        phone.click(R.id.btn_save);
        assertEquals(AlertsActivity.class, phone.current().getClass()); // an added contact closes the screen

        phone.click(R.id.emergency_caontacts);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Dr Who", "5551234", "GP")));
        // The only contact is row 0, and its edit layout opens the form already filled, so only
        // the phone is retyped.
        Taps.row(phone, R.id.contacts, 0, R.id.editLayout);
        phone.type(R.id.edit_phone, "5559999");
        phone.click(R.id.btn_save);
        // Unlike adding, saving an edit does not leave for the alert settings, so back is needed
        // before reopening the list.
        phone.back();
        phone.click(R.id.emergency_caontacts);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Dr Who", "5559999")));

        Taps.row(phone, R.id.contacts, 0, R.id.deleteLayout);
        phone.back();
        phone.click(R.id.emergency_caontacts);
        assertFalse(phone.visibleTexts().contains("Dr Who"));
    }

    /** Save stays off until both a name and a phone number are typed; blanks don't count. */
    @Test
    public void refusesAContactWithoutNameOrPhone() {
        Phone phone = contacts();
        phone.click(R.id.add_number);
        phone.type(R.id.edit_name, "Dr Who").type(R.id.edit_desc, "GP");
        assertFalse(phone.view(R.id.btn_save).isEnabled());
        // The phone is now filled but the name becomes three spaces, which must count as no name.
        phone.type(R.id.edit_phone, "5551234").type(R.id.edit_name, "   ");
        assertFalse(phone.view(R.id.btn_save).isEnabled());
        phone.type(R.id.edit_name, "Dr Who");
        assertTrue(phone.view(R.id.btn_save).isEnabled());
    }
}
