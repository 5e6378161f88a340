/*
 * Detects Home and recent-apps presses by receiving the close-system-dialogs broadcast and reading
 * its "reason" extra. setOnHomePressedListener must be called before startWatch, because that is
 * where the receiver is created; without it, startWatch does nothing. startWatch and stopWatch
 * register and unregister the receiver on the stored context.
 */
package com.ralrotro.two.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**监听触摸home键的状态，从而确定当前的顶层栈当前app是否被home，是否在home，还是被顶了*/
public class GiftHomeWatcher {

    public static final String TAG = "HomeWatcher";
    public Context mContext;
    public IntentFilter mFilter;
    public OnHomePressedListener mListener;
    public InnerRecevier mRecevier;
    /**
     * True only between a successful register and the matching unregister. This prevents a double
     * registration, or an unregister call for a receiver that is not registered.
     */
    public boolean mReceiverTag = false;

    public GiftHomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Each call creates a fresh receiver, and the previous one is no longer referenced here.
        mRecevier = new GiftHomeWatcher.InnerRecevier();
    }

    public void startWatch() {

        if (this.mRecevier != null && !mReceiverTag) {
            this.mContext.registerReceiver(this.mRecevier, this.mFilter);
            mReceiverTag = true;
        }
    }

    public void stopWatch() {
        if (this.mRecevier != null && mReceiverTag) {
            this.mContext.unregisterReceiver(this.mRecevier);
            mReceiverTag = false;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public class InnerRecevier extends BroadcastReceiver {

        public final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        public final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        public final String SYSTEM_DIALOG_REASON_HOME_KEY_TWO = "fs_gesture";

        public InnerRecevier() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reasons are mapped as follows: homekey and fs_gesture call onHomePressed, and
            // recentapps calls onHomeLongPressed. globalactions, any other reason, and a missing
            // reason are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(this.SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    Log.e(TAG, "action:" + action + ",reason:" + reason);
                    if (mListener != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) || reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY_TWO)) {

                            mListener.onHomePressed();
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }

    }
}
