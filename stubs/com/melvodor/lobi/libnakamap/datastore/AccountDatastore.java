/*
 * Stand-in for the Lobi SDK's account store (sign-in can't be had here): no user until one is set.
 */
package com.melvodor.lobi.libnakamap.datastore;

import com.melvodor.lobi.libnakamap.value.UserValue;

public class AccountDatastore {

    private static UserValue sCurrentUser;

    public static UserValue getCurrentUser() {
        return sCurrentUser;
    }

    public static void setCurrentUser(UserValue user) {
        sCurrentUser = user;
    }
}
