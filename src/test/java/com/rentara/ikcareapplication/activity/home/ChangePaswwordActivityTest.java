/*
 * Tests changing the password from My account, using the phone driver signed in with an existing
 * account. The first test saves a new password, then logs out and back in with it. The second
 * checks that a short password keeps Save disabled, that mismatched and wrong old passwords are
 * both refused with one message, and that the old password still logs in afterwards.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.LoginActivity;
import com.rentara.ikcareapplication.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Phone;

/** Change password, from My account. */
@RunWith(RobolectricTestRunner.class)
public class ChangePaswwordActivityTest {

    /**
     * The same dialog text covers both a mismatch and the server turning the change down, so the
     * tests cannot tell the two apart by message.
     */
    private static final String REFUSED =
            "The password could not be changed. Check the old password and that the new ones match.";

    /**
     * Signs in, opens the left menu, then My account, then the change-password screen, and returns
     * the phone there.
     */
    private static Phone openChangePassword() {
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("My account");
        phone.click(R.id.ll_change_password);
        return phone;
    }

    /**
     * Fills the old password, the new one and the repeat in that order, replacing any earlier
     * input.
     */
    private static void fill(Phone phone, String old, String fresh, String again) {
        phone.type(R.id.edit_old_password, old).type(R.id.edit_new_password, fresh).type(R.id.edit_re_password, again);
    }

    @Test
    public void newPasswordIsTheOneToLogInWith() {
        Phone phone = openChangePassword();
        fill(phone, "secret1", "newpass1", "newpass1");
        phone.click(R.id.btn_save);
        // On success, the only text in front is the OK button; the picture carries no text.
        assertEquals(Arrays.asList("OK"), phone.frontTexts()); // the success picture and OK
        // After a second runs, the success screen has gone back to My account.
        assertTrue(phone.run(1000) instanceof AccountActivity);

        phone.click(R.id.btn_login_out);
        phone.type(R.id.edit_email, "ann@example.com").type(R.id.edit_password, "newpass1");
        phone.click(R.id.btn_login);
        assertTrue(phone.run(500) instanceof MainActivity);
    }

    @Test
    public void shortMismatchedAndWrongPasswordsAreRefused() {
        Phone phone = openChangePassword();
        fill(phone, "secret1", "short", "short");
        assertFalse(phone.view(R.id.btn_save).isEnabled());

        // With a five-letter new password, the button stayed disabled; this pair is long enough
        // but differs, so the refusal comes from the app on Save.
        fill(phone, "secret1", "newpass1", "newpass2");
        phone.click(R.id.btn_save);
        assertEquals(Arrays.asList(REFUSED, "OK"), phone.frontTexts());
        phone.tapFront("OK");

        fill(phone, "wrongold", "newpass1", "newpass1"); // the server refuses
        phone.click(R.id.btn_save);
        assertEquals(Arrays.asList(REFUSED, "OK"), phone.frontTexts());
        phone.tapFront("OK");
        // After a refusal the screen stays open, and the stored password is still the first one.
        assertTrue(phone.current() instanceof ChangePaswwordActivity);
        assertEquals("secret1", CarehubApplication.getPassword());

        phone.click(R.id.toolbarLeftLayout);
        phone.click(R.id.btn_login_out);
        // Only the password is typed, so the test relies on the login screen still holding the
        // e-mail address.
        phone.type(R.id.edit_password, "secret1");
        phone.click(R.id.btn_login);
        assertTrue(phone.run(500) instanceof MainActivity);
    }
}
