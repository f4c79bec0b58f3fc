/*
 * Harness that feeds intents to GCMIntentService under Robolectric and reads back what it posted.
 * register starts a local PushServer, delivers the pending REGISTRATION intent and stops the
 * server; push builds a RECEIVE intent; deliver runs the service and drains loopers and the
 * AsyncTask executor; notifications renders active notifications as sorted strings. start is a
 * manual entry point reading the push from the title, message and packageApp system properties.
 */
package com.belvalix.manchester81.keyboard;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import example.push.PushServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushRunner {

	@Test
	public void start() throws Exception {
		PushServer server = register();
		deliver(push(System.getProperty("title"), System.getProperty("message"), System.getProperty("packageApp")));
		System.out.println("server: " + server.rows + "\nnotifications: " + notifications());
	}

	static PushServer register() throws Exception {
		PushServer server = new PushServer();
		try {
			// peekNextStartedService does not remove the intent, so each call gets the same
			// registration started in application onCreate.
			deliver(shadowOf(getApplication()).peekNextStartedService());
		} finally {
			// Stopping in finally frees port 443 even if delivery throws, so the next server can
			// bind it.
			server.stop();
		}
		// The server is returned after stopping so callers can read the rows filled during
		// delivery.
		return server;
	}

	static Intent push(String title, String message, String packageApp) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("message", message)
				.putExtra("packageApp", packageApp);
	}

	static List<String> notifications() {
		List<String> posted = new ArrayList<String>();
		for (StatusBarNotification status : getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
			Notification notification = status.getNotification();
			// getSavedIntent recovers the Intent inside the PendingIntent, giving the action and
			// data a tap would launch.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			posted.add(status.getId() + " " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText()
					+ " -> " + tap.getAction() + " " + tap.getData() + ", flags " + notification.flags);
		}
		// Sorting makes the result independent of the manager's order; with single-digit ids it
		// follows id order, "1 ..." before "2 ...".
		Collections.sort(posted);
		return posted;
	}

	static void deliver(Intent intent) throws Exception {
		// Before each delivery the running tasks are replaced by one whose top activity is the
		// launcher, so any foreground check sees the launcher rather than this app.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf(getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// startCommand(0, 1) passes flags 0 and start id 1; the IntentService queues the intent on
		// its worker looper.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		// Idling every looper runs the queued intent and any messages it posts.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		// A no-op queued on the serial executor finishes only after AsyncTasks queued before it,
		// so get() waits for their background work; idling the main looper then runs their
		// onPostExecute.
		FutureTask<Void> backgroundTasks = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(backgroundTasks);
		backgroundTasks.get();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
