/*
 * Plain data holder whose public fields are filled and read directly.
 */
package com.valvovo.calculators.bean;

/**
 * One category chip of the entry keypad: its name and ARGB colour.
 */
public class KeyItem {
    public String name;
    public int color;
}
