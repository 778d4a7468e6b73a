/*
 * Drives the hub's admin screen under Robolectric. Each test signs in with one bound hub and uses
 * ShadowKBPClient to add a second account as a family member and two Wi-Fi networks, then walks to
 * the admin screen with Taps. The tests change the location, the hub's Wi-Fi, the admin role and
 * the family list. Most of them leave and reopen the screen, so the value asserted is the one
 * loaded again, not the one just entered.
 */
package com.rentara.ikcareapplication.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.util.Constant;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import places.PlaceSearchServer;
import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    /** Ann, admin of her hub "Grandma", with Bob in its family; the phone shows the admin screen. */
    private static Phone adminScreen() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Grandma");
        // The signed-in account has one hub, so group 0 of the local database is that hub; its id
        // is needed to attach the member and the networks to it.
        String hub = BaseActivity.mDataBase.queryGroupAll().get(0).getGroupId();
        ShadowKBPClient.addAccount("bob@example.com", "secret2");
        ShadowKBPClient.addMember(hub, "bob@example.com");
        // Both networks are registered with their passwords; movesTheHubToAnotherWifi relies on
        // Upstairs being row 1 and accepting only up-pass.
        ShadowKBPClient.addWifi(hub, "HomeNet", "home-pass");
        ShadowKBPClient.addWifi(hub, "Upstairs", "up-pass");
        phone.run(300);
        Taps.openSettings(phone);
        phone.click(R.id.ll_admin);
        return phone;
    }

    /** A place found with the city picker's search becomes the hub's location, kept by the server. */
    @Test
    public void setsTheHubsLocation() throws Exception {
        // Set before the screen opens, so the city search queries PlaceSearchServer's url.
        Constant.googleQueryUrl = PlaceSearchServer.url();
        Phone phone = adminScreen();
        phone.click(R.id.ll_location);
        phone.type(R.id.edit_enter_city, "valencia");
        phone.click(R.id.imgSearch);
        // Search results arrive off the main thread, so the test polls until the row shows instead
        // of asserting at once.
        Taps.waitFor(phone, () -> phone.visibleTexts().contains("Valencia, Spain"));
        phone.tapText("Valencia, Spain");
        phone.run(600);
        assertEquals(AdminActivity.class, phone.current().getClass());
        assertEquals("Valencia, Spain", ((TextView) phone.view(R.id.tv_location)).getText().toString());

        // Going back and reopening the admin screen makes it load the location again, which shows
        // it was kept.
        phone.back();
        phone.click(R.id.ll_admin);
        assertEquals("Valencia, Spain", ((TextView) phone.view(R.id.tv_location)).getText().toString());
    }

    /** The networks the hub sees list; the picked one with its password becomes the hub's Wi-Fi. */
    @Test
    public void movesTheHubToAnotherWifi() {
        Phone phone = adminScreen();
        assertEquals(AddWifiActivity.class, phone.click(R.id.ll_wifi).getClass());
        phone.click(R.id.currentWifi);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("HomeNet", "Upstairs")));
        Taps.row(phone, R.id.wifi_lists, 1, R.id.tv_wifi);
        phone.type(R.id.edit_wifi_password, "wrong");
        phone.click(R.id.btn_save);
        // The trailing | comes from dialogText, which appends | after every shown text view of the
        // dialog.
        assertEquals("Operation failed. Please try again.|", Taps.dialogText()); // the hub can't join with that password
        assertEquals(AddWifiActivity.class, phone.current().getClass());

        phone.type(R.id.edit_wifi_password, "up-pass");
        phone.click(R.id.btn_save);
        assertEquals(AdminActivity.class, phone.current().getClass());
        assertEquals("Upstairs", ((TextView) phone.view(R.id.DeviceWifi)).getText().toString());
        phone.back();
        phone.click(R.id.ll_admin); // asked again, the hub answers with its new network
        assertEquals("Upstairs", ((TextView) phone.view(R.id.DeviceWifi)).getText().toString());
    }

    /** After confirming, Bob is the admin; Ann is then refused the admin's actions. */
    @Test
    public void transfersTheAdminRole() {
        Phone phone = adminScreen();
        assertEquals("ann@example.com", ((TextView) phone.view(R.id.tvUserName)).getText().toString());
        phone.click(R.id.ll_tranform);
        assertTrue(phone.visibleTexts().contains("bob@example.com"));
        // Row 0 is the second account, as the confirmation dialog below names it.
        Taps.row(phone, R.id.trasfer_list, 0, R.id.user_itemLayout);
        phone.click(R.id.btnSave);
        assertEquals("Make this member the admin: bob@example.com|Cancel|OK|", Taps.dialogText());
        // R.id.right is the OK button of the confirm dialog; the memory test cancels with
        // R.id.left.
        Taps.answer(phone, R.id.right);

        assertEquals(AdminActivity.class, phone.current().getClass());
        assertEquals("bob@example.com", ((TextView) phone.view(R.id.tvUserName)).getText().toString());
        phone.click(R.id.ll_tranform);
        // Once the role has moved, the same entry only brings up the refusal dialog.
        assertEquals("Only the admin can do this.|", Taps.dialogText());
    }

    /** The family lists both accounts; the admin removes Bob with the row's delete. */
    @Test
    public void removesAFamilyMember() {
        Phone phone = adminScreen();
        // Back from the admin screen to the hub settings, where the family entry is.
        phone.back();
        phone.click(R.id.ll_family_members);
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("ann@example.com", "bob@example.com")));
        // The test does not fix the list order, so the row comes from where the second account
        // shows: before the first account gives row 0, otherwise row 1.
        int bob = phone.visibleTexts().indexOf("bob@example.com") < phone.visibleTexts().indexOf("ann@example.com") ? 0 : 1;
        Taps.row(phone, R.id.members, bob, R.id.deleteLayout);

        assertTrue(phone.visibleTexts().contains("ann@example.com"));
        assertTrue(!phone.visibleTexts().contains("bob@example.com"));
    }
}
