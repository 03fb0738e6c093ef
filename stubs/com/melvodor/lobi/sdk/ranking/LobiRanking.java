/*
 * Stand-in for the Lobi ranking screen (its server can't be had here): lists the scores kept by
 * LobiRankingAPI.
 */
package com.melvodor.lobi.sdk.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvodor.lobi.sdk.LobiCore;

import java.util.Map;

public class LobiRanking {

    public static void presentRanking() {
        Context context = LobiCore.getContext();
        context.startActivity(new Intent(context, RankingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class RankingActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Long> entry : LobiRankingAPI.sScores.entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
            TextView view = new TextView(this);
            view.setText(text);
            setContentView(view);
        }
    }
}
