/*
 * Serializable holder of an int id, a name string and a Date, so it can pass through Java
 * serialization.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import java.io.Serializable;
import java.util.Date;

public class Namaz implements Serializable {
    public int id;
    public String namazAdi;
    public Date tarih;
}
