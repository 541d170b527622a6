/*
 * Shrinks an image file into a JPEG in the app cache, off the main thread. Callers chain with,
 * load, an optional setCompressLevel and setListener, then launch. The listener hears onStart on
 * the calling thread, then onSuccess or onFailure on the main thread.
 */
package com.norvivel.lingyi.tools.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩:长边缩到1280以内,按压缩等级降低JPEG质量(等级越高质量越低),
 * 在后台线程压缩,回调在主线程
 */
public class Compressor {
    private static final int MAX_SIDE = 1280;

    private Context context;
    private File file;
    private int compressLevel = 1;
    private DownloadListener2 listener;
    /**
     * Bound to the main looper so results reach the listener on the UI thread, whatever thread
     * launch ran on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Compressor(Context context) {
        this.context = context;
    }

    public static Compressor with(Context context) {
        return new Compressor(Preconditions.requireNonNull(context, "context == null"));
    }

    public Compressor load(File file) {
        this.file = file;
        return this;
    }

    public Compressor setCompressLevel(int compressLevel) {
        this.compressLevel = compressLevel;
        return this;
    }

    public Compressor setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both file and listener must be set before this call; onStart runs synchronously before the
     * worker thread starts.
     */
    public void launch() {
        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, without allocating pixels, to choose the
        // sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles because the decoder rounds inSampleSize down to a power of two; e.g. for
        // 4000x3000, 4000/1 and 4000/2 are still above 1280, so it stops at 4 with 1000.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("无法解码图片" + file);
        }
        // The timestamp name keeps outputs made in different milliseconds apart.
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // Quality falls by 10 per level: level 1 gives 90, level 3 gives 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - compressLevel * 10, fos);
        } finally {
            // Runs even if compress throws, so the stream is closed and the bitmap memory freed
            // either way.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
