/*
 * Holds six separate Namaz references as fields, one per named slot, each null until assigned.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class NamazVaktiGunContract {
    public Namaz imsak;
    public Namaz gunes;
    public Namaz ogle;
    public Namaz ikindi;
    public Namaz aksam;
    public Namaz yatsi;
}
