// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String cityCode;
    private final List<AoiItem> aois;

    RegeocodeAddress(String formatAddress, String cityCode, List<AoiItem> aois) {
        this.formatAddress = formatAddress;
        this.cityCode = cityCode;
        this.aois = aois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
