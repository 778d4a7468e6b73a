package com.rentara.ikcareapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import places.PlaceSearchServer;
import start.Phone;

/**
 * Picking a city from the profile screen: the phone's position (Robolectric's location shadow)
 * named by the Geocoder stand-in, and a search on the geocoding stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;

    @Before
    public void profileScreenThenLocating() throws Exception {
        Constant.googleQueryUrl = PlaceSearchServer.url();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.tapLink(R.id.tv_sign_up);
        phone.type(R.id.edit_email, "bob@example.com").type(R.id.edit_password, "secret1")
                .type(R.id.edit_re_password, "secret1");
        phone.click(R.id.sign_up);
        assertTrue(phone.click(R.id.locatingLayout) instanceof LocatingActivity);

        Location near = new Location(LocationManager.NETWORK_PROVIDER);
        near.setLatitude(37.38);
        near.setLongitude(-5.98);
        near.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(near);
        waitFor(() -> phone.visibleTexts().contains("Seville,Andalusia,Spain"));
    }

    /** Lets the app's own threads (its 1 s timer, the HTTP client) work for up to 5 s. */
    private void waitFor(BooleanSupplier shown) throws InterruptedException {
        // 100 rounds of a 50 ms sleep plus a settle give the 5 s limit; the loop stops early once
        // the text appears.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            phone.settle();
        }
        // On failure the message lists the texts the screen did show.
        assertTrue(phone.visibleTexts().toString(), shown.getAsBoolean());
    }

    @Test
    public void searchedPlacePickedGoesBackToTheProfile() throws Exception {
        phone.type(R.id.edit_enter_city, "valencia");
        phone.click(R.id.imgSearch);
        waitFor(() -> phone.visibleTexts().contains("Valencia, Carabobo, Venezuela"));
        // Once one result has appeared, the other is expected in the same list without waiting
        // again.
        assertTrue(phone.visibleTexts().contains("Valencia, Spain"));
        phone.tapText("Valencia, Spain");
        // run(600) gives the locating screen time to close and the profile screen time to return
        // before its city field is read.
        assertTrue(phone.run(600) instanceof SignInfoActivity);
        assertEquals("Valencia, Spain", phone.<TextView>view(R.id.location).getText().toString());
    }

    @Test
    public void backArrowReturnsThePhonesCity() {
        phone.click(R.id.toolbarLeftLayout);
        assertTrue(phone.current() instanceof SignInfoActivity);
        assertEquals("Seville,Andalusia,Spain", phone.<TextView>view(R.id.location).getText().toString());
    }
}
