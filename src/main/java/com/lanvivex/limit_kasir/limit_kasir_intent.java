/*
 * Lets a counter owner view and edit each cashier counter's settings: privileges, active status,
 * maximum transaction limit and remaining limit. onCreate reads the session from shared
 * preferences and requests getStatusSettings. Every server reply arrives in serverResponse, which
 * branches on commandString, so each action sets commandString before its request or dialog
 * starts. Choosing a cashier in the spinner copies that row into the selected* fields and builds
 * one checkbox per privilege. The click handlers then pass those fields and the command to
 * custom_dialog, which is built with a serverConnect bound to this activity.
 */
package com.lanvivex.limit_kasir;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class limit_kasir_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface,AdapterView.OnItemSelectedListener{
    /**
     * Shared between callbacks: commandString names the request whose reply is awaited, while
     * kasirlimitValue, loginStatusKasir and namaLoketKasir describe the cashier picked in the
     * spinner.
     */
    String sessiontoken,commandString,namaloket,loketcode,kasirlimitValue,loginStatusKasir,namaLoketKasir;
    /**
     * Sent as the result code when a KO reply closes the activity.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    custom_loading_progress progressdialog;
    /**
     * Spinner position to restore after the list is reloaded; it is recorded only while
     * setSelectedKasir is false.
     */
    int kasirSelectionPositionSpinner;
    /**
     * Rows from setting_pilih_kasir_row.data, indexed by spinner position in onItemSelected.
     */
    ArrayList<?> daftarKasir_spdt;
    String selectedKasir,selectedKasirPrivildata,selectedKasirLoketCode,selectedPrepaidAdmin,selectedPostpaidAdmin;
    /**
     * True while a reload that follows a privilege save should reselect the remembered cashier.
     */
    boolean setSelectedKasir=false;
    /**
     * Privilege entries of the selected cashier; each element is read as a JSON object string with
     * ID, privilName and selected.
     */
    JSONArray privJson ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // The defaults apply when nothing has been stored; the token goes with every request.
        sessiontoken = sp.getString("session_token", " ");
        namaloket = sp.getString("namaloket", "-");
        loketcode = sp.getString("loketcode", "-");

        getSupportActionBar().hide();

        progressdialog = new custom_loading_progress(this);
        setContentView(R.layout.limit_kasir_intent_layout);
        ((TextView)findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        findViewById(R.id.setting_kasir_privil_simpan).setOnClickListener(this);
        findViewById(R.id.setting_status_kasir).setOnClickListener(this);
        findViewById(R.id.setting_ubah_maks_limit).setOnClickListener(this);
        findViewById(R.id.setting_tambah_limit_transaksi_kasir).setOnClickListener(this);

        findViewById(R.id.top_back_button).setOnClickListener(this);

        // The progress dialog is dismissed at the top of serverResponse, whatever the reply.
        progressdialog.show();
        // commandString is set before the request so that serverResponse treats the reply as
        // settings data.
        commandString="getStatusSettings";
        new serverConnect(this,getResources().getString(R.string.server_host)).execute(sessiontoken,commandString);
    }

    @Override
    public void onClick(View view) {
        serverConnect up2server = new serverConnect(this,getResources().getString(R.string.server_host));
        custom_dialog customdialog = new custom_dialog(this,new serverConnect(this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        switch (view.getId()){

            case R.id.top_back_button:
                onBackPressed();
                break;

            case R.id.setting_kasir_privil_simpan:
                // Rebuilds the privilege choice as an ID-to-flag map, finding each checkbox
                // through its privilege ID. For example, entries with IDs 3 and 7 where only 3 is
                // checked give {"3":"true","7":"false"}.
                JSONObject privilSelection = new JSONObject();
                try {
                    for (int i = 0; i < privJson.length(); i++) {
                        JSONObject iter = new JSONObject(privJson.getString(i));
                        CheckBox cb = findViewById(Integer.parseInt(iter.getString("ID")));
                        privilSelection.put(String.valueOf(iter.getString("ID")),String.valueOf(cb.isChecked()));
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop, and the entries already read are still
                    // sent.
                    e.printStackTrace();
                }
                commandString="setPrivilKasir";
                customdialog.save_kasir_privil_dialog("Simpan Hak Akses Transaksi Kasir ?","LANJUT", "BATAL",commandString,selectedKasirLoketCode,String.valueOf(privilSelection));
                break;

            case R.id.setting_status_kasir:
                // The requested status is the opposite of the stored one: AKTIF gives NONAKTIF,
                // and anything else, including null, gives AKTIF.
                String commandStatus = "AKTIF";
                String message="";
                if("AKTIF".equals(loginStatusKasir)){
                    commandStatus = "NONAKTIF";
                    message = "Non Aktifkan Loket Kasir "+namaLoketKasir+" ?";
                }else{
                    message = "Aktifkan Loket Kasir "+namaLoketKasir+" ?";
                }
                commandString="setStatusKasir";
                customdialog.set_status_kasir_dialog(message,"LANJUT", "BATAL",commandString,selectedKasirLoketCode,commandStatus);
                break;

            case R.id.setting_tambah_limit_transaksi_kasir:
                commandString="addSaldoKasir";
                customdialog.tambah_saldo_kasir_dialog("TAMBAHKAN","KURANGKAN", "BATAL",commandString,selectedKasirLoketCode);
                break;

            case R.id.setting_ubah_maks_limit:
                commandString="updateLimitKasir";
                customdialog.update_max_kasir_limit_dialog("UBAH", "BATAL",commandString,selectedKasirLoketCode,kasirlimitValue);
                break;
        }
    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        customFunctions customfunc = new customFunctions();
        custom_dialog customdialog = new custom_dialog(this,new serverConnect(this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        // resp holds the reply's data array as strings. Index 0 is a status code ("00" for
        // success, "KO" to end the activity), index 1 is the text shown in dialogs, and later
        // indexes depend on the command.
        List<String> resp = customfunc.jsonToArray("data",response);
        // KO is checked before the command branch, so it closes the screen whichever request was
        // sent.
        if("KO".equals(resp.get(0))){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("login_status","KO");
            setResult(OPEN_PRODUCT_TRX,resultIntent);
            finish();
            return;
        }
        if("getStatusSettings".equals(commandString)){
            if("00".equals(String.valueOf(resp.get(0)))){

                // Index 2 picks the layout. thisIsKasir and any unknown mode hide the cashier
                // settings, while showKasirSelect fills the spinner.
                String settingMode = resp.get(2);
                if("thisIsKasir".equals(settingMode)){
                    findViewById(R.id.setting_set_kasir_layout).setVisibility(View.GONE);
                    findViewById(R.id.setting_nokasir_layout).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.no_kasir_info)).setText("Loket Anda tidak memiliki pengaturan ini");
                }else if("showKasirSelect".equals(settingMode)){
                    findViewById(R.id.setting_set_kasir_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.setting_nokasir_layout).setVisibility(View.GONE);
                    findViewById(R.id.setting_kasir_privil_simpan).setOnClickListener(this);
                    ((Spinner)findViewById(R.id.setting_daftar_kasir_spinner)).setOnItemSelectedListener(this);
                    Spinner select_kasir = findViewById(R.id.setting_daftar_kasir_spinner);
                    // The spinner rows are parsed from the whole response, not from resp.
                    daftarKasir_spdt = setting_pilih_kasir_row.data(response);
                    select_kasir.setAdapter(new setting_pilih_kasir_adapter(this,(ArrayList) daftarKasir_spdt));
                    // This is set only after a privilege save, so the reload returns to the same
                    // cashier instead of the adapter's first position.
                    if(setSelectedKasir){
                        setSelectedKasir=false;
                        select_kasir.setSelection(kasirSelectionPositionSpinner);
                    }
                }else{
                    findViewById(R.id.setting_set_kasir_layout).setVisibility(View.GONE);
                    findViewById(R.id.setting_nokasir_layout).setVisibility(View.VISIBLE);
                }
            }

        }else if("setPrivilKasir".equals(commandString)){
            // After a privilege save the settings are requested again, whether or not the save
            // succeeded, so the checkboxes show what the server holds. commandString is switched
            // first so that this reply goes to the settings branch.
            commandString="getStatusSettings";
            setSelectedKasir=true;
            new serverConnect(this,getResources().getString(R.string.server_host)).execute(sessiontoken,commandString);
            customdialog.info_dialog("00".equals(resp.get(0)) ? "ok" : "x",resp.get(1)," OK ");
        }else if("setStatusKasir".equals(commandString)){
            // On failure the button keeps its old look and loginStatusKasir is unchanged.
            if(!"00".equals(String.valueOf(resp.get(0)))){
                customdialog.info_dialog("x",resp.get(1)," OK ");
                return;
            }

            // On success, index 2 is the status the server now holds. Storing it makes the next
            // press of the button request the opposite.
            loginStatusKasir = String.valueOf(resp.get(2));
            Button bt = findViewById(R.id.setting_status_kasir);
            if("AKTIF".equals(String.valueOf(resp.get(2)))){
                bt.setBackgroundResource(R.drawable.success_button);
                bt.setText("Status Aktif");
            }else{
                bt.setBackgroundResource(R.drawable.danger_button);
                bt.setText("Status Tidak Aktif");
            }
            customdialog.info_dialog("ok",resp.get(1)," OK ");
        }else if("updateLimitKasir".equals(commandString)){
            // Index 2 is the new maximum and index 3 the remaining limit. Storing kasirlimitValue
            // keeps the next edit dialog in step with the server.
            if("00".equals(String.valueOf(resp.get(0)))){
                customdialog.info_dialog("ok",resp.get(1)," OK ");
                kasirlimitValue = String.valueOf(resp.get(2));
                ((EditText)findViewById(R.id.setting_limit_trx_kasir)).setText(customfunc.formatharga_nrp(String.valueOf(resp.get(2))));
                ((EditText)findViewById(R.id.setting_sisa_limit_trx_kasir)).setText(customfunc.formatharga_nrp(String.valueOf(resp.get(3))));
            }else{
                customdialog.info_dialog("x",resp.get(1)," OK ");
            }

        }else if("addSaldoKasir".equals(commandString)){

            // Only the remaining limit changes, and index 2 carries its new value.
            if("00".equals(String.valueOf(resp.get(0)))){
                customdialog.info_dialog("ok",resp.get(1)," OK ");
                ((EditText)findViewById(R.id.setting_sisa_limit_trx_kasir)).setText(customfunc.formatharga_nrp(String.valueOf(resp.get(2))));
            }else{
                customdialog.info_dialog("x",resp.get(1)," OK ");
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long l) {
        customFunctions cf = new customFunctions();
        switch (parent.getId()){
            case R.id.setting_daftar_kasir_spinner:
                // The position indexes daftarKasir_spdt, the same list given to the adapter, so
                // the cast matches the adapter's rows.
                setting_pilih_kasir_row data = (setting_pilih_kasir_row) daftarKasir_spdt.get(selectedPosition);
                selectedKasir=data.ID;
                selectedKasirPrivildata = data.privilData;
                selectedKasirLoketCode = data.loketCode;
                kasirlimitValue = data.limitValue;
                loginStatusKasir = data.loketStatus;
                namaLoketKasir = data.nmLoket;
                // During a reload the remembered position is left alone, so it still points at the
                // cashier chosen before saving.
                if(!setSelectedKasir){
                    kasirSelectionPositionSpinner=selectedPosition;
                }

                ((TextView)findViewById(R.id.setting_kasir_nama_loket)).setText(": "+data.nmLoket);
                ((TextView)findViewById(R.id.setting_kasir_kode_loket)).setText(": "+data.loketCode);
                ((TextView)findViewById(R.id.setting_kasir_username)).setText(": "+data.username);
                ((EditText)findViewById(R.id.setting_sisa_limit_trx_kasir)).setText(cf.formatharga_nrp(data.sisaLimit));
                ((EditText)findViewById(R.id.setting_limit_trx_kasir)).setText(cf.formatharga_nrp(kasirlimitValue));

                Button bt = findViewById(R.id.setting_status_kasir);
                // This is the same styling used after a status change, so the button follows
                // loginStatusKasir.
                if("AKTIF".equals(loginStatusKasir)){
                    bt.setBackgroundResource(R.drawable.success_button);
                    bt.setText("Status Aktif");
                }else{
                    bt.setBackgroundResource(R.drawable.danger_button);
                    bt.setText("Status Tidak Aktif");
                }

                try {
                    // privilData is itself JSON text and is parsed again for the checkbox list.
                    privJson = new JSONArray(data.privilData);
                    LinearLayout layout  = findViewById(R.id.setting_kasir_privil_check_list);
                    // Old checkboxes are removed first. Without this, a second selection would add
                    // rows with duplicate IDs, and the save handler's findViewById would find the
                    // first of them.
                    layout.removeAllViews();
                    for (int i = 0; i < privJson.length(); i++) {
                        JSONObject iter = new JSONObject(privJson.getString(i));
                        LinearLayout checkBoxRow = new LinearLayout(this);
                        checkBoxRow.setOrientation(LinearLayout.HORIZONTAL);

                        AppCompatCheckBox cb = new AppCompatCheckBox(this);
                        cb.setText(iter.getString("privilName"));
                        setCheckBoxColor(cb, Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)),
                                Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));
                        // Only the exact string yes marks a privilege as checked.
                        if("yes".equals(iter.getString("selected"))){
                            cb.setChecked(true);
                        }else{
                            cb.setChecked(false);
                        }

                        // the privilege ID doubles as the view ID so the save handler can find the checkbox
                        cb.setId(Integer.parseInt(iter.getString("ID")));

                        checkBoxRow.addView(cb);
                        layout.addView(checkBoxRow);
                    }
                } catch (JSONException e) {
                    // A bad entry stops building the list; checkboxes added before it stay.
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Applies a tint list keyed on checked state. Android uses the first matching state set, so
     * unchecked boxes (negated state_checked) get the first color and checked boxes the second.
     */
    private static void setCheckBoxColor(AppCompatCheckBox checkBox, int unCheckedColor, int checkedColor) {
        checkBox.setSupportButtonTintList(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        unCheckedColor,
                        checkedColor
                })
        );
    }
}
