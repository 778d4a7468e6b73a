/*
 * Finds the device's location once and resolves it into region, city and country names stored in
 * CarehubApplication.listcity. onStart asks for updates from the network provider, or from GPS
 * when only that exists and fine permission is granted. Each fix is stored in latitude and
 * longitude and geocoded by getCity. After the first fix that yields an address, the three names
 * are published and updates are removed; onDestroy removes them as well.
 */
package com.rentara.ikcareapplication.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.rentara.ikcareapplication.activity.CarehubApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationCityService extends Service implements LocationListener{
    private static final String TAG = "LocationSvc";
    private LocationManager locationManager;
    private double latitude ;
    private double longitude ;
    private List<String> listcity = new ArrayList<>();
    /**
     * Becomes true after the first successful lookup, so later fixes are still geocoded but
     * ignored.
     */
    private boolean isFirst = false;
    @Override
    public void onCreate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        listcity.clear();
    }
    public void onStart(Intent intent, int startId) {
        // Either location permission lets the request proceed. With neither granted, nothing is
        // requested and no message is shown.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            // A minimum time and distance of 0 deliver every fix the network provider produces.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

        } else {
                // GPS is used only with fine permission, since coarse permission alone is not
                // enough for it.
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null && ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

            } else {
                    Toast.makeText(this, "Location erro", Toast.LENGTH_SHORT).show();
            }

        }
    }

    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude =location.getLongitude();
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) !=null){
            locationManager.getAllProviders().clear();
           }else{
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) !=null){
                locationManager.getAllProviders().clear();
            }
        }
        getCity();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public  void getCity(){
        // Names come back in the device's default language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // At most one address is asked for; an IOException is printed and that fix dropped,
            // and the next fix retries while isFirst is still false.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            // Only the first non-empty result is kept. Location updates stop once it is kept.
            if (!isFirst) {
                if (list != null && list.size() > 0) {
                    String adminArea = list.get(0).getAdminArea();
                    String city = list.get(0).getLocality();
                    String street = list.get(0).getCountryName();
                    // Null fields become "" so the list always holds three non-null entries in the
                    // order region, city, country, for example [region, "", country] when locality
                    // is missing.
                    if (adminArea == null) {
                        adminArea = "";
                    }
                    if (city == null) {
                        city = "";
                    }
                    if (street == null) {
                        street = "";
                    }
                    listcity.add(adminArea);
                    listcity.add(city);
                    listcity.add(street);
                    CarehubApplication.listcity.clear();
                    // The application's field is pointed at this service's own list, so both share
                    // one object after the old list is emptied.
                    CarehubApplication.listcity = listcity;
                    isFirst = true;
                    locationManager.removeUpdates(this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
