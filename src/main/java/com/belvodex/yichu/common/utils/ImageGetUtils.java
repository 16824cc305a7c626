/*
 * Launches the camera or the gallery from the given Activity and turns the returned image into a
 * JPEG file in that Activity's cache directory. Each launcher tags its request with its own code.
 * The Activity must forward its onActivityResult arguments to ProcessResults, which uses the code
 * to choose how to write the file and returns the path.
 */
package com.belvodex.yichu.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选取图片，结果保存到缓存目录的文件中
 */
public class ImageGetUtils {
    /**
     * Private request codes; ProcessResults ignores results that carry any other code.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;
    private Activity activity;

    public ImageGetUtils(Activity activity) {
        this.activity = activity;
    }

    //拍照（相机返回缩略图）
    public void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    //相册
    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 在onActivityResult中调用，返回图片文件的路径；不是这里发起的请求或已取消时返回null
     */
    public String ProcessResults(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null
                || requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return null;
        }
        // The millisecond timestamp puts each result in a new file instead of overwriting the last
        // one.
        File file = new File(activity.getCacheDir(), "image_get_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_CAMERA) {
                // Without an output URI, the camera returns only a small bitmap in the "data"
                // extra, which is saved here at quality 100.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                // Gallery results are content URIs, so their bytes are copied unchanged in 8 KB
                // chunks.
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
