/*
 * Robolectric tests of how the interstitial paces its requests per key. It keeps a count and an
 * interval string for each key in the adginterstitialprefkey preferences. Listener calls are
 * tallied in results, and the main looper is idled by hand so each request can finish.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADGInterstitialTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences counts = app.getSharedPreferences("adginterstitialprefkey", Context.MODE_PRIVATE);
	/**
	 * results[0] counts received ads and results[1] counts failed ones.
	 */
	private final int[] results = new int[2];

	private ADGInterstitial interstitial() {
		ADGInterstitial ad = new ADGInterstitial(app);
		ad.setListener(new ADGInterstitialListener() {
			@Override
			public void onReceiveInterstitialAd() {
				results[0]++;
			}

			@Override
			public void onFailedToReceiveInterstitialAd(String errortext, int provdercode) {
				results[1]++;
			}
		});
		return ad;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void requestsEveryIntervalPlusOneCallAndPersistsTheCounts() {
		ADGInterstitial ad = interstitial();
		ad.loadRequest("stage", 3);
		// Before any setting is added, a call leaves no stored count for the key.
		assertFalse(counts.contains("stage"));

		ad.addSetting("millennialapid", "apid");
		// With interval 3, calls one to three only raise the stored count, from 1,3 up to 3,3. No
		// ad is received.
		for (int i = 1; i <= 3; i++) {
			ad.loadRequest("stage", 3);
			idle();
			assertEquals(i + ",3", counts.getString("stage", null));
		}
		assertEquals(0, results[0]);
		// The fourth call, one past the interval of 3, starts a request and resets the stored
		// count to 0.
		ad.loadRequest("stage", 3);
		assertEquals("0,3", counts.getString("stage", null));
		// While the request is outstanding further calls are ignored.
		ad.loadRequest("stage", 3);
		assertEquals("0,3", counts.getString("stage", null));
		idle();
		assertEquals(1, results[0]);
		ad.loadRequest("stage", 3);
		assertEquals("1,3", counts.getString("stage", null));

		// A new object goes on from the stored counts and keeps the stored interval.
		ADGInterstitial again = interstitial();
		again.addSetting("millennialapid", "apid");
		// The stored interval of 3 wins over the 5 passed here, and the stored count of 1 goes on
		// to 2.
		again.loadRequest("stage", 5);
		assertEquals("2,3", counts.getString("stage", null));
	}

	@Test
	public void failedRequestStepsBackSoTheNextCallRequestsAgain() {
		// With no active network every request fails, which drives
		// onFailedToReceiveInterstitialAd.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ADGInterstitial ad = interstitial();
		ad.addSetting("millennialapid", "apid");
		// With interval 1, the first call requests and stores 0,1. The second is ignored while
		// that request is outstanding.
		ad.loadRequest("result", 1);
		ad.loadRequest("result", 1);
		assertEquals("0,1", counts.getString("result", null));
		idle();
		assertEquals(1, results[1]);
		// The failure stores 1,1, the count at which the next call is due to request again.
		assertEquals("1,1", counts.getString("result", null));
		ad.loadRequest("result", 1);
		idle();
		assertEquals(2, results[1]);

		// Interval 0 requests every time.
		ad.loadRequest("always", 0);
		idle();
		ad.loadRequest("always", 0);
		idle();
		assertEquals(4, results[1]);
	}
}
