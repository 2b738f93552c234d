/*
 * Shows one booking's details and lets the user act on it. onCreateView reads the session token,
 * counter name and code, and booking code from shared preferences, hides the main layout, and
 * sends a "kai2019bookinfo" request. Every server reply comes back to serverResponse, which
 * branches on commandString. Each request sets that field just before it is sent. Tapping a
 * passenger row fetches a seat map and opens the seat picker, whose result rebuilds the list in
 * onActivityResult. The buttons issue the booking through a confirmation dialog, print over
 * Bluetooth (answered in printAsyncBTResponse), open a QR code screen, or request a PDF to share.
 */
package com.lanvivex.keretaapi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
 * The fragment is its own callback for server replies, row taps, button clicks and print results,
 * so every asynchronous path returns into this instance and its shared fields.
 */
public class kai2019_book_detail_fragment extends Fragment implements serverConnectInterface, ListView.OnItemClickListener, View.OnClickListener, printAsyncBTInterface {

    /**
     * Read once in onCreateView, with a single space as the fallback when the key is absent, and
     * sent as the first argument of every server request.
     */
    String sessiontoken ;
    /**
     * Holds the name of the most recent request. serverResponse uses it to decide how to read a
     * reply, so each request assigns it immediately before executing.
     */
    String commandString;
    /**
     * Sent with the info, seat map, issue, share and print requests and passed to the QR screen.
     * It comes from the preference key that the issue branch rewrites.
     */
    String kodeBooking;
    String namaloket;
    String loketcode;
    ListView penumpang_listview;
    /**
     * Backs the list view's adapter. onItemClick indexes it by row position, so it is always
     * replaced together with a new adapter. It is null until the first successful booking reply.
     */
    ArrayList<kai2019_bookdetail_penumpang_list_row> penumpang_list;
    custom_loading_progress progressdialog;
    JSONObject headerData;
    custom_alert_dialog alertDialog;

    /**
     * These receipt fields are filled at the end of a successful booking parse and are passed to
     * the Bluetooth printer. Until then they are null.
     */
    String strukBerangkat;
    String struktiba;
    String struknoPemesanan;
    String strukKodebook;
    String struknamaKereta;
    String strukkelas;
    String strukPassenger;
    String totalHarga;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Compared against the result code in onActivityResult, so the seat picker must finish with
     * this code for its reply to be applied.
     */
    private static final int KAI_MANUAL_SEAT = 200;
    private static final int KAI_MANUAL_SEAT_CANCEL = 201;
    private static String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Used as the result code handed to the hosting activity when a reply's first item is "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Used as the request code for the QR screen and also matched as a result code in
     * onActivityResult, where it dismisses the progress dialog.
     */
    private static final int GET_BOOK_QRCODE = 400;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public kai2019_book_detail_fragment() {

    }

    /**
     * Builds the screen, wires every clickable view to this fragment and fires the booking info
     * request. The content stays hidden until serverResponse has parsed the reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.kai2019_book_detail, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedPreferences.getString("session_token", " ");
        namaloket = sharedPreferences.getString("namaloket", "");
        loketcode = sharedPreferences.getString("loketcode", "");
        ((TextView)v.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)v.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        // Set by whoever opened this screen, or by the issue branch of serverResponse before it
        // opens a fresh copy of this fragment.
        kodeBooking = sharedPreferences.getString("kai2019_kodeBooking", "");

        //hide main layout
        LinearLayout main_layout = v.findViewById(R.id.kai_book_detail_main_layout);
        // The layout stays hidden so that a half-filled booking is never shown. Only a fully
        // parsed info reply makes it visible.
        main_layout.setVisibility(View.GONE);

        progressdialog = new custom_loading_progress(getActivity());

        alertDialog = new custom_alert_dialog(getActivity());

        penumpang_listview = v.findViewById(R.id.penumpang_list);
        penumpang_listview.setOnItemClickListener(this);

        Button beli_sekarang = v.findViewById(R.id.kai_book_detail_beli_sekarang_button);
        beli_sekarang.setOnClickListener(this);

        Button qr_code = v.findViewById(R.id.kai_book_detail_qr_code);
        qr_code.setOnClickListener(this);

        Button share_pdf = v.findViewById(R.id.kai_book_detail_share_pdf);
        share_pdf.setOnClickListener(this);

        Button cetak_tiket = v.findViewById(R.id.kai_book_detail_cetak_tiket_button);
        cetak_tiket.setOnClickListener(this);

        ImageView top_back_button = v.findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);

        // The progress dialog is shown before the request goes out. serverResponse dismisses it
        // first thing on every reply.
        progressdialog.show();

        //getserver data
        commandString = "kai2019bookinfo";
        serverConnect contact = new serverConnect(this, getResources().getString(R.string.server_host));
        // Argument order is session token, command, booking code. The seat map request later
        // appends a ticket number as a fourth value.
        contact.execute(sessiontoken, commandString, kodeBooking);

        return v;
    }

    /**
     * This handles replies to all four commands. The first list item is the status: "KO" ends the
     * activity, "00" counts as success, and otherwise item 1 is shown as the message.
     */
    @Override
    public void serverResponse(String result) {

        progressdialog.dismiss();

        // The dialog wraps a serverConnect that reports back to this fragment, so any request the
        // dialog sends also lands in this method.
        custom_dialog customdialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions mCustomFunctions = new customFunctions();

        List<String> resultitem = mCustomFunctions.jsonToArray("data", result);

        // This check runs before the command is inspected, so a "KO" reply to any request closes
        // the hosting activity with login_status set to KO.
        if("KO".equals(resultitem.get(0))) {
            Intent returnintent = new Intent();
            returnintent.putExtra("login_status","KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,returnintent);
            getActivity().finish();
            return;
        }

        if("kai2019bookinfo".equals(commandString)) {

            try {

                JSONObject jsonObject = new JSONObject(result);

                // bookData, headerData and paxes arrive as JSON text nested inside strings, so
                // each is parsed again. Any missing key throws and jumps to the catch.
                JSONObject bookData = new JSONObject(jsonObject.getString("bookData"));
                headerData = new JSONObject(bookData.getString("headerData"));
                JSONArray paxesData = new JSONArray(bookData.getString("paxes"));

                ((TextView)getView().findViewById(R.id.kai_book_detail_org_sta)).setText(headerData.getString("org_sta"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_dest_sta)).setText(headerData.getString("dest_sta"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_trainName)).setText(headerData.getString("trainName"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_trainClass)).setText(headerData.getString("class"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_subclass)).setText(headerData.getString("subClass"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_trainNumber)).setText(headerData.getString("trainNumber"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_departdate)).setText(customFunctions.spellTanggal(headerData.getString("departDate")));
                ((TextView)getView().findViewById(R.id.kai_book_detail_departtime)).setText(headerData.getString("departTime"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_arrivetime)).setText(headerData.getString("arriveTime"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_arrivedate)).setText(customFunctions.spellTanggal(headerData.getString("arriveDate")));

                // status are "BOOK, SUSPECTED, ISSUED"
                String bookingStatus = bookData.getString("status");

                // BOOK shows the pay button. ISSUED shows the print section. SUSPECTED shows a
                // warning text. Any other status is shown upper-cased in red with no action
                // available.
                switch (bookingStatus) {
                    case "BOOK":

                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setText("BOOKING");
                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setTextColor(Color.parseColor("#009956"));
                        getView().findViewById(R.id.kai_detail_suspected_msg2).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_beli_sekarang_button).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.kai_book_detail_cetak_tiket_layout).setVisibility(View.GONE);

                        break;
                    case "ISSUED":

                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setText("ISSUED");
                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setTextColor(Color.parseColor("#009956"));
                        getView().findViewById(R.id.kai_detail_suspected_msg2).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_beli_sekarang_button).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_cetak_tiket_layout).setVisibility(View.VISIBLE);

                        break;
                    case "SUSPECTED":

                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setText("SUSPECTED");
                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setTextColor(Color.parseColor("#ff0000"));
                        ((TextView)getView().findViewById(R.id.kai_detail_suspected_msg2)).setText("Lakukan pengecekan ke Situs KAI apakah kode booking sudah terbayar. Proses Issued ini terjadi gangguan network ke Server KAI, silahkan konfirmasikan ke Customer Support, untuk keterangan lebih jelas.");
                        getView().findViewById(R.id.kai_detail_suspected_msg2).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.kai_book_detail_beli_sekarang_button).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_cetak_tiket_layout).setVisibility(View.GONE);

                        break;

                    default:
                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setText(bookingStatus.toUpperCase());
                        ((TextView)getView().findViewById(R.id.kai_book_detail_status)).setTextColor(Color.parseColor("#ff0000"));
                        getView().findViewById(R.id.kai_detail_suspected_msg2).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_beli_sekarang_button).setVisibility(View.GONE);
                        getView().findViewById(R.id.kai_book_detail_cetak_tiket_layout).setVisibility(View.GONE);
                }

                ((TextView)getView().findViewById(R.id.kai_book_detail_kodebooking)).setText(bookData.getString("bookingCode"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_tanggalbooking)).setText(bookData.getString("bookingDate"));
                ((TextView)getView().findViewById(R.id.kai_book_detail_batas_pembayaran)).setText(bookData.getString("timeLimit"));

                // penumpang data for listview
                penumpang_list = kai2019_bookdetail_penumpang_list_row.penumpang(paxesData, bookingStatus);

                // Each row carries the booking status, so the adapter and onItemClick can allow
                // seat changes only while the status is BOOK.
                kai2019_bookdetail_penumpang_list_adapter penumpang_list_adapter =
                        new kai2019_bookdetail_penumpang_list_adapter(getActivity(), penumpang_list);
                penumpang_listview.setAdapter(penumpang_list_adapter);
                // Called after every setAdapter so that the list height follows the new rows;
                // onActivityResult repeats it.
                autoHeightListView.setListViewHeightBasedOnItems(penumpang_listview, 0);

                ((TextView)getView().findViewById(R.id.kai_book_detail_hargaTiket)).setText(mCustomFunctions.formatharga(bookData.getString("amount")));
                ((TextView)getView().findViewById(R.id.kai_book_detail_diskon)).setText(mCustomFunctions.formatharga(bookData.getString("diskon")));
                ((TextView)getView().findViewById(R.id.kai_book_detail_admin)).setText(mCustomFunctions.formatharga(bookData.getString("admin")));
                ((TextView)getView().findViewById(R.id.kai_book_detail_totalHarga)).setText(mCustomFunctions.formatharga(bookData.getString("total")));

                // With org_sta X, departDate D and departTime T, this gives "X Tanggal D Pukul T".
                // struktiba follows the same pattern for the arrival.
                strukBerangkat = headerData.getString("org_sta") +" Tanggal "+headerData.getString("departDate")+" Pukul "+headerData.getString("departTime");
                struktiba = headerData.getString("dest_sta") +" Tanggal " + headerData.getString("arriveDate")+" Pukul "+headerData.getString("arriveTime");
                struknamaKereta = headerData.getString("trainName") +" ("+headerData.getString("trainNumber")+")";
                strukkelas = headerData.getString("class");
                struknoPemesanan = "";
                strukKodebook = bookData.getString("bookingCode");
                // Passes the whole passenger array to the printer as JSON text rather than as the
                // parsed rows.
                strukPassenger = String.valueOf(paxesData);
                // Uses the same formatting as the total shown on screen, so the printed and
                // displayed amounts match.
                totalHarga = mCustomFunctions.formatharga(bookData.getString("total"));

            } catch (JSONException e) {
                // If the status was "00" but parsing still failed, a fixed retry message is shown.
                // Otherwise the server's own message at item 1 is shown.
                e.printStackTrace();
                // No booking data: the layout stays hidden and the reason is shown.
                customdialog.info_dialog("x", "00".equals(resultitem.get(0)) ? "Data booking gagal dimuat, cobalah beberapa saat lagi" : resultitem.get(1), " OK ");
                return;
            }

            //show main layout
            LinearLayout main_layout = getView().findViewById(R.id.kai_book_detail_main_layout);
            // This is reached only when every field above parsed without an exception.
            main_layout.setVisibility(View.VISIBLE);

        } else if ("kai2019getseatmap".equals(commandString)) {

            if( "00".equals(resultitem.get(0)) ) {

                // The raw reply is passed on unchanged, and the seat picker parses it itself. Its
                // result comes back through onActivityResult under KAI_MANUAL_SEAT.
                Intent kai_seat_select = new Intent(getActivity(), kai2019_seat_select_intent.class);
                kai_seat_select.putExtra("SEATMAP_DATA", result);
                kai_seat_select.putExtra("sessiontoken", sessiontoken);
                startActivityForResult(kai_seat_select,KAI_MANUAL_SEAT);

            } else {
                customdialog.info_dialog("x", resultitem.get(1), " OK ");
            }

        } else if ("shareTiketPdf".equals(commandString)) {

            if( "00".equals(resultitem.get(0)) ) {

                // On success the whole reply goes to shareStruk. On failure the server's message
                // at item 1 is shown.
                mCustomFunctions.shareStruk(getActivity(),result);

            } else {
                customdialog.info_dialog("x", resultitem.get(1), " OK ");
            }
        } else if ("kai2019issued".equals(commandString)) {

            // On success, item 2 holds the booking code to show next.
            if( "00".equals(resultitem.get(0)) ) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                        getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
                SharedPreferences.Editor shareprefEditor = sharedPreferences.edit();
                // This writes the key that onCreateView reads, so the new fragment loads the
                // returned booking. commit is synchronous, so the value is stored before that
                // fragment starts.
                shareprefEditor.putString("kai2019_kodeBooking", resultitem.get(2));
                shareprefEditor.commit();

                kai2019_book_detail_fragment kai_book_detail_fragment = new kai2019_book_detail_fragment();
                FragmentManager manager = getFragmentManager();

                // pop everything off the stack
                for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                    manager.popBackStack();
                }

                //reopen the booking detail with the issued booking
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // The fresh instance goes into the kai2019_main container and onto the back stack.
                // Its onCreateView fetches the booking info again.
                fragmentTransaction.add(R.id.kai2019_main, kai_book_detail_fragment, "KAI_BOOK_DETAIL");
                fragmentTransaction.addToBackStack("KAI_BOOK_DETAIL");
                fragmentTransaction.commit();

            } else {
                customdialog.info_dialog("x", resultitem.get(1), " OK ");
            }
        }
    }

    /**
     * Only rows with type "A" and status BOOK send a seat map request. Other "A" rows do nothing,
     * and any other type shows an info dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int rowposition, long id) {
        // rowposition indexes the same list the adapter displays, which holds as long as both are
        // replaced together.
        final kai2019_bookdetail_penumpang_list_row penumpang = penumpang_list.get(rowposition);
        custom_dialog customdialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        if(penumpang.passengertype.equals("A")) {
            if(penumpang.bookstatus.equals("BOOK")) {
                progressdialog.show();
                //getserver data
                commandString = "kai2019getseatmap";
                serverConnect contact = new serverConnect(this, getResources().getString(R.string.server_host));
                // The fourth argument is the tapped passenger's ticket number, so the seat map is
                // requested for that one passenger.
                contact.execute(sessiontoken, commandString, kodeBooking, penumpang.ticketnum);
            }
        } else {
            customdialog.info_dialog( "x", "Bayi tidak memiliki tempat duduk", " OK ");
        }
    }

    /**
     * This branches on resultCode rather than requestCode, so each child screen must finish with
     * one of the matched codes. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        custom_dialog customdialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        switch (resultCode) {
            case KAI_MANUAL_SEAT:
                // The seat picker returns either its server reply or the "seat_map_failed" marker
                // in this extra.
                String resultserver = data.getStringExtra("server_response");

                if("seat_map_failed".equals(resultserver)){
                    customdialog.info_dialog( "x", "Pindah kursi gagal, cobalah beberapa saat lagi", " OK ");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultserver);

                        // The reply carries paxes as JSON text. The list is rebuilt with the
                        // booking status that the seat picker sends back.
                        JSONArray paxesData = new JSONArray(jsonObject.getString("paxes"));
                        // penumpang data for listview
                        penumpang_list = kai2019_bookdetail_penumpang_list_row.penumpang(paxesData, data.getStringExtra("bookstatus"));

                        kai2019_bookdetail_penumpang_list_adapter penumpang_list_adapter =
                                new kai2019_bookdetail_penumpang_list_adapter(getActivity(), penumpang_list);
                        penumpang_listview.setAdapter(penumpang_list_adapter);
                        autoHeightListView.setListViewHeightBasedOnItems(penumpang_listview, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        customdialog.info_dialog( "x", "Pindah kursi gagal, cobalah beberapa saat lagi", " OK ");
                    }
                }
                break;

            case GET_BOOK_QRCODE:
                // Closes the progress dialog that was opened when the QR screen was launched.
                progressdialog.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kai_book_detail_beli_sekarang_button:
                // The command is set here because the dialog's serverConnect reports to
                // serverResponse, which routes the reply by this field.
                commandString = "kai2019issued";
                custom_dialog customdialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
                customdialog.kai2019_issued_dialog( "Lanjutkan Pembayaran Tiket Kereta Api ?", "LANJUTKAN", "BATAL", commandString, kodeBooking);
                break;

            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;

            case R.id.kai_book_detail_cetak_tiket_button:

                // The progress dialog shows a print message and stays up until
                // printAsyncBTResponse dismisses it.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                printAsyncBT bluetooth_print = new printAsyncBT(this, getActivity());
                // The order is fixed: template key, booking code, train, class, order number
                // (always empty), departure, arrival, passenger JSON, total.
                bluetooth_print.execute("struk_kai", kodeBooking, struknamaKereta, strukkelas, struknoPemesanan, strukBerangkat, struktiba, strukPassenger, totalHarga);

                break;

            case R.id.kai_book_detail_qr_code:

                progressdialog.show();

                // The QR screen receives a title and the booking code. The progress dialog stays
                // up until onActivityResult sees GET_BOOK_QRCODE.
                Intent intent = new Intent(getActivity(), qrcode_generate_intent.class);
                intent.putExtra("TITLE_QR_CODE", "TIKET KAI");
                intent.putExtra("BOOKING_CODE", kodeBooking);
                startActivityForResult(intent, GET_BOOK_QRCODE);

                break;

            case R.id.kai_book_detail_share_pdf:
                progressdialog.show();

                //get ticket pdf to share
                commandString = "shareTiketPdf";
                serverConnect contact = new serverConnect(this, getResources().getString(R.string.server_host));
                // The request carries the extra value "TIKETKAI" after the booking code, and its
                // reply is handled by the shareTiketPdf branch.
                contact.execute(sessiontoken, commandString, kodeBooking, "TIKETKAI" );
                break;
        }

    }

    /**
     * Called when the Bluetooth print task finishes. It closes the print message and shows the
     * text returned by the task.
     */
    @Override
    public void printAsyncBTResponse(String fetchdata) {

        progressdialog.dismiss();
        alertDialog.info_dialog(fetchdata);

    }
}
