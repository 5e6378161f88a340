/*
 * Screen that only hosts a full-screen video ad: onCreate loads it with a FullVideoAdListener,
 * which finishes the activity when the ad fails or is closed. finish skips the exit animation,
 * onDestroy releases the ad, and pause and resume are reported to UMPostUtils.
 */
package com.valvovo.calculators.activity;

import android.os.Bundle;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.dotools.umlibrary.UMPostUtils;
import com.valvovo.calculators.BaseActivity;

public class FullVideoActivity extends BaseActivity {

    public TT_FullVideo fullVideoAd = null;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing abTest value reads as -1, so only a stored 1 selects slot B and every other
        // value uses slot A.
        int abTest = getSharedPreferences("global_config",
                MODE_PRIVATE).getInt("abTest",-1);

        String slotId = "";

        if (abTest == 1) {
            slotId = "YOUR_TT_SLOT_ID_B";
        } else {
            slotId = "YOUR_TT_SLOT_ID_A";
        }
        fullVideoAd = new TT_FullVideo();
        fullVideoAd.LoadTTFullVideo(this, "YOUR_TT_APP_ID", slotId,
                1, 1, false, 1, new FullVideoAdListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fullVideoAd != null) {
            fullVideoAd.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);

    }

}
