/*
 * Drives a PDAM inquiry-and-payment screen. On start it asks the server for the product list; the
 * user then picks a product, enters a customer id, runs an inquiry, pays, and prints or shares the
 * receipt. Every server call returns through serverResponse, which reads the reply according to
 * the commandString field set just before the call, so each request must set that field before
 * executing. The inquiry id, product code, receipt category, transaction ids and payment reply are
 * kept in fields for the later pay, print and share steps. Child activities hand back a chosen
 * product or a customer id through onActivityResult.
 */
package com.lanvivex.pdam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pdam_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, AdapterView.OnItemSelectedListener, printAsyncBTInterface {
    /**
     * OPEN_PRODUCT_TRX and GET_SELECTED_SEARCH_FILTER share the value 1000: the first is sent back
     * to the caller on a KO reply, and the second is matched against result codes in
     * onActivityResult. GET_ID_FAV (300) is the request code for both the favourite picker and the
     * barcode scanner.
     */
    private static final int OPEN_PRODUCT_TRX = 1000, GET_ID_FAV = 300, GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * commandString names the request in flight, and serverResponse switches on it. Because the
     * field is shared, a reply is read according to whichever command was set last. The session
     * token is replaced in onCreate from shared preferences.
     */
    private String sessiontoken="xxx",commandString = "";
    ArrayList<?> denom_spdt;
    private String selectedDenom = "-1", displayed_inquiry_layout = "";
    /**
     * prodListJson holds the whole product-list reply, which is passed unchanged to the product
     * picker. struk_category is set by inquiry and payment replies and picks the PDAM_II or
     * PDAM_III layout and receipt format.
     */
    String prodListJson, struk_category;
    /**
     * Set by an inquiry reply (data element 2) and sent with the payment request, so a payment
     * refers to the most recent successful inquiry.
     */
    private String inqID;
    /**
     * responseProductCode comes from data element 3 of an inquiry reply and goes with the payment.
     * paymentResult keeps the raw payment reply for Bluetooth printing.
     */
    String responseProductCode, loketcode,namaloket , paymentResult;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    RadioButton prepaid,postpaid,plnnontaglist;
    EditText idpel;
    /**
     * String form of the trxIDs list from a successful payment; used by the share-receipt request
     * and null until a payment succeeds.
     */
    String trxids=null;
    /**
     * Code of the chosen product, returned by the picker; while it is empty, inquiry is refused
     * with a dialog.
     */
    String selectedProduct="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdam_layout_intent);
        getSupportActionBar().hide();
        // Session token, counter name and counter code are read from the app's private
        // preferences, with " " and "-" as defaults when they are absent.
        SharedPreferences userdetails = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        sessiontoken = userdetails.getString("session_token", " ");
        namaloket = userdetails.getString("namaloket","-");
        loketcode = userdetails.getString("loketcode","-");

        TextView action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);
        TextView action_bar_subtitle = findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        LinearLayout pilih_product = findViewById(R.id.pilih_pdam_layout);
        pilih_product.setOnClickListener(this);

        //button control
        Button inquiry = findViewById(R.id.inquiry_button);
        inquiry.setOnClickListener(this);

        Button bayar = findViewById(R.id.bayar_tagihan);
        bayar.setOnClickListener(this);

        Button print = findViewById(R.id.print_struk);
        print.setOnClickListener(this);

        Button pdf = findViewById(R.id.struk_pdf);
        pdf.setOnClickListener(this);

        ImageView back_button = findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);

        ImageView get_id_favorit = findViewById(R.id.get_id_favorit);
        get_id_favorit.setOnClickListener(this);

        ImageView get_id_barcode_scanner = findViewById(R.id.get_id_barcode_scanner);
        get_id_barcode_scanner.setOnClickListener(this);

        // The product list is fetched at once. The progress dialog shown here is dismissed in
        // serverResponse, and the product selector only gets its click listener once this reply
        // reports success.
        progressdialog.show();
        commandString ="allPdamPList";
        serverConnect allPdamList = new serverConnect(this, getResources().getString(R.string.server_host));
        allPdamList.execute(new String [] {sessiontoken, commandString});
    }



    /**
     * Each click hides the keyboard and builds a fresh connection object and dialog helper; at
     * most one branch executes the connection.
     */
    @Override
    public void onClick(View view) {
        serverConnect connect = new serverConnect (this, getResources().getString(R.string.server_host));
        custom_dialog modal = new custom_dialog(this, new serverConnect (this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions function = new customFunctions();
        function.hideKeyboard(this);
        switch (view.getId()){
            case R.id.inquiry_button:

                // Only the product choice is checked here; the customer id is sent as typed, even
                // when empty.
                if ("".equals(selectedProduct)) {
                    modal.info_dialog("x","Silahkan pilih layanan PDAM terlebih dahulu", " OK ");
                    break;
                }

                progressdialog.show();
                EditText idpel = findViewById(R.id.idpel_input);
                String noid = String.valueOf(idpel.getText());
                commandString = "allPdamInquiry";
                // The request carries the token, the command, the customer id and the product
                // code; the reply is handled in the allPdamInquiry branch of serverResponse.
                connect.execute(new String [] {sessiontoken, commandString, noid, selectedProduct });
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.get_id_favorit:
                Intent intentfav = new Intent(this, select_filter_favorit_intent.class);
                intentfav.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(intentfav, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent barcode_scan = new Intent(this, barcode_scan_intent.class);
                // The scanner uses the same request code as the favourite picker; either way the
                // id comes back in the "idpel" extra.
                startActivityForResult(barcode_scan, GET_ID_FAV);
                break;
            case R.id.pdam_selected:
                Intent list_pdam = new Intent(this, select_filter_product_intent.class);
                list_pdam.putExtra("actionBarTitle", "PDAM Kota/Kabupaten");
                //Send data to search intent
                list_pdam.putExtra("mode", "inquiryProduct");
                // The picker gets the raw product-list reply and parses it itself; prodListJson is
                // set before this listener is attached, so it is filled by the time this branch
                // can run.
                list_pdam.putExtra("dataJson",prodListJson);
                startActivityForResult(list_pdam, GET_SELECTED_SEARCH_FILTER);
                break;

            case R.id.bayar_tagihan:
                // commandString is set before the confirmation dialog so that the reply to the
                // payment that dialog sends is read in the allPdamPayment branch. The inquiry id
                // and product code saved by the last inquiry are passed in.
                commandString ="allPdamPayment";
                modal.question_dialog_pay_pdam("Lanjutkan Pembayaran PDAM ?", " BAYAR ", " BATAL ", commandString, inqID, responseProductCode  );
                break;
            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // Printing uses the category and raw reply from the last successful payment. The
                // result comes back in printAsyncBTResponse, which closes this progress message.
                new printAsyncBT(this, this).execute(new String[]{"struk_pdam", struk_category, paymentResult});
                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString ="shareStruk";
                // Asks the server for the receipt of the saved transaction ids; the reply is
                // handed to customFunctions.shareStruk.
                connect.execute(new String [] {sessiontoken, commandString, trxids, "0" });
                break;
        }
    }

    /**
     * Required by OnItemSelectedListener; no selection handling is done.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Branches on the result code the child activity set, not on the request code: 1000 carries a
     * product code and description, 300 carries a customer id. Other codes, such as a cancelled
     * picker, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case GET_SELECTED_SEARCH_FILTER:
                TextView pdam_selected = findViewById(R.id.pdam_selected);
                pdam_selected.setText(data.getStringExtra("selectedDesc"));
                selectedProduct = data.getStringExtra("selectedCode");
                break;

            case GET_ID_FAV:
                //scanBar
                TextView  idpels = findViewById(R.id.idpel_input);
                idpels.setText(data.getStringExtra("idpel"));
                break;

        }
    }

    @Override
    public void printAsyncBTResponse(String result) {
        progressdialog.dismiss();
        alertDialog.info_dialog(result);
    }
    /**
     * The reply's "data" array holds the status at index 0: "KO" means the session is no longer
     * valid, "00" means success, and any other value shows index 1 as the message.
     */
    @Override
    public void serverResponse(String result) {
        progressdialog.dismiss();
        customFunctions function = new customFunctions();
        custom_dialog modal = new custom_dialog(this, new serverConnect (this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        List<String> parsedData = function.jsonToArray("data", result);
        // On KO the screen closes and returns login_status KO with code 1000, so the caller can
        // handle the expired login; nothing further is parsed.
        if ("KO".equals(parsedData.get(0))){
            Intent i = new Intent();
            i.putExtra("login_status","KO");
            setResult(OPEN_PRODUCT_TRX, i);
            finish();
            return;
        }
        switch(commandString){
            case "allPdamPList":
                if ("00".equals(String.valueOf(parsedData.get(0)))){
                    prodListJson = result;
                    TextView pdam_selected = findViewById(R.id.pdam_selected);
                    pdam_selected.setOnClickListener(this);
                }else{
                    modal.info_dialog("x" , parsedData.get(1), " OK ");
                }
                break;

            case "allPdamInquiry":
                // Pay, print and share panels are hidden first, so that a failed or repeated
                // inquiry cannot leave actions from an earlier bill visible.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                if ("00".equals(String.valueOf(parsedData.get(0)))){
                    findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        struk_category = String.valueOf(jsonObjects.get("struk_category"));
                        // The category decides which fill method and layout are used; an unknown
                        // category leaves both layouts as they were and shows a dialog, although
                        // the pay panel has already been made visible.
                        switch (struk_category){
                            case "PDAM_II":
                                pdam_ii_inquiry(parsedData, result);
                                findViewById(R.id.pdamii_layout).setVisibility(View.VISIBLE);
                                findViewById(R.id.pdamiii_layout).setVisibility(View.GONE);
                                break;
                            case "PDAM_III":
                                pdam_iii_inquiry(parsedData, result);
                                findViewById(R.id.pdamiii_layout).setVisibility(View.VISIBLE);
                                findViewById(R.id.pdamii_layout).setVisibility(View.GONE);
                                break;
                            default:
                                modal.info_dialog("x", "Parsing belum tersedia, lakukan update aplikasi, atau hubungi CS", " OK ");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    findViewById(R.id.pdamiii_layout).setVisibility(View.GONE);
                    findViewById(R.id.pdamii_layout).setVisibility(View.GONE);
                    modal.info_dialog("x" , parsedData.get(1), " OK ");
                }
                break;
            case "allPdamPayment":

                if ("00".equals(String.valueOf(parsedData.get(0)))){
                    // Payment success saves what the later steps need: transaction ids for
                    // sharing, and the category and raw reply for printing. The pay panel is then
                    // swapped for the print and share panels.
                    trxids = String.valueOf(function.jsonToArray("trxIDs", result));
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        struk_category = String.valueOf(jsonObjects.get("struk_category"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paymentResult = result;
                    findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                    findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                    switch(struk_category){
                        case "PDAM_II":
                            findViewById(R.id.pdamii_status_pembayaran_layout).setVisibility(View.VISIBLE);
                            TextView pdamii_status_pembayaran = findViewById(R.id.pdamii_status_pembayaran);
                            pdamii_status_pembayaran.setText(parsedData.get(1));
                            break;
                        case "PDAM_III":
                            findViewById(R.id.pdamiii_status_pembayaran_layout).setVisibility(View.VISIBLE);
                            TextView pdamiii_status_pembayaran = findViewById(R.id.pdamiii_status_pembayaran);
                            pdamiii_status_pembayaran.setText(parsedData.get(1));
                            break;
                    }

                    modal.info_dialog("ok", parsedData.get(1), " OK ");
                }else{
                    findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                    findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                    findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                    // On failure struk_category still holds the value from the last inquiry, so
                    // the error text is shown in the status row of that layout, and the message is
                    // also shown in a dialog.
                    switch(struk_category){
                        case "PDAM_II":
                            findViewById(R.id.pdamii_status_pembayaran_layout).setVisibility(View.VISIBLE);
                            TextView pdamii_status_pembayaran = findViewById(R.id.pdamii_status_pembayaran);
                            pdamii_status_pembayaran.setText(parsedData.get(1));
                            break;
                        case "PDAM_III":
                            findViewById(R.id.pdamiii_status_pembayaran_layout).setVisibility(View.VISIBLE);
                            TextView pdamiii_status_pembayaran = findViewById(R.id.pdamiii_status_pembayaran);
                            pdamiii_status_pembayaran.setText(parsedData.get(1));
                            break;
                    }
                    modal.info_dialog("x" , parsedData.get(1), " OK ");
                }
                break;
            case "shareStruk":
                // The share reply goes straight to customFunctions.shareStruk, with no status
                // check here.
                function.shareStruk(this, result);
                break;
        }
    }

    /**
     * Fills the PDAM_II layout from the inquiry data: name at index 5, admin fee at 6 and total at
     * 7, with amounts formatted by formatharga. It also saves the inquiry id and product code
     * needed for payment.
     */
    private void pdam_ii_inquiry(List parsedData, String result){
        customFunctions function = new customFunctions();

        TextView nama_pdamii = findViewById(R.id.pdamii_inquiry_nama);
        nama_pdamii.setText(String.valueOf(parsedData.get(5)));

        TextView admin_pdamii = findViewById(R.id.pdamii_inquiry_admin);
        admin_pdamii.setText(function.formatharga(String.valueOf(parsedData.get(6))));

        TextView total_pdamii = findViewById(R.id.pdamii_inquiry_total);
        total_pdamii.setText(function.formatharga(String.valueOf(parsedData.get(7))));

        // Status rows from an earlier payment are hidden so that a new inquiry starts with no
        // payment outcome shown.
        findViewById(R.id.pdamii_status_pembayaran_layout).setVisibility(View.GONE);
        findViewById(R.id.pdamiii_status_pembayaran_layout).setVisibility(View.GONE);

        inqID = String.valueOf(parsedData.get(2));
        responseProductCode = String.valueOf(parsedData.get(3));

        try {
            LinearLayout pdamii_tagihan_container = findViewById(R.id.pdamii_tagihan_container);
            // Bill rows are cleared before rebuilding; otherwise each repeated inquiry would add
            // its rows under the old ones.
            pdamii_tagihan_container.removeAllViews();
            JSONObject jsonObjects = new JSONObject(result);
            // inquiryResult is an array whose elements are themselves JSON arrays; element 1 of
            // each is the label and element 2 the amount. Example: ["x","Tagihan","50000"] gives
            // one row labelled Tagihan showing the formatted 50000.
            JSONArray tagihanArray = new JSONArray(String.valueOf(jsonObjects.get("inquiryResult")));
            for (int i = 0; i < tagihanArray.length(); i++){
                JSONArray tagihanRow = new JSONArray(tagihanArray.getString(i));

                LinearLayout pdamii_newRow = new LinearLayout(this);
                pdamii_newRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.0f));

                TextView pdamii_label = new TextView(this);
                pdamii_label.setText(tagihanRow.getString(1));
                pdamii_label.setPadding(0, 0, 0,0);
                pdamii_label.setWidth((int) getResources().getDimension(R.dimen.satu_empat_kosong));
                pdamii_label.setTypeface(null, Typeface.BOLD);
                pdamii_label.setTextColor(Color.parseColor("#000000"));
                pdamii_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                TextView pdamii_value = new TextView(this);
                pdamii_value.setText(function.formatharga(tagihanRow.getString(2)));
                pdamii_value.setTypeface(null, Typeface.BOLD);
                pdamii_value.setTextColor(Color.parseColor("#000000"));
                pdamii_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                pdamii_newRow.addView(pdamii_label);
                pdamii_newRow.addView(pdamii_value);

                pdamii_tagihan_container.addView(pdamii_newRow);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the PDAM_II fill, but the data has one more field: address at index 6, which moves
     * admin fee and total to 7 and 8. All amounts, including each bill row, are formatted with
     * formathargaIDR2 instead of formatharga.
     */
    private void pdam_iii_inquiry(List parsedData, String result){
        customFunctions function = new customFunctions();

        TextView nama_pdamiii = findViewById(R.id.pdamiii_inquiry_nama);
        nama_pdamiii.setText(String.valueOf(parsedData.get(5)));

        TextView lokasi_pdamiii = findViewById(R.id.pdamiii_inquiry_alamat);
        lokasi_pdamiii.setText(String.valueOf(parsedData.get(6)));

        TextView admin_pdamiii = findViewById(R.id.pdamiii_inquiry_admin);
        admin_pdamiii.setText(function.formathargaIDR2(String.valueOf(parsedData.get(7))));

        TextView total_pdamiii = findViewById(R.id.pdamiii_inquiry_total);
        total_pdamiii.setText(function.formathargaIDR2(String.valueOf(parsedData.get(8))));

        findViewById(R.id.pdamii_status_pembayaran_layout).setVisibility(View.GONE);
        findViewById(R.id.pdamiii_status_pembayaran_layout).setVisibility(View.GONE);

        inqID = String.valueOf(parsedData.get(2));
        responseProductCode = String.valueOf(parsedData.get(3));

        try {
            LinearLayout pdamiii_tagihan_container = findViewById(R.id.pdamiii_tagihan_container);
            // Clears rows left by an earlier inquiry before adding the new ones, as in the PDAM_II
            // fill.
            pdamiii_tagihan_container.removeAllViews();
            JSONObject jsonObjects = new JSONObject(result);
            JSONArray tagihanArray = new JSONArray(String.valueOf(jsonObjects.get("inquiryResult")));
            for (int i = 0; i < tagihanArray.length(); i++){

                // Each element is read as a string and parsed again as an array; element 1 is
                // shown as the label and element 2 as the amount.
                JSONArray tagihanRow = new JSONArray(tagihanArray.getString(i));

                LinearLayout pdamiii_newRow = new LinearLayout(this);
                pdamiii_newRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.0f));

                TextView pdamiii_label = new TextView(this);
                pdamiii_label.setText(tagihanRow.getString(1));
                pdamiii_label.setPadding(0, 0, 0,0);
                pdamiii_label.setWidth((int) getResources().getDimension(R.dimen.satu_empat_kosong));
                pdamiii_label.setTypeface(null, Typeface.BOLD);
                pdamiii_label.setTextColor(Color.parseColor("#000000"));
                pdamiii_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                TextView pdamiii_value = new TextView(this);
                pdamiii_value.setText(function.formathargaIDR2(tagihanRow.getString(2)));
                pdamiii_value.setTypeface(null, Typeface.BOLD);
                pdamiii_value.setTextColor(Color.parseColor("#000000"));
                pdamiii_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                pdamiii_newRow.addView(pdamiii_label);
                pdamiii_newRow.addView(pdamiii_value);

                pdamiii_tagihan_container.addView(pdamiii_newRow);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }


    }

}
