/*
 * A flat record of one fix with no behaviour of its own. Whoever builds it fills the fields, and
 * because extra is typed Object, its shape depends on that builder.
 */
package model;

/** A fix as the page receives it. */
public class LocationResult {
    public boolean success;
    public String string;
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    public float speed;
    public float bearing;
    public String buildingId;
    public String floor;
    public String address;
    public String street;
    public String streetNumber;
    public String district;
    public String city;
    public String province;
    public String country;
    public String cityCode;
    public String adCode;
    public String poiName;
    public String aoiName;
    public String locationDetail;
    public int locationType;
    public String gpsAccuracyStatus;
    /** The fix's extras, key by key. */
    public Object extra;
}
