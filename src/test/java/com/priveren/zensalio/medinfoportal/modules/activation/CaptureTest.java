/*
 * Drives the QR screen end to end without a real camera. A QR code is rendered into an NV21
 * preview frame and fed to the camera the screen opened, after the preview surface has been
 * created by hand. The activation tests reach the screen from the login screen's QR button and
 * check both the stub server's user record and the result handed back to login. The Smart Scan
 * test adds the module to the stored home layout, opens it from the home grid and checks the
 * remote sign-in the server recorded.
 */
package com.priveren.zensalio.medinfoportal.modules.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Start.agreed;
import static testsupport.Start.launch;
import static testsupport.Start.next;
import static testsupport.Start.open;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.activation.activity.CaptureActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.TutorialActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import testsupport.App;
import testsupport.Server;

import stubserver.Auth;
import stubserver.Store;

// QR codes read from the camera's frames: a country's activation code logs the user in from the login screen, and the
// home screen's Smart Scan signs the user in where the code was shown (remote login).
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /**
     * Side length in pixels of both the encoded code and the preview size set on the camera, so
     * the frame is read at the size it was built.
     */
    private static final int SIZE = 240;

    @Rule
    public final TestRule install = App.firstRun();

    // the camera's preview frame (NV21) of a QR code holding the text, from the camera that the screen opened
    private static void show(CaptureActivity capture, String text) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half that size: 240
        // × 240 = 57,600 luma bytes plus 28,800 chroma bytes, 86,400 in all. Filling with 128
        // leaves the chroma neutral, so the image is grey.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Only the luma plane is written, row by row at index y * SIZE + x: dark modules
                // become 0 and light ones 255.
                frame[y * SIZE + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The screen's own camera is read from its private field, so the frame reaches the camera
        // that the screen opened.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // Previewing is true only after the surface was created, which capture does; a frame fed
        // earlier would find no running preview.
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size to match the frame so it is decoded as 240 by 240.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    // the QR screen as Android shows it: its preview's surface is created once the screen is in front
    private static CaptureActivity capture(Intent intent) {
        CaptureActivity capture = open(CaptureActivity.class, intent);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // a preview display is set only on a created surface
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).isPreviewing());
        // Calls every callback the preview registered on its holder, as Android does once the
        // surface comes up.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    // the QR button of the login screen of a country that activates by QR code
    private static CaptureActivity activate(LoginActivity login) {
        login.findViewById(R.id.need_qr_button).performClick();
        // The QR screen is started for a result, and the login screen acts on that result later.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("Is_Activation", false));
        return capture(intent);
    }

    @Test
    public void anActivationCodeLogsInToTheTutorial() throws WriterException {
        agreed("es-MX");
        LoginActivity login = open(LoginActivity.class, next(launch()));
        CaptureActivity capture = activate(login);
        show(capture, "MX-7Q4K-2219");
        // Waits until the screen finishes, which it does after a successful activation, then
        // checks its result code and the user record on the stub server.
        Server.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        JsonObject user = Auth.userByEmail("maria.lopez@example.com");
        // The activated user's server-side record gets the device type and an activation date.
        assertEquals("Android", Store.text(user, "DeviceType"));
        assertTrue(user.has("ActivedDate"));

        // Hands the capture's RESULT_OK to the login screen, which then starts the tutorial,
        // records a successful login and holds a login token.
        shadowOf(login).receiveResult(new Intent(login, CaptureActivity.class), Activity.RESULT_OK, null);
        assertEquals(TutorialActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.getBoolean(login, "Is_Login_Success"));
        assertNotNull(AppSession.loginToken);
    }

    @Test
    public void aWrongActivationCodeShowsTheAppsMessage() throws WriterException {
        agreed("es-MX");
        CaptureActivity capture = activate(open(LoginActivity.class, next(launch())));
        show(capture, "MX-0000-0000");
        // The expected text is whatever the app maps 404 to, so the test follows the app's own
        // wording.
        String message = ErrorMessages.getMessage(capture, 404);
        Server.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected code the screen stays open for another scan, and no session is created.
        assertFalse(capture.isFinishing());
        assertNull(AppSession.loginToken);
    }

    @Test
    public void smartScanSignsTheUserInWhereTheCodeWasShown() throws WriterException {
        App.loggedIn(RuntimeEnvironment.getApplication());
        JsonObject smartScan = new JsonObject();
        smartScan.addProperty("Id", 113);
        smartScan.addProperty("Name", "SmartScan");
        smartScan.addProperty("Title", "Smart Scan");
        // Adds a Smart Scan module to the first section of the stored layout, so the home grid
        // shows it as its last tile.
        Store.list("modules").get(0).getAsJsonObject().getAsJsonArray("Sections").get(0).getAsJsonObject()
                .getAsJsonArray("Modules").add(smartScan);
        HomeActivity home = open(HomeActivity.class, next(launch()));
        // The tab container fills only once the home layout has loaded, so the grid is read after
        // that.
        Server.await(() -> ((ViewGroup) home.findViewById(R.id.tab_container)).getChildCount() > 0);
        AdapterView<?> tiles = home.findViewById(R.id.section_module_grid);
        int last = tiles.getAdapter().getCount() - 1;
        // Clicks the last tile through its adapter view, as a tap on Smart Scan would.
        tiles.performItemClick(tiles.getAdapter().getView(last, null, tiles), last, last);
        CaptureActivity capture = capture(shadowOf(home).getNextStartedActivity());

        show(capture, "RL-0000");
        // An unknown code shows the failure message and keeps the screen open for the next scan.
        Server.await(() -> capture.getString(R.string.text_smart_scan_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        // the code's next frame is not handed on while its sign-in is answered
        show(capture, "RL-5F2C9A7E");
        show(capture, "RL-5F2C9A7E");
        // The screen finishes once the valid code's sign-in succeeds.
        Server.await(capture::isFinishing);
        // Lets pending server calls complete, so none is still in flight when the toast and the
        // record are read.
        Server.drain();
        assertEquals(capture.getString(R.string.text_smart_scan_login_success), ShadowToast.getTextOfLatestToast());
        // The first stored remote login carries the test user's email.
        assertEquals(App.USER, Store.text(Store.list("remotelogins").get(0).getAsJsonObject(), "Email"));
    }
}
