package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.devices.AddAccessoryActivity;
import com.rentara.ikcareapplication.bean.QRbean;
import com.rentara.ikcareapplication.zxing.camera.open.OpenCameraInterface;
import com.rentara.ikcareapplication.zxing.camera.open.OpenCameraManager;
import com.rentara.ikcareapplication.zxing.common.executor.AsyncTaskExecInterface;
import com.rentara.ikcareapplication.zxing.common.executor.DefaultAsyncTaskExecInterface;

import java.io.IOException;
import java.util.List;

/**
 * Scans the QR code of an accessory and opens AddAccessoryActivity to add it. The code holds the
 * accessory as JSON ({"userName": id}); the group that MainActivity passes as "userGroupBean" (may
 * be null) is handed on. Preview frames are taken one at a time and decoded off the UI thread;
 * a frame without a code asks for the next one.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final int MSG_SCAN_AGAIN = 100;
    /**
     * After a code that is not an accessory's, the scan waits this long so the same code is not
     * reported again at once.
     */
    private static final int SCAN_AGAIN_DELAY = 2000;

    private SurfaceView previewView;
    private Camera camera;
    private boolean hasSurface = false;
    private UserGroupBean userGroupBean;
    private OpenCameraInterface openCameraInterface = new OpenCameraManager().build();
    private AsyncTaskExecInterface taskExec = new DefaultAsyncTaskExecInterface();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        super.setToolbarTitle(R.string.string_add_accessory);
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
        mIntent = getIntent();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra("userGroupBean");
        }
        previewView = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera needs the surface; after a pause the surface may still be there.
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        getUIHandler().removeMessages(MSG_SCAN_AGAIN);
        closeCamera();
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        camera = openCameraInterface.open();
        if (camera == null) {
            showFailDialog(R.string.string_camera_fail);
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            closeCamera();
            showFailDialog(R.string.string_camera_fail);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The screen stays portrait (manifest) and the back camera's picture lies on its side.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        taskExec.execute(new DecodeTask(size.width, size.height), data);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_SCAN_AGAIN:
                if (camera != null) {
                    camera.setOneShotPreviewCallback(this);
                }
                break;
        }
    }

    private void handleDecode(String text) {
        QRbean qRbean = null;
        try {
            qRbean = new Gson().fromJson(text, QRbean.class);
        } catch (JsonParseException e) {
            // Not JSON: some other code, dealt with below.
        }
        if (qRbean == null || TextUtils.isEmpty(qRbean.getUserName())) {
            showFailDialog(R.string.string_not_accessory_code);
            getUIHandler().send(MSG_SCAN_AGAIN, SCAN_AGAIN_DELAY);
            return;
        }
        Intent intent = new Intent(this, AddAccessoryActivity.class);
        intent.putExtra(AddAccessoryActivity.ACCESSORY_TYPE, AddAccessoryActivity.ACCESSORY_ADD);
        intent.putExtra("qRbean", qRbean);
        intent.putExtra("userGroupBean", userGroupBean);
        startActivity(intent);
        mContext.finish();
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }

    /**
     * Decodes one preview frame (NV21: its first width * height bytes are the grey picture) and
     * gives the code's text, or null when the frame shows none.
     */
    private class DecodeTask extends AsyncTask<byte[], Void, String> {
        private final int width;
        private final int height;

        DecodeTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(byte[]... frames) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width, height,
                    0, 0, width, height, false);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // The camera is gone once the screen is paused; the scan starts again on resume.
            if (camera == null) {
                return;
            }
            if (text == null) {
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            } else {
                handleDecode(text);
            }
        }
    }
}
