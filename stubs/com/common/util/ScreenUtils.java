// Stand-in for the vendor's helper library (not served; also named com.common and com.base): screen size and dp (com.sdk.utils.DisplayUtils).
package com.common.util;

public class ScreenUtils extends com.sdk.utils.DisplayUtils {
}
