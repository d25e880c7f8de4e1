/*
 * Shows a full-screen camera preview and decodes each preview frame with zxing's QRCodeReader. On
 * the first successful decode it either returns the text to the caller or hands the result to
 * Decoder. onResume opens the camera and attaches it at once if the surface already exists;
 * otherwise surfaceCreated attaches it when the surface appears. onPause clears the frame callback
 * and releases the camera. The forResult extra chooses the return path, the name extra sets the
 * title, and the decoded flag ignores every frame after the first success.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltevo.android.base.BaseFragmentActivity;

import java.io.IOException;

/**
 * 扫描二维码：相机预览逐帧解码。需要结果的调用方拿到 key_result_qr_scan / key_result_qr_data，
 * 否则交给 Decoder 处理（本应用二维码走 QRCodeService，其他内容弹框询问是否打开）。
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String KEY_NAME = "key_name";
    private static final String KEY_FOR_RESULT = "key_for_result";
    public static final String KEY_RESULT_QR_SCAN = "key_result_qr_scan";
    public static final String KEY_RESULT_QR_DATA = "key_result_qr_data";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean forResult;
    private boolean decoded;
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * Carries only the result flag, so a screen started this way keeps its default title.
     */
    public static Intent buildIntent(Activity activity, boolean forResult) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(KEY_FOR_RESULT, forResult);
        return intent;
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    public static void actionActivity(Context context, String name) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    public static void actionActivity(Activity activity, boolean forResult, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, forResult), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The actionActivity overloads that take a Context never set this extra, so they always
        // take the Decoder path.
        forResult = getIntent().getBooleanExtra(KEY_FOR_RESULT, false);
        String name = getIntent().getStringExtra(KEY_NAME);
        if (name != null) {
            setTitle(name);
        }
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is in use or unavailable, and returns null when
            // there is no back camera. In both cases camera is null and the preview stays blank.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null) {
            // After a pause the surface can still be valid, and then surfaceCreated will not fire
            // again, so the camera is attached here. On the first start the surface is not ready
            // yet, and the callback attaches it later.
            if (surfaceHolder.getSurface().isValid()) {
                surfaceCreated(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Clearing the callback before release stops onPreviewFrame from calling getParameters
            // on a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface callback can arrive while the camera failed to open or after onPause
        // released it.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // decoded is never reset, so once a code has been read, this instance ignores later
        // frames, including while Decoder's dialog is shown.
        if (decoded || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame. In Android's default NV21 preview format, the first width*height
        // bytes are the luminance plane that this source reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // The reader throws when a frame holds no readable code. The catch drops that frame,
            // and scanning continues with the next one.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            handleDecode(result);
        } catch (Exception e) {
            // no code in this frame yet
        }
    }

    private void handleDecode(Result result) {
        if (forResult) {
            Intent data = new Intent();
            data.putExtra(KEY_RESULT_QR_SCAN, true);
            data.putExtra(KEY_RESULT_QR_DATA, result.getText());
            setResult(RESULT_OK, data);
            finish();
        } else if (Decoder.getInstance().handleResult(this, result)) {
            finish();
        } else {
            Decoder.showDialog(this, result.getText(), null);
        }
    }
}
