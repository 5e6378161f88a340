// Stand-in for the vendor's helper library (not served; also named com.common and com.base): toasts (com.sdk.utils.ToastUtils).
package com.common.utils;

public class ToastUtils extends com.sdk.utils.ToastUtils {
}
