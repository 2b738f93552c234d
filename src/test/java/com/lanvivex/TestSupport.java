package com.lanvivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvivex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stand-in back end, a logged-in outlet, waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in back end with its seed state, where the app's server_host points. */
    static StubServer freshServer() throws Exception {
        settle();
        return StubServer.restart(app().getString(R.string.server_host));
    }

    /**
     * Waits until every request already started has been answered and handled, so that none runs
     * on into the next step or test (the app's requests share one serial executor).
     */
    static void settle() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }

    /** A session for the outlet, stored where every screen reads it. */
    static String loginAs(StubServer server, String username) throws Exception {
        String token = UUID.randomUUID().toString();
        server.openSession(token, username);
        org.json.JSONObject o = server.outlet(username);
        prefs().edit().putString("session_token", token).putString("namaloket", o.getString("name"))
                .putString("loketcode", o.getString("code")).putString("sisadeposit", String.valueOf(o.getLong("balance")))
                .putString("isDownline", o.getString("isDownline")).commit();
        return token;
    }

    /**
     * A bonded Bluetooth printer of that name, saved as the outlet's printer; what the app
     * writes to it collects in the returned stream.
     */
    static ByteArrayOutputStream printer(String name) throws IOException {
        ShadowBluetoothDevice.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        prefs().edit().putString("nama_bluetooth_printer", name).commit();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                bytes.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                bytes.write(b, off, len);
            }

            @Override
            public void close() {
            }
        });
        return bytes;
    }

    /** The text a TextView (or EditText) of the screen shows. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into an EditText of the screen. */
    static void type(Activity a, int id, String value) {
        ((android.widget.EditText) a.findViewById(id)).setText(value);
    }

    static void type(android.view.View root, int id, String value) {
        ((android.widget.EditText) root.findViewById(id)).setText(value);
    }

    /** Presses the screen's print button and returns what reached the outlet's printer. */
    static String printed(Activity screen, int button) throws IOException {
        ByteArrayOutputStream paper = printer("RPP02N");
        if (dialogMessage() != null) {
            closeDialog();
        }
        screen.findViewById(button).performClick();
        String result = awaitDialog();
        if (!"Cetak struk selesai, silahkan ulangi jika tidak tercetak".equals(result)) {
            throw new AssertionError(result);
        }
        closeDialog();
        return new String(paper.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Runs the main looper until the condition holds (the requests run on background threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest shown custom_dialog, or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.dialog_message) == null) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Waits for a custom_dialog message and returns it. */
    static String awaitDialog() {
        waitUntil(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** Presses the confirming button (ok_default_button) of the newest dialog. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok_default_button).performClick();
    }

    /** Closes the newest dialog, so that the next one can be awaited. */
    static void closeDialog() {
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Presses the screen's share button and returns the text of the PDF that it wrote to Downloads
     * and handed to the share sheet through the app's FileProvider.
     */
    static String sharedPdf(Activity screen, int button) throws Exception {
        // FileProvider keeps the roots it resolved first for the whole JVM, while each test has its
        // own folders; and as on a device, Download lies inside the external storage.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens it started before
        }
        screen.findViewById(button).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!"application/pdf".equals(share.getType()) || !"com.lanvivex.provider".equals(uri.getAuthority())) {
            throw new AssertionError("not a shared PDF: " + share);
        }
        byte[] pdf = java.nio.file.Files.readAllBytes(new java.io.File(downloads, uri.getLastPathSegment()).toPath());
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(pdf)) {
            return new org.apache.pdfbox.text.PDFTextStripper().getText(doc);
        }
    }

    /** Starts the activity that the given one started last, with the same intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        return c.get();
    }
}
