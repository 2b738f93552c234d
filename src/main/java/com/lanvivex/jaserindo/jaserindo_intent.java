/*
 * Runs an inquiry-then-payment flow for a registration number with a chosen VA code and
 * installation type, then offers a shared receipt or a Bluetooth print. Both spinners are filled
 * from fixed JSON strings parsed by produkselect_row.listList, and their selections are kept in
 * fields. Each click stores a command name in commandString before sending, and serverResponse
 * branches on that name. An inquiry fills the form and keeps inqID, a payment keeps the
 * transaction ids and the full reply for the receipt, and a "KO" status from any reply closes the
 * activity.
 */
package com.lanvivex.jaserindo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;
import com.lanvivex.produkselect_adapter;
import com.lanvivex.produkselect_row;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class jaserindo_intent extends AppCompatActivity implements 
serverConnectInterface, View.OnClickListener, AdapterView.OnItemSelectedListener, printAsyncBTInterface{

    private String sessiontoken="";
    /**
     * serverResponse gets only the reply text, so this field tells it which branch applies; it
     * must be set before each request goes out.
     */
    private String commandString="";

    /**
     * Holds the productCode of the current VA spinner item. Spinner reports its initial item after
     * layout, so this normally holds the first code before any click.
     */
    String selectedVA;
    String loketcode;
    String namaloket;

    String jenisInstalasi;

    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;

    /**
     * Used as the result code when a reply reports "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private static final int GET_ID_FAV = 300;

    /**
     * Declared with a wildcard, so each use casts back to produkselect_row; spinner positions
     * index straight into these lists.
     */
    ArrayList<?> jsrva_spdt;
    ArrayList<?> jenisInst_spdt;

    /**
     * Set from the third "data" element of a successful inquiry and sent with the payment
     * confirmation.
     */
    private String inqID;

    /**
     * Holds String.valueOf of the trxIDs list from a successful payment, so ["12","34"] becomes
     * "[12, 34]"; that text is what shareStruk sends.
     */
    String trxids;

    /**
     * Twenty-six entries whose productCode equals the description, dots included, so choosing the
     * third item sends "1.300".
     */
    String pilihdaya="{\"dataList\":[{\"productCode\":\"450\",\"description\":\"450\"},{\"productCode\":\"900\",\"description\":\"900\"},{\"productCode\":\"1.300\",\"description\":\"1.300\"},{\"productCode\":\"2.200\",\"description\":\"2.200\"},{\"productCode\":\"3.500\",\"description\":\"3.500\"},{\"productCode\":\"3.900\",\"description\":\"3.900\"},{\"productCode\":\"4.400\",\"description\":\"4.400\"},{\"productCode\":\"5.500\",\"description\":\"5.500\"},{\"productCode\":\"6.600\",\"description\":\"6.600\"},{\"productCode\":\"7.700\",\"description\":\"7.700\"},{\"productCode\":\"10.600\",\"description\":\"10.600\"},{\"productCode\":\"11.000\",\"description\":\"11.000\"},{\"productCode\":\"13.200\",\"description\":\"13.200\"},{\"productCode\":\"13.900\",\"description\":\"13.900\"},{\"productCode\":\"16.500\",\"description\":\"16.500\"},{\"productCode\":\"22.000\",\"description\":\"22.000\"},{\"productCode\":\"23.000\",\"description\":\"23.000\"},{\"productCode\":\"33.000\",\"description\":\"33.000\"},{\"productCode\":\"41.500\",\"description\":\"41.500\"},{\"productCode\":\"53.000\",\"description\":\"53.000\"},{\"productCode\":\"66.000\",\"description\":\"66.000\"},{\"productCode\":\"82.500\",\"description\":\"82.500\"},{\"productCode\":\"105.000\",\"description\":\"105.000\"},{\"productCode\":\"147.000\",\"description\":\"147.000\"},{\"productCode\":\"164.000\",\"description\":\"164.000\"},{\"productCode\":\"197.000\",\"description\":\"197.000\"}]}";

    /**
     * Two installation types, with the code equal to the label text.
     */
    String jenisInstalasiData = "{\"dataList\":[{\"productCode\":\"PENYAMBUNGAN BARU\",\"description\":\"PENYAMBUNGAN BARU\"},{\"productCode\":\"PENAMBAHAN DAYA\",\"description\":\"PENAMBAHAN DAYA\"}]}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaserindo_intent_layout);
        getSupportActionBar().hide();

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);

        // Missing preferences fall back to a single space for the token and "-" for the counter
        // name and code shown in the title bar.
        sessiontoken = pref.getString("session_token", " ");
        namaloket = pref.getString("namaloket", "-");
        loketcode = pref.getString("loketcode", "-");

        TextView tb = findViewById(R.id.action_bar_title);
        tb.setText(namaloket);

        TextView tbs = findViewById(R.id.action_bar_subtitle);
        tbs.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        findViewById(R.id.inquiry_button).setOnClickListener(this);
        findViewById(R.id.bayar_tagihan).setOnClickListener(this);
        findViewById(R.id.jsr_nama_instalatir_url).setOnClickListener(this);

        ((Spinner) findViewById(R.id.jsr_va_select)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.jsr_jenis_instalasi)).setOnItemSelectedListener(this);

        findViewById(R.id.struk_pdf).setOnClickListener(this);
        findViewById(R.id.print_struk).setOnClickListener(this);


        //top back button
        ImageView topBackButton = findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);

        //produk select spinner
        Spinner jsrvaspinner = findViewById(R.id.jsr_va_select);
        // Parsed once here; onItemSelected looks up positions in these same lists.
        jsrva_spdt = produkselect_row.listList(pilihdaya);
        produkselect_adapter jsrvaAdapter = new produkselect_adapter(this, (ArrayList<produkselect_row>) jsrva_spdt);
        jsrvaspinner.setAdapter(jsrvaAdapter);

        //jenis instalasi spinner
        Spinner jenisinstaspinner = findViewById(R.id.jsr_jenis_instalasi);
        jenisInst_spdt = produkselect_row.listList(jenisInstalasiData);
        produkselect_adapter jenisInstAdapter = new produkselect_adapter(this, (ArrayList<produkselect_row>) jenisInst_spdt);
        jenisinstaspinner.setAdapter(jenisInstAdapter);

    }

    @Override
    public void onClick(View view) {
        // A fresh serverConnect is built on every click, even when the clicked view does not use
        // it.
        serverConnect srv = new serverConnect(this, getResources().getString(R.string.server_host));
        // Payment confirmation goes through custom_dialog, which has its own serverConnect.
        custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions hk = new customFunctions();
        // The keyboard is hidden before every action, including back and printing.
        hk.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.inquiry_button:
                progressdialog.show();
                EditText registrasi = findViewById(R.id.registrasi_pln_input);
                commandString = "jsrinqury";
                // The request carries the token, the command, the typed registration number and
                // the selected VA code.
                srv.execute(sessiontoken, commandString, String.valueOf(registrasi.getText()), String.valueOf(selectedVA));
                break;

            case R.id.bayar_tagihan:
                EditText registrasi_1 = findViewById(R.id.registrasi_pln_input);
                EditText namaPelanggan = findViewById(R.id.jsr_nama_pelanggan);
                EditText alamatProyek = findViewById(R.id.jsr_alamat_proyek);
                EditText namaInstalatir = findViewById(R.id.jsr_nama_instalatir);
                EditText notelpPelanggan = findViewById(R.id.jsr_notelp_pelanggan);
                // Set before the dialog opens, so the reply that reaches serverResponse takes the
                // payment branch.
                commandString = "jsrpayment";
                dialog.pay_confirm_jsr_dialog("Lanjutkan Pembayaran ?", "Lanjutkan", "Batal", commandString, String.valueOf(inqID), String.valueOf(selectedVA)
                        , String.valueOf(namaPelanggan.getText()),String.valueOf(alamatProyek.getText()),String.valueOf(namaInstalatir.getText()),String.valueOf(jenisInstalasi), String.valueOf(notelpPelanggan.getText()));
                break;

            case R.id.top_back_button:
                onBackPressed();
                break;

            case R.id.jsr_nama_instalatir_url:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.jsrdaftarInstalatirURL)));
                startActivity(intent);
                break;

            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // The "0" is passed as the fourth request argument after the transaction ids.
                srv.execute(sessiontoken, commandString, trxids, "0");
                break;

            case R.id.print_struk:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));

                // The whole payment reply is handed to the print task with the "struk_jaserindo"
                // template; its outcome comes back in printAsyncBTResponse.
                new printAsyncBT(this, this).execute("struk_jaserindo", "default", paymentResult);
                break;

            default:

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Both spinners share this listener, so the spinner's view id picks which field to update.
        switch (adapterView.getId()) {
            case R.id.jsr_va_select:
                produkselect_row daya_row = (produkselect_row) jsrva_spdt.get(i);
                selectedVA = daya_row.productCode;
                break;
            case R.id.jsr_jenis_instalasi:
                produkselect_row jenisInst_row = (produkselect_row) jenisInst_spdt.get(i);
                jenisInstalasi = jenisInst_row.productCode;

                break;
        }
    }

    /**
     * Set only after a successful payment; until then printing receives null.
     */
    String paymentResult;

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions c = new customFunctions();
        custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        // From the branches below, element 0 is a status code, element 1 a message, and on inquiry
        // success element 2 the inquiry id.
        List<String> responseData = c.jsonToArray("data", response);

        // Checked before any command branch, so a "KO" on any reply ends the activity with
        // login_status "KO" and result code OPEN_PRODUCT_TRX; return stops the rest.
        if ("KO".equals(responseData.get(0))) {
            Intent i = new Intent();
            i.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, i);
            finish();
            return;
        }

        if ("jsrinqury".equals(commandString)) {

            // Everything from the last payment is hidden first, so a new inquiry never shows an
            // older payment's status or receipt buttons.
            findViewById(R.id.bayar_layout).setVisibility(View.GONE);
            findViewById(R.id.cetak_layout).setVisibility(View.GONE);
            findViewById(R.id.share_struk_layout).setVisibility(View.GONE);

            findViewById(R.id.jsr_status_pembayaran_layout).setVisibility(View.GONE);

            if ("00".equals(String.valueOf(responseData.get(0)))) {
                inqID = String.valueOf(responseData.get(2));
                LinearLayout jsr_inquiry_result = findViewById(R.id.jsr_inquiry_result);
                jsr_inquiry_result.setVisibility(View.VISIBLE);

                try {
                    // inquiryResult is a string that itself holds JSON, so it is parsed a second
                    // time to reach nama, alamat and the amounts.
                    JSONObject jSONObject = new JSONObject(response);
                    String inquiryResult = jSONObject.getString("inquiryResult");
                    JSONObject jsonObj = new JSONObject(inquiryResult);

                    ((EditText)findViewById(R.id.jsr_nama_pelanggan)).setText(jsonObj.getString("nama"));
                    ((EditText)findViewById(R.id.jsr_alamat_proyek)).setText(jsonObj.getString("alamat"));

                    ((EditText)findViewById(R.id.jsr_notelp_pelanggan)).setText("");
                    ((EditText)findViewById(R.id.jsr_nama_instalatir)).setText("");

                    ((TextView)findViewById(R.id.jsr_biaya_pemeriksaan)).setText(c.formatharga(jsonObj.getString("tagihan")));
                    ((TextView)findViewById(R.id.jsr_biaya_admin)).setText(c.formatharga(jsonObj.getString("admin")));
                    ((TextView)findViewById(R.id.jsr_total_bayar)).setText(c.formatharga(jsonObj.getString("total")));

                } catch (JSONException e) {
                    // On a parse error, fields already filled stay filled and the pay section
                    // still appears below.
                    e.printStackTrace();
                }

                findViewById(R.id.bayar_layout).setVisibility(View.VISIBLE);

            } else {
                // On a failed inquiry the result and pay sections are hidden, and the message
                // comes from the second data element.
                findViewById(R.id.jsr_inquiry_result).setVisibility(View.GONE);
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                dialog.info_dialog(
                        "x",
                        responseData.get(1),
                        " OK "
                );
            }

        } else if ("jsrpayment".equals(commandString)) {
            if ("00".equals(String.valueOf(responseData.get(0)))) {
                // The ids and the full reply are kept so the receipt share and print buttons shown
                // below can use them.
                trxids = String.valueOf(c.jsonToArray("trxIDs", response));
                paymentResult = response;
                dialog.info_dialog(
                        "ok",
                        responseData.get(1),
                        " OK "
                );

                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.share_struk_layout).setVisibility(View.VISIBLE);

                // The status line appears on both success and failure, with the server's message.
                findViewById(R.id.jsr_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.jsr_status_pembayaran)).setText(responseData.get(1));

            } else {
                findViewById(R.id.bayar_layout).setVisibility(View.GONE);
                findViewById(R.id.cetak_layout).setVisibility(View.GONE);
                findViewById(R.id.share_struk_layout).setVisibility(View.GONE);
                dialog.info_dialog(
                        "x",
                        responseData.get(1),
                        " OK "
                );

                findViewById(R.id.jsr_status_pembayaran_layout).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.jsr_status_pembayaran)).setText(responseData.get(1));

            }
        } else if ("shareStruk".equals(commandString)){
            // The whole reply is handed to customFunctions.shareStruk; nothing else on screen
            // changes.
            c.shareStruk(this, response);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void printAsyncBTResponse(String result) {
        // Whatever text the print task returns is shown in the alert dialog.
        progressdialog.dismiss();
        alertDialog.info_dialog(result);
    }
}
