/*
 * Waits for the ad SDK to finish initializing: once TTManagerHolder reports success it loads the
 * splash ad, otherwise it bumps the activity's counter and reposts the activity's timeoutRunnable
 * after 500 ms. When counter has reached 5, it stops waiting, sets canJump and enters the
 * calculator.
 */
package com.valvovo.calculators;

import com.dotools.toutiaolibrary.TTManagerHolder;

public class SplashRetryRunnable
implements Runnable {
    public final SplashActivity splashActivity;

    public SplashRetryRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        if (TTManagerHolder.getInitSuccess()) {
            this.splashActivity.splashView.loadSplashAd();
            return;
        }
        if (this.splashActivity.counter >= 5) {
            this.splashActivity.canJump = true;
            this.splashActivity.enterCalculator();
            return;
        }
        this.splashActivity.counter++;
        this.splashActivity.handler.postDelayed(this.splashActivity.timeoutRunnable, 500L);
    }
}
