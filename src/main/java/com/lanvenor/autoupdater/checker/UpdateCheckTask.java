/*
 * Checks for an update in the background. After confirming a connection, it requests the version
 * endpoint with this app's package, channel and version code, reads the body as UTF-8, and parses
 * it into a VersionProfile. The background step returns a code, and onPostExecute turns it into
 * exactly one CheckCallback call on the main thread, passing along the activity and the result
 * callback. Each failing step has its own error code.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanvenor.autoupdater.util.PackageUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.StubServer;

// Pulls the version profile of this package and channel from the update server
public class UpdateCheckTask extends AsyncTask<Void, Void, Integer> {
    static final String CHECK_URL = "http://update.lanvenor.example/autoupdater/version";
    private static final int READY = 0;
    private static final int UNPUBLISHED = 1;

    private Activity activity;
    private CheckCallback checkCallback;
    private UpdateResultCallback resultCallback;
    /**
     * Written by doInBackground and read only in onPostExecute after a READY result; AsyncTask
     * makes the write visible there.
     */
    private VersionProfile profile;

    public UpdateCheckTask(Activity activity, CheckCallback checkCallback, UpdateResultCallback resultCallback) {
        this.activity = activity;
        this.checkCallback = checkCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // With no active connected network, it returns error 259 without making any request.
            return 259;
        }
        String url = CHECK_URL + "?pkg=" + activity.getPackageName() + "&channel=" + PackageUtils.getChannel(activity)
                + "&vc=" + PackageUtils.getVersionCode(activity);
        HttpURLConnection conn;
        int code;
        try {
            // Opening the connection, connecting and reading the status all happen inside this
            // try, so an unreachable server gives 261 rather than 258.
            conn = (HttpURLConnection) new URL(StubServer.rewrite(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            code = conn.getResponseCode();
        } catch (IOException e) {
            return 261;
        }
        // no profile for this package and channel
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            return UNPUBLISHED;
        }
        if (code != HttpURLConnection.HTTP_OK) {
            // Any status other than 200 and 404, such as 500, gives error 260.
            return 260;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String text;
        try {
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            text = body.toString("UTF-8");
        } catch (IOException e) {
            // A failure while reading the body gives 258. The finally block disconnects in every
            // case.
            return 258;
        } finally {
            conn.disconnect();
        }
        try {
            profile = new VersionProfile(text);
        } catch (JSONException e) {
            // A body that does not parse into a profile gives 257.
            return 257;
        }
        return READY;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == READY) {
            checkCallback.versionReady(activity, profile, resultCallback);
        } else if (result == UNPUBLISHED) {
            checkCallback.unpublished(activity, resultCallback);
        } else {
            // Every other code, 257 to 261, goes to error with that number.
            checkCallback.error(activity, result, resultCallback);
        }
    }
}
