/*
 * Lets a user pick the admin fee for two PLN product groups, postpaid and prepaid, and save the
 * choice. onCreate asks the server for the current settings. The reply fills both spinners and
 * preselects the rows flagged "yes". Selections are kept as row IDs in two fields, and the save
 * button sends them as one JSON object. Every reply arrives in serverResponse, which uses the
 * shared commandString field to tell a settings load from a save. A "KO" status closes the screen.
 */
package com.lanvivex.setting_admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class setting_admin_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface,AdapterView.OnItemSelectedListener {
    custom_loading_progress progressdialog;
    /**
     * commandString names the last request sent, and serverResponse branches on it. It must be set
     * before each execute, or the reply is handled as the wrong kind.
     */
    String sessiontoken, namaloket, loketcode, commandString, selectedPostpaidAdmin, selectedPrepaidAdmin;
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * These hold the rows shown in each spinner. onItemSelected indexes into them by spinner
     * position, so they must be assigned before either spinner can report a selection.
     */
    ArrayList<?> plnPostpaidAdmin_spdt, plnPrepaidAdmin_spdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing preferences fall back to a single space for the token and "-" for the header
        // labels, so the screen still opens with no stored login.
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sp.getString("session_token", " ");
        namaloket = sp.getString("namaloket", "-");
        loketcode = sp.getString("loketcode", "-");

        getSupportActionBar().hide();
        progressdialog = new custom_loading_progress(setting_admin_intent.this);
        setContentView(R.layout.setting_admin_intent);

        ((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        Spinner plnPostpaidAdmin_spn = findViewById(R.id.setting_admin_plnpostpaid_spinner);
        Spinner plnPrepaidAdmin_spn = findViewById(R.id.setting_admin_plnprepaid_spinner);
        plnPostpaidAdmin_spn.setOnItemSelectedListener(this);
        plnPrepaidAdmin_spn.setOnItemSelectedListener(this);

        findViewById(R.id.top_back_button).setOnClickListener(setting_admin_intent.this);
        findViewById(R.id.setting_multiadmin_simpan).setOnClickListener(this);

        // The loading dialog stays up until serverResponse dismisses it.
        progressdialog.show();
        // Setting commandString before execute makes the reply fill the spinners instead of
        // showing a save result.
        commandString = "getStatusSettings";
        serverConnect sc = new serverConnect(setting_admin_intent.this, getResources().getString(R.string.server_host));
        sc.execute(sessiontoken, commandString);
    }

    @Override
    public void onClick(View view) {
        serverConnect sc = new serverConnect(setting_admin_intent.this, getResources().getString(R.string.server_host));
        switch (view.getId()) {
            case R.id.setting_multiadmin_simpan:
                // Both spinner IDs go into one JSON object under the keys PLNPOSTPAIDB and
                // PLNPREPAIDB. org.json removes a key when its value is null, so a group with no
                // selection is left out of the payload.
                JSONObject admin = new JSONObject();
                try {
                    admin.put("PLNPOSTPAIDB",selectedPostpaidAdmin);
                    admin.put("PLNPREPAIDB",selectedPrepaidAdmin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressdialog.show();
                commandString = "updateMultiAdmin";
                sc.execute(sessiontoken, "updateMultiAdmin", admin.toString());
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        custom_dialog customdialog = new custom_dialog(setting_admin_intent.this, new serverConnect(setting_admin_intent.this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // As read below, index 0 of this list is the status code ("00" means success, "KO" means
        // the session ended) and index 1 is the message shown to the user.
        List<String> status = cf.jsonToArray("data", response);
        // A "KO" status returns login_status KO to the caller with result code OPEN_PRODUCT_TRX
        // and closes this screen.
        if("KO".equals(status.get(0))){
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, intent);
            finish();
            return;
        }

        if("getStatusSettings".equals(commandString)){
            if("00".equals(String.valueOf(status.get(0)))) {
                Spinner plnPostpaidAdmin_spn = findViewById(R.id.setting_admin_plnpostpaid_spinner);
                // Each product group is read from its own key in the same reply,
                // "multiAdmin_PLNPOSTPAIDB" here and "multiAdmin_PLNPREPAIDB" below.
                plnPostpaidAdmin_spdt = multiadmin_select_row.listdata(response, "multiAdmin_PLNPOSTPAIDB");
                plnPostpaidAdmin_spn.setAdapter(new multiadmin_select_adapter(setting_admin_intent.this, (ArrayList<multiadmin_select_row>) plnPostpaidAdmin_spdt));

                // Every row marked "yes" moves the selection, so the last one wins. With flags no,
                // yes, yes the spinner ends on index 2, and with no "yes" it stays at its default.
                for (int i = 0; i < plnPostpaidAdmin_spdt.size(); i++) {
                    if("yes".equals(((multiadmin_select_row) plnPostpaidAdmin_spdt.get(i)).isSelected)) {
                        plnPostpaidAdmin_spn.setSelection(i);
                    }
                }

                Spinner plnPrepaidAdmin_spn = findViewById(R.id.setting_admin_plnprepaid_spinner);
                plnPrepaidAdmin_spdt = multiadmin_select_row.listdata(response, "multiAdmin_PLNPREPAIDB");
                plnPrepaidAdmin_spn.setAdapter(new multiadmin_select_adapter(setting_admin_intent.this, (ArrayList<multiadmin_select_row>) plnPrepaidAdmin_spdt));

                for (int j = 0; j < plnPrepaidAdmin_spdt.size(); j++) {
                    if("yes".equals(((multiadmin_select_row) plnPrepaidAdmin_spdt.get(j)).isSelected)) {
                        plnPrepaidAdmin_spn.setSelection(j);
                    }
                }
            }
        }else if("updateMultiAdmin".equals(commandString)){
            // A save shows the server message either way; only the dialog's icon key differs, "ok"
            // for success and "x" for failure.
            if("00".equals(String.valueOf(status.get(0)))){
                customdialog.info_dialog("ok", status.get(1), " OK ");
            }else {
                customdialog.info_dialog("x", status.get(1), " OK ");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        customFunctions cf = new customFunctions();
        switch (adapterView.getId()) {
            case R.id.setting_admin_plnpostpaid_spinner:
                // The spinner position maps straight onto the backing list, so the stored value is
                // that row's ID and not its displayed admin label.
                selectedPostpaidAdmin = ((multiadmin_select_row)plnPostpaidAdmin_spdt.get(i)).ID;
                break;
            case R.id.setting_admin_plnprepaid_spinner:
                selectedPrepaidAdmin = ((multiadmin_select_row)plnPrepaidAdmin_spdt.get(i)).ID;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
