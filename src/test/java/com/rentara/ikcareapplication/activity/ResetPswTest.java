/*
 * Walks from the login screen's reset link to the reset screen, asks the fake server for a check
 * code and reads the code it mailed through ShadowKBPClient. The screen must validate the email,
 * mark a wrong code, compare both new passwords and, on success, log in with the new password.
 */
package com.rentara.ikcareapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.rentara.ikcareapplication.R;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

/** Resetting a forgotten password with the mailed check code, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPswTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seeds the account, opens the reset screen, types the email and asks for the code; run(600)
     * lets the request finish before the code is read.
     */
    private static Phone codeSent(String email) {
        ShadowKBPClient.addAccount(email, "secret1");
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.click(R.id.txt_reset);
        phone.type(R.id.edit_email, email);
        phone.click(R.id.btn_get_code);
        phone.run(600);
        return phone;
    }

    @Test
    public void newPasswordWithTheCodeLogsIn() {
        Phone phone = codeSent("ann@example.com");
        phone.type(R.id.edit_security, ShadowKBPClient.mailedCheckCode("ann@example.com"))
                .type(R.id.edit_password, "newpass1").type(R.id.edit_re_password, "newpass1");
        assertTrue(phone.click(R.id.btn_login) instanceof MainActivity);
        // The stored password is now the new one, no longer secret1.
        assertEquals("newpass1", CarehubApplication.getPassword());
    }

    @Test
    public void theScreenChecksEmailCodeAndRepeatedPassword() {
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.click(R.id.txt_reset);
        // With no email typed, asking for a code is refused with the malformed-email message.
        phone.click(R.id.btn_get_code);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_correct_email)));

        phone = codeSent("ann@example.com");
        String code = ShadowKBPClient.mailedCheckCode("ann@example.com");
        // Picks a code sure to differ from the mailed one: if the server sent 000000 it types
        // 111111, otherwise 000000.
        phone.type(R.id.edit_security, code.equals("000000") ? "111111" : "000000");
        // The mark shows while the typed code is wrong and goes away once it matches.
        assertEquals(View.VISIBLE, phone.view(R.id.img_check_code).getVisibility());
        phone.type(R.id.edit_security, code);
        assertEquals(View.GONE, phone.view(R.id.img_check_code).getVisibility());
        phone.type(R.id.edit_password, "newpass1").type(R.id.edit_re_password, "newpass2");
        phone.click(R.id.btn_login);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_password_mismatch)));
        assertTrue(phone.current() instanceof ResetPswActivity);
    }
}
