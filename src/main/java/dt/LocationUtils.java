/*
 * Queries system services for location settings: whether a GPS provider exists, whether it is
 * enabled, and whether Wi-Fi is on.
 */
package dt;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class LocationUtils {
    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isGpsAvailable(Context context) {
        // getAllProviders also lists disabled providers, so a GPS that is switched off still
        // counts as available here.
        return locationManager(context).getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsEnabled(Context context) {
        // Distinct from availability: a device can have GPS and still return false here.
        return locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
