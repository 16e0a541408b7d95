/* Stand-in for Baidu's location result (location service, not served); filled by LocationClient. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    String locTypeDescription;
    String time;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    final List<Poi> poiList = new ArrayList<Poi>();

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always 0 in this stub. Baidu's SDK gives the fix's accuracy radius in metres here.
     */
    public float getRadius() {
        return 0f;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Always null here, as are getCityCode and getLocationDescribe. Baidu's SDK fills these when
     * an address or a location description was asked for.
     */
    public String getCountryCode() {
        return null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The parts that are known, joined. */
    public String getAddrStr() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{country, province, city, district, street}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public int getUserIndoorState() {
        return -1;
    }

    public float getDirection() {
        return -1f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public boolean hasAltitude() {
        return false;
    }

    public double getAltitude() {
        return 0d;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }
}
