/*
 * Lists flight bookings between two chosen dates, one page at a time, and opens the detail screen
 * for a tapped row. The start and end fields open date pickers capped at today. The show, previous
 * and next buttons send getHistoryBookPSW with the page number, keyword and both dates, and
 * serverResponse fills the list and the page counters from the reply. pagePosition and pageCount
 * hold the paging state: clicks keep pagePosition between 1 and pageCount, and each reply updates
 * pageCount.
 */
package com.lanvivex.pesawat;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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

public class pesawat_booking_rekap extends Fragment implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Result code given to setResult, with a login_status extra of KO, when a reply reports the
     * session as KO.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    // fields
    String sessiontoken;
    String loketcode;
    String namaloket;
    /**
     * Page number, counted from 1, that is sent with each request; the previous and next handlers
     * keep it between 1 and pageCount.
     */
    int pagePosition = 1;
    /**
     * Starts at 1, so Next sends nothing until a reply sets the real page count.
     */
    int pageCount = 1;
    int dataCount;

    private EditText stopdate, startdate;
    private DatePickerDialog stopDateDialog;
    private DatePickerDialog startDateDialog;
    private SimpleDateFormat dateFormatter;
    //custom loading
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    String commandString;
    //list rekap
    ListView rekapBook_list;
    /**
     * Rows of the current page; onItemClick indexes it by list position, so it must be the same
     * list that the adapter shows.
     */
    ArrayList<pesawat_booking_rekap_row> rekapBook_lsdt;
    String selectedBookingCode;

    public pesawat_booking_rekap(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.booking_rekap_layout, container, false);

        //get sess token
        SharedPreferences shared = this.getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = (shared.getString("session_token", " "));
        namaloket = shared.getString("namaloket","-");
        ((TextView)rootView.findViewById(R.id.action_bar_title)).setText(namaloket);

        loketcode = shared.getString("loketcode","-");
        ((TextView)rootView.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        // Locale.US keeps the yyyy-MM-dd digits in ASCII on any device; these strings are sent to
        // the server as the date range.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        startdate = rootView.findViewById(R.id.booking_rekap_startDate);
        // TYPE_NULL keeps the soft keyboard closed, so the dates change only through the pickers
        // opened in onClick.
        startdate.setInputType(InputType.TYPE_NULL);
        startdate.setOnClickListener(this);
        startdate.setText(dateFormatter.format(now));

        // The picker's month index starts at 0, as Calendar's does, so it is set directly; month 2
        // is formatted as 03.
        startDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                startdate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Future days cannot be chosen; the start and end dates are not checked against each other
        // here.
        startDateDialog.getDatePicker().setMaxDate(now);

        stopdate = rootView.findViewById(R.id.booking_rekap_endDate);
        stopdate.setInputType(InputType.TYPE_NULL);
        stopdate.setOnClickListener(this);
        stopdate.setText(dateFormatter.format(now));

        stopDateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                stopdate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        stopDateDialog.getDatePicker().setMaxDate(now);

        Button inq_button = rootView.findViewById(R.id.booking_rekap_tampilkan_button);
        inq_button.setOnClickListener(this);
        rootView.findViewById(R.id.booking_rekap_prev_button).setOnClickListener(this);
        rootView.findViewById(R.id.booking_rekap_next_button).setOnClickListener(this);
        rekapBook_list = rootView.findViewById(R.id.booking_rekap_list_view);
        rekapBook_list.setOnItemClickListener(this);

        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());

        //back button
        rootView.findViewById(R.id.top_back_button).setOnClickListener(this);

        return rootView;
    }
    @Override
    public void onClick(View v)
    {
        // A fresh serverConnect is built on each click; only the request branches execute it.
        serverConnect servergetgate = new serverConnect(this, getResources().getString(R.string.server_host));
        EditText input_keyword = getView().findViewById(R.id.rekap_booking_rekap_trx_keyword);
        switch (v.getId())
        {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.booking_rekap_prev_button:
                // The page is decremented before the check: from page 1 it becomes 0, fails the
                // test and is reset to 1 without sending a request.
                pagePosition--;
                if(pagePosition>=1)
                {
                    progressdialog.show();
                    commandString = "getHistoryBookPSW";
                    servergetgate.execute(sessiontoken,"getHistoryBookPSW","",String.valueOf(pagePosition),input_keyword.getText().toString(),startdate.getText().toString(),stopdate.getText().toString());
                }else{
                    pagePosition=1;
                }
                break;
            case R.id.booking_rekap_next_button:
                // With pageCount 3 on page 3, the page becomes 4, fails the test and is set back
                // to 3 without sending a request.
                pagePosition++;
                if( pagePosition<=pageCount)
                {
                    progressdialog.show();
                    commandString = "getHistoryBookPSW";
                    servergetgate.execute(sessiontoken,"getHistoryBookPSW","",String.valueOf(pagePosition),input_keyword.getText().toString(),startdate.getText().toString(),stopdate.getText().toString());
                }else{
                    pagePosition=pageCount;
                }
                break;
            case R.id.booking_rekap_tampilkan_button:
                // Show always restarts at page 1, because the new filter may return fewer pages.
                pagePosition=1;
                progressdialog.show();
                commandString = "getHistoryBookPSW";
                servergetgate.execute(sessiontoken,"getHistoryBookPSW","",String.valueOf(pagePosition),input_keyword.getText().toString(),startdate.getText().toString(),stopdate.getText().toString());
                break;
            case R.id.booking_rekap_startDate:
                startDateDialog.show();
                break;
            case R.id.booking_rekap_endDate:
                stopDateDialog.show();
                break;
        }
    }

    @Override
    public void serverResponse(String server_response)
    {
        progressdialog.dismiss();
        custom_dialog dialog = new custom_dialog(getActivity(),new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken,progressdialog);
        List<String> status;
        List<String> message;
        customFunctions cf = new customFunctions();
        status = cf.jsonToArray("data",server_response);
        // The result of this parse is not kept.
        cf.jsonToArray("loginStatus",server_response);
        message = cf.jsonToArray("message",server_response);

        // A KO session code ends the activity before any command branch runs.
        if ("KO".equals(status.get(0)))
        {
            Intent backintent = new Intent();
            backintent.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX, backintent);
            getActivity().finish();
            return;
        }
        if ("getHistoryBookPSW".equals(commandString))
        {
            // Code 99 in the message list shows the server's text and empties the list and both
            // counters.
            if ("99".equals(message.get(0))){
                dialog.info_dialog("!", message.get(1), " OK ");
                ListView lsview = getView().findViewById(R.id.booking_rekap_list_view);
                lsview.setAdapter(null);
                ((TextView)getView().findViewById(R.id.booking_rekap_total_lembar_display)).setText("");
                ((TextView)getView().findViewById(R.id.booking_rekap_halaman_display)).setText("");
            }else{
                try
                {
                    JSONObject respondJson = new JSONObject(server_response);
                    // Both counts are read from the top level of the reply; on a JSONException the
                    // previous values remain and the list is still rebuilt.
                    dataCount = (int) respondJson.get("dataCount");
                    pageCount = (int) respondJson.get("pageCount");
                }
                catch (JSONException e) { e.printStackTrace(); }
                // Rows are parsed from the same reply text by pesawat_booking_rekap_row.listList.
                rekapBook_lsdt = pesawat_booking_rekap_row.listList(server_response);
                ListView lsview = getView().findViewById(R.id.booking_rekap_list_view);
                lsview.setAdapter(new pesawat_booking_rekap_adapter(getActivity(), rekapBook_lsdt));

                ((TextView)getView().findViewById(R.id.booking_rekap_total_lembar_display)).setText("Total data : " + String.valueOf(dataCount));
                ((TextView)getView().findViewById(R.id.booking_rekap_halaman_display)).setText("Halaman " + String.valueOf(pagePosition) + "/" + String.valueOf(pageCount));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
    {
        // pos indexes rekapBook_lsdt, the list behind the adapter, so it picks the booking code of
        // the tapped row.
        selectedBookingCode = rekapBook_lsdt.get(pos).bookingCode;
        SharedPreferences.Editor editor = this.getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE).edit();
        editor.putString("pswdetail_bookingCode", String.valueOf(selectedBookingCode));
        // commit writes synchronously, so the code is stored before the detail fragment's
        // onCreateView reads it.
        editor.commit();

        pesawat_booking_detail detailFragment = new pesawat_booking_detail();
        FragmentTransaction fmtrans = getFragmentManager().beginTransaction();
        // add is used rather than replace, so this list stays beneath the detail view, and the
        // back stack entry lets Back return to it.
        fmtrans.add(R.id.pesawat_main, detailFragment, "PESAWAT_BOOKING_DETAIL");
        fmtrans.addToBackStack("PESAWAT_BOOKING_DETAIL");
        fmtrans.commit();
    }

    /**
     * Required by OnItemSelectedListener; does nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
