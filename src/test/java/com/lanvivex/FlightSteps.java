package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvivex.pesawat.pesawat_intent;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.stub.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Shared steps of the flight tests: the flight screen, the city picker, dates, fragments, history. */
abstract class FlightSteps {

    static final String CGK = "Jakarta - Soekarno Hatta (CGK)";
    static final String DPS = "Denpasar - Ngurah Rai (DPS)";
    StubServer server;
    pesawat_intent flights;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The flight screen as the Home tile opens it, once the airline list is in the spinner. */
    pesawat_intent open(String user) throws Exception {
        loginAs(server, user);
        flights = Robolectric.buildActivity(pesawat_intent.class, new Intent(app(), pesawat_intent.class)).setup().get();
        return ready(flights);
    }

    static pesawat_intent ready(pesawat_intent p) {
        Spinner airlines = p.findViewById(R.id.pesawat_maskapai_input);
        waitUntil(() -> airlines.getAdapter() != null && airlines.getSelectedItemPosition() == 0);
        return p;
    }


    static String rupiah(long amount) {
        return new customFunctions().formatharga(String.valueOf(amount));
    }

    /** Picks an airport through the city picker, as the user filters and taps it. */
    void pickCity(int field, String filter) {
        flights.findViewById(field).performClick();
        Intent pick = shadowOf(flights).getNextStartedActivity();
        ActivityController<select_filter_product_intent> c = Robolectric.buildActivity(select_filter_product_intent.class, pick).setup();
        select_filter_product_intent picker = c.get();
        ((EditText) picker.findViewById(R.id.Edt)).setText(filter);
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
        shadowOf(flights).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker is gone once it has answered, as on a device.
        c.pause().stop().destroy();
    }

    void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            flights.findViewById(id).performClick();
        }
    }

    Fragment fragment(String tag) {
        return flights.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the fragment of that tag (other than the given one) to have its view. */
    View shown(String tag, Fragment not) {
        waitUntil(() -> fragment(tag) != null && fragment(tag) != not && fragment(tag).getView() != null);
        return fragment(tag).getView();
    }

    static String day(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Taps a date field and sets the date in the picker it opens. */
    static void pickDate(View field, String date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches Jakarta to Denpasar on today's date with the counts as set. */
    View searchJakartaDenpasar() {
        pickCity(R.id.pesawat_depart_city, "jakarta");
        pickCity(R.id.pesawat_arrive_city, "denpasar");
        flights.findViewById(R.id.pesawat_cari_tiket_button).performClick();
        return shown("PESAWAT_STEP_TWO", null);
    }

    /** The texts of one result row as the list shows it. */
    static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return text(v, R.id.pesawat_list_item_nama_maskapai) + " | " + text(v, R.id.pesawat_list_item_jam_berangkat) + " | "
                + text(v, R.id.pesawat_list_item_flight_duration) + " | " + text(v, R.id.pesawat_list_item_harga_tiket);
    }

    /** Opens the history, shows the range and waits for the reply. */
    View history(String from, String to, String keyword) {
        if (fragment("PESAWAT_DETAIL_BOOKING") == null) {
            flights.findViewById(R.id.pesawat_history_book_button).performClick();
        }
        View h = shown("PESAWAT_DETAIL_BOOKING", null);
        ((EditText) h.findViewById(R.id.booking_rekap_startDate)).setText(from);
        ((EditText) h.findViewById(R.id.booking_rekap_endDate)).setText(to);
        ((EditText) h.findViewById(R.id.rekap_booking_rekap_trx_keyword)).setText(keyword);
        ((TextView) h.findViewById(R.id.booking_rekap_halaman_display)).setText("…");
        h.findViewById(R.id.booking_rekap_tampilkan_button).performClick();
        waitUntil(() -> !"…".equals(text(h, R.id.booking_rekap_halaman_display)));
        return h;
    }

    void page(View h, int button, String expected) {
        h.findViewById(button).performClick();
        waitUntil(() -> expected.equals(text(h, R.id.booking_rekap_halaman_display)));
    }

    /** Opens a November booking from the history and waits for its detail. */
    View detailFromHistory(String code) {
        View h = history("2026-11-01", "2026-11-30", code);
        shadowOf((ListView) h.findViewById(R.id.booking_rekap_list_view)).performItemClick(0);
        return detailLoaded(null);
    }

    View detailLoaded(Fragment not) {
        waitUntil(() -> fragment("PESAWAT_BOOKING_DETAIL") != null && fragment("PESAWAT_BOOKING_DETAIL") != not
                && fragment("PESAWAT_BOOKING_DETAIL").getView() != null
                && fragment("PESAWAT_BOOKING_DETAIL").getView().findViewById(R.id.pesawat_detail_all_layout).getVisibility() == View.VISIBLE);
        return fragment("PESAWAT_BOOKING_DETAIL").getView();
    }
}
