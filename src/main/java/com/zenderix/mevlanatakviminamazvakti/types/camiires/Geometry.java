/*
 * Wraps one Location, giving the nesting that Result uses to reach its coordinates.
 */
package com.zenderix.mevlanatakviminamazvakti.types.camiires;

public class Geometry {
    public Location location;
}
