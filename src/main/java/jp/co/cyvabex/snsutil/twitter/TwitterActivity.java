package jp.co.cyvabex.snsutil.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts the text given in the "shareMessage" extra by handing it to Twitter's tweet-compose page,
 * then finishes.
 */
public class TwitterActivity extends Activity {

	static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("shareMessage");
		try {
			// The text is form-encoded, so spaces become + and non-ASCII characters become UTF-8
			// percent escapes.
			Uri uri = Uri.parse(TWEET_URL + URLEncoder.encode(message, "UTF-8"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Finishes right after handing off the intent, so this activity never stays on screen.
		finish();
	}
}
