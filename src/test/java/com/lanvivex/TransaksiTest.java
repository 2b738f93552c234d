/*
 * Robolectric tests for the Transaksi (history) tab of MainActivity. Each test gets a server from
 * freshServer and logs in as loketmaju. It then opens the tab and waits until the product filter
 * reads "Semua Produk". The show and page helpers drive the date fields and paging buttons, and
 * each blocks until the page label changes. detail() searches the listed rows, page by page, for a
 * message prefix and opens that row's detail screen through follow. The tests cover row and page
 * counts, the product filter, empty and reversed ranges, detail fields, receipt reprint and PDF
 * sharing.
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

import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;
import com.lanvivex.ui.transaksi.reporting_rekap_detail_intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TransaksiTest {

    StubServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
        loginAs(server, "loketmaju");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both views must exist before the tab can be clicked, so the test waits for the
        // activity's asynchronous startup to finish.
        waitUntil(() -> main.findViewById(R.id.tab_transaksi) != null && main.findViewById(R.id.home_sisa_saldo) != null);
        main.findViewById(R.id.tab_transaksi).performClick();
        // The tab is ready only once its filter shows the default "Semua Produk"; a query sent
        // earlier could run without that default.
        waitUntil(() -> main.findViewById(R.id.reporting_rekap_search_prod) != null
                && "Semua Produk".equals(text(R.id.reporting_rekap_search_prod)));
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    ListView list() {
        return main.findViewById(R.id.reporting_rekap_listView);
    }

    /** Sets the range, presses Tampilkan and waits for the reply. */
    void show(String from, String to) {
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_startDate)).setText(from);
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_stopDate)).setText(to);
        ((TextView) main.findViewById(R.id.reporting_rekap_halaman_display)).setText("…");
        // The label was just overwritten with "…", so the wait below ends only when the reply
        // rewrites it. Without that reset, a repeated query whose label stays "Halaman 1/2" would
        // pass before its reply arrived.
        main.findViewById(R.id.reporting_rekap_trx_tampilkan_button).performClick();
        waitUntil(() -> !"…".equals(text(R.id.reporting_rekap_halaman_display)));
    }

    /**
     * The wait matches the exact label, so this only returns once the requested page is displayed.
     */
    void page(int button, String expected) {
        main.findViewById(button).performClick();
        waitUntil(() -> expected.equals(text(R.id.reporting_rekap_halaman_display)));
    }

    @Test
    public void historyListsTransactionsWithPaging() {
        show("2026-12-01", "2026-12-31");
        assertEquals("Total data : 7", text(R.id.reporting_rekap_total_lembar_display));
        assertEquals("Halaman 1/2", text(R.id.reporting_rekap_halaman_display));
        // Seven rows at five per page give two pages: 5 rows on page 1 and 7 − 5 = 2 rows on page
        // 2.
        assertEquals(5, list().getAdapter().getCount());

        page(R.id.reporting_rekap_trx_next_button, "Halaman 2/2");
        assertEquals(2, list().getAdapter().getCount());
        // Paging stops at the last and the first page without a request.
        main.findViewById(R.id.reporting_rekap_trx_next_button).performClick();
        // The unchecked Next click just above is tested here: had it changed the page state, Prev
        // would not land on "Halaman 1/2".
        page(R.id.reporting_rekap_trx_prev_button, "Halaman 1/2");
        main.findViewById(R.id.reporting_rekap_trx_prev_button).performClick();
        page(R.id.reporting_rekap_trx_next_button, "Halaman 2/2");
    }

    @Test
    public void productFilterNarrowsTheHistory() {
        main.findViewById(R.id.reporting_rekap_search_prod).performClick();
        // This takes the picker intent off the queue, and the same intent is passed back in
        // receiveResult below.
        Intent pick = shadowOf(main).getNextStartedActivity();
        select_filter_product_intent picker = Robolectric.buildActivity(select_filter_product_intent.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.Edt)).setText("pgn");
        ListView choices = picker.findViewById(R.id.list);
        assertEquals(1, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        // Robolectric does not route results between activities built separately, so the picker's
        // result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The label reads "PGN" although "pgn" was typed, so the picker's match ignores case and
        // the label takes the product's own name.
        assertEquals("PGN", text(R.id.reporting_rekap_search_prod));

        show("2026-12-01", "2026-12-31");
        assertEquals("Total data : 1", text(R.id.reporting_rekap_total_lembar_display));
    }

    @Test
    public void emptyRangeAndReversedRange() {
        show("2026-11-01", "2026-11-30");
        assertEquals("Tidak ada transaksi", awaitDialog());
        // An empty range still sets an adapter, with zero rows.
        assertEquals(0, list().getAdapter().getCount());

        show("2026-12-31", "2026-12-01");
        assertEquals("Tanggal awal melewati tanggal akhir", awaitDialog());
        // The reversed range leaves no adapter at all, even though the empty-range query just
        // before had set one.
        assertNull(list().getAdapter());
    }

    /** Opens the detail of the history row whose message starts so. */
    reporting_rekap_detail_intent detail(String msgStart) {
        show("2026-12-01", "2026-12-31");
        // The current page is searched first, then the helper moves to page 2 and searches again.
        // The inner loop does not break, so the last matching row on a page is the one chosen.
        int row = -1;
        for (int p = 1; row < 0; p++) {
            for (int i = 0; i < list().getAdapter().getCount(); i++) {
                if (((com.lanvivex.ui.transaksi.reporting_rekap_row) list().getAdapter().getItem(i)).trxMsg.startsWith(msgStart)) {
                    row = i;
                }
            }
            if (row < 0) {
                page(R.id.reporting_rekap_trx_next_button, "Halaman 2/2");
            }
        }
        shadowOf(list()).performItemClick(row);
        // Clicking a row starts the detail screen; the test waits until its intent is queued, then
        // hands it to follow.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, reporting_rekap_detail_intent.class);
    }

    @Test
    public void detailShowsTheTransaction() {
        reporting_rekap_detail_intent d = detail("PLN Pascabayar");
        assertEquals("901", ((TextView) d.findViewById(R.id.rekap_detail_idtrx)).getText().toString());
        assertEquals("2026-12-01 08:10:00", ((TextView) d.findViewById(R.id.rekap_detail_tgl)).getText().toString());
        assertEquals("SUCCESS", ((TextView) d.findViewById(R.id.rekap_detail_status)).getText().toString());
        // Expected amounts go through the app's own formatharga, so the test does not hard-code
        // the currency format. The total 155000 is the debit 152500 plus the fee 2500.
        customFunctions cf = new customFunctions();
        assertEquals(cf.formatharga("152500"), ((TextView) d.findViewById(R.id.rekap_detail_debet)).getText().toString());
        assertEquals(cf.formatharga("2500"), ((TextView) d.findViewById(R.id.rekap_detail_fee)).getText().toString());
        assertEquals(cf.formatharga("155000"), ((TextView) d.findViewById(R.id.rekap_detail_total)).getText().toString());
    }

    @Test
    public void reprintPrintsStoredReceiptOrSaysNoTemplate() throws Exception {
        // Every byte the app sends to the "RPP02N" printer collects in paper.
        ByteArrayOutputStream paper = printer("RPP02N");
        reporting_rekap_detail_intent pln = detail("PLN Pascabayar");
        assertEquals(View.VISIBLE, pln.findViewById(R.id.rekap_detail_cu_button).getVisibility());
        pln.findViewById(R.id.rekap_detail_cu_button).performClick();
        assertEquals(PrinterTest.DONE, awaitDialog());
        String printed = new String(paper.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(printed.contains("512345678901"));
        assertTrue(printed.contains("SUTRISNO"));
        // The dialog is closed so that the next awaitDialog sees the DANA reply and not this one.
        closeDialog();

        reporting_rekap_detail_intent dana = detail("DANA");
        dana.findViewById(R.id.rekap_detail_cu_button).performClick();
        // Going by the test's name, the DANA row has no stored receipt template, so the reprint
        // ends in "Print Struk Gagal".
        assertTrue(awaitDialog().startsWith("Print Struk Gagal"));
    }

    @Test
    public void shareWritesPdfToDownloadsAndOpensShareSheet() throws Exception {
        // The PDF text must hold the customer name that the PLN row's receipt also prints.
        assertTrue(sharedPdf(detail("PLN Pascabayar"), R.id.rekap_detail_share_struk).contains("SUTRISNO"));
    }
}
