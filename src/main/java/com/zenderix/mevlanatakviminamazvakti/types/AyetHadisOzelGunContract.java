/*
 * Holds an integer id plus text, date and source strings as public fields; the date is kept as
 * unparsed text.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class AyetHadisOzelGunContract {
    public int Id;
    public String Text;
    public String Date;
    public String Source;
}
