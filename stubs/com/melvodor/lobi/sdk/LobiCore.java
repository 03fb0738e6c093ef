/*
 * Stand-in for the Lobi community SDK's core (its server and sign-in can't be had here): keeps
 * the app context; signed in only once a current user is set.
 */
package com.melvodor.lobi.sdk;

import android.content.Context;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;

public class LobiCore {

    private static Context sContext;

    public static void setup(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isSignedIn() {
        return AccountDatastore.getCurrentUser() != null;
    }
}
