package com.priveren.zensalio.medinfoportal.modules.activation.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.activation.services.ActivationService;
import com.priveren.zensalio.medinfoportal.modules.activation.services.OnActiviationFinished;
import com.priveren.zensalio.medinfoportal.modules.activation.services.OnLoginCnsFinished;
import com.priveren.zensalio.medinfoportal.modules.activation.services.ScanService;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

// The QR screen, started for a result. With Is_Activation a code activates the app and logs the user in;
// without it a code signs the user in elsewhere (remote login). RESULT_OK once the server accepts the code.
// The camera's preview frames come to onPreviewFrame while the screen is in front; none while a read code is answered.
// The preview starts once its surface exists: at once on resume when it does, else when Android creates it.
public class CaptureActivity extends Activity implements OnActiviationFinished, OnLoginCnsFinished, Camera.PreviewCallback,
        SurfaceHolder.Callback {

    private boolean isActivation;
    private boolean decoding;
    private Camera camera;
    private SurfaceHolder surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        isActivation = getIntent().getBooleanExtra("Is_Activation", false);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        if (surface != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    @Override
    protected void onPause() {
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    // a preview frame (NV21: the luminance of its pixels first): the text of a QR code in it goes to handleDecode
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            handleDecode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText());
        } catch (ReaderException e) {
            // no QR code in this frame: the next one may hold it
        }
    }

    // the text of a QR code read from the camera
    public void handleDecode(String code) {
        decoding = true;
        if (!isActivation) {
            new ScanService(this).loginCns(code);
        } else if (!new ActivationService(this).activation(code)) {
            decoding = false;
            Toast.makeText(this, R.string.prompt_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void activiationFinished(boolean success, String token, String errorMessage) {
        if (!success) {
            decoding = false;
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // the session as a login leaves it
        String qrCode = new BigInteger(96, new SecureRandom()).toString(16);
        Prefs.putString(this, "Access_Token", CryptoUtils.encrypt(qrCode, token));
        Prefs.putString(this, "QR_Code", qrCode);
        AppSession.loginToken = token;
        Prefs.putBoolean(this, "Is_Login_Success", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginCnsFinished(boolean success) {
        Toast.makeText(this, success ? R.string.text_smart_scan_login_success : R.string.text_smart_scan_login_failed,
                Toast.LENGTH_SHORT).show();
        decoding = success;
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
