/*
 * Each call to execute starts its own thread, so several loads can run at once and none can be
 * cancelled. The thread opens the URL, decodes the stream and posts exactly one result back
 * through a main-looper Handler. Subclasses only supply onRecived and must accept a null Drawable
 * there.
 */
package org.cocos2dx.lua;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image from a URL off the UI thread and hands the Drawable, or null when the read
 * fails, to onRecived on the UI thread.
 */
public abstract class ImageLoadTask {
    private final String url;

    public ImageLoadTask(String url) {
        this.url = url;
    }

    public abstract void onRecived(Drawable result);

    public void execute() {
        // The Handler is bound to the main looper, not to the caller's looper, so execute can be
        // called from any thread and the callback still lands on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                Drawable drawable = null;
                try {
                    InputStream in = new URL(url).openStream();
                    // createFromStream returns null when the bytes do not decode as an image, so
                    // onRecived sees the same null for bad data as for a failed read.
                    drawable = Drawable.createFromStream(in, url);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is copied into a final local so that the anonymous Runnable can capture it.
                final Drawable result = drawable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecived(result);
                    }
                });
            }
        }.start();
    }
}
