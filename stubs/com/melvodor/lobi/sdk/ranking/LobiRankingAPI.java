/*
 * Stand-in for the Lobi ranking API (its server can't be had here): keeps each sent score by
 * ranking id and answers with code 0.
 */
package com.melvodor.lobi.sdk.ranking;

import com.melvodor.lobi.sdk.LobiCoreAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class LobiRankingAPI {

    static final Map<String, Long> sScores = new LinkedHashMap<String, Long>();

    public static void sendRanking(String rankingId, long score, LobiCoreAPI.APICallback callback) {
        sScores.put(rankingId, score);
        JSONObject response = new JSONObject();
        try {
            response.put("ranking_id", rankingId).put("score", score);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(0, response);
    }
}
