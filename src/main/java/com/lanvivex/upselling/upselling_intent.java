/*
 * Lets the outlet set an upselling price for five product categories: PULSA, GODRIVE, GOPAY, ETOLL
 * and GRAB. On start it reads the session token and outlet name and code from shared preferences,
 * shows the name and code in the custom action bar, and sends getStatusSettings to prefill the
 * five price fields. Pressing save packs the five field texts into one JSON object keyed by
 * category and sends it with updateUpsell. Each reply is handled in serverResponse, which uses
 * commandString, set just before every request, to decide whether to fill the fields or report the
 * save result in a dialog.
 */
package com.lanvivex.upselling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.editText_formatHarga;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class upselling_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface {

    /**
     * Read once in onCreate; the session token goes with every server request, while the other two
     * only label the action bar.
     */
    String sessiontoken, namaloket, loketcode;

    /**
     * Name of the last command sent; serverResponse branches on it, so it must be assigned before
     * each execute call or the reply is handled by the wrong branch.
     */
    String commandString;

    /**
     * Result code handed back to the calling activity when the server reports the session as KO.
     */
    private final static int OPEN_PRODUCT_TRX = 1000;

    /**
     * Shown before each request and dismissed at the start of serverResponse.
     */
    custom_loading_progress progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no stored login data, the token defaults to a single space and both labels to "-".
        SharedPreferences sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedpreferences.getString("session_token", " ");
        namaloket = sharedpreferences.getString("namaloket", "-");
        loketcode = sharedpreferences.getString("loketcode", "-");

        getSupportActionBar().hide();
        progressdialog = new custom_loading_progress(this);

        setContentView(R.layout.upselling_layout_intent);
        TextView namaloketText = findViewById(R.id.action_bar_title);
        namaloketText.setText(namaloket);
        TextView loketcodeText = findViewById(R.id.action_bar_subtitle);
        loketcodeText.setText(loketcode);

        EditText input_harga_pulsa = findViewById(R.id.setting_upsell_pulsa);
        // Each price field gets its own editText_formatHarga watcher, bound to that same field.
        input_harga_pulsa.addTextChangedListener(new editText_formatHarga(findViewById(R.id.setting_upsell_pulsa)));
        EditText input_harga_godrive = findViewById(R.id.setting_upsell_godrive);
        input_harga_godrive.addTextChangedListener(new editText_formatHarga(findViewById(R.id.setting_upsell_godrive)));
        EditText input_harga_gopay = findViewById(R.id.setting_upsell_gopay);
        input_harga_gopay.addTextChangedListener(new editText_formatHarga(findViewById(R.id.setting_upsell_gopay)));
        EditText input_harga_etoll = findViewById(R.id.setting_upsell_etoll);
        input_harga_etoll.addTextChangedListener(new editText_formatHarga(findViewById(R.id.setting_upsell_etoll)));
        EditText input_harga_grabovo = findViewById(R.id.setting_upsell_grabovo);
        input_harga_grabovo.addTextChangedListener(new editText_formatHarga(findViewById(R.id.setting_upsell_grabovo)));

        Button simpan_button = findViewById(R.id.setting_upsell_simpan);
        simpan_button.setOnClickListener(this);

        ImageView bckbutton = findViewById(R.id.top_back_button);
        bckbutton.setOnClickListener(this);

        // The loading dialog stays up until serverResponse dismisses it.
        progressdialog.show();
        commandString = "getStatusSettings";

        new serverConnect(this, getResources().getString(R.string.server_host)).execute(
                sessiontoken, commandString
        );
    }

    @Override
    public void onClick(View view) {
        serverConnect servc = new serverConnect(this, getResources().getString(R.string.server_host));
        switch (view.getId()) {
            case R.id.setting_upsell_simpan:
                // These keys match the categoryID values read in serverResponse, so a saved price
                // comes back into the same field when the settings are loaded again.
                JSONObject inputHarga = new JSONObject();
                try {
                    // getText returns the Editable itself, and the JSON object writes it out as
                    // its text when toString is called below.
                    inputHarga.put("PULSA", ((EditText) findViewById(R.id.setting_upsell_pulsa)).getText());
                    inputHarga.put("GODRIVE", ((EditText) findViewById(R.id.setting_upsell_godrive)).getText());
                    inputHarga.put("GOPAY", ((EditText) findViewById(R.id.setting_upsell_gopay)).getText());
                    inputHarga.put("ETOLL", ((EditText) findViewById(R.id.setting_upsell_etoll)).getText());
                    inputHarga.put("GRAB", ((EditText) findViewById(R.id.setting_upsell_grabovo)).getText());
                } catch (JSONException e) {
                    // If a put fails, the request is still sent with the keys added before the
                    // failure.
                    e.printStackTrace();
                }
                progressdialog.show();
                commandString = "updateUpsell";
                servc.execute(
                        sessiontoken,
                        commandString,
                        inputHarga.toString()
                );

                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void serverResponse(String result) {
        progressdialog.dismiss();
        customFunctions customfunc = new customFunctions();
        custom_dialog cdialog = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // Element 0 of the data list is the status code ("00" success, "KO" session ended) and
        // element 1 is the message shown in dialogs.
        List<String> dataList = customfunc.jsonToArray("data", result);
        // A KO status returns login_status "KO" to the caller with result code 1000 and closes
        // this screen.
        if ("KO".equals(dataList.get(0))) {
            Intent i = new Intent();
            i.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, i);
            finish();
        }
        if ("getStatusSettings".equals(commandString)) {
            if ("00".equals(String.valueOf(dataList.get(0)))) {
                JSONArray responseJsonArray;
                try {
                    JSONObject jMaster = new JSONObject(result);
                    // Takes upsellingDataList from the top level of the response, not from the
                    // "data" part held in dataList.
                    responseJsonArray = new JSONArray(jMaster.getJSONArray("upsellingDataList").toString());
                    // Each entry carries a categoryID and an upharga price, so
                    // {"categoryID":"GOPAY","upharga":"2000"} puts 2000 into the GOPAY field; an
                    // unknown categoryID matches no case and is skipped.
                    String categoryID = "";

                    for (int i = 0; i < responseJsonArray.length(); i++) {
                        categoryID = responseJsonArray.getJSONObject(i).getString("categoryID");

                        switch (categoryID) {
                            case "PULSA":
                                ((EditText) findViewById(R.id.setting_upsell_pulsa)).setText(responseJsonArray.getJSONObject(i).getString("upharga"));
                                break;
                            case "GODRIVE":
                                ((EditText) findViewById(R.id.setting_upsell_godrive)).setText(responseJsonArray.getJSONObject(i).getString("upharga"));
                                break;
                            case "GOPAY":
                                ((EditText) findViewById(R.id.setting_upsell_gopay)).setText(responseJsonArray.getJSONObject(i).getString("upharga"));
                                break;
                            case "ETOLL":
                                ((EditText) findViewById(R.id.setting_upsell_etoll)).setText(responseJsonArray.getJSONObject(i).getString("upharga"));
                                break;
                            case "GRAB":
                                ((EditText) findViewById(R.id.setting_upsell_grabovo)).setText(responseJsonArray.getJSONObject(i).getString("upharga"));
                                break;
                        }
                    }

                } catch (JSONException e) {
                    // A malformed entry or a missing upsellingDataList ends the loop early, and
                    // fields already filled keep their values.
                    e.printStackTrace();
                }

            }
        } else if ("updateUpsell".equals(commandString)) {
            if ("00".equals(String.valueOf(dataList.get(0)))) {
                // Status "00" shows the server message with the "ok" type; any other status shows
                // it with "x".
                cdialog.info_dialog("ok", dataList.get(1), " OK ");
            } else {
                cdialog.info_dialog("x", dataList.get(1), " OK ");
            }
        }
    }
}
