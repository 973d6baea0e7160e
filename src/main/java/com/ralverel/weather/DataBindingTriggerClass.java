/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.ralverel.weather;

public class DataBindingTriggerClass {}
