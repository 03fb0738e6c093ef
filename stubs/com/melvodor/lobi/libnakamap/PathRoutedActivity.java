/*
 * Stand-in for the Lobi SDK's routed activity base (its path router is not in this project).
 */
package com.melvodor.lobi.libnakamap;

import android.app.Activity;

public class PathRoutedActivity extends Activity {
}
