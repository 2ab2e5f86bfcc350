/*
 * Callback that receives a list of WeatherContract entries once they are loaded.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import com.zenderix.mevlanatakviminamazvakti.types.WeatherContract;

import java.util.ArrayList;

public interface IWeatherResponse {
    void weatherResponse(ArrayList<WeatherContract> weatherList);
}
