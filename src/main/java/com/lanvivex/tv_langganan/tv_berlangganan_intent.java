/*
 * Drives a TV subscription bill payment screen: it loads a product list, looks up a bill by
 * customer ID and product, confirms payment, and then shares or prints the receipt. Every server
 * call goes through serverConnect and comes back to serverResponse. That method decides how to
 * read the reply from commandString, which is set just before each request. Values from one step
 * are kept in fields and feed the next: prodListJson feeds product selection, inqID and
 * responseProductCode feed payment and printing, and trxids and paymentResult feed receipt sharing
 * and Bluetooth printing.
 */
package com.lanvivex.tv_langganan;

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
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class tv_berlangganan_intent extends AppCompatActivity implements serverConnectInterface,View.OnClickListener, printAsyncBTInterface {

    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    /**
     * Replaced in onCreate by the stored session token and sent as the first argument of every
     * server request.
     */
    private String sessiontoken = "";
    /**
     * Names the request in flight, so serverResponse reads the reply as the product list, inquiry,
     * payment or receipt share.
     */
    private String commandString="";
    private static final int GET_ID_FAV = 300;
    /**
     * Shares the value 1000 with GET_SELECTED_SEARCH_FILTER, so a product picker result and this
     * screen's own result code are the same number.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Empty means no product chosen yet, and the inquiry button refuses to send while it is empty.
     */
    String selectedProduct = "";
    String selectedDesc = "";
    String namaloket,loketcode;
    String prodListJson;
    /**
     * Set by a successful inquiry (index 2 of "data") and passed to the payment dialog.
     */
    private String inqID;
    /**
     * responseProductCode comes from the inquiry and picks the receipt layout. trxids and
     * paymentResult are only set after a successful payment.
     */
    String responseProductCode,trxids,paymentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_berlangganan_intent_layout);
        getSupportActionBar().hide();
        SharedPreferences pref = getSharedPreferences(this.getResources().getString(R.string.shared_preference),MODE_PRIVATE);
        sessiontoken = pref.getString("session_token"," ");
        namaloket = pref.getString("namaloket","-");
        loketcode = pref.getString("loketcode","-");
        TextView action_bar_title= findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);
        TextView action_bar_subtitle= findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);
        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);
        // The product list is requested at once. The product picker row gets its click listener
        // only when this list arrives with status "00", so it cannot open without data.
        progressdialog.show();
        commandString="tvLProd";
        serverConnect conn = new serverConnect(this,this.getResources().getString(R.string.server_host));
        conn.execute(sessiontoken,commandString);

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data){
        // Branches on resultCode, not requestCode, so a child screen must finish with result 300
        // to fill the customer ID or 1000 to set the product. data is read directly, so those
        // results must carry an Intent.
        if(resultCode==GET_ID_FAV){
            TextView idpelInput = findViewById(R.id.idpel_input);
            idpelInput.setText(data.getStringExtra("idpel"));
        }else if(resultCode==OPEN_PRODUCT_TRX){
            TextView tvlanggananSelected = findViewById(R.id.tvlangganan_selected);
            tvlanggananSelected.setText(data.getStringExtra("selectedDesc"));
            // selectedDesc is also kept because the inquiry heading is built from it later.
            selectedProduct = data.getStringExtra("selectedCode");
            selectedDesc = data.getStringExtra("selectedDesc");
        }
    }

    @Override
    public void onClick(View v) {
        customFunctions myCustomFunctions = new customFunctions();
        // A new connection and dialog are built on each click. The conn is only executed by the
        // cases that send a request.
        serverConnect conn = new serverConnect(this,this.getResources().getString(R.string.server_host));
        custom_dialog customdialog = new custom_dialog(this,new serverConnect(this,this.getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        myCustomFunctions.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.get_id_favorit:
                Intent favoritIntent =new Intent(this, select_filter_favorit_intent.class);
                favoritIntent.putExtra("SESSION_TOKEN",sessiontoken);
                this.startActivityForResult(favoritIntent,GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent scannerIntent =new Intent(this, barcode_scan_intent.class);
                // The scanner reuses GET_ID_FAV, so its result lands in the same customer ID field
                // as a favourite pick.
                this.startActivityForResult(scannerIntent,GET_ID_FAV);
                break;
            case R.id.pilih_tvlangganan_layout:
                Intent selectProductIntent = new Intent(this, select_filter_product_intent.class);
                selectProductIntent.putExtra("actionBarTitle","TV Berlangganan");
                selectProductIntent.putExtra("mode","inquiryProduct");
                selectProductIntent.putExtra("dataJson",prodListJson);
                this.startActivityForResult(selectProductIntent,GET_SELECTED_SEARCH_FILTER);
                break;
            case R.id.inquiry_button:
                if(selectedProduct.isEmpty()){
                    customdialog.info_dialog("x","Silahkan pilih TV Berlangganan terlebih dahulu"," OK ");
                }else{
                    progressdialog.show();
                    EditText idpelinput = findViewById(R.id.idpel_input);
                    commandString="tvLProdInquiry";
                    // The typed customer ID and selected product code go with the command. The
                    // reply is read as an inquiry because commandString was set just above.
                    conn.execute(sessiontoken,"tvLProdInquiry",String.valueOf(idpelinput.getText()),selectedProduct);
                }
                break;
            case R.id.bayar_tagihan:
                // commandString is set before the confirm dialog opens. The dialog's own
                // serverConnect is built with this activity as its callback, so its reply is read
                // here as a payment. It sends inqID and responseProductCode from the last
                // successful inquiry.
                commandString="tvLProdPayment";
                customdialog.question_dialog_payment("Lanjutkan Pembayaran ?", "Lanjutkan", "Batal", "tvLProdPayment", inqID, responseProductCode);
                break;
            case R.id.top_back_button:
                tv_berlangganan_intent.this.onBackPressed();
                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString="shareStruk";
                // Sends the stored trxids from the last payment to get a shareable receipt.
                conn.execute(sessiontoken,"shareStruk",trxids,"0");
                break;
            case R.id.print_struk:
                progressdialog.show_msg(this.getResources().getString(R.string.bt_print_loading_text));
                // Prints from the whole stored payment reply. The loading message stays up until
                // printAsyncBTResponse dismisses it.
                new printAsyncBT(this,this).execute("struk_tvlangganan",responseProductCode,paymentResult);
                break;
        }
    }

    @Override
    public void serverResponse(String serverResponse) {
        // The loading dialog is dismissed first, for every command, because each request path
        // showed it.
        progressdialog.dismiss();
        customFunctions myCustomFunctions = new customFunctions();
        custom_dialog customdialog = new custom_dialog(this,new serverConnect(this,this.getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        List<String> responseData = myCustomFunctions.jsonToArray("data",serverResponse);
        // Index 0 of "data" is the status code ("00" is success), index 1 the message shown to the
        // user. On "KO" the screen finishes and reads nothing more.
        if("KO".equals(responseData.get(0))){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("login_status","KO");
            // Returns login_status "KO" with result code 1000 so the calling screen can react to
            // the failed session.
            setResult(OPEN_PRODUCT_TRX,returnIntent);
            this.finish();
            return;
        }
        if("tvLProd".equals(commandString)){
            if("00".equals(responseData.get(0))){
                prodListJson = serverResponse;
                findViewById(R.id.pilih_tvlangganan_layout).setOnClickListener(this);
            }else{
                customdialog.info_dialog("x",responseData.get(1)," OK ");
            }
        }else if("tvLProdInquiry".equals(commandString)){
            // Sections left over from an earlier payment are hidden before the new inquiry result
            // is shown, so a stale receipt or pay button never stays next to a new bill.
            findViewById(R.id.tvb_status_pembayaran_layout).setVisibility(View.GONE);
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            if("00".equals(responseData.get(0))){
                inqID = String.valueOf(responseData.get(2));
                boolean inqResult =false;
                responseProductCode = String.valueOf(responseData.get(3));
                // Only the listed product codes have a parser. Any other code (for example
                // "TVXYZ") leaves inqResult false and shows the contact support error, even though
                // the server answered "00".
                switch (responseProductCode){
                    case "TVTLKMV":
                    case "TVINDVS":
                    case "TVBIG":
                    case "TVTOPAS":
                    case "TVNEX":
                    case "TVINNOV":
                    case "TVORG50":
                    case "TVORG80":
                    case "TVFIRST":
                        inqResult = inq_TV_STYLE1(serverResponse);
                        break;
                }
                // The pay button appears only when the bill details were parsed and filled in.
                if (inqResult){
                    findViewById(R.id.tvb_inquiry_default_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.tvb_inquiry_default_layout).setVisibility(View.GONE);
                    findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                    customdialog.info_dialog("x","Terjadi kesalahan data inquiry, silahkan hubungi CS"," OK ");
                }
            }else{
                findViewById(R.id.tvb_inquiry_default_layout).setVisibility(View.GONE);
                customdialog.info_dialog("x",responseData.get(1)," OK ");
            }
        }else if("tvLProdPayment".equals(commandString)){
            if("00".equals(responseData.get(0))){
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                // The transaction IDs list is turned into its string form with String.valueOf, and
                // that text is what the receipt share sends.
                trxids = String.valueOf(myCustomFunctions.jsonToArray("trxIDs",serverResponse));
                // The whole reply is kept for the Bluetooth receipt, and the pay section is hidden
                // so the same inquiry cannot be paid again from this view.
                paymentResult = serverResponse;
                findViewById(R.id.tvb_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tvb_status_pembayaran)).setText(responseData.get(1));
                customdialog.info_dialog("ok",responseData.get(1)," OK ");
            }else{
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.tvb_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tvb_status_pembayaran)).setText(responseData.get(1));
                customdialog.info_dialog("x",responseData.get(1)," OK ");
            }
        }else if("shareStruk".equals(commandString)){
            // The raw reply goes to shareStruk, which handles the receipt content.
            myCustomFunctions.shareStruk(this,serverResponse);
        }
    }


    /**
     * Fills the bill detail views from the "inquiryResult" object and returns true only if every
     * field read succeeds. Any missing key throws JSONException and returns false. Views set
     * before the failing key keep their new text, but the caller hides the section.
     */
    private boolean inq_TV_STYLE1(String serverResponse){
        customFunctions myCustomFunctions = new customFunctions();
        try {
            JSONObject rootobject = new JSONObject(serverResponse);
            // Going through String.valueOf and parsing again accepts "inquiryResult" either as a
            // nested object or as a JSON text string.
            JSONObject inquiryresult = new JSONObject(String.valueOf(rootobject.get("inquiryResult")));
            ((TextView)findViewById(R.id.informasi_pembayaran_tvb)).setText("Informasi Pembayaran "+ selectedDesc);
            // An empty name or period hides that row rather than showing a blank label. The
            // amounts below are always shown.
            if(String.valueOf(inquiryresult.get("nama")).isEmpty()){
                findViewById(R.id.tvb_inquiry_nama_layout).setVisibility(View.GONE);
            }else{
                findViewById(R.id.tvb_inquiry_nama_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tvb_inquiry_nama)).setText(String.valueOf(inquiryresult.get("nama")));
            }
            if(String.valueOf(inquiryresult.get("periode")).isEmpty()){
                findViewById(R.id.tvb_inquiry_periode_layout).setVisibility(View.GONE);
            }else{
                findViewById(R.id.tvb_inquiry_periode_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tvb_inquiry_periode)).setText(String.valueOf(inquiryresult.get("periode")));
            }
            ((TextView)findViewById(R.id.tvb_inquiry_tagihan)).setText(myCustomFunctions.formatharga(String.valueOf(inquiryresult.get("tagihan"))));
            ((TextView)findViewById(R.id.tvb_inquiry_admin)).setText(myCustomFunctions.formatharga(String.valueOf(inquiryresult.get("admin"))));
            ((TextView)findViewById(R.id.tvb_inquiry_totalbayar)).setText(myCustomFunctions.formatharga(String.valueOf(inquiryresult.get("totalBayar"))));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void printAsyncBTResponse(String response) {
        // Ends the print loading state started by the print button and shows the printer's result
        // message.
        progressdialog.dismiss();
        alertDialog.info_dialog(response);
    }
}
