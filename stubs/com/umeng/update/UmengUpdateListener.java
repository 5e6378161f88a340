// Stand-in for Umeng's update service (not served): the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus 1: no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
