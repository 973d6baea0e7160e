/*
 * Plain mutable holder for one hour of ZzWeatherView24, filled through setters. Every field starts
 * null or zero except dayOrNight.
 */
package me.zhouzhuo.weatherview24;

/**
 * Description: 24小时天气的一小时；dayWeatherType 为天气代码，dayOrNight 为 true 时是白天
 */
public class WeatherModel24 {

    /**
     * Shown unchanged as the column's hour label.
     */
    private String hourTime;
    /**
     * dayTemp is the only temperature ZzWeatherView24 plots; nightTemp is stored but not read
     * there.
     */
    private int dayTemp;
    private int nightTemp;
    /**
     * When non-null, this code is used for the icon ahead of dayWeather.
     */
    private String dayWeatherType;
    private String dayWeather;
    private String nightWeather;
    private String windLevel;
    /**
     * An empty or null level hides the air badge; the text also picks the badge's shape.
     */
    private String airLevel;
    /**
     * Defaults to true, so an hour whose flag is never set passes true to the icon converter.
     */
    private boolean dayOrNight = true;

    public String getHourTime() {
        return hourTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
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

    public String getDayWeatherType() {
        return dayWeatherType;
    }

    public void setDayWeatherType(String dayWeatherType) {
        this.dayWeatherType = dayWeatherType;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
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

    public boolean getDayOrNight() {
        return dayOrNight;
    }

    public void setDayOrNight(boolean dayOrNight) {
        this.dayOrNight = dayOrNight;
    }
}
