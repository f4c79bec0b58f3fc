/*
 * Seeds a fixed Android ID before KeyboardApplication.onCreate reads it, so tests can expect a
 * known deviceId.
 */
package com.belvalix.manchester81.keyboard;

import android.provider.Settings;

public class TestKeyboardApplication extends KeyboardApplication {

	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a1c2e7b5d4086");
		super.onCreate();
	}
}
