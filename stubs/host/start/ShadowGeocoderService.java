package start;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's geocoding service behind android.location.Geocoder (a network service
 * of the platform, not to be had here): it knows the places the test's phone has been to
 * (Phone.locate) and names a point by the nearest of them within 20 km.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderService {

    private static final List<Address> places = new ArrayList<>();

    static synchronized void know(Address place) {
        places.add(place);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        synchronized (ShadowGeocoderService.class) {
            Address nearest = null;
            float best = 20000;
            for (Address a : places) {
                float[] metres = new float[1];
                android.location.Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), metres);
                if (metres[0] <= best) {
                    best = metres[0];
                    nearest = a;
                }
            }
            if (nearest != null && maxResults > 0) {
                found.add(nearest);
            }
        }
        return found;
    }
}
