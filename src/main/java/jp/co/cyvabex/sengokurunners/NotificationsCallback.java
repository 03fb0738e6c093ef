/*
 * Receives the Konect launch-from-notification callback and only logs the notification id and
 * message through the shared debug logger. The extras are not read.
 */
package jp.co.cyvabex.sengokurunners;

import android.os.Bundle;

import com.my.utils.Utiles;
import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

/**
 * Konectのプッシュ通知から起動されたときのコールバック
 */
public class NotificationsCallback implements IKonectNotificationsCallback {

	@Override
	public void onLaunchFromNotification(String notificationsId, String message, Bundle extras) {
		Utiles.d("Konect onLaunchFromNotification id=" + notificationsId + " message=" + message);
	}
}
