/*
 * Groups one Date with an ArrayList of Namaz entries; the list stays null until assigned.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import java.util.ArrayList;
import java.util.Date;

public class NamazVaktiContract {
    public Date gun;
    public ArrayList<Namaz> namazList;
}
