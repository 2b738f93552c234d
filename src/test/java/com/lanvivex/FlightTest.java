/*
 * Exercises the flight ticket flow on Robolectric against the stub server. The flow runs from the
 * search form through the results step, the review step and the passenger form to the booking
 * detail, and the tests also cover the rules that refuse a search. Most tests begin with open,
 * which leaves the search activity in the inherited flights field that pickCity, click and the
 * search button act on; the first test reaches that screen from Home instead and sets the field
 * itself. Each step is checked through its fragment tag, the saved preferences and, for bookings,
 * the flightBookings list the stub server keeps in its state.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanvivex.pesawat.pesawat_intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Flight tickets, issue 11: search, results, review, passengers and booking, and the search rules. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest extends FlightSteps {

    @Test
    public void searchWithPickedCitiesDateAndPassengers() throws Exception {
        // Logging in on the stub server before Home is built lets Home show its product tiles
        // rather than the login form a fresh app gets.
        loginAs(server, "loketmaju");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile is polled until it exists, since Home may still be filling its product views
        // when setup returns.
        waitUntil(() -> main.findViewById(R.id.produk_tiket_pesawat) != null);
        main.findViewById(R.id.produk_tiket_pesawat).performClick();
        // follow takes the activity Home started for the tile and ready waits for it; the result
        // goes into flights so the shared steps act on this screen.
        flights = ready(follow(main, pesawat_intent.class));

        Spinner airlines = flights.findViewById(R.id.pesawat_maskapai_input);
        // Five airline choices are offered; position 1 narrows the search to one airline, as the
        // single result row at the end shows.
        assertEquals(5, airlines.getAdapter().getCount());
        airlines.setSelection(1);
        // Idling the main looper delivers the spinner's selection callback before the cities are
        // picked.
        shadowOf(Looper.getMainLooper()).idle();
        pickCity(R.id.pesawat_depart_city, "denpasar");
        pickCity(R.id.pesawat_arrive_city, "jakarta");
        // After denpasar then jakarta, the swap exchanges the two fields, so departure reads the
        // Jakarta entry and arrival the Denpasar one.
        flights.findViewById(R.id.swap_city).performClick();
        assertEquals(CGK, text(flights.getWindow().getDecorView(), R.id.pesawat_depart_city));
        assertEquals(DPS, text(flights.getWindow().getDecorView(), R.id.pesawat_arrive_city));
        // day adds one to the day of the month, giving tomorrow in the raw form the preferences
        // store; the date field shows it spelled out by customFunctions.spellTanggal.
        String tomorrow = day(Calendar.DAY_OF_MONTH, 1);
        pickDate(flights.findViewById(R.id.tanggal_layout), tomorrow);
        assertEquals(customFunctions.spellTanggal(tomorrow), text(flights.getWindow().getDecorView(), R.id.pesawat_depart_date_input));
        // One press each: adults go from the default 1 to 2, children and infants from 0 to 1,
        // which is the note checked below.
        click(R.id.adult_add, 1);
        click(R.id.child_add, 1);
        click(R.id.infant_add, 1);

        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        View results = shown("PESAWAT_STEP_TWO", null);
        // The search saves its route in preferences: the airport codes after the swap, the raw
        // date string and the departure label as shown on the form.
        assertEquals("CGK", prefs().getString("frag_departcode", ""));
        assertEquals("DPS", prefs().getString("frag_arrivecode", ""));
        assertEquals(tomorrow, prefs().getString("frag_schgodate", ""));
        assertEquals(CGK, prefs().getString("pesawat_schdepart", ""));
        assertEquals("Dewasa 2, anak 1, bayi 1", text(results, R.id.pesawat_dest_note_three));
        // Garuda only, as chosen in the airline spinner.
        ListView list = results.findViewById(R.id.pesawat_search_listview);
        // Of the four flights on this route, only one is left by the airline filter.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("GARUDA INDONESIA | 06:00 - 08:50"));
    }

    @Test
    public void resultsShowFlightsAndSortByPriceOrDeparture() throws Exception {
        open("loketmaju");
        View results = searchJakartaDenpasar();
        ListView list = results.findViewById(R.id.pesawat_search_listview);
        assertEquals(4, list.getAdapter().getCount());
        // Rows read airline | times | duration and stops | price; before any sort, row 0 is the
        // direct flight at 1450000 and row 3 the one-transit fare at 890000.
        assertEquals("GARUDA INDONESIA | 06:00 - 08:50 | 1j 50m - Langsung | " + rupiah(1450000), row(list, 0));
        assertEquals("LION AIR | 07:00 - 11:55 | 3j 55m - 1 Transit | " + rupiah(890000), row(list, 3));

        results.findViewById(R.id.pesawat_search_urutkan_harga).performClick();
        // Price order puts the 07:00 flight at 890000 first and the 06:00 flight at 1450000 last.
        String[] byPrice = {"07:00", "09:30", "05:10", "06:00"};
        for (int i = 0; i < 4; i++) {
            // Splitting on " | " gives the time column, for example "06:00 - 08:50", and its first
            // five characters are the departure time.
            assertEquals(byPrice[i], row(list, i).split(" \\| ")[1].substring(0, 5));
        }
        // Sorting by departure reorders the same four rows from earliest to latest.
        results.findViewById(R.id.pesawat_search_urutkan_jam).performClick();
        String[] byTime = {"05:10", "06:00", "07:00", "09:30"};
        for (int i = 0; i < 4; i++) {
            assertEquals(byTime[i], row(list, i).split(" \\| ")[1].substring(0, 5));
        }
    }

    @Test
    public void reviewShowsSegmentsAndTotalForPassengers() throws Exception {
        open("loketmaju");
        // With the default adult these presses make one adult, one child and one infant for the
        // total below.
        click(R.id.child_add, 1);
        click(R.id.infant_add, 1);
        View results = searchJakartaDenpasar();
        // Row 3 in the unsorted list is the flight with one transit, so its review has two
        // segments.
        shadowOf((ListView) results.findViewById(R.id.pesawat_search_listview)).performItemClick(3);

        View review = shown("PESAWAT_STEP_THREE", null);
        ListView segments = review.findViewById(R.id.pesawat_detail_list_view);
        assertEquals(2, segments.getAdapter().getCount());
        // No recycled view is passed, so the adapter binds a fresh row for each segment checked.
        View first = segments.getAdapter().getView(0, null, segments);
        assertEquals("LION AIR, JT 692", text(first, R.id.pesawat_flight_detail_item_nama_maskapai));
        assertEquals("1 jam 30 menit", text(first, R.id.pesawat_detail_flight_duration));
        assertEquals("Transit di Surabaya (SUB)", text(first, R.id.pesawat_detail_transit_note));
        // Only the first leg carries a transit note; the second leg's note layout is hidden.
        assertEquals(View.GONE, segments.getAdapter().getView(1, null, segments).findViewById(R.id.pesawat_detail_transit_note_layout).getVisibility());
        assertEquals("Dewasa 1, anak 1, bayi 1", text(review, R.id.pesawat_dest_note_three));
        // The total adds 670000 and 90000 to the 890000 shown on the chosen result row, with one
        // child and one infant travelling.
        assertEquals(rupiah(890000 + 670000 + 90000), text(review, R.id.pesawat_step_three_total_harga));
    }

    @Test
    public void passengerFormFollowsAirlineRulesAndBooks() throws Exception {
        open("loketmaju");
        click(R.id.infant_add, 1);
        // One adult plus one infant on this route yields a form with passport fields for both
        // passengers, as filled below.
        pickCity(R.id.pesawat_depart_city, "jakarta");
        pickCity(R.id.pesawat_arrive_city, "changi");
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        View results = shown("PESAWAT_STEP_TWO", null);
        shadowOf((ListView) results.findViewById(R.id.pesawat_search_listview)).performItemClick(0);
        shown("PESAWAT_STEP_THREE", null).findViewById(R.id.pesawat_lanjut_book_button).performClick();
        View form = shown("PESAWAT_STEP_FOUR", null);
        // The passenger fields are found by numeric id; waiting for 3091, the last one filled
        // below, keeps the typing from starting before the form is built.
        waitUntil(() -> form.findViewById(3091) != null);

        // Air Asia abroad: names, birth date, nationality and passport for both passengers.
        ((EditText) form.findViewById(1021)).setText("Rina");
        ((EditText) form.findViewById(1031)).setText("Kusuma");
        // day shifts today by the given field and amount: thirty years back for the adult, six
        // months back for the infant and five years ahead for both passport expiries.
        String adultBirth = day(Calendar.YEAR, -30), infantBirth = day(Calendar.MONTH, -6), expiry = day(Calendar.YEAR, 5);
        pickDate(form.findViewById(1041), adultBirth);
        // Unlike the search date, a birth date is shown exactly as the picked string.
        assertEquals(adultBirth, text(form, 1041));
        ((EditText) form.findViewById(1071)).setText("B7654321");
        pickDate(form.findViewById(1091), expiry);
        ((Spinner) form.findViewById(3011)).setSelection(1);
        ((Spinner) form.findViewById(3051)).setSelection(23);
        ((EditText) form.findViewById(3021)).setText("Nia");
        ((EditText) form.findViewById(3031)).setText("Kusuma");
        pickDate(form.findViewById(3041), infantBirth);
        assertEquals(infantBirth, text(form, 3041));
        ((EditText) form.findViewById(3071)).setText("B7654322");
        pickDate(form.findViewById(3091), expiry);
        ((EditText) form.findViewById(R.id.pesawat_contact_mobile_number)).setText("081299887766");
        ((EditText) form.findViewById(R.id.pesawat_contact_email)).setText("rina@contoh.id");
        // Idling runs any main-thread work queued by the edits and spinner changes before the book
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.pesawat_step_four_book_button).performClick();
        // Booking first shows this confirmation, which confirmDialog accepts.
        assertEquals("Lanjutkan Booking Tiket ?", dialogMessage());
        confirmDialog();
        View detail = detailLoaded(null);
        // The booking code is read from the preferences the detail step saved and must match the
        // code on screen.
        String code = prefs().getString("pswdetail_bookingCode", "");
        assertEquals(code, text(detail, R.id.pesawat_book_detail_kodebooking));
        assertEquals("Status BOOK", text(detail, R.id.pesawat_book_detail_status));
        // The detail total adds 1350000 and 250000, and a BOOK status leaves the buy-now button
        // visible.
        assertEquals(rupiah(1350000 + 250000), text(detail, R.id.pesawat_detail_total_harga));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pesawat_book_detail_beli_sekarang_button).getVisibility());

        JSONArray bookings = server.state.getJSONArray("flightBookings");
        // The last booking the stub server recorded is this one; its passengers come adult first,
        // then infant.
        JSONArray pax = bookings.getJSONObject(bookings.length() - 1).getJSONArray("passengers");
        JSONObject adult = pax.getJSONObject(0), infant = pax.getJSONObject(1);
        // Fields are joined with spaces so one assertion checks them all; the adult's title and
        // nationality were never set, yet Mr and ID are sent.
        assertEquals("Mr Rina Kusuma " + adultBirth + " ID B7654321 ID " + expiry, adult.getString("title") + " " + adult.getString("first_name")
                + " " + adult.getString("last_name") + " " + adult.getString("date_of_birth") + " " + adult.getString("nationality")
                + " " + adult.getString("passport_number") + " " + adult.getString("passport_issuing_country") + " " + adult.getString("passport_expiry_date"));
        // Title choice 1 gives Miss and nationality choice 23 gives MY, and the infant is tied to
        // adult number 1.
        assertEquals("Miss MY 1", infant.getString("title") + " " + infant.getString("nationality") + " " + infant.getString("infant_adult_assoc_num"));
    }

    @Test
    public void infantSitsWithAnAdultWhenItsTitleIsNotAsked() throws Exception {
        // Removing title from the GAR infant's mandatory fields, before the screen opens, takes
        // the infant title off the form.
        server.state.getJSONObject("flightMandatory").getJSONObject("GAR").getJSONObject("infant").remove("title");
        open("loketmaju");
        click(R.id.infant_add, 1);
        // Row 0 of the Jakarta to Denpasar results is the flight whose rules were just changed.
        shadowOf((ListView) searchJakartaDenpasar().findViewById(R.id.pesawat_search_listview)).performItemClick(0);
        shown("PESAWAT_STEP_THREE", null).findViewById(R.id.pesawat_lanjut_book_button).performClick();
        View form = shown("PESAWAT_STEP_FOUR", null);
        // Waiting for 3041, the infant birth date field, shows the infant fields are in place.
        waitUntil(() -> form.findViewById(3041) != null);
        type(form, 1021, "Dedi");
        type(form, 1031, "Saputra");
        type(form, 3021, "Ayu");
        type(form, 3031, "Saputra");
        pickDate(form.findViewById(3041), day(Calendar.MONTH, -6));
        type(form, R.id.pesawat_contact_mobile_number, "081299887766");
        type(form, R.id.pesawat_contact_email, "dedi@contoh.id");
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.pesawat_step_four_book_button).performClick();
        confirmDialog();
        detailLoaded(null);
        JSONArray bookings = server.state.getJSONArray("flightBookings");
        JSONObject infant = bookings.getJSONObject(bookings.length() - 1).getJSONArray("passengers").getJSONObject(1);
        // Even without a title field the infant is still linked to adult 1.
        assertEquals("Ayu 1", infant.getString("first_name") + " " + infant.getString("infant_adult_assoc_num"));
    }

    @Test
    public void searchNeedsBothCities() throws Exception {
        open("loketmaju");
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        // With no city chosen the departure is checked first; once it is set, the arrival message
        // comes next.
        assertEquals("Silahkan pilih kota atau bandara asal", awaitDialog());
        closeDialog();
        pickCity(R.id.pesawat_depart_city, "jakarta");
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        assertEquals("Silahkan pilih kota atau bandara tujuan", awaitDialog());
        // No results fragment was added, so the refused search never left the form.
        assertNull(fragment("PESAWAT_STEP_TWO"));
    }

    @Test
    public void passengerCountsStayWithinBounds() throws Exception {
        open("loketmaju");
        View screen = flights.getWindow().getDecorView();
        click(R.id.child_add, 2);
        click(R.id.infant_add, 2);
        // With one adult, two presses each leave children and infants at 1.
        assertEquals("1 1 1", text(screen, R.id.adult_count) + " " + text(screen, R.id.child_count) + " " + text(screen, R.id.infant_count));
        click(R.id.adult_add, 8);
        click(R.id.child_add, 8);
        click(R.id.infant_add, 8);
        // Eight presses each stop at 7 adults, 7 children and 4 infants.
        assertEquals("7 7 4", text(screen, R.id.adult_count) + " " + text(screen, R.id.child_count) + " " + text(screen, R.id.infant_count));
        click(R.id.adult_remove, 8);
        click(R.id.child_remove, 8);
        // Removing stops at 1 adult and 0 children, while infants stay at 4, more than the adults.
        assertEquals("1 0 4", text(screen, R.id.adult_count) + " " + text(screen, R.id.child_count) + " " + text(screen, R.id.infant_count));
        // Fewer adults than infants after removing adults: the search is refused.
        pickCity(R.id.pesawat_depart_city, "jakarta");
        pickCity(R.id.pesawat_arrive_city, "denpasar");
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        // Both cities are set first so their messages can't come before the count check.
        assertEquals("Jumlah bayi tidak boleh melebihi jumlah penumpang dewasa", awaitDialog());
    }

    @Test
    public void endedSessionClosesWithResultHomeReads() throws Exception {
        open("loketmaju");
        pickCity(R.id.pesawat_depart_city, "jakarta");
        pickCity(R.id.pesawat_arrive_city, "denpasar");
        // Sessions end after the cities are picked, so it is the search request that meets the
        // ended session.
        server.endSessions();
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        waitUntil(flights::isFinishing);
        // The search activity finishes itself with result code 1000 and login_status KO in its
        // result intent.
        assertEquals(1000, shadowOf(flights).getResultCode());
        assertEquals("KO", shadowOf(flights).getResultIntent().getStringExtra("login_status"));
    }
}
