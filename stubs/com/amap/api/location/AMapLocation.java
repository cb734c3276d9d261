/*
 * Stand-in for the AMap location SDK's fix (not served by any registry): a platform Location with
 * an error code and info, and the address fields that the platform's Geocoder gives. Building,
 * floor, city and area codes, POI and AOI have no source on the device and stay empty.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int ERROR_NO_PROVIDER = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_PERMISSION = 3;
    public static final int ERROR_MOCK = 4;

    private int errorCode;
    private String errorInfo = "success";
    private String address = "";
    private String street = "";
    private String streetNum = "";
    private String district = "";
    private String city = "";
    private String province = "";
    private String country = "";

    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation(new Location(""));
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    void setAddress(Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        street = String.valueOf(a.getThoroughfare());
        streetNum = String.valueOf(a.getSubThoroughfare());
        district = String.valueOf(a.getSubLocality());
        city = String.valueOf(a.getLocality());
        province = String.valueOf(a.getAdminArea());
        country = String.valueOf(a.getCountryName());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getBuildingId() {
        return "";
    }

    public String getFloor() {
        return "";
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    /** The platform provider that gave the fix. */
    public String getLocationDetail() {
        return getProvider();
    }

    /** 1 for a satellite fix, 2 for one from the network. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 2;
    }

    /** 1 for a satellite fix within 20 m, 0 for a rougher one, -1 when not from satellites. */
    public int getGpsAccuracyStatus() {
        if (!LocationManager.GPS_PROVIDER.equals(getProvider())) return -1;
        return getAccuracy() <= 20 ? 1 : 0;
    }

    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#provider=" + getProvider()
                + "#accuracy=" + getAccuracy() + "#address=" + address + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
