/*
 * Turns MRAID commands from an ad's web view into native actions on the ADG host. handleCommand
 * picks a branch by command name and reads its arguments from the map given to setMraidParameters;
 * parseQuery builds that kind of map from a query string. Most branches post their view and
 * JavaScript work to adg.handler. State changes are reported back to the page through
 * mraidview.fireChangeEvent, and every command, known or not, ends with a posted
 * nativeCallComplete. The expanded flag carries an expand that has no URL into processResize, so
 * that resize reports 'expanded' instead of 'resized'.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ADGMraid {

	/***
	 * This class control mraid system.
	 */
	boolean expanded = false;
	/**
	 * Host ad view. It supplies the context, the UI handler, the current web view, the listener
	 * and the rotation controls.
	 */
	ADG adg;
	/**
	 * Arguments of the current command, with values still URL-encoded. Posted runnables read this
	 * field when they run, not when they are posted, so a later setMraidParameters call can change
	 * what an earlier command sees.
	 */
	HashMap parameters;

	public ADGMraid(ADG adg) {
		this.adg = adg;
	}

	/**
	 * Posts the resize to the UI thread and returns true at once. The height and the state event
	 * are applied only when the runnable runs.
	 */
	private Boolean processResize() {
		Log.i("ADGMraid", "Processing Resize Command...");
		adg.handler.post(new Runnable() {
			@Override
			public void run() {
				// Height stays 0 when no "h" key is present, which sets the web view to zero
				// pixels tall.
				float height = 0;
				for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) parameters
						.entrySet()) {
					String key = entry.getKey();
					// Only the "h" entry is used. The width is always MATCH_PARENT.
					if (!"w".equals(key) && "h".equals(key)) {
						String value = (String) parameters.get(key);
						height = Float.valueOf(value);
					}
				}

				Resources resources = adg.context.getResources();
				int widthPx = resources.getDisplayMetrics().widthPixels;
				int heightPx = resources.getDisplayMetrics().heightPixels;
				// Scale is the shorter screen side over a 320 base. On a 1080x1920 screen it is
				// 1080/320 = 3.375, so h=50 becomes (int) 168.75 = 168 px.
				int sizePx = widthPx <= heightPx ? widthPx : heightPx;
				float baseSize = 320F;
				float scale = sizePx / baseSize;

				adg.getCurrentWebView().setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, (int) (scale * height)));
				// An expand without a URL sets expanded before posting, so this run reports
				// 'expanded' and clears the flag; later resizes report 'resized'.
				if (expanded) {
					adg.getCurrentWebView().loadUrl(
							"javascript:mraidview.fireChangeEvent( { state: 'expanded' } )");
					expanded = false;
				} else {

					adg.getCurrentWebView().loadUrl(
							"javascript:mraidview.fireChangeEvent( { state: 'resized' } )");
				}
				// Rotation stays stopped while the ad is resized; the close command restarts it.
				adg.adRotateStop();
			}
		});
		return true;
	}

	/**
	 * Splits on '&' and then on '='. Values are not URL-decoded here; callers decode the ones they
	 * use. A later duplicate key overwrites an earlier one, a key without '=' maps to "", and for
	 * "a=1=2" only "1" is kept. Example: "url=x&h=50" gives {url=x, h=50}.
	 */
	protected static HashMap parseQuery(String query) {
		HashMap map = new HashMap();
		String[] queryArray = query.split("&");
		for (int i = 0; i < queryArray.length; i++) {
			String[] keyValue = queryArray[i].split("=");
			String key = keyValue[0];
			String value = keyValue.length > 1 ? keyValue[1] : "";
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG in the external storage root, then registers it in
	 * MediaStore's external images table. Any exception, including one from a null bitmap, is
	 * logged and makes the method return false.
	 */
	private boolean saveBitmap(Bitmap bmp) {

		boolean result = true;

		try {
			File dir = android.os.Environment.getExternalStorageDirectory();

			Date now = new Date();
			// Names follow yyyyMMdd_HHmmss, so two saves within the same second share a name and
			// the second overwrites the first.
			String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN)
					.format(now);

			File file = new File(dir, timestamp + ".jpg");

			FileOutputStream fos = new FileOutputStream(file);
			// The stream is closed even when compress throws.
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}

			ContentResolver resolver = adg.context.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// DATA points the MediaStore row at the file just written. TITLE and DISPLAY_NAME
			// reuse its file name.
			contentValues.put(MediaStore.MediaColumns.DATA,
					file.getAbsolutePath());

			contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
			contentValues
					.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);

		} catch (Exception e) {
			Log.e("Error", "saveBitmap:" + e.toString());
			result = false;
		}
		return result;

	}

	/**
	 * Decodes the URL, fetches it and decodes the body as a bitmap. Returns null after any
	 * IOException (a malformed URL or an unsupported encoding included) or when the body is not a
	 * decodable image. Any opened connection is disconnected in finally.
	 */
	private static Bitmap downloadBitmap(String encodedUrl) {
		Bitmap bmp = null;
		HttpURLConnection connection = null;
		try {
			String decodedUrl = URLDecoder.decode(encodedUrl,"UTF-8");
			URL url = new URL(decodedUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bmp;
	}

	/**
	 * Starts ADGVideoView with the decoded "url" argument as the "movieUrl" extra, telling the
	 * listener first. Runs on the calling thread and returns true even when a failure was only
	 * logged.
	 */
	private Boolean processPlayVideo() {
		Log.i("ADGMraid", "Processing PlayVideo Command...");
		try {
			String encodedUrl = (String) parameters.get("url");
			String decodedUrl = URLDecoder.decode(encodedUrl,"UTF-8");
			Intent intent = new Intent(adg.context,
					ADGVideoView.class);
			intent.putExtra("movieUrl", decodedUrl);

			if (adg.adListener != null) {
				adg.adListener.onVideoPlayerStart();
			}

			adg.context.startActivity(intent);
		} catch (Exception e) {
			Log.e("Error", "processPlayVideoCommand:" + e.toString());
		}
		return true;
	}

	/**
	 * Runs an MRAID command sent by the ad's web view and then tells the
	 * web view that the native call is complete.
	 */
	protected final Boolean handleCommand(String command,
			final WebView webView) {
		// Stays false only for command names that no branch recognises.
		Boolean ret = false;

		if (command.equals("mraidenabled")) {
			Log.i("ADGMraid", "Processing enable Command...");
			ret = true;
		} else if (command.equals("ready")) {
			Log.i("ADGMraid", "Processing mraidready Command...");
			adg.handler.post(new Runnable() {
				@Override
				public void run() {
					adg.getCurrentWebView().loadUrl(
							"javascript:mraidview.fireReadyEvent()");
				}
			});
			ret = true;
		} else if (command.equals("service")) {
			Log.i("ADGMraid", "Processing Service Command...");
			ret = true;
		} else if (command.equals("show")) {
			Log.i("ADGMraid", "Processing Show Command...");
			// Show fires 'default', makes the ad view visible and starts it; hide below undoes
			// each of these steps.
			adg.handler.post(new Runnable() {
				@Override
				public void run() {
					adg.getCurrentWebView().loadUrl(
							"javascript:mraidview.fireChangeEvent( { state: 'default' } )");
					adg.adgViewVisible();
					adg.start();
				}
			});
			
			ret = true;
		} else if (command.equals("hide")) {
			Log.i("ADGMraid", "Processing Hide Command...");
			adg.handler.post(new Runnable() {
				@Override
				public void run() {
					adg.getCurrentWebView().loadUrl("javascript:mraidview.fireChangeEvent( { state: 'hidden' } )");
					adg.adgViewGone();
					adg.stop();
				}
			});
			ret = true;
		} else if (command.equals("close")) {
			Log.i("ADGMraid", "Processing Close Command...");
			adg.handler.post(new Runnable() {
				@Override
				public void run() {

					// Restores the frame size. The width comes from adg.dpToPx, and the height
					// uses the same shorter-side/320 factor as processResize. Rotation is then
					// restarted.
					Resources resources = adg.context.getResources();
					int widthPx = resources.getDisplayMetrics().widthPixels;
					int heightPx = resources.getDisplayMetrics().heightPixels;
					int sizePx = widthPx <= heightPx ? widthPx : heightPx;
					float baseSize = 320F;
					float scale = sizePx / baseSize;
					adg.getCurrentWebView().setLayoutParams(new FrameLayout.LayoutParams(
							adg.dpToPx(adg.frameSize.getWidth()),
							(int) (scale * adg.frameSize.getHeight())));
					adg.getCurrentWebView().loadUrl(
							"javascript:mraidview.fireChangeEvent( { state: 'default' } )");
					adg.restartRotation();
				}
			});
			ret = true;
		} else if (command.equals("expand")) {
			// With a URL, expand opens the in-app browser activity; without one it becomes a
			// resize that reports 'expanded'.
			if (parameters.containsKey("url")) {
				adg.handler.post(new Runnable() {
					@Override
					public void run() {
						Log.i("ADGMraid", "Processing Expand Command...");
						try {
							String encodedUrl = (String) parameters.get("url");
							String url = URLDecoder.decode(encodedUrl,"UTF-8");
							Intent intent = new Intent(adg.context,
									ADGClickWebView.class);
							intent.putExtra("url", url);
							// Starting an activity from a non-Activity context needs
							// FLAG_ACTIVITY_NEW_TASK.
							if (!(adg.context instanceof Activity)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							if (adg.adListener != null) {
								adg.adListener.onInternalBrowserOpen();
							}
							// The page gets 'expanded' before the browser activity starts.
							adg.getCurrentWebView().loadUrl("javascript:mraidview.fireChangeEvent( { state: 'expanded' } )");
							adg.context.startActivity(intent);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
				ret = true;
			} else {
				expanded = true;
				ret = processResize();
			}
		} else if (command.equals("resize")) {
			ret = processResize();
		} else if (command.equals("calendar")) {
			Log.i("ADGMraid", "Processing Calendar Command...");
			// Calendar is acknowledged but does nothing except log.
			Log.i("ADGMraid", "Example Android SDK not support saveEvent...");
			ret = true;
		} else if (command.equals("open")) {
			Log.i("ADGMraid", "Processing Open Command...");
			adg.handler.post(new Runnable() {
				@Override
				public void run() {
					String encodedUrl = (String) parameters.get("url");
					Uri uri;
					try {
						uri = Uri.parse(URLDecoder.decode(encodedUrl, "UTF-8"));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						adg.context.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						Log.i("ADGMraid","UnsupportedEncodingException:processMadOpenCommand");
					} catch (Exception e) {
						// Any other failure, such as no activity handling the URI, is only logged.
						Log.i("ADGMraid","UnExpectedException:processMadOpenCommand");
					}

				}
			});
			ret = true;
		} else if (command.equals("playVideo")) {
			ret = processPlayVideo();
		} else if (command.equals("request")) {
			Log.i("ADGMraid", "Processing Request Command...");
			ret = true;
		} else if (command.equals("storePicture")) {
			Log.i("ADGMraid", "Processing Picture Command...");
			
			// Download and save run on the calling thread before anything is posted. A failed
			// download gives a null bitmap, saveBitmap then returns false, and the failure message
			// is shown.
			String encodedUrl = (String) parameters.get("url");
			Bitmap bm = downloadBitmap(encodedUrl);

			boolean result =  saveBitmap(bm);
			
			String message = "画像を保存しました";
			// The success text is replaced by the failure text when saving returns false.
			if( !result ) message = "画像の保存に失敗しました";

			// Commands come on the bridge thread; the dialog and the WebView are used on the UI thread.
			final String shown = message;
			adg.handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(adg.context);
					dialog.setTitle("");
					dialog.setMessage(shown);
					dialog.setCancelable(false);
					dialog.setPositiveButton("OK", null);
					dialog.create();
					dialog.show();
				}
			});
			ret = true;
		}
		// Posted for every command so the page learns the call has finished. It targets the web
		// view that sent the command, which may differ from adg.getCurrentWebView().
		adg.handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:mraidview.nativeCallComplete();");
			}
		});
		return ret;
	}

	/**
	 * Must be called before handleCommand for commands that read arguments (resize, expand, open,
	 * playVideo, storePicture). The map is kept by reference.
	 */
	public void setMraidParameters(HashMap parameters) {
		this.parameters = parameters;
	}
}
