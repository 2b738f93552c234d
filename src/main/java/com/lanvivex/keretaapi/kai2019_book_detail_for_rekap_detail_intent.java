/*
 * Shows the details of one KAI train booking, lets the user change an adult passenger's seat, and
 * lets them print, share or show the ticket as a QR code. onCreate reads the session values and
 * the booking code, hides the main layout and sends the "kai2019bookinfo" request. serverResponse
 * is the one callback for every server request, and it picks its branch from commandString. Each
 * request must therefore set commandString just before it runs, and only one request should be
 * pending at a time. The booking reply fills the screen and the receipt fields that the print
 * button uses later. The seat selector returns its outcome to onActivityResult, which rebuilds the
 * passenger list.
 */
package com.lanvivex.keretaapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;
import com.lanvivex.qrcode_generate_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the server callback, the list tap handler, the button handler and the
 * Bluetooth print callback, so every reply and event arrives at one of the overridden methods
 * below.
 */
public class kai2019_book_detail_for_rekap_detail_intent extends AppCompatActivity implements
        serverConnectInterface,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        printAsyncBTInterface {
    /**
     * Sent as the first argument of every serverConnect call and passed to custom_dialog and the
     * seat screen; read once in onCreate.
     */
    String sessiontoken;
    String namaloket;
    String loketcode;
    String kodeBooking;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    ListView penumpang_listview;
    /**
     * Holds the booking header parsed from the last booking reply; stays null until that reply
     * parses.
     */
    JSONObject headerData;
    /**
     * The same list backs the adapter and is indexed by onItemClick, so both are always replaced
     * together.
     */
    ArrayList<kai2019_bookdetail_penumpang_list_row> penumpang_list;

    /**
     * Name of the last request sent; serverResponse matches its value to choose a branch, so a
     * reply read after a later request was sent would go to the wrong branch.
     */
    String commandString;

    /**
     * Receipt values filled only by a booking reply that parses fully; until then they are null
     * when the print button passes them to printAsyncBT.
     */
    String strukBerangkat;
    String struktiba;
    String struknamaKereta;
    String strukkelas;
    String struknoPemesanan;
    String strukKodebook;
    String strukPassenger;
    String totalHarga;

    /**
     * onActivityResult switches on the result code, not the request code, so the seat screen and
     * the QR screen must finish with these values as their result codes.
     */
    private static final int KAI_MANUAL_SEAT = 200;
    private static final int KAI_MANUAL_SEAT_CANCEL = 201;
    private static final int GET_BOOK_QRCODE = 400;
    /**
     * Sent back to the calling screen as the result code when the login check fails, together with
     * login_status "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kai2019_book_detail);

        getSupportActionBar().hide();   // hide the title bar

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = pref.getString("session_token", " ");
        namaloket = pref.getString("namaloket", "");
        loketcode = pref.getString("loketcode", "");

        TextView action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);

        TextView action_bar_subtitle = findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        // The booking code from the caller; it is sent with every request and printed on the
        // receipt.
        kodeBooking = getIntent().getStringExtra("kai_booking_code");

        LinearLayout main_layout = findViewById(R.id.kai_book_detail_main_layout);
        // Stays hidden until every booking field is parsed, so a failed or partial reply never
        // shows stale or empty details.
        main_layout.setVisibility(View.GONE);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        penumpang_listview = findViewById(R.id.penumpang_list);
        penumpang_listview.setOnItemClickListener(this);

        Button qr_code_button = findViewById(R.id.kai_book_detail_qr_code);
        qr_code_button.setOnClickListener(this);

        Button pdf_share_button = findViewById(R.id.kai_book_detail_share_pdf);
        pdf_share_button.setOnClickListener(this);

        Button cetaktiket_button = findViewById(R.id.kai_book_detail_cetak_tiket_button);
        cetaktiket_button.setOnClickListener(this);

        ImageView top_back_button = findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);

        // Dismissed at the start of serverResponse, whatever the reply is.
        progressdialog.show();

        // Set before execute so that the reply is routed to the booking-detail branch.
        commandString = "kai2019bookinfo";

        (new serverConnect(this, getResources().getString(R.string.server_host))).execute(sessiontoken, commandString, kodeBooking);

    }

    @Override
    public void serverResponse(String responseStr) {
        // Dismissed first so that every path below, including the early return on a failed login,
        // closes the spinner.
        progressdialog.dismiss();
        
        final custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions functions = new customFunctions();
        
        // The code reads element 0 of the "data" list as a status ("KO" for a failed login, "00"
        // for success) and element 1 as the message shown to the user on failure.
        List<String> list = functions.jsonToArray("data", responseStr);

        // A failed login ends this screen at once and hands the result to the caller, before any
        // branch looks at commandString.
        if ("KO".equals(list.get(0))) { // cek login
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, intent);
            finish();
            return;
        }

        if ("kai2019bookinfo".equals(commandString)) {
            try {
                JSONObject master = new JSONObject(responseStr);
                // Each level is read with getString and parsed again; with org.json this works
                // whether the server nests real objects or JSON-encoded strings.
                JSONObject bookData = new JSONObject(master.getString("bookData"));
                headerData = new JSONObject(bookData.getString("headerData"));
                // Any missing key here or below throws JSONException and jumps to the catch block,
                // which leaves the layout hidden even if some text views were already filled.
                JSONArray paxes = new JSONArray(bookData.getString("paxes"));

                TextView org_sta = findViewById(R.id.kai_book_detail_org_sta);
                org_sta.setText(headerData.getString("org_sta"));

                TextView dest_sta = findViewById(R.id.kai_book_detail_dest_sta);
                dest_sta.setText(headerData.getString("dest_sta"));

                TextView kai_book_detail_trainName = findViewById(R.id.kai_book_detail_trainName);
                kai_book_detail_trainName.setText(headerData.getString("trainName"));

                TextView kai_book_detail_trainClass = findViewById(R.id.kai_book_detail_trainClass);
                kai_book_detail_trainClass.setText(headerData.getString("class"));

                TextView kai_book_detail_subclass = findViewById(R.id.kai_book_detail_subclass);
                kai_book_detail_subclass.setText(headerData.getString("subClass"));

                TextView kai_book_detail_trainNumber = findViewById(R.id.kai_book_detail_trainNumber);
                kai_book_detail_trainNumber.setText(headerData.getString("trainNumber"));

                TextView kai_book_detail_departdate = findViewById(R.id.kai_book_detail_departdate);
                // Dates on screen go through spellTanggal for display, while the receipt strings
                // below use the raw date values.
                kai_book_detail_departdate.setText(customFunctions.spellTanggal(headerData.getString("departDate")));

                TextView kai_book_detail_departtime = findViewById(R.id.kai_book_detail_departtime);
                kai_book_detail_departtime.setText(headerData.getString("departTime"));

                TextView kai_book_detail_arrivetime = findViewById(R.id.kai_book_detail_arrivetime);
                kai_book_detail_arrivetime.setText(headerData.getString("arriveTime"));

                TextView kai_book_detail_arrivedate = findViewById(R.id.kai_book_detail_arrivedate);
                kai_book_detail_arrivedate.setText(customFunctions.spellTanggal(headerData.getString("arriveDate")));

                // The status decides which controls show. BOOK shows the buy button, ISSUED shows
                // the print layout, SUSPECTED shows a red label with a warning to check payment on
                // the KAI site, and any other status shows its own text in red. The warning text
                // is hidden in every case except SUSPECTED.
                switch (bookData.getString("status")) {
                    case "BOOK":
                        TextView kai_book_detail_status = findViewById(R.id.kai_book_detail_status);
                        kai_book_detail_status.setText("BOOKING");
                        kai_book_detail_status.setTextColor(Color.parseColor("#009956"));

                        TextView kai_detail_suspected_msg2 = findViewById(R.id.kai_detail_suspected_msg2);
                        kai_detail_suspected_msg2.setVisibility(View.GONE);

                        Button kai_book_detail_beli_sekarang_button = findViewById(R.id.kai_book_detail_beli_sekarang_button);
                        kai_book_detail_beli_sekarang_button.setVisibility(View.VISIBLE);

                        LinearLayout cetak_tiket_layout = findViewById(R.id.kai_book_detail_cetak_tiket_layout);
                        cetak_tiket_layout.setVisibility(View.GONE);
                        break;
                    case "ISSUED":
                        TextView kai_book_detail_status2 = findViewById(R.id.kai_book_detail_status);
                        kai_book_detail_status2.setText("ISSUED");
                        kai_book_detail_status2.setTextColor(Color.parseColor("#009956"));

                        TextView kai_detail_suspected_msg3 = findViewById(R.id.kai_detail_suspected_msg2);
                        kai_detail_suspected_msg3.setVisibility(View.GONE);

                        Button kai_book_detail_beli_sekarang_button2 = findViewById(R.id.kai_book_detail_beli_sekarang_button);
                        kai_book_detail_beli_sekarang_button2.setVisibility(View.GONE);

                        LinearLayout cetak_tiket_layout2 = findViewById(R.id.kai_book_detail_cetak_tiket_layout);
                        cetak_tiket_layout2.setVisibility(View.VISIBLE);
                        break;
                    case "SUSPECTED":
                        TextView kai_book_detail_status3 = findViewById(R.id.kai_book_detail_status);
                        kai_book_detail_status3.setText("SUSPECTED");
                        kai_book_detail_status3.setTextColor(Color.parseColor("#ff0000"));

                        TextView kai_detail_suspected_msg4 = findViewById(R.id.kai_detail_suspected_msg2);
                        kai_detail_suspected_msg4.setText("Lakukan pengecekan ke Situs KAI apakah kode booking sudah terbayar. Proses Issued ini terjadi gangguan network ke Server KAI, silahkan konfirmasikan ke Customer Support, untuk keterangan lebih jelas.");
                        kai_detail_suspected_msg4.setVisibility(View.VISIBLE);

                        Button kai_book_detail_beli_sekarang_button3 = findViewById(R.id.kai_book_detail_beli_sekarang_button);
                        kai_book_detail_beli_sekarang_button3.setVisibility(View.GONE);

                        LinearLayout cetak_tiket_layout3 = findViewById(R.id.kai_book_detail_cetak_tiket_layout);
                        cetak_tiket_layout3.setVisibility(View.GONE);
                        break;
                    default:
                        TextView kai_book_detail_status4 = findViewById(R.id.kai_book_detail_status);
                        // For example, a status of "cancel" is shown as "CANCEL" in red, with the
                        // buy button and the print layout both hidden.
                        kai_book_detail_status4.setText(bookData.getString("status").toUpperCase());
                        kai_book_detail_status4.setTextColor(Color.parseColor("#ff0000"));

                        TextView kai_detail_suspected_msg6 = findViewById(R.id.kai_detail_suspected_msg2);
                        kai_detail_suspected_msg6.setVisibility(View.GONE);

                        Button kai_book_detail_beli_sekarang_button4 = findViewById(R.id.kai_book_detail_beli_sekarang_button);
                        kai_book_detail_beli_sekarang_button4.setVisibility(View.GONE);

                        LinearLayout cetak_tiket_layout4 = findViewById(R.id.kai_book_detail_cetak_tiket_layout);
                        cetak_tiket_layout4.setVisibility(View.GONE);
                        break;
                }

                TextView kodebooking = findViewById(R.id.kai_book_detail_kodebooking);
                kodebooking.setText(bookData.getString("bookingCode"));

                TextView tanggalbooking = findViewById(R.id.kai_book_detail_tanggalbooking);
                tanggalbooking.setText(bookData.getString("bookingDate"));

                TextView batas_pembayaran = findViewById(R.id.kai_book_detail_batas_pembayaran);
                batas_pembayaran.setText(bookData.getString("timeLimit"));

                // The booking status is passed in so that each row carries a bookstatus, which
                // onItemClick checks before it allows a seat change.
                penumpang_list = kai2019_bookdetail_penumpang_list_row.penumpang(paxes, bookData.getString("status"));
                penumpang_listview.setAdapter(new kai2019_bookdetail_penumpang_list_adapter(this, penumpang_list));
                // Sets the list height from its items; this must be repeated after every new
                // adapter, as onActivityResult does.
                autoHeightListView.setListViewHeightBasedOnItems(penumpang_listview, 0);

                TextView hargaTiket = findViewById(R.id.kai_book_detail_hargaTiket);
                hargaTiket.setText(functions.formatharga(bookData.getString("amount")));

                TextView diskon = findViewById(R.id.kai_book_detail_diskon);
                diskon.setText(functions.formatharga(bookData.getString("diskon")));

                TextView admin = findViewById(R.id.kai_book_detail_admin);
                admin.setText(functions.formatharga(bookData.getString("admin")));

                // This local TextView hides the totalHarga field, which is why the field is
                // assigned through this.totalHarga below.
                TextView totalHarga = findViewById(R.id.kai_book_detail_totalHarga);
                totalHarga.setText(functions.formatharga(bookData.getString("total")));

                // Builds the receipt lines from raw values; for example, org_sta "GMR", departDate
                // D and departTime "08:00" give "GMR Tanggal D Pukul 08:00".
                strukBerangkat = headerData.getString("org_sta")+" Tanggal "+headerData.getString("departDate")+" Pukul "+headerData.getString("departTime");
                struktiba = headerData.getString("dest_sta")+" Tanggal "+headerData.getString("arriveDate")+" Pukul "+headerData.getString("arriveTime");
                struknamaKereta = headerData.getString("trainName")+" ("+headerData.getString("trainNumber")+")";
                strukkelas = headerData.getString("class");
                struknoPemesanan = "";
                strukKodebook = bookData.getString("bookingCode");
                // The passenger list goes to the printer as the JSON text of the paxes array, not
                // as formatted rows.
                strukPassenger = String.valueOf(paxes);
                // Stored already formatted, so the printed total matches the one on screen.
                this.totalHarga = functions.formatharga(bookData.getString("total"));

            } catch (JSONException e) {
                // If the status was "00" but the JSON still failed to parse, a fixed retry message
                // is shown; otherwise the server's own message is shown.
                e.printStackTrace();
                // No booking data: the layout stays hidden and the reason is shown.
                dialog.info_dialog("x", "00".equals(list.get(0)) ? "Data booking gagal dimuat, cobalah beberapa saat lagi" : list.get(1), " OK ");
                return;
            }

            // Reached only when every field above has parsed.
            LinearLayout main_layout = findViewById(R.id.kai_book_detail_main_layout);
            main_layout.setVisibility(View.VISIBLE);
        } else if ("kai2019getseatmap".equals(commandString)) {
            // The seat screen gets the whole seat-map reply and returns KAI_MANUAL_SEAT.
            if ("00".equals(list.get(0))) {
                Intent kai_seat_select = new Intent(this, kai2019_seat_select_intent.class);
                kai_seat_select.putExtra("SEATMAP_DATA", responseStr);
                kai_seat_select.putExtra("sessiontoken", sessiontoken);
                // The result comes back in onActivityResult under the KAI_MANUAL_SEAT result code.
                startActivityForResult(kai_seat_select, KAI_MANUAL_SEAT);
            } else {
                dialog.info_dialog("x", list.get(1), " OK ");
            }
        } else if ("shareTiketPdf".equals(commandString)) { //sharing pdf

            if ("00".equals(list.get(0))) {
                // shareStruk receives the whole reply, not just the data list.
                functions.shareStruk(this, responseStr);
            } else {
                dialog.info_dialog("x", list.get(1), " OK ");
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into penumpang_list, because the adapter was built from this
        // same list.
        kai2019_bookdetail_penumpang_list_row penumpang = penumpang_list.get(position);
        final custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        // Only type "A" passengers can change seats, and only while the booking is still BOOK; an
        // "A" passenger with any other status does nothing on tap. Every other type gets a message
        // that it has no seat.
        if (penumpang.passengertype.equals("A")) {
            if (penumpang.bookstatus.equals("BOOK")) {
                progressdialog.show();

                // The seat-map request also sends the tapped passenger's ticket number, so the
                // reply covers that one passenger.
                commandString = "kai2019getseatmap";
                (new serverConnect(this, getResources().getString(R.string.server_host))).execute(sessiontoken, commandString, kodeBooking, penumpang.ticketnum);
            }
        } else {
            dialog.info_dialog("x", "Bayi tidak memiliki tempat duduk", " OK ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String response;
        final custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        // The request code is ignored. KAI_MANUAL_SEAT_CANCEL leaves the list as it was, and any
        // result code not listed here does nothing.
        switch (resultCode) {

            case KAI_MANUAL_SEAT:   // ada response dari server

                // The seat screen returns either the literal "seat_map_failed" or a JSON object
                // with a "paxes" field.
                response = data.getStringExtra("server_response");

                if ("seat_map_failed".equals(response)) { //cek server response
                    dialog.info_dialog("x", "Pindah kursi gagal, cobalah beberapa saat lagi", " OK ");
                } else {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        JSONArray paxesArray = new JSONArray(responseObj.getString("paxes"));
                        // The booking status for the new rows comes from the returned intent's
                        // "bookstatus" extra, not from the earlier booking reply.
                        penumpang_list = kai2019_bookdetail_penumpang_list_row.penumpang(paxesArray, data.getStringExtra("bookstatus"));
                        penumpang_listview.setAdapter(new kai2019_bookdetail_penumpang_list_adapter(this, penumpang_list));
                        autoHeightListView.setListViewHeightBasedOnItems(penumpang_listview, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.info_dialog("x", "Pindah kursi gagal, cobalah beberapa saat lagi", " OK ");
                    }
                }

                break;
            case KAI_MANUAL_SEAT_CANCEL:
                break;
            case GET_BOOK_QRCODE:
                // Closes the spinner that was shown before the QR screen opened.
                progressdialog.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kai_book_detail_cetak_tiket_button:
                // Prints the receipt values saved from the booking reply. printAsyncBTResponse
                // closes this spinner and shows the outcome.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                new printAsyncBT(this, this).execute("struk_kai", kodeBooking, struknamaKereta, strukkelas, struknoPemesanan, strukBerangkat, struktiba, strukPassenger, totalHarga);
                break;
            case R.id.kai_book_detail_qr_code:
                progressdialog.show();
                //intent melalui activity for result, untuk menutup progressdialog
                Intent qrcodeIntent = new Intent(this, qrcode_generate_intent.class);
                qrcodeIntent.putExtra("TITLE_QR_CODE", "TIKET KAI");
                qrcodeIntent.putExtra("BOOKING_CODE", kodeBooking);
                startActivityForResult(qrcodeIntent, GET_BOOK_QRCODE);

                break;
            case R.id.kai_book_detail_share_pdf:
                progressdialog.show();
                // The reply comes back to the shareTiketPdf branch of serverResponse, which passes
                // it to shareStruk on "00".
                commandString = "shareTiketPdf";
                (new serverConnect(this, getResources().getString(R.string.server_host))).execute(sessiontoken, commandString, kodeBooking, "TIKETKAI");

                break;
            case R.id.top_back_button:
                // The back icon behaves like the system back button.
                kai2019_book_detail_for_rekap_detail_intent.this.onBackPressed();
                break;
        }
    }

    @Override
    public void printAsyncBTResponse(String result) {
        // Called when the Bluetooth print task finishes; the spinner shown by the print button
        // closes before the print result text is shown.
        progressdialog.dismiss();

        alertDialog.info_dialog(result);

    }
}
