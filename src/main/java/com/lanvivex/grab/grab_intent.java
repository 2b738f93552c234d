/*
 * Runs the Grab top-up screen: it loads products, builds an inquiry summary from a chosen product
 * and IDPEL, sends a purchase after confirmation, and then offers a Bluetooth-printed receipt or a
 * shared PDF receipt. Every server reply comes back through serverResponse, which branches on
 * commandString; each onClick case that contacts the server sets that field first. A successful
 * purchase stores the full reply and its transaction IDs, and the print and PDF actions later
 * reuse those two fields. Printing reports back separately through printAsyncBTResponse.
 */
package com.lanvivex.grab;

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
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

public class grab_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {

    String sessiontoken, commandString, prodListJson, productDescription, productPrice;
    /**
     * paymentResult and trxids are filled only by a successful purchase reply. The print button
     * and the PDF share request read them.
     */
    String selectedProduct = "", selectedDesc = "", paymentResult, trxids;
    custom_loading_progress progressdialog;
    /**
     * 1000 is the picker's request code, the result code onActivityResult matches for a picked
     * product, and the result code returned to the caller on a "KO" reply.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * The favourites and barcode screens both use 300, and both write into the IDPEL input.
     */
    private static final int GET_ID_FAV = 300;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_intent_layout);
        getSupportActionBar().hide();

        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // A single space stands in as the token when none is stored.
        sessiontoken = prefs.getString("session_token", " ");
        String loketName = prefs.getString("namaloket", "-");
        String loketCode = prefs.getString("loketcode", "-");
        TextView action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_title.setText(loketName);
        TextView action_bar_subtitle = findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketCode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        View inquiry_button = findViewById(R.id.inquiry_button);
        inquiry_button.setOnClickListener(this);
        View bayar_tagihan = findViewById(R.id.bayar_tagihan);
        bayar_tagihan.setOnClickListener(this);
        ImageView top_back_button = findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);
        ImageView get_id_favorit = findViewById(R.id.get_id_favorit);
        get_id_favorit.setOnClickListener(this);
        ImageView get_id_barcode_scanner = findViewById(R.id.get_id_barcode_scanner);
        get_id_barcode_scanner.setOnClickListener(this);
        Button struk_pdf = findViewById(R.id.struk_pdf);
        struk_pdf.setOnClickListener(this);
        Button print_struk = findViewById(R.id.print_struk);
        print_struk.setOnClickListener(this);

        progressdialog.show();
        commandString = "grabProdList";
        // This first request sets commandString to "grabProdList" so its reply enables the product
        // picker.
        new serverConnect(this, getResources().getString(R.string.server_host)).execute(new String[]{sessiontoken, commandString});
    }

    @Override
    public void onClick(View view) {
        serverConnect mServerConnect = new serverConnect(this, getResources().getString(R.string.server_host));
        // A new custom_dialog with its own serverConnect is built per click, separate from
        // mServerConnect, which is only used for the PDF request.
        custom_dialog cd = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions cf = new customFunctions();
        cf.hideKeyboard(this);

        switch (view.getId()) {

            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.get_id_favorit:
                Intent intent = new Intent(this, select_filter_favorit_intent.class);
                intent.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(intent, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent scan_intent = new Intent(this, barcode_scan_intent.class);
                startActivityForResult(scan_intent, GET_ID_FAV);
                break;
            // The click listener for this case is attached only after the product list loads
            // successfully, so the picker always receives a stored list.
            case R.id.pilih_grab_layout:
                Intent in = new Intent(this, select_filter_product_intent.class);
                in.putExtra("actionBarTitle", "Pilih Produk");
                in.putExtra("mode", "inquiryProductGrab");
                in.putExtra("dataJson", prodListJson);
                startActivityForResult(in, OPEN_PRODUCT_TRX);
                break;
            case R.id.bayar_tagihan:
                // Setting commandString here routes the eventual purchase reply into the purchase
                // branch.
                commandString = "grabPurchase";
                // The purchase uses the IDPEL copied into the summary, not the field that may have
                // changed since. The request starts once the dialog is confirmed.
                cd.pay_confirm_gopay_type_dialog("Lanjutkan pembelian ?", "LANJUTKAN", "BATAL", commandString, String.valueOf(((TextView) findViewById(R.id.grab_default_inquiry_idpel)).getText()), selectedProduct, productPrice);
                break;
            case R.id.inquiry_button:

                EditText idpel_input = findViewById(R.id.idpel_input);

                // Whitespace-only input counts as empty, and break skips building the summary.
                if (idpel_input.getText().toString().trim().length() == 0) {
                    cd.info_dialog("x", "IDPEL  tidak boleh kosong", " OK ");
                    break;
                }

                // A product must be picked first; selectedProduct starts as "" so this check works
                // before any pick.
                if (selectedProduct.trim().length() == 0) {
                    cd.info_dialog("x", "Silahkan pilih produk terlebih dahulu", " OK ");
                    break;
                }

                TextView grab_default_inquiry_idpel = findViewById(R.id.grab_default_inquiry_idpel);
                // Pressing inquiry again is what refreshes the IDPEL that a later purchase will
                // use.
                grab_default_inquiry_idpel.setText(idpel_input.getText());
                TextView grab_default_inquiry_produk = findViewById(R.id.grab_default_inquiry_produk);
                grab_default_inquiry_produk.setText(productDescription);
                TextView grab_default_inquiry_totalbayar = findViewById(R.id.grab_default_inquiry_totalbayar);
                grab_default_inquiry_totalbayar.setText(cf.formatharga(String.valueOf(productPrice)));

                // Any old status and receipt sections are hidden, so only the new summary and the
                // pay button show.
                findViewById(R.id.grab_status_pembayaran_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.grab_default_layout).setVisibility(View.VISIBLE);


                break;
            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // mServerConnect sends "shareStruk" with the stored trxids and a fixed "0". The
                // reply reaches the shareStruk branch of serverResponse.
                mServerConnect.execute(new String[]{sessiontoken, commandString, trxids, "0"});
                break;
            case R.id.print_struk:
                // Printing shows a message on the shared loading dialog. printAsyncBTResponse
                // dismisses it when the task finishes.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // The full stored purchase reply goes to the print task together with the
                // arguments "struk_grab" and "default".
                new printAsyncBT(this, this).execute("struk_grab", "default", paymentResult);
                break;
        }

    }

    @Override
    public void printAsyncBTResponse(String msg) {
        // The print task's message is shown in an alert whatever its outcome. No server state
        // changes here.
        progressdialog.dismiss();
        al.info_dialog(msg);

    }

    @Override
    public void serverResponse(String msg) {
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        custom_dialog cd = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // Index 0 of the "data" array is the status code and index 1 is the message for the user.
        List<String> messageJson = cf.jsonToArray("data", msg);

        // The caller is told of a "KO" reply through result code 1000 with login_status "KO".
        // The screen then stops reading the reply.
        if ("KO".equals(messageJson.get(0))) {
            Intent in = new Intent();
            in.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, in);
            finish();
            return;
        }

        // Each branch relies on commandString still naming the request that this reply answers.
        if ( "grabProdList".equals(commandString) ) {
            if ( "00".equals(String.valueOf(messageJson.get(0))) ) {
                // The raw reply is stored whole because the picker receives it as "dataJson".
                prodListJson = msg;

                findViewById(R.id.pilih_grab_layout).setOnClickListener(this);

            } else {
                cd.info_dialog("x", messageJson.get(1), " OK ");
            }
        }
        else if ( "grabPurchase".equals(commandString) ) {

            // The pay and receipt sections are hidden first. On success the receipt sections are
            // shown again below.
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            LinearLayout grab_status_pembayaran_layout = findViewById(R.id.grab_status_pembayaran_layout);
            grab_status_pembayaran_layout.setVisibility(View.VISIBLE);
            TextView grab_status_pembayaran = findViewById(R.id.grab_status_pembayaran);
            grab_status_pembayaran.setText(messageJson.get(1));

            if ( "00".equals(String.valueOf(messageJson.get(0))) ) {

                // The "trxIDs" list is turned into a single string with String.valueOf. The PDF
                // share request sends that string as it is.
                trxids = String.valueOf(cf.jsonToArray("trxIDs", msg));
                // The unparsed reply is kept so the receipt printer can lay out the purchase
                // later.
                paymentResult = msg;

                // The receipt actions are shown only here, after paymentResult and trxids have
                // been set.
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                cd.info_dialog("ok", messageJson.get(1), " OK ");

            } else {
                cd.info_dialog("x", messageJson.get(1), " OK ");
            }

        }
        else if ( "shareStruk".equals(commandString) ) {

            // The share reply goes unparsed to shareStruk, and its status code is not checked in
            // this branch.
            cf.shareStruk(this, msg);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatch uses the result code the child returns, so the picker must return 1000 and the
        // favourites and scanner screens 300.
        switch (resultCode) {
            case OPEN_PRODUCT_TRX:
                TextView grab_selected = findViewById(R.id.grab_selected);
                grab_selected.setText(data.getStringExtra("selectedDesc"));
                // selectedCode is the product sent with the purchase, and getPrice is both shown
                // formatted and sent as it is.
                selectedProduct = data.getStringExtra("selectedCode");
                selectedDesc = data.getStringExtra("selectedDesc");
                productDescription = data.getStringExtra("getDescription");
                productPrice = data.getStringExtra("getPrice");

                // A new product makes the shown summary stale, so every result section is hidden
                // until inquiry is pressed again.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.grab_default_layout).setVisibility(View.GONE);

                break;
            case GET_ID_FAV:
                EditText idpel_input = findViewById(R.id.idpel_input);
                // Only the input changes here. The summary's IDPEL stays as it was until the next
                // inquiry.
                idpel_input.setText(data.getStringExtra("idpel"));
                break;
        }
    }


}
