// Stand-in for Umeng's update service (not served): an update offer; this stand-in never offers one.
package com.umeng.update;

public class UpdateResponse {
}
