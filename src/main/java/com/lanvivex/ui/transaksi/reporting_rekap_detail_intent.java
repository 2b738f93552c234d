/*
 * Shows the details of one past transaction, which arrives in the launching intent as a JSON
 * string, and offers reprint, receipt sharing and ticket-detail actions for it. onCreate reads the
 * session values from shared preferences, unwraps the nested JSON layers, fills the labels and
 * sets each button's visibility from the product code and category. onClick sends each button to
 * its action: reprint gives printData to a Bluetooth print task, share sends a server request, and
 * the ticket button opens the train booking screen. Both async callbacks dismiss the progress
 * dialog that onClick showed before starting the task.
 */
package com.lanvivex.ui.transaksi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.keretaapi.kai2019_book_detail_for_rekap_detail_intent;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class reporting_rekap_detail_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface {

    /**
     * Session token from shared preferences, sent as the first element of the share request; it
     * falls back to a single space when no token is stored.
     */
    String sessiontoken;
    String namaloket;
    String loketcode;
    /**
     * Raw transaction JSON from the intent, kept so that onClick can parse it again to read the
     * booking code.
     */
    String trxDetailData;
    String trxID;
    /**
     * Receipt payload taken from the trxDataJSON layer and passed unchanged as the third argument
     * of every reprint task.
     */
    String printData;
    String productCode;
    String product_category;
    /**
     * One dialog is shared by the print and server tasks: onClick shows it and each callback
     * dismisses it.
     */
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Set just before a server request so that serverResponse can tell which reply it is handling;
     * only "shareStruk" is ever assigned here.
     */
    String commandString;

    /**
     * Used as the result code when the server reports a "KO" session and this screen closes
     * itself.
     */
    private static final int OPEN_TRX_DETAIL = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporting_rekap_trx_detail_layout);
        //hide action bar bawaan
        getSupportActionBar().hide();

        // Header title and subtitle come from stored outlet values, with "-" shown when a key is
        // missing.
        SharedPreferences shared_pref = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = shared_pref.getString("session_token", " ");
        namaloket = shared_pref.getString("namaloket", "-");
        loketcode = shared_pref.getString("loketcode", "-");

        TextView actionbartitle = findViewById(R.id.action_bar_title);
        actionbartitle.setText(namaloket);
        TextView actionbarsubtitle = findViewById(R.id.action_bar_subtitle);
        actionbarsubtitle.setText(loketcode);

        customFunctions cf = new customFunctions();
        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        Intent i = getIntent();
        trxDetailData = i.getStringExtra("REKAP_DETAIL_trxDetailData");
        trxID = i.getStringExtra("REKAP_DETAIL_trxID");

        try {
            // The data sits in four layers: outer object, then trxData, then trxDataJSON, then its
            // own trxData (moreInfo). Each inner value goes through String.valueOf before parsing,
            // so it works whether the layer is stored as a nested object or as a JSON-encoded
            // string.
            JSONObject trxDetailDataDecode = new JSONObject(trxDetailData);
            JSONObject trxData = new JSONObject(String.valueOf(trxDetailDataDecode.get("trxData")));
            JSONObject trxInfo = new JSONObject(String.valueOf(trxData.get("trxDataJSON")));
            JSONObject moreInfo = new JSONObject(String.valueOf(trxInfo.get("trxData")));

            // productCode and product_category are kept in fields because they drive the button
            // visibility here and the choice of print template in onClick.
            productCode = String.valueOf(trxInfo.get("product_code"));
            printData = String.valueOf(trxInfo.get("printData"));
            product_category = String.valueOf(trxData.get("product_category"));

            //cek fitur cetak ulang tersedia
            if((Boolean) trxInfo.get("CU")){
                Button toogle_cetak_ulang = findViewById(R.id.rekap_detail_cu_button);
                toogle_cetak_ulang.setVisibility(View.VISIBLE);
            } else {
                Button toogle_cetak_ulang = findViewById(R.id.rekap_detail_cu_button);
                toogle_cetak_ulang.setVisibility(View.GONE);
            }

            //cek fitur share struk
            Button shareStrukButton = findViewById(R.id.rekap_detail_share_struk);
            shareStrukButton.setOnClickListener(this);

            //cek fitur cetak ulang
            Button cuButton = findViewById(R.id.rekap_detail_cu_button);
            cuButton.setOnClickListener(this);

            //detail button tiket kai
            Button openTiketButton = findViewById(R.id.rekap_detail_detail_tiket_button);
            openTiketButton.setOnClickListener(this);
            // The ticket-detail button is shown only for the travel product codes listed below and
            // hidden for every other code.
            switch(productCode){
                case "TIKETKAI":
                case "LIO":
                case "GAR":
                case "AIR":
                case "SRI":
                case "CIT":
                case "TRI":
                case "KAL":
                case "TRA":
                case "EXP":
                case "AVI":
                    openTiketButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    openTiketButton.setVisibility(View.GONE);
                    break;
            }

            // The share button starts hidden, and either of the next two switches can make it
            // visible. A match on product code or on category is enough; for example, category
            // "GRAB" shows it whatever the product code is.
            shareStrukButton.setVisibility(View.GONE);
            switch(productCode){
                case "BPJSKS":
                case "PLNPOSTPAIDB":
                case "PLNPREPAIDB":
                case "PLNNONTAGLISB":
                case "TELKOMPSTN":
                case "TELKOMSPEEDY":
                case "TELKOMFLEXI":
                case "TELKOMSELLHALO":
                case "FMCF":
                case "FMAF":
                case "FWOM":
                case "FNFIF":
                case "FNWOMD":
                case "FNBAFD":
                case "FNCOLUMD":
                case "MEGAFIND":
                case "PBBBANTUL":
                case "PGN":
                case "TVINDVS":
                case "TVTLKMV":
                case "TVBIG":
                case "TVTOPAS":
                case "TVNEX":
                case "TVINNOV":
                case "TVORG50":
                case "TVORG80":
                case "TVFIRST":
                case "PULSA":
                case "JSR":
                case "PDIIIPAMBAHARI":
                    shareStrukButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // These categories are the same ones that the reprint branch in onClick handles by
            // category before it looks at product code.
            switch(product_category){
                case "PDAM_II":
                case "PDAM_III":
                case "ETOLL":
                case "TELCO_POSTPAID":
                case "GRAB":
                    shareStrukButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            //ambil data
            TextView tgl = findViewById(R.id.rekap_detail_tgl);
            tgl.setText(String.valueOf(trxData.get("TimeStamp")));

            TextView idtrx = findViewById(R.id.rekap_detail_idtrx);
            idtrx.setText(String.valueOf(trxData.get("trxID")));

            TextView keterangan = findViewById(R.id.rekap_detail_keterangan_trx);
            keterangan.setText(String.valueOf(trxInfo.get("trxMsg")));

            TextView status = findViewById(R.id.rekap_detail_status);
            status.setText(String.valueOf(trxData.get("trxStatus")));

            TextView debet = findViewById(R.id.rekap_detail_debet);
            // Debit, fee and selling price come from the innermost layer and are formatted by
            // cf.formatharga before display.
            debet.setText(cf.formatharga(String.valueOf(moreInfo.get("loketDebet"))));

            TextView fee = findViewById(R.id.rekap_detail_fee);
            fee.setText(cf.formatharga(String.valueOf(moreInfo.get("resultloketFee"))));

            TextView total = findViewById(R.id.rekap_detail_total);
            total.setText(cf.formatharga(String.valueOf(moreInfo.get("hargaJual"))));

            // Only the exact, case-sensitive text "SUCCESS" turns the status green; any other
            // status is shown in red.
            if("SUCCESS".equals(String.valueOf(trxData.get("trxStatus")))){
                status.setTextColor(Color.parseColor("#3AAf31"));
            } else{
                status.setTextColor(Color.parseColor("#AF3131"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wired outside the try block so the back button still works when parsing the transaction
        // failed.
        ImageView back_button = findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);
    }//closing onCreate

    @Override
    public void onClick(View v){
        // Helper objects are created fresh on every click, so each tap starts its own print or
        // server task.
        final customFunctions cf = new customFunctions();
        final serverConnect sc = new serverConnect(this, getResources().getString(R.string.server_host));
        // The info dialog gets its own serverConnect instance, separate from sc, which handles the
        // share request.
        final custom_dialog cd = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        final printAsyncBT pc = new printAsyncBT(this, this);


        switch(v.getId()) {
            case R.id.rekap_detail_cu_button:
                // Category is checked first, and each match returns at once, so a category match
                // takes priority over the product code. The print arguments are template name, key
                // and payload; for example, category "PDAM_II" gives {"struk_pdam", "PDAM_II_CU",
                // printData}.
                switch (product_category) {
                    case "PDAM_II":
                    case "PDAM_III":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pdam", this.product_category + "_CU", printData});
                        return;
                    case "ETOLL":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_etoll", this.product_category + "_CU", printData});
                        return;
                    case "TELCO_POSTPAID":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_telco_postpaid", this.product_category + "_CU", printData});
                        return;
                    case "GRAB":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_grab", this.product_category + "_CU", printData});
                        return;
                    default:
                }
                // When no category matched, the product code chooses the template. Related codes
                // share one template, such as the three PLN codes on "struk_pln", and the key is
                // the product code plus "_CU", for example "FWOM_CU".
                switch (productCode) {
                    case "BPJSKS":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_bpjskes", this.productCode + "_CU", printData});
                        break;
                    case "PLNPOSTPAIDB":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pln", this.productCode + "_CU", printData});
                        break;
                    case "PLNPREPAIDB":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pln", this.productCode + "_CU", printData});
                        break;
                    case "PLNNONTAGLISB":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pln", this.productCode + "_CU", printData});
                        break;
                    case "TELKOMPSTN":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_telkom", this.productCode + "_CU", printData});
                        break;
                    case "TELKOMSPEEDY":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_telkom", this.productCode + "_CU", printData});
                        break;
                    case "TELKOMFLEXI":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_telkom", this.productCode + "_CU", printData});
                        break;
                    case "TELKOMSELLHALO":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_telkom", this.productCode + "_CU", printData});
                        break;
                    case "FMCF":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FMAF":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FWOM":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FNFIF":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FNWOMD":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FNBAFD":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "FNCOLUMD":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "PDIIIPAMBAHARI":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pamdes", this.productCode + "_CU", printData});
                        break;
                    case "TVBIG":
                    case "TVTLKMV":
                    case "TVINDVS":
                    case "TVTOPAS":
                    case "TVNEX":
                    case "TVINNOV":
                    case "TVFIRST":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_tvlangganan", productCode + "_CU", printData});
                        break;
                    case "TVORG50":
                    case "TVORG80":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_tvlangganan", productCode + "_CU", printData});
                        break;
                    case "MEGAFIND":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_multifinance", this.productCode + "_CU", printData});
                        break;
                    case "PBBBANTUL":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pbb_bantul", this.productCode + "_CU", printData});
                        break;
                    case "JSR":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_jaserindo", this.productCode + "_CU", printData});
                        break;
                    case "PULSA":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pulsa", this.productCode + "_CU", printData});
                        break;
                    case "PGN":
                        progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                        pc.execute(new String[]{"struk_pgn", this.productCode + "_CU", printData});
                        break;
                    default:
                        // An unknown product code shows an info dialog, and no progress dialog is
                        // opened because no print task is started.
                        cd.info_dialog("x", "Print Struk Gagal, Cetak ulang via android belum terdefinisi, silahkan gunakan web browser di komputer anda. info hubungi support", " OK ");
                }
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
            case R.id.rekap_detail_share_struk:
                // commandString is set before the request starts, so it is already in place when
                // serverResponse runs.
                progressdialog.show();
                commandString = "shareStruk";

                // The request is token, command, the transaction id wrapped in brackets, and "1";
                // for example, trxID "123" is sent as "[123]".
                sc.execute(new String[]{sessiontoken, "shareStruk", "["+trxID+"]", "1"});
                break;
            case R.id.rekap_detail_detail_tiket_button:
                // Only TIKETKAI has an action here; the stored transaction JSON is parsed again to
                // get bookingCode for the booking detail screen.
                switch(productCode){
                    case "TIKETKAI":
                        try {
                            JSONObject trxDetailDataDecode = new JSONObject(trxDetailData);
                            JSONObject trxData = new JSONObject(String.valueOf(trxDetailDataDecode.get("trxData")));
                            Intent i = new Intent(this, kai2019_book_detail_for_rekap_detail_intent.class);
                            i.putExtra("kai_booking_code", trxData.getString("bookingCode"));
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void serverResponse(String response){
        //menghilangkan progress bar
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();


        // The first element of the parsed "data" list is read directly, so the reply must contain
        // at least one data element.
        List<String> serverResponseData = cf.jsonToArray("data", response);
        // A first data element of "KO" ends this screen and reports login_status "KO" to the
        // caller; the reply is not shared as a receipt.
        if("KO".equals(serverResponseData.get(0))){
            Intent i = new Intent();
            i.putExtra("login_status", "KO");
            // The caller receives OPEN_TRX_DETAIL as the result code, with login_status in the
            // result intent.
            setResult(OPEN_TRX_DETAIL, i);
            finish();
            return;
        }

        // The full raw reply, not the parsed list, is passed to cf.shareStruk to build the shared
        // receipt.
        if("shareStruk".equals(commandString)) {
            cf.shareStruk(this, response);
        }
    }


    @Override
    public void printAsyncBTResponse(String response) {
        progressdialog.dismiss();
        al.info_dialog(response);
    }

}
