/*
 * Process-wide mutable value in a static field, shared by every caller.
 */
package com.valvovo.calculators.utils;

/**
 * The city saved with new account entries; empty while none is known.
 */
public class CityHolder {
    public static String city = "";
}
