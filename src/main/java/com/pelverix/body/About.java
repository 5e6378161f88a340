/*
 * Keeps one shared About, made on the first getInstance call with that call's Context, and opens
 * AboutActivity from the stored Context.
 */
package com.pelverix.body;

import android.content.Context;
import android.content.Intent;

public class About {

    public Context mContext;


    public volatile static About instance;

    public About(Context context) {
        mContext = context;
    }

    public static About getInstance(Context context) {
        if (instance == null) {
            synchronized (About.class) {
                // Checked again under the lock so two threads that both saw null make only one
                // instance; Contexts passed on later calls are ignored.
                if (instance == null) {
                    instance = new About(context);
                }
            }
        }
        return instance;
    }


    public void jumpAboutActivity() {
        Intent  intent = new Intent(mContext, AboutActivity.class);
        // The stored Context need not be an Activity, and Android needs this flag to start an
        // activity from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
