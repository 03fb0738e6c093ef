/*
 * Stand-in for the Lobi community SDK's API callback type.
 */
package com.melvodor.lobi.sdk;

import org.json.JSONObject;

public class LobiCoreAPI {

    public interface APICallback {
        /** code 0 is success. */
        void onResult(int code, JSONObject response);
    }
}
