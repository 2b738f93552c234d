/*
 * Lets the user submit a Mandiri SMS deposit (phone number and amount) and shows a list of past
 * requests fetched from the server. Both requests go through a new serverConnect built with the
 * session token from shared preferences, and each stores its command name in commandString before
 * sending. serverResponse closes the loading dialog and uses commandString to decide whether a
 * reply is a submit result or list data. A successful submit reloads the list, and a KO status in
 * any reply finishes the activity with a result for the caller.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class topup_deposit_mandiri_sms_intent extends AppCompatActivity implements
        serverConnectInterface,
        View.OnClickListener
{

    /**
     * The only result code this activity passes to setResult.
     */
    private static final int KONFIRMASI_DEPOSIT = 1;

    custom_alert_dialog al;
    ListView msms_list;
    String sessiontoken;
    custom_loading_progress progressdialog;
    ArrayList<msms_report_rows> msms_lsdt;
    /**
     * Name of the last request sent, which serverResponse uses to route the reply, so it has to be
     * set before each execute call.
     */
    String commandString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_deposit_mandiri_sms);

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // Falls back to a single space when no token is saved, and that value is then sent with
        // every request.
        sessiontoken = pref.getString("session_token", " ");
        String namaloket = pref.getString("namaloket", "-");
        String loketcode = pref.getString("loketcode", "-");
        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        TextView actionBarSubTitle = findViewById(R.id.action_bar_subtitle);
        actionBarTitle.setText(namaloket);
        actionBarSubTitle.setText(loketcode);

        final ActionBar bar = getSupportActionBar();
        // getSupportActionBar is dereferenced directly, so the theme must provide an action bar;
        // the layout's own title views show the counter name and code instead.
        bar.hide();


        //Init some components
        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        // Listen Button Click
        final Button submit_button = findViewById(R.id.konf_dep_mandiri_sms_submit_button);
        submit_button.setOnClickListener(this);

        final EditText amount = findViewById(R.id.topup_mandiri_amount);
        // The watcher reformats the amount while the user types, and onClick sends the field's
        // text exactly as it then reads, formatting included.
        amount.addTextChangedListener(new editText_formatHarga(amount)) ;

        //List Inisialization
        msms_list = findViewById(R.id.msms_report_list);

        final ImageView goBack = findViewById(R.id.top_back_button);
        goBack.setOnClickListener(this);

        // The history list is requested as soon as the screen opens.
        msms_list_load();
    }

    @Override
    public void onClick(View v) {


        // Object Creation
        serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));

        switch (v.getId()) {
            case R.id.konf_dep_mandiri_sms_submit_button:
                progressdialog.show();
                EditText ponsel = findViewById(R.id.topup_mandiri_sms_ponsel);
                EditText amount = findViewById(R.id.topup_mandiri_amount);

                commandString = "mandiriSMS";

                // Send Any Var to server
                server.execute(sessiontoken, "mandiriSMS", String.valueOf(ponsel.getText()), String.valueOf(amount.getText()));
                break;

            case R.id.top_back_button:
                onBackPressed();
                break;
        }

    }


    @Override
    public void serverResponse(String jsonresponse) {

        // Runs first for every reply, so the spinner shown by either request closes before any
        // branch is taken.
        progressdialog.dismiss();
        custom_dialog dialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        // Element 0 is read as the status code and, for submit replies, element 1 as the message
        // to display.
        List<String> response = new customFunctions().jsonToArray("data", jsonresponse);

        // The caller gets result code 1 with login_status "KO", and nothing else is read from this
        // reply.
        if ("KO".equals(response.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(KONFIRMASI_DEPOSIT, intent);
            finish();
            return;
        }


        if ("mandiriSMS".equals(commandString)) {

            if ("00".equals(response.get(0))) {
                dialog.info_dialog("ok", response.get(1), " OK ");
                // Only a 00 status reloads the list so the new request appears; any other status
                // only shows the message with the error icon.
                msms_list_load();
            } else {
                dialog.info_dialog("x", response.get(1), " OK ");
            }

        }else if ("mandiriSMSList".equals(commandString)) {
            // Rows are parsed from the whole raw reply rather than from the data list read above,
            // and the old adapter is removed before the new one is attached.
            msms_list.setAdapter(null);
            msms_lsdt = msms_report_rows.listList(jsonresponse);
            msms_list.setAdapter(new msms_report_adapter(this, msms_lsdt));
        }


    }

    public void msms_list_load() {
        progressdialog.show();
        commandString = "mandiriSMSList";
        serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
        server.execute(sessiontoken,commandString);
    }


}
