/*
 * Stand-in for the adcrops offer list screen (its server can't be had here): a plain screen.
 */
package net.adcrops.sdk.activity;

import android.app.Activity;

public class AdcViewListActivity extends Activity {
}
