/*
 * Lets the user pick origin and destination stations, a departure date and passenger counts for a
 * train ticket search, then sends the search and opens the results step. On creation it restores
 * the last stations and session data from shared preferences and requests the station list. The
 * picker activity receives that list as JSON and returns the chosen station through
 * onActivityResult. Both server calls answer through serverResponse, which tells them apart only
 * by the shared commandString field, so that field must be set to the matching command before each
 * execute. A successful search saves the schedule and query to preferences and adds the step two
 * fragment.
 */
package com.lanvivex.keretaapi;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class kai2019_intent_step_one extends AppCompatActivity implements serverConnectInterface, View.OnClickListener {

    /**
     * Serves as the request code for both station pickers and, in serverResponse, as the result
     * code handed back when the login status is KO.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Compared against the result code, not the request code, in onActivityResult; it has the same
     * value 1000 as OPEN_PRODUCT_TRX.
     */
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    custom_alert_dialog al;
    Boolean exit_flag = false;
    custom_loading_progress progressdialog;
    /**
     * commandString names the last request sent so serverResponse knows which reply it holds;
     * prodListJson stays null until a station list reply with code 00 arrives, and it is what both
     * picker screens receive.
     */
    String commandString, org, dest, schdepartDate, prodListJson, namaloket, loketcode ,sessiontoken;

    /**
     * The bounds in onClick keep adults within 1 to 4 and infants within 0 to 4; the search is
     * refused while infants outnumber adults.
     */
    int adult_count = 1, infant_count = 0 ;
    //-------variable untuk tanggal-----//
    private DatePickerDialog departDateDialog;
    private SimpleDateFormat dateFormatter;
    private TextView departdate_textview;
    private EditText departdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kai2019_intent_step_one);
        getSupportActionBar().hide();

        //---------------INITIALISASI SHARED PREFERENCES-----------/
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // The session token is the first argument of every server call made here.
        sessiontoken = prefs.getString("session_token", " ");
        namaloket = prefs.getString("namaloket", "-");
        loketcode = prefs.getString("loketcode", "-");

        //---------------ACTION BAR ----------------------//

        TextView namaloket_actionbar = findViewById(R.id.action_bar_title);
        namaloket_actionbar.setText(namaloket);
        TextView kodeloketactionbar = findViewById(R.id.action_bar_subtitle);
        kodeloketactionbar.setText(loketcode);

        //---------------Original and Destination
        customFunctions customfunction = new customFunctions();

        // These placeholder defaults double as the unset markers: the search checks compare org
        // and dest against these exact strings, so changing the text here means changing it in
        // onClick too.
        org = prefs.getString("kereta_api_org","Pilih stasiun asal");
        dest = prefs.getString("kereta_api_dest","Pilih stasiun tujuan");
        TextView st_asal_text = findViewById(R.id.sta_asal_selected);
        st_asal_text.setText(org);
        LinearLayout st_asal_layout = findViewById(R.id.sta_asal_layout);
        st_asal_layout.setOnClickListener(this);

        TextView st_tujuan_text = findViewById(R.id.sta_tujuan_selected);
        st_tujuan_text.setText(dest);
        LinearLayout st_tujuan_layout = findViewById(R.id.sta_tujuan_layout);
        st_tujuan_layout.setOnClickListener(this);

        ImageView swap_sta = findViewById(R.id.swap_sta);
        swap_sta.setOnClickListener(this);
        //---------------INITIALISASI Alert Dialog----------------//

        progressdialog = new custom_loading_progress(kai2019_intent_step_one.this);
        al = new custom_alert_dialog(this);
        //---------------PENUMPANG--------------//
        TextView adult_count_text = findViewById(R.id.adult_count);
        adult_count_text.setText(String.valueOf(adult_count));
        TextView infant_count_text = findViewById(R.id.infant_count);
        infant_count_text.setText(String.valueOf(infant_count));
        ImageView adult_remove = findViewById(R.id.adult_remove);
        adult_remove.setOnClickListener(this);
        ImageView adult_add = findViewById(R.id.adult_add);
        adult_add.setOnClickListener(this);
        ImageView infant_remove = findViewById(R.id.infant_remove);
        infant_remove.setOnClickListener(this);
        ImageView infant_add = findViewById(R.id.infant_add);
        infant_add.setOnClickListener(this);
        //--------------INITIALISASI TANGGAL-----------//
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long current_time = System.currentTimeMillis();
        // 86400000 ms is 24 hours, so the default departure is the day after the current device
        // time.
        long tomorrow_time = System.currentTimeMillis() + 86400000;
        // This is also the calendar the date listener writes into; it starts at the current
        // moment, so the picker first opens on today rather than on the default tomorrow.
        Calendar newCalendar = Calendar.getInstance();

        departdate_textview = findViewById(R.id.departdate_textview);
        LinearLayout pilih_tanggal = findViewById(R.id.tanggal_layout);
        pilih_tanggal.setOnClickListener(this);

        //default tanggal = besoknya
        schdepartDate = dateFormatter.format(tomorrow_time);
        departdate_textview.setText(customfunction.spellTanggal(schdepartDate));


        departDateDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(year, monthOfYear, dayOfMonth);
                // Only the date part of the reused calendar reaches the yyyy-MM-dd string that is
                // later sent with the search.
                schdepartDate = dateFormatter.format(newCalendar.getTime());
                customFunctions customfunction = new customFunctions();
                departdate_textview.setText(customfunction.spellTanggal(schdepartDate));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        DatePicker departdatePicker = departDateDialog.getDatePicker();
        // Days before today cannot be chosen; today itself can, even though the initial default is
        // tomorrow.
        departdatePicker.setMinDate(current_time);


        Button cari_button = findViewById(R.id.kai_cari_tiket_button);
        cari_button.setOnClickListener(this);

        Button history_button = findViewById(R.id.kai_history_book_button);
        history_button.setOnClickListener(this);

        ImageView top_back_button = findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);

        // The loading dialog stays up until serverResponse dismisses it; commandString is set
        // before execute so the reply is read as the station list.
        progressdialog.show();
        commandString = "kai19getSTaList";
        serverConnect serverConnect = new serverConnect(kai2019_intent_step_one.this, this.getResources().getString(R.string.server_host));
        serverConnect.execute(sessiontoken, commandString);

    }

    @Override
    public void onClick(View view) {
        // Built on every click, though only the search validation branches use it.
        custom_dialog custom_dialog = new custom_dialog(kai2019_intent_step_one.this
                ,new serverConnect(kai2019_intent_step_one.this, kai2019_intent_step_one.this.getResources().getString(R.string.server_host))
                ,sessiontoken
                ,progressdialog);
        customFunctions customFunctions = new customFunctions();
        customFunctions.hideKeyboard(kai2019_intent_step_one.this);
        switch (view.getId()){
            case R.id.adult_remove:
                // Each guard ignores a press beyond its bound; the count labels are refreshed
                // after the switch either way.
                if (adult_count > 1)
                {
                    adult_count = adult_count - 1;
                }
                break;
            case R.id.adult_add:
                if (adult_count < 4)
                {
                    adult_count = adult_count + 1;
                }
                break;
            case R.id.infant_remove:
                if (infant_count > 0)
                {
                    infant_count = infant_count - 1;
                }
                break;
            case R.id.infant_add:
                if (infant_count < 4)
                {
                    infant_count = infant_count + 1;
                }
                break;
            case R.id.top_back_button:
                onBackPressed();

                break;
            case R.id.tanggal_layout:
                departDateDialog.show();
                break;
            case R.id.sta_asal_layout:
                Intent asalIntent = new Intent(kai2019_intent_step_one.this, select_filter_product_intent.class);
                asalIntent.putExtra("actionBarTitle", "Pilih Stasiun Asal");
                asalIntent.putExtra("mode","kai_sta_asal");
                asalIntent.putExtra("dataJson",prodListJson);
                // Both pickers share one request code; the returned mode extra, not the code,
                // tells onActivityResult which station was chosen.
                startActivityForResult(asalIntent, OPEN_PRODUCT_TRX);
                break;
            case R.id.sta_tujuan_layout:
                Intent tujuanIntent = new Intent(kai2019_intent_step_one.this, select_filter_product_intent.class);
                tujuanIntent.putExtra("actionBarTitle", "Pilih Stasiun Tujuan");
                tujuanIntent.putExtra("mode","kai_sta_tujuan");
                tujuanIntent.putExtra("dataJson",prodListJson);
                startActivityForResult(tujuanIntent, OPEN_PRODUCT_TRX);
                break;
            case R.id.swap_sta:
                // Org and dest are read back from the displayed labels. An unpicked field keeps
                // its own placeholder, so the search checks still catch it after a swap.
                org = (String) ((TextView) findViewById(R.id.sta_tujuan_selected)).getText();
                dest = (String) ((TextView) findViewById(R.id.sta_asal_selected)).getText();
                if ("Pilih stasiun tujuan".equals(org)) org = "Pilih stasiun asal";
                if ("Pilih stasiun asal".equals(dest)) dest = "Pilih stasiun tujuan";
                ((TextView) findViewById(R.id.sta_asal_selected)).setText(org);
                ((TextView) findViewById(R.id.sta_tujuan_selected)).setText(dest);
                break;
            case R.id.kai_cari_tiket_button:
                // The checks run in this order, so only the first problem is reported; for
                // example, both stations set with 2 adults and 3 infants gives the infant message.
                if ("Pilih stasiun asal".equals(org))
                {
                    custom_dialog.info_dialog("x","Silahkan pilih stasiun asal", " OK ");
                }
                else if ("Pilih stasiun tujuan".equals(dest))
                {
                    custom_dialog.info_dialog("x","Silahkan pilih stasiun tujuan", " OK ");
                }
                else if (adult_count < infant_count)
                {
                    custom_dialog.info_dialog("x","Bayi tidak boleh lebih dari penumpang dewasa", " OK ");
                }
                else {
                    SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("kereta_api_org", String.valueOf(org));
                    editor.putString("kereta_api_dest", String.valueOf(dest));
                    // commit writes synchronously, so the chosen stations are stored before the
                    // request goes out and onCreate restores them next time.
                    editor.commit();
                    serverConnect serverConnect = new serverConnect(kai2019_intent_step_one.this, this.getResources().getString(R.string.server_host));
                    progressdialog.show();
                    commandString = "kai19Search";
                    // The request carries the origin and destination labels, the yyyy-MM-dd date
                    // and the adult count as a string.
                    serverConnect.execute(sessiontoken, "kai19Search", org, dest, schdepartDate, String.valueOf(adult_count));
                    break;
                }
                break;
            case R.id.kai_history_book_button:
                kereta_api_booking_rekap fragment = new kereta_api_booking_rekap();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Added over the form in the kai2019_main container and pushed on the back stack,
                // so Back removes it and shows the form again.
                transaction.add(R.id.kai2019_main, fragment, "booking_rekap");
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            default:
                break;

        }
        // Runs after every click, including clicks that change no count.
        TextView adult_count_text = findViewById(R.id.adult_count);
        adult_count_text.setText(String.valueOf(adult_count));
        TextView infant_count_text = findViewById(R.id.infant_count);
        infant_count_text.setText(String.valueOf(infant_count));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with result code 1000 are read; any other result, such as a cancelled
        // picker, leaves both stations unchanged.
        if (resultCode == GET_SELECTED_SEARCH_FILTER) {
            switch (data.getStringExtra("mode")) {
                case "kai_sta_asal":
                    // selectedDesc becomes both the displayed label and the org value sent with
                    // the search.
                    org = data.getStringExtra("selectedDesc");
                    TextView kereta_origin_textview;
                    kereta_origin_textview = findViewById(R.id.sta_asal_selected);
                    kereta_origin_textview.setText(org);
                    break;
                case "kai_sta_tujuan":
                    dest = data.getStringExtra("selectedDesc");
                    TextView kereta_destination_textview;
                    kereta_destination_textview = findViewById(R.id.sta_tujuan_selected);
                    kereta_destination_textview.setText(dest);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions customFunctions = new customFunctions();
        custom_dialog custom_dialog = new custom_dialog(kai2019_intent_step_one.this
                ,new serverConnect(kai2019_intent_step_one.this, kai2019_intent_step_one.this.getResources().getString(R.string.server_host))
                ,sessiontoken
                ,progressdialog);

        // The first element is treated as the status code and the second as the message shown on
        // failure.
        List<String> args = customFunctions.jsonToArray("data", response);
        // KO is checked before commandString, so a KO on either request returns login_status KO to
        // the caller under result code 1000 and closes this screen.
        if ("KO".equals(args.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, intent);
            finish();
            return;
        }

        if ("kai19getSTaList".equals(commandString)) {
            switch (args.get(0)) {
                case "00":
                    // The whole reply is stored, not just its data part, and passed unchanged to
                    // the picker screens.
                    prodListJson = response;
                    break;
                case "14":
                case "x":
                default:
                    // Codes 14, x and every other code except 00 show the server's message.
                    custom_dialog.info_dialog("x",args.get(1), " OK ");
                    break;
            }
        } else if ("kai19Search".equals(commandString)) {

            switch (args.get(0)) {
                case "00":
                    // The schedule and the query it answered are committed before the step two
                    // fragment is added.
                    SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("kai2019_schedule", response);
                    editor.putString("kai2019_org", org);
                    editor.putString("kai2019_dest", dest);
                    editor.putString("kai2019_schdepartDate", schdepartDate);
                    // Total passengers, e.g. 2 adults and 1 infant give "3".
                    editor.putString("kai2019_jumlahpax", String.valueOf(adult_count+infant_count));
                    editor.putString("kai2019_adult_count", String.valueOf(adult_count));
                    editor.putString("kai2019_infant_count", String.valueOf(infant_count));
                    editor.commit();


                    Fragment fragment = new kai2019_step_two_fragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Tagged and pushed under the name KAI_STEP_TWO, so Back returns to this form.
                    transaction.add(R.id.kai2019_main, fragment, "KAI_STEP_TWO");
                    transaction.addToBackStack("KAI_STEP_TWO");
                    transaction.commit();
                    break;
                case "x":
                default:
                    custom_dialog.info_dialog("x",args.get(1), " OK ");
                    break;
            }

        }
    }
}
