package com.ralrotro.beautify.center.utils;

/**
 * The name the JavaScript bridge uses for common.LanguageUtils.
 */
public class LanguageUtils extends com.ralrotro.beautify.center.common.LanguageUtils {
}
