/*
 * Runs the village water-bill (pamdes) screen: look up a customer id, pay the bill, then print or
 * share the receipt. Every button goes through onClick, which sets commandString and starts a
 * server request. serverResponse later reads commandString to decide how to read the reply, so
 * these two methods share that field and must stay in step. An inquiry stores inqID and
 * responseProductCode for the payment. A payment stores paymentResult for printing and trxids for
 * sharing, so payment must succeed before either receipt action can work. A "KO" status on any
 * reply closes the screen and hands a relogin flag back to the caller.
 */
package com.lanvivex.pamdes;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, server and Bluetooth-print callback, so every reply comes back into this
 * instance's shared fields.
 */
public class pamdes_intent extends AppCompatActivity implements
        serverConnectInterface,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        printAsyncBTInterface {

    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Used only as the result code in the forced-relogin reply, so the activity that opened this
     * screen must check for this value.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Shared between request and reply: commandString picks the branch in serverResponse, inqID
     * and responseProductCode carry the inquiry into payment, and paymentResult and trxids carry
     * the payment into print and share.
     */
    String sessiontoken,selectedProduct,inqID,responseProductCode,paymentResult,trxids,commandString;
    custom_loading_progress progressdialog;
    String namaloket;
    String loketcode;
    custom_alert_dialog al;

    /**
     * Used as the request code for both the favourites and barcode screens; onActivityResult
     * compares it against the result code they return.
     */
    private static final int GET_ID_FAV = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pamdes_inquiry);
        this.getSupportActionBar().hide();

        // If a key is missing, the token falls back to a single space and the outlet name and code
        // fall back to "-".
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        sessiontoken= pref.getString("session_token", " ");
        namaloket = pref.getString("namaloket", "-");
        loketcode = pref.getString("loketcode", "-");

        // CUSTOM ACTION BAR
        ((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);
        // END

        // INIT PROGRESSDIALOG AND ALERTDIALOG
        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(pamdes_intent.this);

        // BUTTON LISTENER
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        // HIDE LAYOUT
        findViewById(R.id.pamdes_inquiry_konten).setVisibility(View.GONE);

        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new server object is built on every click and used for at most one execute call, so
        // each request gets its own instance.
        serverConnect mServerConnect = new serverConnect(pamdes_intent.this,getResources().getString(R.string.server_host));
        custom_dialog customdialog = new custom_dialog(pamdes_intent.this,new serverConnect(pamdes_intent.this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);

        (new customFunctions()).hideKeyboard(pamdes_intent.this);
        switch(v.getId())
        {
            case R.id.get_id_favorit:
                Intent favoritIntent = new Intent(pamdes_intent.this,select_filter_favorit_intent.class);
                favoritIntent.putExtra("SESSION_TOKEN",sessiontoken);
                // The picked id comes back through onActivityResult and is written into the id
                // field.
                startActivityForResult(favoritIntent,GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent intent_barcode = new Intent(pamdes_intent.this, barcode_scan_intent.class);
                startActivityForResult(intent_barcode,GET_ID_FAV);
                break;
            case R.id.inquiry_button:
                // START PROGRESS DIALOG
                progressdialog.show();

                EditText idpel_input = findViewById(R.id.idpel_input);
                commandString = "pamdesInquiry";
                // Arguments are session token, command, the typed customer id and a fixed product
                // code. The reply arrives in serverResponse.
                mServerConnect.execute(sessiontoken,"pamdesInquiry", String.valueOf(idpel_input.getText()), "PDIIIPAMBAHARI");
                break;

            case R.id.bayar_tagihan:
                // Set before the confirm dialog so that a payment reply is read by the payment
                // branch. It uses the inqID and product code from the last successful inquiry.
                commandString = "pamdesPayment";
                customdialog.pay_confirm_bumdes_dialog("Lanjutkan Pembayaran ?"," BAYAR "," BATAL ","pamdesPayment",
                        inqID, responseProductCode);
                break;

            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // Arguments are receipt template, product key "default" and the whole raw payment
                // reply, so printing needs a payment to have succeeded first.
                String[] print_param = {"struk_pamdes","default",paymentResult};
                (new printAsyncBT(pamdes_intent.this,pamdes_intent.this)).execute(print_param);
                break;

            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // Asks the server for a shareable receipt of the transaction ids saved by the last
                // payment.
                mServerConnect.execute(sessiontoken,"shareStruk",trxids,"0");
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
            default: break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Switches on the result code the child screen set, not on requestCode, so the child must
        // finish with result code 300 for its "idpel" extra to fill the id field.
        switch(resultCode){
            case GET_ID_FAV:
                TextView idpel_input = findViewById(R.id.idpel_input);
                idpel_input.setText(data.getStringExtra("idpel"));
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void serverResponse(String output) {
        // STOP PROGRESS DIALOG
        progressdialog.dismiss();

        // Index 0 of the "data" array is the status code and index 1 is the message. On a
        // successful inquiry, 2 and 3 hold the inquiry id and product code, and 4 to 8 hold id,
        // name, address, admin fee and total.
        customFunctions mCustomFunctions = new customFunctions();
        custom_dialog customdialog = new custom_dialog(pamdes_intent.this,new serverConnect(pamdes_intent.this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        List<String> responseArray = mCustomFunctions.jsonToArray("data", output);

        //  PAKSA RELOGIN
        if("KO".equals(responseArray.get(0))) {
            Intent reloginIntent = new Intent();
            reloginIntent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, reloginIntent);
            finish();
            return;
        }

        // INQUIRY RESPONSE
        if("pamdesInquiry".equals(commandString))
        {
            // All action rows are hidden first so an inquiry reply never leaves the print or share
            // buttons from an earlier payment visible.
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            if("00".equals(String.valueOf(responseArray.get(0))))
            {
                ((TextView)findViewById(R.id.pamdes_inquiry_idpel)).setText(String.valueOf(responseArray.get(4)));
                ((TextView)findViewById(R.id.pamdes_inquiry_nama)).setText(String.valueOf(responseArray.get(5)));
                ((TextView)findViewById(R.id.pamdes_inquiry_alamat)).setText(String.valueOf(responseArray.get(6)));
                ((TextView)findViewById(R.id.pamdes_inquiry_total_admin)).setText(mCustomFunctions.formathargaIDR2(String.valueOf(responseArray.get(7))));
                ((TextView)findViewById(R.id.pamdes_inquiry_total_tagihan)).setText(mCustomFunctions.formathargaIDR2(String.valueOf(responseArray.get(8))));

                // Saved here because the pay button later sends exactly these two values.
                inqID = String.valueOf(responseArray.get(2));
                responseProductCode = String.valueOf(responseArray.get(3));

                // INQUIRY LIST DETAIL TAGIHAN

                try {
                    LinearLayout tagihan_layout = findViewById(R.id.pamdes_inquiry_detail);
                    // Clears rows from any earlier inquiry so repeated lookups do not stack line
                    // items.
                    tagihan_layout.removeAllViews();

                    JSONObject inquiry_list = new JSONObject(output);
                    // Converting through String.valueOf and parsing again accepts inquiryResult
                    // whether the server sends it as a nested array or as JSON text.
                    JSONArray inquiryResult = new JSONArray(String.valueOf(inquiry_list.get("inquiryResult")));

                    for(int i=0;i<inquiryResult.length();i++)
                    {
                        // Each item is itself an array: index 1 is the label and index 2 the
                        // amount. For example, an item with "Abonemen" at 1 and "5000" at 2 gives
                        // one row with the label and the formatted 5000.
                        JSONArray tagihanarray = new JSONArray(inquiryResult.getString(i));

                        LinearLayout tagihan_row = new LinearLayout(this);
                        tagihan_row.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 0.00f
                        ));

                        TextView tagihan_keterangan = new TextView(this);
                        tagihan_keterangan.setText(tagihanarray.getString(1));
                        tagihan_keterangan.setPadding((int)getResources().getDimension(R.dimen.sepuluh_dp), 0,0,0);
                        // A fixed-width label column keeps the amounts lined up in one column
                        // across rows.
                        tagihan_keterangan.setWidth((int)getResources().getDimension(R.dimen.satu_empat_kosong));
                        tagihan_keterangan.setTypeface(null, Typeface.BOLD);
                        tagihan_keterangan.setTextColor(Color.parseColor("#000000"));
                        tagihan_keterangan.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

                        TextView tagihan_nilai = new TextView(this);
                        tagihan_nilai.setText(mCustomFunctions.formathargaIDR2(tagihanarray.getString(2)));
                        tagihan_nilai.setTypeface(null, Typeface.BOLD);
                        tagihan_nilai.setTextColor(Color.parseColor("#000000"));
                        tagihan_nilai.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

                        tagihan_row.addView(tagihan_keterangan);
                        tagihan_row.addView(tagihan_nilai);

                        tagihan_layout.addView(tagihan_row);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                findViewById(R.id.pamdes_inquiry_konten).setVisibility(View.VISIBLE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            }
            else {
                // A failed inquiry hides the previous bill so the pay button cannot act on it.
                findViewById(R.id.pamdes_inquiry_konten).setVisibility(View.GONE);
                customdialog.info_dialog("x",responseArray.get(1)," OK ");
            }
        }

        // RESPONSE FROM PAYMENT REQUEST
        else if("pamdesPayment".equals(commandString))
        {
            if("00".equals(String.valueOf(responseArray.get(0)))) {
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                // The list of transaction ids is stored as its string form and sent as-is by the
                // share request.
                trxids = String.valueOf(mCustomFunctions.jsonToArray("trxIDs",output));

                // The full raw reply is kept because the print task takes it as its data argument.
                paymentResult = output;
                customdialog.info_dialog("ok",responseArray.get(1)," OK ");
            }
            else {
                findViewById(R.id.pamdes_inquiry_konten).setVisibility(View.GONE);
                customdialog.info_dialog("x",responseArray.get(1)," OK ");
            }
        }
        else if("shareStruk".equals(commandString))
        {
            // The reply is passed on unparsed to the shared receipt helper.
            mCustomFunctions.shareStruk(this, output);
        }
    }

    @Override
    public void printAsyncBTResponse(String output) {
        // STOP PROGRESS DIALOG
        progressdialog.dismiss();
        // The print task's result text is shown as it comes back, whether it reports success or
        // failure.
        al.info_dialog(output);
    }
}
