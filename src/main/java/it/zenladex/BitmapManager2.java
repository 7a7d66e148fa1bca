/*
 * Loads images from URLs into ImageViews with a soft-reference cache and a pool of five worker
 * threads. loadBitmap records which URL each view last asked for, then either shows a cached
 * bitmap at once or shows the placeholder and queues a PhotosLoader. The loader downloads and
 * caches on a pool thread, then posts the result to a Handler built on the thread that queued it.
 * That handler applies the bitmap only if the view still wants that URL. As an enum with one
 * constant, it keeps one cache and one pool per process.
 */
package it.zenladex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager2 {
    INSTANCE;

    /**
     * Weak keys let a view be collected once nothing else holds it. Each value is the URL most
     * recently requested for that view, so a later request overwrites an earlier one.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Soft values let the VM reclaim bitmaps under memory pressure, so a key can be present while
     * its bitmap is gone. The synchronized wrapper covers puts from the pool threads and reads in
     * the UI thread.
     */
    private final Map<String, SoftReference<Bitmap>> cache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private final ExecutorService pool;
    private Bitmap placeholder;

    /**
     * Five fixed threads mean at most five downloads run at once; extra jobs wait in the pool's
     * queue.
     */
    BitmapManager2() {
        pool = Executors.newFixedThreadPool(5);
    }

    /**
     * Returns null both for an unknown URL and for a key whose soft reference the VM has cleared,
     * and loadBitmap treats both as a miss.
     */
    public Bitmap getBitmapFromCache(String url) {
        if (cache.containsKey(url)) {
            return cache.get(url).get();
        }
        return null;
    }

    public void queueJob(final String url, final ImageView imageView, final int width, final int height, ProgressBar myprgBar, Boolean scaled) {
        /* Create handler in UI thread. */
        pool.submit(new PhotosLoader(url, imageView, width, height, myprgBar, scaled));
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because the queued loader
     * creates its Handler there and a cache hit touches the view directly.
     */
    public void loadBitmap(final String url, final ImageView imageView, final int width, final int height, ProgressBar myprgBar, Boolean scaled) {
        imageViews.put(imageView, url);
        Bitmap bitmap = getBitmapFromCache(url);
        if (bitmap != null) {
            Log.d(null, "Item loaded from cache: " + url);
            if (myprgBar != null) {
                myprgBar.setVisibility(View.INVISIBLE);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView.setImageBitmap(placeholder);
            queueJob(url, imageView, width, height, myprgBar, scaled);
        }
    }

    /**
     * Returns null on a malformed URL or a read error. A null from the decoder is still cached and
     * then reads back as a miss.
     */
    private Bitmap downloadBitmap(String url, int width, final int height, Boolean scaled) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            if(scaled){
                // A sample size above 1 makes the decoder skip pixels, which shrinks each
                // dimension and the memory the bitmap uses.
                o.inSampleSize = 6;
            }
            InputStream in = (InputStream) new URL(url).getContent();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
            in.close();

            cache.put(url, new SoftReference<Bitmap>(bitmap));

            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Downloads the bitmap in the background and displays it in the UI thread
    class PhotosLoader implements Runnable {
        String url;
        ImageView imageView;
        int width, height;
        Boolean scaled;
        ProgressBar progressBar;

        PhotosLoader(String url, ImageView imageView, int width, int height, ProgressBar myprgBar, Boolean scaled) {
            this.url = url;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
            this.scaled = scaled;
            this.progressBar = myprgBar;
        }

        @Override
        public void run() {

            Bitmap bmp = downloadBitmap(url, width, height, scaled);
            final Message message = Message.obtain();
            message.obj = bmp;
            Log.d(null, "Item downloaded: " + url);
            handler.sendMessage(message);
        }

        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                String tag = imageViews.get(imageView);
                // Drops the result when the view has since been given another URL, so a reused
                // view does not show a stale image. A failed download shows the placeholder
                // instead.
                if (tag != null && tag.equals(url)) {
                    if (message.obj != null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        imageView.setImageBitmap((Bitmap) message.obj);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        imageView.setImageBitmap(placeholder);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Log.d(null, "fail " + url);
                    }
                }
            }
        };
    }
}
