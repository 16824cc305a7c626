// Stand-in for the AMap search SDK's IndoorData: indoor details of a place (none here: empty floor).
package com.amap.api.services.poisearch;

public class IndoorData {
    private final String floorName;

    public IndoorData(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }
}
