/*
 * Robolectric tests that drive the bill-payment screens opened from Home's tiles against a
 * StubServer, checking what each screen shows and what the server records. Static helpers log in
 * and reach Home, open a tile's screen, pick a product through the filter screen, pay through the
 * confirm dialog, and assert the balance drop and the newest transaction. The instance steps build
 * each screen with its inputs filled. Tests read server.state and server.outlet directly, so a
 * payment is proven by the stored balance and transaction list, not by the screen alone. Each
 * screen is used in order: inquire first, then pay, then print or share.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivex.jaserindo.jaserindo_intent;
import com.lanvivex.multifinance.multifinance_intent;
import com.lanvivex.pamdes.pamdes_intent;
import com.lanvivex.pbb.pbb_intent;
import com.lanvivex.pgn.pgn_intent;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;
import com.lanvivex.tv_langganan.tv_berlangganan_intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Bill payments from their Home tiles: multifinance, Jaserindo, pay-TV, PAMDes, PBB, PGN. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Reassigned by setUp before every test, so each test that pays from loketmaju can expect its
     * balance to start at 1500000.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The dashboard of the outlet, once Home has its balance. */
    static MainActivity home(StubServer server, String username) throws Exception {
        // Login has to come before building MainActivity, and the balance wait below is what shows
        // Home has finished loading as that outlet.
        loginAs(server, username);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null check comes first because the balance view may not be in the layout yet; an
        // empty text means the balance has not been filled in.
        waitUntil(() -> main.findViewById(R.id.home_sisa_saldo) != null && !text(main, R.id.home_sisa_saldo).isEmpty());
        settle();
        return main;
    }

    /** Clicks a Home tile and starts the screen it opens. */
    static <T extends Activity> T open(MainActivity main, int tile, Class<T> type) {
        // Under Robolectric the click only records the intent the tile starts and launches
        // nothing, so follow is given the screen type to build from it.
        main.findViewById(tile).performClick();
        return follow(main, type);
    }



    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Expected amounts go through the app's own price formatter, so asserts compare against the
     * same grouping the screens produce; for example, rp(857500) is compared with the multifinance
     * total field.
     */
    static String rp(long amount) {
        return new customFunctions().formatharga(String.valueOf(amount));
    }

    /** The icon of the newest dialog. */
    static int dialogIcon() {
        // The icon's resource id is recovered through the drawable's shadow, which keeps the id it
        // was created from, so a test can tell the cross icon apart from the others.
        ImageView icon = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Presses Bayar, confirms, and returns the reply's message (its dialog closed). */
    static String pay(Activity a) {
        // The order matters: the confirm dialog must be accepted before the reply dialog appears,
        // and the reply dialog is closed before returning so that a later lookup of the newest
        // dialog finds a new one.
        click(a, R.id.bayar_tagihan);
        confirmDialog();
        String message = awaitDialog();
        closeDialog();
        return message;
    }

    /** The newest recorded transaction, as the Transaksi tab serves it. */
    static JSONObject lastTransaction(StubServer server) throws Exception {
        // Taking the last element relies on each new transaction being appended at the end of the
        // server's array.
        JSONArray all = server.state.getJSONArray("transactions");
        return all.getJSONObject(all.length() - 1);
    }

    /** The payment was taken from the outlet's balance and recorded for the Transaksi tab. */
    static JSONObject assertPaid(StubServer server, String username, long balanceBefore, long total, String productCode) throws Exception {
        // The balance is read from the server's outlet record. For example, after the FIF payment
        // it must be 1500000 - 857500 = 642500, and the same total must be stored as loketDebet.
        assertEquals(balanceBefore - total, server.outlet(username).getLong("balance"));
        JSONObject t = lastTransaction(server);
        assertEquals(username, t.getString("username"));
        assertEquals(productCode, t.getString("productCode"));
        assertEquals(total, t.getLong("loketDebet"));
        return t;
    }

    /** The screen closed with the result Home reads as an ended session. */
    static void assertClosedWithKO(Activity a) {
        // The screen finishes some time after the server's reply, so the wait comes before reading
        // the result code 1000 and the login_status extra "KO".
        waitUntil(a::isFinishing);
        assertEquals(1000, shadowOf(a).getResultCode());
        assertEquals("KO", shadowOf(a).getResultIntent().getStringExtra("login_status"));
    }

    /** Opens the product picker of the screen and chooses the product whose name matches. */
    static void pickProduct(Activity a, int picker, String name) {
        click(a, picker);
        // The click only records the picker's intent; it is taken from the shadow, and the filter
        // screen is built from it by hand.
        Intent pick = shadowOf(a).getNextStartedActivity();
        select_filter_product_intent list = Robolectric.buildActivity(select_filter_product_intent.class, pick).setup().get();
        ((EditText) list.findViewById(R.id.Edt)).setText(name);
        // Typing the name filters the list. Exactly one row must remain, so that clicking position
        // 0 selects the intended product; for example, "FIF" must match FIF Group alone.
        ListView choices = list.findViewById(R.id.list);
        assertEquals(1, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        // The picker must finish with result 1000. Its result intent is then passed back with
        // receiveResult, because Robolectric does not return results to the calling activity on
        // its own.
        assertEquals(1000, shadowOf(list).getResultCode());
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    // ---- screen steps ----

    multifinance_intent multifinance(MainActivity main) {
        multifinance_intent a = open(main, R.id.product_multifinance, multifinance_intent.class);
        // The picker row only gets its click listener later, so the step waits for it rather than
        // letting pickProduct click a row that does nothing.
        waitUntil(() -> a.findViewById(R.id.pilih_multifinance_layout).hasOnClickListeners());
        return a;
    }

    void inquire(Activity a, int shownWhenDone) {
        // The click only starts the inquiry. The caller names the view that becomes visible when
        // the inquiry succeeds, usually bayar_layout, and the step returns once that view is
        // shown.
        click(a, R.id.inquiry_button);
        waitUntil(() -> shown(a, shownWhenDone));
    }

    tv_berlangganan_intent tv(MainActivity main) {
        tv_berlangganan_intent a = open(main, R.id.product_tvLangg_imagebutton, tv_berlangganan_intent.class);
        waitUntil(() -> a.findViewById(R.id.pilih_tvlangganan_layout).hasOnClickListeners());
        return a;
    }

    /**
     * PBB needs both the NOP and the year. The tests vary the year (2025, 2019, 2026) to reach
     * different replies for the same NOP.
     */
    pbb_intent pbb(MainActivity main, String nop, String year) {
        pbb_intent a = open(main, R.id.product_pbb_imagebutton, pbb_intent.class);
        type(a, R.id.idpel_input, nop);
        type(a, R.id.idpel_tahun_input, year);
        return a;
    }

    <T extends Activity> T withId(MainActivity main, int tile, Class<T> type, String id) {
        // This step serves the screens whose only input is the customer id, here PAMDes and PGN.
        T a = open(main, tile, type);
        type(a, R.id.idpel_input, id);
        return a;
    }

    jaserindo_intent jaserindo(MainActivity main, String registration, int power, int kind) {
        jaserindo_intent a = open(main, R.id.product_jaserindo_imagebutton, jaserindo_intent.class);
        type(a, R.id.registrasi_pln_input, registration);
        ((Spinner) a.findViewById(R.id.jsr_va_select)).setSelection(power);
        ((Spinner) a.findViewById(R.id.jsr_jenis_instalasi)).setSelection(kind);
        // The selection callbacks of the two spinners run on the main looper; idling it lets the
        // screen take in the power and installation kind before any inquiry. Position 2 of the
        // power spinner is the "1.300" row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    // ---- jobs ----

    @Test
    public void multifinanceFifAndDefaultInstalmentsArePaidPrintedAndShared() throws Exception {
        // Two bills are paid in a row from one outlet: FIF, with its Coll Fee row, then BAF on the
        // default layout. The second balanceBefore of 1500000 - 857500 holds only if the first
        // debit was kept.
        MainActivity main = home(server, "loketmaju");
        multifinance_intent a = multifinance(main);

        pickProduct(a, R.id.pilih_multifinance_layout, "FIF");
        assertEquals("FIF Group", text(a, R.id.pdam_selected));
        type(a, R.id.idpel_input, "8012345678");
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.multifinance_default_layout));
        assertEquals("Informasi Pembayaran FIF Group", text(a, R.id.informasi_pembayaran_multifin));
        assertEquals("AGUS SETIAWAN", text(a, R.id.multifinance_default_inquiry_nama));
        assertEquals("Platform KONVENSIONAL", text(a, R.id.multifinance_default_keterangan_inquiry));
        assertTrue(shown(a, R.id.multifinance_biaya_tagih_layout));
        assertEquals("Coll Fee", text(a, R.id.biayatagih_caption));
        assertEquals(rp(850000), text(a, R.id.multifinance_angsuran));
        // The total 857500 is the instalment 850000 plus 7500.
        assertEquals(rp(857500), text(a, R.id.multifinance_default__inquiry_total));

        assertEquals("Pembayaran FIF Group 8012345678 AGUS SETIAWAN berhasil", pay(a));
        assertFalse(shown(a, R.id.bayar_layout));
        assertTrue(shown(a, R.id.cetak_layout) && shown(a, R.id.share_struk_layout));
        assertEquals("Pembayaran FIF Group 8012345678 AGUS SETIAWAN berhasil", text(a, R.id.multifinance_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 857500, "FNFIF");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("STRUK FIF FINANCE"));
        assertTrue(paper.contains("8012345678") && paper.contains("AGUS SETIAWAN") && paper.contains("Coll Fee"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("AGUS SETIAWAN"));

        // Another finance company's bill uses the default layout and receipt.
        pickProduct(a, R.id.pilih_multifinance_layout, "BAF");
        type(a, R.id.idpel_input, "5501234567");
        inquire(a, R.id.bayar_layout);
        // A new inquiry must hide the print and share buttons left from the previous receipt, and
        // BAF shows no Coll Fee row.
        assertFalse(shown(a, R.id.cetak_layout) || shown(a, R.id.share_struk_layout));
        assertFalse(shown(a, R.id.multifinance_biaya_tagih_layout));
        assertEquals("DEWI LESTARI", text(a, R.id.multifinance_default_inquiry_nama));
        // The default layout joins the bill's lines, and each line ends in a newline, including
        // the last.
        assertEquals("Nopol AB 1234 CD\nJatuh tempo 2026-12-20\nAngsuran ke 11\n", text(a, R.id.multifinance_default_keterangan_inquiry));
        assertEquals(rp(462500), text(a, R.id.multifinance_default__inquiry_total));
        pay(a);
        assertPaid(server, "loketmaju", 1500000 - 857500, 462500, "FNBAFD");
        paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("STRUK BAF FINANCE") && paper.contains("DEWI LESTARI") && paper.contains("2026-12-20"));
        // The receipt's TAGIHAN line shows 460000 while 462500 was debited, which leaves 2500
        // between them.
        assertTrue(paper.contains("TAGIHAN    : " + rp(460000))); // the bill with its penalty
    }

    @Test
    public void jaserindoInspectionIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        jaserindo_intent a = jaserindo(main, "5310000123456", 2, 1); // 1.300 VA, PENAMBAHAN DAYA
        // Reading back the selected produkselect_row confirms that position 2 of the power spinner
        // carries the description "1.300".
        assertEquals("1.300", ((produkselect_row) ((Spinner) a.findViewById(R.id.jsr_va_select)).getSelectedItem()).description);
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.jsr_inquiry_result));
        assertEquals("JOKO SUSILO", text(a, R.id.jsr_nama_pelanggan));
        assertEquals("JL KALIURANG KM 12 SLEMAN", text(a, R.id.jsr_alamat_proyek));
        assertEquals(rp(110000), text(a, R.id.jsr_biaya_pemeriksaan));
        // The total 112500 is the inspection fee 110000 plus 2500.
        assertEquals(rp(112500), text(a, R.id.jsr_total_bayar));

        // These fields are typed after the inquiry, so the receipt must show the typed address JL
        // MERAPI 7 instead of the inquired JL KALIURANG address.
        type(a, R.id.jsr_alamat_proyek, "JL MERAPI 7");
        type(a, R.id.jsr_nama_instalatir, "CV LISTRIK ABADI");
        type(a, R.id.jsr_notelp_pelanggan, "081234500009");
        assertEquals("Pembayaran Jaserindo 5310000123456 JOKO SUSILO berhasil", pay(a));
        assertEquals("Pembayaran Jaserindo 5310000123456 JOKO SUSILO berhasil", text(a, R.id.jsr_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 112500, "JSR");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("JOKO SUSILO") && paper.contains("JL MERAPI 7"));
        assertTrue(paper.contains("CV LISTRIK ABADI") && paper.contains("SIP-0345/2026") && paper.contains("1.300 VA"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("CV LISTRIK ABADI"));

        // The installer registration link opens the browser.
        click(a, R.id.jsr_nama_instalatir_url);
        // The link starts an ACTION_VIEW intent whose data is the app's jsrdaftarInstalatirURL
        // string; only the intent is checked, and no browser runs.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(a.getString(R.string.jsrdaftarInstalatirURL), browser.getDataString());
    }

    @Test
    public void payTvSubscriptionIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        tv_berlangganan_intent a = tv(main);
        pickProduct(a, R.id.pilih_tvlangganan_layout, "Indovision");
        assertEquals("Indovision", text(a, R.id.tvlangganan_selected));
        type(a, R.id.idpel_input, "401234567890");
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.tvb_inquiry_default_layout));
        assertEquals("Informasi Pembayaran Indovision", text(a, R.id.informasi_pembayaran_tvb));
        assertEquals("ANDI WIJAYA", text(a, R.id.tvb_inquiry_nama));
        assertEquals("DES 2026", text(a, R.id.tvb_inquiry_periode));
        assertEquals(rp(291500), text(a, R.id.tvb_inquiry_totalbayar));

        assertEquals("Pembayaran Indovision 401234567890 ANDI WIJAYA berhasil", pay(a));
        assertEquals("Pembayaran Indovision 401234567890 ANDI WIJAYA berhasil", text(a, R.id.tvb_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 291500, "TVINDVS");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("STRUK PEMBAYARAN INDOVISION") && paper.contains("ANDI WIJAYA"));
        // The receipt must carry the server's trxID after a colon on its own line, which ties the
        // paper to the recorded transaction.
        assertTrue(paper.contains(": " + trx.getString("trxID") + "\n"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("ANDI WIJAYA"));

        // A bill without a period hides that row.
        pickProduct(a, R.id.pilih_tvlangganan_layout, "First Media");
        type(a, R.id.idpel_input, "1122334455");
        inquire(a, R.id.bayar_layout);
        assertEquals("MARIA ULFA", text(a, R.id.tvb_inquiry_nama));
        // First Media's bill has no period, so the whole periode row is hidden instead of being
        // left empty.
        assertFalse(shown(a, R.id.tvb_inquiry_periode_layout));
    }

    @Test
    public void pamdesBillIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        pamdes_intent a = withId(main, R.id.product_pamdesa_imagebutton, pamdes_intent.class, "0101001");
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.pamdes_inquiry_konten));
        customFunctions cf = new customFunctions();
        assertEquals("SUPARMAN", text(a, R.id.pamdes_inquiry_nama));
        assertEquals("DUSUN KRAJAN RT 02", text(a, R.id.pamdes_inquiry_alamat));
        // PAMDes amounts are compared through formathargaIDR2 rather than the rp helper used for
        // the other screens.
        assertEquals(cf.formathargaIDR2("61000"), text(a, R.id.pamdes_inquiry_total_tagihan));
        LinearLayout rows = a.findViewById(R.id.pamdes_inquiry_detail);
        // The inquiry adds one row per bill into pamdes_inquiry_detail, here two. The first
        // TextView of the first row labels its month.
        assertEquals(2, rows.getChildCount());
        assertEquals("Tagihan NOV 2026", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).getText().toString());

        assertEquals("Pembayaran PAMDes Pambahari 0101001 SUPARMAN berhasil", pay(a));
        assertFalse(shown(a, R.id.bayar_layout));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 61000, "PDIIIPAMBAHARI");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("STRUK PAMDES PAMBAHARI") && paper.contains("SUPARMAN") && paper.contains("1250 - 1268"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("SUPARMAN"));
    }

    @Test
    public void pbbLandTaxIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        pbb_intent a = pbb(main, "340201000100100010", "2025");
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.pbb_inquiry_layout));
        assertEquals("SUMARNO", text(a, R.id.pbb_inquiry_nama));
        assertEquals("2025-08-31", text(a, R.id.pbb_inquiry_jatuhtempo));
        assertEquals(rp(24000), text(a, R.id.pbb_inquiry_denda));
        assertEquals(rp(146500), text(a, R.id.pbb_inquiry_total));

        assertEquals("Pembayaran PBB Kabupaten Bantul 340201000100100010 2025 SUMARNO berhasil", pay(a));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 146500, "PBBBANTUL");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("STRUK PBB KABUPATEN BANTUL") && paper.contains("340201000100100010") && paper.contains("SUMARNO"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("SUMARNO"));
    }

    @Test
    public void pgnGasBillIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        pgn_intent a = withId(main, R.id.product_pgn_imagebutton, pgn_intent.class, "0110022044");
        inquire(a, R.id.bayar_layout);
        assertTrue(shown(a, R.id.pgn_inquiry_layout));
        assertEquals("SUGENG RIYADI", text(a, R.id.pgn_inquiry_nama));
        assertEquals("28", text(a, R.id.pgn_inquiry_volpemakaian));
        assertEquals(rp(98500), text(a, R.id.pgn_inquiry_totalbayar));

        assertEquals("Pembayaran PGN 0110022044 SUGENG RIYADI berhasil", pay(a));
        assertEquals("Pembayaran PGN 0110022044 SUGENG RIYADI berhasil", text(a, R.id.pgn_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 98500, "PGN");
        String paper = printed(a, R.id.print_struk);
        // The PGN receipt prints the trxID with "PGN" directly in front of it.
        assertTrue(paper.contains("STRUK PGN") && paper.contains("SUGENG RIYADI") && paper.contains("PGN" + trx.getString("trxID")));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("SUGENG RIYADI"));
    }

    // ---- rules ----

    @Test
    public void inquiryNeedsAProductChosen() throws Exception {
        // No product is picked on either screen, so each inquiry must be refused with its own
        // message. The first dialog is closed so the second message is read from a new dialog.
        MainActivity main = home(server, "loketmaju");
        multifinance_intent fin = multifinance(main);
        click(fin, R.id.inquiry_button);
        assertEquals("Silahkan pilih Multifinance terlebih dahulu", awaitDialog());
        closeDialog();
        tv_berlangganan_intent tv = tv(main);
        click(tv, R.id.inquiry_button);
        assertEquals("Silahkan pilih TV Berlangganan terlebih dahulu", awaitDialog());
    }

    /** Inquires, expects the failure dialog (cross icon) and no pay button. */
    void assertInquiryFails(Activity a, String message) {
        // The cross icon is checked by resource id. The dialog is closed last so the next call in
        // the same test reads its own message.
        click(a, R.id.inquiry_button);
        assertEquals(message, awaitDialog());
        assertEquals(R.drawable.tandasilang, dialogIcon());
        assertFalse(shown(a, R.id.bayar_layout));
        closeDialog();
    }

    @Test
    public void unknownOrPaidBillsAreRefused() throws Exception {
        MainActivity main = home(server, "loketmaju");
        multifinance_intent fin = multifinance(main);
        pickProduct(fin, R.id.pilih_multifinance_layout, "Mega");
        type(fin, R.id.idpel_input, "7700999999");
        assertInquiryFails(fin, "Nomor kontrak tidak ditemukan");

        tv_berlangganan_intent tv = tv(main);
        pickProduct(tv, R.id.pilih_tvlangganan_layout, "TelkomVision");
        assertInquiryFails(tv, "ID pelanggan tidak ditemukan");

        assertInquiryFails(withId(main, R.id.product_pamdesa_imagebutton, pamdes_intent.class, "0109999"), "ID pelanggan tidak ditemukan");
        // The same NOP with a year that has no bill, then an unknown NOP, tells the two refusal
        // messages apart.
        assertInquiryFails(pbb(main, "340201000100100010", "2019"), "Tagihan PBB tahun 2019 tidak ditemukan");
        assertInquiryFails(pbb(main, "340201000199999999", "2026"), "NOP tidak ditemukan");
        assertInquiryFails(jaserindo(main, "5310000999999", 0, 0), "Nomor registrasi tidak ditemukan");
        // The seed's PGN bill 0110022033 was paid earlier (transaction 904) and stays paid.
        assertInquiryFails(withId(main, R.id.product_pgn_imagebutton, pgn_intent.class, "0110022033"), "Tagihan sudah lunas");
    }

    @Test
    public void paymentIsRefusedWhenBalanceIsShort() throws Exception {
        // kasirsatu's balance must still be 50000 at the end, so none of the six refused payments
        // may debit it.
        MainActivity main = home(server, "kasirsatu");
        String short_ = "Saldo tidak mencukupi, silahkan isi deposit";

        multifinance_intent fin = multifinance(main);
        pickProduct(fin, R.id.pilih_multifinance_layout, "FIF");
        type(fin, R.id.idpel_input, "8087654321");
        inquire(fin, R.id.bayar_layout);
        assertEquals("Platform SYARIAH", text(fin, R.id.multifinance_default_keterangan_inquiry));
        assertEquals(short_, pay(fin));
        assertEquals(short_, text(fin, R.id.multifinance_status_pembayaran));
        assertFalse(shown(fin, R.id.cetak_layout) || shown(fin, R.id.share_struk_layout));

        tv_berlangganan_intent tv = tv(main);
        pickProduct(tv, R.id.pilih_tvlangganan_layout, "Indovision");
        type(tv, R.id.idpel_input, "401234567890");
        inquire(tv, R.id.bayar_layout);
        assertEquals(short_, pay(tv));
        assertEquals(short_, text(tv, R.id.tvb_status_pembayaran));

        pamdes_intent pamdes = withId(main, R.id.product_pamdesa_imagebutton, pamdes_intent.class, "0101001");
        inquire(pamdes, R.id.bayar_layout);
        // PAMDes is paid step by step instead of through pay(), so the cross icon can be read
        // before the dialog is closed. After the refusal, the screen must hide its inquiry content
        // and print button.
        click(pamdes, R.id.bayar_tagihan);
        confirmDialog();
        assertEquals(short_, awaitDialog());
        assertEquals(R.drawable.tandasilang, dialogIcon());
        closeDialog();
        assertFalse(shown(pamdes, R.id.pamdes_inquiry_konten) || shown(pamdes, R.id.cetak_layout));

        pbb_intent pbb = pbb(main, "340201000100100010", "2026");
        inquire(pbb, R.id.bayar_layout);
        assertEquals(short_, pay(pbb));
        assertEquals(short_, text(pbb, R.id.pbb_status_pembayaran));

        pgn_intent pgn = withId(main, R.id.product_pgn_imagebutton, pgn_intent.class, "0110022044");
        inquire(pgn, R.id.bayar_layout);
        assertEquals(short_, pay(pgn));
        assertEquals(short_, text(pgn, R.id.pgn_status_pembayaran));

        jaserindo_intent jsr = jaserindo(main, "5310000654321", 0, 0);
        inquire(jsr, R.id.bayar_layout);
        assertEquals(short_, pay(jsr));
        assertEquals(short_, text(jsr, R.id.jsr_status_pembayaran));
        assertFalse(shown(jsr, R.id.cetak_layout));

        // The transaction list must hold exactly seven entries, so a refused payment that had been
        // recorded would make this fail.
        assertEquals(50000, server.outlet("kasirsatu").getLong("balance"));
        assertEquals(7, server.state.getJSONArray("transactions").length());
    }

    @Test
    public void endedSessionClosesEachScreenForHome() throws Exception {
        MainActivity main = home(server, "loketmaju");
        // Sessions end only after Home has loaded, so only the screens opened after this point
        // meet the ended session.
        server.endSessions();
        // The picker screens ask for their product list on opening.
        assertClosedWithKO(open(main, R.id.product_multifinance, multifinance_intent.class));
        assertClosedWithKO(open(main, R.id.product_tvLangg_imagebutton, tv_berlangganan_intent.class));
        // The others at the inquiry.
        Activity[] screens = {
                withId(main, R.id.product_pamdesa_imagebutton, pamdes_intent.class, "0101001"),
                pbb(main, "340201000100100010", "2026"),
                withId(main, R.id.product_pgn_imagebutton, pgn_intent.class, "0110022044"),
                jaserindo(main, "5310000123456", 0, 0)};
        // These screens first reach the server at the inquiry, so the KO close is checked after
        // clicking inquiry.
        for (Activity a : screens) {
            click(a, R.id.inquiry_button);
            assertClosedWithKO(a);
        }
    }
}
