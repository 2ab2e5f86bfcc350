/*
 * Holds two integer ids and two name strings as public fields, with nothing checking that they
 * agree.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class LocationContract {

    public int ilId;
    public int ilceId;
    public String IlAdi;
    public String IlceAdi;
}
