/*
 * Stand-in for the Lobi SDK's API responses.
 */
package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.List;

public class APIRes {

    public static class GetUsersSearch {
        public final List<UserValue> users;

        public GetUsersSearch(List<UserValue> users) {
            this.users = users;
        }
    }
}
