/*
 * Stand-in for the Lobi SDK's server API (the server can't be had here): the user search answers
 * off the UI thread with the known users whose name holds the query. No users are built in.
 */
package com.melvodor.lobi.libnakamap.net;

import android.app.Activity;

import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreAPI {

    private static final List<UserValue> sUsers = new ArrayList<UserValue>();

    public static synchronized void setUsers(List<UserValue> users) {
        sUsers.clear();
        sUsers.addAll(users);
    }

    public static void getUsersSearch(final Map<String, String> params,
            final DefaultAPICallback<APIRes.GetUsersSearch> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String q = params.get("q");
                final List<UserValue> found = new ArrayList<UserValue>();
                synchronized (CoreAPI.class) {
                    for (UserValue user : sUsers) {
                        if (q != null && user.getName().contains(q)) {
                            found.add(user);
                        }
                    }
                }
                callback.onResponse(new APIRes.GetUsersSearch(found));
            }
        }).start();
    }

    public static class DefaultAPICallback<T> {
        protected final Activity mActivity;

        public DefaultAPICallback(Activity activity) {
            mActivity = activity;
        }

        public void onResponse(T t) {
        }
    }
}
