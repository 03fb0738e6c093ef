/*
 * Holds five ranking identifier keys as constants: best kill score, best point score, best
 * distance, total distance and total kill score.
 */
package jp.co.cyvabex.sengokurunners;

public class LobiRankingUtil {

	//項目は5つ
	//最高点数スコア
	//最高到達距離
	//累積到達距離
	//累積殺害スコア
	//最高殺害スコア
	
	public static final String BEST_BEAT     = "sengokurunners_best_kill_score";
	
	
	public static final String BEST_SCORE    = "sengokurunners_best_point_score";
	
	
	public static final String BEST_DISTANCE = "sengokurunners_best_distance";
	
	public static final String TOTAL_DISTANCE = "sengokurunners_total_distance";
	
	public static final String TOTAL_BEAT     = "sengokurunners_total_kill_score";
	
}
