package places;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the phone's geocoding backend behind android.location.Geocoder (a web service that
 * can't be reached here): a position is named after the nearest place of PlaceSearchServer's list
 * (locality, admin area, country), as LocationCityService reads it.
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        String[] place = PlaceSearchServer.nearest(latitude, longitude);
        Address address = new Address(Locale.getDefault());
        address.setLocality(place[0]);
        address.setAdminArea(place[1]);
        address.setCountryName(place[2]);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        List<Address> list = new ArrayList<>();
        if (maxResults > 0) {
            list.add(address);
        }
        return list;
    }
}
