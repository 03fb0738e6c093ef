/*
 * Keeps selected cookie values as one JSON text under prefKey in the app's default
 * SharedPreferences, and writes them back out as cookies. Subclasses fill settings in initDefaults
 * with each tracked key and a lifetime number. save merges an incoming cookie string into the
 * stored JSON, adding an expiry after a "<,>" separator. sync splits each stored value back into
 * value and expiry for ADGUtils.Cookies.setCookie.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

abstract class ADGBaseStorage {

    /**
     * Maps each tracked cookie key to an Integer lifetime; a lifetime of 0 stores the value
     * without an expiry part.
     */
    Map settings = null;
    protected String prefKey = "";
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private Context context = null;

    public ADGBaseStorage(Context context) {
        settings = new HashMap();
        this.context = context;
        // Runs inside the superclass constructor, so settings must already exist, and a subclass
        // constructor body, such as one setting prefKey, has not run yet.
        this.initDefaults();
    }

    abstract void initDefaults();

    public void save(String cookie) {
        JSONObject in = ADGUtils.Jsons.cookie2json(cookie);
        JSONObject store = ADGUtils.Jsons.str2json(readStored());
        if (store != null) {
            // Only keys that are in settings and in the incoming cookie are written, and a stored
            // value is replaced only when its expiry is judged past; lifetime 30 gives value +
            // "<,>" + formatDate(addDates(30)).
            for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) settings.entrySet()) {
                if (in.has(entry.getKey())) {
                    String current = store.optString(entry.getKey());
                    String out = current;
                    if (ADGUtils.Dates.isPast(extractExpiry(current))) {
                        out = in.optString(entry.getKey()) + (entry.getValue() != 0 ? "<,>" + ADGUtils.Dates.formatDate(ADGUtils.Dates.addDates(entry.getValue())) : "");
                    }
                    ADGUtils.Jsons.put(store, entry.getKey(), out);
                }
            }
        }
        String storeStr = ADGUtils.Jsons.json2cookie(store);

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        editor.putString(prefKey, storeStr);
        editor.commit();
    }

    public void sync(String domain) {
        JSONObject obj = ADGUtils.Jsons.str2json(readStored());
        if (obj != null) {
            for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) settings.entrySet()) {
                if (!obj.isNull(entry.getKey())) {
                    String str = obj.optString(entry.getKey());
                    // "abc<,>X" gives value "abc" and expiry "X"; without the separator, the whole
                    // string is the value and the expiry is empty.
                    String v = (str != null && str.length() > 0 && str.contains("<,>")) ? str.split("<,>", 2)[0] : str;
                    String expires = extractExpiry(str);
                    ADGUtils.Cookies.setCookie(domain, entry.getKey(), v, expires);
                }
            }
        }
    }

    private static String extractExpiry(String entry) {
        String result = "";
        if (entry != null && entry.length() > 0 && entry.contains("<,>")) {
            String[] keyValuePair = entry.split("<,>", 2);
            result = keyValuePair[1];
        }
        return result;
    }

    private String readStored() {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(prefKey, "{}");
    }

    public String read() {
        String val = readStored();
        // readStored falls back to "{}" only when the key is absent, so a stored empty string is
        // mapped here as well.
        if ("".equals(val)) {
            val = "{}";
        }
        return val;
    }
}
