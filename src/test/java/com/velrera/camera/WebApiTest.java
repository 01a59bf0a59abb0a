/*
 * Robolectric tests run the contact form, the version check and the push registration against a
 * local ApiServer. Each test starts a fresh server on a free port and publishes its address in the
 * api.url system property, which the tests rely on the app's request code to read. tearDown stops
 * the server and clears the property, so no test sees another test's server or messages.
 */
package com.velrera.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrera.camera.api.CheckVersionTask;
import com.velrera.camera.api.RegisterFcmTask;
import com.velrera.camera.data.versionResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

/**
 * The contact form, the version check and the push registration against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    private ApiServer server;
    private ContactActivity contact;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the server answers version checks with min 11,
        // latest 14 and this link, which the version test expects back.
        server = new ApiServer(0, 11, 14, "market://details?id=com.velrera.camera");
        System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/snapcam");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.url");
    }

    private void send(String name, String email, String msg) throws InterruptedException {
        // A new activity is built on every call, so contact always refers to the form from the
        // latest send.
        contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.et_name)).setText(name);
        ((EditText) contact.findViewById(R.id.et_email)).setText(email);
        ((EditText) contact.findViewById(R.id.et_msg)).setText(msg);
        contact.findViewById(R.id.btn_send).performClick();
        // the reply comes back to the main looper once the task's background thread is done
        for (int i = 0; i < 500 && contact.findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, and its message text is returned for
        // comparison.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void contactFormSendsTheMessageAndCloses() throws Exception {
        send("Ann", "ann@example.com", "hi\nthere");

        assertEquals(1, server.mailbox.size());
        Map<String, String> mail = server.mailbox.get(0);
        // The expected fields show how the app rewrites the form: the name gets " _app_beta"
        // appended, "hi\nthere" becomes "hi __ there", app is sent as "true", and the form closes
        // with result code 111.
        assertEquals("Ann _app_beta", mail.get("name"));
        assertEquals("ann@example.com", mail.get("email"));
        assertEquals("hi __ there", mail.get("message"));
        assertEquals("true", mail.get("app"));
        assertTrue(contact.isFinishing());
        assertEquals(111, shadowOf(contact).getResultCode());
    }

    @Test
    public void emptyEmailIsReportedAndNothingIsSent() throws Exception {
        send("Ann", "", "hi");

        // The expected alert is the email label, a space and the "can not be empty" text; focus
        // must move to the email field, and the server must receive nothing.
        assertEquals(contact.getString(R.string.contact_email) + " " + contact.getString(R.string.can_not_be_empty), alert());
        assertTrue(contact.findViewById(R.id.et_email).hasFocus());
        assertTrue(server.mailbox.isEmpty());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void unreachableServerLeavesTheFormWithAnAlert() throws Exception {
        // With the server stopped before the send, the request fails, and the form must hide its
        // progress bar, show msg_not_sent and stay open.
        server.stop();
        send("Ann", "ann@example.com", "hi");

        assertEquals(View.GONE, contact.findViewById(R.id.progressBar2).getVisibility());
        assertEquals(contact.getString(R.string.msg_not_sent), alert());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void versionCheckGivesTheServersVersions() throws Exception {
        CheckVersionTask task = new CheckVersionTask(13);
        task.execute();
        // get blocks up to 10 s for the background result, and the idle that follows runs the
        // task's main-thread callback.
        versionResp versions = task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(11, versions.getMin());
        assertEquals(14, versions.getLatest());
        assertEquals("market://details?id=com.velrera.camera", versions.getLink());

        server.stop();
        CheckVersionTask unreachable = new CheckVersionTask(13);
        unreachable.execute();
        // A stopped server must give a null result rather than an exception from get.
        assertNull(unreachable.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void pushTokenIsRegisteredWithTheAppVersion() throws Exception {
        RegisterFcmTask task = new RegisterFcmTask("token-1", "device-42", "Pixel");
        task.execute();
        assertTrue(task.get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Registrations are keyed by android_id; the version "1.2.9_beta" and version_code "13"
        // come from the app itself, not from the task's arguments.
        Map<String, String> registration = server.registrations.get("device-42");
        assertEquals("token-1", registration.get("fcm_token"));
        assertEquals("Pixel", registration.get("device_name"));
        assertEquals("1.2.9_beta", registration.get("version"));
        assertEquals("13", registration.get("version_code"));
    }
}
