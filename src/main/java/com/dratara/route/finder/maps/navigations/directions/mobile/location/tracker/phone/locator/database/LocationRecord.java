package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database;

/**
 * One saved location: its address, the date and time it was saved (text), and its latitude and
 * longitude as text (LocationPoygon parses them as doubles).
 */
public class LocationRecord {

    private String address;
    private String date;
    private String time;
    private String lat;
    private String lng;

    public LocationRecord(String address, String date, String time, String lat, String lng) {
        this.address = address;
        this.date = date;
        this.time = time;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
