/*
 * Plain holder of an integer id and eight public string fields, none parsed or checked; the class
 * adds no behaviour.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class BookContract {
    public int id;
    public String KitapAdi;
    public String KitapResimAdi;
    public String KitapYolu;
    public String SayfaSayisi;
    public String Yayinci;
    public String Aciklama;
    public String ISBN;
    public String Yazar;
}
