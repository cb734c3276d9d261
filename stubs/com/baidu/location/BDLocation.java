/*
 * Stand-in for the Baidu location SDK's fix (not served by any registry): the platform's
 * coordinates (WGS84, which getCoorType says), the address fields that the platform's Geocoder
 * gives, and no POIs, area codes or location id, which have no source on the device. A failed fix
 * has type TYPE_NONE and says why in its description.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;

    private int locType = TYPE_NONE;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private double altitude;
    private String street = "";
    private String streetNumber = "";
    private String district = "";
    private String city = "";
    private String province = "";
    private String country = "";
    private String countryCode = "";
    private String locationDescribe = "";

    BDLocation(String failure) {
        locTypeDescription = failure;
    }

    BDLocation(Location fix) {
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        locTypeDescription = fix.getProvider();
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        altitude = fix.getAltitude();
    }

    void setAddress(Address a) {
        street = String.valueOf(a.getThoroughfare());
        streetNumber = String.valueOf(a.getSubThoroughfare());
        district = String.valueOf(a.getSubLocality());
        city = String.valueOf(a.getLocality());
        province = String.valueOf(a.getAdminArea());
        country = String.valueOf(a.getCountryName());
        countryCode = String.valueOf(a.getCountryCode());
        locationDescribe = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
    }

    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /**
     * Always wgs84 in this stub, whatever type the options asked for, while Baidu's SDK returns
     * the coordinate type the client requested, such as bd09ll.
     */
    public String getCoorType() {
        return "wgs84";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getAdCode() {
        return "";
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreet() {
        return street;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return "";
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getLocationID() {
        return "";
    }
}
