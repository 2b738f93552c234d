/*
 * Shows the bank accounts a ticketed deposit can be sent to and lets the user pick one by copying
 * its number. It submits a deposit request with the chosen bank and amount and lists past requests
 * with their status. onCreate requests the account list, and that reply builds one row per account
 * and then requests the history, so the two always load in that order. Each request stores its
 * command name in commandString, which serverResponse uses to route the reply. A successful submit
 * reloads the history, and a KO status in any reply finishes the activity with a result for the
 * caller.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.editText_formatHarga;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class topup_deposit_tiket_intent extends AppCompatActivity implements
        serverConnectInterface,
        View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private static final int KONFIRMASI_DEPOSIT = 1;

    custom_alert_dialog al;
    ListView deptiket_list;
    String sessiontoken;
    /**
     * Holds dep_tiket_rek_rows items; because of the wildcard type, each element is cast when it
     * is read.
     */
    ArrayList<?> bankList_spdt;
    ArrayList<deptiket_report_row> deptiket_lsdt;
    custom_loading_progress progressdialog;
    /**
     * Bank code sent with a deposit request. It stays empty until a copy button on an account row
     * is tapped, so a submit before that sends an empty string.
     */
    String selectedBank = "";
    /**
     * Name of the request in flight, set right before each execute so that serverResponse can tell
     * the replies apart.
     */
    String commandString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_deposit_dep_tiket);

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // Falls back to a single space when no token is saved.
        sessiontoken = pref.getString("session_token", " ");
        String namaloket = pref.getString("namaloket", "-");
        String loketcode = pref.getString("loketcode", "-");

        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        TextView actionBarSubTitle = findViewById(R.id.action_bar_subtitle);
        actionBarTitle.setText(namaloket);
        actionBarSubTitle.setText(loketcode);

        final ActionBar bar = getSupportActionBar();
        // Dereferenced directly, so the theme must provide an action bar; the layout's own title
        // views replace it.
        bar.hide();

        final EditText amount = findViewById(R.id.topup_deptiket_amount);
        amount.addTextChangedListener(new editText_formatHarga(amount)) ;

        // Listen Button Click
        final Button submit_button = findViewById(R.id.konf_dep_deptiket_submit_button);
        submit_button.setOnClickListener(this);

        final ImageView goBack = findViewById(R.id.top_back_button);
        goBack.setOnClickListener(this);

        //Init some components
        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);


        // The account list is the first request, and the history is requested only after this
        // reply has been handled.
        progressdialog.show();
        commandString = "depTiketRekList";
        serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
        server.execute(sessiontoken,commandString);

    }

    @Override
    public void serverResponse(String jsonresponse) {
        // Runs first for every reply, so each request's spinner closes before branching.
        progressdialog.dismiss();
        custom_dialog dialog = new custom_dialog(
                this,
                new serverConnect(this, getResources().getString(R.string.server_host)),
                sessiontoken,
                progressdialog);

        customFunctions cf = new customFunctions();

        // Element 0 is read as the status and, for a submit reply, element 1 as the message shown.
        List<String> response = cf.jsonToArray("data", jsonresponse);

        // The caller gets result code 1 with login_status "KO", and nothing else is read from this
        // reply.
        if ("KO".equals(response.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(KONFIRMASI_DEPOSIT, intent);
            finish();
            return;
        }

        if ("depTiketRekList".equals(commandString)) {
            // Parsed from the raw JSON reply, not from the data list above.
            bankList_spdt = dep_tiket_rek_rows.listList(jsonresponse);

            LayoutInflater listRekeningInflater = this.getLayoutInflater();
            // The container is not cleared first, so each time this reply is handled a full set of
            // rows is appended.
            final LinearLayout listRekening = findViewById(R.id.topup_otomatis_list_rek_contaner);

            // the first entry is skipped
            for (int i=1; i < bankList_spdt.size(); i++) {

                final dep_tiket_rek_rows rek_auto = (dep_tiket_rek_rows) bankList_spdt.get(i);
                View listRekeningView = listRekeningInflater.inflate(R.layout.list_rekening_konfrimasi_row_inflate,null);

                // The icon URL is made by replacing index.php in the server host with the image
                // script and appending the bank code, so a host ending in /index.php and code K
                // gives /get.image.php?cmd=bankIcon&kodeBank=K; a host without index.php is left
                // unchanged.
                String url_bank = getResources().getString(R.string.server_host).replace("index.php","get.image.php?cmd=bankIcon&kodeBank="+rek_auto.sValue);

                // If the URL fails this check, the logo view is left as the layout inflated it.
                if (cf.isValidUrl(url_bank)) {
                    ImageView logo_bank = listRekeningView.findViewById(R.id.logo_bank_rekening);
                    // Picasso shows the placeholder while loading and scales the icon to 106 by 40
                    // pixels.
                    Picasso.with(this)
                            .load(url_bank)
                            .placeholder(R.drawable.logo_bank_place_holder)
                            .resize(106,40)
                            .into(logo_bank);
                }

                ((TextView) listRekeningView.findViewById(R.id.atas_nama_rekening)).setText(rek_auto.pemilikRekening);
                ((TextView) listRekeningView.findViewById(R.id.nomor_rekening)).setText(rek_auto.noRekening);

                // Copying is also how a bank gets selected: the tap copies the account number with
                // spaces removed, shows the row's label as the chosen bank, and sets selectedBank
                // for the next submit.
                listRekeningView.findViewById(R.id.salin_rekening).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customFunctions cfc = new customFunctions();
                        cfc.copyKeClipboard(getApplicationContext(),rek_auto.noRekening.replace(" ",""));

                        Toast.makeText(getApplicationContext(), "Nomor Rekening berhasil disalin", Toast.LENGTH_SHORT).show();
                        ((TextView) findViewById(R.id.rekening_deptiket_terpilih2)).setText(rek_auto.sText);
                        selectedBank = rek_auto.sValue;
                    }
                });


                listRekening.addView(listRekeningView);


            }

            // This overwrites commandString, so the next reply is routed to the history branch.
            deptiket_list_load();

        }else if ("depTiketReq".equals(commandString)) {


            // A 00 status reloads the history so the new request appears; other codes only show
            // the message with the error icon.
            if ("00".equals(response.get(0))) {
                deptiket_list_load();
                dialog.info_dialog("ok", response.get(1), " OK ");
            } else {
                dialog.info_dialog("x", response.get(1), " OK ");
            }

        } else if ("deptiketProcList".equals(commandString)) {

            deptiket_lsdt = deptiket_report_row.listList(jsonresponse);
            LayoutInflater inflater = this.getLayoutInflater();
            LinearLayout scrollList = findViewById(R.id.deptiket_report_list);
            // Cleared first, so reloading replaces the history rows instead of adding to them,
            // unlike the account container.
            scrollList.removeAllViews();


            for (int i=0; i < deptiket_lsdt.size(); i++) {
                final deptiket_report_row rpt = deptiket_lsdt.get(i);
                View scrollListView = inflater.inflate(R.layout.topup_deposit_deptiket_report_item,null);

                ((TextView) scrollListView.findViewById(R.id.deptiket_item_tanggal)).setText(rpt.timeStamp);
                ((TextView) scrollListView.findViewById(R.id.deptiket_item_bank)).setText(rpt.bank);
                ((TextView) scrollListView.findViewById(R.id.deptiket_item_norek)).setText(rpt.norek);
                ((TextView) scrollListView.findViewById(R.id.deptiket_item_nominal)).setText(cf.formatharga(rpt.amount));
                ((TextView) scrollListView.findViewById(R.id.deptiket_item_no_tiket)).setText(rpt.tiket);


                final TextView salin = scrollListView.findViewById(R.id.deptiket_item_salin);

                ((TextView) scrollListView.findViewById(R.id.deptiket_item_status)).setText(rpt.status);
                // Only the exact string APPROVED turns green and hides the copy link, which still
                // keeps its space in the layout; every other status is shown in red and gets a
                // copy action.
                if ("APPROVED".equals(rpt.status)) {
                    ((TextView) scrollListView.findViewById(R.id.deptiket_item_status)).setTextColor(Color.parseColor("#3aaf31"));
                    salin.setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) scrollListView.findViewById(R.id.deptiket_item_status)).setTextColor(Color.parseColor("#AF3131"));
                    salin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            customFunctions cfc = new customFunctions();
                            // Copies bank, account number and formatted amount joined by single
                            // spaces, so the user can paste all three together.
                            cfc.copyKeClipboard(getApplicationContext(),rpt.bank+" "+rpt.norek + " "+cf.formatharga(rpt.amount));

                            Toast.makeText(getApplicationContext(), "Nomor Rekening dan nominal berhasil disalin", Toast.LENGTH_SHORT).show();

                        }
                    });

                }

                scrollList.addView(scrollListView);

            }


        }

    }

    @Override
    public void onClick(View v) {

        // Object Creation
        serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));

        switch (v.getId()) {
            case R.id.konf_dep_deptiket_submit_button:
                progressdialog.show();
                EditText amount = findViewById(R.id.topup_deptiket_amount);

                commandString = "depTiketReq";

                // Send Any Var to server
                server.execute(sessiontoken, commandString, selectedBank, String.valueOf(amount.getText()));
                break;

            case R.id.top_back_button:
                onBackPressed();
                break;


        }


    }


    /**
     * Called both after the account rows are built and after a successful submit; it resets
     * commandString so the reply fills the history list.
     */
    public void deptiket_list_load() {
        progressdialog.show();
        commandString = "deptiketProcList";
        serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
        server.execute(sessiontoken,commandString);
    }


    /**
     * The body is empty, so item clicks delivered here have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
