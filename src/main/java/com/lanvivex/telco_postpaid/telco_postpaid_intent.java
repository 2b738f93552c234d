/*
 * Runs the postpaid phone bill flow. The user picks one of five operators, fills the customer
 * number by typing, from contacts, from a barcode screen or from favourites, and sends an inquiry.
 * After that they confirm payment and either print a receipt over Bluetooth or request a shareable
 * receipt. Every server call sets commandString first, and serverResponse reads it to choose which
 * layouts to show. An inquiry stores inqID and the product code for payment to reuse. A payment
 * stores trxids and the raw reply for the share and print steps. A "KO" status closes the screen.
 */
package com.lanvivex.telco_postpaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class telco_postpaid_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {
    /**
     * These five buttons are kept mutually exclusive by hand in onCreate, and the first checked
     * one decides the product code.
     */
    RadioButton tsel_halo, indosat_matrix, three_post, smartfren_post,xplor;
    ArrayList<?> telcopostpaid_spdt;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    /**
     * State is carried across the steps. productCode, productDesc and inqID come from the inquiry,
     * while trxids and paymentResult come from a successful payment. Until those steps succeed
     * they stay null.
     */
    String commandString, sessiontoken, productCode, productDesc, inqID, trxids = null, paymentResult;
    /**
     * OPEN_PRODUCT_TRX is the result code returned on a "KO" status. PICK_CONTACT is the request
     * code for the contact picker. GET_ID_FAV is the request code for both the barcode and the
     * favourites screens.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int PICK_CONTACT = 600;
    private static final int GET_ID_FAV = 300;
    Spinner pproduk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telcopostpaid_inquiry_intent);
        getSupportActionBar().hide();

        SharedPreferences sp = this.getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sp.getString("session_token", " ");
        String namaloket = sp.getString("namaloket", "-");
        String loketcode = sp.getString("loketcode", "-");

        ((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        tsel_halo = findViewById(R.id.tsel_halo);
        indosat_matrix = findViewById(R.id.indosat_matrix);
        three_post = findViewById(R.id.three_post);
        smartfren_post = findViewById(R.id.smartfren_post);
        xplor = findViewById(R.id.xplor);

        // Each operator button gets the unchecked and checked colours parsed from string
        // resources.
        customFunctions.setRadioButton(((RadioButton) findViewById(R.id.tsel_halo)), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
        customFunctions.setRadioButton(((RadioButton) findViewById(R.id.indosat_matrix)), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
        customFunctions.setRadioButton(((RadioButton) findViewById(R.id.three_post)), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
        customFunctions.setRadioButton(((RadioButton) findViewById(R.id.smartfren_post)), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
        customFunctions.setRadioButton(((RadioButton) findViewById(R.id.xplor)), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));

        // Each click listener checks its own button and clears the other four, so exactly one
        // operator is checked after any click.
        tsel_halo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsel_halo.setChecked(true);
                indosat_matrix.setChecked(false);
                three_post.setChecked(false);
                smartfren_post.setChecked(false);
                xplor.setChecked(false);
            }
        });

        indosat_matrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsel_halo.setChecked(false);
                indosat_matrix.setChecked(true);
                three_post.setChecked(false);
                smartfren_post.setChecked(false);
                xplor.setChecked(false);
            }
        });

        three_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsel_halo.setChecked(false);
                indosat_matrix.setChecked(false);
                three_post.setChecked(true);
                smartfren_post.setChecked(false);
                xplor.setChecked(false);
            }
        });

        smartfren_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsel_halo.setChecked(false);
                indosat_matrix.setChecked(false);
                three_post.setChecked(false);
                smartfren_post.setChecked(true);
                xplor.setChecked(false);
            }
        });

        xplor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsel_halo.setChecked(false);
                indosat_matrix.setChecked(false);
                three_post.setChecked(false);
                smartfren_post.setChecked(false);
                xplor.setChecked(true);
            }
        });

        findViewById(R.id.telcopostpaid_inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.get_msisdn_phbook).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A fresh serverConnect and dialog are built on each click. The dialog gets its own
        // connection bound to this activity, so requests it sends also come back to
        // serverResponse.
        serverConnect sc = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog customdialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions cf = new customFunctions();
        cf.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.telcopostpaid_inquiry_button:
                // The first checked button sets both the code sent to the server and the label
                // shown in the inquiry title. For example, with three_post checked, productCode
                // becomes "THREEPOSTP".
                if (tsel_halo.isChecked()) {
                    productCode = "TSELHALO";
                    productDesc = "Telkomsel Kartu Halo";
                } else if (indosat_matrix.isChecked()) {
                    productCode = "MATRIX";
                    productDesc = "Indosat Matrix";
                } else if (three_post.isChecked()) {
                    productCode = "THREEPOSTP";
                    productDesc = "Three Pasca Bayar";
                } else if (smartfren_post.isChecked()) {
                    productCode = "SMFPOSTP";
                    productDesc = "Smartfren Pasca Bayar";
                } else if (xplor.isChecked()) {
                    productCode = "XPLOR";
                    productDesc = "Xplor";
                } else {
                    productDesc = "";
                    customdialog.info_dialog("x", "Pilih layanan atau produk terlebih dahulu", " OK ");
                    return;
                }
                progressdialog.show();
                EditText reffid = findViewById(R.id.idpel_input);
                commandString = "telcoPostpaidInquiry";
                // The number field text is sent as is, with no empty check here, together with the
                // chosen product code.
                sc.execute(sessiontoken, "telcoPostpaidInquiry", String.valueOf(reffid.getText()), productCode);
                break;
            case R.id.get_msisdn_phbook:
                // Opens the system contact picker. The chosen contact's phone number is copied
                // into the number field in onActivityResult.
                Intent pickContactintent = new Intent(Intent.ACTION_PICK);
                pickContactintent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(pickContactintent, PICK_CONTACT);
                break;
            case R.id.get_id_barcode_scanner:
                // The barcode screen uses the same request code as favourites, so both results are
                // handled by the same branch.
                startActivityForResult(new Intent(this, barcode_scan_intent.class), GET_ID_FAV);
                break;
            case R.id.get_id_favorit:
                Intent favintent = new Intent(this, select_filter_favorit_intent.class);
                favintent.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(favintent, GET_ID_FAV);
                break;
            case R.id.bayar_tagihan:
                // commandString is set now so that the reply to the payment, sent through the
                // confirmation dialog, is treated as a payment result. The dialog reuses inqID and
                // productCode from the last inquiry.
                commandString = "telcoPostpaidPayment";
                customdialog.question_dialog_payment("Lanjutkan Pembayaran ?", " BAYAR ", " BATAL ", "telcoPostpaidPayment", inqID, productCode);
                break;
            case R.id.print_struk:
                // The Bluetooth print job formats the stored payment reply with the
                // "struk_telco_postpaid" template. Its outcome arrives in printAsyncBTResponse.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                new printAsyncBT(this, telco_postpaid_intent.this).execute("struk_telco_postpaid", "default", paymentResult);
                break;
            case R.id.struk_pdf:
                // The share request sends the transaction IDs saved from the last successful
                // payment.
                progressdialog.show();
                commandString = "shareStruk";
                sc.execute(sessiontoken, "shareStruk", trxids, "0");
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch tests the result code, not the request code. It fires for any child that
        // returns result code 300, and it reads the number from the "idpel" extra.
        if (resultCode == GET_ID_FAV) {
            TextView idpel_input = findViewById(R.id.idpel_input);
            idpel_input.setText(data.getStringExtra("idpel"));
        }
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String id;
            // The picked contact's URI is queried to get its _ID and HAS_PHONE_NUMBER columns.
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            if (c.moveToFirst()) {
                id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER holds "1" or "0". Only "1" leads to the second query on the
                // phone table.
                if (Integer.valueOf(hasPhone) == 1) {
                    // The phone rows are filtered by putting the contact ID directly into the
                    // selection string.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    // On a fresh cursor, moveToNext goes to the first row, so only the contact's
                    // first phone number is used.
                    if (phones.moveToNext()) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        TextView idpel_input = findViewById(R.id.idpel_input);
                        idpel_input.setText(number);
                    }
                    phones.close();
                }
            }
            c.close();
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        custom_dialog customdialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        List<String> status = cf.jsonToArray("data", response);
        // Same session handling as the other screens.
        if ("KO".equals(status.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, intent);
            finish();
            return;
        }

        // An inquiry reply updates the title with the product label and hides any status left from
        // an earlier payment.
        if ("telcoPostpaidInquiry".equals(commandString)){
            ((TextView) findViewById(R.id.inqtitle_telcopostpaid)).setText("Informasi Pembayaran "+productDesc);
            findViewById(R.id.telcopostpaid_status_pembayaran_layout).setVisibility(View.GONE);
            if ("00".equals(String.valueOf(status.get(0)))){
                // For an inquiry, index 2 of the status list is the inquiry ID that the payment
                // step sends back.
                inqID = String.valueOf(status.get(2));
                findViewById(R.id.inquiry_telcopostpaid_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                // Print and share stay hidden after an inquiry because they need a finished
                // payment.
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                try {
                    JSONObject jObject = new JSONObject(response);
                    // inquiryResult is read as a string and parsed again, so the reply carries it
                    // as JSON text inside the outer object. Amount fields go through formatharga,
                    // while name and period are shown unchanged.
                    JSONObject telcopostpaidInquiry = new JSONObject(jObject.getString("inquiryResult"));
                    ((TextView) findViewById(R.id.telcopostpaid_idpel)).setText(telcopostpaidInquiry.getString("idPel"));
                    ((TextView) findViewById(R.id.telcopostpaid_nama)).setText(telcopostpaidInquiry.getString("nama"));
                    ((TextView) findViewById(R.id.telcopostpaid_periode)).setText(telcopostpaidInquiry.getString("periode"));
                    ((TextView) findViewById(R.id.telcopostpaid_jumlahtagihan)).setText(telcopostpaidInquiry.getString("jumlahTagihan"));
                    ((TextView) findViewById(R.id.telcopostpaid_tagihan)).setText(cf.formatharga(telcopostpaidInquiry.getString("tagihan")));
                    ((TextView) findViewById(R.id.telcopostpaid_admin)).setText(cf.formatharga(telcopostpaidInquiry.getString("admin")));
                    ((TextView) findViewById(R.id.telcopostpaid_totalbayar)).setText(cf.formatharga(telcopostpaidInquiry.getString("totalBayar")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // A failed inquiry hides every result panel and shows the server message.
                findViewById(R.id.inquiry_telcopostpaid_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                customdialog.info_dialog("x", status.get(1), " OK ");
            }
        }else if ("telcoPostpaidPayment".equals(commandString)) {
            // The payment status panel is shown whether the payment succeeded or not.
            findViewById(R.id.telcopostpaid_status_pembayaran_layout).setVisibility(View.VISIBLE);
            if ("00".equals(status.get(0))) {
                // trxids keeps the text form of the list read from the reply's trxIDs key, and
                // that text is what the share request sends.
                trxids = String.valueOf(cf.jsonToArray("trxIDs", response));
                // The whole reply is kept so the Bluetooth print step can build the receipt from
                // it.
                paymentResult = response;
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.telcopostpaid_status_pembayaran)).setText(status.get(1));
                customdialog.info_dialog("ok", status.get(1), " OK ");
            } else {
                // A failed payment also hides the pay button, so paying again needs a new inquiry.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.telcopostpaid_status_pembayaran)).setText(status.get(1));
                customdialog.info_dialog("x", status.get(1), " OK ");
            }
        }else if("shareStruk".equals(commandString)){
            // A share reply has no status branch here; the whole reply goes to shareStruk.
            cf.shareStruk(this, response);
        }
    }
    /**
     * The loading dialog opened by the print button is closed here, and the printer message is
     * shown as is.
     */
    @Override
    public void printAsyncBTResponse(String response) {
        progressdialog.dismiss();
        alertDialog.info_dialog(response);
    }
}
