/*
 * Runs a Telkom bill screen where the user checks and pays a PSTN or Speedy bill by customer ID,
 * then shares or prints the receipt. Clicks send commands through serverConnect, and the single
 * serverResponse callback sorts each reply by the command last stored in commandString. An inquiry
 * must come first: it stores inqID, which the payment dialog needs. A successful payment stores
 * trxids and paymentResult, which the share and print buttons send on. The ID field can be filled
 * by hand, from favourites, from a barcode scan or from a contact's phone number, all through
 * onActivityResult.
 */
package com.lanvivex.telkom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class telkom_intent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, AdapterView.OnItemSelectedListener, printAsyncBTInterface {

    /**
     * Replaced in onCreate by the stored session token, or by a single space if none was saved.
     */
    private String sessiontoken = "xxx";
    String namaloket, loketcode;
    RadioButton pstn, speedy;
    EditText idpel;
    ArrayList<?> denom_spdt;
    /**
     * productCode records the product of the last inquiry. paymentResult keeps the raw JSON of the
     * last successful payment for Bluetooth printing.
     */
    String productCode, paymentResult;
    /**
     * Names the request in flight, so serverResponse knows which layout to update; it must be set
     * before the matching request is sent.
     */
    private String commandString = "";
    private static final int PICK_CONTACT=600;
    custom_loading_progress progressdialog;
    /**
     * Used both as the request code for favourites and barcode scans and as the result code that
     * onActivityResult checks to tell those replies from a contact pick.
     */
    private static final int GET_ID_FAV = 300;
    private static final int OPEN_PRODUCT_TRX = 1000;
    custom_alert_dialog alertDialog;
    /**
     * Inquiry ID from index 8 of a successful inquiry reply, handed to the payment dialog.
     */
    private String inqID;
    /**
     * Stays null until a payment succeeds; then it holds the trxIDs list as text for the share
     * request.
     */
    String trxids = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telkom_layout_intent);
        getSupportActionBar().hide();
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // The outlet name and code fall back to "-" when missing and are shown in the custom
        // action bar titles below.
        sessiontoken = sp.getString("session_token", " ");
        namaloket = sp.getString("namaloket", "-");
        loketcode = sp.getString("loketcode", "-");
        TextView lokettitle = findViewById(R.id.action_bar_title);
        lokettitle.setText(namaloket);
        TextView loketcode_tv = findViewById(R.id.action_bar_subtitle);
        loketcode_tv.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        alertDialog = new custom_alert_dialog(this);

        // Both radio buttons get the same unchecked and checked tint colours, parsed from string
        // resources.
        setRadioButton((RadioButton)findViewById(R.id.pstn), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
        setRadioButton((RadioButton)findViewById(R.id.speedy), Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)), Color.parseColor(getResources().getString(R.string.checkedRadioButton)));


        pstn = findViewById(R.id.pstn);
        // Toggling the unchecked PSTN button checks it, so PSTN is the default product.
        pstn.toggle();

        speedy = findViewById(R.id.speedy);

        idpel = findViewById(R.id.idpel_input);

        Button telkomInquiryButton = findViewById(R.id.inquiry_button);
        telkomInquiryButton.setOnClickListener(this);

        Button bayartagihan = findViewById(R.id.bayar_tagihan);
        bayartagihan.setOnClickListener(this);

        Button struk_pdf = findViewById(R.id.struk_pdf);
        struk_pdf.setOnClickListener(this);

        Button print_struk = findViewById(R.id.print_struk);
        print_struk.setOnClickListener(this);

        ImageView top_back_button = findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);

        ImageView get_id_favorit = findViewById(R.id.get_id_favorit);
        get_id_favorit.setOnClickListener(this);

        ImageView barcode_scanner = findViewById(R.id.get_id_barcode_scanner);
        barcode_scanner.setOnClickListener(this);

        ImageView get_msisdn_phbook = findViewById(R.id.get_msisdn_phbook);
        get_msisdn_phbook.setOnClickListener(this);

    }


    /**
     * Builds a two-entry ColorStateList for the button's check mark. The negated state_checked
     * entry matches any unchecked state and the second matches checked, so the unchecked colour is
     * used when the button is off and the checked colour when on.
     */
    private static void setRadioButton(RadioButton button, int unCheckedColor, int checkedColor) {
        int [][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] colors = new int[]{unCheckedColor, checkedColor};
        ColorStateList tintList = new ColorStateList(states, colors);

        // Button tint lists exist only from Lollipop (API 21), so older devices keep the default
        // look.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setButtonTintList(tintList);
        }
    }
    @Override
    public void onClick(View v) {
        // Both objects are built on every click; the dialog gets its own serverConnect tied to
        // this activity.
        serverConnect conn = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog pesandialog = new custom_dialog(this,new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        customFunctions cf = new customFunctions();
        // The keyboard is hidden before any action, so inquiry results and dialogs are not
        // covered.
        cf.hideKeyboard(this);

        switch(v.getId()){
            case R.id.inquiry_button:

                // Only the product code differs between the two branches. If neither radio is
                // checked, no request is sent and the progress dialog stays hidden.
                if(pstn.isChecked()){
                    progressdialog.show();
                    commandString = "getTelkomInquiry";
                    productCode = "TELKOMPSTN";
                    conn.execute(sessiontoken, "getTelkomInquiry", "TELKOMPSTN", String.valueOf(idpel.getText()));
                }else if(speedy.isChecked()){
                    progressdialog.show();
                    commandString = "getTelkomInquiry";
                    productCode = "TELKOMSPEEDY";
                    conn.execute(sessiontoken, "getTelkomInquiry", "TELKOMSPEEDY", String.valueOf(idpel.getText()));
                }

                break;

            case R.id.get_id_favorit:
                Intent favitIntent = new Intent(this, select_filter_favorit_intent.class);
                favitIntent.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(favitIntent, GET_ID_FAV);
                break;

            case R.id.get_msisdn_phbook:
                Intent pickNumber = new Intent(Intent.ACTION_PICK);
                pickNumber.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(pickNumber,PICK_CONTACT);
                break;

            case R.id.get_id_barcode_scanner:
                Intent barcodeScanner = new Intent(this, barcode_scan_intent.class);
                // The scanner shares GET_ID_FAV with favourites, so its reply is read the same
                // way: the ID comes from the "idpel" extra.
                startActivityForResult(barcodeScanner, GET_ID_FAV);
                break;

            case R.id.bayar_tagihan:
                // Set before the dialog opens, so whatever reply reaches serverResponse after
                // confirmation is treated as a payment.
                commandString = "getTelkomPayment";
                pesandialog.question_dialog_pay_postpaid_pln("Lanjutkan Pembayaran Telkom ?", " BAYAR ", " BATAL ", "getTelkomPayment", inqID);

                break;

            case R.id.struk_pdf:
                progressdialog.show();
                commandString = "shareStruk";
                // Sends the trxids string from the last successful payment with a fixed "0"
                // argument. The reply is handled in the shareStruk branch of serverResponse.
                conn.execute(sessiontoken, "shareStruk", trxids, "0");
                break;

            case R.id.print_struk:

                // The progress dialog shows a Bluetooth message until printAsyncBTResponse
                // dismisses it.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                new printAsyncBT(this, this).execute("struk_telkom", "", paymentResult);
                break;

            case R.id.top_back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void serverResponse(String result) {
        // Runs on every reply, so the spinner started by any request is closed here.
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        custom_dialog pesandialog = new custom_dialog(this,new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        // The "data" array of the reply is turned into a list. Index 0 is the response code, and
        // index 1 holds the message shown to the user.
        List<String> response = cf.jsonToArray("data",result);
        String response_code = response.get(0);
        // "KO" ends the screen: the caller gets OPEN_PRODUCT_TRX with login_status "KO", whatever
        // command was sent.
        if("KO".equals(response_code)){
            Intent logout = new Intent();
            logout.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, logout);
            finish();
            return;
        }

        if("getTelkomInquiry".equals(commandString)){
            // Each new inquiry first hides the pay, print, share and status areas, so a result
            // left from an earlier payment cannot be reused for a new bill.
            LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
            bayar_layout.setVisibility(View.GONE);

            LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
            cetak_layout.setVisibility(View.GONE);

            LinearLayout share_layout = findViewById(R.id.share_struk_layout);
            share_layout.setVisibility(View.GONE);

            LinearLayout status_pembayaran_layout = findViewById(R.id.telkom_status_pembayaran_layout);
            status_pembayaran_layout.setVisibility(View.GONE);

            // "00" means the bill was found. Index 3 is the name, 4 the detail rows, 5 the admin
            // fee, 6 the total and 8 the inquiry ID.
            if("00".equals(String.valueOf(response.get(0)))){

                LinearLayout inquiry_container = findViewById(R.id.inquiry_layout);
                inquiry_container.setVisibility(View.VISIBLE);

                bayar_layout.setVisibility(View.VISIBLE);

                TextView nama = findViewById(R.id.telkom_pstn_inquiry_nama);
                nama.setText(String.valueOf(response.get(3)));
                TextView totaladmin = findViewById(R.id.telkom_pstn_inquiry_totaladmin);
                totaladmin.setText(cf.formatharga(String.valueOf(response.get(5))));
                TextView totaltagihan = findViewById(R.id.telkom_pstn_inquiry_totaltagihan);
                totaltagihan.setText(cf.formatharga(String.valueOf(response.get(6))));


                inqID = String.valueOf(response.get(8));


                try {

                    LinearLayout inquiryContainer = findViewById(R.id.telkom_inquiry_container);
                    // Rows from a previous inquiry are cleared before the new ones are added.
                    inquiryContainer.removeAllViews();

                    // Index 4 holds a JSON array of pairs such as ["Tagihan","150000"]. Each pair
                    // becomes one row: the title in bold at a fixed width, then the value passed
                    // through formatharga.
                    JSONArray rowData     = new JSONArray(String.valueOf(response.get(4)));

                    for (int i  = 0; i < rowData.length(); i++){
                        JSONArray rowArray = new JSONArray(rowData.getString(i));

                        LinearLayout rowLayout = new LinearLayout(this);
                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0f));

                        TextView rowTitle = new TextView(this);
                        rowTitle.setText(rowArray.getString(0));
                        rowTitle.setPadding(0, 0, 0, 0);
                        rowTitle.setWidth((int) getResources().getDimension(R.dimen.satu_empat_kosong));
                        rowTitle.setTypeface(null, Typeface.BOLD);
                        rowTitle.setTextColor(Color.parseColor("#000000"));

                        TextView rowValue = new TextView(this);
                        rowValue.setText(cf.formatharga(rowArray.getString(1)));
                        rowValue.setTypeface(null, Typeface.BOLD);
                        rowValue.setTextColor(Color.parseColor("#000000"));

                        rowLayout.addView(rowTitle);
                        rowLayout.addView(rowValue);

                        inquiryContainer.addView(rowLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                LinearLayout inquiry_container = findViewById(R.id.inquiry_layout);
                inquiry_container.setVisibility(View.GONE);

                // A failed inquiry hides the pay button, so no payment can start without a valid
                // inqID from this reply.
                bayar_layout.setVisibility(View.GONE);

                pesandialog.info_dialog("x", response.get(1), " OK ");
            }


        }else if("getTelkomPayment".equals(commandString)){
            if("00".equals(String.valueOf(response.get(0)))){
                // The trxIDs array of the reply is stored in its string form, as the share request
                // sends it.
                trxids = String.valueOf(cf.jsonToArray("trxIDs", result));
                paymentResult = result;
                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                // After a successful payment the pay area is hidden, and the print, share and
                // status areas are shown.
                bayar_layout.setVisibility(View.GONE);

                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.VISIBLE);

                LinearLayout share_layout = findViewById(R.id.share_struk_layout);
                share_layout.setVisibility(View.VISIBLE);

                LinearLayout status_pembayaran_layout = findViewById(R.id.telkom_status_pembayaran_layout);
                status_pembayaran_layout.setVisibility(View.VISIBLE);

                TextView statusPembayaran = findViewById(R.id.telkom_status_pembayaran);
                statusPembayaran.setText(response.get(1));

                pesandialog.info_dialog("ok", response.get(1), " OK ");
            }else{
                // A failed payment still shows the status line with the server message but hides
                // pay, print and share, so paying again needs a new inquiry.
                LinearLayout bayar_layout = findViewById(R.id.bayar_layout);
                bayar_layout.setVisibility(View.GONE);
                LinearLayout cetak_layout = findViewById(R.id.cetak_layout);
                cetak_layout.setVisibility(View.GONE);
                LinearLayout share_layout = findViewById(R.id.share_struk_layout);
                share_layout.setVisibility(View.GONE);

                LinearLayout status_pembayaran_layout = findViewById(R.id.telkom_status_pembayaran_layout);
                status_pembayaran_layout.setVisibility(View.VISIBLE);

                TextView statusPembayaran = findViewById(R.id.telkom_status_pembayaran);
                statusPembayaran.setText(response.get(1));

                pesandialog.info_dialog("x", response.get(1), " OK ");
            }
        } else if("shareStruk".equals(commandString)){
            // The raw reply goes to customFunctions.shareStruk, which builds the receipt to share.
            cf.shareStruk(this, result);
        }

    }

    /**
     * Required by OnItemSelectedListener; the body is empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Favourites and the scanner answer with result code GET_ID_FAV. Any other result code is
        // checked as a possible contact pick and then the method returns.
        if (resultCode != GET_ID_FAV){
            // A cancelled pick (not RESULT_OK) is ignored without reading data.
            if(reqCode == PICK_CONTACT && resultCode == RESULT_OK){
                Uri contactData = data.getData();
                Cursor cur = getContentResolver().query(contactData, null, null, null, null);

                if(cur.moveToFirst()){
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as text and compared with 1. Contacts without a
                    // number leave the ID field unchanged.
                    if(Integer.valueOf(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1){
                        // Phone rows are selected by the picked contact's _ID, and only the first
                        // number found is put into the ID field.
                        Cursor curphone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        if(curphone.moveToNext()){

                            String number = curphone.getString(curphone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            TextView msisdnView = findViewById(R.id.idpel_input);
                            msisdnView.setText(number);
                        }
                        curphone.close();
                    }


                }
                cur.close();
            }
            return;
        }

        TextView idpel = this.findViewById(R.id.idpel_input);
        // Fills the ID field from the "idpel" extra sent back by the favourites or barcode screen.
        idpel.setText(data.getStringExtra("idpel"));
    }

    @Override
    public void printAsyncBTResponse(String result) {
        progressdialog.dismiss();
        alertDialog.info_dialog(result);

    }
}
