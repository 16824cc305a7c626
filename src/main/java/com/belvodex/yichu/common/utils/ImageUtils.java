/*
 * Loads images through Glide, cropped to a circle with an optional white ring. Both public loaders
 * pass a CircleTransform, which takes a border in dp and converts it to pixels once. Glide calls
 * transform on each decoded bitmap and uses getId to tell the variants apart in its cache.
 */
package com.belvodex.yichu.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载（圆形头像）
 */
public class ImageUtils {

    //圆形图片
    public static void loadCirclePic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context, 0)).into(imageView);
    }

    //带白色边框的圆形图片
    public static void loadWhiteCirclePic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context, 4)).into(imageView);
    }

    /**
     * 裁成圆形，borderDp大于0时外圈画白色边框
     */
    private static class CircleTransform extends BitmapTransformation {
        private float border;

        CircleTransform(Context context, int borderDp) {
            super(context);
            // Converts dp to pixels: 4 dp on a screen with density 2 gives an 8 px border.
            border = borderDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Center-crops to a square of the shorter side: a 300x200 bitmap gives size 200, x 50
            // and y 0. outWidth and outHeight are not used, so the output is always size by size.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader paints the square bitmap, so drawing a circle with it leaves the corners
            // of the ARGB_8888 result transparent.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (border > 0) {
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(border);
                // A stroke is centered on its path, so the radius drops by half the width to keep
                // the ring inside. With r 100 and border 8, the ring is drawn at 96 and covers 92
                // to 100.
                canvas.drawCircle(r, r, r - border / 2, borderPaint);
            }
            return result;
        }

        @Override
        public String getId() {
            // The border is part of the id, so plain and bordered versions get separate cache
            // keys.
            return "CircleTransform" + border;
        }
    }
}
