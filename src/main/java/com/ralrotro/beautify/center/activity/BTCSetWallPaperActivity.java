/*
 * A relay with no UI of its own. startSetWallpaper launches it carrying a type and a name.
 * onCreate rebroadcasts them as ACTION_UPDATE_WEBVIEW_STATUS and finishes at once.
 */
package com.ralrotro.beautify.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrotro.beautify.center.fragment.BTCWebViewFragment;

/**
 * Started once a wallpaper of the store is set: tells the store page that it is in use, and closes.
 */
public class BTCSetWallPaperActivity extends Activity {

    public static void startSetWallpaper(Context context, String type, String name, boolean used) {
        Intent intent = new Intent(context, BTCSetWallPaperActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        // NEW_TASK lets this start succeed from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent status = new Intent(BTCWebViewFragment.ACTION_UPDATE_WEBVIEW_STATUS);
        status.putExtra("type", getIntent().getStringExtra("type"));
        // The key changes here: the name arrives under name but is broadcast under elementId.
        status.putExtra("elementId", getIntent().getStringExtra("name"));
        sendBroadcast(status);
        // Finishing inside onCreate means the activity never appears; the broadcast has already
        // gone out.
        finish();
    }
}
