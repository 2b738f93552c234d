package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    static final String DONE = "Cetak struk selesai, silahkan ulangi jika tidak tercetak";
    static final String FAILED = "Printer bluetooth gagal tersambung, silahkan ulangi";

    @Test
    public void bondedPrintersAreListedAndTheChosenOneSaved() throws Exception {
        printer("RPP02N");
        prefs().edit().remove("nama_bluetooth_printer").commit();
        // A bonded device whose name is unavailable is left out.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(
                adapter.getRemoteDevice("00:11:22:33:44:55"), adapter.getRemoteDevice("00:11:22:33:44:66"))));
        printer_bluetooth_intent screen = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        RadioGroup list = screen.findViewById(R.id.bt_paired_dev);
        assertEquals(1, list.getChildCount());
        RadioButton only = (RadioButton) list.getChildAt(0);
        assertEquals("RPP02N", only.getText().toString());

        only.performClick();
        screen.findViewById(R.id.button_set_bt_printer).performClick();
        assertEquals("RPP02N", prefs().getString("nama_bluetooth_printer", ""));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndNoAdapterCloses() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        printer_bluetooth_intent off = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivityForResult().intent.getAction());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        printer_bluetooth_intent none = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("Perangkat anda tidak mendukung Bluetooth", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPrintWritesTestPageToSavedPrinter() throws Exception {
        ByteArrayOutputStream paper = printer("RPP02N");
        printer_bluetooth_intent screen = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        screen.findViewById(R.id.bt_tes_printing).performClick();
        assertEquals(DONE, awaitDialog());
        String printed = new String(paper.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(printed.startsWith("\u001b@\n\u001ba\u0001TES PRINT STRUK\n"));
        assertTrue(printed.endsWith("Tes End.\n\u001bJ1"));
        String head = printed.substring(0, printed.indexOf("alignRight"));
        assertEquals(0, head.charAt(head.lastIndexOf("\u001d!") + 2)); // the lines after "doubleSize" are at normal size
    }

    @Test
    public void unknownOrUnreachablePrinterFails() throws Exception {
        printer("RPP02N");
        prefs().edit().putString("nama_bluetooth_printer", "OTHER").commit();
        printer_bluetooth_intent screen = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        screen.findViewById(R.id.bt_tes_printing).performClick();
        assertEquals(FAILED, awaitDialog());
        closeDialog();

        ByteArrayOutputStream paper = printer("RPP02N");
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(java.util.UUID.randomUUID()).close();
        printer_bluetooth_intent again = Robolectric.buildActivity(printer_bluetooth_intent.class).setup().get();
        again.findViewById(R.id.bt_tes_printing).performClick();
        assertEquals(FAILED, awaitDialog());
        assertEquals(0, paper.size());
    }
}
