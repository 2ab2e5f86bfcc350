/*
 * Holds lat and lng as two public doubles, each 0.0 until set.
 */
package com.zenderix.mevlanatakviminamazvakti.types.camiires;

public class Location {

    public double lat;
    public double lng;
}
