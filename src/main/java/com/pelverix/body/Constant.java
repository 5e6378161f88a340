/*
 * App id and key pairs for two apps, held as compile-time string constants that are inlined
 * wherever they are read.
 */
package com.pelverix.body;

public class Constant {
    public static final String APP_ID_CALCULATORS = "YOUR_CALCULATORS_APP_ID";
    public static final String APP_KEY_CALCULATORS = "YOUR_CALCULATORS_APP_KEY";
    public static final String APP_ID_FLASH = "YOUR_FLASH_APP_ID";
    public static final String APP_KEY_FLASH = "YOUR_FLASH_APP_KEY";
}
