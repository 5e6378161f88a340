// Stand-in for the vendor's first-run privacy dialog (not served): the given text with agree and
// disagree buttons, each closing the dialog and calling the Callback.
package com.dotools.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PrivacyDialog {
    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    public final AlertDialog dialog;
    public Callback callback;

    public PrivacyDialog(Activity activity, String text) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onDisagree();
                        }
                    }
                })
                .create();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }
}
