/*
 * Checks the ways a customer ID reaches a product screen: a saved favourite, a scanned barcode,
 * and a product picked from a filtered list, along with the favourites editor itself. Each test
 * builds screens directly after logging in as an outlet, captures the Intent a screen starts,
 * follows the child activity, and hands the child's result code and intent back through
 * receiveResult, as the platform would. frameWithBarcode renders a CODE_128 barcode into a camera
 * preview frame so the scanner decodes real pixels.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lanvivex.bpjsks.bpjsks_intent;
import com.lanvivex.idpel_favorit.idpel_favorit_list_row;
import com.lanvivex.idpel_favorit.idpel_favorit_setup_intent;
import com.lanvivex.idpel_favorit.select_filter_favorit_intent;
import com.lanvivex.pdam.pdam_intent;
import com.lanvivex.pln.pln_intent;
import com.lanvivex.select_filter.select_filter_listview_adapter;
import com.lanvivex.select_filter.select_filter_names;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerIdTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Logging in during setUp lets each test build screens directly, without going through
        // Home.
        server = freshServer();
        loginAs(server, "loketmaju");
    }

    static <T extends Activity> T open(Class<T> type) {
        // The screen is built with an explicit Intent for its own class, passing no extras.
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }


    /** Starts what the screen started last and hands its result back to the screen. */
    static <T extends Activity> T opened(Activity from, Class<T> type, Intent[] started) {
        // The one-slot array carries the started Intent out to the test, which needs it later in
        // returnResult to match the child's result to the request.
        started[0] = shadowOf(from).peekNextStartedActivity();
        return follow(from, type);
    }

    static void returnResult(Activity to, Intent started, Activity child) {
        // Delivers the child's result code and intent to the parent's onActivityResult, which is
        // how the ID field gets filled.
        shadowOf(to).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** "name=idpel" of each row the favourites screen shows. */
    static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        // A null adapter yields an empty list, so waits on rows() can start before the list has
        // loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            idpel_favorit_list_row r = (idpel_favorit_list_row) list.getAdapter().getItem(i);
            shown.add(r.nama + "=" + r.idpel);
        }
        return shown;
    }

    @Test
    public void favouritesAreListedAddedEditedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.tab_akun) != null && main.findViewById(R.id.home_sisa_saldo) != null);
        main.findViewById(R.id.tab_akun).performClick();
        waitUntil(() -> main.findViewById(R.id.loket_code_info) != null && !"-".equals(text(main, R.id.loket_code_info)));
        main.findViewById(R.id.idpel_fav_setup).performClick();
        idpel_favorit_setup_intent fav = follow(main, idpel_favorit_setup_intent.class);
        ListView list = fav.findViewById(R.id.add_favorit_saved_list);
        List<String> seeded = Arrays.asList("Rumah Pak Sutrisno=512345678901", "Kios Bu Wati=14123456789", "Kantor Desa=0012345");
        // The three favourites come from the fresh server, in this order.
        waitUntil(() -> rows(list).equals(seeded));

        // Tambah opens the form, the second press (Simpan) saves.
        fav.findViewById(R.id.add_favorit_idpel_button).performClick();
        // The first press only opens the form and renames the button to Simpan; saving needs a
        // second press.
        assertEquals("Simpan", text(fav, R.id.add_favorit_idpel_button));
        ((EditText) fav.findViewById(R.id.add_favorit_name_input)).setText("Rumah Ibu");
        ((EditText) fav.findViewById(R.id.add_favorit_idpel_input)).setText("8888801234567890");
        fav.findViewById(R.id.add_favorit_idpel_button).performClick();
        waitUntil(() -> rows(list).size() == 4);
        // The new favourite is added at the end of the list.
        assertEquals("Rumah Ibu=8888801234567890", rows(list).get(3));

        // A row opens the edit dialog: Simpan sends the edited values.
        shadowOf(list).performItemClick(1);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("14123456789", ((EditText) edit.findViewById(R.id.dialog_message_idpel)).getText().toString());
        ((EditText) edit.findViewById(R.id.dialog_message_namaket)).setText("Kios Wati Baru");
        edit.findViewById(R.id.ok_default_button).performClick();
        // The edit keeps the ID and changes only the name; the row count stays at 4.
        waitUntil(() -> rows(list).contains("Kios Wati Baru=14123456789"));
        assertEquals(4, rows(list).size());

        // Hapus deletes the row.
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hapus_default_button).performClick();
        waitUntil(() -> rows(list).size() == 3);
        // Deleting row 0 removes "Rumah Pak Sutrisno" and leaves the other three in order.
        assertEquals(Arrays.asList("Kios Wati Baru=14123456789", "Kantor Desa=0012345", "Rumah Ibu=8888801234567890"), rows(list));
    }

    @Test
    public void favouritePickedOnProductScreenFillsTheIdField() {
        pln_intent pln = open(pln_intent.class);
        pln.findViewById(R.id.get_id_favorit).performClick();
        Intent[] started = new Intent[1];
        select_filter_favorit_intent picker = opened(pln, select_filter_favorit_intent.class, started);
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        ((EditText) picker.findViewById(R.id.Edt)).setText("kios");
        // Filtering ignores case: "kios" matches only "Kios Bu Wati".
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The picker finishes with result code 300, which the PLN screen reads as a picked
        // favourite.
        assertEquals(300, shadowOf(picker).getResultCode());
        returnResult(pln, started[0], picker);
        assertEquals("14123456789", text(pln, R.id.idpel_input));
    }

    /** An NV21 frame of the camera's preview size whose luminance plane holds the barcode. */
    static byte[] frameWithBarcode(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, size.width, size.height);
        // NV21 keeps a full-size luminance plane followed by interleaved chroma at half that size;
        // for a 640x480 preview that is 307200 plus 153600 bytes, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luminance bytes written below carry the image.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set module becomes black (0) and a clear one white (255), which gives the
                // decoder full contrast.
                frame[y * size.width + x] = bars.get(x, y) ? (byte) 0 : (byte) 255;
            }
        }
        return frame;
    }

    static Button button(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        // Searches depth first and returns the first Button whose text equals the label, or null
        // if none is found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void scannedBarcodeFillsTheIdFieldAndCancelLeavesIt() throws Exception {
        // The camera permission is granted and a back-facing camera is registered so the scanner
        // can open a camera; without them scanner.camera would be null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        bpjsks_intent bpjs = open(bpjsks_intent.class);

        bpjs.findViewById(R.id.get_id_barcode_scanner).performClick();
        Intent[] started = new Intent[1];
        barcode_scan_intent scanner = opened(bpjs, barcode_scan_intent.class, started);
        assertNotNull(scanner.camera);
        shadowOf(scanner.camera).invokePreviewCallback(frameWithBarcode(scanner.camera, "8888801234567890"));
        // One decoded frame is enough for the scanner to finish with result 300.
        assertTrue(scanner.isFinishing());
        assertEquals(300, shadowOf(scanner).getResultCode());
        returnResult(bpjs, started[0], scanner);
        assertEquals("8888801234567890", text(bpjs, R.id.idpel_input));

        bpjs.findViewById(R.id.get_id_barcode_scanner).performClick();
        barcode_scan_intent again = opened(bpjs, barcode_scan_intent.class, started);
        // The Batal button is found by its label, since the test does not look it up by id.
        button(again.getWindow().getDecorView(), "Batal").performClick();
        assertTrue(again.isFinishing());
        returnResult(bpjs, started[0], again);
        // Cancelling leaves the ID from the earlier scan in place.
        assertEquals("8888801234567890", text(bpjs, R.id.idpel_input));
    }

    @Test
    public void productPickerFiltersByTypedTextAndReturnsTheTappedProduct() {
        pdam_intent pdam = open(pdam_intent.class);
        // The picker's click listener is attached only after the product list has loaded, so the
        // test waits for it.
        waitUntil(() -> pdam.findViewById(R.id.pdam_selected).hasOnClickListeners());
        pdam.findViewById(R.id.pdam_selected).performClick();
        Intent[] started = new Intent[1];
        select_filter_product_intent picker = opened(pdam, select_filter_product_intent.class, started);
        ListView list = picker.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.Edt)).setText("Kabupaten");
        // Filtering narrows the four products to two for "Kabupaten" and to one for "sleman",
        // ignoring case.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.Edt)).setText("sleman");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Here the result code is 1000, with the product's code in the selectedCode extra.
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals("PDAMSLMN", shadowOf(picker).getResultIntent().getStringExtra("selectedCode"));
        returnResult(pdam, started[0], picker);
        assertEquals("PDAM Kabupaten Sleman", text(pdam, R.id.pdam_selected));

        // A row view recycled from a row without a subtitle shows the next row's subtitle.
        select_filter_listview_adapter rows = new select_filter_listview_adapter(picker, new ArrayList<>(Arrays.asList(
                new select_filter_names("", "Semua Produk", "", ""), new select_filter_names("G5", "Voucher 5rb", "Rp. 5.500", "5500"))));
        View row = rows.getView(0, null, list);
        // Passing the first row's view back in shows that the adapter reuses it rather than
        // inflating a new one.
        assertSame(row, rows.getView(1, row, list));
        // Row 0 has an empty subtitle, so the adapter must set the subtitle visible again when the
        // view is reused for row 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.sub_name).getVisibility());
    }
}
