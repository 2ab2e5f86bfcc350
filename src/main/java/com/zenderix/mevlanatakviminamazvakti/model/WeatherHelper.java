/*
 * Maps a free-text weather description to an icon key, using case-insensitive checks in a fixed
 * order where the first match wins.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

public class WeatherHelper {
    public static IWeatherResponse delegate;


    static String getWeatherIcon(String weather) {
       weather =    weather.toLowerCase();
        // The order decides mixed text: "rain and snow" gives "rain". "partly sunny" matches
        // nothing and falls through to the default "scatteredcloud", just as "partly cloudy" does.
        if(weather.contains("rain") || weather.contains("scattered showers"))
        {
            return "rain";
        }
        if(weather.equals("sunny") || weather.contains("clear") || weather.equals("mostly sunny"))
        {
            return "clearsky";
        }
        if(weather.contains("snow"))
        {
            return "snow";
        }
        if(weather.contains("thunderstorm"))
        {
            return "thunderstorm";
        }
        if(weather.contains("cloud"))
        {
            return "scatteredcloud";
        }

        return  "scatteredcloud" ;
    }
}
