/*
 * Tests flight bookings through the steps FlightSteps provides. It covers paying a booked ticket
 * from the outlet balance and printing it, sharing a stored booking as a PDF, paging and filtering
 * the booking history, refusing payment when the balance is short, and the history's page bounds.
 * Each test logs in a stub outlet, opens the flight screen and reaches bookings through the
 * history list, so the stub's stored November bookings serve as fixtures. Checks read both the
 * views and the stub server's state, such as balances and transactions.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Flight tickets, issue 11: booking detail with pay, print and PDF, the history, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingTest extends FlightSteps {

    @Test
    public void payIssuesTicketFromBalanceAndPrints() throws Exception {
        // Collects the bytes sent to the printer, decoded after the print dialog reports success.
        ByteArrayOutputStream paper = printer("RPP02N");
        open("loketmaju");
        View detail = detailFromHistory("MB4D9Q");
        assertEquals("Status BOOK", text(detail, R.id.pesawat_book_detail_status));
        assertEquals("Penerbangan Langsung JT 30", text(detail, R.id.pesawat_book_detail_penerbangan));
        detail.findViewById(R.id.pesawat_book_detail_beli_sekarang_button).performClick();
        confirmDialog();

        // The detail loads again after payment, and waiting by its tag returns the refreshed view.
        View issued = detailLoaded(fragment("PESAWAT_BOOKING_DETAIL"));
        assertEquals("Status ISSUED", text(issued, R.id.pesawat_book_detail_status));
        assertEquals(View.GONE, issued.findViewById(R.id.pesawat_book_detail_beli_sekarang_button).getVisibility());
        // The balance falls by the ticket price: 1,500,000 − 980,000 = 520,000.
        assertEquals(1500000 - 980000, server.outlet("loketmaju").getLong("balance"));
        JSONArray trx = server.state.getJSONArray("transactions");
        // The payment is the newest entry in the stub's transaction list.
        JSONObject paid = trx.getJSONObject(trx.length() - 1);
        // Product code, booking code and debit are joined so a single assertion shows all three.
        assertEquals("LIO MB4D9Q 980000", paid.getString("productCode") + " " + paid.getString("bookingCode") + " " + paid.getLong("loketDebet"));

        issued.findViewById(R.id.pesawat_book_detail_cetak_tiket_button).performClick();
        assertEquals(PrinterTest.DONE, awaitDialog());
        String printed = new String(paper.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(printed.contains("Kode Booking: MB4D9Q"));
        assertTrue(printed.contains("LION AIR"));
        assertTrue(printed.contains("1. MR BUDI SANTOSO (Dewasa)"));
    }

    @Test
    public void shareSendsTicketPdfOfStoredBooking() throws Exception {
        open("loketmaju");
        detailFromHistory("RT2Z8C");
        // The PDF is read from what the share button sends.
        String ticket = sharedPdf(flights, R.id.pesawat_book_detail_share_pdf);
        assertTrue(ticket.contains("RT2Z8C"));
        assertTrue(ticket.contains("MS CITRA LESTARI (Dewasa)"));
        assertTrue(ticket.contains("QG 680"));
    }

    @Test
    public void historyListsBookingsByPageAndOpensDetail() throws Exception {
        open("loketmaju");
        // An empty keyword lists every booking in the range.
        View h = history("2026-11-01", "2026-11-30", "");
        ListView list = h.findViewById(R.id.booking_rekap_list_view);
        assertEquals("Total data : 7", text(h, R.id.booking_rekap_total_lembar_display));
        assertEquals("Halaman 1/2", text(h, R.id.booking_rekap_halaman_display));
        // Seven bookings at five per page give two pages: five on the first and 7 − 5 = 2 on the
        // second.
        assertEquals(5, list.getAdapter().getCount());
        // Passing null for the recycled view builds the row the way the list would.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("FQ9M7T CGK-SIN BOOK " + rupiah(1350000), text(first, R.id.booking_rekap_booking_code_item) + " "
                + text(first, R.id.booking_rekap_route_item) + " " + text(first, R.id.booking_rekap_status_item) + " "
                + text(first, R.id.booking_rekap_total_item));

        page(h, R.id.booking_rekap_next_button, "Halaman 2/2");
        assertEquals(2, list.getAdapter().getCount());
        page(h, R.id.booking_rekap_prev_button, "Halaman 1/2");

        // This reuses the same history view h, because history() opens the fragment only when none
        // exists.
        history("2026-11-01", "2026-11-30", "pratama");
        assertEquals("Total data : 1", text(h, R.id.booking_rekap_total_lembar_display));
        shadowOf(list).performItemClick(0);
        View detail = detailLoaded(null);
        assertEquals("KX7P2A", text(detail, R.id.pesawat_book_detail_kodebooking));
        assertEquals("Berangkat 2026-12-20 06:00", text(detail, R.id.pesawat_book_detail_berangkat));
    }

    @Test
    public void shortBalanceKeepsBookingUnpaid() throws Exception {
        open("kasirsatu");
        View detail = detailFromHistory("ZN6B3W");
        detail.findViewById(R.id.pesawat_book_detail_beli_sekarang_button).performClick();
        confirmDialog();
        assertEquals("Saldo tidak mencukupi untuk membeli tiket ini", awaitDialog());
        // The balance stays at 50,000 after the refused payment.
        assertEquals(50000, server.outlet("kasirsatu").getLong("balance"));
        assertEquals("Status BOOK", text(detail, R.id.pesawat_book_detail_status));
    }

    @Test
    public void historyPagingStopsAtFirstAndLastPage() throws Exception {
        open("loketmaju");
        View h = history("2026-11-01", "2026-11-30", "");
        // Prev on page 1 must leave it there; the next step then expects exactly page 2 of 2.
        h.findViewById(R.id.booking_rekap_prev_button).performClick();
        page(h, R.id.booking_rekap_next_button, "Halaman 2/2");
        // Next on the last page must not move, so prev lands back on page 1.
        h.findViewById(R.id.booking_rekap_next_button).performClick();
        page(h, R.id.booking_rekap_prev_button, "Halaman 1/2");
    }
}
