/*
 * Full-screen activity that plays the video whose URL arrives in the "movieUrl" extra, which
 * ADGMraid's playVideo command sends. onCreate builds a black vertical layout holding a VideoView
 * with media controls and starts playback at once. onPause finishes the activity, so leaving the
 * player ends it rather than pausing it for later.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class ADGVideoView extends Activity {
	private VideoView videoView;
	
	private String movieUrl;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		movieUrl = intent.getStringExtra("movieUrl");

		FrameLayout wrapper = new FrameLayout(this);
		// requestWindowFeature has to run before setContentView, so it comes before the wrapper is
		// set as content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(wrapper);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setBackgroundColor(Color.BLACK);
		base.setGravity(Gravity.CENTER_HORIZONTAL);

		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 
			// Portrait leaves a 50-pixel gap above the video; the value is raw pixels, not dp.
			params.topMargin = 50;
		}
		
		base.addView(videoView, params);

		videoView.setVideoURI(Uri.parse(movieUrl));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer m) {
				Log.d("debug", "VideoonCompletion");
			}
		});
		// Playback starts before the layout is attached to the wrapper.
		videoView.start();

		wrapper.addView(base);
	}

	@Override
	protected void onPause() {
		// Finishing here means returning to the app does not bring the player back.
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
