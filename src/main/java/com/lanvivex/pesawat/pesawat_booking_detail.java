/*
 * Shows one flight booking and lets the user buy, print or share it. On creation it reads the
 * session token and the booking code that the list screen stored in shared preferences, hides the
 * detail layout and sends a getPesawatBookDetail request whose reply arrives in serverResponse.
 * That method fills in the route, times, airline logos, status, fare and passenger rows, and keeps
 * several of these values in fields that the print button later passes to printAsyncBT. The field
 * commandString tells serverResponse which request a reply belongs to, so each request must set it
 * before it is sent.
 */
package com.lanvivex.pesawat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_booking_detail extends Fragment implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface
{
    /**
     * Result code given to the activity's setResult, with a login_status extra of KO, when the
     * server reports the session as KO just before the activity is finished.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    String sessiontoken;
    String loketcode;
    String namaloket;
    //custom loading
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Name of the last request started; serverResponse branches on it, so it must be assigned
     * before the matching execute or dialog call.
     */
    String commandString;
    String bookingCode;
    /**
     * berangkat through darike keep values from the last successful detail reply so that the print
     * button can send them; they stay null until that reply has been parsed.
     */
    String berangkat;
    String tiba;
    String penerbangan;
    String totalharga;
    String airline;
    String darike;
    /**
     * Holds the whole bookDetail JSON text rather than just the passenger names, and is passed as
     * a single argument to the print task.
     */
    String passenger_for_struk;
    /**
     * Passenger array from bookDetail; each element is read as a string and shown as one numbered
     * row.
     */
    JSONArray psg;

    public pesawat_booking_detail() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.pesawat_booking_detail,container,false);
        //get sess token
        SharedPreferences shared = this.getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // Sent as the first argument of every server request made by this fragment.
        sessiontoken = (shared.getString("session_token", " "));
        namaloket = shared.getString("namaloket","-");
        ((TextView)rootView.findViewById(R.id.action_bar_title)).setText(namaloket);
        loketcode = shared.getString("loketcode","-");
        ((TextView)rootView.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        //get booking code
        bookingCode = shared.getString("pswdetail_bookingCode","-");

        progressdialog = new custom_loading_progress(getContext());
        al = new custom_alert_dialog(getActivity());

        //start getting data
        progressdialog.show();
        // The request is sent while the view is still being built; serverResponse looks its views
        // up through getView rather than rootView.
        commandString = "getPesawatBookDetail";
        serverConnect servergetbook = new serverConnect(this, getResources().getString(R.string.server_host));
        servergetbook.execute(sessiontoken, commandString,bookingCode);

        // Stays hidden until a reply with code 00 is handled, so a failed load does not show empty
        // fields.
        LinearLayout detaillayout = rootView.findViewById(R.id.pesawat_detail_all_layout);
        detaillayout.setVisibility(View.GONE);

        //button
        Button beli_button = rootView.findViewById(R.id.pesawat_book_detail_beli_sekarang_button);
        // All buttons share onClick, which dispatches on the view id.
        beli_button.setOnClickListener(this);
        rootView.findViewById(R.id.pesawat_book_detail_cetak_tiket_button).setOnClickListener(this);
        rootView.findViewById(R.id.pesawat_book_detail_share_pdf).setOnClickListener(this);
        //back button
        rootView.findViewById(R.id.top_back_button).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void serverResponse(String server_response)
    {
        // Dismissed first so that the spinner closes on every reply, including session expiry and
        // errors.
        progressdialog.dismiss();
        // Built with a fresh serverConnect bound to this fragment, so any request that the dialog
        // sends also reports back to this method.
        custom_dialog dialog = new custom_dialog(getActivity(),new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken,progressdialog);
        List<String> status;
        customFunctions cf = new customFunctions();
        // The first element is the result code (00 for success, KO for an ended session); the
        // second is the message shown when the request fails.
        status = cf.jsonToArray("data",server_response);
        // KO is checked before any command branch, so it ends the activity with login_status KO
        // whichever request was pending.
        if ("KO".equals(status.get(0)))
        {
            Intent backintent = new Intent();
            backintent.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX, backintent);
            getActivity().finish();
            return;
        }
        if ("getPesawatBookDetail".equals(commandString)) {
            if ("00".equals(status.get(0))){
                try {
                    JSONObject responseJson = new JSONObject(server_response);
                    // bookDetail and the nested bookDataJSON arrive as JSON text inside strings,
                    // so each is parsed again from its string before its fields are read.
                    String bookDetail = responseJson.getString("bookDetail");

                    String bookDataJSON = new JSONObject(bookDetail).getString("bookDataJSON");
                    JSONObject dataJSON = new JSONObject(bookDataJSON);


                    JSONArray passengers = new JSONArray(new JSONObject(bookDetail).getString("passengers"));
                    psg  = passengers;
                    passenger_for_struk = bookDetail;
                    airline = new JSONObject(bookDetail).getString("airline");
                    berangkat = dataJSON.getString("waktuBerangkat");
                    tiba = dataJSON.getString("waktuTiba");
                    penerbangan = dataJSON.getString("transit")+" "+ dataJSON.getString("noPenerbangan");
                    // totalFare goes through customFunctions.formatharga once and is stored, so
                    // the displayed total and the printed total use the same text.
                    totalharga = cf.formatharga(new JSONObject(bookDetail).getString("totalFare"));

                    // darike is used only for printing; the screen shows dari and ke in separate
                    // views further down.
                    darike = "Dari " + dataJSON.getString("dari") + " ke "+ dataJSON.getString("ke");
                    //logo container
                    LinearLayout logocontainer = getView().findViewById(R.id.pesawat_book_detail_logo_container);
                    // Cleared first so that a repeated reply does not add a second set of logos.
                    logocontainer.removeAllViews();
                    // One LayoutParams object is shared by every logo column: zero width with
                    // weight 1 splits the row evenly (two codes take half each), and the height is
                    // then fixed at 80 pixels instead of MATCH_PARENT.
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    llParams.weight = 1.0f;
                    llParams.height = 80;

                    // airlogo is itself a JSON array held in a string; each of its entries gets
                    // its own column and image.
                    JSONArray airlogoArraySearch = new JSONArray(dataJSON.getString("airlogo"));
                    for (int i = 0; i < airlogoArraySearch.length(); i++) {
                        LinearLayout logoContainer4Search = new LinearLayout(getActivity());
                        logoContainer4Search.setOrientation(LinearLayout.VERTICAL);
                        logoContainer4Search.setLayoutParams(llParams);
                        ImageView airlogo = new ImageView(getActivity());

                        // Each listed three-letter code maps to its own drawable; any other value
                        // falls back to the generic flight product icon.
                        switch (String.valueOf(airlogoArraySearch.get(i))) {
                            case "LIO":
                                airlogo.setImageResource(R.drawable.pesawat_lionair_ico);
                                break;
                            case "WIN":
                                airlogo.setImageResource(R.drawable.pesawat_wings_ico);
                                break;
                            case "BAT":
                                airlogo.setImageResource(R.drawable.pesawat_batikair_ico);
                                break;
                            case "GAR":
                                airlogo.setImageResource(R.drawable.pesawat_garuda_ico);
                                break;
                            case "AIR":
                                airlogo.setImageResource(R.drawable.pesawat_airasia_ico);
                                break;
                            case "SRI":
                                airlogo.setImageResource(R.drawable.pesawat_sriwijaya_ico);
                                break;
                            case "CIT":
                                airlogo.setImageResource(R.drawable.pesawat_citilink_ico);
                                break;
                            case "TRI":
                                airlogo.setImageResource(R.drawable.pesawat_trigana_ico);
                                break;
                            case "KAL":
                                airlogo.setImageResource(R.drawable.pesawat_kalstar_ico);
                                break;
                            case "TRA":
                                airlogo.setImageResource(R.drawable.pesawat_transnusa_ico);
                                break;
                            case "EXP":
                                airlogo.setImageResource(R.drawable.pesawat_exp_ico);
                                break;
                            case "AVI":
                                airlogo.setImageResource(R.drawable.pesawat_aviastar_ico);
                                break;
                            default:
                                airlogo.setImageResource(R.drawable.product_pesawat_icon);
                                break;
                        }

                        logoContainer4Search.addView(airlogo);
                        logocontainer.addView(logoContainer4Search);
                    }


                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_dari)).setText(dataJSON.getString("dari"));
                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_ke)).setText(dataJSON.getString("ke"));


                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_berangkat)).setText("Berangkat " + berangkat);
                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_tiba)).setText("Tiba " + tiba);
                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_penerbangan)).setText("Penerbangan "+ penerbangan);

                    TextView statuskeliatan = getView().findViewById(R.id.pesawat_book_detail_status);
                    TextView statusSuspected = getView().findViewById(R.id.pesawat_detail_suspected_msg);
                    Button beliSekarang = getView().findViewById(R.id.pesawat_book_detail_beli_sekarang_button);
                    LinearLayout issuedLayout = getView().findViewById(R.id.pesawat_book_detail_cetak_tiket_layout);

                    //status
                    switch (new JSONObject(bookDetail).getString("status")) {
                        case "BOOK":
                            statuskeliatan.setText("Status " + new JSONObject(bookDetail).getString("status"));
                            statuskeliatan.setTextColor(Color.parseColor("#009956"));
                            statusSuspected.setVisibility(View.GONE);
                            beliSekarang.setVisibility(View.VISIBLE);
                            issuedLayout.setVisibility(View.GONE);
                            break;
                        case "ISSUED":
                            statuskeliatan.setText("Status " + new JSONObject(bookDetail).getString("status"));
                            statuskeliatan.setTextColor(Color.parseColor("#009956"));
                            statusSuspected.setVisibility(View.GONE);
                            beliSekarang.setVisibility(View.GONE);
                            issuedLayout.setVisibility(View.VISIBLE);
                            break;
                        case "SUSPECTED":
                            statuskeliatan.setText("Status " + new JSONObject(bookDetail).getString("status"));
                            statuskeliatan.setTextColor(Color.parseColor("#ff0000"));
                            statusSuspected.setVisibility(View.VISIBLE);
                            statusSuspected.setText("Mohon tidak melakukan reservasi ulang. Proses issued ini terjadi gangguan, silahkan konfirmasikan ke Customer Support.");
                            beliSekarang.setVisibility(View.GONE);
                            issuedLayout.setVisibility(View.GONE);
                            break;
                    }


                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_kodebooking)).setText( new JSONObject(bookDetail).getString("bookingCode"));
                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_tanggalbooking)).setText(new JSONObject(bookDetail).getString("bookingDate"));
                    ((TextView)getView().findViewById(R.id.pesawat_book_detail_batasbayar)).setText( new JSONObject(bookDetail).getString("timeLimit"));
                    ((TextView)getView().findViewById(R.id.pesawat_detail_total_harga)).setText(totalharga);

                    //penumpang
                    LinearLayout penumpangContainer = getView().findViewById(R.id.pesawat_detail_penumpang_container);
                    // Cleared so that passenger rows from an earlier reply are not repeated.
                    penumpangContainer.removeAllViews();
                    for (int i = 0; i < psg.length();i++){
                        LinearLayout penumpangItemLayout = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams penumpangItemParams;
                        penumpangItemParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        penumpangItemParams.setMargins(0,0,0,0);
                        penumpangItemLayout.setLayoutParams(penumpangItemParams);
                        penumpangItemLayout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout kolomLayout = new LinearLayout(getActivity());
                        kolomLayout.setOrientation(LinearLayout.HORIZONTAL);

                        TextView noUrut = new TextView(getActivity());
                        // Rows are numbered from 1: index 0 gives "1. ", index 1 gives "2. ".
                        noUrut.setText(String.valueOf(+(i+1)) + ". ");
                        noUrut.setTextColor(Color.parseColor("#000000"));
                        noUrut.setTextAppearance(getActivity(),R.style.default_text_view_title_style);

                        TextView namapenumpang = new TextView(getActivity());
                        namapenumpang.setText(psg.getString(i));
                        namapenumpang.setTextColor(Color.parseColor("#000000"));
                        namapenumpang.setTextAppearance(getActivity(),R.style.default_text_view_title_style);

                        kolomLayout.addView(noUrut);
                        kolomLayout.addView(namapenumpang);
                        penumpangItemLayout.addView(kolomLayout);
                        penumpangContainer.addView(penumpangItemLayout);
                    }

                }catch (JSONException e) {
                    // A parse error is only logged; views filled before the failing key keep their
                    // new values, and the detail layout below is still made visible.
                    e.printStackTrace();
                }
                LinearLayout detaillayout = getView().findViewById(R.id.pesawat_detail_all_layout);
                detaillayout.setVisibility(View.VISIBLE);
            }else{
                // For any code other than 00 or KO, the server's message is shown in an info
                // dialog and the detail layout stays hidden.
                dialog.info_dialog("x", status.get(1), " OK ");
            }
        } else
        if("getPesawatIssued".equals(commandString)){
            if ("00".equals(status.get(0))){
                    FragmentManager fmanager = getFragmentManager();

                    // Every back stack entry is popped and a new detail fragment is then added.
                    // The new instance reads the same booking code from shared preferences and
                    // loads the detail again, so the screen shows the booking as it stands after
                    // issuing.
                    for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                        fmanager.popBackStack();
                    }
                    pesawat_booking_detail detailFragment = new pesawat_booking_detail();
                    FragmentTransaction fmtrans = getFragmentManager().beginTransaction();
                    fmtrans.add(R.id.pesawat_main, detailFragment, "PESAWAT_BOOKING_DETAIL");
                    fmtrans.addToBackStack("PESAWAT_BOOKING_DETAIL");
                    fmtrans.commit();
            }else{
                dialog.info_dialog("x", status.get(1), " OK ");
            }
        }
        else if ("shareTiketPdf".equals(commandString)) {
            // The share reply goes unchanged to customFunctions.shareStruk; apart from the earlier
            // KO check, no status code is checked here.
            customFunctions cf2 = new customFunctions();
            cf2.shareStruk(getActivity(), server_response);
        }
    }
    @Override
    public void onClick(View v)
    {
        // New serverConnect objects are made on every click; only the share branch executes
        // servergetgate.
        serverConnect servergetgate = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog cdialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions cf = new customFunctions();
        cf.hideKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.pesawat_book_detail_beli_sekarang_button:
                // Set before the confirmation dialog opens, so that the reply to the purchase,
                // which comes back through this fragment, is handled in the getPesawatIssued
                // branch.
                commandString = "getPesawatIssued";
                cdialog.question_pesawat_issued("Lanjutkan Pembelian Tiket ?",  "LANJUTKAN", "BATAL", "getPesawatIssued",bookingCode);
                break;
            case R.id.pesawat_book_detail_cetak_tiket_button:
                // The loading message stays up until printAsyncBTResponse dismisses it when the
                // print task reports back.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                printAsyncBT pat = new printAsyncBT(this, getActivity());
                // Arguments are positional: a template name, then values saved from the last
                // successful detail reply.
                pat.execute("struk_tiketpesawat",
                        bookingCode,
                        airline,
                        berangkat,
                        tiba,
                        penerbangan,
                        passenger_for_struk,
                        totalharga,
                        darike
                );
                break;
            case R.id.pesawat_book_detail_share_pdf:
                progressdialog.show();
                commandString = "shareTiketPdf";
                // The fourth argument names the ticket document type; serverResponse passes the
                // reply on for sharing.
                servergetgate.execute(sessiontoken, "shareTiketPdf",bookingCode,"TIKETPESAWAT");
                break;
        }

    }

    @Override
    public void printAsyncBTResponse(String server_response) {
        // Closes the printing message and shows whatever text the print task returned in an alert.
        progressdialog.dismiss();
        al.info_dialog(server_response);
    }
}
