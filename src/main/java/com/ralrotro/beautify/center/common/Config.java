/*
 * Plain static settings that are not final, so they can be changed at run time. baseUrl ends in an
 * empty languageCode value, so appending a code such as zh_CN completes the address.
 */
package com.ralrotro.beautify.center.common;

/**
 * The beauty center's settings: the GDT ids of its native ads and the store page's address (the
 * app's language code is appended to it).
 */
public class Config {
    public static String appId = "beautify_gdt_app";
    public static String posId = "beautify_gdt_native";
    public static String baseUrl = "http://theme.example/beautify/index.html?languageCode=";
}
