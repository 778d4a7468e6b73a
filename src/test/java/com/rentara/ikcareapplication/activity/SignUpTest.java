package com.rentara.ikcareapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.util.DateUtil;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import start.Phone;

/** Sign-up with e-mail and the profile after it, and Facebook sign-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The 1500 ms wait lets the app reach the login screen before its sign-up link is tapped.
     */
    private static Phone signUpScreen() {
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.tapLink(R.id.tv_sign_up);
        return phone;
    }

    /** Registers bob@example.com, which leads on to the profile screen. */
    private static Phone profileScreen() {
        Phone phone = signUpScreen();
        phone.type(R.id.edit_email, "bob@example.com").type(R.id.edit_password, "secret1")
                .type(R.id.edit_re_password, "secret1");
        assertTrue(phone.click(R.id.sign_up) instanceof SignInfoActivity);
        return phone;
    }

    @Test
    public void registerThenProfileOpensMainAndTheServerKeepsIt() {
        Phone phone = profileScreen();
        // Choosing female must reach the server as sex "1".
        phone.click(R.id.linea_female);
        phone.click(R.id.LieaInputAge);
        phone.type(R.id.inputAge, "67").settle();
        assertTrue(phone.click(R.id.btn_save) instanceof MainActivity);

        Map<String, String> profile = ShadowKBPClient.profile("bob@example.com");
        assertEquals("1", profile.get("sex"));
        // The server keeps a birthday, not an age; turning it back with DateUtil must give the 67
        // typed.
        assertEquals("67", DateUtil.getAgeByBirthday(profile.get("birthday")));
        assertEquals("secret1", CarehubApplication.getPassword());
    }

    @Test
    public void clearedAgeCannotBeSaved() {
        Phone phone = profileScreen();
        phone.click(R.id.LieaInputAge);
        phone.type(R.id.inputAge, "67").settle();
        // Typing 67 and then clearing it leaves Save disabled, so an age once given cannot be
        // saved empty.
        phone.type(R.id.inputAge, "").settle();
        assertFalse(phone.view(R.id.btn_save).isEnabled());
    }

    @Test
    public void badInputAndAKnownEmailAreRefusedWithTheirMessage() {
        ShadowKBPClient.addAccount("ann@example.com", "secret1");
        Phone phone = signUpScreen();
        phone.type(R.id.edit_email, "ann@example").type(R.id.edit_password, "secret1")
                .type(R.id.edit_re_password, "secret1");
        phone.click(R.id.sign_up);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_correct_email)));
        // With the email fixed but a different repeat typed, the mismatch message comes next.
        phone.type(R.id.edit_email, "ann@example.com").type(R.id.edit_re_password, "secret2");
        phone.click(R.id.sign_up);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_password_mismatch)));
        // A three-letter password is flagged on the field and disables sign-up before any click.
        phone.type(R.id.edit_password, "abc").type(R.id.edit_re_password, "abc");
        assertEquals(app.getString(R.string.string_erro_psw), phone.<EditText>view(R.id.edit_password).getError());
        assertFalse(phone.view(R.id.sign_up).isEnabled());

        phone.type(R.id.edit_password, "secret1").type(R.id.edit_re_password, "secret1");
        // With valid input, the email already on the server is refused by the registration itself
        // and the form stays open.
        phone.click(R.id.sign_up);
        assertTrue(phone.dialogTexts().contains(app.getString(R.string.string_regis_erro)));
        assertTrue(phone.current() instanceof SignUpActivity);
    }

    @Test
    public void facebookSignInOpensMainAndTheProfileTakesTheAccountsName() {
        Phone phone = signUpScreen();
        assertTrue(phone.click(R.id.login_facebook) instanceof MainActivity);

        String id = CarehubApplication.getUserName();
        // E.g. a user name ending in 1234 must give the nickname "Facebook user 1234"; the name
        // needs at least four characters.
        assertEquals("Facebook user " + id.substring(id.length() - 4), ShadowKBPClient.profile(id).get("nickName"));
    }
}
