/*
 * Holds three independent image helpers. createCircleImage draws the centred square of a bitmap
 * into a new circular ARGB bitmap. showImage downloads and decodes a picture on a new thread and
 * hands it to a callback on the main thread. compressImage shrinks a picture file by a
 * power-of-two sample and writes it as JPEG into the upload folder.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import com.tech.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具: round avatar bitmap, picture compression before upload, and loading a picture from a URL
 * with the result handed back on the main thread.
 */
public class BitmapUtil {
    /** 压缩后最长边 */
    private static final int MAX_SIDE = 1280;
    /** 压缩质量 */
    private static final int JPEG_QUALITY = 80;

    /** 图片加载回调 (主线程, 失败时为null) */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** 取中间正方形并裁成圆形 */
    public static Bitmap createCircleImage(Bitmap bitmapSrc) {
        int s32Size = Math.min(bitmapSrc.getWidth(), bitmapSrc.getHeight());
        Bitmap bitmapResult = Bitmap.createBitmap(s32Size, s32Size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmapSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the canvas by half the surplus maps the centred square onto the output.
        // Example: a 400x300 source has size 300 and shifts by (-50, 0). The circle drawn at the
        // source centre (200, 150) with radius 150 then lands at (150, 150) of the 300x300 result.
        canvas.translate(-(bitmapSrc.getWidth() - s32Size) / 2f, -(bitmapSrc.getHeight() - s32Size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmapSrc.getWidth() / 2f, bitmapSrc.getHeight() / 2f, s32Size / 2f, paint);
        return bitmapResult;
    }

    /** 后台下载图片, 主线程回调 */
    public static void showImage(final String strUrl, final BitmapCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    LogUtil.e("showImage " + e.getMessage());
                }
                final Bitmap bitmapResult = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(bitmapResult);
                    }
                });
            }
        }).start();
    }

    /** 缩小并压缩为JPEG, 返回新文件路径; 失败时返回原路径 */
    public static String compressImage(String strPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size. If the file cannot be decoded, the sizes stay negative,
        // the sample stays 1, and the null bitmap below returns the original path.
        BitmapFactory.decodeFile(strPath, options);
        int s32Sample = 1;
        // Doubles the sample until the longest side fits MAX_SIDE. Example: for 4000 px, 4000 and
        // 2000 are too large and 4000 / 4 = 1000 fits, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / s32Sample > MAX_SIDE) {
            s32Sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = s32Sample;
        Bitmap bitmap = BitmapFactory.decodeFile(strPath, options);
        if (bitmap == null) {
            return strPath;
        }
        // The output name is the source name with "compress_" in front, so compressing a file of
        // the same name again overwrites the earlier result.
        File fileOut = new File(FileUtil.getUpLoadPath(), "compress_" + new File(strPath).getName());
        try (OutputStream out = new FileOutputStream(fileOut)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtil.e("compressImage " + e.getMessage());
            return strPath;
        }
        return fileOut.getAbsolutePath();
    }
}
