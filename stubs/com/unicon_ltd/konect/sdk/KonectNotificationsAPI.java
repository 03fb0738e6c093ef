/*
 * Stand-in for the Konect push SDK (its push server can't be had here): processIntent tells the
 * callback when the intent came from a notification.
 */
package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;

public class KonectNotificationsAPI {

	public static final String EXTRA_NOTIFICATIONS_ID = "konect_notifications_id";
	public static final String EXTRA_MESSAGE = "konect_message";

	private static IKonectNotificationsCallback sCallback;

	public static void initialize(Context context, IKonectNotificationsCallback callback) {
		sCallback = callback;
	}

	public static void setupNotifications() {
	}

	public static void processIntent(Intent intent) {
		if (sCallback != null && intent != null && intent.hasExtra(EXTRA_NOTIFICATIONS_ID)) {
			sCallback.onLaunchFromNotification(intent.getStringExtra(EXTRA_NOTIFICATIONS_ID),
					intent.getStringExtra(EXTRA_MESSAGE), intent.getExtras());
		}
	}
}
