/*
 * Runs a two-step inquiry-then-pay flow against the server for three account kinds, chosen by
 * radio button: postpaid, non-taglist and prepaid. It then offers receipt sharing and printing.
 * onClick sends a command through serverConnect and records it in commandString. serverResponse is
 * the one callback for every reply, and it branches on that field to fill the matching result
 * layout and show or hide the pay, print and share panels. A successful inquiry stores inqID,
 * which the pay button needs, and a successful payment stores paymentResult and trxids, which the
 * print and share buttons read.
 */
package com.lanvivex.pln;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.barcode_scan_intent;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.idpel_favorit.select_filter_favorit_intent;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for server replies, clicks, spinner selection and print results, so all
 * screen state lives in the fields below and is shared across those callbacks.
 */
public class pln_intent extends AppCompatActivity implements serverConnectInterface,
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        printAsyncBTInterface {

    /**
     * Filled from shared preferences in onCreate and sent with every server command and dialog, so
     * it must be loaded before any click is handled.
     */
    private String sessiontoken = "";
    String namaloket;

    String loketcode;
    /**
     * Names the last command sent, and serverResponse uses it to decide how to read the reply; a
     * reply that matches no branch is ignored apart from the "KO" check.
     */
    private String commandString = "";
    /**
     * "-1" means no prepaid denom is chosen; the pay button refuses a prepaid payment while it
     * holds this value.
     */
    private String selectedDenom = "-1";
    EditText idpel;
    /**
     * Holds pln_prepaid_denom_row items parsed from the last prepaid inquiry; onItemSelected
     * indexes it by spinner position, so it must match the adapter's list.
     */
    ArrayList denom_spdt;
    /**
     * Inquiry id from the last successful inquiry reply, passed to the payment dialog so the
     * payment refers to that inquiry.
     */
    private String inqID;
    /**
     * One of "PLNPOSTPAIDB", "PLNNONTAGLISB" or "PLNPREPAIDB", set by the matching inquiry branch;
     * the pay button switches on it and the printer receives it, while an empty value makes the
     * pay button ask for a new inquiry.
     */
    private String displayed_inquiry_layout = "";

    /**
     * Request code for both the favourites and barcode screens, and also the result code
     * onActivityResult looks for.
     */
    private static final int GET_ID_FAV = 300;
    RadioButton postpaid, prepaid, plnnontaglist;
    /**
     * Result code returned to the caller when the server rejects the session, paired with a
     * login_status extra.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    /**
     * String form of the transaction id list from the last successful payment; the share button
     * sends it to the server.
     */
    String trxids = null;
    /**
     * Full raw reply of the last successful payment, handed to the printer together with
     * displayed_inquiry_layout.
     */
    String paymentResult;
    /**
     * Copied from the selected denom row and passed to the prepaid payment dialog.
     */
    String unsold;
    /**
     * Last token and kWh text shown after a prepaid payment; the copy button reads them when it is
     * clicked, not when it is set up.
     */
    String tokenNumber;
    String jumlahKwh;

    /**
     * Loads the saved session and header labels, styles the three radio buttons and wires every
     * button to onClick; postpaid starts checked, so an inquiry without a user choice goes to the
     * postpaid command.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pln_layout_intent);
        getSupportActionBar().hide();

        final SharedPreferences share_preference = getSharedPreferences(
                this.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);

        // Missing keys fall back to " " for the token and "-" for the header labels, so later code
        // never receives null from these reads.
        sessiontoken = share_preference.getString("session_token", " ");
        namaloket = share_preference.getString("namaloket", "-");
        loketcode = share_preference.getString("loketcode", "-");

        ((TextView)findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        // One progress dialog is created here and reused for every request; serverResponse and
        // printAsyncBTResponse dismiss it.
        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        // Each of the three calls applies the same unchecked and checked colours, parsed from
        // string resources, so both resources must hold valid colour strings or parseColor throws.
        customFunctions.setRadioButton((RadioButton)findViewById(R.id.postpaid),
                Color.parseColor(this.getResources().getString(R.string.unCheckedRadioButton)),
                Color.parseColor(this.getResources().getString(R.string.checkedRadioButton)));

        customFunctions.setRadioButton((RadioButton)findViewById(R.id.prepaid),
                Color.parseColor(this.getResources().getString(R.string.unCheckedRadioButton)),
                Color.parseColor(this.getResources().getString(R.string.checkedRadioButton)));

        customFunctions.setRadioButton((RadioButton)findViewById(R.id.nontaglist),
                Color.parseColor(this.getResources().getString(R.string.unCheckedRadioButton)),
                Color.parseColor(this.getResources().getString(R.string.checkedRadioButton)));

        // Only these seven views route to onClick; the copy-token button gets its own listener in
        // serverResponse after a prepaid payment.
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);

        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);

        postpaid = findViewById(R.id.postpaid);
        // Checks postpaid at start-up so that one of the three inquiry branches in onClick always
        // matches.
        postpaid.toggle();

        prepaid = findViewById(R.id.prepaid);

        plnnontaglist = findViewById(R.id.nontaglist);

        idpel = findViewById(R.id.idpel_input);

    }

    /**
     * Only the prepaid denom spinner is handled: it shows the row's admin fee and price, and it
     * records the denom value and unsold flag that the prepaid pay step needs.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.pln_prepaid_denom_spinner:
                // position indexes denom_spdt directly, which holds because the spinner's adapter
                // was built from this same list in the prepaid inquiry branch.
                pln_prepaid_denom_row denom = (pln_prepaid_denom_row) denom_spdt.get(position);

                ((TextView) findViewById(R.id.pln_prepaid_inquiry_admin)).setText("Rp. " + denom.admin);
                ((TextView) findViewById(R.id.pln_prepaid_inquiry_totalbayar)).setText("Rp. " + denom.harga);

                // This is the only place selectedDenom gets a real value; until a row is selected,
                // the pay button keeps asking for a denom.
                selectedDenom = denom.sValue;
                unsold = denom.unsold;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles every server reply, reading the "data" array of the reply as a list of strings whose
     * positions mean different things per command. For example, a postpaid inquiry uses items 3 to
     * 8 and 10, and a prepaid inquiry uses items 2 to 7. Each branch checks item 0 for "00" before
     * filling views, and otherwise shows item 1 in an error dialog.
     */
    @Override
    public void serverResponse(String data) {
        // Dismissed first so the spinner never stays up, whichever branch follows or if the
        // session check finishes the activity.
        progressdialog.dismiss();

        customFunctions customFunctions = new customFunctions();

        // A fresh serverConnect is handed to the dialog, so a confirm button inside the dialog can
        // send the payment command with this activity as the listener.
        serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog dialog = new custom_dialog(this, serverConnect, sessiontoken, progressdialog);

        List<String> responseData = customFunctions.jsonToArray("data", data);

        // Checked before any command branch, so a rejected session ends the screen for every
        // command type and passes OPEN_PRODUCT_TRX back to the caller.
        if ("KO".equals(responseData.get(0))) {
            Intent back_to_login = new Intent();
            back_to_login.putExtra("login_status", "KO");

            setResult(OPEN_PRODUCT_TRX, back_to_login);

            finish();
            return;
        }

        // Every inquiry branch first resets selectedDenom and hides the pay, print, share and
        // status panels, so panels left over from an earlier payment never stay visible beside new
        // inquiry data.
        if ("getPLNPascaInquiry".equals(commandString)) {
            selectedDenom = "-1";
            // Set before the success check, so the value stays even when the inquiry fails; the
            // pay panel is hidden in that case.
            displayed_inquiry_layout = "PLNPOSTPAIDB";

            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            findViewById(R.id.postpaid_status_pembayaran_layout).setVisibility(View.GONE);

            if ("00".equals(String.valueOf(responseData.get(0)))) {
                findViewById(R.id.postpaid_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.prepaid_layout).setVisibility(View.GONE);
                findViewById(R.id.non_taglist_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.pln_postpaid_inquiry_nama)).setText(String.valueOf(responseData.get(3)));
                ((TextView) findViewById(R.id.pln_postpaid_inquiry_tarifdaya)).setText(String.valueOf(responseData.get(4)));
                ((TextView) findViewById(R.id.pln_postpaid_inquiry_lembartagihan)).setText(responseData.get(5) + " lembar");
                ((TextView) findViewById(R.id.pln_postpaid_inquiry_totaladmin)).setText(customFunctions.formatharga(String.valueOf(responseData.get(7))));
                ((TextView) findViewById(R.id.pln_postpaid_inquiry_totaltagihan)).setText(customFunctions.formatharga(String.valueOf(responseData.get(8))));

                // Item 10 of a postpaid inquiry reply is the inquiry id that the later payment
                // refers to.
                inqID = String.valueOf(responseData.get(10));
                try {

                    ((LinearLayout) findViewById(R.id.postpaid_tagihan_container)).removeAllViews();

                    // Item 6 is itself a JSON array text in which each element is an inner array
                    // of period and amount. For example, two elements produce two rows, each with
                    // a bold period label of fixed width followed by the formatted amount.
                    JSONArray array = new JSONArray(String.valueOf(responseData.get(6)));
                    for (int i = 0; i < array.length(); i++) {
                        // getString on an element gives its JSON text, which is parsed again as an
                        // inner array; if any parse fails, the catch below stops adding rows, and
                        // those already added remain.
                        JSONArray row = new JSONArray(array.getString(i));

                        LinearLayout linearLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
                        linearLayout.setLayoutParams(layoutparams);

                        TextView periode = new TextView(this);
                        periode.setText(row.getString(0));
                        periode.setPadding(0,0, 0, 0);
                        // A fixed width for the period column keeps the amounts in each row lined
                        // up.
                        periode.setWidth((int) this.getResources().getDimension(R.dimen.satu_empat_kosong));
                        periode.setTypeface(null, Typeface.BOLD);
                        periode.setTextColor(Color.parseColor("#000000"));
                        periode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                        TextView tagihan = new TextView(this);
                        tagihan.setText(customFunctions.formatharga(row.getString(1)));
                        tagihan.setTypeface(null, Typeface.BOLD);
                        tagihan.setTextColor(Color.parseColor("#000000"));
                        tagihan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                        linearLayout.addView(periode);
                        linearLayout.addView(tagihan);

                        ((LinearLayout) findViewById(R.id.postpaid_tagihan_container)).addView(linearLayout);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                findViewById(R.id.postpaid_layout).setVisibility(View.GONE);
                findViewById(R.id.prepaid_layout).setVisibility(View.GONE);
                findViewById(R.id.non_taglist_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                // The "x" type and item 1, the server's message, are the same error dialog used by
                // every failed branch.
                dialog.info_dialog("x", responseData.get(1), " OK ");
            }

        } else if ("getPLNNonTaglistInq".equals(commandString)) {
            selectedDenom = "-1";
            // Non-taglist replies use items 1 to 9, with item 9 as the inquiry id; there is no
            // nested bill list here.
            displayed_inquiry_layout = "PLNNONTAGLISB";

            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            findViewById(R.id.ntaglist_status_pembayaran_layout).setVisibility(View.GONE);

            if ("00".equals(String.valueOf(responseData.get(0)))) {
                findViewById(R.id.non_taglist_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.prepaid_layout).setVisibility(View.GONE);
                findViewById(R.id.postpaid_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_transaksi)).setText(String.valueOf(responseData.get(1)));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_noreg)).setText(String.valueOf(responseData.get(2)));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_tglreg)).setText(String.valueOf(responseData.get(3)));

                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_nama)).setText(String.valueOf(responseData.get(4)));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_idpel)).setText(String.valueOf(responseData.get(5)));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_biayapln)).setText(customFunctions.formatharga(String.valueOf(responseData.get(6))));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_admin)).setText(customFunctions.formatharga(String.valueOf(responseData.get(7))));
                ((TextView) findViewById(R.id.pln_ntaglist_inquiry_totalbayar)).setText(customFunctions.formatharga(String.valueOf(responseData.get(8))));

                inqID = String.valueOf(responseData.get(9));
            } else {
                findViewById(R.id.postpaid_layout).setVisibility(View.GONE);
                findViewById(R.id.prepaid_layout).setVisibility(View.GONE);
                findViewById(R.id.non_taglist_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        } else if ("getPLNPrepaidInquiry".equals(commandString)) {
            // Besides the shared panels, the prepaid branch also hides the token display from any
            // earlier prepaid payment.
            selectedDenom = "-1";
            displayed_inquiry_layout = "PLNPREPAIDB";

            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            findViewById(R.id.pln_prepaid_token_display).setVisibility(View.GONE);
            findViewById(R.id.prepaid_status_pembayaran_layout).setVisibility(View.GONE);

            if ("00".equals(String.valueOf(responseData.get(0)))) {
                findViewById(R.id.prepaid_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.postpaid_layout).setVisibility(View.GONE);
                findViewById(R.id.non_taglist_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.pln_prepaid_inquiry_msn)).setText(String.valueOf(responseData.get(2)));
                ((TextView) findViewById(R.id.pln_prepaid_inquiry_idpel)).setText(String.valueOf(responseData.get(3)));
                ((TextView) findViewById(R.id.pln_prepaid_inquiry_nama)).setText(String.valueOf(responseData.get(4)));
                ((TextView) findViewById(R.id.pln_prepaid_inquiry_tarifdaya)).setText(responseData.get(5) + "/" + responseData.get(6));

                inqID = String.valueOf(responseData.get(7));

                Spinner spinner = findViewById(R.id.pln_prepaid_denom_spinner);
                // The denom list is parsed from the whole raw reply rather than from responseData,
                // and it replaces denom_spdt before the adapter uses it.
                denom_spdt = pln_prepaid_denom_row.spinnerList(data);
                spinner.setAdapter(new pln_prepaid_denom_adapter(this, denom_spdt));

                findViewById(R.id.pln_prepaid_denom_spinner).setClickable(false);
                ((Spinner) findViewById(R.id.pln_prepaid_denom_spinner)).setOnItemSelectedListener(this);
                // Enabled again here because a successful prepaid payment disables the spinner; a
                // new inquiry must allow a new choice.
                findViewById(R.id.pln_prepaid_denom_spinner).setEnabled(true);

            } else {
                findViewById(R.id.postpaid_layout).setVisibility(View.GONE);
                findViewById(R.id.prepaid_layout).setVisibility(View.GONE);
                findViewById(R.id.non_taglist_layout).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        } else if ("getPLNPascaPayment".equals(commandString)) {
            // Payment branches do not reset displayed_inquiry_layout, so print and a repeated pay
            // still refer to the inquiry kind that came before.
            if ("00".equals(responseData.get(0))) {
                // trxids and paymentResult are only set on success, so after a failed payment,
                // share and print use the values from the last successful payment, if any.
                trxids = String.valueOf(customFunctions.jsonToArray("trxIDs", data));
                paymentResult = data;

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                findViewById(R.id.postpaid_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.postpaid_status_pembayaran)).setText(responseData.get(1));

                // On success the pay panel is replaced by the print and share panels, and the
                // server message appears both in the status field and in the dialog.
                dialog.info_dialog("ok", responseData.get(1), " OK ");
            } else {
                // On failure the status panel still shows item 1, but print and share stay hidden,
                // so no receipt action is offered for the failed payment.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                findViewById(R.id.postpaid_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.postpaid_status_pembayaran)).setText(responseData.get(1));

                dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        } else if ("getPLNNonTaglistPay".equals(commandString)) {
            if ("00".equals(responseData.get(0))) {
                trxids = String.valueOf(customFunctions.jsonToArray("trxIDs", data));
                paymentResult = data;

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                findViewById(R.id.ntaglist_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ntaglist_status_pembayaran)).setText(responseData.get(1));

                dialog.info_dialog("ok", responseData.get(1), " OK ");
            } else {
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                findViewById(R.id.ntaglist_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ntaglist_status_pembayaran)).setText(responseData.get(1));

                dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        } else if ("getPLNPrepaidPay".equals(commandString)) {
            // The prepaid success path also locks the denom spinner and reveals the token panel
            // filled from the printData entries.
            if ("00".equals(String.valueOf(responseData.get(0)))) {
                trxids = String.valueOf(customFunctions.jsonToArray("trxIDs", data));

                paymentResult = data;
                dialog.info_dialog("ok", responseData.get(1), " OK ");

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                // Disabling the spinner stops the denom display from changing after the payment is
                // done; the next prepaid inquiry enables it again.
                findViewById(R.id.pln_prepaid_denom_spinner).setEnabled(false);

                findViewById(R.id.pln_prepaid_token_display).setVisibility(View.VISIBLE);

                // printData is a JSON array text inside the reply whose elements are object texts
                // holding tokenNumber and kwh.
                try {
                    JSONObject jsonObject = new JSONObject(paymentResult);
                    String printData = jsonObject.getString("printData");

                    JSONArray array = new JSONArray(printData);
                    // Each element overwrites the two fields and the two views, so with several
                    // entries only the last entry's token and kWh stay shown and copied.
                    for (int i = 0; i<array.length(); i++) {
                        JSONObject struk = new JSONObject(array.getString(i));
                        // The stored token is the tampilanTokenListrik result, not the raw
                        // tokenNumber, so the copied text matches what is displayed.
                        tokenNumber = customFunctions.tampilanTokenListrik(struk.getString("tokenNumber"));
                        jumlahKwh = struk.getString("kwh") +
                                " KWH";

                        ((TextView) findViewById(R.id.pln_prepaid_token_number_textview))
                                .setText(tokenNumber);

                        ((TextView) findViewById(R.id.pln_prepaid_kwh))
                                .setText(jumlahKwh);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ((TextView) findViewById(R.id.salin_token))
                        .setOnClickListener(new View.OnClickListener() {
                            // Copies a two-line text of the token and kWh, then confirms with a
                            // short toast; the values are read from the fields when clicked.
                            @Override
                            public void onClick(View v) {
                                new customFunctions().copyKeClipboard(
                                        getApplicationContext(),
                                        "Token: " + tokenNumber + "\n" +
                                                "Jumlah KWH: " + jumlahKwh);

                                Toast.makeText(getApplicationContext(), "Nomor Token PLN berhasil disalin", Toast.LENGTH_SHORT).show();
                            }
                        });

                // The status panel is set on both outcomes, so the user always sees the server's
                // message for the last prepaid payment.
                findViewById(R.id.prepaid_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.prepaid_status_pembayaran)).setText(responseData.get(1));

            } else {
                // Hides any token shown for an earlier payment so it is not taken as the result of
                // this failed one.
                findViewById(R.id.pln_prepaid_token_display).setVisibility(View.GONE);

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                findViewById(R.id.prepaid_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.prepaid_status_pembayaran)).setText(responseData.get(1));

                dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        } else if ("shareStruk".equals(commandString)) {
            // The reply is passed as-is to shareStruk, and the progress dialog was already
            // dismissed at the top.
            customFunctions.shareStruk(this, data);

        }
    }

    /**
     * Sends commands and opens the pickers; the keyboard is hidden first for every click so
     * dialogs and results are not covered.
     */
    @Override
    public void onClick( View view) {
        // Built on each click even when unused, so each server command runs on its own
        // serverConnect object.
        serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog question = new custom_dialog(this, serverConnect, sessiontoken, progressdialog);


        customFunctions customFunctions = new customFunctions();

        customFunctions.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.get_id_barcode_scanner:

                Intent get_id_barcode_scanner = new Intent(this , barcode_scan_intent.class);

                // The scanner uses the same request code as the favourites screen, so
                // onActivityResult fills the id field from either source the same way.
                startActivityForResult(get_id_barcode_scanner, GET_ID_FAV);

                break;
            case R.id.get_id_favorit:

                Intent get_id_favorit = new Intent(this , select_filter_favorit_intent.class);
                // The favourites screen receives the session token so it can load the list for
                // this session.
                get_id_favorit.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(get_id_favorit, GET_ID_FAV);

                break;
            case R.id.inquiry_button:
                // Chooses the inquiry command from the checked radio button and records it before
                // sending, so serverResponse reads the reply in the right format; the id is sent
                // as typed, even if empty.
                if (postpaid.isChecked()) {
                    progressdialog.show();

                    commandString = "getPLNPascaInquiry";
                    serverConnect.execute(sessiontoken, "getPLNPascaInquiry", String.valueOf(idpel.getText()));
                } else if (plnnontaglist.isChecked()) {
                    progressdialog.show();

                    commandString = "getPLNNonTaglistInq";
                    serverConnect.execute(sessiontoken, "getPLNNonTaglistInq", String.valueOf(idpel.getText()));
                } else if (prepaid.isChecked()) {
                    progressdialog.show();

                    commandString = "getPLNPrepaidInquiry";
                    serverConnect.execute(sessiontoken, "getPLNPrepaidInquiry", String.valueOf(idpel.getText()));
                }
                break;
            case R.id.bayar_tagihan:
                // The pay step is chosen by the last inquiry kind, not by the current radio
                // button, so switching radio buttons after an inquiry still pays that inquiry.
                switch (displayed_inquiry_layout) {
                    case "PLNNONTAGLISB":

                        // commandString is set before the confirm dialog opens, so a reply sent
                        // from that dialog is read by the matching payment branch.
                        commandString = "getPLNNonTaglistPay";
                        question.question_dialog_pay_postpaid_pln("Lanjutkan Pembayaran PLN Non Tagihan Listrik ?", " BAYAR ", " BATAL ", "getPLNNonTaglistPay", inqID);

                        break;
                    case "PLNPOSTPAIDB":

                        commandString = "getPLNPascaPayment";
                        question.question_dialog_pay_postpaid_pln("Lanjutkan Pembayaran PLN Postpaid ?", " BAYAR ", " BATAL ", "getPLNPascaPayment", inqID);

                        break;
                    case "PLNPREPAIDB":

                        // A prepaid payment needs a denom chosen after the latest inquiry, because
                        // every inquiry resets selectedDenom to "-1".
                        if ("-1".equals(selectedDenom)) {
                            question.info_dialog("x", "Silahkan pilih denom terlebih dahulu", " OK ");
                        } else {
                            commandString = "getPLNPrepaidPay";
                            question.question_dialog_pay_prepaid_pln("Lanjutkan Pembayaran PLN Prepaid ?", " BAYAR ", " BATAL ", "getPLNPrepaidPay", inqID, selectedDenom, unsold);
                        }
                        break;
                    // Reached only while displayed_inquiry_layout is still empty, that is, before
                    // any inquiry reply has been handled.
                    default:
                        question.info_dialog("x", "Silahkan inquiry ulang", " OK ");
                }
                break;
            case R.id.struk_pdf:
                progressdialog.show();

                commandString = "shareStruk";
                // The share request sends trxids from the last successful payment with a fixed "0"
                // argument.
                serverConnect.execute(sessiontoken, "shareStruk", trxids, "0");
                break;
            case R.id.top_back_button:
                onBackPressed();

                break;
            case R.id.print_struk:
                // Shows a message on the reused progress dialog; printAsyncBTResponse dismisses it
                // when the print task reports back.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));

                // The printer gets the receipt kind, the inquiry kind that picks the layout, and
                // the raw payment reply to print from.
                new printAsyncBT(this, this).execute("struk_pln", displayed_inquiry_layout, paymentResult);
                break;
        }

    }

    /**
     * Fills the customer id field from a returned "idpel" extra; other result codes leave the
     * field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data );

        // the favourites list and the barcode scanner both hand back the customer id with this result code
        switch (resultCode) {
            case GET_ID_FAV:
                TextView display_id = findViewById(R.id.idpel_input);

                // setText replaces the whole field rather than appending, so a picked id
                // overwrites whatever was typed.
                display_id.setText(data.getStringExtra("idpel"));
                break;
        }
    }

    /**
     * Called when printing finishes; it closes the progress message and shows the printer's
     * response text in an alert.
     */
    @Override
    public void printAsyncBTResponse(String response) {
        progressdialog.dismiss();
        alertDialog.info_dialog(response);
    }

}
