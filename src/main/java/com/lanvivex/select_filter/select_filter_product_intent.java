/*
 * Shows a full-screen picker that builds its entries from a JSON string passed in the intent,
 * choosing the JSON key and entry fields by the "mode" extra. The entries go to
 * select_filter_listview_adapter, and each change in the EditText filters that list. A tapped row
 * is sent back to the caller in the result intent, read by position from the adapter's static
 * filtered list, then the activity finishes.
 */
package com.lanvivex.select_filter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class select_filter_product_intent extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    EditText editText;
    ListView listView;
    select_filter_listview_adapter adapter;
    ArrayList<select_filter_names> nameArrayList = new ArrayList<select_filter_names>();
    String[] Name;
    String mode;
    /**
     * Passed to setResult as the result code, not as a request code, so the caller has to check
     * for this value.
     */
    private static final int GET_SELECTED_SEARCH_FILTER = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_filter_activity);
        String actbartitle = getIntent().getStringExtra("actionBarTitle");
        String jsonData = getIntent().getStringExtra("dataJson");
        mode = getIntent().getStringExtra("mode");

        // The built-in action bar is hidden, and the layout's own title bar with its back button
        // is used in its place.
        getSupportActionBar().hide();
        TextView actionTitle = findViewById(R.id.action_bar_title);
        actionTitle.setText(actbartitle);
        TextView actionSubTitle = findViewById(R.id.action_bar_subtitle);
        actionSubTitle.setVisibility(View.GONE);
        ImageView btnBack = findViewById(R.id.top_back_button);
        btnBack.setOnClickListener(this);

        customFunctions customFunctions = new customFunctions();
        // Each case reads a different array from jsonData. If a JSONException is thrown, it is
        // only logged, and the list keeps any entries added before the failure.
        switch (mode) {
            case "rekap" : {
                try {
                    JSONObject jObData = new JSONObject(jsonData);
                    JSONArray jArrRes = jObData.getJSONArray("products");
                    // Starting at -1 puts a "Semua Produk" entry with an empty code first, so the
                    // list has one more entry than the products array.
                    for (int i = -1; i < jArrRes.length(); i++) {
                        select_filter_names names;
                        if (i < 0) {
                            names = new select_filter_names("", "Semua Produk", "", "");
                        } else {
                            names = new select_filter_names(jArrRes.getJSONObject(i).getString("productCode"), jArrRes.getJSONObject(i).getString("description"), "", "");
                        }
                        nameArrayList.add(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "inquiryProduct" : {
                try {
                    JSONObject jObData = new JSONObject(jsonData);
                    JSONArray jArrRes = jObData.getJSONArray("dataList");
                    for (int i = 0; i < jArrRes.length(); i++) {
                        select_filter_names names;
                        names = new select_filter_names(jArrRes.getJSONObject(i).getString("productCode"), jArrRes.getJSONObject(i).getString("description"), "", "");
                        nameArrayList.add(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "inquiryProductGojek" :
            case "inquiryProductGrab" :
            case "inquiryProductGame" :
            case "inquiryProductEtoll" :
            {
                try {
                    JSONObject jObData = new JSONObject(jsonData);
                    JSONArray jArrRes = jObData.getJSONArray("dataList");
                    for (int i = 0; i < jArrRes.length(); i++) {
                        String price = jArrRes.getJSONObject(i).getString("price");
                        // The formatted price becomes the visible sub-description, while the raw
                        // price string is kept for the result; a row priced "10000" shows
                        // formatharga("10000") under its description.
                        select_filter_names names = new select_filter_names(jArrRes.getJSONObject(i).getString("productCode"), jArrRes.getJSONObject(i).getString("description"), customFunctions.formatharga(price), price);
                        nameArrayList.add(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "kai_sta_asal" :
            case "kai_sta_tujuan" : {
                try {
                    JSONObject jObData = new JSONObject(jsonData);
                    JSONArray jArrRes = jObData.getJSONArray("stations");
                    for (int i = 0; i < jArrRes.length(); i++) {
                        select_filter_names names;
                        // Station and airport arrays hold plain strings, so each string is used as
                        // both the code and the description.
                        names = new select_filter_names(jArrRes.getString(i), jArrRes.getString(i), "", "");
                        nameArrayList.add(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "pesawat_kota_asal" :
            case "pesawat_kota_tujuan" : {
                try {
                    JSONObject jObData = new JSONObject(jsonData);
                    JSONArray jArrRes = jObData.getJSONArray("airport");
                    for (int i = 0; i < jArrRes.length(); i++) {
                        select_filter_names names;
                        names = new select_filter_names(jArrRes.getString(i), jArrRes.getString(i), "", "");
                        nameArrayList.add(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // An unknown mode shows an error toast and closes the screen; on API 21 and up,
                // the task is removed from recents as well.
                Toast.makeText(select_filter_product_intent.this, "Select Filter mode error", Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }

        }

        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        // Passing nameArrayList in makes it the adapter's static product_list, so filtering
        // changes this same list.
        adapter = new select_filter_listview_adapter(this, nameArrayList);
        listView.setAdapter(adapter);

        editText = findViewById(R.id.Edt);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased before the adapter gets it, so keysch holds lowercase
                // text; the highlight code lowercases the key again anyway.
                String text = editText.getText().toString().toLowerCase(Locale.getDefault());
                adapter.myFilter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        customFunctions customFunctions = new customFunctions();
        Intent data = new Intent();

        data.putExtra("mode", mode);
        switch (mode) {
            case "inquiryProductGojek" :
            case "inquiryProductGrab" :
            case "inquiryProductGame" :
            case "inquiryProductEtoll" :
                // position indexes the filtered list the user sees, so the static product_list is
                // read here rather than nameArrayList's original order.
                data.putExtra("selectedDesc", select_filter_listview_adapter.product_list.get(position).getDescription() + " (" +
                        customFunctions.formatharga(select_filter_listview_adapter.product_list.get(position).getPrice()) + ") ");
                data.putExtra("getDescription", select_filter_listview_adapter.product_list.get(position).getDescription());
                data.putExtra("getPrice", select_filter_listview_adapter.product_list.get(position).getPrice());
                break;
            default :
                data.putExtra("selectedDesc", select_filter_listview_adapter.product_list.get(position).getDescription());
                break;
        }

        // The code and raw price are sent for every mode; for modes built with an empty price,
        // selectedPrice is an empty string.
        data.putExtra("selectedCode", select_filter_listview_adapter.product_list.get(position).getProductCode());
        data.putExtra("selectedPrice", select_filter_listview_adapter.product_list.get(position).getPrice());
        setResult(GET_SELECTED_SEARCH_FILTER, data);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back goes through onBackPressed, so no result is set and the caller gets the default
            // cancelled result.
            case R.id.top_back_button : {
                onBackPressed();
                break;
            }
        }
    }
}
