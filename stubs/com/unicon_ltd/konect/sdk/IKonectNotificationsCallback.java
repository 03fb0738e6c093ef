/*
 * Stand-in for the Konect push SDK's callback, told when the app is opened from a notification.
 */
package com.unicon_ltd.konect.sdk;

import android.os.Bundle;

public interface IKonectNotificationsCallback {
	void onLaunchFromNotification(String notificationsId, String message, Bundle extras);
}
