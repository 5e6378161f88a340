package com.ralrotro.beautify.center.utils;

/**
 * The name the JavaScript bridge uses for common.AdvertConstants.
 */
public class AdvertConstants extends com.ralrotro.beautify.center.common.AdvertConstants {
}
