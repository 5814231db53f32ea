/*
 * Stand-in for the device's geocoding service, which the host (Robolectric) lacks:
 * Geocoder.getFromLocation answers the nearest place of a small table, or nothing when the point
 * is far from every place. Registered in robolectric.properties.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderPlaces {

    /** Address line, locality, postal code, latitude, longitude. */
    static final Object[][] PLACES = {
            {"Shivaji Nagar, Pune, Maharashtra 411005, India", "Pune", "411005", 18.5308, 73.8475},
            {"Kothrud, Pune, Maharashtra 411038, India", "Pune", "411038", 18.5074, 73.8077},
            {"Andheri West, Mumbai, Maharashtra 400058, India", "Mumbai", "400058", 19.1364, 72.8296},
    };

    /**
     * Always true here, while Android's Geocoder.isPresent reports whether the device has a
     * geocoding backend.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Gives at most one address whatever maxResults is, and lacks Android's
     * IllegalArgumentException for a latitude outside -90..90 or a longitude outside -180..180.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        double best = ReportServer.NEAR_KM;
        for (Object[] place : PLACES) {
            double km = ReportServer.km(latitude, longitude, (Double) place[3], (Double) place[4]);
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, (String) nearest[0]);
            address.setLocality((String) nearest[1]);
            address.setPostalCode((String) nearest[2]);
            address.setLatitude((Double) nearest[3]);
            address.setLongitude((Double) nearest[4]);
            address.setCountryName("India");
            found.add(address);
        }
        return found;
    }
}
