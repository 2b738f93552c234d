/*
 * Runs a top-up purchase screen. On creation it asks the server for the product list using the
 * stored session token. The user picks a product and enters a destination ID, which can be typed,
 * taken from favorites or scanned. An inquiry step fills a local summary from that choice, and the
 * pay button hands the purchase to a confirmation dialog. Every server reply reaches
 * serverResponse, which reads the shared commandString field to tell a product-list reply from a
 * purchase reply, so commandString must be set before each request.
 */
package com.lanvivex.dana;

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

/**
 * Acts as its own click listener and server callback, so every button of this screen and every
 * server reply pass through onClick and serverResponse.
 */
public class dana_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener {

    /**
     * Set only from the product picker's result and null until a product is picked; they feed both
     * the inquiry summary and the purchase dialog.
     */
    String productDescription,productPrice;
    /**
     * Serves as the result code the product picker is expected to return with, and also as the
     * result code this screen sends back to its caller when the server reports KO.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Has the same value as OPEN_PRODUCT_TRX, and onActivityResult never looks at request codes,
     * so the two constants are interchangeable here.
     */
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Used as the request code for both the favorites screen and the scanner screen, and as the
     * result code onActivityResult expects from them, so both kinds of result fill the ID field
     * the same way.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * sessiontoken goes with every server call, commandString names the last request sent, and
     * prodListJson keeps the raw product-list reply for the picker.
     */
    String sessiontoken, prodListJson, commandString ;
    /**
     * Starting empty makes the inquiry check reject the action until the picker has returned a
     * product code.
     */
    String selectedProduct = "", selectedDesc = "" ;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dana_intent_layout);
        getSupportActionBar().hide();

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // A single space is used when no token is stored.
        sessiontoken = pref.getString("session_token", " ");
        // Outlet name and code fill the title bar, and "-" is shown when either is absent.
        String namaloket = pref.getString("namaloket", "-");
        String loketcode = pref.getString("loketcode", "-");

        TextView title = findViewById(R.id.action_bar_title);
        title.setText(namaloket);

        TextView subtitle = findViewById(R.id.action_bar_subtitle);
        subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        // The product row gets no listener here; it is attached only after the product list
        // arrives in serverResponse.
        View inquiryButton = dana_intent.this.findViewById(R.id.inquiry_button);
        inquiryButton.setOnClickListener(this);
        View bayarButton = dana_intent.this.findViewById(R.id.bayar_tagihan);
        bayarButton.setOnClickListener(this);
        final ImageView topBackButton = dana_intent.this.findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);
        final ImageView fav = dana_intent.this.findViewById(R.id.get_id_favorit);
        fav.setOnClickListener(this);
        final ImageView scan = dana_intent.this.findViewById(R.id.get_id_barcode_scanner);
        scan.setOnClickListener(this);

        // The loading view stays up until serverResponse dismisses it, and commandString is set
        // before execute so that the reply is read as a product list.
        progressdialog.show();
        commandString = "danaProdList";
        serverConnect asyncTask = new serverConnect(dana_intent.this,getResources().getString(R.string.server_host));
        asyncTask.execute(new String[] { sessiontoken, commandString} );

    }

    @Override
    public void onClick(View v){
        serverConnect asyncTask = new serverConnect(dana_intent.this,getResources().getString(R.string.server_host));
        // Each click builds a fresh dialog helper with its own server connection, which is given
        // this activity.
        custom_dialog dialog = new custom_dialog(dana_intent.this, new serverConnect(dana_intent.this,getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions func = new customFunctions();
        // The keyboard is hidden before any action so it does not cover the dialogs or the
        // summary.
        func.hideKeyboard(dana_intent.this);

        switch (v.getId()) {
            case R.id.top_back_button:
                onBackPressed();
                break;
            // This case is reachable only after a successful product-list reply has registered the
            // listener, and the whole raw reply is handed to the picker as dataJson.
            case R.id.pilih_dana_layout:
                Intent i = new Intent(dana_intent.this, select_filter_product_intent.class);
                i.putExtra("actionBarTitle", "Pilih Produk");
                i.putExtra("mode","inquiryProductGojek");
                i.putExtra("dataJson",prodListJson);
                startActivityForResult(i,GET_SELECTED_SEARCH_FILTER);
                break;
            case R.id.inquiry_button:
                EditText idpel = dana_intent.this.findViewById(R.id.idpel_input);
                String idpel_input = idpel.getText().toString();
                // Whitespace-only input counts as empty, so "  " trims to length 0 and shows the
                // error.
                if(idpel_input.trim().length()==0){
                    dialog.info_dialog("x", "IDPEL/Nomor Handphone tujuan tidak boleh kosong", " OK ");
                } else if(selectedProduct.trim().length()==0){
                    dialog.info_dialog("x", "Silahkan pilih produk terlebih dahulu", " OK ");
                } else {
                    // No server call happens here: the summary is built from the typed ID and the
                    // stored description and price, and the price is formatted by formatharga.
                    TextView danadefaultinquiry_idpel = dana_intent.this.findViewById(R.id.dana_default_inquiry_idpel);
                    danadefaultinquiry_idpel.setText(idpel.getText());
                    TextView danadefaultinquiry_produk = dana_intent.this.findViewById(R.id.dana_default_inquiry_produk);
                    danadefaultinquiry_produk.setText(productDescription);
                    TextView danadefaultinquiry_totalbayar = dana_intent.this.findViewById(R.id.dana_default_inquiry_totalbayar);
                    danadefaultinquiry_totalbayar.setText((func.formatharga(String.valueOf(productPrice))));

                    // Any earlier payment status and receipt rows are hidden, so a new inquiry
                    // shows only the summary and the pay row.
                    dana_intent.this.findViewById(R.id.dana_status_pembayaran_layout).setVisibility(View.GONE);
                    dana_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                    dana_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                    dana_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                    dana_intent.this.findViewById(R.id.dana_default_layout).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.get_id_favorit:
                Intent favi = new Intent(this, select_filter_favorit_intent.class);
                favi.putExtra("SESSION_TOKEN",sessiontoken);
                startActivityForResult(favi, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent barcode = new Intent(dana_intent.this, barcode_scan_intent.class);
                // The scanner shares GET_ID_FAV, so a scanned value is expected back in the idpel
                // extra just like a favorite.
                startActivityForResult(barcode, GET_ID_FAV);
                break;
            case R.id.bayar_tagihan:
                // commandString is set before the dialog opens so that serverResponse treats the
                // next reply as a purchase result.
                commandString = "danaPurchase";
                // The ID is read from the summary field filled at inquiry, not from the input box,
                // so edits made after inquiry do not change what is paid for.
                dialog.pay_confirm_gopay_type_dialog("Lanjutkan pembelian ?", "LANJUTKAN", "BATAL",
                                commandString,
                                String.valueOf(((TextView) findViewById(R.id.dana_default_inquiry_idpel)).getText()),
                                selectedProduct,
                                productPrice);

                break;
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        LinearLayout view;
        TextView stat_pem;
        customFunctions fun = new customFunctions();
        custom_dialog dialog = new custom_dialog(dana_intent.this, new serverConnect(dana_intent.this,getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // The parsed data list holds the status code at element 0 and the message shown to the
        // user at element 1.
        List<String> respon = fun.jsonToArray("data", response);

        // A KO status returns login_status KO to the caller and closes the screen.
        if("KO".equals(respon.get(0))){
            Intent loginintent = new Intent();
            loginintent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, loginintent);
            finish();
        }

        if("danaProdList".equals(commandString)){
            if ("00".equals(respon.get(0))) {
                // The whole reply is kept, and the product row becomes clickable only now, so the
                // picker never opens without data.
                this.prodListJson = response;
                dana_intent.this.findViewById(R.id.pilih_dana_layout).setOnClickListener(this);
            } else {
                dialog.info_dialog("x", respon.get(1), " OK ");

            }
        } else if("danaPurchase".equals(commandString)){
            // Whatever the outcome, the pay and receipt rows are hidden and the status row shows
            // the server message.
            dana_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            dana_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            dana_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
            view = findViewById(R.id.dana_status_pembayaran_layout);
            view.setVisibility(View.VISIBLE);

            stat_pem = dana_intent.this.findViewById(R.id.dana_status_pembayaran);
            stat_pem.setText(respon.get(1));

            if ("00".equals(respon.get(0))) {
                // On success the receipt rows become INVISIBLE, so they keep their space in the
                // layout but stay hidden.
                dana_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.INVISIBLE);
                dana_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.INVISIBLE);
                dialog.info_dialog("ok", respon.get(1), " OK ");
            } else {
                dialog.info_dialog("x", respon.get(1), " OK ");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker screens tell which kind of result they return through the result code
        if (resultCode == GET_ID_FAV) {
            ((TextView) findViewById(R.id.idpel_input)).setText(data.getStringExtra("idpel"));
        } else if (resultCode == OPEN_PRODUCT_TRX) {
            ((TextView) findViewById(R.id.dana_selected)).setText(data.getStringExtra("selectedDesc"));
            // The product code, its description and its price arrive together from the picker, and
            // selectedProduct is what the inquiry check tests.
            this.selectedProduct = data.getStringExtra("selectedCode");
            this.selectedDesc = data.getStringExtra("selectedDesc");

            this.productDescription = data.getStringExtra("getDescription");
            this.productPrice = data.getStringExtra("getPrice");


            // Choosing another product hides the summary and the pay row, so inquiry must be run
            // again before paying.
            dana_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            dana_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            dana_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            dana_intent.this.findViewById(R.id.dana_default_layout).setVisibility(View.GONE);

        }
    }

}
