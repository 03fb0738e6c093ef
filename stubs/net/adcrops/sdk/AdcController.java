/*
 * Stand-in for the adcrops offer-wall SDK (its server can't be had here): initialise refuses an
 * app without the INTERNET permission, as the SDK's security check does.
 */
package net.adcrops.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import net.adcrops.sdk.exception.AdcSecurityException;

public class AdcController {

	private static boolean sInstance = false;

	public static void initialize(Activity activity) throws AdcSecurityException {
		if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			throw new AdcSecurityException("INTERNET permission missing");
		}
		sInstance = true;
	}

	public static boolean isInstance() {
		return sInstance;
	}
}
