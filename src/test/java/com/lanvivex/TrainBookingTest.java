/*
 * Drives the train-ticket flow through Robolectric, from the Home tile to a booking detail, with
 * each test against the stub server assigned in setUp. The static helpers chain together: openKai
 * logs in, builds Home and follows its tile to the search screen. pickStation and
 * searchGambirBandung fill in the search, and rowText renders one list row through its adapter so
 * its text can be read. Any screen a helper opens is built by hand from the intent the shadow
 * recorded, and its result is handed back with receiveResult. Results are checked on screen, in
 * saved preferences and in dialog messages.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.lanvivex.keretaapi.kai2019_intent_step_one;
import com.lanvivex.keretaapi.kai2019_search_row;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Train tickets: search, schedule, passengers and booking, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class TrainBookingTest {

    /**
     * Reassigned in setUp before every test; the session-ending test acts on this same instance.
     */
    StubServer server;
    /**
     * Home activity built by openKai, which is static and so sets it through the test instance
     * passed in.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The KAI screen as the Home tile opens it, once the station list is in. */
    static kai2019_intent_step_one openKai(TrainBookingTest t, String user) throws Exception {
        // The login comes before Home is built on the next line, so Home's setup runs for this
        // user.
        loginAs(t.server, user);
        t.main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The product tile is looked up by id, and the wait lasts until that view exists, so the
        // click never hits a null view.
        waitUntil(() -> t.main.findViewById(R.id.product_kai) != null);
        t.main.findViewById(R.id.product_kai).performClick();
        // follow turns the intent Home started into the search activity; awaitIdle then waits for
        // the station-list progress dialog to close before the screen is returned.
        kai2019_intent_step_one kai = follow(t.main, kai2019_intent_step_one.class);
        awaitIdle();
        return kai;
    }

    /** Waits until the newest dialog (the progress of the last request) is closed. */
    static void awaitIdle() {
        // Passes when no dialog was ever shown or the newest one is dismissed; an older dialog
        // still open behind it is not checked.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }


    /** Taps a station row, filters the picker by name and takes the first match. */
    static void pickStation(kai2019_intent_step_one kai, int row, String name) {
        kai.findViewById(row).performClick();
        // The tap only records the picker intent; it is popped from the shadow here and the picker
        // is built from it by hand.
        Intent pick = shadowOf(kai).getNextStartedActivity();
        ActivityController<select_filter_product_intent> c = Robolectric.buildActivity(select_filter_product_intent.class, pick).setup();
        select_filter_product_intent picker = c.get();
        ((EditText) picker.findViewById(R.id.Edt)).setText(name);
        // Clicks position 0 of the filtered list, so the name must match at least one station.
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
        // Hands the picker's result code and intent to the search screen as an activity result,
        // which is how the chosen station reaches its field.
        shadowOf(kai).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker has finished: gone from the screen, as on a device.
        c.pause().stop().destroy();
    }

    /** Gambir to Bandung on the default date, then Cari: the schedule list. */
    static ListView searchGambirBandung(kai2019_intent_step_one kai) {
        // Both stations must be set before Cari, or the search is refused with a dialog, as
        // searchNeedsBothStationsAndNoMoreInfantsThanAdults shows; the date stays at the screen's
        // default.
        pickStation(kai, R.id.sta_asal_layout, "gambir");
        pickStation(kai, R.id.sta_tujuan_layout, "bandung");
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        // The result list exists only once the schedule has come back, so its presence marks the
        // end of the search.
        waitUntil(() -> kai.findViewById(R.id.kai_search_listvieww) != null);
        return kai.findViewById(R.id.kai_search_listvieww);
    }

    /**
     * Builds a new view for the position through the adapter, with no recycled view and not
     * attached to the list, and reads one TextView from it.
     */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchSendsPickedStationsDateAndPassengers() throws Exception {
        kai2019_intent_step_one kai = openKai(this, "loketmaju");
        // Picked the wrong way round, then swapped.
        pickStation(kai, R.id.sta_asal_layout, "bandung");
        pickStation(kai, R.id.sta_tujuan_layout, "gambir");
        kai.findViewById(R.id.swap_sta).performClick();
        // After the swap the origin shows the station picked as destination, and the destination
        // shows the one picked as origin.
        assertEquals("GAMBIR (GMR)", text(kai, R.id.sta_asal_selected));
        assertEquals("BANDUNG (BD)", text(kai, R.id.sta_tujuan_selected));

        // Three days after today, formatted yyyy-MM-dd in Locale.US to match the value the search
        // saves in prefs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        kai.findViewById(R.id.tanggal_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePicker expects, so it is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the callbacks posted by the positive button have updated the
        // date label before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected label is computed with spellTanggal, the same formatter, instead of being
        // written out.
        assertEquals(new customFunctions().spellTanggal(date), text(kai, R.id.departdate_textview));

        // One tap each: the asserts show adults start at 1 and infants at 0, giving 2 and 1.
        kai.findViewById(R.id.adult_add).performClick();
        kai.findViewById(R.id.infant_add).performClick();
        assertEquals("2", text(kai, R.id.adult_count));
        assertEquals("1", text(kai, R.id.infant_count));
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        waitUntil(() -> kai.findViewById(R.id.kai_search_listvieww) != null);

        // The search saves its parameters under kai2019_ keys; the empty default makes a missing
        // key fail the assert.
        assertEquals("GAMBIR (GMR)", prefs().getString("kai2019_org", ""));
        assertEquals("BANDUNG (BD)", prefs().getString("kai2019_dest", ""));
        assertEquals(date, prefs().getString("kai2019_schdepartDate", ""));
        assertEquals("2", prefs().getString("kai2019_adult_count", ""));
        assertEquals("1", prefs().getString("kai2019_infant_count", ""));
        // Only the end of the summary line, the passenger counts, is checked.
        assertTrue(text(kai, R.id.kai_dest_note_two).endsWith(", Dewasa 2, Bayi 1"));
        ListView list = kai.findViewById(R.id.kai_search_listvieww);
        // Four trains are returned for this route, and each row carries the requested departure
        // date.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(date, ((kai2019_search_row) list.getAdapter().getItem(0)).departDate);
    }

    @Test
    public void scheduleShowsTrainsAndSortsByPriceOrDeparture() throws Exception {
        kai2019_intent_step_one kai = openKai(this, "loketmaju");
        ListView list = searchGambirBandung(kai);
        // Before any sort, row 0 is the first train in the order received; from 08:15 to 11:05 is
        // 2 hours 50 minutes.
        assertEquals("ARGO PARAHYANGAN (20)", rowText(list, 0, R.id.nama_nomor_kereta));
        assertEquals("EKSEKUTIF (A)", rowText(list, 0, R.id.gerbong_klass));
        assertEquals("Berangkat 08:15", rowText(list, 0, R.id.depart_dttime));
        assertEquals("Tiba 11:05", rowText(list, 0, R.id.arrive_dttime));
        assertEquals("2jam 50 menit", rowText(list, 0, R.id.trip_duration));
        // Prices are compared with formatharga's output, so the test follows the app's own price
        // format.
        assertEquals(new customFunctions().formatharga("150000"), rowText(list, 0, R.id.harga_tiket));
        // The seat count can vary, so only its form is checked.
        assertTrue(rowText(list, 0, R.id.kursi_tersedia).matches("Kursi \\d+"));

        // The price sort is ascending: 65000, 95000, 140000, 150000 across all four rows.
        kai.findViewById(R.id.kereta_api_search_urutkan_harga).performClick();
        assertEquals(new customFunctions().formatharga("65000"), rowText(list, 0, R.id.harga_tiket));
        assertEquals(new customFunctions().formatharga("95000"), rowText(list, 1, R.id.harga_tiket));
        assertEquals(new customFunctions().formatharga("140000"), rowText(list, 2, R.id.harga_tiket));
        assertEquals(new customFunctions().formatharga("150000"), rowText(list, 3, R.id.harga_tiket));

        // The departure sort is ascending by time; the 08:15 train, first before any sort, moves
        // to third.
        kai.findViewById(R.id.kereta_api_search_urutkan_jam).performClick();
        assertEquals("Berangkat 05:10", rowText(list, 0, R.id.depart_dttime));
        assertEquals("Berangkat 06:30", rowText(list, 1, R.id.depart_dttime));
        assertEquals("Berangkat 08:15", rowText(list, 2, R.id.depart_dttime));
    }

    @Test
    public void passengersAreBookedAndTheDetailShowsTheirSeats() throws Exception {
        kai2019_intent_step_one kai = openKai(this, "loketmaju");
        // Two adults and one infant are set before the search, so the booking form has blocks for
        // three passengers.
        kai.findViewById(R.id.adult_add).performClick();
        kai.findViewById(R.id.infant_add).performClick();
        ListView list = searchGambirBandung(kai);
        // Choosing row 0 opens the booking form inside the same activity; the book button
        // appearing marks it.
        shadowOf(list).performItemClick(0);
        waitUntil(() -> kai.findViewById(R.id.kai2019_book_tiket) != null);
        assertEquals("ARGO PARAHYANGAN", text(kai, R.id.kai_step_three_trainName));

        // Two adult blocks (name, ID: ids 0-3) and one infant block (ids 10, 11).
        EditText buyer = kai.findViewById(R.id.nama_pembeli);
        buyer.setText("Rudi");
        ((CheckBox) kai.findViewById(R.id.pemesan_adalah_penumpang)).performClick();
        assertEquals("Rudi", ((EditText) kai.findViewById(0)).getText().toString());
        buyer.setText("Rudi Hartono");
        assertEquals("Rudi Hartono", ((EditText) kai.findViewById(0)).getText().toString());
        ((EditText) kai.findViewById(1)).setText("3171010101700010");
        ((EditText) kai.findViewById(2)).setText("Lina Hartono");
        ((EditText) kai.findViewById(3)).setText("3171010101720011");
        ((EditText) kai.findViewById(10)).setText("Bima Hartono");
        ((EditText) kai.findViewById(11)).setText("3171010101240012");
        ((EditText) kai.findViewById(R.id.cust_phone)).setText("081399990000");
        ((EditText) kai.findViewById(R.id.cust_email)).setText("rudi@example.com");

        // Booking asks for confirmation first; only after confirming does the detail, with status
        // BOOKING, replace the form.
        kai.findViewById(R.id.kai2019_book_tiket).performClick();
        assertEquals("Lanjutkan Booking Tiket ?", awaitDialog());
        confirmDialog();
        waitUntil(() -> kai.findViewById(R.id.kai_book_detail_status) != null
                && "BOOKING".equals(text(kai, R.id.kai_book_detail_status)));

        // The code saved in prefs must equal the code shown on the detail.
        String code = prefs().getString("kai2019_kodeBooking", "");
        assertEquals(code, text(kai, R.id.kai_book_detail_kodebooking));
        assertEquals(View.VISIBLE, kai.findViewById(R.id.kai_book_detail_beli_sekarang_button).getVisibility());
        ListView pax = kai.findViewById(R.id.penumpang_list);
        // Three rows for two adults and an infant, with names shown in upper case.
        assertEquals(3, pax.getAdapter().getCount());
        assertEquals("RUDI HARTONO", rowText(pax, 0, R.id.list_nama_penumpang));
        assertTrue(rowText(pax, 0, R.id.list_seat).matches("Gerbong EKS-\\d, Kursi \\d[A-D]"));
        assertEquals("LINA HARTONO", rowText(pax, 1, R.id.list_nama_penumpang));
        // The infant row shows this message in place of a seat.
        assertEquals("Bayi tidak mendapat tempat duduk", rowText(pax, 2, R.id.list_seat));
        // The total for the two adults and the infant is 307500.
        assertEquals(new customFunctions().formatharga("307500"), text(kai, R.id.kai_book_detail_totalHarga));
    }

    @Test
    public void searchNeedsBothStationsAndNoMoreInfantsThanAdults() throws Exception {
        kai2019_intent_step_one kai = openKai(this, "loketmaju");
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        // With nothing picked, the origin is checked first.
        assertEquals("Silahkan pilih stasiun asal", dialogMessage());
        closeDialog();

        pickStation(kai, R.id.sta_asal_layout, "gambir");
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        assertEquals("Silahkan pilih stasiun tujuan", dialogMessage());
        closeDialog();
        // Swapped with one station picked, the other field is still unpicked.
        kai.findViewById(R.id.swap_sta).performClick();
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        // The swap moved the only picked station to the destination, so the origin is reported
        // missing again; the second swap puts it back.
        assertEquals("Silahkan pilih stasiun asal", dialogMessage());
        closeDialog();
        kai.findViewById(R.id.swap_sta).performClick();

        pickStation(kai, R.id.sta_tujuan_layout, "bandung");
        // Two infants against the default single adult breaks the rule that infants may not
        // outnumber adults.
        kai.findViewById(R.id.infant_add).performClick();
        kai.findViewById(R.id.infant_add).performClick();
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        assertEquals("Bayi tidak boleh lebih dari penumpang dewasa", dialogMessage());
        // The refused search starts no activity and creates no schedule list.
        assertNull(shadowOf(kai).peekNextStartedActivity());
        assertNull(kai.findViewById(R.id.kai_search_listvieww));
    }

    @Test
    public void endedSessionClosesTheScreenWithKoForHome() throws Exception {
        kai2019_intent_step_one kai = openKai(this, "loketmaju");
        pickStation(kai, R.id.sta_asal_layout, "gambir");
        pickStation(kai, R.id.sta_tujuan_layout, "bandung");
        // Sessions end after the stations are picked, so the failure comes from the search itself.
        server.endSessions();
        kai.findViewById(R.id.kai_cari_tiket_button).performClick();
        waitUntil(kai::isFinishing);
        // The screen finishes with result code 1000 and login_status KO in its result intent.
        assertEquals(1000, shadowOf(kai).getResultCode());
        assertEquals("KO", shadowOf(kai).getResultIntent().getStringExtra("login_status"));

        // From a screen added over it (the booking history), the same result reaches Home.
        loginAs(server, "loketmaju");
        // Built directly with an empty intent after a new login, not through Home.
        kai2019_intent_step_one again = Robolectric.buildActivity(kai2019_intent_step_one.class, new Intent()).setup().get();
        awaitIdle();
        again.findViewById(R.id.kai_history_book_button).performClick();
        // The history view opens inside the same screen; idling the looper lays it out before the
        // session is ended.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.endSessions();
        // Tampilkan sends the history request with the ended session, and the screen must finish
        // with the same 1000 and KO result.
        again.findViewById(R.id.booking_rekap_tampilkan_button).performClick();
        waitUntil(again::isFinishing);
        assertEquals(1000, shadowOf(again).getResultCode());
        assertEquals("KO", shadowOf(again).getResultIntent().getStringExtra("login_status"));
    }
}
