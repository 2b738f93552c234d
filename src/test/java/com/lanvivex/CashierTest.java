/*
 * Drives the cashier-management and fee-setting screens end to end against a StubServer, logging
 * in as an outlet and opening each screen from the Home dashboard. Helpers find the newest message
 * dialog, wait for cascading spinners to load and fill amount dialogs, so each test can act
 * through the UI and then assert both what the screen shows and what landed in server.state. Most
 * tests need home() called first, because open() clicks entries on the MainActivity that home()
 * builds.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivex.limit_kasir.limit_kasir_intent;
import com.lanvivex.pendaftaran.pendaftaran_kasir_intent;
import com.lanvivex.pln.pln_intent;
import com.lanvivex.setting_admin.setting_admin_intent;
import com.lanvivex.stub.StubServer;
import com.lanvivex.upselling.upselling_intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /**
     * Replaced in setUp before each test, so cashiers, limits and fee settings changed by one test
     * start fresh in the next.
     */
    StubServer server;
    /**
     * Set only by home(), so open() and limits() fail with a null main if a test skips home().
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The outlet's dashboard, once Home is shown. */
    void home(String username) throws Exception {
        loginAs(server, username);
        // The login must be in place before the activity is built, since Home reads it when it
        // sets up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header entry is looked up as a sign that the dashboard has been laid out; open()
        // clicks entries by id, so it has to be present first.
        waitUntil(() -> main.findViewById(R.id.header_limit_kasir) != null);
    }

    <T extends Activity> T open(int entry, Class<T> type) {
        // The click starts the screen from main, and follow hands back that newly started activity
        // as the requested type.
        main.findViewById(entry).performClick();
        return follow(main, type);
    }



    /** The message of the newest custom_dialog still showing (a progress dialog may be newer). */
    static String shownMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and skips dismissed dialogs and any dialog without a
        // dialog_message view, such as a progress dialog, so the newest message dialog wins even
        // when a progress dialog was shown after it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
            }
        }
        return null;
    }

    /** Waits for the reply's message and closes it. */
    static String awaitMessage() {
        waitUntil(() -> shownMessage() != null);
        String message = shownMessage();
        // Dismisses every showing message dialog, not only the newest, so a later call cannot
        // return this reply's text again as a stale match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                d.dismiss();
            }
        }
        return message;
    }

    static void choose(Spinner spinner, int position, Spinner next) {
        spinner.setSelection(position);
        // Waiting for more than one entry, and not just for an adapter, means the next level's
        // list has a row at index 1, which is the row the tests select next.
        waitUntil(() -> next.getAdapter() != null && next.getAdapter().getCount() > 1);
    }

    static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    limit_kasir_intent limits() {
        limit_kasir_intent l = open(R.id.header_limit_kasir, limit_kasir_intent.class);
        // The username field gains its ": " prefix once a cashier's details are filled in, so a
        // caller can read the detail fields straight away.
        waitUntil(() -> text(l, R.id.setting_kasir_username).startsWith(": "));
        return l;
    }

    /** The newest dialog's amount field set to the value; the dialog is returned. */
    static Dialog amountDialog(String value) {
        // The maximum-limit and remaining-limit dialogs both use the setting_sisa_limit_trx_kasir
        // id for their amount field, so one helper serves both; it takes whichever dialog was
        // shown last.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.setting_sisa_limit_trx_kasir)).setText(value);
        return d;
    }

    static boolean ticked(Activity a, int rightId) {
        // The lookup is scoped to the check list container, whose children carry the right ids as
        // their view ids.
        return ((CheckBox) a.findViewById(R.id.setting_kasir_privil_check_list).findViewById(rightId)).isChecked();
    }

    @Test
    public void mainOutletRegistersCashierWhoThenAppearsInSettings() throws Exception {
        home("loketmaju");
        pendaftaran_kasir_intent p = open(R.id.header_tambah_kasir, pendaftaran_kasir_intent.class);
        assertEquals(View.VISIBLE, p.findViewById(R.id.pendaftaran_layout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.is_kasir_layout).getVisibility());
        Spinner prov = spinner(p, R.id.daftar_pilih_provinsi), kab = spinner(p, R.id.daftar_pilih_kabupaten),
                kec = spinner(p, R.id.daftar_pilih_kecamatan), kel = spinner(p, R.id.daftar_pilih_kelurahan);
        waitUntil(() -> prov.getAdapter() != null);
        // Three entries in the province list, with a real province at index 1.
        assertEquals(3, prov.getAdapter().getCount());
        assertEquals("DKI Jakarta", ((produkselect_row) prov.getAdapter().getItem(1)).description);
        // Each level's selection loads the next one, so the order province, kabupaten, kecamatan,
        // kelurahan cannot be changed.
        choose(prov, 1, kab);
        assertEquals("Kota Jakarta Selatan", ((produkselect_row) kab.getAdapter().getItem(1)).description);
        choose(kab, 1, kec);
        choose(kec, 1, kel);
        assertEquals("Senayan", ((produkselect_row) kel.getAdapter().getItem(1)).description);
        kel.setSelection(1);
        // The last level has no follower to wait for, so the main looper is idled to let the
        // selection take effect before the form is submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type(p, R.id.daftar_nama_pemilik_loket, "Rina Wati");
        type(p, R.id.daftar_no_identitas, "3174071234560001");
        type(p, R.id.daftar_nama_loket, "Kasir Tiga");
        type(p, R.id.daftar_alamat_loket, "Jl. Senayan 3");
        type(p, R.id.daftar_kodepos, "12190");
        type(p, R.id.daftar_username_loket, "kasirtiga");
        type(p, R.id.daftar_no_ponsel, "081377788899");
        type(p, R.id.daftar_email, "rina@example.com");
        p.findViewById(R.id.daftar_submit).performClick();
        assertEquals("Kasir Kasir Tiga terdaftar dengan kode loket LKT0001-03 dan username kasirtiga"
                + "\n\nDaftar Kasir dapat dilihat pada menu PENGATURAN", awaitMessage());
        JSONObject outlet = server.outlet("kasirtiga");
        assertEquals("yes", outlet.getString("isDownline"));
        // The region array is read at index 3, the fourth level, and checked against the kelurahan
        // picked in the fourth spinner.
        assertEquals("3174071001", outlet.getJSONArray("region").getString(3));

        limit_kasir_intent l = limits();
        Spinner cashiers = spinner(l, R.id.setting_daftar_kasir_spinner);
        // Three cashiers after registration; the new one sits at index 2, after the two the fresh
        // server already holds.
        assertEquals(3, cashiers.getAdapter().getCount());
        cashiers.setSelection(2);
        waitUntil(() -> text(l, R.id.setting_kasir_username).equals(": kasirtiga"));
        assertEquals(": LKT0001-03", text(l, R.id.setting_kasir_kode_loket));
    }

    @Test
    public void cashierRightsStatusAndLimitsAreChanged() throws Exception {
        home("loketmaju");
        limit_kasir_intent l = limits();
        assertEquals(View.VISIBLE, l.findViewById(R.id.setting_set_kasir_layout).getVisibility());
        assertEquals(": Kasir Satu", text(l, R.id.setting_kasir_nama_loket));
        assertEquals("1.000.000", text(l, R.id.setting_limit_trx_kasir));
        assertEquals("750.000", text(l, R.id.setting_sisa_limit_trx_kasir));
        assertEquals("Status Aktif", text(l, R.id.setting_status_kasir));
        assertEquals(6, ((ViewGroup) l.findViewById(R.id.setting_kasir_privil_check_list)).getChildCount());
        // The first cashier is shown by default; its check list has six rights, of which 101 and
        // 102 are ticked and 103 is not.
        assertTrue(ticked(l, 101) && ticked(l, 102) && !ticked(l, 103));

        spinner(l, R.id.setting_daftar_kasir_spinner).setSelection(1);
        waitUntil(() -> text(l, R.id.setting_kasir_username).equals(": kasirdua"));
        assertEquals(": LKT0001-02", text(l, R.id.setting_kasir_kode_loket));
        assertEquals("Status Tidak Aktif", text(l, R.id.setting_status_kasir));
        assertTrue(ticked(l, 101) && !ticked(l, 102));

        // Rights: saved, and the reloaded screen stays on the same cashier.
        ((CheckBox) l.findViewById(103)).setChecked(true);
        // The adapter object is kept so the wait below can tell that the screen has reloaded its
        // cashier list after saving.
        Object before = spinner(l, R.id.setting_daftar_kasir_spinner).getAdapter();
        l.findViewById(R.id.setting_kasir_privil_simpan).performClick();
        confirmDialog();
        assertEquals("Hak akses transaksi kasir Kasir Dua disimpan", awaitMessage());
        assertEquals("[\"101\",\"103\"]", server.state.getJSONArray("cashiers").getJSONObject(1).getJSONArray("rights").toString());
        // Comparing by identity catches the reload even when the new list has the same contents.
        waitUntil(() -> spinner(l, R.id.setting_daftar_kasir_spinner).getAdapter() != before);
        assertTrue(ticked(l, 103));
        // After the reload the spinner stays on the edited cashier at position 1 rather than going
        // back to the first.
        assertEquals(1, spinner(l, R.id.setting_daftar_kasir_spinner).getSelectedItemPosition());
        assertEquals(": kasirdua", text(l, R.id.setting_kasir_username));

        // Status: turned on.
        l.findViewById(R.id.setting_status_kasir).performClick();
        // Activating asks for confirmation first, so confirmDialog is needed before the reply
        // arrives.
        assertEquals("Aktifkan Loket Kasir Kasir Dua ?", dialogMessage());
        confirmDialog();
        assertEquals("Kasir Kasir Dua diaktifkan", awaitMessage());
        assertEquals("Status Aktif", text(l, R.id.setting_status_kasir));
        assertEquals("AKTIF", server.state.getJSONArray("cashiers").getJSONObject(1).getString("loginStatus"));

        // Maximum limit: the dialog starts from the current one, also after a change.
        l.findViewById(R.id.setting_ubah_maks_limit).performClick();
        // The dialog opens with the cashier's current maximum of 2.000.000.
        assertEquals("2.000.000", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.setting_sisa_limit_trx_kasir)).getText().toString());
        amountDialog("3000000").findViewById(R.id.ok_default_button).performClick();
        assertEquals("Maksimal limit kasir Kasir Dua diubah menjadi Rp 3.000.000", awaitMessage());
        assertEquals("3.000.000", text(l, R.id.setting_limit_trx_kasir));
        l.findViewById(R.id.setting_ubah_maks_limit).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening shows 3.000.000, so the dialog reads the value saved by the last change rather
        // than the one first loaded.
        assertEquals("3.000.000", ((EditText) again.findViewById(R.id.setting_sisa_limit_trx_kasir)).getText().toString());
        again.findViewById(R.id.batal_default_button).performClick();

        // Remaining limit: added to, then taken from.
        l.findViewById(R.id.setting_tambah_limit_transaksi_kasir).performClick();
        // In this dialog positive_button adds the amount and negative_default_button subtracts it:
        // starting from the 0 the dialog's result implies, adding 500.000 gives 500.000 and taking
        // 200.000 then leaves 300.000.
        amountDialog("500000").findViewById(R.id.positive_button).performClick();
        assertEquals("Sisa limit kasir Kasir Dua ditambah Rp 500.000", awaitMessage());
        assertEquals("500.000", text(l, R.id.setting_sisa_limit_trx_kasir));
        l.findViewById(R.id.setting_tambah_limit_transaksi_kasir).performClick();
        amountDialog("200000").findViewById(R.id.negative_default_button).performClick();
        assertEquals("Sisa limit kasir Kasir Dua dikurangi Rp 200.000", awaitMessage());
        assertEquals("300.000", text(l, R.id.setting_sisa_limit_trx_kasir));
        JSONObject kasirdua = server.state.getJSONArray("cashiers").getJSONObject(1);
        // The server holds plain numbers, 3000000 and 300000, while the screen shows them with dot
        // thousands separators.
        assertEquals(3000000, kasirdua.getLong("limitValue"));
        assertEquals(300000, kasirdua.getLong("sisaLimit"));
    }

    @Test
    public void changesTheServerRefusesAreShownAsFailures() throws Exception {
        home("loketmaju");
        limit_kasir_intent l = limits();
        // Removing index 0 takes away the cashier the screen is showing, so the next change for it
        // is refused by the server.
        server.state.getJSONArray("cashiers").remove(0);
        l.findViewById(R.id.setting_status_kasir).performClick();
        confirmDialog();
        assertEquals("Kasir tidak ditemukan", awaitDialog());
        assertEquals(R.drawable.tandasilang, BillTest.dialogIcon());
        // A refused change leaves the shown status as it was.
        assertEquals("Status Aktif", text(l, R.id.setting_status_kasir));
        closeDialog();

        l.findViewById(R.id.setting_kasir_privil_simpan).performClick();
        confirmDialog();
        assertEquals("Kasir tidak ditemukan", awaitDialog());
        assertEquals(R.drawable.tandasilang, BillTest.dialogIcon());
        // After the refused rights save the screen ends up on kasirdua, the cashier now first in
        // the server's list.
        waitUntil(() -> text(l, R.id.setting_kasir_username).equals(": kasirdua"));
    }

    @Test
    public void sessionEndedOnAScreenClosesItWithoutActingOnTheReply() throws Exception {
        home("loketmaju");
        limit_kasir_intent l = limits();
        setting_admin_intent a = open(R.id.header_setadmin, setting_admin_intent.class);
        waitUntil(() -> ((Spinner) a.findViewById(R.id.setting_admin_plnprepaid_spinner)).getAdapter() != null);
        // Sessions end after both screens have loaded, so only the requests sent by the two clicks
        // below see the ended session.
        server.endSessions();
        l.findViewById(R.id.setting_kasir_privil_simpan).performClick();
        confirmDialog();
        a.findViewById(R.id.setting_multiadmin_simpan).performClick();
        // Both screens close on their own instead of showing the reply.
        waitUntil(() -> l.isFinishing() && a.isFinishing());
        settle();
        // Home reads login_status "KO" from the result to learn that the session ended.
        assertEquals("KO", shadowOf(l).getResultIntent().getStringExtra("login_status"));
        // No reply message is left on screen.
        assertNull(shownMessage());
    }

    @Test
    public void plnAdminFeeIsPreselectedAndSaved() throws Exception {
        home("loketmaju");
        setting_admin_intent a = open(R.id.header_setadmin, setting_admin_intent.class);
        Spinner postpaid = spinner(a, R.id.setting_admin_plnpostpaid_spinner), prepaid = spinner(a, R.id.setting_admin_plnprepaid_spinner);
        waitUntil(() -> prepaid.getAdapter() != null);
        // The saved fee settings preselect row 1 for postpaid and row 2 for prepaid when the
        // screen opens.
        assertEquals(1, postpaid.getSelectedItemPosition());
        assertEquals(2, prepaid.getSelectedItemPosition());
        View row = postpaid.getAdapter().getView(2, null, postpaid);
        // Row 2 of the postpaid list shows Rp 3.000 in the app's own price format.
        assertEquals(new customFunctions().formatharga("3000"), ((TextView) row.findViewById(R.id.default_spinner_row_item)).getText().toString());

        postpaid.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.setting_multiadmin_simpan).performClick();
        assertEquals("Biaya admin PLN disimpan", awaitMessage());
        JSONObject chosen = server.state.getJSONObject("outletFeeSettings").getJSONObject("loketmaju").getJSONObject("admin");
        // Choosing row 2 stores "3" for postpaid, while prepaid keeps its preselected row and is
        // stored as "6".
        assertEquals("3", chosen.getString("PLNPOSTPAIDB"));
        assertEquals("6", chosen.getString("PLNPREPAIDB"));

        setting_admin_intent next = open(R.id.header_setadmin, setting_admin_intent.class);
        Spinner again = spinner(next, R.id.setting_admin_plnpostpaid_spinner);
        waitUntil(() -> again.getAdapter() != null);
        assertEquals(2, again.getSelectedItemPosition());

        // The next PLN postpaid inquiry (two sheets) takes the chosen Rp 3.000 per sheet.
        pln_intent pln = UtilityBillTest.plnInquiry(R.id.postpaid, "512345678901", R.id.postpaid_layout);
        // Two sheets at Rp 3.000 each give Rp 6.000 admin, and the total of 276.000 includes that
        // 6.000.
        assertEquals(new customFunctions().formatharga("6000"), text(pln, R.id.pln_postpaid_inquiry_totaladmin));
        assertEquals(new customFunctions().formatharga("276000"), text(pln, R.id.pln_postpaid_inquiry_totaltagihan));
    }

    @Test
    public void upsellingPricesAreShownAndSaved() throws Exception {
        home("loketmaju");
        upselling_intent u = open(R.id.header_upseling, upselling_intent.class);
        waitUntil(() -> text(u, R.id.setting_upsell_etoll).equals("1.500"));
        assertEquals("1.000", text(u, R.id.setting_upsell_pulsa));
        assertEquals("500", text(u, R.id.setting_upsell_godrive));
        assertEquals("1.000", text(u, R.id.setting_upsell_gopay));
        assertEquals("500", text(u, R.id.setting_upsell_grabovo));

        type(u, R.id.setting_upsell_pulsa, "2000");
        // The field formats as the user types, so "2000" is shown as "2.000".
        assertEquals("2.000", text(u, R.id.setting_upsell_pulsa));
        u.findViewById(R.id.setting_upsell_simpan).performClick();
        assertEquals("Harga upselling disimpan", awaitMessage());
        // The server stores the price as the number 2000, without the formatting.
        assertEquals(2000, server.state.getJSONObject("outletFeeSettings").getJSONObject("loketmaju")
                .getJSONObject("upselling").getLong("PULSA"));

        upselling_intent next = open(R.id.header_upseling, upselling_intent.class);
        waitUntil(() -> text(next, R.id.setting_upsell_pulsa).equals("2.000"));
    }

    @Test
    public void cashiersOwnLoginHasNoCashierSettings() throws Exception {
        home("kasirsatu");
        limit_kasir_intent l = open(R.id.header_limit_kasir, limit_kasir_intent.class);
        // A cashier login has no cashiers to manage, so the screen shows the no-cashier layout
        // instead of the settings.
        waitUntil(() -> l.findViewById(R.id.setting_nokasir_layout).getVisibility() == View.VISIBLE);
        assertEquals("Loket Anda tidak memiliki pengaturan ini", text(l, R.id.no_kasir_info));
        assertEquals(View.GONE, l.findViewById(R.id.setting_set_kasir_layout).getVisibility());

        pendaftaran_kasir_intent p = open(R.id.header_tambah_kasir, pendaftaran_kasir_intent.class);
        assertEquals(View.VISIBLE, p.findViewById(R.id.is_kasir_layout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.pendaftaran_layout).getVisibility());
    }

    @Test
    public void limitsBeyondWhatTheStandInAllowsAreRefused() throws Exception {
        home("loketmaju");
        limit_kasir_intent l = limits();
        l.findViewById(R.id.setting_ubah_maks_limit).performClick();
        amountDialog("20000000").findViewById(R.id.ok_default_button).performClick();
        // 20.000.000 is over the Rp 10.000.000 cap, so the change is refused and the limit shown
        // stays 1.000.000.
        assertEquals("Maksimal limit kasir tidak boleh lebih dari Rp 10.000.000", awaitMessage());
        assertEquals("1.000.000", text(l, R.id.setting_limit_trx_kasir));

        l.findViewById(R.id.setting_tambah_limit_transaksi_kasir).performClick();
        amountDialog("500000").findViewById(R.id.positive_button).performClick();
        // Adding 500.000 to the remaining 750.000 would make 1.250.000, above the cashier's
        // 1.000.000 maximum, so it is refused and 750.000 is kept.
        assertEquals("Sisa limit tidak boleh melebihi maksimal limit Rp 1.000.000", awaitMessage());
        assertEquals("750.000", text(l, R.id.setting_sisa_limit_trx_kasir));
        JSONObject kasirsatu = server.state.getJSONArray("cashiers").getJSONObject(0);
        assertEquals(1000000, kasirsatu.getLong("limitValue"));
        assertEquals(750000, kasirsatu.getLong("sisaLimit"));
    }

    @Test
    public void endedSessionClosesEachScreenWithTheResultHomeReads() throws Exception {
        home("loketmaju");
        server.endSessions();
        // The entries and screen classes are matched by index, so both arrays must keep the same
        // length and order.
        int[] entries = {R.id.header_tambah_kasir, R.id.header_limit_kasir, R.id.header_setadmin, R.id.header_upseling};
        Class<?>[] screens = {pendaftaran_kasir_intent.class, limit_kasir_intent.class, setting_admin_intent.class, upselling_intent.class};
        for (int i = 0; i < entries.length; i++) {
            Activity screen = open(entries[i], screens[i].asSubclass(Activity.class));
            waitUntil(screen::isFinishing);
            // Each screen closes with result code 1000 and login_status "KO" even though the test
            // sends no request of its own.
            assertEquals(1000, shadowOf(screen).getResultCode());
            assertEquals("KO", shadowOf(screen).getResultIntent().getStringExtra("login_status"));
        }
    }
}
