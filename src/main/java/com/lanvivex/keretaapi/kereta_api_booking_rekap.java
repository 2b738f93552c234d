/*
 * Booking history screen for train tickets: the user picks a start and end date, types a keyword
 * and pages through the bookings the server returns. Each search or page button sends the
 * getHistoryBookKAI command through serverConnect with the session token, page number, keyword and
 * both dates. serverResponse is then called back with the JSON text and fills the list and the
 * page counters. pagePosition, pageCount and commandString are shared between the click handler
 * and the callback, so the callback reads the page the click already moved to. Tapping a row saves
 * its booking code to SharedPreferences and stacks a detail fragment over this one.
 */
package com.lanvivex.keretaapi;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class kereta_api_booking_rekap extends Fragment implements View.OnClickListener,
        serverConnectInterface, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    String bookingrekapTitle = "Booking Rekap";
    String sessiontoken,commandString;
    /**
     * 1-based page being shown or requested. pageCount starts at 1, so Next does nothing until a
     * reply supplies a real count.
     */
    int pagePosition = 1;
    int dataCount;
    int pageCount = 1;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Result code handed to the hosting activity when the server reports that the session has
     * ended.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog startDateDialog, stopDateDialog;
    private EditText startdate, stopdate;
    ListView rekapBook_list;
    ArrayList<kereta_api_booking_rekap_row> rekapBook_lsdt;
    String selectedBookingCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.booking_rekap_layout, container, false);
        SharedPreferences sharedPref =  getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedPref.getString("session_token", " ");

        // yyyy-MM-dd with Locale.US keeps digits and separators fixed whatever the device language
        // is, and the date texts are sent to the server in this form.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long dateTime = System.currentTimeMillis();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        startdate = rootView.findViewById(R.id.booking_rekap_startDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
        // picker that onClick opens.
        startdate.setInputType(InputType.TYPE_NULL);
        startdate.setOnClickListener(this);
        startdate.setText(dateFormatter.format(dateTime));


        startDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight into
                // Calendar.set. The time of day stays at now, and the date-only format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                startdate.setText(dateFormatter.format(newDate.getTime()));
            }

        },calendar.get(java.util.Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both pickers open on today and refuse any later date.
        startDateDialog .getDatePicker().setMaxDate(dateTime);

        stopdate = rootView.findViewById(R.id.booking_rekap_endDate);
        stopdate.setInputType(InputType.TYPE_NULL);
        stopdate.setOnClickListener(this);
        stopdate.setText(dateFormatter.format(dateTime));

        stopDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                stopdate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, calendar.get(java.util.Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        stopDateDialog .getDatePicker().setMaxDate(dateTime);

        rootView.findViewById(R.id.booking_rekap_tampilkan_button).setOnClickListener(this);
        rootView.findViewById(R.id.booking_rekap_prev_button).setOnClickListener(this);
        rootView.findViewById(R.id.booking_rekap_next_button).setOnClickListener(this);

        rekapBook_list = rootView.findViewById(R.id.booking_rekap_list_view);
        rekapBook_list.setOnItemClickListener(this);

        rootView.findViewById(R.id.top_back_button).setOnClickListener(this);

        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // A new serverConnect is built on each click, and the keyword field is read from the
        // current view at that moment.
        serverConnect serverconnect = new serverConnect(this, getResources().getString(R.string.server_host));
        EditText keyword = getView().findViewById(R.id.rekap_booking_rekap_trx_keyword);
        switch (view.getId()) {
            case R.id.booking_rekap_prev_button:
                // The page moves first and is clamped afterwards. From page 1, Prev goes to 0, is
                // reset to 1 and sends no request.
                pagePosition--;
                if (pagePosition < 1) {
                    pagePosition = 1;
                } else {
                    progressdialog.show();
                    commandString = "getHistoryBookKAI";
                    serverconnect.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), keyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString());
                }
                break;

            case R.id.booking_rekap_next_button:
                pagePosition++;
                // Next past the end works the same way. With pageCount 3 on page 3 it reaches 4,
                // falls back to 3 and sends nothing; otherwise the new page is requested at once.
                if (pagePosition > pageCount) {
                    pagePosition = pageCount;
                } else {
                    progressdialog.show();
                    commandString = "getHistoryBookKAI";
                    serverconnect.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), keyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString());
                }
                break;

            case R.id.booking_rekap_tampilkan_button:
                // A new search always restarts at page 1, using the dates and keyword currently
                // shown.
                pagePosition = 1;
                progressdialog.show();
                commandString = "getHistoryBookKAI";
                serverconnect.execute(sessiontoken, commandString, "", String.valueOf(pagePosition), keyword.getText().toString(), startdate.getText().toString(), stopdate.getText().toString());
                break;

            case R.id.booking_rekap_startDate:
                startDateDialog.show();
                break;
            case R.id.booking_rekap_endDate:
                stopDateDialog.show();
                break;
            case R.id.top_back_button :
                getActivity().onBackPressed();
                break;

        }

    }

    @Override
    public void serverResponse(String jsonRespond) {
        progressdialog.dismiss();
        custom_dialog dialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        customFunctions customfunctions = new customFunctions();

        // Three lists are pulled from the same JSON text with customFunctions.jsonToArray. The
        // first elements of data and message carry the codes checked below.
        List<String> err = customfunctions.jsonToArray("loginStatus", jsonRespond);
        List<String> msg = customfunctions.jsonToArray("message", jsonRespond);
        List<String> data = customfunctions.jsonToArray("data", jsonRespond);

        String status;
        status = data.get(0);
        // A KO in the first data element ends the session. The activity gets OPEN_PRODUCT_TRX with
        // login_status KO and is finished, and nothing else in this reply is handled.
        if ("KO".equals(status)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,returnIntent);
            getActivity().finish();
            return;
        }


        // commandString records which request this reply belongs to, and only history replies are
        // handled here.
        if ("getHistoryBookKAI".equals(commandString)) {
            // Message code 99 shows the second message element in a dialog, then clears the list
            // and both counters instead of keeping the previous page.
            if ("99".equals(msg.get(0))) {
                dialog.info_dialog("x", msg.get(1), " OK ");
                rekapBook_list.setAdapter(null);
                ((TextView) getView().findViewById(R.id.booking_rekap_total_lembar_display)).setText("");
                ((TextView) getView().findViewById(R.id.booking_rekap_halaman_display)).setText("");
            } else {
                try {
                    JSONObject respondJson = new JSONObject(jsonRespond);
                    // Both counts are read as JSON integers. A missing key throws JSONException,
                    // which is only printed, so the counts from the previous reply stay in use,
                    // starting from pageCount 1.
                    dataCount = (int) respondJson.get("dataCount");
                    pageCount = (int) respondJson.get("pageCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The rows are parsed from the whole reply separately from the counts. The page
                // label then shows the page this fragment requested, for example Halaman 2/5.
                rekapBook_lsdt = kereta_api_booking_rekap_row.listList(jsonRespond);
                rekapBook_list.setAdapter(new kereta_api_booking_rekap_adapter(getActivity(), rekapBook_lsdt));

                ((TextView) getView().findViewById(R.id.booking_rekap_total_lembar_display)).setText("Total data : " + String.valueOf(dataCount));
                ((TextView) getView().findViewById(R.id.booking_rekap_halaman_display)).setText("Halaman " + String.valueOf(pagePosition) + "/" + String.valueOf(pageCount));

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes rekapBook_lsdt, the list last given to the adapter.
        kereta_api_booking_rekap_row row = rekapBook_lsdt.get(position);
        selectedBookingCode = row.bookingCode;

        SharedPreferences sharedpref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharededitor = sharedpref.edit();
        sharededitor.putString("kai2019_kodeBooking", row.bookingCode);
        // commit() writes synchronously, so the detail fragment can read kai2019_kodeBooking when
        // it starts. add with addToBackStack keeps this screen under it, and back returns here.
        sharededitor.commit();


        FragmentManager fm = getFragmentManager();
        Fragment bookDetail = new kai2019_book_detail_fragment();
        fm.beginTransaction().add(R.id.kai2019_main,bookDetail,"KAI_BOOK_DETAIL")
                .addToBackStack("KAI_BOOK_DETAIL")
                .commit();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
