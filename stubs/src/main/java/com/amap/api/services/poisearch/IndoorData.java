// Stand-in for the AMap search SDK's IndoorData: indoor details of a place (the places here have none).
package com.amap.api.services.poisearch;

public class IndoorData {
    private String floorName;

    public String getFloorName() {
        return floorName;
    }
}
