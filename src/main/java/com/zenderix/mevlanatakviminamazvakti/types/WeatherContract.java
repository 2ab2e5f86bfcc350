/*
 * Keeps the image name and both temperatures as strings; the getters append a °C suffix, while the
 * public fields stay raw.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class WeatherContract {

    public String imageName;
    public String lowTemp;
    public String highTemp;

    public WeatherContract(String imageName,String lowTemp, String highTemp) {
        this.imageName=imageName;
        this.lowTemp = lowTemp;
        this.highTemp = highTemp;

    }

    /**
     * Plain concatenation: "12" yields "12°C" and a null lowTemp yields "null°C".
     */
    public String getLowTemp() {
        return lowTemp+"°C";
    }

    public String getHighTemp() {

        return highTemp+"°C";
    }

    public WeatherContract() {
    }
}
