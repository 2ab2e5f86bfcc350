package com.zenderix.mevlanatakviminamazvakti.types;

/**
 * One mosque from the nearby search: its name and its coordinates as text.
 */
public class CamiiContract {
    public String name;
    public String latitude;
    public String longitude;

    public CamiiContract(String name, String latitude, String longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
