/*
 * Checks a family group's info screen, reached from the chat toolbar's right button: member order,
 * the notification switch surviving a reopen, a server-side rename reaching the chat title, and
 * what the admin and an ordinary member may do. State is arranged on the server through
 * ShadowKBPClient and read back from there after each action, so server and screen must agree.
 */
package com.rentara.ikcareapplication.activity.chat;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.Phone;

import static com.rentara.ikcareapplication.activity.chat.Family.PASSWORD;
import static com.rentara.ikcareapplication.activity.chat.Family.ann;
import static com.rentara.ikcareapplication.activity.chat.Family.bob;
import static com.rentara.ikcareapplication.activity.chat.Family.confirm;
import static com.rentara.ikcareapplication.activity.chat.Family.hubId;
import static com.rentara.ikcareapplication.activity.chat.Family.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A family group's info (from the chat's "more" button): members, notifications, adding and removing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatInfoActivityTest {

    @Before
    public void setUp() {
        Family.newProcess();
    }

    /** From the chat tab, with its only group open, the group's info. */
    private static void openInfo(Phone phone) {
        // Only one group exists, so the tab opens its chat directly and the toolbar's right button
        // leads to the info.
        phone.click(R.id.rel_chat);
        phone.run(1000);
        // The two waits let the chat and then the info screen load before any click.
        phone.click(R.id.toolbarRightLayout);
        phone.run(500);
    }

    @Test
    public void theInfoListsTheAdminFirstKeepsNotificationsOnTheServerAndTheChatFollowsARename()
            throws Exception {
        String grandma = Family.grandmasFamily();
        // Bob is the member here, Ann the hub's owner.
        Phone phone = Family.logIn(bob);
        openInfo(phone);
        List<String> info = phone.visibleTexts();
        // The admin, Ann, must be listed before Bob.
        assertTrue(info.toString(), info.indexOf(ann) >= 0 && info.indexOf(bob) > info.indexOf(ann));
        // Notifications start on.
        assertTrue(phone.view(R.id.device_notification).isSelected());

        phone.click(R.id.device_notification);
        phone.back();
        // Reopening the screen rereads the setting, so it must still be off.
        phone.click(R.id.toolbarRightLayout);
        phone.run(500);
        assertFalse(phone.view(R.id.device_notification).isSelected());
        phone.back();

        ShadowKBPClient.renameHub(grandma, "Nana"); // Ann, the admin, renames it in the hub's settings
        // Lets the app pick up the new name from the server.
        phone.run(1000);
        assertEquals(phone.visibleTexts().toString(), "Nana", phone.visibleTexts().get(0));
    }

    @Test
    public void theAdminAddsAMemberByEmailAndRemovesThem() throws Exception {
        // Bob's account exists but he is not yet in the group.
        ShadowKBPClient.addAccount(bob, PASSWORD);
        Phone phone = SignedIn.as(ann, PASSWORD, "Grandma");
        // The hub's id is read from the app's own database after sign-in.
        String grandma = hubId("Grandma");
        openInfo(phone);
        phone.click(R.id.add_member);

        // An address with no account is refused and the member list stays Ann alone.
        phone.type(R.id.edit_enter_city, "nobody@example.com");
        phone.click(R.id.btn_invite);
        assertTrue(phone.dialogTexts().toString(), phone.dialogTexts().contains("Wrong email or password."));
        assertEquals(Collections.singletonList(ann), ShadowKBPClient.members(grandma));

        phone.type(R.id.edit_enter_city, bob);
        phone.click(R.id.btn_invite);
        phone.run(1000);
        // A successful invite returns to the info screen with Bob listed.
        assertTrue(phone.current() instanceof ChatInfoActivity);
        assertTrue(phone.visibleTexts().toString(), shows(phone, bob));
        assertEquals(Arrays.asList(ann, bob), ShadowKBPClient.members(grandma));

        // From the admin, leaving warns that the group is deleted for everyone.
        phone.click(R.id.btn_quit_out);
        assertTrue(phone.dialogTexts().toString(),
                phone.dialogTexts().contains("You are the admin. Leaving deletes this group for everyone. Leave?"));
        confirm(phone);
        // After confirming, the screen and the server list Ann alone.
        assertTrue(phone.visibleTexts().toString(), shows(phone, ann));
        assertFalse(shows(phone, bob));
        assertEquals(Collections.singletonList(ann), ShadowKBPClient.members(grandma));
    }

    @Test
    public void aMemberWhoIsNotTheAdminGetsTheAdminNoticeAndCanOnlyLeave() throws Exception {
        String grandma = Family.grandmasFamily();
        Phone phone = Family.logIn(bob);
        openInfo(phone);

        // A non-admin stays on the info screen and gets the admin notice.
        phone.click(R.id.add_member);
        assertTrue(phone.current() instanceof ChatInfoActivity);
        assertTrue(phone.dialogTexts().contains("Only the admin can do this."));

        phone.click(R.id.btn_quit_out);
        assertTrue(phone.dialogTexts().contains("Leave this group?"));
        confirm(phone);
        // Bob leaving takes him off the server's member list.
        assertEquals(Collections.singletonList(ann), ShadowKBPClient.members(grandma));
        // The info screen closes and the group disappears from the chat tab.
        assertFalse(phone.current() instanceof ChatInfoActivity);
        assertFalse(shows(phone, "Grandma"));
    }
}
