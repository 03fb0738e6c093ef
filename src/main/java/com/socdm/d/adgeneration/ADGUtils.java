/*
 * Static helpers for advertising-ID lookup, JSON conversion, cookie date handling and WebView
 * cookie access. AdID runs one background lookup through Google Play services and publishes the
 * ID, the opt-out flag and a volatile finished flag; checkProcess polls that flag briefly before
 * calling its listener. Jsons and Cookies together turn a URL's WebView cookies into a JSONObject,
 * and setCookie writes one name=value pair with domain, path and an optional expiry. Dates formats
 * and parses the GMT expiry pattern, so text from formatDate can be read back by parseDate.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ADGUtils {
    static class AdID {
        /**
         * Empty until a lookup returns a non-empty ID.
         */
        static String adId = "";
        /**
         * Reads as opted out until a lookup reports otherwise, so a skipped or failed lookup
         * leaves it true.
         */
        static boolean adOptOut = true;
        /**
         * Set once the lookup ends or is skipped, whether it succeeded or failed. It is volatile
         * because checkProcess reads it from another thread.
         */
        static volatile boolean finished = false;

        /**
         * Waits on a new thread, polling every 10 ms up to 10 times (about 100 ms). finishProcess
         * is called exactly once, when finished turns true, when the thread is interrupted, or
         * when the polls run out. A null listener returns without starting a thread.
         */
        public static void checkProcess(final ProcessListener ev){
            if(ev == null)return;
            new Thread(new Runnable(){
                public final void run(){
                    for(int i = 0; i < 10; i++){
                        try{
                            if(finished){
                                ev.finishProcess();
                                return;
                            }
                            Thread.sleep(10);
                        }catch(InterruptedException e){
                            ev.finishProcess();
                            traceFromException(e);
                            return;
                        }
                    }
                    // The lookup is still running: go on without it.
                    ev.finishProcess();
                }
            }).start();
        }

        public static String getAdID(){
            return adId;
        }

        public static boolean getAdOptOut(){
            return adOptOut;
        }

        /**
         * Marks finished at once, keeping the defaults, when the advertising-ID client class is
         * absent or Play services does not report SUCCESS. Otherwise the lookup runs on its own
         * thread, because getAdvertisingIdInfo blocks.
         */
        public static void initAdIdThread(final Context a_con){
            try{
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            }catch (ClassNotFoundException e){
                finished = true;
                return;
            }
            if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(a_con) != ConnectionResult.SUCCESS){
                finished = true;
            }else{
                new Thread(new Runnable(){
                    public final void run(){
                            try{
                                AdvertisingIdClient.Info lAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(a_con);
                                // An empty ID keeps the earlier adId, but the opt-out flag is
                                // still taken from the result.
                                if(lAdInfo.getId().length() > 0){
                                    adId = lAdInfo.getId();
                                }
                                adOptOut = lAdInfo.isLimitAdTrackingEnabled();
                            }catch(NoClassDefFoundError e){
                                traceFromException(e);
                                return;
                            }catch(IOException e){
                                traceFromException(e);
                                return;
                            }catch(GooglePlayServicesRepairableException e){
                                traceFromException(e);
                                return;
                            }catch(GooglePlayServicesNotAvailableException e){
                                traceFromException(e);
                                return;
                            }finally{
                                // Runs after every outcome, including the early returns in the
                                // catch blocks, so checkProcess sees the lookup end.
                                finished = true;
                            }
                    }
                }).start();
            }
        }

        public static boolean isFinished(){
            return finished;
        }

        public static void traceFromException(Throwable a_ex){
            Log.d("ADGAdIDUtils", Log.getStackTraceString(a_ex));
        }

        /**
         * Callback for checkProcess; finishProcess runs on the polling thread, not on the caller's
         * thread.
         */
        public static abstract interface ProcessListener extends EventListener{
            public abstract void finishProcess();
        }

    }

    static class Jsons
    {
        /**
         * Turns each name=value cookie of the URL into a string field, so a URL without cookies
         * gives an empty object. Returns null only when the JSONObject constructor throws a
         * NullPointerException.
         */
        public static JSONObject cookie2json(String a_cookieStr){
            Map mapChunk = Cookies.cookieToMap(Cookies.getCookie(a_cookieStr));
            JSONObject jsonChunk = null;

            try{
                jsonChunk = new JSONObject(mapChunk);
            }catch (NullPointerException e){
                ADGLogger.i("ADGJsonUtils", "cookie2Json:JsonParseError");
            }
            return jsonChunk;
        }

        /**
         * The cookie form is the plain JSON text, so a null object becomes "{}".
         */
        public static String json2cookie(JSONObject a_json){
            return json2str(a_json);
        }

        public static String json2str(JSONObject a_json){
            String strChunk = "{}";
            if(a_json != null) strChunk = a_json.toString();
            return strChunk;
        }

        /**
         * Skips null or empty keys, and putOpt also skips a null value. Returns the same object so
         * calls can be chained. A null a_json with a valid key throws a NullPointerException,
         * which is not caught.
         */
        public static JSONObject put(JSONObject a_json, String a_key, String a_value){
            try{
                if((a_key != null) && (a_key.length() > 0))
                {
                    a_json.putOpt(a_key, a_value);
                }
            }catch(JSONException e){
                ADGLogger.i("ADGJsonUtils", "put:JsonPutError");
            }
            return a_json;
        }

        /**
         * Returns null, after logging, for null or unparsable text instead of throwing.
         */
        public static JSONObject str2json(String a_jsonStr){
            JSONObject jsonChunk = null;
            try{
                if(null == a_jsonStr) throw new JSONException("String is null");
                jsonChunk = new JSONObject(a_jsonStr);
            }catch(JSONException e){
                ADGLogger.i("ADGJsonUtils", "str2Json:JsonParseError");
            }
            return jsonChunk;
        }
    }

    static class Dates
    {
        /**
         * Returns now plus a_day days, with negative values going back. Zero returns null rather
         * than the current time, and a null a_day throws on unboxing.
         */
        public static Date addDates(Integer a_day) {
            Date ret = null;
            if (a_day != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, a_day.intValue());
                ret = calendar.getTime();
            }

            return ret;
        }

        /**
         * Formats in the cookie expires pattern in GMT with US day and month names; null gives an
         * empty string.
         */
        public static String formatDate(Date a_date){
            String ret = "";
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            if(a_date != null){
                ret = sdf.format(a_date);
            }
            return ret;
        }

        /**
         * A null, empty or unparsable string counts as past, because parseDate returns null for
         * it.
         */
        public static boolean isPast(String a_date){
            return isPast(parseDate(a_date));
        }

        /**
         * Compares epoch milliseconds with the current time, so a date equal to now is not past.
         */
        public static boolean isPast(Date a_date){
            return (a_date == null) || (a_date.getTime() < new Date().getTime());
        }

        /**
         * Uses the same pattern and time zone as formatDate; null, empty or unparsable input
         * returns null.
         */
        public static Date parseDate(String a_date){
            Date ret = null;
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try{
                if((a_date != null) && (a_date.length() > 0)){
                    ret = sdf.parse(a_date);
                }
            }catch(ParseException e){
                ADGLogger.i("ADGDateUtils", "parseDate:ParseException");
            }
            return ret;
        }
    }

    static class Cookies
    {
        /**
         * Splits a Cookie header on ';', trims each part and splits it on the first '=' only, so
         * values may contain '='. Parts with an empty name are dropped, a bare name maps to "",
         * and a duplicate name keeps its last value. Example: "a=1; b=x=y; c" gives {a=1, b=x=y,
         * c=}.
         */
        public static Map cookieToMap(String a_cookie){
            Map<String, String> mapChunk = new HashMap<String, String>();
            if((a_cookie != null) && (a_cookie.length() > 0)){
                // The -1 limit keeps trailing empty parts, which the empty-name check then drops.
                String[] cookieChunk = a_cookie.split(";", -1);
                for(String cookieStr : cookieChunk){
                    String[] keyPair = cookieStr.trim().split("=", 2);
                    if(keyPair[0].length() > 0){
                        mapChunk.put(keyPair[0], keyPair.length > 1 ? keyPair[1] : "");
                    }
                }
            }
            return mapChunk;
        }

        public static String getCookie(String a_url)
        {
            return CookieManager.getInstance().getCookie(a_url);
        }

        /**
         * Must run before setCookie or stopSync, which use the CookieSyncManager instance created
         * here. It also turns cookie acceptance on and removes expired cookies.
         */
        public static void init(Context a_con){
            CookieSyncManager.createInstance(a_con);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().removeExpiredCookie();
        }

        /**
         * Does nothing for a null or empty key. The domain attribute is chosen by matching host
         * text in a_url, with a fixed default when neither known host matches. No encoding is
         * applied to the value. An expires attribute is added only for a non-empty a_expire, such
         * as text from Dates.formatDate.
         */
        public static void setCookie(String a_url, String a_key, String a_value, String a_expire)
        {
            if((a_key != null) && (a_key.length() > 0)){
                String cookieStr = "";
                String dom = "api-test.adplatform.example";

                if(a_url.contains("d.adserver.example")){
                    dom = "d.adserver.example";
                }else if(a_url.contains(".adnetwork.example")){
                    dom = ".adnetwork.example";
                }

                cookieStr += a_key + "=" + a_value;
                cookieStr += "; domain=" + dom + "; path=/;";
                if((a_expire != null) && (a_expire.length() > 0)){
                    cookieStr += "expires=" + a_expire + ";";
                }

                CookieManager.getInstance().setCookie(a_url, cookieStr);
                // Pushes the new cookie to storage right away instead of waiting for the next
                // periodic sync.
                CookieSyncManager.getInstance().sync();
            }
        }

        /**
         * Pairs with the startSync call in init.
         */
        public static void stopSync(){
            CookieSyncManager.getInstance().stopSync();
        }
    }
}
