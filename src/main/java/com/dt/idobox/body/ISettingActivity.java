/*
 * A CheckBox fills the screen, and each change stores the switch and then redraws or cancels the
 * notification.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.LayoutResIDUtils;

/**
 * The toolbox's setting: whether its notification shows.
 */
public class ISettingActivity extends Activity {
	CheckBox mNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotification = new CheckBox(this);
		mNotification.setText(LayoutResIDUtils.getStringResIDByName(this, "ido_setting_notification"));
		// Set before the listener is attached, so loading the stored state does not write it back
		// or post the notification again.
		mNotification.setChecked(GlobalConfigMgr.getSettingSwitchForNTBox(this));
		mNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalConfigMgr.setSettingSwitchForNTBox(ISettingActivity.this, isChecked);
				// Called after the write because showINotification reads the switch; apply updates
				// the preferences in memory at once, so the new value is seen.
				INotification.showINotification(ISettingActivity.this);
			}
		});
		setContentView(mNotification);
	}
}
