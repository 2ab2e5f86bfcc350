/*
 * Holds date, text and title as three public strings; the date is unparsed text.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class TextContract {
   public String date;
   public String text;
   public String title;
}
