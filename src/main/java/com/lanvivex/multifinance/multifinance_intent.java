/*
 * Runs a multifinance bill payment screen: it loads a product list from the server, lets the user
 * pick a product and a customer ID, sends an inquiry, then a payment, and finally prints or shares
 * the receipt. Every server call goes through serverConnect and comes back in serverResponse,
 * which decides how to read the reply only from the commandString field, so that field must be set
 * before each request. A successful inquiry fills inqID and responseProductCode, and a successful
 * payment fills trxids and paymentResult; the payment, print and share buttons later use these.
 * Inquiry replies are drawn by inq_fif for the product code FNFIF and by inq_default for every
 * other code.
 */
package com.lanvivex.multifinance;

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

public class multifinance_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {

    /**
     * Stays empty until the product picker returns a code, and the inquiry button refuses to send
     * while it is empty.
     */
    String selectedProduct = "";
    String selectedDesc = "";
    custom_loading_progress progressdialog;
    String sessiontoken;
    /**
     * Raw reply of the mfinProdList request, handed whole to the product picker as its dataJson
     * extra.
     */
    String prodListJson;
    /**
     * Result code returned to the calling activity when the server answers KO.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Compared with the result code the product picker sets. It has the same value as
     * OPEN_PRODUCT_TRX.
     */
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Used for both the favorites list and the barcode scanner, because both return an idpel
     * extra.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Name of the last command sent. serverResponse picks its branch from this value alone, so a
     * new request overwrites how the next reply is read.
     */
    String commandString;
    /**
     * Taken from positions 2 and 3 of a successful inquiry reply and passed to the payment dialog.
     * responseProductCode also chooses the inquiry layout and is passed to the receipt printer.
     */
    String inqID;
    String responseProductCode;
    custom_alert_dialog alertDialog;
    /**
     * Stays null until a payment succeeds. The share button sends it unchanged.
     */
    String trxids = null;
    /**
     * Full JSON of the successful payment reply, given to the Bluetooth print task.
     */
    String paymentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multifinance_intent_layout);
        // The system action bar is hidden, so the layout's own title and subtitle views below show
        // the counter name and code instead.
        getSupportActionBar().hide();

        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        sessiontoken = sharedPreferences.getString("session_token", " ");
        String loketname = sharedPreferences.getString("namaloket","-");
        String loketcode = sharedPreferences.getString("loketcode","-");

        TextView header_title = findViewById(R.id.action_bar_title);
        header_title.setText(loketname);
        TextView subtitle_txt = findViewById(R.id.action_bar_subtitle);
        subtitle_txt.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);
        // pilih_multifinance_layout gets no listener here. It is wired only after the product list
        // loads, so the picker cannot open without prodListJson.
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);

        progressdialog.show();
        // Set before the first request so that its reply is handled in the product list branch.
        commandString = "mfinProdList";
        new serverConnect(this, getResources().getString(R.string.server_host)).execute(sessiontoken,commandString);
    }

    @Override
    public void onClick(View v) {
        // New connection and dialog objects are built on every click. s_connect is used only by
        // the inquiry and share branches.
        serverConnect s_connect = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken,progressdialog);
        customFunctions function = new customFunctions();
        // The keyboard is hidden before any action, so it does not cover dialogs or result views.
        function.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.pilih_multifinance_layout:
                Intent list_multifinance = new Intent(this, select_filter_product_intent.class);
                list_multifinance.putExtra("actionBarTitle","Multifinance");
                list_multifinance.putExtra("mode","inquiryProduct");
                list_multifinance.putExtra("dataJson",prodListJson);
                startActivityForResult(list_multifinance,GET_SELECTED_SEARCH_FILTER);
                break;
            case R.id.get_id_favorit:
                Intent i = new Intent(this, select_filter_favorit_intent.class);
                i.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(i, GET_ID_FAV);

                break;
            case R.id.get_id_barcode_scanner:
                Intent barcode_scan = new Intent(this, barcode_scan_intent.class);
                startActivityForResult(barcode_scan, GET_ID_FAV);
                break;
            case R.id.inquiry_button:
                // If no product has been picked yet, the user is shown a message and nothing is
                // sent.
                if(selectedProduct.isEmpty()){
                    dialog.info_dialog("x", "Silahkan pilih Multifinance terlebih dahulu", " OK ");
                }else{
                    progressdialog.show();
                    EditText idpel = findViewById(R.id.idpel_input);
                    commandString = "finInquiry";
                    // The request carries the token, the command, the typed customer ID and the
                    // chosen product code.
                    s_connect.execute(sessiontoken, "finInquiry", String.valueOf(idpel.getText()), selectedProduct);

                }
                break;
            case R.id.bayar_tagihan:
                // Set before the confirmation dialog opens so that the next reply is read in the
                // payment branch.
                commandString = "finPayment";
                dialog.question_dialog_payment("Lanjutkan Pembayaran ?", "Lanjutkan", "Batal","finPayment", inqID, responseProductCode);
                break;
            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // The print task reports back through printAsyncBTResponse, which closes the
                // message shown above.
                new printAsyncBT(this, this).execute("struk_multifinance", responseProductCode, paymentResult);
                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                s_connect.execute(sessiontoken,"shareStruk",trxids,"0");
                break;
        }

    }

    @Override
    public void serverResponse(String result) {
        // The progress view is closed for every reply, including KO replies.
        progressdialog.dismiss();
        customFunctions functions = new customFunctions();
        custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken,progressdialog);
        // Position 0 of this list holds the status code and position 1 holds the message text.
        final List<String> resultdata = functions.jsonToArray("data", result);
        // KO is checked before the command is looked at, so any request can end the screen. The
        // caller receives OPEN_PRODUCT_TRX with login_status KO.
        if ("KO".equals(resultdata.get(0))) {

            Intent reloginIntent = new Intent();
            reloginIntent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, reloginIntent);
            finish();
            return;
        }

        if("mfinProdList".equals(commandString)) {
            if("00".equals(String.valueOf(resultdata.get(0)))) {
                prodListJson = result;
                // The product picker becomes clickable only here, once prodListJson holds a good
                // list.
                findViewById(R.id.pilih_multifinance_layout).setOnClickListener(this);
            } else {
                dialog.info_dialog("x", resultdata.get(1), " OK ");
            }
        }else if("finInquiry".equals(commandString)){

            // Views left over from an earlier payment are hidden, so a new inquiry shows only its
            // own result.
            findViewById(R.id.multifinance_status_pembayaran_layout).setVisibility(View.GONE);
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            if("00".equals(String.valueOf(resultdata.get(0)))){
                inqID = String.valueOf(resultdata.get(2));
                responseProductCode = String.valueOf(resultdata.get(3));

                boolean inqRes = false;
                // Only the product code FNFIF uses inq_fif. Every other code falls to inq_default.
                switch (responseProductCode){
                    case "FNFIF":
                        inqRes = inq_fif(result);
                        break;
                    default:
                        inqRes = inq_default(result);
                }

                // The parser returns false when a required key is missing. In that case the
                // details and the payment button stay hidden.
                if(inqRes){
                    findViewById(R.id.multifinance_default_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.multifinance_default_layout).setVisibility(View.GONE);
                    findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                    dialog.info_dialog("x", "Terjadi kesalahan data inquiry, silahkan hubungi CS", " OK ");
                }
            }else{
                findViewById(R.id.multifinance_default_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                dialog.info_dialog("x", resultdata.get(1), " OK ");
            }
        }else if("finPayment".equals(commandString)){
            if("00".equals(String.valueOf(resultdata.get(0)))){
                // Hiding the pay button stops the same inquiry from being paid twice. A new
                // successful inquiry shows it again.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                // Stores the text form of the list that jsonToArray returns for trxIDs. The share
                // request later sends this text as it is.
                trxids = String.valueOf(functions.jsonToArray("trxIDs", result));
                paymentResult = result;
                findViewById(R.id.multifinance_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.multifinance_status_pembayaran)).setText(resultdata.get(1));
                dialog.info_dialog("ok", resultdata.get(1), " OK ");

            }else{
                // On a failed payment, the status area still shows the server message while the
                // pay, print and share buttons are hidden.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.multifinance_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.multifinance_status_pembayaran)).setText(resultdata.get(1));
                dialog.info_dialog("x", resultdata.get(1), " OK ");
            }
        }else if("shareStruk".equals(commandString)){
            // The raw share reply is passed whole to customFunctions.shareStruk.
            functions.shareStruk(this, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch follows the result code that the child activity sets, not the request code. A
        // reply of 1000 fills the product, a reply of 300 fills the customer ID, and any other
        // code changes nothing.
        switch (resultCode) {

            case GET_SELECTED_SEARCH_FILTER:
                ((TextView) findViewById(R.id.pdam_selected)).setText(data.getStringExtra("selectedDesc"));
                selectedProduct = data.getStringExtra("selectedCode");
                selectedDesc = data.getStringExtra("selectedDesc");
                break;

            case GET_ID_FAV:
                ((TextView) findViewById(R.id.idpel_input)).setText(data.getStringExtra("idpel"));
                break;
        }
    }

    private boolean inq_default(String jsondata){
        customFunctions function = new customFunctions();
        // These reset the fee row and the penalty caption, which a previous FNFIF inquiry may have
        // changed to show its own row and the caption Tawidh.
        findViewById(R.id.multifinance_biaya_tagih_layout).setVisibility(View.GONE);
        ((TextView)  findViewById(R.id.denda_caption)).setText("Denda");
        try {
            JSONObject respObject = new JSONObject(jsondata);
            // Reading the value through String.valueOf and parsing it again accepts inquiryResult
            // either as a nested object or as JSON text.
            JSONObject inquiryResult = new JSONObject(String.valueOf(respObject.get("inquiryResult")));

            ((TextView) findViewById(R.id.informasi_pembayaran_multifin)).setText("Informasi Pembayaran "+selectedDesc);
            ((TextView) findViewById(R.id.multifinance_default_inquiry_nama)).setText(String.valueOf(inquiryResult.get("nama")));
            // Each optional key adds one line that ends in a newline, in a fixed order. For
            // example, nopol B1234 and tenor 12 give "Nopol B1234\nTenor 12\n".
            String inquiryText="";
            if(inquiryResult.has("nopol")){
                inquiryText+="Nopol "+ inquiryResult.get("nopol")+"\n";
            }
            if(inquiryResult.has("tipe")){
                inquiryText+="Tipe "+ inquiryResult.get("tipe")+"\n";
            }
            if(inquiryResult.has("noAngsuran")){
                inquiryText+="Angsuran ke "+ inquiryResult.get("noAngsuran")+"\n";
            }
            if(inquiryResult.has("tenor")){
                inquiryText+="Tenor "+ inquiryResult.get("tenor")+"\n";
            }
            if(inquiryResult.has("jatuhTempo")){
                inquiryText+="Jatuh tempo "+ inquiryResult.get("jatuhTempo")+"\n";
            }
            // If both noAngsuran and angsuranKe are present, the text shows two "Angsuran ke"
            // lines.
            if(inquiryResult.has("angsuranKe")){
                inquiryText+="Angsuran ke "+ inquiryResult.get("angsuranKe")+"\n";
            }
            ((TextView) findViewById(R.id.multifinance_default_keterangan_inquiry)).setText(inquiryText);
            ((TextView) findViewById(R.id.multifinance_angsuran)).setText(function.formatharga(String.valueOf(inquiryResult.get("tagihan"))));

            // pinalti is used first, then denda. If neither key is present, a formatted zero is
            // shown.
            if(inquiryResult.has("pinalti")){
                ((TextView) findViewById(R.id.multifinance_default_inquiry_denda)).setText(function.formatharga(String.valueOf(inquiryResult.get("pinalti"))));
            }else if(inquiryResult.has("denda")){
                ((TextView) findViewById(R.id.multifinance_default_inquiry_denda)).setText(function.formatharga(String.valueOf(inquiryResult.get("denda"))));
            }else{
                ((TextView) findViewById(R.id.multifinance_default_inquiry_denda)).setText(function.formatharga("0"));
            }

            ((TextView) findViewById(R.id.multifinance_default_inquiry_admin)).setText(function.formatharga(String.valueOf(inquiryResult.get("admin"))));
            // If neither total key is present, the total view is emptied.
            if(inquiryResult.has("totalTagihan")){
                ((TextView) findViewById(R.id.multifinance_default__inquiry_total)).setText(function.formatharga(String.valueOf(inquiryResult.get("totalTagihan"))));
            }else if(inquiryResult.has("totalBayar")) {
                ((TextView) findViewById(R.id.multifinance_default__inquiry_total)).setText(function.formatharga(String.valueOf(inquiryResult.get("totalBayar"))));
            }else {
                ((TextView) findViewById(R.id.multifinance_default__inquiry_total)).setText("");
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean inq_fif(String jsondata){
        // The fee row is shown only for this product.
        findViewById(R.id.multifinance_biaya_tagih_layout).setVisibility(View.VISIBLE);
        customFunctions functions = new customFunctions();
        try {
            JSONObject respObject = new JSONObject(jsondata);
            JSONObject inquiryResult = new JSONObject(String.valueOf(respObject.get("inquiryResult")));
            String keterangan_string = "";

            ((TextView) findViewById(R.id.informasi_pembayaran_multifin)).setText("Informasi Pembayaran "+selectedDesc);
            ((TextView) findViewById(R.id.multifinance_default_inquiry_nama)).setText(String.valueOf(inquiryResult.get("nama")));
            // The platform letter sets both the description and the captions: S switches the fee
            // and penalty captions to Tazir and Tawidh.
            switch(String.valueOf(inquiryResult.get("platform"))){
                case "K":
                    keterangan_string+="Platform KONVENSIONAL";
                    ((TextView) findViewById(R.id.biayatagih_caption)).setText("Coll Fee");
                    ((TextView) findViewById(R.id.denda_caption)).setText("Denda");
                    break;
                case "S":
                    keterangan_string+="Platform SYARIAH";
                    ((TextView) findViewById(R.id.biayatagih_caption)).setText("Tazir");
                    ((TextView) findViewById(R.id.denda_caption)).setText("Tawidh");
                    break;
                // Any platform code other than K or S is shown the same way as K.
                default:
                    keterangan_string+="Platform KONVENSIONAL";
                    ((TextView) findViewById(R.id.biayatagih_caption)).setText("Coll Fee");
                    ((TextView) findViewById(R.id.denda_caption)).setText("Denda");
            }
            ((TextView) findViewById(R.id.multifinance_default_keterangan_inquiry)).setText(keterangan_string);
            ((TextView) findViewById(R.id.multifinance_angsuran)).setText(functions.formatharga(String.valueOf(inquiryResult.get("angsuran"))));
            ((TextView) findViewById(R.id.multifinance_biaya_tagih)).setText(functions.formatharga(String.valueOf(inquiryResult.get("biayaTagih"))));
            ((TextView) findViewById(R.id.multifinance_default_inquiry_denda)).setText(functions.formatharga(String.valueOf(inquiryResult.get("denda"))));
            ((TextView) findViewById(R.id.multifinance_default_inquiry_admin)).setText(functions.formatharga(String.valueOf(inquiryResult.get("admin"))));
            ((TextView) findViewById(R.id.multifinance_default__inquiry_total)).setText(functions.formatharga(String.valueOf(inquiryResult.get("totalBayar"))));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void printAsyncBTResponse(String response) {
        // Closes the print message opened by the print button, then shows whatever text the print
        // task returned.
        progressdialog.dismiss();
        alertDialog.info_dialog(response);
    }
}
