/*
 * Tests the Help screen's web pages and the Share screen. page reads the address the web view last
 * loaded through Robolectric's shadow, so no page has to render. Share is checked by the intent
 * the app sends outside: a chooser wrapping a send intent. The second test makes activity starts
 * fail when no app resolves them, and checks that Report a problem leaves Help in front.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

/** Help's web pages, and Share. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Gives the last URL handed to the web view, or whatever the shadow records if nothing was
     * loaded.
     */
    private static String page(Phone phone) {
        return shadowOf((WebView) phone.view(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void helpPagesOpenAndShareOffersTheShareSheet() {
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("Help");
        // Both help items open the same web screen, told apart by toolbar title and address.
        assertTrue(phone.click(R.id.ll_faq) instanceof ShowWebActivity);
        assertEquals("FAQ", ((TextView) phone.view(R.id.toolbarTitle)).getText().toString());
        assertEquals("http://vendor.example/carehub/phone/carehub-faqs.html", page(phone));
        phone.back();
        phone.click(R.id.ll_videos);
        assertEquals("Videos", ((TextView) phone.view(R.id.toolbarTitle)).getText().toString());
        assertEquals("https://www.youtube.com/watch?v=vbmWCGBEt5g", page(phone));
        // Two backs: one leaves the web screen, one leaves Help, so the toolbar button opens the
        // left menu again.
        phone.back();
        phone.back();

        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("Share");
        phone.click(R.id.btn_share);
        // The intent the app started outside itself: the system chooser, with the send intent as
        // its extra.
        Intent chooser = phone.outside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is checked, so the wording before the store address can
        // change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.rentara.ikcareapplication"));
    }

    /** On a phone with no e-mail app, Report a problem leaves Help open. */
    @Test
    public void reportWithNoEmailAppKeepsHelpOpen() {
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("Help");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes mailto:
        assertTrue(phone.click(R.id.ll_report) instanceof HelpActivity);
    }
}
