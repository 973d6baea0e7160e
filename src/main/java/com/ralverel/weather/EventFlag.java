/*
 * Holds two public static int codes, 1000 and 1001; they are not final, so any code may reassign
 * them.
 */
package com.ralverel.weather;

public class EventFlag {
    public static int addCityByName = 1000;
    public static int netAvailable = 1001;
}
