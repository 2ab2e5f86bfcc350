/*
 * Top of a nested result: an array of Result entries, each with a name and a Geometry holding a
 * Location, plus a status string.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import com.zenderix.mevlanatakviminamazvakti.types.camiires.Result;

public class CamiiResponse {

    public Result [] results;
    public String status;
}
