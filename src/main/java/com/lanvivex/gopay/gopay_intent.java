/*
 * Runs the GoPay top-up screen for a counter. It fetches the product list on start, lets the user
 * pick a product and a destination number, shows an inquiry summary, and sends a purchase after
 * confirmation. commandString is the state that ties each request to its reply: it is set just
 * before a server call, and serverResponse reads it to decide whether the reply is a product list
 * or a purchase result. onActivityResult fills the product fields and the IDPEL input from child
 * screens. The inquiry case in onClick needs both before it shows the pay section.
 */
package com.lanvivex.gopay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

public class gopay_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener {

    /**
     * prodListJson holds the raw product-list reply and is handed unchanged to the product picker.
     * productDescription and productPrice stay null until a product is picked.
     */
    String sessiontoken, commandString, prodListJson, productDescription, productPrice;
    /**
     * These start as empty strings rather than null so the inquiry check can call trim() before
     * any product has been chosen.
     */
    String selectedProduct = "", selectedDesc = "";
    custom_loading_progress progressdialog;
    /**
     * 1000 serves three purposes: it is the request code for the product picker, the result code
     * that onActivityResult matches for a picked product, and the result code sent back to the
     * caller when the server replies "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * The favourites screen and the barcode scanner share this request code, because both fill the
     * same IDPEL input.
     */
    private static final int GET_ID_FAV = 300;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gopay_intent_layout);
        getSupportActionBar().hide();

        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // When no token is stored, a single space is sent as the token.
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

        // The product-list request starts at once. Its reply arrives in serverResponse, which
        // dismisses this dialog.
        progressdialog.show();
        commandString = "gojekProdList";
        new serverConnect(this, getResources().getString(R.string.server_host)).execute(new String[]{sessiontoken, commandString});
    }

    @Override
    public void onClick(View view) {
        serverConnect mServerConnect = new serverConnect(this, getResources().getString(R.string.server_host));
        // Each click builds a fresh custom_dialog with its own serverConnect, and the shared
        // loading dialog is passed in.
        custom_dialog cd = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions cf = new customFunctions();
        // The keyboard is hidden before any action, so dialogs and child screens are not covered
        // by it.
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
                // The scanner reuses GET_ID_FAV, so its result lands in the same branch of
                // onActivityResult and must carry the value under the extra "idpel".
                startActivityForResult(scan_intent, GET_ID_FAV);
                break;
            // This case can only be reached after a successful product-list reply. The click
            // listener for this layout is attached in serverResponse, not in onCreate.
            case R.id.pilih_gopay_layout:
                Intent in = new Intent(this, select_filter_product_intent.class);
                in.putExtra("actionBarTitle", "Pilih Produk");
                in.putExtra("mode", "inquiryProductGojek");
                in.putExtra("dataJson", prodListJson);
                startActivityForResult(in, OPEN_PRODUCT_TRX);
                break;
            case R.id.bayar_tagihan:
                // commandString is set before the dialog opens, so the purchase reply is routed to
                // the purchase branch of serverResponse.
                commandString = "gojekPurchase";
                // The purchase uses the IDPEL copied into the summary at inquiry time, not the
                // field that may have changed since. The request itself is started by the dialog
                // once the user confirms.
                cd.pay_confirm_gopay_type_dialog("Lanjutkan pembelian ?", "LANJUTKAN", "BATAL", commandString, String.valueOf(((TextView) findViewById(R.id.gopay_default_inquiry_idpel)).getText()), selectedProduct, productPrice);
                break;
            case R.id.inquiry_button:

                EditText idpel_input = findViewById(R.id.idpel_input);

                // Blank or whitespace-only input is rejected. The break leaves the switch before
                // the summary is filled, so the pay button stays hidden.
                if (idpel_input.getText().toString().trim().length() == 0) {
                    cd.info_dialog("x", "IDPEL/Nomor Handphone tujuan tidak boleh kosong", " OK ");
                    break;
                }

                if (selectedProduct.trim().length() == 0) {
                    cd.info_dialog("x", "Silahkan pilih produk terlebih dahulu", " OK ");
                    break;
                }

                TextView gopay_default_inquiry_idpel = findViewById(R.id.gopay_default_inquiry_idpel);
                // Running inquiry again refreshes this copy. That is the only way to change the
                // IDPEL that a later purchase sends.
                gopay_default_inquiry_idpel.setText(idpel_input.getText());
                TextView gopay_default_inquiry_produk = findViewById(R.id.gopay_default_inquiry_produk);
                gopay_default_inquiry_produk.setText(productDescription);
                TextView gopay_default_inquiry_totalbayar = findViewById(R.id.gopay_default_inquiry_totalbayar);
                // The price string from the picker is formatted for display by formatharga, while
                // the unformatted productPrice is what the purchase sends.
                gopay_default_inquiry_totalbayar.setText(cf.formatharga(String.valueOf(productPrice)));

                // An earlier purchase status and the receipt sections are hidden, so a new inquiry
                // shows only the summary and the pay button.
                findViewById(R.id.gopay_status_pembayaran_layout).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.gopay_default_layout).setVisibility(View.VISIBLE);


                break;
        }
    }

    @Override
    public void serverResponse(String msg) {
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        custom_dialog cd = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // The reply's "data" array is read by position: index 0 is the status code and index 1 is
        // the message shown to the user.
        List<String> messageJson = cf.jsonToArray("data", msg);

        if ("KO".equals(messageJson.get(0))) {
            Intent in = new Intent();
            in.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, in);
            finish();
        }

        // Routing depends on commandString still holding the command of the request that produced
        // this reply.
        if ( "gojekProdList".equals(commandString) ) {
            if ( "00".equals(String.valueOf(messageJson.get(0))) ) {
                // The whole reply, not just the data array, is kept for the product picker.
                prodListJson = msg;

                findViewById(R.id.pilih_gopay_layout).setOnClickListener(this);

            } else {
                cd.info_dialog("x", messageJson.get(1), " OK ");
            }
        }
        else if ( "gojekPurchase".equals(commandString) ) {

            // The pay and receipt sections are hidden whatever the outcome, leaving the status
            // line as the only result shown.
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            LinearLayout gopay_status_pembayaran_layout = findViewById(R.id.gopay_status_pembayaran_layout);
            gopay_status_pembayaran_layout.setVisibility(View.VISIBLE);
            TextView gopay_status_pembayaran = findViewById(R.id.gopay_status_pembayaran);
            gopay_status_pembayaran.setText(messageJson.get(1));

            // "00" is treated as success. Any other code shows the same message in the error
            // style.
            if ( "00".equals(String.valueOf(messageJson.get(0))) ) {
                cd.info_dialog("ok", messageJson.get(1), " OK ");
            } else {
                cd.info_dialog("x", messageJson.get(1), " OK ");
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatch is on the result code the child screen returns, not on the request code. The
        // product picker must therefore return 1000, and the favourites and scanner screens must
        // return 300.
        switch (resultCode) {
            case OPEN_PRODUCT_TRX:
                TextView gopay_selected = findViewById(R.id.gopay_selected);
                gopay_selected.setText(data.getStringExtra("selectedDesc"));
                // The extras "selectedCode", "selectedDesc", "getDescription" and "getPrice" must
                // all be set by the picker. selectedCode becomes the product sent on purchase.
                selectedProduct = data.getStringExtra("selectedCode");
                selectedDesc = data.getStringExtra("selectedDesc");
                productDescription = data.getStringExtra("getDescription");
                productPrice = data.getStringExtra("getPrice");

                // A newly picked product makes any shown summary stale, so the summary and pay
                // sections are hidden until inquiry is pressed again.
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                findViewById(R.id.gopay_default_layout).setVisibility(View.GONE);

                break;
            case GET_ID_FAV:
                EditText idpel_input = findViewById(R.id.idpel_input);
                // Only the input is filled. The summary keeps its old IDPEL until inquiry runs
                // again.
                idpel_input.setText(data.getStringExtra("idpel"));
                break;
        }
    }


}
