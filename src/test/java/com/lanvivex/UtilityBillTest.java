/*
 * Robolectric tests for the PLN (postpaid, non-taglist, prepaid token), PDAM and BPJS Kesehatan
 * payment screens, run against a StubServer logged in as loketmaju. Judging by the balance
 * asserts, that outlet starts at 1500000. Each screen is built with open() and filled in through
 * the inquiry helpers, and pay() confirms the payment and returns the reply dialog's text. The
 * tests check the inquiry fields, the charge on the server balance, the printed and PDF receipt
 * text, and several refusals: unknown ID, already paid, short balance, placeholder denomination,
 * and ended session. In that last case each screen closes with result 1000 and "KO".
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivex.bpjsks.bpjsks_intent;
import com.lanvivex.pdam.pdam_intent;
import com.lanvivex.pln.pln_intent;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {

    StubServer server;
    /**
     * Expected money strings are built with the app's own formatter, so they match whatever format
     * the screens use.
     */
    final customFunctions cf = new customFunctions();

    @Before
    public void setUp() throws Exception {
        server = freshServer();
        loginAs(server, "loketmaju");
    }

    /** The screen as the Home tile opens it. */
    static <T extends Activity> T open(Class<T> type) {
        // The intent carries no extras, only the target class.
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }


    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }


    long balance(String username) throws Exception {
        // The balance is read from the server's outlet record, so the asserts check the charge
        // actually made rather than what the screen shows.
        return server.outlet(username).getLong("balance");
    }

    /** Bayar, then the confirm dialog's BAYAR; returns the message the payment reply shows. */
    static String pay(Activity a) {
        a.findViewById(R.id.bayar_tagihan).performClick();
        confirmDialog();
        String message = awaitDialog();
        // The reply dialog is closed so that later awaitDialog calls see only newer dialogs.
        closeDialog();
        return message;
    }

    static pln_intent plnInquiry(int radio, String id, int layout) {
        pln_intent pln = open(pln_intent.class);
        pln.findViewById(radio).performClick();
        type(pln, R.id.idpel_input, id);
        pln.findViewById(R.id.inquiry_button).performClick();
        // A layout of 0 skips the wait; callers pass it when the inquiry is expected to fail and
        // then read the dialog instead.
        if (layout != 0) {
            waitUntil(() -> shown(pln, layout));
        }
        return pln;
    }

    @Test
    public void plnPostpaidBillIsPaidPrintedAndShared() throws Exception {
        pln_intent pln = plnInquiry(R.id.postpaid, "512345678901", R.id.postpaid_layout);
        assertEquals("SUTRISNO", text(pln, R.id.pln_postpaid_inquiry_nama));
        assertEquals("2 lembar", text(pln, R.id.pln_postpaid_inquiry_lembartagihan));
        // Two bill rows match "2 lembar", and the receipt later shows both months, NOV26 and
        // DES26.
        assertEquals(2, ((LinearLayout) pln.findViewById(R.id.postpaid_tagihan_container)).getChildCount());
        assertEquals(cf.formatharga("275000"), text(pln, R.id.pln_postpaid_inquiry_totaltagihan));

        assertEquals("Pembayaran PLN Pascabayar berhasil", pay(pln));
        assertEquals("Pembayaran PLN Pascabayar berhasil", text(pln, R.id.postpaid_status_pembayaran));
        // 1500000 − 275000 leaves 1225000 on the outlet.
        assertEquals(1500000 - 275000, balance("loketmaju"));

        String printed = printed(pln, R.id.print_struk);
        assertTrue(printed.contains("SUTRISNO"));
        assertTrue(printed.contains("NOV26") && printed.contains("DES26"));
        assertTrue(sharedPdf(pln, R.id.struk_pdf).contains("PLN Pascabayar 512345678901 SUTRISNO"));
    }

    @Test
    public void plnNonTaglistIsPaidPrintedAndShared() throws Exception {
        pln_intent pln = plnInquiry(R.id.nontaglist, "5392612001234", R.id.non_taglist_layout);
        assertEquals("PASANG BARU", text(pln, R.id.pln_ntaglist_inquiry_transaksi));
        assertEquals("DEWI LESTARI", text(pln, R.id.pln_ntaglist_inquiry_nama));
        assertEquals(cf.formatharga("1252500"), text(pln, R.id.pln_ntaglist_inquiry_totalbayar));

        assertEquals("Pembayaran PLN Non Taglis berhasil", pay(pln));
        // 1500000 − 1252500 leaves 247500.
        assertEquals(1500000 - 1252500, balance("loketmaju"));
        assertTrue(printed(pln, R.id.print_struk).contains("DEWI LESTARI"));
        assertTrue(sharedPdf(pln, R.id.struk_pdf).contains("5392612001234"));
    }

    @Test
    public void plnTokenIsBoughtShownCopiedPrintedAndShared() throws Exception {
        pln_intent pln = plnInquiry(R.id.prepaid, "14123456789", R.id.prepaid_layout);
        assertEquals("WATI", text(pln, R.id.pln_prepaid_inquiry_nama));
        assertEquals("R1/900", text(pln, R.id.pln_prepaid_inquiry_tarifdaya));
        ((Spinner) pln.findViewById(R.id.pln_prepaid_denom_spinner)).setSelection(2);
        // The main looper must be idled so that the spinner's selection listener runs before the
        // admin and total fields are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Rp. 2500", text(pln, R.id.pln_prepaid_inquiry_admin));
        // The total minus the admin fee gives the chosen denomination: 52500 − 2500 = 50000.
        assertEquals("Rp. 52500", text(pln, R.id.pln_prepaid_inquiry_totalbayar));

        assertEquals("Pembelian Token PLN berhasil", pay(pln));
        assertEquals(1500000 - 52500, balance("loketmaju"));
        assertTrue(shown(pln, R.id.pln_prepaid_token_display));
        String token = text(pln, R.id.pln_prepaid_token_number_textview);
        // The token is five groups of four digits, each followed by a space, so it is 25
        // characters with a trailing space.
        assertTrue(token.matches("(\\d{4} ){5}"));
        assertEquals("37.0 KWH", text(pln, R.id.pln_prepaid_kwh));

        pln.findViewById(R.id.salin_token).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text joins the token, trailing space included, with the kWh line.
        assertEquals("Token: " + token + "\nJumlah KWH: 37.0 KWH", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Nomor Token PLN berhasil disalin", ShadowToast.getTextOfLatestToast());

        assertTrue(printed(pln, R.id.print_struk).contains(token));
        assertTrue(sharedPdf(pln, R.id.struk_pdf).contains("14123456789"));
    }

    /** Picks the PDAM whose name holds the text through the product picker. */
    static void pickPdam(pdam_intent pdam, String name) {
        // The picker button gets its listener only after the screen finishes loading, so clicking
        // any earlier would do nothing.
        waitUntil(() -> pdam.findViewById(R.id.pdam_selected).hasOnClickListeners());
        pdam.findViewById(R.id.pdam_selected).performClick();
        // Peeking leaves the intent queued for follow while keeping a reference for receiveResult.
        Intent started = shadowOf(pdam).peekNextStartedActivity();
        select_filter_product_intent picker = follow(pdam, select_filter_product_intent.class);
        type(picker, R.id.Edt, name);
        // The first row of the filtered list is taken, so the name should match a single PDAM.
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
        // The picker's result is passed back to the PDAM screen by hand, since separately built
        // activities are not linked.
        shadowOf(pdam).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * As with plnInquiry, a layout of 0 means the reply is read from a dialog rather than awaited
     * as a layout.
     */
    static void pdamInquiry(pdam_intent pdam, String id, int layout) {
        type(pdam, R.id.idpel_input, id);
        pdam.findViewById(R.id.inquiry_button).performClick();
        if (layout != 0) {
            waitUntil(() -> shown(pdam, layout));
        }
    }

    @Test
    public void pdamBillIsShownByItsCategoryPaidPrintedAndShared() throws Exception {
        pdam_intent pdam = open(pdam_intent.class);
        pickPdam(pdam, "Bandung");
        pdamInquiry(pdam, "0012345", R.id.pdamii_layout);
        assertEquals("WIDODO", text(pdam, R.id.pdamii_inquiry_nama));
        assertEquals(cf.formatharga("67500"), text(pdam, R.id.pdamii_inquiry_total));

        pickPdam(pdam, "Sleman");
        pdamInquiry(pdam, "7700123", R.id.pdamiii_layout);
        // Bandung's bill fills pdamii_layout and Sleman's fills pdamiii_layout; switching PDAM
        // also hides the previous layout.
        assertFalse(shown(pdam, R.id.pdamii_layout));
        assertEquals("SRI RAHAYU", text(pdam, R.id.pdamiii_inquiry_nama));
        assertEquals("JL KALIURANG KM 7", text(pdam, R.id.pdamiii_inquiry_alamat));
        assertEquals(2, ((LinearLayout) pdam.findViewById(R.id.pdamiii_tagihan_container)).getChildCount());
        // This layout's total uses formathargaIDR2, not formatharga as in pdamii.
        assertEquals(cf.formathargaIDR2("150000"), text(pdam, R.id.pdamiii_inquiry_total));

        assertEquals("Pembayaran PDAM Kabupaten Sleman berhasil", pay(pdam));
        assertEquals("Pembayaran PDAM Kabupaten Sleman berhasil", text(pdam, R.id.pdamiii_status_pembayaran));
        assertEquals(1500000 - 150000, balance("loketmaju"));
        String printed = printed(pdam, R.id.print_struk);
        assertTrue(printed.contains("SRI RAHAYU") && printed.contains("NOV26") && printed.contains("DES26"));
        // The receipt title must name the PDAM once, without a doubled "STRUK".
        assertTrue(printed.contains("STRUK PEMBAYARAN PDAM KABUPATEN SLEMAN") && !printed.contains("STRUK STRUK"));
        assertTrue(sharedPdf(pdam, R.id.struk_pdf).contains("PDAM Kabupaten Sleman 7700123 SRI RAHAYU"));
    }

    @Test
    public void bpjsKesehatanIsPaidForTheChosenMonthsPrintedAndShared() throws Exception {
        bpjsks_intent bpjs = open(bpjsks_intent.class);
        type(bpjs, R.id.idpel_input, "8888801234567890");
        ((Spinner) bpjs.findViewById(R.id.bpjskes_jumlah_bulan_spinner)).setSelection(2);
        // Index 2 selects three months ("3 BULAN"). The looper is idled so the choice is applied
        // before the inquiry is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        bpjs.findViewById(R.id.inquiry_button).performClick();
        waitUntil(() -> shown(bpjs, R.id.bpjskes_layout));
        assertEquals("AGUS SALIM", text(bpjs, R.id.bpjskes_nama));
        assertEquals("3 ORANG", text(bpjs, R.id.bpjskes_jumlah_peserta));
        assertEquals("3 BULAN", text(bpjs, R.id.bpjskes_jumlah_bulan));
        assertEquals(cf.formatharga("452500"), text(bpjs, R.id.bpjskes_total_bayar));

        assertEquals("Pembayaran BPJS Kesehatan berhasil", pay(bpjs));
        assertEquals(1500000 - 452500, balance("loketmaju"));
        String printed = printed(bpjs, R.id.print_struk);
        assertTrue(printed.contains("AGUS SALIM") && printed.contains("3 BULAN"));
        assertTrue(sharedPdf(bpjs, R.id.struk_pdf).contains("BPJS Kesehatan 8888801234567890 AGUS SALIM"));
    }

    @Test
    public void unknownIdAnswersNotFound() {
        // The inquiry is expected to fail, so the helper is given no layout to wait for.
        pln_intent pln = plnInquiry(R.id.postpaid, "599999999999", 0);
        assertEquals("ID pelanggan tidak ditemukan", awaitDialog());
        // A failed inquiry must show neither the bill nor the payment area.
        assertFalse(shown(pln, R.id.postpaid_layout) || shown(pln, R.id.bayar_layout));

        bpjsks_intent bpjs = open(bpjsks_intent.class);
        type(bpjs, R.id.idpel_input, "0000000000000000");
        bpjs.findViewById(R.id.inquiry_button).performClick();
        assertEquals("Nomor VA tidak ditemukan", awaitDialog());
        assertFalse(shown(bpjs, R.id.bpjskes_layout));
    }

    @Test
    public void paidBillStaysPaid() throws Exception {
        // This postpaid ID is already paid on the server, so the inquiry itself is refused.
        plnInquiry(R.id.postpaid, "534567890123", 0);
        assertEquals("Tagihan sudah terbayar", awaitDialog());
        closeDialog();

        pdam_intent pdam = open(pdam_intent.class);
        pickPdam(pdam, "Bandung");
        pdamInquiry(pdam, "0012345", R.id.pdamii_layout);
        assertEquals("Pembayaran PDAM Kota Bandung berhasil", pay(pdam));
        assertTrue(shown(pdam, R.id.pdamii_status_pembayaran_layout));
        // Repeating the inquiry after paying is refused, and the balance shows a single charge of
        // 67500.
        pdamInquiry(pdam, "0012345", 0);
        assertEquals("Tagihan sudah terbayar", awaitDialog());
        assertEquals(1500000 - 67500, balance("loketmaju"));
    }

    @Test
    public void shortBalanceRefusesThePayment() throws Exception {
        // Logging in as a second outlet switches the session to kasirsatu, which holds 50000, less
        // than either bill.
        loginAs(server, "kasirsatu");
        pln_intent pln = plnInquiry(R.id.postpaid, "523456789012", R.id.postpaid_layout);
        assertEquals("Saldo tidak mencukupi", pay(pln));
        assertEquals("Saldo tidak mencukupi", text(pln, R.id.postpaid_status_pembayaran));
        // A refused payment must offer no print or share buttons.
        assertFalse(shown(pln, R.id.cetak_layout) || shown(pln, R.id.share_struk_layout));

        pdam_intent pdam = open(pdam_intent.class);
        pickPdam(pdam, "Sleman");
        pdamInquiry(pdam, "7700123", R.id.pdamiii_layout);
        assertEquals("Saldo tidak mencukupi", pay(pdam));
        assertTrue(shown(pdam, R.id.pdamiii_status_pembayaran_layout));
        // The refusal is shown in the Sleman (pdamiii) status area only.
        assertFalse(shown(pdam, R.id.pdamii_status_pembayaran_layout));
        assertEquals(50000, balance("kasirsatu"));
        // Besides leaving the balance unchanged, a refused payment must add no transaction for
        // kasirsatu.
        assertTrue(server.state.getJSONArray("transactions").toString().indexOf("kasirsatu") < 0);
    }

    @Test
    public void placeholderDenominationIsRefused() throws Exception {
        pln_intent pln = plnInquiry(R.id.prepaid, "14123456789", R.id.prepaid_layout);
        pln.findViewById(R.id.bayar_tagihan).performClick();
        assertEquals("Silahkan pilih denom terlebih dahulu", dialogMessage());
        closeDialog();

        Spinner denoms = pln.findViewById(R.id.pln_prepaid_denom_spinner);
        denoms.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        denoms.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pln.findViewById(R.id.bayar_tagihan).performClick();
        assertEquals("Silahkan pilih denom terlebih dahulu", dialogMessage());
        // Going back to index 0 after choosing a denomination is refused the same way, and nothing
        // is charged.
        assertEquals(1500000, balance("loketmaju"));
    }

    static void assertSentBackToLogin(Activity screen) {
        // The screen ends itself with result code 1000 and login_status "KO".
        waitUntil(screen::isFinishing);
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertEquals("KO", shadowOf(screen).getResultIntent().getStringExtra("login_status"));
    }

    @Test
    public void endedSessionClosesTheScreenWithKO() {
        pln_intent pln = open(pln_intent.class);
        bpjsks_intent bpjs = open(bpjsks_intent.class);
        // Both screens were opened while the session was still valid, so only the later inquiries
        // meet the ended session.
        server.endSessions();

        type(pln, R.id.idpel_input, "512345678901");
        pln.findViewById(R.id.inquiry_button).performClick();
        assertSentBackToLogin(pln);

        type(bpjs, R.id.idpel_input, "8888801234567890");
        bpjs.findViewById(R.id.inquiry_button).performClick();
        assertSentBackToLogin(bpjs);

        // The PDAM screen needs no input: opening it after the sessions ended is enough for it to
        // finish with KO, without a single click.
        assertSentBackToLogin(open(pdam_intent.class));
    }
}
