/*
 * The launch screen. It shows a privacy dialog on first run, then checks runtime permissions, then
 * opens CalculatorActivity after a splash view. Every path that finishes the checks ends in
 * proceedToNext, which acts only once. canJump defers the launch while the screen is paused:
 * onPause clears it, a launch attempt made while it is clear only sets it, and the next onResume
 * then launches. The back key is swallowed so the flow cannot be left halfway.
 */
package com.valvovo.calculators;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.ChannelUtils;
import com.valvovo.calculators.utils.EditorUtils;
import com.valvovo.calculators.utils.PreferenceUtils;
import com.vallelia.news.splashlibrary.callback.SplashCallback;
import com.vallelia.news.splashlibrary.view.SplashView;
import com.vallelia.news.splashlibrary.view.SplashViewBuilder;
import com.tools.permissions.library.PermissionHelper;

import java.util.List;

public class SplashActivity extends BaseActivity implements PermissionHelper.PermissionCallbacks {
    public FrameLayout adContainer;
    /**
     * Once true, enterCalculator launches right away. Only onPause sets it to false.
     */
    public boolean canJump = false;
    /**
     * Guard that makes proceedToNext run its body at most once, even if several permission
     * callbacks arrive.
     */
    public boolean proceeded = false;
    public Handler handler = new Handler();
    public Runnable timeoutRunnable = null;
    public int counter = 0;
    public SplashView splashView;

    /**
     * Replaced by a shorter list for one distribution channel in checkPermissions.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.container);
        // 用户日活数据上传
        UMPostUtils.INSTANCE.pushAppStart(this.getApplicationContext());

        if (timeoutRunnable == null) {
            // Built once per instance and posted by proceedToNext after 500 ms.
            timeoutRunnable = new SplashRetryRunnable(this);
        }

        splashView = new SplashViewBuilder(this)
                .setContainer(adContainer)
                .setTitle("YOUR_AD_POS_ID")
                .setActionText("YOUR_AD_APP_ID")
                .setImageUrl("YOUR_AD_CODE_ID")
                .setAutoClose(true)
                .setFullScreen(false)
                .setShown(true)
                .setCallback(new SplashCallback() {
                    @Override
                    public void onSplashFinished() {
                        // Finishing the splash only leads to the calculator if canJump allows it.
                        // Otherwise it arms canJump for the next resume.
                        enterCalculator();
                    }
                })
                .build();

        if (PreferenceUtils.isFirstRunning(this.getApplicationContext())) {
            final PrivacyDialog dialog = new PrivacyDialog(this, this.getResources().getString(R.string.loading_privacy_policy));
            dialog.setCallback(new PrivacyDialog.Callback() {
                @Override
                public void onAgree() {
                    // Storing false here keeps the dialog from being shown again on later
                    // launches.
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("global_config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("first_running", false);
                    EditorUtils.apply(editor);
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplicationContext(), true);
                    // App setup that depends on consent runs before permissions are checked.
                    ToolBoxApp.instance.initAfterPrivacyAgreed();
                    checkPermissions();
                }

                @Override
                public void onDisagree() {
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplicationContext(), false);
                    // On disagree, checkPermissions is never reached, so this class never calls
                    // proceedToNext on this path.
                    UMPostUtils.INSTANCE.onKillProcess(getApplicationContext());
                }
            });
            dialog.show();
        } else {
            checkPermissions();
        }
    }

    public final void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One channel skips the request and the storage and service setup entirely, and goes
            // straight on.
            if (ChannelUtils.getChannel(getApplicationContext()).equalsIgnoreCase("bubugao")) {
                proceedToNext();
                return;
            } else if (ChannelUtils.getChannel(getApplicationContext()).equalsIgnoreCase("huawei")) {
                // Another channel drops location from the requested set.
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
            }
            if (!PermissionHelper.getInstance().hasPermissions(this, permissions)) {
                // Request code 111. The results come back through onRequestPermissionsResult to
                // onPermissionsGranted or onPermissionsRefused.
                PermissionHelper.getInstance().requestPermissions(this, "运行程序需要权限", 111, permissions);
            } else {
                // Held since an earlier run: storage and services start as they do after a grant.
                ToolBoxApp.instance.initStorage();
                ToolBoxApp.instance.initServices();
                proceedToNext();
            }
        } else {
            // Below Android 6.0, permissions are granted at install, so setup runs without asking.
            ToolBoxApp.instance.initStorage();
            ToolBoxApp.instance.initServices();
            proceedToNext();
        }
    }


    public final void proceedToNext() {
        if (!proceeded) {
            proceeded = true;
            if (!ToolBoxApp.skipSplashAd) {
                // With the splash enabled, the next step is left to the posted runnable rather
                // than taken here.
                handler.postDelayed(timeoutRunnable, 500L);
            } else {
                // Set first so that enterCalculator launches at once instead of only arming the
                // flag.
                canJump = true;
                enterCalculator();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        if (canJump) {
            enterCalculator();
        }
        // Set after the check, so the first resume only arms the flag and does not launch.
        canJump = true;
    }

    public final void enterCalculator() {
        if (canJump) {
            UMPostUtils.INSTANCE.onEvent(getApplicationContext(),"splash_activity_create");
            Intent intent = new Intent(this, CalculatorActivity.class);
            intent.putExtra("isSplash", true);
            startActivity(intent);
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionHelper, which calls one of the two callbacks below.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsRefused(int requestCode, @NonNull List<String> perms) {
        // A refusal still moves on, just without the storage and service setup.
        proceedToNext();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A partial grant that lacks either storage permission skips setup but still proceeds.
        if (PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            ToolBoxApp.instance.initStorage();
            ToolBoxApp.instance.initServices();
        }
        proceedToNext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consumes back so the splash cannot be closed before the calculator opens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
