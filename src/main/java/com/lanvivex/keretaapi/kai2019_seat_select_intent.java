/*
 * Activity for choosing a different train seat for one passenger, driven by a JSON seat map passed
 * in the launching intent. onCreate parses the passenger's current seat and the carriage list into
 * a spinner. Each spinner selection rebuilds a grid of seat TextViews and a label-to-seat-id map
 * for that carriage. Tapping a seat highlights it and records its id. The finish button either
 * closes with no result or sends the booking code, ticket number and new seat id through
 * serverConnect, whose reply arrives in serverResponse and is handed back to the caller with
 * setResult.
 */
package com.lanvivex.keretaapi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kai2019_seat_select_intent extends AppCompatActivity  implements AdapterView.OnItemSelectedListener, View.OnClickListener,serverConnectInterface {

    /**
     * Result code used both for a completed seat change and for a seat map that could not be
     * parsed.
     */
    private final static int KAI_MANUAL_SEAT = 200;
    private final static int KAI_MANUAL_SEAT_CANCEL = 201;
    /**
     * Result code returned when the server reports the session as "KO".
     */
    private final static int OPEN_PRODUCT_TRX = 1000;

    String selectedseat;

    /**
     * View id of the seat currently drawn as selected; 0 means none. It is reset whenever the grid
     * is rebuilt, because the old views are removed.
     */
    int seat_clicked_id = 0;
    /**
     * Stays empty until a seat is tapped; while empty, the finish button closes the screen without
     * contacting the server.
     */
    String stamformseatid_new = "";
    /**
     * The passenger's seat id at launch, used to keep that seat clickable and highlighted even
     * though the map marks it unavailable.
     */
    String stamformseatid_old;
    String SelectedGerbong;

    /**
     * Maps a seat label (row plus column) to its stamformseatid, only for the clickable seats of
     * the carriage currently shown; rebuilt on every carriage selection.
     */
    JSONObject gerbong_seatmap_json;

    String  sessiontoken;
    String bookingcode;

    String tiketnum;

    /**
     * Raw JSON string, parsed again on every carriage selection instead of being kept as an
     * object.
     */
    String seatmapData;
    ArrayList<kai2019_seat_gerbongs_row> gerbongs;
    /**
     * Remembered so serverResponse can tell which request the reply belongs to.
     */
    String commandString;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kai2019_seat_select_intent);
        getSupportActionBar().setTitle("Pilih Kursi Kereta Api");
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getResources().getString(R.string.act_bar_color))));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customFunctions functions = new customFunctions();

        seatmapData = getIntent().getStringExtra("SEATMAP_DATA");
        sessiontoken= getIntent().getStringExtra("sessiontoken");

        Button selesai = findViewById(R.id.kai_manual_seat_selesai);
        selesai.setOnClickListener(this);

        progressdialog = new custom_loading_progress(kai2019_seat_select_intent.this);
        al = new custom_alert_dialog(this);

        JSONObject sjson;
        JSONObject pjson;
        try {
            sjson = new JSONObject(seatmapData);
            pjson = new JSONObject(sjson.getString("paxseat"));
            SelectedGerbong=pjson.getString("stamformdetcode");
            // The label is row and column concatenated, e.g. row "3" and column "A" give "3A", the
            // same form used for seat texts and map keys.
            selectedseat = pjson.getString("wagondetrow")+pjson.getString("wagondetcol");
            tiketnum = pjson.getString("ticketnum");
            stamformseatid_old = pjson.getString("stamformseatid");
            bookingcode = sjson.getString("bookingcode");
            gerbongs = kai2019_seat_gerbongs_row.gerbongsArray(new JSONArray(sjson.getString("gerbongs")));
            kai2019_seat_gerbongs_adapter adapter = new kai2019_seat_gerbongs_adapter(this,gerbongs);
            Spinner spinner = findViewById(R.id.seat_map_gerbong_select);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
            // Selects the spinner entry whose name matches the passenger's carriage; with several
            // matches the last one wins, with none position 0 stays. The spinner reports its
            // selection to onItemSelected, which draws the grid.
            for (int i =0;i<gerbongs.size();i++) {

                if (gerbongs.get(i).gerbong_name.equals(SelectedGerbong))
                    spinner.setSelection(i);
            }
            // show current seat
            TextView textView = findViewById(R.id.kai_manual_seat_seats);
            textView.setText(selectedseat);
        } catch (JSONException je) {
            // Any missing key or malformed JSON above ends the screen with "seat_map_failed" under
            // the KAI_MANUAL_SEAT code.
            Intent intent = new Intent();
            intent.putExtra("server_response", "seat_map_failed");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            setResult(KAI_MANUAL_SEAT, intent);
            this.finish();
        }


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Finishes without calling setResult, so the caller receives the default canceled result.
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {


        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Same as back: no result is set, and returning true marks the up navigation as handled.
        this.finish();
        return true;
    }

    public void onClick(View v) {

        // Every other view with this listener is a seat TextView created in onItemSelected, so the
        // cast below holds.
        if (v.getId() != R.id.kai_manual_seat_selesai) {
            try {

                // Returns the previous highlight to the usable drawable. This applies even when
                // that was the passenger's original seat, which was drawn from the unavailable
                // branch.
                if (seat_clicked_id > 0) {
                    TextView textView = findViewById(seat_clicked_id);
                    textView.setBackgroundResource(R.drawable.kereta_api_seat_usable);
                }

                TextView textView = (TextView) v;
                String seats = textView.getText().toString();
                seat_clicked_id = textView.getId();

                // Works on a copy of the current carriage map, made by serialising and reparsing
                // it.
                JSONObject seat_json =
                        new JSONObject(String.valueOf(gerbong_seatmap_json));

                textView.setBackgroundResource(R.drawable.kereta_api_seat_selected);

                // Clickable seats are exactly the ones put into the map, so the tapped label is
                // always found here.
                stamformseatid_new = seat_json.getString(seats);

                // isi kursi baru
                textView = findViewById(R.id.kai_manual_seat_seats);
                textView.setText(seats);

            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else { // selesai
            // kalau baru kosong (close)
            if ("".equals(stamformseatid_new)) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.finish();
            } else {
                // The progress dialog stays up until serverResponse dismisses it.
                progressdialog.show();
                commandString ="kai2019changeseat";
                serverConnect connect = new serverConnect(kai2019_seat_select_intent.this, getResources().getString(R.string.server_host));
                connect.execute(sessiontoken,commandString,bookingcode,tiketnum,stamformseatid_new);

            }
        }
    }


    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        int viewId = ((Spinner) parent).getId();
        // Only the carriage spinner rebuilds the grid; any other adapter view is ignored.
        if (viewId== R.id.seat_map_gerbong_select) {
            SelectedGerbong = gerbongs.get(position).gerbong_name;
            TextView textView = findViewById(R.id.nama_gerbong);
            textView.setText("Gerbong "+SelectedGerbong);
        } else {
            return;
        }
        try {
            JSONObject sjson = new JSONObject(seatmapData);
            JSONObject gerbong_json = new JSONObject(sjson.getString("seatmap"));
            JSONObject seats_json;
            JSONArray height_seats = null;
            // The carriage's rows are an object keyed "1", "2", … whose values are JSON arrays of
            // cells.
            seats_json =  new JSONObject(gerbong_json.getString(SelectedGerbong));
            gerbong_seatmap_json = new JSONObject();

            LinearLayout layout = this.findViewById(R.id.manual_seat_map_container);
            layout.removeAllViews();


            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(2,2,2,2);

            LinearLayout.LayoutParams params_row_linearlayout =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            params_row_linearlayout.setMargins(0,0,0,0);

            // view ids of the seats are counted from here
            int id_count = 1;
            seat_clicked_id = 0;

            // Assumes row keys run contiguously from 1 to the count. A missing key throws, and the
            // outer catch stops adding further rows.
            for (int heights = 1; heights <= seats_json.length(); heights++) {

                height_seats = new JSONArray(seats_json.getString(String.valueOf(heights)));

                // one row of seats
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(params_row_linearlayout);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                id_count++;

                try {
                    for (int widths = 0; widths < height_seats.length(); widths++) {

                        JSONObject height_seat = new JSONObject(height_seats.getString(widths));

                        try {
                            // vytvori text view pro sedadlo
                            // pridat vnitřní odsazení textu
                            TextView textView = new TextView(this);
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                            textView.setPadding(
                                    (int) getResources().getDimension(R.dimen.lima_dp),
                                    (int) getResources().getDimension(R.dimen.lima_dp),
                                    (int) getResources().getDimension(R.dimen.lima_dp),
                                    (int) getResources().getDimension(R.dimen.lima_dp));

                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            textView.setTextColor(Color.parseColor("#000000"));
                            textView.setLayoutParams(params);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.enambelas_dp));
                            textView.setWidth((int)getResources().getDimension(R.dimen.kursi_kai));
                            textView.setHeight((int)getResources().getDimension(R.dimen.kursi_kai));

                            // Non-seat cells keep the same size with blank text, so they act as
                            // gaps such as an aisle.
                            if ("seat".equals(height_seat.getString("data_type"))) {

                                // Flags are compared as the strings "true", so a JSON boolean true
                                // also matches, since getString converts it.
                                if ("true".equals(height_seat.getString("usableseat"))) {
                                    if ("true".equals(height_seat.getString("isavilable"))) {
                                        textView.setBackgroundResource(R.drawable.kereta_api_seat_usable);
                                        // Free seats become clickable and are registered in the
                                        // label map.
                                        textView.setId(id_count+1);
                                        textView.setOnClickListener(this);

                                        gerbong_seatmap_json.put(height_seat.getString("wagondetrow")+height_seat.getString("wagondetcol"),height_seat.getString("stamformseatid"));

                                    } else {
                                        // kdyz non avilable je selected stamformseatid_old, menni to na selected
                                        if (stamformseatid_old.equals(height_seat.getString("stamformseatid"))) {
                                            textView.setBackgroundResource(R.drawable.kereta_api_seat_selected);
                                            textView.setId(id_count+1);
                                            seat_clicked_id = id_count+1;
                                            textView.setOnClickListener(this);

                                            gerbong_seatmap_json.put(height_seat.getString("wagondetrow")+height_seat.getString("wagondetcol"),height_seat.getString("stamformseatid"));

                                        }
                                        else {
                                            // Taken seats get no id and no listener.
                                            textView.setBackgroundResource(R.drawable.kereta_api_seat_booked);
                                        }
                                    }

                                } else {
                                    // tady ne
                                    textView.setBackgroundResource(R.drawable.kereta_api_seat_unusable);

                                }
                                textView.setText(height_seat.getString("wagondetrow") + height_seat.getString("wagondetcol"));
                            } else {
                                textView.setText(" ");
                            }

                            linearLayout.addView(textView);

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        id_count++;

                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                layout.addView((linearLayout));

            }

        }
        catch (JSONException je) {
            je.printStackTrace();
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }


    public void serverResponse(String serverdata) {

        progressdialog.dismiss();

        customFunctions functions = new customFunctions();
        custom_dialog dialog = new custom_dialog(this,
                new serverConnect(kai2019_seat_select_intent.this,
                        getResources().getString(R.string.server_host)) , sessiontoken,progressdialog);

        // The first element is treated as the status code and the second as the message text.
        List<String> session_info = functions.jsonToArray("data",serverdata);


        // "KO" reports the session as invalid to the caller and closes this screen.
        if ("KO".equals(session_info.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status","KO");
            setResult(OPEN_PRODUCT_TRX,intent);
            this.finish();
            return;
        }

        if ("kai2019changeseat".equals(commandString)) {
            // "00" means the seat change succeeded.
            if ("00".equals(session_info.get(0))) {
                String bookstatus="";
                JSONObject sjson = null;
                // bookstatus stays empty if the reply lacks it or cannot be parsed; the result is
                // still returned.
                try {
                    sjson = new JSONObject(serverdata);
                    bookstatus=sjson.getString("bookstatus");
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                Intent intent = new Intent();
                // The caller receives the whole server reply together with the extracted
                // bookstatus.
                intent.putExtra("server_response", serverdata);
                intent.putExtra("bookstatus", bookstatus);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                setResult(KAI_MANUAL_SEAT, intent);
                this.finish();
            } else {
                // On failure the message is shown and the screen stays open, so another seat can
                // be chosen and sent.
                dialog.info_dialog("x", session_info.get(1), " OK ");
            }
        }
    }

}
