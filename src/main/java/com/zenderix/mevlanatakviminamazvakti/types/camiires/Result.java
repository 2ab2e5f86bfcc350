/*
 * One entry of CamiiResponse.results: a name plus a Geometry that leads to the Location
 * coordinates.
 */
package com.zenderix.mevlanatakviminamazvakti.types.camiires;

public class Result {

    public String name;
    public Geometry geometry;
}
