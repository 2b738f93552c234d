/*
 * Picker screen that lets the user choose one saved favourite ID and hands it back to the activity
 * that started it. The session token comes from the SESSION_TOKEN extra, and one getListFavIDPel
 * request is sent at start. Its reply fills the list, attaches the name filter and enables item
 * clicks. Choosing a row returns its idpel and closes the screen, while back and up either pop the
 * fragment back stack or end the task.
 */
package com.lanvivex.idpel_favorit;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class select_filter_favorit_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemClickListener {

    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    /**
     * Used as the result code, so the caller sees 300 rather than a standard result code.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Rows parsed from the server; the adapter filters this same list in place.
     */
    ArrayList<select_filter_favorit_idpels> nameArrayList = new ArrayList<select_filter_favorit_idpels>();
    ListView listView, fav_list;
    EditText editText;
    ArrayList<idpel_favorit_list_row> fav_rows;
    String sessiontoken;
    String commandString;
    custom_loading_progress progressdialog;
    select_filter_favorit_idpels_adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_filter_favorit_activity);
        this.getSupportActionBar().hide();
        ((TextView) findViewById(R.id.action_bar_title)).setText("ID / No Pelanggan Favorit");
        findViewById(R.id.action_bar_subtitle).setVisibility(View.GONE);
        Intent intent = getIntent();
        sessiontoken = intent.getStringExtra("SESSION_TOKEN");
        progressdialog = new custom_loading_progress(this);
        findViewById(R.id.top_back_button).setOnClickListener(this);
        progressdialog.show();
        commandString = "getListFavIDPel";
        serverConnect con = new serverConnect(select_filter_favorit_intent.this, getResources().getString(R.string.server_host));
        con.execute(sessiontoken, commandString);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem reads the adapter's filtered list, so the position matches the row the user
        // sees.
        final select_filter_favorit_idpels picked = adapter.getItem(position);
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("idpel", picked.getIdpel());
        setResult(GET_ID_FAV, resultIntent);
        finish();
    }
    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        if ("getListFavIDPel".equals(commandString)) {
            // A parse failure is logged, and the rows added so far are still shown.
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                for(int i =0; i < jsonArray.length(); i++){
                    select_filter_favorit_idpels favorit = new select_filter_favorit_idpels(
                            jsonArray.getJSONObject(i).getString("nama"),
                            jsonArray.getJSONObject(i).getString("idpel"));
                    nameArrayList.add(favorit);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Locate the ListView
            listView = findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            adapter = new select_filter_favorit_idpels_adapter(this, nameArrayList);
            listView.setAdapter(adapter);

            editText = findViewById(R.id.Edt);
            // After each change the watcher lowers the typed text and passes it to the adapter's
            // filter.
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
    }

    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager fm = this.getFragmentManager();
        // Pops a framework fragment back stack entry if there is one. Otherwise, on API 21 and
        // newer, finishAndRemoveTask ends every activity in this task and drops it from recents,
        // while older versions only finish this screen.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.finishAndRemoveTask();
            } else {
                this.finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Makes the same choice as onSupportNavigateUp; no result is set here, so no idpel is
        // returned.
        FragmentManager fm = this.getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.finishAndRemoveTask();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top back button is registered with this listener.
        switch (v.getId()) {
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }
}
