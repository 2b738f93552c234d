/*
 * Shows a paged list of transactions that can be filtered by keyword, date range and product, and
 * opens the detail screen for a tapped row. Setup in onCreateView reads the session from shared
 * preferences and requests the product list. Each click or row tap sets commandString and then
 * sends a request. serverResponse later reads commandString to decide how to handle the reply.
 * Paging depends on pagePosition and pageCount, which are shared between onClick and
 * serverResponse.
 */
package com.lanvivex.ui.transaksi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.info.info_intent;
import com.lanvivex.select_filter.select_filter_product_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, row-tap and server-reply listener, so every request it sends
 * comes back through serverResponse.
 */
public class TransaksiFragment extends Fragment implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemClickListener {

    /**
     * Request codes given to startActivityForResult when the info, product-filter and detail
     * screens are opened.
     */
    private static final int GET_ID_ANDROIDINFO = 400;
    private static final int OPEN_REKAP_DETAIL = 10;

    private static final int GET_SELECTED_SEARCH_FILTER = 1000;
    private static final int OPEN_TRX_DETAIL = 1002;

    /**
     * One formatter serves both date fields and both pickers, so every date sent to the server has
     * the same yyyy-MM-dd shape.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog startDateDialog;

    private EditText startdate, stopdate;

    private DatePickerDialog stopDateDialog;

    ListView rekaptrx_list;
    ArrayList<reporting_rekap_row> rekaptrx_lsdt;
    custom_loading_progress progressdialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.reporting_rekap_trx_layout, container, false);

        // The session token, outlet name and outlet code are read once per view creation, and the
        // token is sent with every request.
        SharedPreferences settings = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Activity.MODE_PRIVATE);
        sessiontoken = settings.getString("session_token", " ");
        namaloket  = settings.getString("namaloket", "-");
        loketcode  = settings.getString("loketcode", "-");

        ((TextView) root.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) root.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        // The bell turns red only when the stored flag is exactly "new"; any other value,
        // including the "none" default, keeps the icon from the layout.
        String info_hash = settings.getString("info_hash","none");
        if ("new".equals(info_hash)) {
            ((ImageView) root.findViewById(R.id.android_info)).setImageResource(R.drawable.red_bell2);
        }
        root.findViewById(R.id.android_info).setOnClickListener(this);

        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());
        // Locale.US keeps the formatted digits and separators independent of the device language.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // One timestamp feeds both the initial field text and both pickers' maximum date, so they
        // cannot disagree.
        long nowmillis = System.currentTimeMillis();
        Calendar newCalendar = Calendar.getInstance();

        startdate = root.findViewById(R.id.reporting_rekap_trx_startDate);
        // With TYPE_NULL the soft keyboard stays closed, so a tap only opens the date picker
        // through onClick.
        startdate.setInputType(InputType.TYPE_NULL);
        startdate.setOnClickListener(this);
        startdate.setText(dateFormatter.format(nowmillis));

        startDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker reports the month zero-based, and Calendar.set takes it that way, so
                // no adjustment is needed before formatting.
                newDate.set(year, monthOfYear, dayOfMonth);
                startdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = startDateDialog.getDatePicker();
        // Dates after the moment the view was created cannot be chosen.
        datePicker.setMaxDate(nowmillis);

        stopdate = root.findViewById(R.id.reporting_rekap_trx_stopDate);
        stopdate.setInputType(InputType.TYPE_NULL);
        stopdate.setOnClickListener(this);
        stopdate.setText(dateFormatter.format(nowmillis));

        stopDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                stopdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        datePicker = stopDateDialog.getDatePicker();
        datePicker.setMaxDate(nowmillis);

        Button tampilkan_button = root.findViewById(R.id.reporting_rekap_trx_tampilkan_button);
        tampilkan_button.setOnClickListener(this);

        rekaptrx_list = root.findViewById(R.id.reporting_rekap_listView);
        rekaptrx_list.setOnItemClickListener(this);

        ImageButton prevButton = root.findViewById(R.id.reporting_rekap_trx_prev_button);
        prevButton.setOnClickListener(this);

        ImageButton nextButton = root.findViewById(R.id.reporting_rekap_trx_next_button);
        nextButton.setOnClickListener(this);


        // :: memanggil server untuk mendapatkan product list
        progressdialog.show();
        // commandString must be set before execute, because serverResponse uses it to tell which
        // reply has arrived.
        commandString = "GetProductCodeList";
        new serverConnect(TransaksiFragment.this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString);

        return root;
    }

    /**
     * Routes each tap by view id; the three list buttons send the same history request and differ
     * only in the page number.
     */
    public void onClick(View v) {

        EditText searchKeyword = getView().findViewById(R.id.reporting_rekap_trx_keyword);

        // A new connection object is created on every click, and each branch uses it for at most
        // one request.
        serverConnect sc = new serverConnect(TransaksiFragment.this, getResources().getString(R.string.server_host));
        custom_dialog dialog = new custom_dialog(getActivity(), new serverConnect(TransaksiFragment.this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        switch (v.getId()) {

            case R.id.reporting_rekap_trx_startDate:
                startDateDialog.show();
                break;

            case R.id.reporting_rekap_trx_stopDate:
                stopDateDialog.show();
                break;

            case R.id.reporting_rekap_search_prod:
                Intent openSelectSearchFilter = new Intent(getActivity(), select_filter_product_intent.class);
                openSelectSearchFilter.putExtra("actionBarTitle", "Pilih Produk");
                openSelectSearchFilter.putExtra("mode", "rekap");
                openSelectSearchFilter.putExtra("dataJson", prodListJson);
                startActivityForResult(openSelectSearchFilter, GET_SELECTED_SEARCH_FILTER);
                break;

            case R.id.reporting_rekap_trx_tampilkan_button:

                // Showing results always starts again from the first page.
                pagePosition = 1;
                progressdialog.show();
                commandString = "getHistoryTrxAdmin";
                // The arguments are the token, the command, an empty third value, the page, the
                // keyword, the start date, the stop date and the product code; selectedProductCode
                // stays "" until a product is picked.
                sc.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), searchKeyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString(), selectedProductCode);
                break;

            case R.id.reporting_rekap_trx_prev_button:

                // The page is stepped back before the check; from page 1 it becomes 0, fails the
                // check, and is set back to 1 without a request.
                pagePosition = pagePosition - 1;
                if (pagePosition >= 1) {
                    progressdialog.show();
                    commandString = "getHistoryTrxAdmin";
                    sc.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), searchKeyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString(), selectedProductCode);
                } else {
                    pagePosition = 1;
                }
                break;

            case R.id.reporting_rekap_trx_next_button:

                // From page 3 of 3 this gives 4, which fails the check, so the page goes back to 3
                // and no request is made.
                pagePosition = pagePosition + 1;

                if (pagePosition <= pageCount) {
                    progressdialog.show();
                    commandString = "getHistoryTrxAdmin";
                    sc.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), searchKeyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString(), selectedProductCode);
                } else {
                    pagePosition = pageCount;
                }
                break;

            case R.id.android_info:

                startActivityForResult(new Intent(getActivity(), info_intent.class), GET_ID_ANDROIDINFO);
                break;
        }

    }


    /**
     * Dispatches on resultCode, not requestCode, matching it against the constants above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {

            // Shows the chosen product's description and keeps its code for the next history
            // request.
            case GET_SELECTED_SEARCH_FILTER:

                TextView searchProduct = getView().findViewById(R.id.reporting_rekap_search_prod);
                searchProduct.setText(data.getStringExtra("selectedDesc"));

                selectedProductCode = data.getStringExtra("selectedCode");

                break;

            case OPEN_TRX_DETAIL:

                String login_status = data.getStringExtra("login_status");

                // A "KO" login status from the detail screen recreates the activity.
                if ("KO".equals(login_status)) {

                    TransaksiFragment.this.getActivity().recreate();
                    break;
                }
        }
    }

    String sessiontoken;
    String prodListJson;

    Spinner pilihHalaman;
    ArrayList<?> pilihHalaman_spdt;

    String namaloket,loketcode, commandString;
    custom_alert_dialog al;
    /**
     * pageCount and pagePosition both start at 1, so Next does nothing until a history reply has
     * set pageCount.
     */
    int dataCount, pageCount = 1, pagePosition = 1;

    String selectedProductCode = "";
    String selected_trxid;

    /**
     * Handles every reply. A "KO" login status recreates the activity first; otherwise the reply
     * is handled according to the last command sent.
     */
    public void serverResponse(String serverResponseJson) {

        progressdialog.dismiss();
        // A reply that comes after the view is gone (the screen was left or rotated) has nothing
        // left to fill.
        if (getView() == null) {
            return;
        }

        customFunctions fn = new customFunctions();
        custom_dialog dialog = new custom_dialog(getActivity(), new serverConnect(TransaksiFragment.this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

        List<String> dataList = fn.jsonToArray("data", serverResponseJson);
        List<String> loginStatusList = fn.jsonToArray("loginStatus", serverResponseJson);
        List<String> message = fn.jsonToArray("message", serverResponseJson);


        // This check runs before any command branch, so an ended session is handled the same way
        // for every request.
        if ("KO".equals(loginStatusList.get(0))) {
            TransaksiFragment.this.getActivity().recreate();
            return;
        }

        if ("getHistoryTrxAdmin".equals(commandString)) {

            if ("OK".equals(loginStatusList.get(0))) {

                // A first message entry of "99" shows the second entry in a dialog and clears the
                // list and both counters.
                if ("99".equals(message.get(0))) {
                    dialog.info_dialog("!", message.get(1), " OK ");
                    rekaptrx_list.setAdapter(null);
                    ((TextView) getView().findViewById(R.id.reporting_rekap_total_lembar_display)).setText("");
                    ((TextView) getView().findViewById(R.id.reporting_rekap_halaman_display)).setText("");
                } else {

                    JSONObject trxresponsejson = null;
                    try {
                        trxresponsejson = new JSONObject(serverResponseJson );
                        // dataCount and pageCount are read directly from the top-level JSON. If
                        // parsing fails, the previous values stay and the list is still rebuilt
                        // below.
                        dataCount      = (int) trxresponsejson.get("dataCount");
                        pageCount    = (int) trxresponsejson.get("pageCount");
                        if (dataCount == 0) dialog.info_dialog("x", "Tidak ada transaksi", " OK ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Rows are rebuilt from the whole reply. The list height is then fitted to its
                    // items, so the list does not scroll inside the page.
                    rekaptrx_lsdt = reporting_rekap_row.listList(serverResponseJson);
                    rekaptrx_list.setAdapter(new reporting_rekap_adapter(getActivity(), rekaptrx_lsdt));
                    autoHeightListView.setListViewHeightBasedOnItems_2(rekaptrx_list);

                    ((TextView) getView().findViewById(R.id.reporting_rekap_total_lembar_display)).setText("Total data : " + String.valueOf(dataCount));
                    ((TextView) getView().findViewById(R.id.reporting_rekap_halaman_display)).setText("Halaman " + String.valueOf(pagePosition) + "/" + String.valueOf(pageCount));

                }

            }

        }

        else if ("getRekapDetail".equals(commandString)) {

            // Any first data entry other than "KO" opens the detail screen with the full reply and
            // the tapped transaction id; a "KO" shows the second message entry instead.
            if (!"KO".equals(dataList.get(0))) {

                Intent openRekapDetail = new Intent(getActivity(), reporting_rekap_detail_intent.class);
                openRekapDetail.putExtra("REKAP_DETAIL_trxDetailData", serverResponseJson);
                openRekapDetail.putExtra("REKAP_DETAIL_trxID", selected_trxid);
                startActivityForResult(openRekapDetail, OPEN_REKAP_DETAIL);

            } else {
                dialog.info_dialog("x", message.get(1), " OK ");


            }

        } else if ("GetProductCodeList".equals(commandString)) {

            // The raw product list is kept so the filter screen can be given it as dataJson.
            prodListJson = serverResponseJson;

            // :: tombol search produk
            EditText searchProduct = getView().findViewById(R.id.reporting_rekap_search_prod);
            searchProduct.setInputType(InputType.TYPE_NULL);
            searchProduct.setText("Semua Produk");
            // The product field gets its click listener only here, so the filter cannot be opened
            // until the product list has arrived.
            searchProduct.setOnClickListener(this);


        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is looked up in the list that was last given to the adapter, and its id is kept
        // so the reply handler can pass it to the detail screen.
        selected_trxid = rekaptrx_lsdt.get(position).trxID;
        serverConnect sc = new serverConnect(TransaksiFragment.this, getResources().getString(R.string.server_host));
        progressdialog.show();
        commandString = "getRekapDetail";
        sc.execute(sessiontoken, commandString, selected_trxid);

    }


}
