/*
 * Runs a toll-card top-up screen. It fetches the product list on creation and lets the user pick a
 * product and enter a card ID, which can be typed, taken from favorites or scanned. It then builds
 * a local inquiry summary and hands payment to a confirmation dialog. Every server reply reaches
 * serverResponse, which uses the shared commandString to tell product-list, payment and
 * receipt-share replies apart, so each request sets it just before sending. A successful payment
 * stores the full reply and its transaction IDs for two receipt actions: Bluetooth printing
 * through printAsyncBT, whose result lands in printAsyncBTResponse, and a server share request.
 */
package com.lanvivex.etoll;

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

/**
 * Besides the click and server callbacks, this screen also receives the Bluetooth print result.
 */
public class etoll_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {

    /**
     * selectedProduct, selectedDesc, productDescription and productPrice come from the product
     * picker, while trxids and paymentResult are set only by a successful payment and stay null
     * before one.
     */
    String prodListJson, namaloket, loketcode, selectedProduct, selectedDesc, trxids, paymentResult, productDescription,productPrice ;
    String responseProductCode = "";
    /**
     * Serves as the result code expected from the product picker and as the result code sent to
     * the caller on a KO status.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Has the same value as OPEN_PRODUCT_TRX, and onActivityResult checks only result codes, so
     * the two are interchangeable here.
     */
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Used as the request code for favorites and the scanner and as the result code that fills the
     * ID field.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Stays empty until onCreate reads the stored token, which falls back to a single space when
     * absent.
     */
    private String sessiontoken = "";
    /**
     * Names the last request sent, and serverResponse branches on its value.
     */
    private String commandString = "";
    private String inqID;

    custom_loading_progress progressdialog;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etoll_intent_layout);
        getSupportActionBar().hide();

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        sessiontoken = pref.getString("session_token", " ");
        this.namaloket = pref.getString("namaloket", "-");
        this.loketcode = pref.getString("loketcode", "-");
        // Set empty rather than null so the inquiry check can trim it before any product is
        // picked.
        this.selectedProduct = "";
        this.selectedDesc = "";

        TextView title = findViewById(R.id.action_bar_title);
        title.setText(namaloket);
        TextView subtitle = findViewById(R.id.action_bar_subtitle);
        subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        View inquiryButton = findViewById(R.id.inquiry_button);
        inquiryButton.setOnClickListener(this);
        View bayarButton = findViewById(R.id.bayar_tagihan);
        bayarButton.setOnClickListener(this);
        final ImageView topBackButton = findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);
        final ImageView fav = findViewById(R.id.get_id_favorit);
        fav.setOnClickListener(this);
        final ImageView scan = findViewById(R.id.get_id_barcode_scanner);
        scan.setOnClickListener(this);
        // The receipt buttons are wired now, but they sit in rows that stay hidden until a payment
        // succeeds.
        Button printStruk = findViewById(R.id.print_struk);
        printStruk.setOnClickListener(this);
        Button strukPdf = findViewById(R.id.struk_pdf);
        strukPdf.setOnClickListener(this);


        // commandString is set before execute so the first reply is read as the product list.
        progressdialog.show();
        this.commandString = "getEtollProd";
        serverConnect asyncTask = new serverConnect(this, getResources().getString(R.string.server_host));
        asyncTask.execute(sessiontoken, this.commandString);
    }

    @Override
    public void onClick(View v) {
        // A new connection is built for each click, and only the receipt-share branch executes it,
        // so no connection is executed twice.
        serverConnect asyncTask = new serverConnect(etoll_intent.this,getResources().getString(R.string.server_host));
        custom_dialog dialog = new custom_dialog(etoll_intent.this, new serverConnect(etoll_intent.this,getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions func = new customFunctions();
        // The keyboard is hidden first so it does not cover dialogs or the summary.
        func.hideKeyboard(etoll_intent.this);

        switch (v.getId()) {
            case R.id.top_back_button:
                onBackPressed();
                break;
            // This case is reachable only after a successful product-list reply has registered the
            // listener, and the raw reply goes to the picker as dataJson.
            case R.id.pilih_etoll_layout:
                Intent i = new Intent(etoll_intent.this, select_filter_product_intent.class);
                i.putExtra("actionBarTitle", "Pilih Produk");
                i.putExtra("mode","inquiryProductEtoll");
                i.putExtra("dataJson",this.prodListJson);
                startActivityForResult(i,GET_SELECTED_SEARCH_FILTER);
                break;
            case R.id.inquiry_button:
                EditText idpel = etoll_intent.this.findViewById(R.id.idpel_input);
                String idpel_input = idpel.getText().toString();
                // Whitespace-only input counts as empty, since trim leaves length 0.
                if(idpel_input.trim().length()==0){
                    dialog.info_dialog("x", "IDPEL tujuan tidak boleh kosong", " OK ");
                } else if(selectedProduct.trim().length()==0){
                    dialog.info_dialog("x", "Silahkan pilih produk terlebih dahulu", " OK ");
                } else {

                    // No server call happens here: the summary comes from the typed ID and the
                    // stored description and price, and the price is formatted by formatharga.
                    TextView etolldefaultinquiry_idpel = etoll_intent.this.findViewById(R.id.etoll_default_inquiry_idpel);
                    etolldefaultinquiry_idpel.setText(idpel.getText());
                    TextView etolldefaultinquiry_produk = etoll_intent.this.findViewById(R.id.etoll_default_inquiry_produk);
                    etolldefaultinquiry_produk.setText(productDescription);
                    TextView etolldefaultinquiry_totalbayar = etoll_intent.this.findViewById(R.id.etoll_default_inquiry_totalbayar);
                    etolldefaultinquiry_totalbayar.setText((func.formatharga(String.valueOf(productPrice))));

                    // Earlier status and receipt rows are hidden, so only the summary and the pay
                    // row show.
                    etoll_intent.this.findViewById(R.id.etoll_status_pembayaran_layout).setVisibility(View.GONE);
                    etoll_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);
                    etoll_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                    etoll_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

                    etoll_intent.this.findViewById(R.id.etoll_default_layout).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.get_id_favorit:
                Intent favi = new Intent(this, select_filter_favorit_intent.class);
                favi.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(favi, GET_ID_FAV);
                break;
            case R.id.get_id_barcode_scanner:
                Intent barcode = new Intent(etoll_intent.this, barcode_scan_intent.class);
                // The scanner shares GET_ID_FAV, so its value is expected in the idpel extra like
                // a favorite.
                startActivityForResult(barcode, GET_ID_FAV);
                break;
            case R.id.print_struk:
                // The loading view shows a print message until printAsyncBTResponse dismisses it,
                // and the full payment reply is passed as the third argument.
                progressdialog.show_msg(etoll_intent.this.getResources().getString(R.string.bt_print_loading_text));
                printAsyncBT async = new printAsyncBT(this, this);
                async.execute(new String[] {"struk_etoll", "default", paymentResult});
                break;
            case R.id.struk_pdf:
                // Asks the server to share a receipt for the stored transaction IDs, and
                // commandString is set first so the reply is routed to shareStruk.
                progressdialog.show();
                this.commandString = "shareStruk";
                asyncTask.execute(new String[]{sessiontoken, this.commandString, trxids, "0"});
                break;
            case R.id.bayar_tagihan:
                // Set before the dialog so that serverResponse reads the next reply as a payment
                // result.
                this.commandString = "etollPayment";
                // The ID is read from the summary field filled at inquiry, so edits made
                // afterwards do not change what is paid for.
                dialog.pay_confirm_etoll_type_dialog("Lanjutkan pembelian ?",
                        "LANJUTKAN",
                        "BATAL",
                        commandString,
                        selectedProduct,
                        String.valueOf(((TextView) findViewById(R.id.etoll_default_inquiry_idpel)).getText()),
                        productPrice);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker screens tell which kind of result they return through the result code
        if (resultCode == GET_ID_FAV) {
            ((TextView) findViewById(R.id.idpel_input)).setText(data.getStringExtra("idpel"));
        } else if (resultCode == OPEN_PRODUCT_TRX) {
            ((TextView) findViewById(R.id.etoll_selected)).setText(data.getStringExtra("selectedDesc"));
            // The product code, its description and its price arrive together from the picker.
            this.selectedProduct = data.getStringExtra("selectedCode");
            this.selectedDesc = data.getStringExtra("selectedDesc");

            this.productDescription = data.getStringExtra("getDescription");
            this.productPrice = data.getStringExtra("getPrice");

            // A new product choice hides the summary and the pay row, so inquiry must be repeated
            // before paying.
            etoll_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            etoll_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            etoll_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            etoll_intent.this.findViewById(R.id.etoll_default_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions fun = new customFunctions();
        custom_dialog dialog = new custom_dialog(etoll_intent.this, new serverConnect(etoll_intent.this,getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // The parsed data list holds the status code at element 0 and the user message at element
        // 1.
        List<String> respon = fun.jsonToArray("data", response);

        // A KO status returns login_status KO to the caller and closes the screen.
        if("KO".equals(respon.get(0))){
            Intent loginintent = new Intent();
            loginintent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, loginintent);
            finish();
        }

        if("getEtollProd".equals(this.commandString)){
            if ("00".equals(respon.get(0))) {
                // The whole reply is kept, and the product row becomes clickable only now, so the
                // picker never opens without data.
                this.prodListJson = response;
                etoll_intent.this.findViewById(R.id.pilih_etoll_layout).setOnClickListener(this);
            } else {
                dialog.info_dialog("x", respon.get(1), " OK ");
            }
        } else if("etollPayment".equals(this.commandString)){
            TextView stat_pem;
            // Whatever the outcome, the pay and receipt rows are hidden and the status row shows
            // the server message.
            etoll_intent.this.findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            etoll_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            etoll_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            LinearLayout view = findViewById(R.id.etoll_status_pembayaran_layout);
            view.setVisibility(View.VISIBLE);

            stat_pem = etoll_intent.this.findViewById(R.id.etoll_status_pembayaran);
            stat_pem.setText(respon.get(1));

            if ("00".equals(respon.get(0))) {
                // The trxIDs list becomes its toString text, so for an ArrayList holding A1 and B2
                // it reads "[A1, B2]", and that string is what the share request sends.
                this.trxids = String.valueOf(fun.jsonToArray("trxIDs", response));
                // The full reply is kept as the data the Bluetooth print uses.
                this.paymentResult = response;

                // Only now do the print and share rows appear, so both receipt actions become
                // reachable only after a payment has succeeded.
                etoll_intent.this.findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                etoll_intent.this.findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);
                dialog.info_dialog("ok", respon.get(1), " OK ");
            } else {
                dialog.info_dialog("x", respon.get(1), " OK ");
            }

        } else if("shareStruk".equals(commandString)){
            // The raw reply is passed to shareStruk along with this activity.
            fun.shareStruk(this, response);
        }

    }

    @Override
    public void printAsyncBTResponse(String response) {
        // Closes the loading shown by show_msg when printing began. The result goes through the
        // custom_alert_dialog.
        progressdialog.dismiss();
        al.info_dialog(response);
    }
}
