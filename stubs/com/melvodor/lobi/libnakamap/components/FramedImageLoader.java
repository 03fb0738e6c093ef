/*
 * Stand-in for the Lobi SDK's image view: loads the image at a URL off the UI thread and shows it
 * unless another URL was asked for meanwhile.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FramedImageLoader extends ImageView {

    private volatile String mUrl;

    public FramedImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(final String url) {
        mUrl = url;
        setImageDrawable(null);
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(mUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w("FramedImageLoader", "loadImage failed: " + url, e);
                }
            }
        }).start();
    }
}
