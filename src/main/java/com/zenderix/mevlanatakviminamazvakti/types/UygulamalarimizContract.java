/*
 * Holds a name, a url and an image name as three public strings, with no logic.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class UygulamalarimizContract {
    public String name;
    public String url;
    public String imageName;
}
