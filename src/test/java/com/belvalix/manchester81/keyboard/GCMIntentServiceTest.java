/*
 * Robolectric tests driven through PushRunner: two pushes must become notifications that open a
 * link, registration must store the device token on a local PushServer, and registration delivered
 * with no server running must log NULL.
 */
package com.belvalix.manchester81.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushesStackAsNotificationsOpeningLinkOrStorePage() throws Exception {
		PushRunner.deliver(PushRunner.push("News", "A new theme", "https://example.com/themes"));
		PushRunner.deliver(PushRunner.push("Rate us", "Five stars?", "com.example.app"));
		String flags = ", flags " + (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR);
		assertEquals(Arrays.asList("1 News / A new theme -> android.intent.action.VIEW https://example.com/themes" + flags,
				"2 Rate us / Five stars? -> android.intent.action.VIEW market://details?id=com.example.app" + flags),
				PushRunner.notifications());
	}

	@Test
	public void registrationReachesPushServer() throws Exception {
		String rows = PushRunner.register().rows.toString();
		// The token is read from the pending REGISTRATION intent started in application onCreate,
		// so it matches the random id issued there.
		String token = shadowOf(getApplication()).peekNextStartedService().getStringExtra("registration_id");
		// The key joins the Android ID seeded by TestKeyboardApplication and the package name, as
		// PushServer keys its rows.
		assertEquals("{3f9a1c2e7b5d4086 com.belvalix.manchester81.keyboard=" + token + "}", rows);
	}

	@Test
	public void serviceUpdateWithoutServerLogsNull() throws Exception {
		PushRunner.deliver(shadowOf(getApplication()).peekNextStartedService());
		// Index 3 is the fourth message under this tag, expected to be NULL when nothing answers
		// the request.
		assertEquals("NULL", ShadowLog.getLogsForTag("GCM Tutorial::Service").get(3).msg);
	}
}
