// Stand-in for the vendor's helper library (not served; also named com.common and com.base): the application context (com.common.utils.ContextUtils).
package com.base.utils;

public class ContextUtils extends com.common.utils.ContextUtils {
}
