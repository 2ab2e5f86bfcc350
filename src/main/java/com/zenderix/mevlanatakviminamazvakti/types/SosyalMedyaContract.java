/*
 * Holds four public string fields with no logic; none of them is parsed or checked.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class SosyalMedyaContract {

    public String Url;
    public String Adress;
    public String Ad;
    public String Image;

}
