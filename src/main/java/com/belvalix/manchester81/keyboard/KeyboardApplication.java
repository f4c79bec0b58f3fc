/*
 * Fills GCMIntentService's static DEVICE_ID and PACKAGE_NAME from the secure Android ID and the
 * package name, then starts GCM registration with its SENDER_ID.
 */
package com.belvalix.manchester81.keyboard;

import android.app.Application;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

public class KeyboardApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GCMIntentService.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		GCMIntentService.PACKAGE_NAME = getPackageName();
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
	}
}
