/*
 * Runs the BPJS Kesehatan bill screen: the user picks a month count and a customer ID, asks for an
 * inquiry, pays, then prints or shares the receipt. onClick sends requests through serverConnect
 * and stores the request name in commandString; serverResponse, called back with the reply, uses
 * that field to decide how to read it, so each request must set it first. Values carried between
 * steps live in fields: inqID from the inquiry feeds payment, and paymentResult and trxids from
 * payment feed printing and the PDF share. Layout sections are shown or hidden after each reply so
 * that the next step's buttons appear.
 */
package com.lanvivex.bpjsks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

public class bpjsks_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, printAsyncBTInterface, AdapterView.OnItemSelectedListener
{

    /**
     * Used as the request code for both ID pickers and as the result code that onActivityResult
     * matches.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Result code sent back to the calling screen when the server reports the session as "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Replaced in onCreate from shared preferences; sent first in every server request.
     */
    private String sessiontoken = "xxx";
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    private String commandString = "";
    /**
     * Whole raw payment reply, passed to the Bluetooth printer.
     */
    String paymentResult;
    /**
     * String form of the "trxIDs" list from a successful payment, sent with the shareStruk
     * request.
     */
    String trxids = null;
    /**
     * Taken from element 2 of a successful inquiry reply and handed to the payment dialog.
     */
    private String inqID;
    String namaloket, loketcode;

    /**
     * sValue of the selected spinner row, "1" to "12".
     */
    String jbulanValue;
    /**
     * Parsed by spinnerList into twelve rows, from "1 Bulan" with sValue "1" up to "12 Bulan" with
     * sValue "12".
     */
    String jumlahBulan = "{\"data\":[" + "{\"sValue\":1,\"sText\":\"1 Bulan\"}," + "{\"sValue\":2,\"sText\":\"2 Bulan\"}," + "{\"sValue\":3,\"sText\":\"3 Bulan\"}," + "{\"sValue\":4,\"sText\":\"4 Bulan\"}," + "{\"sValue\":5,\"sText\":\"5 Bulan\"}," + "{\"sValue\":6,\"sText\":\"6 Bulan\"}," + "{\"sValue\":7,\"sText\":\"7 Bulan\"}," + "{\"sValue\":8,\"sText\":\"8 Bulan\"}," + "{\"sValue\":9,\"sText\":\"9 Bulan\"}," + "{\"sValue\":10,\"sText\":\"10 Bulan\"}," + "{\"sValue\":11,\"sText\":\"11 Bulan\"}," + "{\"sValue\":12,\"sText\":\"12 Bulan\"}]}";
    /**
     * Wildcard type, so rows are cast back when read in onItemSelected and when passed to the
     * adapter.
     */
    ArrayList<?> jumlahbulan_spdt;
    Spinner jbulan;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpjsks_intent);

        // The built-in bar is hidden; the layout's own title views show the counter name and code.
        getSupportActionBar().hide();

        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // A single space is used if no token was stored.
        sessiontoken = sharedPreferences.getString("session_token", " ");

        //custom main action bar title
        namaloket = sharedPreferences.getString("namaloket", "-");
        loketcode = sharedPreferences.getString("loketcode", "-");
        TextView action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);
        TextView action_bar_subtitle = findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        //Spinner feature
        jbulan = findViewById(R.id.bpjskes_jumlah_bulan_spinner);
        jumlahbulan_spdt = bpjskes_spinner_jumlahbulan_row.spinnerList(jumlahBulan);
        bpjskes_spinner_jumlahbulan_adapter sadapter = new bpjskes_spinner_jumlahbulan_adapter(this, (ArrayList) jumlahbulan_spdt);
        jbulan.setAdapter(sadapter);
        // Same view as jbulan; this listener keeps jbulanValue in step with the selection.
        Spinner jumlahbulan_spinner = findViewById(R.id.bpjskes_jumlah_bulan_spinner);
        jumlahbulan_spinner.setOnItemSelectedListener(this);

        Button submit = findViewById(R.id.inquiry_button);
        submit.setOnClickListener(this);

        Button bayar_tagihan = findViewById(R.id.bayar_tagihan);
        bayar_tagihan.setOnClickListener(this);

        Button print_struk = findViewById(R.id.print_struk);
        print_struk.setOnClickListener(this);

        Button struk_pdf = findViewById(R.id.struk_pdf);
        struk_pdf.setOnClickListener(this);

        ImageView get_id_favorit = findViewById(R.id.get_id_favorit);
        get_id_favorit.setOnClickListener(this);

        ImageView get_id_barcode_scanner = findViewById(R.id.get_id_barcode_scanner);
        get_id_barcode_scanner.setOnClickListener(this);

        ImageView back_arrow = findViewById(R.id.top_back_button);
        back_arrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        String message;
        // Built on every click; only the payment branch uses it.
        custom_dialog custom_dialog = new custom_dialog(this, new serverConnect(this, this.getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // A new connection per click, used by the inquiry and PDF share branches.
        serverConnect getBpjskesInquiry_conn = new serverConnect(this, this.getResources().getString(R.string.server_host));

        // hide keyboard
        customFunctions cFunctions = new customFunctions();
        cFunctions.hideKeyboard(this);

        switch (v.getId())
        {
            case R.id.top_back_button:
                onBackPressed();
                break;

            case R.id.inquiry_button:
                EditText idpel_input = findViewById(R.id.idpel_input);

                progressdialog.show();
                commandString = "getBpjsKesInquiry";
                // Sends token, command, customer ID and month count. If no selection has been
                // reported yet, String.valueOf on a null jbulanValue sends "null"; a Spinner
                // normally reports its initial row 0, giving "1".
                getBpjskesInquiry_conn.execute(new String[]{sessiontoken, commandString, String.valueOf(idpel_input.getText()), String.valueOf(jbulanValue)});

                break;

            case R.id.bayar_tagihan:
                // Set before the dialog so that a payment reply reaching serverResponse takes the
                // payment branch; inqID is null until an inquiry succeeds.
                commandString = "getBpjsKesPayment";
                message = "Lanjutkan Pembayaran BPJS Kesehatan ?";
                custom_dialog.question_dialog_pay_bpjsks(message, " BAYAR ", " BATAL ", commandString, inqID);
                break;

            case R.id.print_struk:
                progressdialog.show_msg(this.getResources().getString(R.string.bt_print_loading_text));
                // Prints from paymentResult; the outcome comes back to printAsyncBTResponse, which
                // closes the progress dialog.
                new printAsyncBT(this, this).execute(new String[]{"struk_bpjskes", "", paymentResult});
                break;

            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // The reply comes back to the shareStruk branch of serverResponse.
                getBpjskesInquiry_conn.execute(new String[]{sessiontoken, commandString, trxids, "0"});
                break;


            case R.id.get_id_favorit:
                intent = new Intent(this, select_filter_favorit_intent.class);
                intent.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(intent, GET_ID_FAV);
                break;

            case R.id.get_id_barcode_scanner:
                intent = new Intent(this, barcode_scan_intent.class);
                // Uses the same request code as the favorites picker, so a scanned ID fills the
                // same field.
                startActivityForResult(intent, GET_ID_FAV);
                break;


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode: the ID is applied only when the called screen
        // returns result code 300, and data must then carry an "idpel" extra.
        switch (resultCode)
        {

            case GET_ID_FAV:
                TextView textId = findViewById(R.id.idpel_input);
                String selectedId = data.getStringExtra("idpel");
                textId.setText(selectedId);
                break;


        }

    }

    @Override
    public void serverResponse(String result)
    {

        // Dismissed first so that every branch, including the "KO" exit, closes the progress
        // dialog.
        progressdialog.dismiss();

        customFunctions cFunctions = new customFunctions();
        custom_dialog custom_dialog = new custom_dialog(this, new serverConnect(this, this.getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // Values under the "data" key. Element 0 is the status: "KO" means the session ended, "00"
        // means success, anything else is a failure whose message is at element 1.
        List<String> arrayDataresponse = cFunctions.jsonToArray("data", result);


        // Returns to the caller with a login_status extra instead of handling the reply.
        if ("KO".equals(arrayDataresponse.get(0)))
        {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, intent);
            finish();
            return;
        }

        if ("getBpjsKesInquiry".equals(commandString))
        {
            LinearLayout bpjsks_status_pembayaran_layout = findViewById(R.id.bpjsks_status_pembayaran_layout);
            // Hides any earlier payment status so a new inquiry doesn't show the previous result.
            bpjsks_status_pembayaran_layout.setVisibility(View.GONE); // reset payment status layout

            if ("00".equals(arrayDataresponse.get(0)))
            {
                TextView bpjskes_kode_cabang = findViewById(R.id.bpjskes_kode_cabang);
                TextView bpjskes_nama_cabang = findViewById(R.id.bpjskes_nama_cabang);
                TextView bpjskes_no_va = findViewById(R.id.bpjskes_no_va);
                TextView bpjskes_nama = findViewById(R.id.bpjskes_nama);
                TextView bpjskes_jumlah_peserta = findViewById(R.id.bpjskes_jumlah_peserta);
                TextView bpjskes_jumlah_bulan = findViewById(R.id.bpjskes_jumlah_bulan);
                TextView bpjskes_sisa_sebelumnya = findViewById(R.id.bpjskes_sisa_sebelumnya);
                TextView bpjskes_jumlah_tagihan = findViewById(R.id.bpjskes_jumlah_tagihan);
                TextView bpjskes_biaya_admin = findViewById(R.id.bpjskes_biaya_admin);
                TextView bpjskes_total_bayar = findViewById(R.id.bpjskes_total_bayar);

                // Reply layout: 2 inquiry ID, 3 to 8 branch code, branch name, VA number, name,
                // participant count and months; 9 to 12 previous balance, bill, admin fee and
                // total, each formatted by formatharga.
                inqID = arrayDataresponse.get(2);
                bpjskes_kode_cabang.setText(arrayDataresponse.get(3));
                bpjskes_nama_cabang.setText(arrayDataresponse.get(4));
                bpjskes_no_va.setText(arrayDataresponse.get(5));
                bpjskes_nama.setText(arrayDataresponse.get(6));
                bpjskes_jumlah_peserta.setText(arrayDataresponse.get(7) + " ORANG");
                bpjskes_jumlah_bulan.setText(arrayDataresponse.get(8) + " BULAN");
                bpjskes_sisa_sebelumnya.setText(cFunctions.formatharga(arrayDataresponse.get(9)));
                bpjskes_jumlah_tagihan.setText(cFunctions.formatharga(arrayDataresponse.get(10)));
                bpjskes_biaya_admin.setText(cFunctions.formatharga(arrayDataresponse.get(11)));
                bpjskes_total_bayar.setText(cFunctions.formatharga(arrayDataresponse.get(12)));

                LinearLayout bpjskes_layout = findViewById(R.id.bpjskes_layout);
                // Details and the pay button are shown; print and share stay hidden until a
                // payment succeeds.
                bpjskes_layout.setVisibility(View.VISIBLE);

                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                bayar_layout.setVisibility(View.VISIBLE);

                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.GONE);

                LinearLayout share_struk_layout = findViewById(R.id.share_struk_layout);
                share_struk_layout.setVisibility(View.GONE);

            } else
            {
                LinearLayout bpjskes_layout = findViewById(R.id.bpjskes_layout);
                bpjskes_layout.setVisibility(View.GONE);

                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                bayar_layout.setVisibility(View.GONE);

                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.GONE);

                LinearLayout share_struk_layout = findViewById(R.id.share_struk_layout);
                share_struk_layout.setVisibility(View.GONE);

                // On failure every result section is hidden and the server message from element 1
                // is shown.
                custom_dialog.info_dialog("x", arrayDataresponse.get(1), " OK ");
            }
        } else if ("getBpjsKesPayment".equals(commandString))
        {
            if ("00".equals(arrayDataresponse.get(0)))
            {
                // The transaction IDs come from a separate "trxIDs" key and are kept as the List's
                // string form.
                trxids = String.valueOf(cFunctions.jsonToArray("trxIDs", result));
                paymentResult = result;

                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                // After success the pay section is hidden and the print and share sections are
                // shown.
                bayar_layout.setVisibility(View.GONE);

                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.VISIBLE);

                LinearLayout share_struk_layout = findViewById(R.id.share_struk_layout);
                share_struk_layout.setVisibility(View.VISIBLE);

                LinearLayout bpjsks_status_pembayaran_layout = findViewById(R.id.bpjsks_status_pembayaran_layout);
                bpjsks_status_pembayaran_layout.setVisibility(View.VISIBLE);

                TextView bpjskes_status_bayar = findViewById(R.id.bpjskes_status_bayar);
                bpjskes_status_bayar.setText(arrayDataresponse.get(1));

                custom_dialog.info_dialog("ok", arrayDataresponse.get(1), " OK ");

            } else
            {
                // A failed payment is still stored, but print and share stay hidden; the status
                // line shows the server message.
                paymentResult = result;
                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                bayar_layout.setVisibility(View.GONE);

                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.GONE);

                LinearLayout share_struk_layout = findViewById(R.id.share_struk_layout);
                share_struk_layout.setVisibility(View.GONE);

                LinearLayout bpjsks_status_pembayaran_layout = findViewById(R.id.bpjsks_status_pembayaran_layout);
                bpjsks_status_pembayaran_layout.setVisibility(View.VISIBLE);

                TextView bpjskes_status_bayar = findViewById(R.id.bpjskes_status_bayar);
                bpjskes_status_bayar.setText(arrayDataresponse.get(1));

                custom_dialog.info_dialog("x", arrayDataresponse.get(1), " OK ");
            }
        } else if ("shareStruk".equals(commandString))
        {
            // The whole raw reply is handed to shareStruk.
            cFunctions.shareStruk(this, result);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The parent's ID is checked so only the month spinner updates jbulanValue.
        int spinner_id = parent.getId();



     if(spinner_id  == R.id.bpjskes_jumlah_bulan_spinner)
           {
           // position indexes the same list given to the adapter, so the rows line up.
           bpjskes_spinner_jumlahbulan_row jumlahbulan_row = (bpjskes_spinner_jumlahbulan_row) jumlahbulan_spdt.get(position);
           jbulanValue = jumlahbulan_row.sValue;
          
          
         }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void printAsyncBTResponse(String result)
    {
        progressdialog.dismiss();
        // Shows the result string from the print task.
        al.info_dialog(result);
    }


}
