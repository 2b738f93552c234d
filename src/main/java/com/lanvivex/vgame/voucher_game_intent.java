/*
 * Sells game vouchers. The screen loads a product list from the server, lets the user pick a
 * product in a filter screen and enter a customer ID (typed, chosen from favourites or scanned),
 * shows a summary, then starts the purchase through a confirmation dialog. After a successful
 * purchase it shows the voucher and offers a receipt shared from the server or printed over
 * Bluetooth with printAsyncBT. Server replies are handled in serverResponse, which branches on
 * commandString, so each request sets that field first; print results arrive in
 * printAsyncBTResponse. The chosen product, its price, the last purchase reply and its transaction
 * IDs are kept in fields between these callbacks.
 */
package com.lanvivex.vgame;

import android.content.Context;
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

public class voucher_game_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {

    /**
     * GET_SELECTED_SEARCH_FILTER and OPEN_PRODUCT_TRX share the value 1000, and onActivityResult
     * tests resultCode, not requestCode, against these constants.
     */
    private final static int GET_SELECTED_SEARCH_FILTER = 1000;
    private final static int OPEN_PRODUCT_TRX = 1000;
    /**
     * Request code used by both the favourites picker and the barcode scanner.
     */
    private final static int GET_ID_FAV = 300;

    String sessiontoken, commandString;
    /**
     * Empty until a product is picked; the inquiry button refuses to continue while
     * selectedProduct is blank.
     */
    String selectedProduct = "", selectedDesc = "";
    /**
     * prodListJson is the whole gameProdList reply passed to the picker; paymentResult and trxids
     * are kept from a successful purchase for printing and receipt sharing.
     */
    String prodListJson, paymentResult, trxids;

    custom_loading_progress progressdialog;

    /**
     * Filled from the picker result and shown on the inquiry summary.
     */
    String productDescription, productPrice;
    custom_alert_dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_game_layout_intent);
        getSupportActionBar().hide();

        SharedPreferences sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedpreferences.getString("session_token", " ");
        String namaloket = sharedpreferences.getString("namaloket", "-");
        String loketcode = sharedpreferences.getString("loketcode", "-");
        ((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        // pilih_game_layout gets no listener here; it is wired in serverResponse only after the
        // product list loads, so the picker cannot open without data.
        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        findViewById(R.id.get_id_favorit).setOnClickListener(this);
        findViewById(R.id.get_id_barcode_scanner).setOnClickListener(this);
        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);
        progressdialog.show();
        commandString = "gameProdList";

        new serverConnect(this, getResources().getString(R.string.server_host)).execute(
                sessiontoken,
                commandString
        );
    }

    @Override
    public void onClick(View view) {
        serverConnect servc = new serverConnect(this, getResources().getString(R.string.server_host));
        // A new dialog helper and serverConnect are built on every click.
        custom_dialog cdialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions customfunc = new customFunctions();
        // The keyboard is hidden before any click is handled.
        customfunc.hideKeyboard(this);

        switch (view.getId()) {
            case R.id.pilih_game_layout:
                Intent pilih_game = new Intent(this, select_filter_product_intent.class);
                pilih_game.putExtra("actionBarTitle", "Pilih Produk");
                pilih_game.putExtra("mode", "inquiryProductGame");
                pilih_game.putExtra("dataJson", prodListJson);
                startActivityForResult(pilih_game, GET_SELECTED_SEARCH_FILTER);
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.inquiry_button:
                EditText idpelInput = findViewById(R.id.idpel_input);
                // The input is trimmed, so an ID of only spaces counts as empty.
                if(idpelInput.getText().toString().trim().length()==0){
                    cdialog.info_dialog("x", "IDPEL/Nomor Handphone tujuan tidak boleh kosong", " OK ");
                }else if(selectedProduct.trim().length()==0){
                    cdialog.info_dialog("x", "Silahkan pilih produk terlebih dahulu", " OK ");
                }else{
                    ((TextView) findViewById(R.id.game_default_inquiry_idpel)).setText(idpelInput.getText());
                    ((TextView) findViewById(R.id.game_default_inquiry_produk)).setText(productDescription);
                    ((TextView) findViewById(R.id.game_default_inquiry_totalbayar)).setText(customfunc.formatharga(String.valueOf(productPrice)));
                    // Shows the summary and pay button and hides status, voucher and receipt
                    // controls left from an earlier purchase.
                    findViewById(R.id.game_status_pembayaran_layout).setVisibility(View.GONE);
                    findViewById(R.id.game_voucher_layout).setVisibility(View.GONE);
                    findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                    findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                    findViewById(R.id.game_default_layout).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bayar_tagihan:
                // Set before the dialog opens, because serverResponse reads it to choose the
                // purchase branch.
                commandString = "gamePurchase";
                cdialog.pay_confirm_gopay_type_dialog(
                        "Lanjutkan pembelian ?",
                        "LANJUTKAN", "BATAL",
                        "gamePurchase",
                        String.valueOf(((TextView)findViewById(R.id.game_default_inquiry_idpel)).getText()),
                        selectedProduct,
                        productPrice
                );
                break;
            case R.id.get_id_favorit:
                Intent id_favFilter = new Intent(this, select_filter_favorit_intent.class);
                id_favFilter.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(id_favFilter, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent barc_scanner = new Intent(this, barcode_scan_intent.class);
                // Reuses request code 300, so a scanner result with result code 300 is read like a
                // favourite, from the "idpel" extra.
                startActivityForResult(barc_scanner, GET_ID_FAV);
                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // Requests the receipt for the last successful purchase using the stored trxids;
                // the reply goes to customfunc.shareStruk.
                servc.execute(
                        sessiontoken,
                        "shareStruk",
                        trxids,
                        "0"
                );
                break;
            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // Prints from the stored purchase reply; the outcome comes back in
                // printAsyncBTResponse.
                new printAsyncBT(this, this).execute(
                        "struk_vgame",
                        "default",
                        paymentResult
                );
                break;
        }
    }

    @Override
    public void serverResponse(String result) {
        progressdialog.dismiss();
        customFunctions customfunc = new customFunctions();
        custom_dialog cdialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        List<String> responseData = customfunc.jsonToArray("data", result);
        if ("KO".equals(responseData.get(0))) {
            Intent i = new Intent();
            i.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, i);
            finish();
            // The return stops any other branch from reading the KO reply after finish.
            return;
        }
        if ("gameProdList".equals(commandString)) {
            if ("00".equals(String.valueOf(responseData.get(0)))) {
                // The full reply is kept for the picker, and only then is the product row made
                // clickable.
                this.prodListJson = result;
                findViewById(R.id.pilih_game_layout).setOnClickListener(this);
            } else {
                cdialog.info_dialog("x", responseData.get(1), " OK ");
            }
        }else if ("gamePurchase".equals(commandString)) {
            // The status area appears whatever the outcome and shows the server message; voucher
            // and receipt controls appear only when the status is "00".
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            findViewById(R.id.game_status_pembayaran_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.game_status_pembayaran)).setText(responseData.get(1));
            if ("00".equals(responseData.get(0))) {
                // The trxIDs list is kept as its toString text for the later shareStruk request.
                trxids = String.valueOf(customfunc.jsonToArray("trxIDs", result));
                paymentResult=result;
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.game_voucher_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.game_voucher)).setText(responseData.get(2));
                cdialog.info_dialog("ok", responseData.get(1), " OK ");
            } else {
                cdialog.info_dialog("x", responseData.get(1), " OK ");
            }
        }else if ("shareStruk".equals(commandString)) {
            customfunc.shareStruk(this, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The picker must return result code 1000 and the favourites or scanner screens 300 for
        // their extras to be read.
        if (resultCode == GET_SELECTED_SEARCH_FILTER) {
            ((TextView) findViewById(R.id.game_selected)).setText(data.getStringExtra("selectedDesc"));
            selectedProduct = data.getStringExtra("selectedCode");
            selectedDesc = data.getStringExtra("selectedDesc");
            productDescription = data.getStringExtra("getDescription");
            productPrice = data.getStringExtra("getPrice");
            
            // A new product choice hides the old summary and payment controls, so the inquiry
            // button must be pressed again before paying.
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            findViewById(R.id.game_default_layout).setVisibility(View.GONE);
        }else if(resultCode == GET_ID_FAV){
            ((TextView)findViewById(R.id.idpel_input)).setText(data.getStringExtra("idpel"));
        }
    }

    @Override
    public void printAsyncBTResponse(String result) {
        // Dismisses the print loading message and shows the printer's result text.
        progressdialog.dismiss();
        alertDialog.info_dialog(result);
    }
}
