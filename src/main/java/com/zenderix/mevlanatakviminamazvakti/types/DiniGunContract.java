/*
 * Pairs a java.util.Date with a name and a string id, as public fields with no logic.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import java.util.Date;

public class DiniGunContract {
    public Date date;
    public String name;
    public String id;
}
