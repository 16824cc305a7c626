/*
 * Ties the camera's lifetime to onResume and onPause, while the SurfaceHolder callbacks report
 * when the preview surface exists. Preview starts from whichever of onResume or surfaceCreated
 * comes second, using hasSurface to know. Every preview frame reaches onPreviewFrame, which tries
 * a QR decode and stops the page on the first success.
 */
package com.belvodex.yichu.main.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.webview.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧（NV21）交给 ZXing 识别二维码，识别出的链接用 WebViewActivity 打开，
 * 然后关闭本页。相机和存储权限由首页在打开前申请。
 */
public class ZxingActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private TextView tv_title;
    private SurfaceView sv_zxing;
    private Camera camera;
    /**
     * Read once per onResume; every frame is decoded with these dimensions.
     */
    private Camera.Size previewSize;
    /**
     * Tracks whether the surface exists, since it may be created before or after onResume opens
     * the camera.
     */
    private boolean hasSurface = false;

    //入口
    public static void start(Context context) {
        Intent it = new Intent(context, ZxingActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_zxing;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("扫一扫");
        sv_zxing = findViewById(R.id.sv_zxing);
        sv_zxing.getHolder().addCallback(this);
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new camera is opened each time the page resumes, because onPause releases it.
        camera = Camera.open();
        // Rotation affects only the on-screen preview. Frames still arrive in the sensor's
        // landscape layout, which is why decoding uses the preview size unrotated.
        camera.setDisplayOrientation(90);
        //帧的宽高就是相机参数里的预览尺寸
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // If the surface survived a pause, surfaceCreated won't fire again, so preview restarts
        // here.
        if (hasSurface) {
            startPreview(sv_zxing.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so that no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // If attaching the surface fails, the error is only printed and preview starts anyway.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On first launch the surface usually appears after onResume, so this path starts the
        // preview.
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is stopped in onPause.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 已识别成功、正在关闭时，后面排队的帧不再处理
        if (isFinishing()) {
            return;
        }
        // The luminance source reads just the first width×height bytes, which are the Y plane of
        // NV21. It covers the full frame with no crop and no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The decoded text is passed unchanged as the page to open.
            WebViewActivity.start(this, result.getText());
            finish();
        } catch (ReaderException e) {
            //这一帧没有二维码，等下一帧
        }
    }
}
