package com.belvaren.ttsd.ui.zxing.qr_codescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.ui.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code: while the screen is shown it takes the camera's frame every half second and
 * decodes it. The first code found goes back to the caller as the extra "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends BaseActivity {

    private static final long SCAN_INTERVAL = 500;

    private ImageView iv_preview;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = CameraManager.getFrame();
            if (frame != null) {
                iv_preview.setImageBitmap(frame);
                String text = decode(frame);
                if (text != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", text);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    /** The text of the QR code in the frame, or null when it holds none. */
    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
