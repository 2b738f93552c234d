/*
 * Drives each of the five prepaid top-up screens (e-toll, Grab, game voucher, DANA, GoPay) from
 * the Home tiles of a logged-in MainActivity against a fresh StubServer, checking screen text,
 * dialogs, receipts, shared PDFs and the balance the server books. A Kind bundles one screen's
 * activity class with the view ids its layout prefixes, so the helpers open, pick, summary and buy
 * serve every screen. They must run in that order: open waits for the picker to be wired, pick
 * hands the chosen row back to the screen, summary asks for the inquiry, and buy pays and
 * confirms. The tests that loop over ALL also index BIG in the same order.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivex.dana.dana_intent;
import com.lanvivex.etoll.etoll_intent;
import com.lanvivex.gopay.gopay_intent;
import com.lanvivex.grab.grab_intent;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;
import com.lanvivex.vgame.voucher_game_intent;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Robolectric runs the activities on a simulated main looper, which TestSupport.waitUntil keeps
 * idling while the app's requests are answered on background threads.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {

    /** One top-up screen: its Home tile and the ids its layout names with its own prefix. */
    static final class Kind {
        /**
         * tile is the Home button and picker opens the product list; selected shows the chosen
         * product, summary is the inquiry layout that must be visible after summary(), product and
         * total sit inside it, and statusLayout and status hold the payment result.
         */
        final int tile, picker, selected, summary, product, total, statusLayout, status;
        final Class<? extends Activity> type;
        /**
         * The exact message each screen shows for a blank number; it differs per screen, down to
         * the double space in GRAB's, so it is compared verbatim.
         */
        final String emptyId;

        Kind(int tile, Class<? extends Activity> type, int picker, int selected, int summary, int product, int total,
             int statusLayout, int status, String emptyId) {
            this.tile = tile;
            this.type = type;
            this.picker = picker;
            this.selected = selected;
            this.summary = summary;
            this.product = product;
            this.total = total;
            this.statusLayout = statusLayout;
            this.status = status;
            this.emptyId = emptyId;
        }
    }

    /**
     * Every id here carries the screen's own prefix; pairing a screen with another screen's id
     * makes findViewById return null and the helpers fail with a NullPointerException instead of
     * an assertion.
     */
    static final Kind ETOLL = new Kind(R.id.product_etoll_imagebutton, etoll_intent.class, R.id.pilih_etoll_layout,
            R.id.etoll_selected, R.id.etoll_default_layout, R.id.etoll_default_inquiry_produk,
            R.id.etoll_default_inquiry_totalbayar, R.id.etoll_status_pembayaran_layout, R.id.etoll_status_pembayaran,
            "IDPEL tujuan tidak boleh kosong");
    static final Kind GRAB = new Kind(R.id.product_grab_imagebutton, grab_intent.class, R.id.pilih_grab_layout,
            R.id.grab_selected, R.id.grab_default_layout, R.id.grab_default_inquiry_produk,
            R.id.grab_default_inquiry_totalbayar, R.id.grab_status_pembayaran_layout, R.id.grab_status_pembayaran,
            "IDPEL  tidak boleh kosong");
    static final Kind GAME = new Kind(R.id.product_game_imagebutton, voucher_game_intent.class, R.id.pilih_game_layout,
            R.id.game_selected, R.id.game_default_layout, R.id.game_default_inquiry_produk,
            R.id.game_default_inquiry_totalbayar, R.id.game_status_pembayaran_layout, R.id.game_status_pembayaran,
            "IDPEL/Nomor Handphone tujuan tidak boleh kosong");
    static final Kind DANA = new Kind(R.id.product_dana_imagebutton, dana_intent.class, R.id.pilih_dana_layout,
            R.id.dana_selected, R.id.dana_default_layout, R.id.dana_default_inquiry_produk,
            R.id.dana_default_inquiry_totalbayar, R.id.dana_status_pembayaran_layout, R.id.dana_status_pembayaran,
            "IDPEL/Nomor Handphone tujuan tidak boleh kosong");
    static final Kind GOPAY = new Kind(R.id.product_gopay_imagebutton, gopay_intent.class, R.id.pilih_gopay_layout,
            R.id.gopay_selected, R.id.gopay_default_layout, R.id.gopay_default_inquiry_produk,
            R.id.gopay_default_inquiry_totalbayar, R.id.gopay_status_pembayaran_layout, R.id.gopay_status_pembayaran,
            "IDPEL/Nomor Handphone tujuan tidak boleh kosong");
    /**
     * Same order as BIG: shortBalanceIsRefused and endedSessionClosesTheScreenForHome read ALL[i]
     * together with BIG[i], so reordering one array without the other types the wrong search into
     * a picker.
     */
    static final Kind[] ALL = {ETOLL, GRAB, GAME, DANA, GOPAY};
    /** What to type in each picker of ALL to leave one product costing more than 100.000. */
    static final String[] BIG = {"mandiri e-money 100", "grab 100", "google play 100", "dana 100", "gopay 100"};

    /**
     * Expected prices go through the same formatter the screens use, so the assertions do not
     * depend on how thousands are grouped.
     */
    final customFunctions cf = new customFunctions();
    /**
     * Replaced in setUp before each test, so balances, sessions and transactions start from the
     * server's seed state every time.
     */
    StubServer server;
    /**
     * Set only by home(); open() clicks tiles on it, so each test must call home first.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // freshServer settles the shared serial executor first, so a request left over from the
        // previous test cannot reach the new server.
        server = freshServer();
    }


    /**
     * Read from the server's own record rather than from the screen, so the tests check what was
     * actually charged, not what was displayed.
     */
    long balance(String user) throws Exception {
        return server.outlet(user).getLong("balance");
    }

    /** Home of the logged-in outlet. */
    void home(String user) throws Exception {
        // The session has to be stored before MainActivity is built, so that the activity starts
        // with it already logged in.
        loginAs(server, user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the balance text to be filled in, meaning Home's first reply has been handled
        // and later clicks do not race it.
        waitUntil(() -> main.findViewById(R.id.home_sisa_saldo) != null && !text(main, R.id.home_sisa_saldo).isEmpty());
    }

    /** Clicks the Home tile and waits until the screen has its product list. */
    Activity open(Kind k) {
        main.findViewById(k.tile).performClick();
        // follow fails with an assertion if the tile started any other activity.
        Activity screen = follow(main, k.type);
        // The picker's click listener is set once the screen is ready; the isFinishing branch lets
        // the wait end when the screen closes itself, so it does not run into the 30-second
        // timeout.
        waitUntil(() -> screen.findViewById(k.picker).hasOnClickListeners() || screen.isFinishing());
        return screen;
    }

    /** Opens the picker from the screen, types into its search box, taps the only row left. */
    void pick(Activity screen, Kind k, String typed) {
        screen.findViewById(k.picker).performClick();
        // Takes the intent the screen started for the picker and builds the picker from it, so the
        // picker receives the same extras.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        select_filter_product_intent picker = Robolectric.buildActivity(select_filter_product_intent.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.Edt)).setText(typed);
        ListView rows = picker.findViewById(R.id.list);
        // The typed search has to narrow the list to exactly one row; a looser term such as
        // "legends" matching two products fails here instead of buying whichever row comes first.
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        // The picker finishes with result code 1000, and because the two activities were built
        // separately its result is handed back to the screen by hand.
        assertEquals(1000, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types the number and presses the summary button. */
    void summary(Activity screen, String id) {
        ((EditText) screen.findViewById(R.id.idpel_input)).setText(id);
        screen.findViewById(R.id.inquiry_button).performClick();
    }

    /** Picks, summarises, pays and confirms; returns the result dialog's message. */
    String buy(Activity screen, Kind k, String typed, String id) {
        pick(screen, k, typed);
        summary(screen, id);
        // Fails here when the inquiry was refused, before any payment is attempted.
        assertEquals(View.VISIBLE, screen.findViewById(k.summary).getVisibility());
        screen.findViewById(R.id.bayar_tagihan).performClick();
        // The first dialog is the purchase prompt; after it is confirmed, the second call yields
        // the result message.
        assertEquals("Lanjutkan pembelian ?", awaitDialog());
        confirmDialog();
        return awaitDialog();
    }

    @Test
    public void etollCardIsToppedUpPrintedAndShared() throws Exception {
        home("loketmaju");
        Activity screen = open(ETOLL);
        pick(screen, ETOLL, "mandiri e-money 50");
        // The picked row shows the product with its formatted price in parentheses and a trailing
        // space, e.g. price 51500 for the 50.000 card.
        assertEquals("Mandiri e-Money 50.000 (" + cf.formatharga("51500") + ") ", text(screen, ETOLL.selected));
        summary(screen, "6032984012345678");
        assertEquals("6032984012345678", text(screen, R.id.etoll_default_inquiry_idpel));
        assertEquals("Mandiri e-Money 50.000", text(screen, ETOLL.product));
        assertEquals(cf.formatharga("51500"), text(screen, ETOLL.total));
        // The prompt is not read here; confirmDialog presses ok on whichever dialog is newest.
        screen.findViewById(R.id.bayar_tagihan).performClick();
        confirmDialog();

        assertEquals("Pembelian Mandiri e-Money 50.000 ke 6032984012345678 berhasil", awaitDialog());
        assertEquals("Pembelian Mandiri e-Money 50.000 ke 6032984012345678 berhasil", text(screen, ETOLL.status));
        // On success the pay row is removed and the print row appears in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.bayar_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cetak_layout).getVisibility());
        // The charge equals the inquiry total: 1.500.000 at the start minus 51.500 leaves
        // 1.448.500.
        assertEquals(1500000 - 51500, balance("loketmaju"));

        // printed() points a fresh capture at the saved printer and closes any open dialog before
        // pressing print.
        String printed = printed(screen, R.id.print_struk);
        assertTrue(printed.contains("STRUK E-TOLL"));
        assertTrue(printed.contains("6032984012345678"));
        assertTrue(printed.contains("Mandiri e-Money"));
        assertTrue(printed.contains(cf.formatharga("51500")));
        // sharedPdf returns the text pdfbox extracts from the file handed to the share sheet.
        assertTrue(sharedPdf(screen, R.id.struk_pdf).contains("6032984012345678"));
    }

    @Test
    public void grabCreditIsBoughtPrintedAndShared() throws Exception {
        home("loketmaju");
        Activity screen = open(GRAB);
        pick(screen, GRAB, "grab 50");
        summary(screen, "081234567001");
        // The purchase goes to the summarised number, not to the field edited after it.
        ((EditText) screen.findViewById(R.id.idpel_input)).setText("081234567999");
        screen.findViewById(R.id.bayar_tagihan).performClick();
        confirmDialog();
        assertEquals("Pembelian Grab 50.000 ke 081234567001 berhasil", awaitDialog());
        // Grab 50.000 costs 51.000, 500 less than the e-toll card of the same face value.
        assertEquals(1500000 - 51000, balance("loketmaju"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_struk_layout).getVisibility());

        String printed = printed(screen, R.id.print_struk);
        assertTrue(printed.contains("STRUK GRAB"));
        assertTrue(printed.contains("JAM"));
        assertTrue(printed.contains("081234567001"));
        assertTrue(sharedPdf(screen, R.id.struk_pdf).contains("Grab 50.000 081234567001"));
    }

    @Test
    public void gameVoucherCodeIsShownPrintedAndShared() throws Exception {
        home("loketmaju");
        Activity screen = open(GAME);
        // The search "legends" must leave only the Mobile Legends 86 Diamond row.
        assertEquals("Pembelian Mobile Legends 86 Diamond ke 12345678 berhasil", buy(screen, GAME, "legends", "12345678"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.game_voucher_layout).getVisibility());
        String voucher = text(screen, R.id.game_voucher);
        // Four groups of four capital letters or digits joined by hyphens, e.g.
        // AB12-CD34-EF56-GH78; the code itself is the assertion message, so a failure shows it.
        assertTrue(voucher, voucher.matches("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}"));
        // 24.000 is charged for the 86 Diamond voucher.
        assertEquals(1500000 - 24000, balance("loketmaju"));

        String printed = printed(screen, R.id.print_struk);
        assertTrue(printed.contains("STRUK VOUCHER GAME"));
        assertTrue(printed.contains(voucher));
        assertTrue(sharedPdf(screen, R.id.struk_pdf).contains(voucher));
    }

    @Test
    public void danaIsToppedUpAndListedInTransaksi() throws Exception {
        home("loketmaju");
        Activity screen = open(DANA);
        assertEquals("Pembelian DANA 50.000 ke 081234500009 berhasil", buy(screen, DANA, "dana 50", "081234500009"));
        assertEquals("Pembelian DANA 50.000 ke 081234500009 berhasil", text(screen, DANA.status));
        // DANA has no printing: the print row stays INVISIBLE, keeping its space, unlike the GONE
        // used on refusal.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.cetak_layout).getVisibility());
        assertEquals(1500000 - 51000, balance("loketmaju"));

        // The Transaksi tab is ready once its product filter shows "Semua Produk"; setting dates
        // before that risks them being overwritten.
        main.findViewById(R.id.tab_transaksi).performClick();
        waitUntil(() -> main.findViewById(R.id.reporting_rekap_search_prod) != null
                && "Semua Produk".equals(text(main, R.id.reporting_rekap_search_prod)));
        // Locale.US keeps the date digits ASCII; using today as both bounds limits the list to
        // this test's purchase, hence the count of exactly 1.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_startDate)).setText(today);
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_stopDate)).setText(today);
        main.findViewById(R.id.reporting_rekap_trx_tampilkan_button).performClick();
        ListView list = main.findViewById(R.id.reporting_rekap_listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("DANA 50.000 081234500009",
                ((com.lanvivex.ui.transaksi.reporting_rekap_row) list.getAdapter().getItem(0)).trxMsg);
    }

    @Test
    public void gopayIsToppedUp() throws Exception {
        home("loketmaju");
        Activity screen = open(GOPAY);
        assertEquals("Pembelian GoPay 25.000 ke 081234500010 berhasil", buy(screen, GOPAY, "gopay 25", "081234500010"));
        assertEquals("Pembelian GoPay 25.000 ke 081234500010 berhasil", text(screen, GOPAY.status));
        // GoPay reports its result in the status layout, checked here to be shown.
        assertEquals(View.VISIBLE, screen.findViewById(GOPAY.statusLayout).getVisibility());
        assertEquals(1500000 - 26000, balance("loketmaju"));
    }

    @Test
    public void emptyNumberAndNoProductAreRefused() throws Exception {
        home("loketmaju");
        // All screens are opened from the same Home, each by clicking its tile again.
        for (Kind k : ALL) {
            Activity screen = open(k);
            // Two spaces count as blank, so the number is trimmed before the check.
            summary(screen, "  ");
            assertEquals(k.emptyId, awaitDialog());
            closeDialog();
            // With a valid number but no product, the second check fires: the number is checked
            // before the product.
            summary(screen, "081234500011");
            assertEquals("Silahkan pilih produk terlebih dahulu", awaitDialog());
            closeDialog();
            // Neither refusal may reach the payment stage: no pay row and no summary.
            assertEquals(View.GONE, screen.findViewById(R.id.bayar_layout).getVisibility());
            assertEquals(View.GONE, screen.findViewById(k.summary).getVisibility());
        }
    }

    @Test
    public void shortBalanceIsRefused() throws Exception {
        // kasirsatu's balance is expected to be below the price of every BIG product, each above
        // 100.000.
        home("kasirsatu");
        for (int i = 0; i < ALL.length; i++) {
            Kind k = ALL[i];
            Activity screen = open(k);
            // Read per screen, so each iteration compares against its own starting point.
            long before = balance("kasirsatu");
            // The refusal comes as buy's result dialog, after the prompt was confirmed.
            assertEquals("Saldo tidak mencukupi, silahkan isi deposit", buy(screen, k, BIG[i], "081234500012"));
            // Closed so that the next screen's prompt can be awaited rather than this stale
            // message.
            closeDialog();
            assertEquals("Saldo tidak mencukupi, silahkan isi deposit", text(screen, k.status));
            assertEquals(View.GONE, screen.findViewById(R.id.cetak_layout).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.share_struk_layout).getVisibility());
            assertEquals(before, balance("kasirsatu"));
        }
    }

    @Test
    public void endedSessionClosesTheScreenForHome() throws Exception {
        // Home is rebuilt each round because ending the sessions logs the outlet out; home logs in
        // again with a new token.
        for (int i = 0; i < ALL.length; i++) {
            Kind k = ALL[i];
            home("loketmaju");
            Activity screen = open(k);
            pick(screen, k, BIG[i]);
            summary(screen, "081234500013");
            // Sessions end after the inquiry succeeded, so it is the payment request that meets
            // the ended session.
            server.endSessions();
            screen.findViewById(R.id.bayar_tagihan).performClick();
            confirmDialog();
            waitUntil(screen::isFinishing);
            // The screen finishes with code 1000 and login_status KO for Home to read, and nothing
            // is charged.
            assertEquals(1000, shadowOf(screen).getResultCode());
            assertEquals("KO", shadowOf(screen).getResultIntent().getStringExtra("login_status"));
            assertEquals(1500000, balance("loketmaju"));
        }
    }
}
