package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

/**
 * One operator match from OperatorLookup: the index into the operator icon arrays, the operator,
 * the state or region, and the latitude and longitude as text (SearchEasy parses them as doubles).
 */
public class BlockedContact {

    private int icon;
    private String operator;
    private String state;
    private String lat;
    private String lng;

    public BlockedContact(int icon, String operator, String state, String lat, String lng) {
        this.icon = icon;
        this.operator = operator;
        this.state = state;
        this.lat = lat;
        this.lng = lng;
    }

    public int getIcon() {
        return icon;
    }

    public String getOperator() {
        return operator;
    }

    public String getState() {
        return state;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
