/*
 * Stand-in for the AMoAd offer-wall screen (its server can't be had here): a plain screen
 * started with the "appKey" extra.
 */
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdkWallActivity extends Activity {
}
