/*
 * Serializable holder of a title, a Date, a sound string and an int index, all public fields with
 * no checks.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import java.io.Serializable;
import java.util.Date;

public class NotificationContract implements Serializable {
   public String title;
   public Date tarih;
   public String sound;
   public int namazIndex;
}
