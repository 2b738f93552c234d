/*
 * Screen for listing, adding and editing the user's favourite customer IDs through the server.
 * Each request goes through a new serverConnect built with this activity, and the reply arrives in
 * serverResponse. The commandString field names the last request and picks the branch that handles
 * the reply, so it must be set before each execute. A list reply rebuilds the rows and adapter,
 * while a save reply with code 00 and delete or update replies send a fresh list request. The add
 * button toggles a sliding form and sends a save on its second press.
 */
package com.lanvivex.idpel_favorit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Locale;

public class idpel_favorit_setup_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemClickListener {

    ListView fav_list;
    EditText editText;
    ArrayList<idpel_favorit_list_row> fav_rows;
    idpel_favorit_list_setup_adapter adapter;
    String sessiontoken,commandString;
    custom_loading_progress progressdialog;
    /**
     * True while the add form is slid up; the add button saves only when it is pressed in this
     * state.
     */
    boolean addFormOpen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idpel_favorit_layout_setup);
        this.getSupportActionBar().hide();
        SharedPreferences loginData = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // The token stored at login is sent with every request; a single space is used when none
        // is stored.
        sessiontoken = loginData.getString("session_token", " ");

        ((TextView) findViewById(R.id.action_bar_title)).setText("ID Pelanggan Favorit");
        findViewById(R.id.action_bar_subtitle).setVisibility(View.GONE);
        findViewById(R.id.add_favorit_idpel_button).setOnClickListener(this);
        fav_list = findViewById(R.id.add_favorit_saved_list);
        fav_list.setOnItemClickListener(this);
        findViewById(R.id.close_add_idpel).setOnClickListener(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);

        progressdialog = new custom_loading_progress(this);
        progressdialog.show();
        // Set before execute so that the reply is handled as the list.
        commandString = "getListFavIDPel";
        serverConnect serverConnect = new serverConnect(idpel_favorit_setup_intent.this, getResources().getString(R.string.server_host));
        serverConnect.execute(sessiontoken, commandString);
    }
    @Override
    public void onClick(View v) {
        serverConnect serverConnect = new serverConnect(idpel_favorit_setup_intent.this, getResources().getString(R.string.server_host));
        // The keyboard is hidden on every click, before the clicked view is checked.
        new customFunctions().hideKeyboard(this);
        LinearLayout view = findViewById(R.id.add_idpel_list);
        Button btn = findViewById(R.id.add_favorit_idpel_button);
        switch (v.getId()) {
            case R.id.add_favorit_idpel_button:
                EditText name = ((EditText)findViewById(R.id.add_favorit_name_input));
                EditText idpel = ((EditText)findViewById(R.id.add_favorit_idpel_input));
                // Second press: closes the form and resets the button, then saves only if both
                // inputs hold non-blank text.
                if(addFormOpen) {
                    slideDown(view);
                    addFormOpen = false;
                    btn.setBackgroundResource(R.drawable.default_button);
                    btn.setText("Tambah");
                    if(name.getText().toString().trim().length() > 0 &&
                       idpel.getText().toString().trim().length() > 0) {
                        progressdialog.show();
                        commandString = "saveFavIDPel";
                        // The inputs are read into strings here, so clearing them right after does
                        // not change what is sent.
                        serverConnect.execute(sessiontoken, "saveFavIDPel", String.valueOf(name.getText()), String.valueOf(idpel.getText()));
                        name.setText("");
                        idpel.setText("");
                    }
                } else {
                    slideUp(view);
                    addFormOpen = true;
                    btn.setBackgroundResource(R.drawable.success_button);
                    btn.setText("Simpan");
                }
                break;
            // Closes the form without saving; any typed text stays in the inputs.
            case R.id.close_add_idpel:
                slideDown(view);
                addFormOpen = false;
                btn.setBackgroundResource(R.drawable.default_button);
                btn.setText("Tambah");
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }
    private void idpel_fav_load(){
        progressdialog.show();
        commandString = "getListFavIDPel";
        serverConnect serverConnect = new serverConnect(idpel_favorit_setup_intent.this, getResources().getString(R.string.server_host));
        serverConnect.execute(sessiontoken, commandString);
    }
    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        // ret holds the values customFunctions reads under the data key; index 0 is checked for
        // the 00 code and index 2 for the command name of the reply.
        List<String> ret = new customFunctions().jsonToArray("data", response);
        if ("getListFavIDPel".equals(commandString)) {
            // The old adapter is detached and a new one is built on the fresh rows. Its search key
            // starts empty, so the full list shows even while the search box still holds text,
            // until that text changes.
            fav_list.setAdapter(null);
            fav_rows = idpel_favorit_list_row.listList(response);
            adapter = new idpel_favorit_list_setup_adapter(this, fav_rows);
            fav_list.setAdapter(adapter);
            // The watcher reads the adapter field, so the one added on the first load serves
            // every reload.
            if (editText == null) {
                editText = findViewById(R.id.Edt);
                editText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        String text = editText.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.myFilter(text);
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }
                });
            }
        } else if ("saveFavIDPel".equals(commandString)) {
            // The list is reloaded only when the first data value is 00.
            if("00".equals(ret.get(0))) {
                idpel_fav_load();
            }
        } else if ("deleFavIDPel".equals(commandString)) {
            idpel_fav_load();
       }
        // Replies whose third data value names a delete or an update also reload; a reply with
        // fewer values throws here and is ignored.
        try {
            if ("deleFavIDPel".equals(ret.get(2))) {
                idpel_fav_load();
            } else if ("updateFavIDPel".equals(ret.get(2))) {
                idpel_fav_load();
            }
        } catch (Exception ee){}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // fav_rows is the list the adapter filters in place, so position indexes the visible,
        // filtered rows.
        idpel_favorit_list_row daftar_favorit_idpel = fav_rows.get(position);
        // The connection, token and progress dialog are handed to the dialog, which uses them to
        // send its own request.
        serverConnect con = new serverConnect(idpel_favorit_setup_intent.this, getResources().getString(R.string.server_host));
        // The dialog sends deleFavIDPel or updateFavIDPel; both replies take the reloading branch.
        commandString = "deleFavIDPel";
        new custom_dialog(this, con, sessiontoken, progressdialog).fav_idpel_setup_dialog(daftar_favorit_idpel.nama, daftar_favorit_idpel.idpel, " Hapus ", " Simpan ");
    }
    /**
     * Sends deleFavIDPel for the given id; its reply takes the reloading branch.
     */
    private void hapus_row(String id){
        progressdialog.show();
        commandString = "deleFavIDPel";
        serverConnect serverConnect = new serverConnect(idpel_favorit_setup_intent.this, getResources().getString(R.string.server_host));
        serverConnect.execute(sessiontoken, commandString, id);
    }

    /**
     * Shows the view and slides it up from one view height below its place over 500 ms. fillAfter
     * keeps it at the end position, and the add_btn_top_sadhow view is hidden as the slide starts.
     */
    public void slideUp(final View view){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(),0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.add_btn_top_sadhow).setVisibility(View.GONE);
            }
            @Override public void onAnimationEnd(Animation animation) {
            }
            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animate);
    }
    public void slideDown(final View view){
        // Slides the view down by its own height over 500 ms. At the end the add_btn_top_sadhow
        // view returns, clearAnimation drops the kept end transform and the view is set GONE, so
        // the next slideUp starts from its layout position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                findViewById(R.id.add_btn_top_sadhow).setVisibility(View.VISIBLE);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(animate);
    }
}
