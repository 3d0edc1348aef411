/*
 * Bitmap helpers for decoding from files or resources, optionally downsampled toward a target
 * size, wrapping a bitmap as a Drawable, and cropping it to a circle. The sized decoders make two
 * passes: they read only the bounds first, so sampleSize can choose a power-of-two reduction
 * before the real decode.
 */
package com.zensalio.ink.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

//图片解码与显示处理
public class ImageUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    //按目标宽高缩小解码，节省内存
    public static Bitmap decodeFile(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass allocates no pixels; it only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Unlike decodeFile, a file that cannot be decoded raises IOException here instead of
     * returning null.
     */
    public static Drawable loadDrawable(String path, Context context) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null == bitmap) {
            throw new IOException("Cannot decode " + path);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    //头像显示为圆形
    public static Bitmap toDisplayBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        // The shader draws the source from its top-left corner, so a non-square image keeps its
        // top-left square; a new bitmap is returned.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // A zero or negative target turns off downsampling.
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // The sample doubles while the halved size still covers the target in both dimensions.
        // Example: 4000x3000 toward 1000x1000 gives 2, because 4 would make the height 750, so the
        // pixels decode at 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
