package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

/**
 * One operator match from OperatorLookup. The getters keep the names the screens call: id is the
 * index into the operator icon arrays, name is the operator, number is the state or region, time
 * is the latitude and status the longitude, both as text (SearchEasy parses them as doubles).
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

    public int getId() {
        return icon;
    }

    public String getName() {
        return operator;
    }

    public String getNumber() {
        return state;
    }

    public String getTime() {
        return lat;
    }

    public String getStatus() {
        return lng;
    }
}
