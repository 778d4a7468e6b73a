/*
 * Keeps one lazily created, process-wide list of WeatherChange callbacks. regisWeatherChange and
 * unResitWeatherChange edit the list. notifyWeatherChanged calls weathChanged on each non-null
 * entry in registration order.
 */
package com.rentara.ikcareapplication.activity.interfaces;

import java.util.ArrayList;
import java.util.List;

public class WeatherChangeRegister {
    private static volatile WeatherChangeRegister notifyNetChange;

    private List<WeatherChange> weatherChanges = new ArrayList<>();

    private WeatherChangeRegister(){
        weatherChanges.clear();
    }

    public static WeatherChangeRegister getDefualt(){
        if (notifyNetChange == null) {
            // Locks on the WeatherChange interface's class object, not on this class's.
            synchronized (WeatherChange.class) {
                if (notifyNetChange == null) {
                    notifyNetChange = new WeatherChangeRegister();
                }
            }
        }
        return notifyNetChange;
    }

    /**
     * There is no duplicate check, so a callback registered twice fires twice for each
     * notification.
     */
    public void regisWeatherChange(WeatherChange weatherChange){
        weatherChanges.add(weatherChange);
    }

    public void unResitWeatherChange(WeatherChange weatherChange){
        weatherChanges.remove(weatherChange);
    }

    public void notifyWeatherChanged(){
        for (int i = 0; i < weatherChanges.size();i++) {
            if (weatherChanges.get(i)!= null) {
                weatherChanges.get(i).weathChanged();
            }
        }
    }
}
