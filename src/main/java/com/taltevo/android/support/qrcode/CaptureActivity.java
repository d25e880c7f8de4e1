package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The QR scanner: camera preview frames are decoded with ZXing. A scan started for a result answers with the
 * extras key_result_qr_scan and key_result_qr_data; otherwise the text goes to Decoder, which opens what it names.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_RETURN_RESULT = "key_return_result";
    public static final String KEY_RESULT_QR_SCAN = "key_result_qr_scan";
    public static final String KEY_RESULT_QR_DATA = "key_result_qr_data";

    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private boolean mReturnResult;
    private boolean mDone;

    public static void actionActivity(Context context) {
        actionActivity(context, null);
    }

    public static void actionActivity(Context context, String title) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    public static void actionActivity(Activity activity, boolean returnResult, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, returnResult), requestCode);
    }

    public static Intent buildIntent(Activity activity, boolean returnResult) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(KEY_RETURN_RESULT, returnResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mReturnResult = getIntent().getBooleanExtra(KEY_RETURN_RESULT, false);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (mDone || data == null || size == null || data.length < size.width * size.height) {
            return;
        }
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            onDecoded(result);
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            mReader.reset();
        }
    }

    /** A code was read from the camera. */
    void onDecoded(Result result) {
        mDone = true;
        if (mReturnResult) {
            Intent data = new Intent();
            data.putExtra(KEY_RESULT_QR_SCAN, true);
            data.putExtra(KEY_RESULT_QR_DATA, result.getText());
            setResult(RESULT_OK, data);
        } else if (!Decoder.getInstance().handleResult(this, result)) {
            Decoder.showDialog(this, result.getText(), null);
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
