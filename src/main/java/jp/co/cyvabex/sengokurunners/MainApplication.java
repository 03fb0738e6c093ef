/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package jp.co.cyvabex.sengokurunners;

import android.app.Application;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
