/*
 * Drives the launcher and login screen through a simulated phone (Phone) against a fake account
 * server (ShadowKBPClient). Each test checks which activity a start or click lands on, what the
 * dialogs and field errors say, and what CarehubApplication stores after a login. Each test builds
 * its own Phone, taps the icon and waits with run so the start-up delay passes before the screen
 * is read. Accounts are seeded on the fake server first; a saved account comes from SignedIn.as or
 * is written straight into the app's preferences.
 */
package com.rentara.ikcareapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

/** The start (launcher) and the login screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used both to read the expected message strings and to write the app's preferences directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in once, the app logs in by itself at the next start and opens the main screen. */
    @Test
    public void savedAccountLogsInByItself() {
        SignedIn.as("ann@example.com", "secret1");
        Phone phone = new Phone();
        phone.tapIcon();
        assertTrue(phone.run(500) instanceof MainActivity);
    }

    @Test
    public void withoutAccountOrWhenItsLoginFailsTheLoginScreenOpens() {
        Phone phone = new Phone();
        phone.tapIcon();
        assertTrue(phone.run(1500) instanceof LoginActivity);

        // Second start: the email and a stale password are saved under the app's own preference
        // keys, so the automatic login is tried and refused by the server, which holds secret1;
        // commit writes synchronously, before the new phone starts.
        ShadowKBPClient.addAccount("ann@example.com", "secret1");
        app.getSharedPreferences("efergy", 0).edit().putString("landed_acount", "ann@example.com")
                .putString("landed_password", "old-one").commit();
        phone = new Phone();
        phone.tapIcon();
        assertTrue(phone.run(500) instanceof LoginActivity);
        // The refused automatic login still fills in the saved email.
        assertEquals("ann@example.com", phone.<EditText>view(R.id.edit_email).getText().toString());
    }

    /** A new phone's login screen, with a known account's email and password typed in. */
    private static Phone accountTypedIn() {
        ShadowKBPClient.addAccount("ann@example.com", "secret1");
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.type(R.id.edit_email, "ann@example.com").type(R.id.edit_password, "secret1");
        return phone;
    }

    @Test
    public void logInOpensMainAndSavesTheAccount() {
        Phone phone = accountTypedIn();
        assertTrue(phone.click(R.id.btn_login) instanceof MainActivity);
        assertTrue(CarehubApplication.isLogin());
        assertEquals("ann@example.com", CarehubApplication.getUserName());
        assertEquals("secret1", CarehubApplication.getPassword());
    }

    @Test
    public void aLoginAnsweredWhileTheAppIsAwayGoesOnWhenTheUserComesBack() {
        Phone phone = accountTypedIn();
        ShadowKBPClient.stall(1000); // the server answers after the Home key
        phone.view(R.id.btn_login).performClick();
        // The answer, stalled 1000 ms, arrives while the app is in the background; reopening must
        // still land on the main screen rather than stay on login.
        phone.home();
        assertTrue(phone.reopen() instanceof MainActivity);
    }

    @Test
    public void missingOrMalformedInputIsRefusedWithItsMessage() {
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        // Checks are met one at a time as the fields are filled: empty email, then empty password,
        // then a malformed email such as ann@example.
        phone.click(R.id.btn_login);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_email)));
        phone.type(R.id.edit_email, "ann@example.com");
        phone.click(R.id.btn_login);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_empty_psw)));
        phone.type(R.id.edit_email, "ann@example").type(R.id.edit_password, "secret1");
        phone.click(R.id.btn_login);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_correct_email)));

        // A too-short password is flagged on the field as it is typed and disables the button with
        // no click, so the screen stays on login.
        phone.type(R.id.edit_password, "abc");
        assertEquals(app.getString(R.string.string_erro_psw), phone.<EditText>view(R.id.edit_password).getError());
        assertFalse(phone.view(R.id.btn_login).isEnabled());
        assertTrue(phone.current() instanceof LoginActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        ShadowKBPClient.addAccount("ann@example.com", "secret1");
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.type(R.id.edit_email, "ann@example.com").type(R.id.edit_password, "secret2");
        // The server refuses secret2, its error shows in a dialog, and the app is not marked
        // logged in.
        phone.click(R.id.btn_login);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_psw_wrong)));
        assertTrue(phone.current() instanceof LoginActivity);
        assertFalse(CarehubApplication.isLogin());
    }
}
