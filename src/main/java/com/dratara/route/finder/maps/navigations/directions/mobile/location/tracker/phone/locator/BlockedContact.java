package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

/**
 * One operator match from OperatorLookup. The getters keep the names the screens call: id is the
 * index into the operator icon arrays, name is the operator, number is the state or region, time
 * is the latitude and status the longitude, both as text (SearchEasy parses them as doubles).
 */
public class BlockedContact {

    private int id;
    private String name;
    private String number;
    private String time;
    private String status;

    public BlockedContact(int id, String name, String number, String time, String status) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.time = time;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
