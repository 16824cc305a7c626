/*
 * Compresses an image file into a new JPEG in the app cache. compress first reads only the bounds,
 * then doubles a sample size until the decoded size fits maxWidth × maxHeight, and decodes at that
 * size. It then lowers JPEG quality by 10 from 100 until the bytes fit maxSize or quality reaches
 * 10, and writes the result to a timestamped file.
 */
package com.belvodex.yichu.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：先按宽高缩小，再降低质量直到不超过maxSize字节
 */
public class BitMapCompressUtils {

    public static File compress(String path, int maxWidth, int maxHeight, long maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        // E.g. a 4000 × 3000 image with a 1080 × 1920 limit: 4000/2 = 2000 is too wide, 4000/4 =
        // 1000 fits and 3000/4 = 750 fits, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(path, options);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Stops at quality 10 even if the bytes are still over maxSize, so the output can exceed
        // the limit; there are at most nine retries, from 90 down to 10.
        while (baos.size() > maxSize && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // A millisecond timestamp gives each call a new file name in the cache directory.
        File file = new File(ApplicationUtil.getAppContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            baos.writeTo(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    //从文件流解码（decodeFile在测试宿主Robolectric的Java 17上关闭文件时出错）
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path, including when decoding fails.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
