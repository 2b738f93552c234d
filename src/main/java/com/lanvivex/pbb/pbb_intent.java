/*
 * Runs the property-tax (PBB) bill screen: look up a tax object by id and year, pay it, then print
 * or share the receipt. onClick sets commandString, responseProductCode and the request arguments,
 * and serverResponse reads commandString back to pick how to handle the reply. A successful
 * inquiry stores inqID and the product code that the pay button sends. A successful payment stores
 * paymentResult for Bluetooth printing and trxids for the share request. Inquiry details come from
 * a nested "inquiryResult" object, filled in by pbbBantulInqView for the one product code handled.
 */
package com.lanvivex.pbb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, server and print callback, so request state lives in this instance's
 * fields between calls.
 */
public class pbb_intent extends AppCompatActivity implements
        serverConnectInterface,
        View.OnClickListener,
        printAsyncBTInterface{

    /**
     * Sent as the result code when the server forces a relogin, with login_status "KO" in the
     * reply intent.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Request code for both id pickers; onActivityResult matches this value against the returned
     * result code.
     */
    private static final int GET_ID_FAV = 300;

    /**
     * commandString starts empty so that a reply arriving before any command matches no branch.
     */
    private String sessiontoken = "", inqID, commandString = "";
    String responseProductCode, paymentResult, trxids, namaloket, loketcode;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbb_intent_layout);
        this.getSupportActionBar().hide();

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // A missing token falls back to a single space, and the outlet fields fall back to "-".
        sessiontoken= pref.getString("session_token", " ");
        namaloket = pref.getString("namaloket", "-");
        loketcode = pref.getString("loketcode", "-");

        // CUSTOM ACTION BAR
        ((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);
        // END

        // INIT PROGRESSDIALOG AND ALERTDIALOG
        progressdialog = new custom_loading_progress(pbb_intent.this);
        al = new custom_alert_dialog(pbb_intent.this);
        // END

        // BUTTON LISTENER
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);
        // END


    }

    @Override
    public void onClick(View view) {
        // PREPARE DIALOG CLASS
        serverConnect mServerConnect = new serverConnect(pbb_intent.this,getResources().getString(R.string.server_host));
        // A new server object is made per click so each execute call runs on a fresh instance.
        custom_dialog customdialog = new custom_dialog(pbb_intent.this,new serverConnect(pbb_intent.this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);

        (new customFunctions()).hideKeyboard(pbb_intent.this);

        switch(view.getId()) {
            case R.id.get_id_favorit:
                Intent favoritIntent = new Intent(pbb_intent.this,select_filter_favorit_intent.class);
                favoritIntent.putExtra("SESSION_TOKEN",sessiontoken);
                startActivityForResult(favoritIntent,GET_ID_FAV);
                break;

            case R.id.get_id_barcode_scanner:
                Intent intent_barcode = new Intent(pbb_intent.this, barcode_scan_intent.class);
                startActivityForResult(intent_barcode,GET_ID_FAV);
                break;

            case R.id.top_back_button:
                onBackPressed();
                break;

            case R.id.inquiry_button:
                // START PROGRESS DIALOG
                progressdialog.show();

                EditText idpel_input = findViewById(R.id.idpel_input);
                EditText pbb_tahun = findViewById(R.id.idpel_tahun_input);
                commandString = "pbbInquiry";
                // The product code is fixed before the request and then replaced by the code the
                // server returns on a successful inquiry.
                responseProductCode = "PBBBANTUL";
                // Unlike other products, the request also carries the tax year typed into the
                // second field as its fifth argument.
                mServerConnect.execute(sessiontoken,"pbbInquiry", String.valueOf(idpel_input.getText()),responseProductCode, String.valueOf(pbb_tahun.getText()));
                break;

            case R.id.bayar_tagihan:
                // Set before the dialog so the payment reply goes to the pbbPayment branch. It
                // uses inqID and the product code from the last successful inquiry.
                commandString = "pbbPayment";
                customdialog.question_dialog_payment("Lanjutkan Pembayaran ?","Lanjutkan","Batal","pbbPayment",
                        inqID, responseProductCode);
                break;

            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                mServerConnect.execute(sessiontoken,"shareStruk",trxids,"0");
                break;

            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // The product key here must match the code the inquiry used, and the full payment
                // reply is the print data.
                String[] print_param = {"struk_pbb_bantul","PBBBANTUL",paymentResult};
                (new printAsyncBT(pbb_intent.this,pbb_intent.this)).execute(print_param);
                break;
        }
    }

    @Override
    public void serverResponse(String output) {
        progressdialog.dismiss();
        customFunctions mCustomFunctions = new customFunctions();
        custom_dialog customdialog = new custom_dialog(pbb_intent.this,new serverConnect(pbb_intent.this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        List<String> responseArray = mCustomFunctions.jsonToArray("data",output);

        //  PAKSA RELOGIN
        if("KO".equals(responseArray.get(0))) {
            Intent reloginIntent = new Intent();
            reloginIntent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, reloginIntent);
            finish();
            return;
        }

        if("pbbInquiry".equals(commandString)) {

            // Status, pay, print and share rows are reset before the outcome so nothing from an
            // earlier payment stays visible.
            findViewById(R.id.pbb_status_pembayaran_layout).setVisibility(View.GONE);
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            if("00".equals(String.valueOf(responseArray.get(0)))) {
                inqID = String.valueOf(responseArray.get(2));
                responseProductCode = String.valueOf(responseArray.get(3));

                // Only "PBBBANTUL" fills the detail fields. Any other code shows the layout with
                // whatever text was there before.
                switch (responseProductCode) {
                    case "PBBBANTUL":
                        pbbBantulInqView(output);
                        break;
                }

                findViewById(R.id.pbb_inquiry_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.pbb_inquiry_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                customdialog.info_dialog("x",responseArray.get(1)," OK ");
            }
        }
        else if("pbbPayment".equals(commandString)) {
            if("00".equals(responseArray.get(0))) {

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                // The transaction-id list is kept in string form and sent unchanged by the share
                // request.
                trxids = String.valueOf(mCustomFunctions.jsonToArray("trxIDs",output));

                paymentResult = output;
                // The server message is shown in the status row on both success and failure, next
                // to the dialog.
                findViewById(R.id.pbb_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.pbb_status_pembayaran)).setText(responseArray.get(1));

                customdialog.info_dialog("ok",responseArray.get(1)," OK ");
            }
            else {
                // After a failed payment every action row is hidden, so a new inquiry is needed
                // before paying again.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                findViewById(R.id.pbb_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.pbb_status_pembayaran)).setText(responseArray.get(1));

                customdialog.info_dialog("x",responseArray.get(1)," OK ");
            }
        }
        else if("shareStruk".equals(commandString))
        {
            // The raw reply is handed straight to the shared receipt helper.
            mCustomFunctions.shareStruk(this, output);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the child screen's result code, not the request code, so only a child that
        // returns 300 fills the id field from its "idpel" extra.
        switch(resultCode){
            case GET_ID_FAV:
                TextView pbb_idpel = findViewById(R.id.idpel_input);
                pbb_idpel.setText(data.getStringExtra("idpel"));
                break;

        }
    }

    /**
     * Returns true only when every expected key is present. A missing key throws JSONException,
     * and fields set before that key keep their new text.
     */
    private boolean pbbBantulInqView(String output) {
        customFunctions mCustomFunctions = new customFunctions();
        boolean outputstatus = false;
        JSONObject inquiry_list = null;
        try {
            inquiry_list = new JSONObject(output);
            // Parsing String.valueOf again accepts inquiryResult either as a nested object or as
            // JSON text.
            JSONObject inquiryResult = new JSONObject(String.valueOf(inquiry_list.get("inquiryResult")));
            ((TextView)findViewById(R.id.pbb_inquiry_nama)).setText(String.valueOf(inquiryResult.get("nama")));
            ((TextView) findViewById(R.id.pbb_inquiry_lokasi)).setText(String.valueOf(inquiryResult.get("lokasiOP")));
            ((TextView)findViewById(R.id.pbb_inquiry_jatuhtempo)).setText(String.valueOf(inquiryResult.get("jatuhTempo")));
            ((TextView)findViewById(R.id.pbb_inquiry_jumlahpokok)).setText(mCustomFunctions.formatharga(String.valueOf(inquiryResult.get("jumlahPokok"))));
            ((TextView)findViewById(R.id.pbb_inquiry_denda)).setText(mCustomFunctions.formatharga(String.valueOf(inquiryResult.get("denda"))));
            ((TextView)findViewById(R.id.pbb_inquiry_admin)).setText(mCustomFunctions.formatharga(String.valueOf(inquiryResult.get("admin"))));
            ((TextView)findViewById(R.id.pbb_inquiry_total)).setText(mCustomFunctions.formatharga(String.valueOf(inquiryResult.get("totalTagihan"))));
            outputstatus = true;
        } catch (JSONException e) {
            e.printStackTrace();
            outputstatus = false;
        }

        return outputstatus;
    }

    @Override
    public void printAsyncBTResponse(String output) {
        progressdialog.dismiss();
        // Shows the print task's result text as it comes back.
        al.info_dialog(output);
    }

}
