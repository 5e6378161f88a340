// Stand-in for the vendor's helper library (not served; also named com.common and com.base): threads (com.sdk.thread.ThreadUtils).
package com.base.thread;

public class ThreadUtils extends com.sdk.thread.ThreadUtils {
}
