/*
 * Plain holder pairing a latitude and a longitude, both kept as strings.
 */
package com.z012.single.cobub.objects;

public class LatitudeAndLongitude {
    public String latitude;
    public String longitude;

    public LatitudeAndLongitude() {
    }
}
