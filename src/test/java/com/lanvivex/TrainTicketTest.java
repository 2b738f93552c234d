/*
 * Drives booked and issued train tickets through Robolectric: seeded bookings are opened from the
 * in-screen history, then paid, printed, shown as QR, shared as PDF, given new seats or reached
 * through the Transaksi tab. openKai stores Home in main and the search screen in kai, and the
 * other instance helpers act on kai, so openKai or openBooking must run first. history opens the
 * history view and fills in its range and keyword; page waits for the page label to change;
 * openBooking combines the two to reach a detail view. Seat and QR screens are built from their
 * recorded intents, and their results are fed back with receiveResult. Assertions read screen
 * text, prefs, the stub's outlet state and printed bytes.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivex.keretaapi.kai2019_book_detail_for_rekap_detail_intent;
import com.lanvivex.keretaapi.kai2019_intent_step_one;
import com.lanvivex.keretaapi.kai2019_seat_select_intent;
import com.lanvivex.keretaapi.kereta_api_booking_rekap_row;
import com.lanvivex.stub.StubServer;
import com.lanvivex.ui.transaksi.reporting_rekap_detail_intent;
import com.lanvivex.ui.transaksi.reporting_rekap_row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Train tickets: booking detail, pay, print, QR, PDF, seat change, history, Transaksi detail. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketTest {

    /**
     * Reassigned in setUp for each test; tests read outlet balances from it and change its stored
     * bookings.
     */
    StubServer server;
    MainActivity main;
    /**
     * The search screen from the last openKai; history, page, pay and seatScreen all work on it.
     */
    kai2019_intent_step_one kai;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The KAI screen as the Home tile opens it, once the station list is in. */
    void openKai(String user) throws Exception {
        loginAs(server, user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.product_kai) != null);
        main.findViewById(R.id.product_kai).performClick();
        kai = follow(main, kai2019_intent_step_one.class);
        // Returns once the station-list progress dialog has closed.
        awaitIdle();
    }

    static void awaitIdle() {
        // True when no dialog exists yet or the latest one is dismissed; only the newest dialog is
        // checked.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }


    static String rowText(ListView list, int position, int id) {
        // Renders a new, unattached row view from the adapter and reads one TextView from it.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Riwayat with a date range and keyword, then Tampilkan. */
    ListView history(String from, String to, String keyword) {
        // History opens inside the same activity; the looper is idled so its fields exist before
        // they are filled.
        kai.findViewById(R.id.kai_history_book_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) kai.findViewById(R.id.booking_rekap_startDate)).setText(from);
        ((EditText) kai.findViewById(R.id.booking_rekap_endDate)).setText(to);
        ((EditText) kai.findViewById(R.id.rekap_booking_rekap_trx_keyword)).setText(keyword);
        // Waits for any page label, since the number of pages is not known in advance.
        page(R.id.booking_rekap_tampilkan_button, null);
        // Tests keep this reference across later page calls and read the new rows through it.
        return kai.findViewById(R.id.booking_rekap_list_view);
    }

    /** Presses a history button and waits for the page display (any new text when null). */
    void page(int button, String expected) {
        ((TextView) kai.findViewById(R.id.booking_rekap_halaman_display)).setText("…");
        // The label was reset to '…' first so that a null expectation waits for new text; without
        // the reset, the old label would end the wait at once.
        kai.findViewById(button).performClick();
        // With an expected label the wait is for that exact text, e.g. 'Halaman 2/2' after next on
        // a two-page result.
        waitUntil(() -> expected == null ? !"…".equals(text(kai, R.id.booking_rekap_halaman_display))
                : expected.equals(text(kai, R.id.booking_rekap_halaman_display)));
    }

    /** Opens a seeded booking from the history, as the outlet does. */
    void openBooking(String user, String code) throws Exception {
        openKai(user);
        // The December 2026 range holds the seeded bookings; the code used as keyword narrows the
        // list, and row 0 must be that booking.
        ListView list = history("2026-12-01", "2026-12-31", code);
        assertEquals(code, ((kereta_api_booking_rekap_row) list.getAdapter().getItem(0)).bookingCode);
        // The wait is for the main layout to be visible, not only to exist, because it can be
        // present and GONE, as aBookingGoneFromTheServerShowsWhyAndNoDetail shows.
        shadowOf(list).performItemClick(0);
        waitUntil(() -> kai.findViewById(R.id.kai_book_detail_main_layout) != null
                && kai.findViewById(R.id.kai_book_detail_main_layout).getVisibility() == View.VISIBLE);
    }

    /** Pays the open booking; returns the message of the dialog when it is refused. */
    String pay() {
        // Paying asks for confirmation, and its text is checked before confirming.
        kai.findViewById(R.id.kai_book_detail_beli_sekarang_button).performClick();
        assertEquals("Lanjutkan Pembayaran Tiket Kereta Api ?", awaitDialog());
        confirmDialog();
        // The wait ends on either outcome: a refusal dialog or status ISSUED.
        waitUntil(() -> dialogMessage() != null || "ISSUED".equals(text(kai, R.id.kai_book_detail_status)));
        // Tests expect null after a successful payment and the refusal text otherwise.
        return dialogMessage();
    }

    /** Taps a passenger row and returns the seat screen it opens, with its intent. */
    Object[] seatScreen(int paxRow) {
        // Tapping a passenger row leads to the seat screen, and the wait lasts until its intent is
        // recorded.
        shadowOf((ListView) kai.findViewById(R.id.penumpang_list)).performItemClick(paxRow);
        waitUntil(() -> shadowOf(kai).peekNextStartedActivity() != null);
        Intent intent = shadowOf(kai).getNextStartedActivity();
        // Built from that intent and idled so the seat grid is drawn.
        kai2019_seat_select_intent seat = Robolectric.buildActivity(kai2019_seat_select_intent.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is returned too, because receiveResult needs it to route the seat result
        // back.
        return new Object[]{seat, intent};
    }

    /** The seat cell with that label in the grid of the shown wagon. */
    static TextView seat(Activity seatScreen, String label) {
        // The container holds one ViewGroup per row, each holding TextView cells, and it is
        // scanned row by row.
        ViewGroup map = seatScreen.findViewById(R.id.manual_seat_map_container);
        for (int r = 0; r < map.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) map.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (label.equals(cell.getText().toString())) {
                    return cell;
                }
            }
        }
        // A missing label fails the test with the label in the message, not a null return.
        throw new AssertionError("no seat " + label);
    }

    /** Clicks the QR button of a detail screen, checks the QR screen and returns from it. */
    static void showQr(Activity detail, String code) {
        detail.findViewById(R.id.kai_book_detail_qr_code).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The QR screen is built by hand from the intent the detail recorded.
        qrcode_generate_intent qr = Robolectric.buildActivity(qrcode_generate_intent.class, intent).setup().get();
        assertEquals(code, ((TextView) qr.findViewById(R.id.qr_title)).getText().toString());
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.qr_qode_img)).getDrawable());
        // While the QR screen is up, the latest dialog is showing; after back and the returned
        // result, it must be closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        qr.onBackPressed();
        // The back press set the QR screen's result, which is passed to the detail as an activity
        // result.
        shadowOf(detail).receiveResult(intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailPayTakesThePriceFromTheBalanceAndIssuesTheTicket() throws Exception {
        // A seeded booking in status BOOKING, with both passengers in wagon EKS-1.
        openBooking("loketmaju", "KTM8QZ4");
        assertEquals("BOOKING", text(kai, R.id.kai_book_detail_status));
        assertEquals("KTM8QZ4", text(kai, R.id.kai_book_detail_kodebooking));
        ListView pax = kai.findViewById(R.id.penumpang_list);
        assertEquals("Gerbong EKS-1, Kursi 1A", rowText(pax, 0, R.id.list_seat));
        assertEquals("Gerbong EKS-1, Kursi 1B", rowText(pax, 1, R.id.list_seat));
        assertEquals(new customFunctions().formatharga("307500"), text(kai, R.id.kai_book_detail_totalHarga));
        // The print section stays hidden until the ticket is issued.
        assertEquals(View.GONE, kai.findViewById(R.id.kai_book_detail_cetak_tiket_layout).getVisibility());

        // A successful payment hides the buy button and shows the print section.
        assertNull(pay());
        assertEquals(View.GONE, kai.findViewById(R.id.kai_book_detail_beli_sekarang_button).getVisibility());
        assertEquals(View.VISIBLE, kai.findViewById(R.id.kai_book_detail_cetak_tiket_layout).getVisibility());
        assertEquals("KTM8QZ4", prefs().getString("kai2019_kodeBooking", ""));
        // The price comes off the outlet balance: 1500000 - 307500 = 1192500.
        assertEquals(1500000 - 307500, server.outlet("loketmaju").getLong("balance"));
    }

    @Test
    public void issuedTicketPrintsWithQrShowsItsQrAndSharesItsPdf() throws Exception {
        // printer returns the stream that receives the print output; it is set up before the print
        // is sent.
        ByteArrayOutputStream paper = printer("RPP02N");
        openBooking("loketmaju", "KJP3R7W");
        assertEquals("ISSUED", text(kai, R.id.kai_book_detail_status));

        kai.findViewById(R.id.kai_book_detail_cetak_tiket_button).performClick();
        assertEquals(PrinterTest.DONE, awaitDialog());
        // ISO-8859-1 maps each byte to one char, so control bytes survive for the contains checks.
        String printed = new String(paper.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains("KJP3R7W"));
        assertTrue(printed.contains("ARGO PARAHYANGAN (20)"));
        assertTrue(printed.contains("BUDI HARTONO"));
        assertTrue(printed.contains("EKS-1"));
        assertTrue(printed.contains("\u001dv0"));   // the QR code as a raster image
        closeDialog();

        showQr(kai, "KJP3R7W");
        // sharedPdf presses the share button and returns the PDF text, which is checked for the
        // code, a passenger and a seat.
        String pdf = sharedPdf(kai, R.id.kai_book_detail_share_pdf);
        assertTrue(pdf.contains("KJP3R7W"));
        assertTrue(pdf.contains("BUDI HARTONO"));
        assertTrue(pdf.contains("Kursi 2A"));
    }

    @Test
    public void changeSeatMovesThePassengerToAFreeSeat() throws Exception {
        openBooking("loketmaju", "KTM8QZ4");
        // Passenger 0 sits in EKS-1 seat 1A, which is shown as the selected seat.
        Object[] opened = seatScreen(0);
        kai2019_seat_select_intent seat = (kai2019_seat_select_intent) opened[0];
        Spinner wagons = seat.findViewById(R.id.seat_map_gerbong_select);
        // Two wagons to choose from.
        assertEquals(2, wagons.getAdapter().getCount());
        assertEquals("Gerbong EKS-1", text(seat, R.id.nama_gerbong));
        assertEquals("1A", text(seat, R.id.kai_manual_seat_seats));

        // Choosing the second wagon redraws the grid once the looper runs.
        wagons.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gerbong EKS-2", text(seat, R.id.nama_gerbong));
        assertFalse(seat(seat, "1A").hasOnClickListeners());   // kasirsatu's passenger sits there
        // 3D is free, so clicking it makes it the selected seat.
        seat(seat, "3D").performClick();
        assertEquals("3D", text(seat, R.id.kai_manual_seat_seats));
        seat.findViewById(R.id.kai_manual_seat_selesai).performClick();
        // Selesai finishes the screen, and its result is then handed back to the detail.
        waitUntil(seat::isFinishing);

        shadowOf(kai).receiveResult((Intent) opened[1], shadowOf(seat).getResultCode(), shadowOf(seat).getResultIntent());
        // Only passenger 0 moves; passenger 1 keeps 1B.
        assertEquals("Gerbong EKS-2, Kursi 3D", rowText(kai.findViewById(R.id.penumpang_list), 0, R.id.list_seat));
        assertEquals("Gerbong EKS-1, Kursi 1B", rowText(kai.findViewById(R.id.penumpang_list), 1, R.id.list_seat));
    }

    @Test
    public void historyListsTheOutletsBookingsAndOpensOne() throws Exception {
        openKai("loketmaju");
        // With an empty keyword all six bookings in the range are listed, five per page: 2 pages,
        // with one row on page 2.
        ListView list = history("2026-12-01", "2026-12-31", "");
        assertEquals("Total data : 6", text(kai, R.id.booking_rekap_total_lembar_display));
        assertEquals("Halaman 1/2", text(kai, R.id.booking_rekap_halaman_display));
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("KTM8QZ4", rowText(list, 0, R.id.booking_rekap_booking_code_item));
        assertEquals("BOOK", rowText(list, 0, R.id.booking_rekap_status_item));
        assertEquals(new customFunctions().formatharga("307500"), rowText(list, 0, R.id.booking_rekap_total_item));
        // Next loads page 2 into the same list.
        page(R.id.booking_rekap_next_button, "Halaman 2/2");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("KWD4F6S", rowText(list, 0, R.id.booking_rekap_booking_code_item));

        ((EditText) kai.findViewById(R.id.rekap_booking_rekap_trx_keyword)).setText("hendra");
        // A keyword search starts again at page 1 and finds one match.
        page(R.id.booking_rekap_tampilkan_button, "Halaman 1/1");
        assertEquals("Total data : 1", text(kai, R.id.booking_rekap_total_lembar_display));
        // Opening the match shows that booking's train and destination.
        shadowOf(list).performItemClick(0);
        waitUntil(() -> kai.findViewById(R.id.kai_book_detail_kodebooking) != null
                && "KQB6M9D".equals(text(kai, R.id.kai_book_detail_kodebooking)));
        assertEquals("ARGO LAWU", text(kai, R.id.kai_book_detail_trainName));
        assertEquals("YOGYAKARTA (YK)", text(kai, R.id.kai_book_detail_dest_sta));
    }

    @Test
    public void transaksiDetailOpensThePaidTicketWithPrintQrAndPdf() throws Exception {
        openBooking("loketmaju", "KTM8QZ4");
        // The payment creates the transaction that the Transaksi tab lists.
        assertNull(pay());

        // Switching tab waits until the product filter shows its default label.
        main.findViewById(R.id.tab_transaksi).performClick();
        waitUntil(() -> main.findViewById(R.id.reporting_rekap_search_prod) != null
                && "Semua Produk".equals(text(main, R.id.reporting_rekap_search_prod)));
        // Today at both ends, since the payment was just made; the wait then expects exactly one
        // row.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_startDate)).setText(today);
        ((EditText) main.findViewById(R.id.reporting_rekap_trx_stopDate)).setText(today);
        main.findViewById(R.id.reporting_rekap_trx_tampilkan_button).performClick();
        ListView trx = main.findViewById(R.id.reporting_rekap_listView);
        waitUntil(() -> trx.getAdapter() != null && trx.getAdapter().getCount() == 1);
        // The transaction message starts with the booking code.
        assertTrue(((reporting_rekap_row) trx.getAdapter().getItem(0)).trxMsg.startsWith("Tiket KAI KTM8QZ4"));
        shadowOf(trx).performItemClick(0);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        reporting_rekap_detail_intent report = follow(main, reporting_rekap_detail_intent.class);
        // The report detail offers a ticket button, which opens the ticket detail screen.
        assertEquals(View.VISIBLE, report.findViewById(R.id.rekap_detail_detail_tiket_button).getVisibility());
        report.findViewById(R.id.rekap_detail_detail_tiket_button).performClick();
        kai2019_book_detail_for_rekap_detail_intent ticket = follow(report, kai2019_book_detail_for_rekap_detail_intent.class);
        waitUntil(() -> "ISSUED".equals(text(ticket, R.id.kai_book_detail_status)));
        assertEquals("KTM8QZ4", text(ticket, R.id.kai_book_detail_kodebooking));
        // Three passengers, the infant included.
        assertEquals(3, ((ListView) ticket.findViewById(R.id.penumpang_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.kai_book_detail_cetak_tiket_layout).getVisibility());

        // A new printer stream, so only this print's bytes are checked.
        ByteArrayOutputStream paper = printer("RPP02N");
        ticket.findViewById(R.id.kai_book_detail_cetak_tiket_button).performClick();
        assertEquals(PrinterTest.DONE, awaitDialog());
        String printed = new String(paper.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains("KTM8QZ4"));
        assertTrue(printed.contains("SITI RAHMA"));
        // The infant is marked as such on paper and in the PDF.
        assertTrue(printed.contains("Bayi"));
        closeDialog();

        showQr(ticket, "KTM8QZ4");
        String pdf = sharedPdf(ticket, R.id.kai_book_detail_share_pdf);
        assertTrue(pdf.contains("ANDI WIJAYA"));
        assertTrue(pdf.contains("RAKA WIJAYA (Bayi)"));
    }

    @Test
    public void transaksiDetailOfABookedTicketChangesItsSeat() throws Exception {
        loginAs(server, "loketmaju");
        // Opened straight from an intent carrying the booking code, without the history or the
        // Transaksi tab.
        Intent open = new Intent(app(), kai2019_book_detail_for_rekap_detail_intent.class).putExtra("kai_booking_code", "KTM8QZ4");
        kai2019_book_detail_for_rekap_detail_intent ticket = Robolectric.buildActivity(kai2019_book_detail_for_rekap_detail_intent.class, open).setup().get();
        waitUntil(() -> "BOOKING".equals(text(ticket, R.id.kai_book_detail_status)));
        shadowOf((ListView) ticket.findViewById(R.id.penumpang_list)).performItemClick(0);
        waitUntil(() -> shadowOf(ticket).peekNextStartedActivity() != null);
        Intent intent = shadowOf(ticket).getNextStartedActivity();
        kai2019_seat_select_intent seat = Robolectric.buildActivity(kai2019_seat_select_intent.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 3C is free in the wagon shown first, and the returned result moves row 0 to EKS-1 seat
        // 3C.
        seat(seat, "3C").performClick();
        seat.findViewById(R.id.kai_manual_seat_selesai).performClick();
        waitUntil(seat::isFinishing);
        shadowOf(ticket).receiveResult(intent, shadowOf(seat).getResultCode(), shadowOf(seat).getResultIntent());
        assertEquals("Gerbong EKS-1, Kursi 3C", rowText(ticket.findViewById(R.id.penumpang_list), 0, R.id.list_seat));
    }

    @Test
    public void aBookingGoneFromTheServerShowsWhyAndNoDetail() throws Exception {
        openKai("loketmaju");
        ListView list = history("2026-12-01", "2026-12-31", "KTM8QZ4");
        // The booking is removed from the stub's state after it was listed, so its row is still
        // there but the detail cannot be found; the removed entry must be that booking.
        assertEquals("KTM8QZ4", ((org.json.JSONObject) server.state.getJSONArray("kaiBookings").remove(0)).getString("bookingCode"));
        shadowOf(list).performItemClick(0);
        assertEquals("Kode booking tidak ditemukan", awaitDialog());
        // The detail layout stays hidden.
        assertEquals(View.GONE, kai.findViewById(R.id.kai_book_detail_main_layout).getVisibility());
    }

    @Test
    public void aTakenSeatCannotBeChosen() throws Exception {
        openBooking("loketmaju", "KTM8QZ4");
        // Two seat screens are open at once, one per passenger, each showing the seats as they
        // were when it opened.
        Object[] first = seatScreen(0);
        Object[] second = seatScreen(1);
        kai2019_seat_select_intent andi = (kai2019_seat_select_intent) first[0];
        kai2019_seat_select_intent siti = (kai2019_seat_select_intent) second[0];

        // 2A is BUDI HARTONO's (another booking), 1B the other passenger's: neither can be picked.
        seat(andi, "2A").performClick();
        seat(andi, "1B").performClick();
        // Taken seats have no click listener, so both clicks leave the selection at 1A.
        assertFalse(seat(andi, "2A").hasOnClickListeners());
        assertEquals("1A", text(andi, R.id.kai_manual_seat_seats));

        // Both screens show 3C free; the second passenger takes it first.
        seat(siti, "3C").performClick();
        siti.findViewById(R.id.kai_manual_seat_selesai).performClick();
        waitUntil(siti::isFinishing);
        // The first screen still shows 3C as free, but saving it is refused with a dialog and the
        // screen stays open.
        seat(andi, "3C").performClick();
        andi.findViewById(R.id.kai_manual_seat_selesai).performClick();
        assertEquals("Kursi 3C gerbong EKS-1 sudah terisi, silahkan pilih kursi lain", awaitDialog());
        assertFalse(andi.isFinishing());
    }

    @Test
    public void aShortBalanceLeavesTheBookingUnpaid() throws Exception {
        // Another outlet, whose balance is below this booking's price.
        openBooking("kasirsatu", "KZN7P3Q");
        assertEquals("Saldo tidak cukup, silahkan isi deposit", pay());
        assertEquals("BOOKING", text(kai, R.id.kai_book_detail_status));
        assertEquals(View.VISIBLE, kai.findViewById(R.id.kai_book_detail_beli_sekarang_button).getVisibility());
        // After the refusal the balance is still 50000.
        assertEquals(50000, server.outlet("kasirsatu").getLong("balance"));
    }

    @Test
    public void historyPagingStopsAtTheFirstAndLastPage() throws Exception {
        openKai("loketmaju");
        history("2026-12-01", "2026-12-31", "");
        // On page 1 "previous" sends nothing; the same for "next" on the last page.
        kai.findViewById(R.id.booking_rekap_prev_button).performClick();
        // The latest dialog is not showing, which the test reads as no request having been sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page(R.id.booking_rekap_next_button, "Halaman 2/2");
        kai.findViewById(R.id.booking_rekap_next_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Previous returns to page 1; another previous there is ignored, and next still reaches
        // page 2, so the page counter stayed at 1.
        page(R.id.booking_rekap_prev_button, "Halaman 1/2");
        kai.findViewById(R.id.booking_rekap_prev_button).performClick();
        page(R.id.booking_rekap_next_button, "Halaman 2/2");
    }
}
