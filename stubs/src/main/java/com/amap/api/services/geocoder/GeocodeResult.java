// Stand-in for the AMap search SDK's GeocodeResult: the result of an address-to-point search (the
// stand-in never makes one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
