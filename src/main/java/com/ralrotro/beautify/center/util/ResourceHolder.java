package com.ralrotro.beautify.center.util;

/**
 * The beauty center's resources (common.ResourceHolder).
 */
public class ResourceHolder extends com.ralrotro.beautify.center.common.ResourceHolder {
}
