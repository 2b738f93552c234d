/*
 * Drives a phone-credit purchase: the user enters or picks a number, sends an inquiry, taps a
 * product in the returned list, confirms payment, then prints or shares the receipt. Every server
 * reply lands in serverResponse, which tells replies apart by commandString, set just before each
 * request or before the confirm dialog opens. Fields carry state between steps: msisdn from the
 * inquiry, selected_pulsaPID from the list tap, and paymentResult and trxids from a successful
 * payment, which the print and share buttons use. A "KO" first data value on any reply closes the
 * screen. The number can also come from the contacts picker, a barcode scan or the favourites
 * screen.
 */
package com.lanvivex.pulsa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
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

public class pulsa_intent extends AppCompatActivity implements
        View.OnClickListener,
        serverConnectInterface,
        AdapterView.OnItemClickListener,
        printAsyncBTInterface {

    /**
     * Replaced in onCreate by the stored session token, whose default there is a single space.
     */
    private String sessiontoken = "xxx";

    ListView listp;
    ArrayList<pulsaInquiryRow> pulsaList;

    /**
     * Names the request last sent, so serverResponse knows how to read the reply.
     */
    private String commandString = "";
    String trxids = null;
    String paymentResult;
    String selected_pulsaPID;
    String msisdn;
    String namaloket, loketcode;
    private String displayed_inquiry_layout = "";
    private String inqID;

    /**
     * Used as the result code when the session is rejected.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Serves as the request code for both the scanner and the favourites screen, and
     * onActivityResult checks it against the result code, not the request code.
     */
    private static final int GET_ID_FAV = 300;

    custom_alert_dialog al;
    custom_loading_progress progressdialog;
    private static final int PICK_CONTACT = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulsa_intent);
        getSupportActionBar().hide();

        // The counter name and code from private preferences fill the custom title views that
        // stand in for the hidden action bar.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken  = sharedPref.getString("session_token", " ");

        namaloket   = sharedPref.getString("namaloket", "-");
        loketcode   = sharedPref.getString("loketcode", "-");

        TextView action_bar_title = this.findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);

        TextView action_bar_subtitle = this.findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        this.findViewById(R.id.inquiry_button).setOnClickListener(this);
        this.findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        this.findViewById(R.id.print_struk).setOnClickListener(this);
        this.findViewById(R.id.struk_pdf).setOnClickListener(this);
        this.findViewById(R.id.get_id_favorit).setOnClickListener(this);
        this.findViewById(R.id.top_back_button).setOnClickListener(this);
        this.findViewById(R.id.get_msisdn_phbook).setOnClickListener(this);
        this.findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);

        listp = this.findViewById(R.id.listViewPulsa);
        listp.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // New server and confirm-dialog objects are made on every click, and the keyboard is
        // hidden before any action runs.
        serverConnect prepaid = new serverConnect(pulsa_intent.this, getResources().getString(R.string.server_host));
        custom_dialog al_confirm = new custom_dialog(this, new serverConnect(pulsa_intent.this, getResources().getString(R.string.server_host)) , sessiontoken, progressdialog);
        customFunctions fn = new customFunctions();
        fn.hideKeyboard(pulsa_intent.this);

        Intent parentIntent;

        switch (v.getId()) {

            case R.id.top_back_button:

                onBackPressed();

                break;
            case R.id.get_id_barcode_scanner:

                // The scanned ID is read back only if the returning screen sets result code
                // GET_ID_FAV (300).
                parentIntent = new Intent(pulsa_intent.this, barcode_scan_intent.class);
                startActivityForResult(parentIntent, GET_ID_FAV);

                break;
            case R.id.get_msisdn_phbook:
                // Picking from the contacts content type returns a contact URI, which
                // onActivityResult turns into a phone number.
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
                pickContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(pickContactIntent, PICK_CONTACT);

                break;
            case R.id.get_id_favorit:

                parentIntent = new Intent(pulsa_intent.this, select_filter_favorit_intent.class);
                parentIntent.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(parentIntent, GET_ID_FAV);

                break;
            case R.id.inquiry_button:

                progressdialog.show();
                commandString = "trxipulsa";
                // The number is stored at inquiry time, so editing the field afterwards does not
                // change the number later sent for payment.
                msisdn = ((EditText) this.findViewById(R.id.idpel_input)).getText().toString();
                prepaid.execute(sessiontoken, "trxipulsa", msisdn);

                break;

            case R.id.bayar_tagihan:

                // Relies on msisdn from the inquiry and selected_pulsaPID from the list tap;
                // commandString is set now so the payment reply is read as one.
                commandString = "paypulsa";
                al_confirm.question_dialog_pay_pulsa("Lanjutkan pembelian pulsa telepon ?", "BAYAR", "BATAL", "paypulsa", msisdn, selected_pulsaPID);

                break;
            case R.id.print_struk:

                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // Sends the raw payment reply to the printing task, whose message comes back
                // through printAsyncBTResponse.
                new printAsyncBT(this, this).execute("struk_pulsa", "default", paymentResult);

                break;
            case R.id.struk_pdf:

                progressdialog.show();
                commandString = "shareStruk";
                // Requests a shareable receipt for the IDs kept from the last successful payment.
                prepaid.execute(sessiontoken, "shareStruk", trxids, "0");

                break;
            default:
                break;
        }
    }

    @Override
    public void printAsyncBTResponse(String output) {
        progressdialog.dismiss();
        al.info_dialog(output);
    }

    @Override
    public void serverResponse(String result) {

        progressdialog.dismiss();
        customFunctions fn = new customFunctions();
        custom_dialog al_info = new custom_dialog(pulsa_intent.this, new serverConnect(pulsa_intent.this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // The first element of the "data" values is read as a status code and the second as the
        // message.
        List<String> hasil = fn.jsonToArray("data", result);

        if ( "KO".equals(hasil.get(0)) ) {
            Intent parentIntent = new Intent();
            parentIntent.putExtra("login_status", "KO");
            // The caller receives login_status "KO" with result code OPEN_PRODUCT_TRX, and the
            // return keeps the rest from running on a finishing screen.
            setResult(OPEN_PRODUCT_TRX, parentIntent);
            finish();
            return;
        }

        if ("trxipulsa".equals(commandString)) {

            // The whole reply is parsed again into rows, and every purchase and receipt panel is
            // hidden, so a new inquiry resets the screen from any earlier step.
            pulsaList = pulsaInquiryRow.parseInquiryReply(result);
            listp.setAdapter(new pulsaListAdapter(pulsa_intent.this, pulsaList));
            autoHeightListView.setListViewHeightBasedOnItems(listp, 1);
            listp.setVisibility(View.VISIBLE);
            this.findViewById(R.id.beli_pulsa_layout).setVisibility(View.GONE);
            this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            this.findViewById(R.id.pulsa_status_pembayaran_layout).setVisibility(View.GONE);

        } else if ("paypulsa".equals(commandString)) {

            // Only status "00" keeps the reply for printing and shows the print and share panels.
            if ( "00".equals(hasil.get(0)) ) {
                paymentResult = result;
                // trxids holds the toString() text of the whole list, not a single ID.
                trxids = String.valueOf(fn.jsonToArray("trxIDs", result));
                this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                this.findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                this.findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                this.findViewById(R.id.pulsa_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.pulsa_status_pembayaran)).setText(hasil.get(1));
                al_info.info_dialog("ok", hasil.get(1), " OK ");
            } else {
                // Any other status shows the message as a failure and hides print and share, so a
                // failed payment offers no receipt actions.
                this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                this.findViewById(R.id.pulsa_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.pulsa_status_pembayaran)).setText(hasil.get(1));
                al_info.info_dialog("x", hasil.get(1), " OK ");
            }

        } else if ("shareStruk".equals(commandString)) {

            fn.shareStruk(pulsa_intent.this, result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position , long id) {

        // Positions line up because the adapter was given this same list.
        pulsaInquiryRow selectedPulsa = pulsaList.get(position);
        // The selection is overwritten before the check, so tapping a row with an empty ID clears
        // it even though the screen does not change.
        selected_pulsaPID = selectedPulsa.pulsaPID;

        if (!selected_pulsaPID.equals("")) {

            ((TextView) this.findViewById(R.id.nama_produk)).setText(selectedPulsa.namaPulsa);
            ((TextView) this.findViewById(R.id.nominal_produk)).setText(selectedPulsa.nominal);
            ((TextView) this.findViewById(R.id.harga_produk)).setText("Rp. "+selectedPulsa.harga);

            // The purchase panel replaces the list until the next inquiry.
            this.findViewById(R.id.beli_pulsa_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
            listp.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // an ID picked in another screen comes back with result code 300
        if (resultCode == GET_ID_FAV) {

            ((TextView) this.findViewById(R.id.idpel_input)).setText(data.getStringExtra("idpel"));
            return;
        }

        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            // The first row of the picked contact gives its ID and whether it has any phone
            // number.
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                String hasPhone = c.getString(c.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is "1" when the contact has at least one number.
                if (Integer.valueOf(hasPhone).intValue() == 1) {
                    // Looks up that contact's phone rows and uses only the first number found.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    if (phones.moveToNext()) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        ((TextView) this.findViewById(R.id.idpel_input)).setText(number);
                    }
                    phones.close();
                }

            }
            // The contact cursor is closed whether or not a number was found.
            c.close();

        }
    }
}
