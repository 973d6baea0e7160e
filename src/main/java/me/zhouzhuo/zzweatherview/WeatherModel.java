/*
 * Plain mutable holder for one day, shown by WeatherItemView and plotted by ZzWeatherView, filled
 * through setters.
 */
package me.zhouzhuo.zzweatherview;

/**
 * Description: 15天天气的一天；dayWeather、nightWeather 为天气代码
 */
public class WeatherModel {

    /**
     * Shortened to MM/DD for display when it starts with yyyy-MM-dd; otherwise shown as stored.
     */
    private String date;
    private String week;
    /**
     * Passed to the converter as a code, both for the day icon and for the shown weather name.
     */
    private String dayWeather;
    /**
     * Both temperatures are plotted, and together they set the shared scale of the two curves.
     */
    private int dayTemp;
    private int nightTemp;
    private String nightWeather;
    private String windOrientation;
    private String windLevel;
    /**
     * Shown in the badge and used to choose its background; an empty value hides the badge.
     */
    private String airLevel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(int dayTemp) {
        this.dayTemp = dayTemp;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(int nightTemp) {
        this.nightTemp = nightTemp;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getWindOrientation() {
        return windOrientation;
    }

    public void setWindOrientation(String windOrientation) {
        this.windOrientation = windOrientation;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getAirLevel() {
        return airLevel;
    }

    public void setAirLevel(String airLevel) {
        this.airLevel = airLevel;
    }
}
