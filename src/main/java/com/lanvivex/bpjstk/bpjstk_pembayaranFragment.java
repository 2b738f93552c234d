/*
 * Shows one inquired contribution record and lets the user pay it or reprint it; the caller fills
 * the package-private p* fields and nama before adding the fragment. Both buttons send the session
 * token, a command string and pKodeIuran to the server. commandString records which request is in
 * flight, so serverResponse knows how to read the reply. A successful payment chains straight into
 * the reprint request, whose reply is unpacked by position into a
 * bpjstk_detail_pembayaran_cuFragment stacked on top. A connection error or a "KO" status finishes
 * the host activity with login_status "KO".
 */
package com.lanvivex.bpjstk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.List;

public class bpjstk_pembayaranFragment extends Fragment implements View.OnClickListener, serverConnectInterface {

    View v;
    /**
     * Result code passed to setResult whenever serverResponse closes the host activity.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    String sessiontoken;
    String namaloket;
    String loketcode;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Name of the last command sent. serverResponse branches on it, so it must be set before each
     * execute, and it is overwritten when one reply chains into the next request.
     */
    String commandString;

    /**
     * Assigned by the caller before the transaction commits, as bpjstk_pilih_programFragment does.
     * onCreateView only reads these fields, so they must be set before the view is created.
     */
    String pNIK;
    String pKodeIuran;
    String pProgram;
    String pRpbayar;
    String pAdmin;
    String pTotalBayar;
    String pStatusBayar;
    String nama;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        v =  inflater.inflate(R.layout.bpjstk_payment_layout, container, false);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // When no token is stored, a single space becomes the token and is sent as-is with every
        // request.
        sessiontoken = sharedPref.getString("session_token", " ");
        namaloket = sharedPref.getString("namaloket","-");
        loketcode = sharedPref.getString("loketcode","-");

        ImageView topBackButton = v.findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);

        ((TextView) v.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) v.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        ((TextView) v.findViewById(R.id.bpjstk_payment_nik)).setText(pNIK);
        ((TextView) v.findViewById(R.id.bpjstk_payment_nama)).setText(nama);
        ((TextView) v.findViewById(R.id.bpjstk_payment_kodeIuran)).setText(pKodeIuran);
        ((TextView) v.findViewById(R.id.bpjstk_payment_rpbayar)).setText(pRpbayar);
        ((TextView) v.findViewById(R.id.bpjstk_payment_admin)).setText(pAdmin);
        ((TextView) v.findViewById(R.id.bpjstk_payment_totalbayar)).setText(pTotalBayar);

        // The JHT status row appears only when pProgram contains JHT in any letter case; for
        // example "jht,jkk" matches after toUpperCase. pProgram must be non-null here.
        if(pProgram.toUpperCase().contains("JHT")== true){
            v.findViewById(R.id.bpjstk_payment_jht_status).setVisibility(LinearLayout.VISIBLE);
        }else{
            v.findViewById(R.id.bpjstk_payment_jht_status).setVisibility(LinearLayout.GONE);
        }

        Button bayarButton = v.findViewById(R.id.bpjstk_payment_bayar_button);
        bayarButton.setOnClickListener(this);

        Button cetakButton = v.findViewById(R.id.bpjstk_payment_cetak_ulang);
        cetakButton.setOnClickListener(this);

        // Only an exact "Y" counts as paid, and then only reprint is offered. Any other value,
        // including null, shows only the pay button.
        if("Y".equals(pStatusBayar)){
            bayarButton.setVisibility(Button.GONE);
            cetakButton.setVisibility(Button.VISIBLE);
        }else{
            bayarButton.setVisibility(Button.VISIBLE);
            cetakButton.setVisibility(Button.GONE);
        }

        // The same "Y" test picks the status text, so the label and the visible button always
        // agree.
        if("Y".equals(pStatusBayar)){
            ((TextView) v.findViewById(R.id.bpjstk_payment_status_bayar)).setText("Sudah Bayar");
        }else{
            ((TextView) v.findViewById(R.id.bpjstk_payment_status_bayar)).setText("Belum Bayar");
        }

        // Created before the view is returned, so onClick and serverResponse, which only run after
        // that, can rely on both dialogs.
        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());
        return v;
    }

    @Override
    public void onClick(View view) {
        serverConnect connect = new serverConnect(this,getResources().getString(R.string.server_host));
        customFunctions lfunc = new customFunctions();
        // Runs before the switch, so the keyboard is hidden whichever button was tapped.
        lfunc.hideKeyboard(getActivity());

        switch (view.getId()) {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.bpjstk_payment_bayar_button:
                // Shown before the request and dismissed at the top of serverResponse.
                progressdialog.show();
                commandString = "paymentKodeIuran";
                connect.execute(sessiontoken, commandString, pKodeIuran);
                break;
            case R.id.bpjstk_payment_cetak_ulang:
                progressdialog.show();
                // Reprint sends the same arguments as payment; only the command differs.
                commandString = "cuKodeIuran";
                connect.execute(sessiontoken, commandString, pKodeIuran);
                break;
        }
    }

    @Override
    public void serverResponse(String output) {
        // Dismissed first, so every branch below, including the early returns, leaves no spinner;
        // the chained request shows it again.
        progressdialog.dismiss();
        customFunctions lfunc = new customFunctions();
        custom_dialog dialog = new custom_dialog(getActivity(), new serverConnect(this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        // This exact output is treated as a connection failure rather than JSON.
        if("android.connection.error".equals(output)){
            Intent in = new Intent();
            in.putExtra("login_status","KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,in);
            getActivity().finish();
            return;
        }
        // jsonToArray turns the "data" member into a positional list: element 0 is the status
        // code, element 1 the message shown on failure, and later elements the payload.
        List<String> dataarray = lfunc.jsonToArray("data",output);

        if("KO".equals(dataarray.get(0))){
            Intent in = new Intent();
            in.putExtra("login_status","KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,in);
            getActivity().finish();
            return;
        }

        // After a successful payment ("00"), the reprint command is sent at once, so the user
        // lands on the same detail fragment that reprint opens. commandString is switched before
        // execute so that the next reply takes the cuKodeIuran branch.
        if("paymentKodeIuran".equals(commandString)){
            if("00".equals(dataarray.get(0))){
                serverConnect connect = new serverConnect(this, getResources().getString(R.string.server_host));
                progressdialog.show();
                commandString = "cuKodeIuran";
                connect.execute( sessiontoken, commandString, pKodeIuran);
            }else {
                dialog.info_dialog("x",dataarray.get(1)," OK ");
            }
        }else if("cuKodeIuran".equals(commandString)){
           // The reply is read at fixed indexes 2 to 14, so the server's field order is part of
           // the contract; a shorter list throws IndexOutOfBoundsException.
           bpjstk_detail_pembayaran_cuFragment cuFragment = new bpjstk_detail_pembayaran_cuFragment();
            cuFragment.kodeIuran = dataarray.get(2);
            cuFragment.noReferensi = dataarray.get(3);
            cuFragment.noKepesertaan = dataarray.get(4);
            cuFragment.sessiontoken = sessiontoken;
            cuFragment.nama = dataarray.get(5);
            cuFragment.jht = dataarray.get(6);
            cuFragment.jkk = dataarray.get(7);
            cuFragment.jkm = dataarray.get(8);
            cuFragment.rpBayar = dataarray.get(9);
            cuFragment.admin = dataarray.get(10);
            cuFragment.totalBayar = dataarray.get(11);
            cuFragment.statusBayar = dataarray.get(12);
            cuFragment.program = dataarray.get(13);
            cuFragment.masaAktif = dataarray.get(14);

            // add plus addToBackStack keeps this fragment underneath, so pressing back returns
            // here.
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.bpjstk_content_main, cuFragment, "bpjstk_cu");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
