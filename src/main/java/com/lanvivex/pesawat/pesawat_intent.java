/*
 * Runs the first step of a flight search. It loads the city list and the airline list from the
 * server, collects origin, destination, departure date, airline and passenger counts, then sends a
 * search and hands the result to a second-step fragment. Server calls are asynchronous, and
 * serverResponse tells replies apart by the commandString field set just before each request. The
 * order is therefore city list, then airline list, then any number of searches. The search result
 * reaches the next step through shared preferences under frag_ keys, and the city picker activity
 * reports back through onActivityResult.
 */
package com.lanvivex.pesawat;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_intent extends AppCompatActivity  implements serverConnectInterface, View.OnClickListener,
        AdapterView.OnItemSelectedListener
{

    /**
     * Serves as the request code for the city picker, as the result code this activity returns on
     * a KO status, and as the result code onActivityResult expects from the picker.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog departDateDialog;
    private TextView departdate;

    /**
     * schdepart and scharrive hold the city texts as shown in the two city fields. schgodate holds
     * the departure date as yyyy-MM-dd, schairline the sValue of the chosen airline, and
     * prodListJson the raw city-list reply handed to the picker.
     */
    String schdepart, scharrive, schgodate, schairline, prodListJson, namaloket, loketcode;
    /**
     * The spinner's adapter is built from this same list object, so a spinner position indexes it
     * directly in onItemSelected.
     */
    ArrayList<pesawat_maskapai_row> maskapai_spdt;

    private String sessiontoken = "xxx";
    /**
     * Names the request in flight; serverResponse uses it to decide how to read the next reply, so
     * it must be set before each execute.
     */
    private String commandString = "";

    /**
     * onClick keeps these within adults 1 to 7, children 0 to 7 and infants 0 to 4. They are sent
     * with the search and stored for the next step.
     */
    int adult_count = 1, child_count = 0, infant_count = 0;

    custom_loading_progress progressdialog; custom_alert_dialog al;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pesawat_step_one);

        getSupportActionBar().hide();
        SharedPreferences shp = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE );
        // If no token is saved, a single space is sent as the token.
        sessiontoken = shp.getString("session_token", " " );

        namaloket = shp.getString("namaloket", "-");
        loketcode = shp.getString("loketcode", "-");
        TextView action_bar_title_tv = findViewById(R.id.action_bar_title );
        action_bar_title_tv.setText(namaloket);

        TextView action_bar_subtitle_tv = findViewById(R.id.action_bar_subtitle );
        action_bar_subtitle_tv.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        customFunctions cstfunct = new customFunctions();

        ImageView adult_time_min = findViewById(R.id.adult_remove);
        adult_time_min.setOnClickListener(this);

        ImageView adult_time_plus = findViewById(R.id.adult_add);
        adult_time_plus.setOnClickListener(this);

        ImageView child_time_min = findViewById(R.id.child_remove);
        child_time_min.setOnClickListener(this);

        ImageView child_time_plus = findViewById(R.id.child_add);
        child_time_plus.setOnClickListener(this);

        ImageView infant_time_min = findViewById(R.id.infant_remove);
        infant_time_min.setOnClickListener(this);

        ImageView infant_time_plus = findViewById(R.id.infant_add);
        infant_time_plus.setOnClickListener(this);

        ImageView swap_city_bt = findViewById(R.id.swap_city);
        swap_city_bt.setOnClickListener(this);

        TextView pesawat_depart_city = findViewById(R.id.pesawat_depart_city);
        pesawat_depart_city.setOnClickListener(this);

        TextView pesawat_arrive_city = findViewById(R.id.pesawat_arrive_city);
        pesawat_arrive_city.setOnClickListener(this);

        Button search_ticket_bt = findViewById(R.id.pesawat_cari_tiket_button);
        search_ticket_bt.setOnClickListener(this);

        Button booking_history_bt = findViewById(R.id.pesawat_history_book_button);
        booking_history_bt.setOnClickListener(this);

        Spinner maskapai_sp = findViewById(R.id.pesawat_maskapai_input);
        maskapai_sp.setOnItemSelectedListener(this);

        ImageView top_back_button_iv = findViewById(R.id.top_back_button);
        top_back_button_iv.setOnClickListener(this);

        // Locale.US keeps the yyyy-MM-dd output in one fixed form whatever the device locale, and
        // that form is what gets sent to the server.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long unixTime = System.currentTimeMillis();
        Calendar newCalendar = Calendar.getInstance();

        departdate = findViewById(R.id.pesawat_depart_date_input);

        LinearLayout tanggal_ly = findViewById(R.id.tanggal_layout);
        tanggal_ly.setOnClickListener(this);
        
        // Today is the default departure; the field shows it through spellTanggal while schgodate
        // keeps the machine form.
        schgodate = dateFormatter.format(unixTime);

        departdate.setText(cstfunct.spellTanggal(schgodate));

        // The dialog opens on today. monthOfYear is zero-based, as Calendar.set also expects, so
        // choosing the first month formats as "-01-".
        departDateDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                schgodate = dateFormatter.format(newDate.getTime());

                customFunctions cstFunc = new customFunctions();
                departdate.setText(cstFunc.spellTanggal(schgodate));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates before the current moment can't be picked, so the earliest choice is today.
        departDateDialog.getDatePicker().setMinDate(unixTime);

        // The defaults are the same prompt texts that the search button checks for, so the search
        // is refused until a city is picked or restored.
        String savedDepart = shp.getString("pesawat_schdepart", "Pilih Kota Asal");
        String savedArrive = shp.getString("pesawat_scharrive", "Pilih Kota Tujuan");
        pesawat_depart_city.setText(savedDepart);
        pesawat_arrive_city.setText(savedArrive);

        // Starts the load chain; the progress dialog stays up until the reply reaches
        // serverResponse.
        progressdialog.show();
        commandString = "getPesawatCityList" ;

        new serverConnect(this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString);

    }

    /**
     * Receives every reply. jsonToArray reads the "data" member into a string list. Element 0 is a
     * status code and element 1 the message shown on failure, and for a search, elements 2 and 3
     * are the depart and arrive codes stored for the next step.
     */
    @Override public void serverResponse(String jsonResult) {

        progressdialog.dismiss();

        customFunctions func = new customFunctions();
        custom_dialog cd = new custom_dialog(this,
                new serverConnect(this, getResources().getString(R.string.server_host) ),
                sessiontoken, this.progressdialog);

        List<String> jsonElements = func.jsonToArray("data", jsonResult);

        // A "KO" status on any request ends the activity, returning login_status KO to the caller
        // before any command-specific handling.
        if (("KO").equals(jsonElements.get(0))) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("login_status","KO");
            setResult(OPEN_PRODUCT_TRX, returnIntent);
            finish();
            return;
        }

        if ("getPesawatCityList".equals(commandString)) {

            // The airline list is requested only after the city list answers "00"; any other
            // status closes the screen.
            if ("00".equals(jsonElements.get(0))) {
                prodListJson = jsonResult;
                progressdialog.show();
                commandString = "getMaskapaiList";
                new serverConnect(this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString);

            } else{
                finish();

            }

        }else if ("getMaskapaiList".equals(commandString)) {

            // Any reply other than KO goes to spinnerList as it is. schairline is filled once the
            // spinner reports a selection through onItemSelected.
            Spinner maskapai_sp = findViewById(R.id.pesawat_maskapai_input);
            maskapai_spdt = pesawat_maskapai_row.spinnerList(jsonResult);
            maskapai_sp.setAdapter(new pesawat_maskapai_adapter(this, maskapai_spdt));

        } else if ("getPesawatSearch".equals(commandString)) {

            if (("00").equals(jsonElements.get(0))) {
                String to_second_frag_schedule_json = null;
                // If searchResult is absent or can't be parsed, the schedule stays null and is
                // stored as the string "null".
                try {
                    JSONObject queryJson = null;
                    queryJson = new JSONObject(jsonResult);
                    to_second_frag_schedule_json = queryJson.getString("searchResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pesawat_step_two newFragment = new pesawat_step_two();

                // The next step's inputs go under these frag_ keys. commit writes them
                // synchronously, so they are stored before the fragment is added.
                SharedPreferences shp = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
                SharedPreferences.Editor editor = shp.edit();
                editor.putString("frag_departcode", String.valueOf(jsonElements.get(2)));
                editor.putString("frag_arrivecode", String.valueOf(jsonElements.get(3)));
                editor.putString("frag_schdepart", String.valueOf(schdepart));
                editor.putString("frag_scharrive", String.valueOf(scharrive));
                editor.putString("frag_schgodate", String.valueOf(schgodate));
                editor.putString("frag_schadult", String.valueOf(adult_count));
                editor.putString("frag_schchild", String.valueOf(child_count));
                editor.putString("frag_schinfant", String.valueOf(infant_count));
                editor.putString("frag_schairline", String.valueOf(schairline));
                editor.putString("frag_schedule", String.valueOf(to_second_frag_schedule_json));
                editor.commit();

                // The fragment is added over this form rather than replacing it, and the back
                // stack entry lets Back remove the results and return here.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.pesawat_main, newFragment, "PESAWAT_STEP_TWO");
                transaction.addToBackStack("PESAWAT_STEP_TWO");
                transaction.commit();

            } else {

                // On any status other than "00", element 1 of the data list is shown as the
                // message.
                cd.info_dialog("x", jsonElements.get(1), " OK ");

            }

        }

    }

    /**
     * The picker's choice only updates the city text; schdepart and scharrive are read from those
     * texts at search time. An unrecognised mode leaves both fields unchanged.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == OPEN_PRODUCT_TRX) {

            String sType = data.getStringExtra("mode");
            switch (sType) {
                case "pesawat_kota_asal":
                    TextView pesawat_depart_city = findViewById(R.id.pesawat_depart_city);
                    pesawat_depart_city.setText(data.getStringExtra("selectedDesc"));
                    break;
                case "pesawat_kota_tujuan":
                    TextView pesawat_arrive_city = findViewById(R.id.pesawat_arrive_city);
                    pesawat_arrive_city.setText(data.getStringExtra("selectedDesc"));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Handles every control on the form, then refreshes the three count fields, except when the
     * search check returns early. A serverConnect is prepared on each click, but only the search
     * uses it.
     */
    @Override public void onClick(View v) {

        serverConnect sc = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog cd = new custom_dialog(this,
                new serverConnect(this, getResources().getString(R.string.server_host) ),
                sessiontoken, this.progressdialog);

        customFunctions fnct = new customFunctions();
        fnct.hideKeyboard(this);

        switch (v.getId()) {

            case R.id.top_back_button:
                onBackPressed();
                break;

            case R.id.adult_add:
                // Adults are capped at 7, and the remove branch below keeps them from dropping
                // under 1.
                if (adult_count < 7) { adult_count++; }

                break;

            case R.id.adult_remove:
                if (adult_count > 1) { adult_count--; }
                break;

            case R.id.child_add:
                // Children are capped at 7 and are added only while there are fewer of them than
                // adults, so with 2 adults and 2 children the tap changes nothing.
                if (child_count < 7) {
                    if (adult_count > child_count) { child_count++; }
                }
                break;

            case R.id.child_remove:
                if (child_count > 0) { child_count--; }
                break;

            case R.id.infant_add:
                // Infants are capped at 4 and, like children, are added only while there are fewer
                // of them than adults, so 1 adult allows at most 1 infant.
                if (infant_count < 4) {
                    if (adult_count > infant_count) { infant_count++; }
                }
                break;

            case R.id.infant_remove:
                if (infant_count > 0) { infant_count--; }
                break;

            case R.id.swap_city:

                // The names are crossed on purpose: the arrive text goes into schdepart and the
                // depart text into scharrive, so writing them back swaps the two fields.
                TextView citypairDepartTV = findViewById(R.id.pesawat_arrive_city);
                TextView citypairArriveTV = findViewById(R.id.pesawat_depart_city);
                schdepart = (String) citypairDepartTV.getText();
                scharrive = (String) citypairArriveTV.getText();
                ((TextView) findViewById(R.id.pesawat_depart_city)).setText(schdepart);
                ((TextView) findViewById(R.id.pesawat_arrive_city)).setText(scharrive);
                break;

            case R.id.tanggal_layout:
                departDateDialog.show();
                break;

            case R.id.pesawat_depart_city:
                // The picker gets the raw city-list reply and a mode string; the same mode comes
                // back in onActivityResult to say which field to fill.
                Intent openProdListIntent = new Intent(this, select_filter_product_intent.class );
                openProdListIntent.putExtra("actionBarTitle", "Pilih Kota Asal");
                openProdListIntent.putExtra("mode", "pesawat_kota_asal");
                openProdListIntent.putExtra("dataJson", prodListJson );
                startActivityForResult(openProdListIntent, OPEN_PRODUCT_TRX);
                break;

            case R.id.pesawat_arrive_city:
                Intent openArriveProdListIntent = new Intent(this, select_filter_product_intent.class );
                openArriveProdListIntent.putExtra("actionBarTitle", "Pilih Kota Tujuan");
                openArriveProdListIntent.putExtra("mode", "pesawat_kota_tujuan");
                openArriveProdListIntent.putExtra("dataJson", prodListJson );
                startActivityForResult(openArriveProdListIntent, OPEN_PRODUCT_TRX);

                break;

            case R.id.pesawat_cari_tiket_button:

                TextView departTV= findViewById(R.id.pesawat_depart_city);
                TextView arriveTV = findViewById(R.id.pesawat_arrive_city);
                schdepart = String.valueOf(departTV.getText());
                scharrive = String.valueOf(arriveTV.getText());

                // A field still holding its prompt text means no city was chosen. The first
                // missing city is reported, and the click ends before the counts are refreshed.
                if ("Pilih Kota Asal".equals(schdepart)) {
                    cd.info_dialog("x", "Silahkan pilih kota atau bandara asal", " OK ");
                    return;
                }else if("Pilih Kota Tujuan".equals(scharrive)) {
                    cd.info_dialog("x", "Silahkan pilih kota atau bandara tujuan", " OK ");
                    return;
                }

                // The chosen cities are saved so that onCreate restores them on the next visit.
                SharedPreferences shp = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE );
                SharedPreferences.Editor editor = shp.edit();
                editor.putString("pesawat_schdepart", String.valueOf(schdepart));
                editor.putString("pesawat_scharrive", String.valueOf(scharrive));
                editor.commit();

                progressdialog.show();

                commandString = "getPesawatSearch";
                // After the token and command, the arguments are passed in a fixed order: origin,
                // destination, date, adult, child and infant counts, then the airline value.
                sc.execute(sessiontoken, "getPesawatSearch", schdepart, scharrive, schgodate, String.valueOf(adult_count), String.valueOf(child_count), String.valueOf(infant_count), schairline);

                break;

            case R.id.pesawat_history_book_button:

                // Booking history opens as a fragment over the form, with its own back stack entry
                // so that Back returns here.
                pesawat_booking_rekap newFragment = new pesawat_booking_rekap();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.pesawat_main, newFragment, "PESAWAT_DETAIL_BOOKING");
                transaction.addToBackStack("PESAWAT_DETAIL_BOOKING");
                transaction.commit();

                break;

            default:
                break;
        }

        TextView adult_count_et = findViewById(R.id.adult_count);
        adult_count_et.setText(String.valueOf(adult_count));

        TextView child_count_et = findViewById(R.id.child_count);
        child_count_et.setText(String.valueOf(child_count));

        TextView infant_count_et = findViewById(R.id.infant_count);
        infant_count_et.setText(String.valueOf(infant_count));


    }

    /**
     * Only the airline spinner is handled. The position indexes maskapai_spdt, the list the
     * spinner's adapter was built from, and its sValue becomes schairline for the search.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.pesawat_maskapai_input) {

            pesawat_maskapai_row airline_row = maskapai_spdt.get(position);
            schairline = String.valueOf(airline_row.sValue);

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
