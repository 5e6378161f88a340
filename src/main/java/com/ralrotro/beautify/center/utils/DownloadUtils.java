package com.ralrotro.beautify.center.utils;

/**
 * The name the JavaScript bridge uses for common.DownloadUtils.
 */
public class DownloadUtils extends com.ralrotro.beautify.center.common.DownloadUtils {
}
