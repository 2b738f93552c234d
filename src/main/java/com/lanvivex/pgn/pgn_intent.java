/*
 * Lets the user look up a PGN bill by customer id, pay it, then share or print the receipt. Each
 * click that contacts the server first sets commandString. serverResponse, the single callback for
 * every request, branches on that string to decide which layouts to show. A successful inquiry
 * stores inqID, which the payment confirmation dialog receives. A successful payment stores the
 * raw result and its trxIDs, which the print and share buttons then send. A "KO" status on any
 * response ends the activity with a relogin result instead.
 */
package com.lanvivex.pgn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class pgn_intent extends AppCompatActivity implements serverConnectInterface,View.OnClickListener,printAsyncBTInterface {
    private String sessiontoken="";
    /**
     * Records which request is in flight; serverResponse routes on it, so it must be set before
     * each request starts, and only one request can be told apart at a time.
     */
    private String commandString = "";
    custom_loading_progress progressdialog;
    /**
     * paymentResult and trxids stay null until a payment succeeds; print and share send them as
     * they are.
     */
    String paymentResult,trxids,namaloket,loketcode,responseProductCode;
    custom_alert_dialog al;

    /**
     * Used as the request code for both the favorites list and the barcode scanner, and
     * onActivityResult compares the result code against it, so both child activities must finish
     * with this value to fill the id field.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Returned as the result code, together with login_status "KO", when the server reports a lost
     * session.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Set from index 2 of a successful inquiry response.
     */
    private String inqID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pgn_intent_layout);
        // The layout draws its own bar, whose title and subtitle are set just below.
        getSupportActionBar().hide();
        SharedPreferences spref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        sessiontoken = spref.getString("session_token"," ");
        namaloket = spref.getString("namaloket","-");
        loketcode = spref.getString("loketcode","-");

        ((TextView)findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        findViewById(R.id.inquiry_button).setOnClickListener(this);

        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        ImageView get_id_favorit = findViewById(R.id.get_id_favorit);
        get_id_favorit.setOnClickListener(this);
        ImageView get_id_barcode_scanner = findViewById(R.id.get_id_barcode_scanner);
        get_id_barcode_scanner.setOnClickListener(this);
        ImageView backBtn = findViewById(R.id.top_back_button);
        backBtn.setOnClickListener(this);


        Button strukPDF = findViewById(R.id.struk_pdf);
        strukPDF.setOnClickListener(this);

        Button printStruk = findViewById(R.id.print_struk);
        printStruk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        serverConnect conn = new serverConnect(this,getResources().getString(R.string.server_host));
        custom_dialog cd = new custom_dialog(this,new serverConnect(this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        customFunctions cfunc = new customFunctions();
        // Hides the soft keyboard before handling any button.
        cfunc.hideKeyboard(this);

        switch (v.getId()){
            case R.id.inquiry_button:
                progressdialog.show();
                EditText idpel = findViewById(R.id.idpel_input);
                // Set before execute so the response is treated as an inquiry.
                commandString="pgnInquiry";
                conn.execute(sessiontoken,"pgnInquiry",String.valueOf(idpel.getText()));
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.bayar_tagihan:
                // Set before the dialog, which is handed its own serverConnect bound to this
                // activity plus the command name and inqID, so the payment response also arrives
                // in serverResponse.
                commandString="pgnPayment";
                cd.question_dialog_pay("Lanjutkan Pembayaran ?","LANJUTKAN","BATAL","pgnPayment",inqID);
                break;
            case R.id.get_id_favorit:
                Intent intent_list_favorit = new Intent(this, select_filter_favorit_intent.class);
                intent_list_favorit.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(intent_list_favorit, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent intent = new Intent(this, barcode_scan_intent.class);
                // Shares GET_ID_FAV with the favorites list, so a scanned id fills the same input
                // field.
                startActivityForResult(intent, GET_ID_FAV);
                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString="shareStruk";
                // Sends trxids in its list-text form together with a fixed "0" argument.
                conn.execute(sessiontoken,"shareStruk",trxids,"0");
                break;
            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // Prints from the stored payment JSON; the outcome comes back through
                // printAsyncBTResponse.
                new printAsyncBT(this,this).execute("struk_pgn","PGN", paymentResult);
                break;
        }
    }

    @Override
    public void serverResponse(String result) {
        // The loading dialog is dismissed before any branch, for every response.
        progressdialog.dismiss();
        customFunctions cfunc = new customFunctions();
        serverConnect conn = new serverConnect(this,getResources().getString(R.string.server_host));
        custom_dialog cd = new custom_dialog(this,conn,sessiontoken,progressdialog);

        // Index 0 holds the status code and index 1 the message in every branch below.
        List<String> response = cfunc.jsonToArray("data",result);
        // The session check comes first and returns early, so no layout is changed for a "KO"
        // response.
        if("KO".equals(response.get(0))){
            Intent reloginIntent = new Intent();
            reloginIntent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, reloginIntent);
            finish();
            return;
        }
        if("pgnInquiry".equals(commandString)){
            // Hides the payment status and receipt layouts left from an earlier payment before
            // showing a new inquiry.
            findViewById(R.id.pgn_status_pembayaran_layout).setVisibility(View.GONE);
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            // "00" is the success code in every branch.
            if("00".equals(response.get(0))){
                inqID = String.valueOf(response.get(2));
                responseProductCode =  String.valueOf(response.get(3));
                pgnInqView(result);
                findViewById(R.id.pgn_inquiry_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.pgn_inquiry_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                cd.info_dialog("x",response.get(1), " OK ");
            }
        }else if("pgnPayment".equals(commandString)){
            if("00".equals(response.get(0))){
                // The list of trxIDs is stored as its String form, so a list holding 123 becomes
                // "[123]".
                trxids = String.valueOf(cfunc.jsonToArray("trxIDs",result));
                paymentResult=result;

                // After success only the receipt actions and the status remain shown.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);

                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                LinearLayout pgn_status = findViewById(R.id.pgn_status_pembayaran_layout);
                pgn_status.setVisibility(View.VISIBLE);

                TextView pgnstatusVal = findViewById(R.id.pgn_status_pembayaran);
                pgnstatusVal.setText(response.get(1));
                cd.info_dialog("ok",response.get(1), " OK ");
            }else{
                // On failure the pay and receipt layouts are hidden, but the status row still
                // shows the server message.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                LinearLayout pgn_status = findViewById(R.id.pgn_status_pembayaran_layout);
                pgn_status.setVisibility(View.VISIBLE);

                TextView pgnstatusVal = findViewById(R.id.pgn_status_pembayaran);
                pgnstatusVal.setText(response.get(1));
                cd.info_dialog("x",response.get(1), " OK ");
            }
        }else if("shareStruk".equals(commandString)){
            // The share action is driven by the whole response.
            cfunc.shareStruk(this, result);
        }
    }

    /**
     * Reparsing the String form of inquiryResult accepts it whether it arrives as a nested object
     * or as a JSON string. A missing key throws at that field, leaving earlier fields filled and
     * returning false.
     */
    private boolean pgnInqView(String result){
        customFunctions cfunc = new customFunctions();
        try {
            JSONObject responseObject = new JSONObject(result);
            JSONObject inquiryResult = new JSONObject(String.valueOf(responseObject.get("inquiryResult")));

            TextView nama = findViewById(R.id.pgn_inquiry_nama);
            nama.setText(String.valueOf(inquiryResult.get("nama")));

            TextView periode = findViewById(R.id.pgn_inquiry_periode);
            periode.setText(String.valueOf(inquiryResult.get("periode")));

            TextView stand_awal = findViewById(R.id.pgn_inquiry_standawal);
            stand_awal.setText(String.valueOf(inquiryResult.get("standAwal")));

            TextView stand_akhir = findViewById(R.id.pgn_inquiry_standakhir);
            stand_akhir.setText(String.valueOf(inquiryResult.get("standAkhir")));

            TextView pemakaian = findViewById(R.id.pgn_inquiry_volpemakaian);
            pemakaian.setText(String.valueOf(inquiryResult.get("pemakaian")));

            TextView noref = findViewById(R.id.pgn_inquiry_noref);
            noref.setText(String.valueOf(inquiryResult.get("ref")));

            TextView tagihan = findViewById(R.id.pgn_inquiry_tagihan);
            // formatharga is applied only to the three money fields; the other values are shown as
            // received.
            tagihan.setText(cfunc.formatharga(String.valueOf(inquiryResult.get("tagihan"))));

            TextView admin = findViewById(R.id.pgn_inquiry_admin);
            admin.setText(cfunc.formatharga(String.valueOf(inquiryResult.get("admin"))));

            TextView total = findViewById(R.id.pgn_inquiry_totalbayar);
            total.setText(cfunc.formatharga(String.valueOf(inquiryResult.get("totalTagihan"))));
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so any child activity that finishes with 300
        // fills the id field from its "idpel" extra.
        if (resultCode == GET_ID_FAV) {
            TextView idpelinput = findViewById(R.id.idpel_input);
            idpelinput.setText(data.getStringExtra("idpel"));
        }
    }

    @Override
    public void printAsyncBTResponse(String output) {
        // Dismisses the printing message and then shows the printer's output text.
        progressdialog.dismiss();
        al.info_dialog(output);
    }
}
