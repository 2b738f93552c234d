/*
 * Collects program choices for an existing participant: JHT on or off, payment period, work
 * location, job type, income and working hours, prefilled from fields the caller sets before
 * adding the fragment. On creation it fills the period spinner from a fixed JSON list, then
 * requests the work-location list. That reply triggers the job-type list request, so the two
 * server-fed spinners load in sequence through the shared commandString. The calculate button
 * fetches a contribution breakdown shown by bpjstk_hitungIuran_class. The send button submits the
 * choices, and on success chains into an inquiry whose reply opens bpjstk_pembayaranFragment on
 * the back stack.
 */
package com.lanvivex.bpjstk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.editText_formatHarga;
import com.lanvivex.produkselect_adapter;
import com.lanvivex.produkselect_row;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

public class bpjstk_pilih_programFragment extends Fragment implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemSelectedListener {

    View v;
    private static final int OPEN_PRODUCT_TRX = 1000;
    String sessiontoken;
    String namaloket;
    String loketcode;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Name of the request in flight. serverResponse branches on it, and each chained request
     * overwrites it just before execute.
     */
    String commandString;
    /**
     * Set by the caller before the view is created and used to prefill the form. pLokasiKerja and
     * pJenisKerja also seed the first spinner selections, and pLokasiKerja is later overwritten by
     * the location spinner.
     */
    String pKepesertaan;
    String pNoRegistrasi;
    String pNama;
    String pAlamat;
    String pJHTMasa;
    String pJKKMasa;
    String pJKMMasa;
    String pPenghasilan;
    String pAwalKerja;
    String pAkhirKerja;
    String pLokasiKerja;
    String pJenisKerja;
    String pProgram;
    Spinner pilihPeriode;
    Spinner jenisPekerjaanSpinner;
    /**
     * Job code sent with bpjstkPilihProg. It stays empty until the job-type list arrives and its
     * first selection event is handled.
     */
    String selectedJenisPekerjaan ="";
    /**
     * isLoad guards the first job-type selection event and onload the first location event. This
     * lets the prefilled value be applied once, and every later event is treated as a user choice.
     */
    boolean isLoad = true;
    boolean onload = true;

    /**
     * Raw lists behind each spinner. The callbacks cast them to the row type their adapter was
     * built with, so position indexes the same item the spinner shows.
     */
    ArrayList<?> jenisPekerjaan_spdt;
    ArrayList<?> lokasiKerja_spdt;
    /**
     * Period value sent to the server. It is set only by the period spinner callback, for example
     * "3" when the second item is chosen.
     */
    String pPilihPeriode;
    ArrayList<?> pilihPeriode_spdt;
    /**
     * Fixed period choices, with values 1, 3, 6, 9 and 12, in the {"data":[{sValue,sText}]} shape
     * so that bpjstk_spinner_pilihProgram_row.spinnerList can parse it like a server list.
     */
    String pilihPeriodeData = "{\"data\":[{\"sValue\":\"1\",\"sText\":\"1 Bulan\"},{\"sValue\":\"3\",\"sText\":\"3 Bulan\"},{\"sValue\":\"6\",\"sText\":\"6 Bulan\"},{\"sValue\":\"9\",\"sText\":\"9 Bulan\"},{\"sValue\":\"12\",\"sText\":\"12 Bulan\"}]}";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.bpjstk_pilih_program_layout, container, false);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedPref.getString("session_token", " ");
        namaloket = sharedPref.getString("namaloket","-");
        loketcode = sharedPref.getString("loketcode","-");

        ((TextView) v.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView) v.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        ImageView topBackButton = v.findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);

        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());

        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_nokepesrt)).setText(pKepesertaan);
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_noreg)).setText(pNoRegistrasi);
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_nama)).setText(pNama);
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_alamat)).setText(pAlamat);
        ((TextView) v.findViewById(R.id.bpjstk_pilih_program_JHTMasa)).setText("Berlaku dari "+pJHTMasa);
        ((TextView) v.findViewById(R.id.bpjstk_pilih_program_JKKMasa)).setText("Berlaku dari "+pJKKMasa);
        ((TextView) v.findViewById(R.id.bpjstk_pilih_program_JKMMasa)).setText("Berlaku dari "+pJKMMasa);
        // The watcher is attached before setText, so the prefilled income passes through the same
        // formatter as typed input.
        EditText editText = v.findViewById(R.id.bpjstk_pilih_program_jpenghasilan);
        editText.addTextChangedListener(new editText_formatHarga(editText));
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_jpenghasilan)).setText(pPenghasilan);
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_jam_awal)).setText(pAwalKerja);
        ((EditText) v.findViewById(R.id.bpjstk_pilih_program_jam_akhir)).setText(pAkhirKerja);

        // Listens from now on, but has no adapter until the glokKerBpjstk reply arrives.
        Spinner lokasiKerja = v.findViewById(R.id.bpjstk_pilih_program_pilih_lokasi_kerja);
        lokasiKerja.setOnItemSelectedListener(this);

        Spinner spinner = v.findViewById(R.id.bpjstk_pilih_program_periode_spinner);
        spinner.setOnItemSelectedListener(this);

        Button hitIuran = v.findViewById(R.id.bpjstk_pilih_program_hitung_Iuran_button);
        hitIuran.setOnClickListener(this);

        Button simpanPrgrm = v.findViewById(R.id.bpjstk_pilih_program_kirim_button);
        simpanPrgrm.setOnClickListener(this);

        // The JHT box starts ticked only when pProgram contains JHT in any letter case.
        if(pProgram.toUpperCase().contains("JHT")== true){
            ((CheckBox) v.findViewById(R.id.bpjstk_pilih_program_jhtchk)).setChecked(true);
        }else{
            ((CheckBox) v.findViewById(R.id.bpjstk_pilih_program_jhtchk)).setChecked(false);
        }


        jenisPekerjaanSpinner = v.findViewById(R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan);
        jenisPekerjaanSpinner.setOnItemSelectedListener(this);

        // The same two colors from string resources go to all three checkboxes; each string must
        // be accepted by Color.parseColor, for example "#RRGGBB".
        setCheckBoxColor((CheckBox) v.findViewById(R.id.bpjstk_pilih_program_jhtchk), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));
        setCheckBoxColor((CheckBox) v.findViewById(R.id.checkBox4), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));
        setCheckBoxColor((CheckBox) v.findViewById(R.id.checkBox5), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));

        // Same spinner as the local variable above. Setting its adapter raises a selection for
        // item 0, which sets pPilihPeriode to "1" through onItemSelected.
        pilihPeriode = v.findViewById(R.id.bpjstk_pilih_program_periode_spinner);
        pilihPeriode_spdt = bpjstk_spinner_pilihProgram_row.spinnerList(pilihPeriodeData);
        pilihPeriode.setAdapter(new bpjstk_spinner_pilihProgram_adapter(getActivity(), (ArrayList<bpjstk_spinner_pilihProgram_row> ) pilihPeriode_spdt));

        // First request of the load chain: the location list, whose reply then requests the
        // job-type list.
        progressdialog.show();
        commandString = "glokKerBpjstk";
        new serverConnect(this,getResources().getString(R.string.server_host)).execute(sessiontoken,commandString);

        return v;
    }

    @Override
    public void onClick(View view) {
        serverConnect connect = new serverConnect(this,getResources().getString(R.string.server_host));
        customFunctions lfunc = new customFunctions();
        lfunc.hideKeyboard(getActivity());

        switch (view.getId()) {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.bpjstk_pilih_program_hitung_Iuran_button:
                // Income is sent as the field's displayed text.
                EditText penghasilan = getView().findViewById(R.id.bpjstk_pilih_program_jpenghasilan);

                CheckBox jhtCb = getView().findViewById(R.id.bpjstk_pilih_program_jhtchk);
                String statusJHTButton;

                // The JHT flag is encoded as "Y" or "N" for the server.
                if(jhtCb.isChecked()==true){statusJHTButton="Y";} else { statusJHTButton="N";}

                progressdialog.show();
                commandString = "hitIuranPPBpjstk";
                // pLokasiKerja and pPilihPeriode hold the last values stored by the spinner
                // callbacks, or the caller's value and null if none has fired yet.
                connect.execute(sessiontoken,commandString,penghasilan.getText().toString(),statusJHTButton,pLokasiKerja,pPilihPeriode);
                break;
            case R.id.bpjstk_pilih_program_kirim_button:

                EditText noKepesertaan = getView().findViewById(R.id.bpjstk_pilih_program_nokepesrt);

                CheckBox jhtCheckbox = getView().findViewById(R.id.bpjstk_pilih_program_jhtchk);
                String statusJHT;
                if(jhtCheckbox.isChecked()==true){statusJHT="Y";} else { statusJHT="N";}
                // JKK and JKM are not read from the form; they are always sent as "Y".
                String statusJKK = "Y";
                String statusJKM = "Y";
                EditText jumlahPenghasilan = getView().findViewById(R.id.bpjstk_pilih_program_jpenghasilan);
                EditText jamKerjaAwal = getView().findViewById(R.id.bpjstk_pilih_program_jam_awal);
                EditText jamKerjaAkhir = getView().findViewById(R.id.bpjstk_pilih_program_jam_akhir);

                progressdialog.show();
                commandString = "bpjstkPilihProg";

                // Arguments are positional: token, command, participant number, JHT, JKK, JKM,
                // period, income, location, job code, start hour, end hour.
                connect.execute(sessiontoken,commandString,noKepesertaan.getText().toString(),statusJHT,statusJKK,statusJKM,pPilihPeriode,jumlahPenghasilan.getText().toString(),pLokasiKerja,selectedJenisPekerjaan, jamKerjaAwal.getText().toString(), jamKerjaAkhir.getText().toString());
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        // A dialog is built on every selection, but it is shown only when the prefilled job code
        // is missing from the job-type list.
        serverConnect connect = new serverConnect(this, getResources().getString(R.string.server_host));
        custom_dialog dialog = new custom_dialog (getActivity(), connect, sessiontoken, progressdialog);
        int pid = adapter.getId();

        switch (pid){
            case R.id.bpjstk_pilih_program_pilih_lokasi_kerja:
                // The first location event comes from the adapter being set and points at item 0.
                // Instead of storing it, the spinner is moved to the item whose sValue equals the
                // prefilled pLokasiKerja, and the event this raises is stored by the else branch.
                // If nothing matches, nothing is stored and the caller's value is kept.
                if(onload==true){
                    onload = false;
                    Spinner spinner = getView().findViewById(R.id.bpjstk_pilih_program_pilih_lokasi_kerja);

                    // The loop doesn't stop at a match, so with duplicate sValues the last match
                    // is selected.
                    for(int i=0;  i<lokasiKerja_spdt.size(); i++){
                        if(((bpjstk_spinner_pilihLokasiPekerjaan_row) lokasiKerja_spdt.get(i)).sValue.equals(pLokasiKerja)){
                            spinner.setSelection(i);
                        }
                    }
                }else{
                    pLokasiKerja = ((bpjstk_spinner_pilihLokasiPekerjaan_row) lokasiKerja_spdt.get(position)).sValue;
                }
                break;
            case R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan:
                // On the first job-type event, the prefilled pJenisKerja is looked up in the list
                // and selected.
                if(isLoad==true) {
                    ArrayList<?> productList = jenisPekerjaan_spdt;
                    boolean adaSama = false;

                    // Scans every item, so a later duplicate code overrides an earlier one.
                    for (int x=0;x<jenisPekerjaan_spdt.size(); x++){
                        if(pJenisKerja.equals(((produkselect_row) productList.get(x)).productCode)) {
                            jenisPekerjaanSpinner.setSelection(x);
                            // setSelection on the current position fires no new selection event
                            selectedJenisPekerjaan = ((produkselect_row) productList.get(x)).productCode;
                            adaSama = true;
                        }
                    }

                    isLoad = false;
                    // With no match, the item the event points at (normally item 0) is kept, and
                    // the user is asked once to check the job type.
                    if(adaSama == false){
                        selectedJenisPekerjaan = ((produkselect_row) jenisPekerjaan_spdt.get(position)).productCode;
                        dialog.info_dialog("x", "Mohon lakukan update Jenis Pekerjaan jika tidak sesuai", " OK ");
                    }
                }else{
                    // Every later event, whether from the user or from the setSelection above,
                    // stores the chosen code.
                    selectedJenisPekerjaan = ((produkselect_row) jenisPekerjaan_spdt.get(position)).productCode;
                }
                break;
            case R.id.bpjstk_pilih_program_periode_spinner:
                // For example, position 2 in the fixed list stores "6".
                pPilihPeriode = ((bpjstk_spinner_pilihProgram_row) pilihPeriode_spdt.get(position)).sValue;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void serverResponse(String output) {
        // Dismissed first so that early returns leave no spinner; the chained requests below show
        // it again.
        progressdialog.dismiss();
        customFunctions lfunc = new customFunctions();
        custom_dialog dialog = new custom_dialog(getActivity(), new serverConnect(this,getResources().getString(R.string.server_host)),sessiontoken,progressdialog);
        if("android.connection.error".equals(output)){
            Intent in = new Intent();
            in.putExtra("login_status","KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,in);
            getActivity().finish();
            return;
        }
        // Positional view of the "data" member: element 0 is the status code and element 1 the
        // failure message. The list replies are parsed from the full output instead.
        List<String> dataarray = lfunc.jsonToArray("data",output);

        // A "KO" status, like a connection error, closes the activity with login_status "KO".
        if("KO".equals(dataarray.get(0))){
            Intent in = new Intent();
            in.putExtra("login_status","KO");
            getActivity().setResult(OPEN_PRODUCT_TRX,in);
            getActivity().finish();
            return;
        }


        // The location list is parsed from the whole output by the row class. The job-type request
        // follows, and commandString moves on so that its reply takes the last branch.
        if("glokKerBpjstk".equals(commandString)){

            Spinner spinner = getView().findViewById(R.id.bpjstk_pilih_program_pilih_lokasi_kerja);
            lokasiKerja_spdt = bpjstk_spinner_pilihLokasiPekerjaan_row.spinnerList(output);
            spinner.setAdapter(new bpjstk_spinner_pilihLokasiPekerjaan_adapter(getActivity(), (ArrayList<bpjstk_spinner_pilihLokasiPekerjaan_row>) lokasiKerja_spdt));

            progressdialog.show();
            commandString = "getListPekerjaanBPJSTK";
            new serverConnect(this,getResources().getString(R.string.server_host)).execute( sessiontoken, commandString, "");
        }else if("hitIuranPPBpjstk".equals(commandString)) {
            if ("00".equals(dataarray.get(0))) {
                // Elements 2 to 7 of the reply are passed in order to the breakdown dialog.
                bpjstk_hitungIuran_class hitungIuran = new bpjstk_hitungIuran_class(getActivity(),dataarray.get(2),dataarray.get(3),dataarray.get(4),dataarray.get(5),dataarray.get(6),dataarray.get(7));
                hitungIuran.show();

            } else {
                dialog.info_dialog("x", dataarray.get(1), " OK ");
            }
        }else if("bpjstkPilihProg".equals(commandString)) {

            // On success, element 2 is sent as the argument of inquiryKodeIuran, so the submission
            // and the inquiry run back to back.
            if ("00".equals(dataarray.get(0))) {

                progressdialog.show();
                commandString = "inquiryKodeIuran";

            new serverConnect(this,getResources().getString(R.string.server_host)).execute( sessiontoken, commandString, dataarray.get(2));
            }else {
            dialog.info_dialog("x", dataarray.get(1), " OK ");
            }
        }else if("inquiryKodeIuran".equals(commandString)) {
            if ("00".equals(dataarray.get(0))) {
                // Reply elements 2 to 9 are copied by position into the payment fragment's fields
                // before it is added, because its onCreateView reads them.
                bpjstk_pembayaranFragment pembayaranFragment = new bpjstk_pembayaranFragment();
                pembayaranFragment.sessiontoken=sessiontoken;
                pembayaranFragment.pNIK = dataarray.get(2);
                pembayaranFragment.pKodeIuran = dataarray.get(3);
                pembayaranFragment.pProgram = dataarray.get(4);
                pembayaranFragment.pRpbayar = dataarray.get(5);
                pembayaranFragment.pAdmin = dataarray.get(6);
                pembayaranFragment.pTotalBayar = dataarray.get(7);
                pembayaranFragment.pStatusBayar = dataarray.get(8);
                pembayaranFragment.nama = dataarray.get(9);

                // Added on the back stack, so pressing back on the payment screen returns to this
                // form.
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, pembayaranFragment, "bpjstk_pembayaranFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            } else {
                dialog.info_dialog("x", dataarray.get(1), " OK ");
            }
        }else if("getListPekerjaanBPJSTK".equals(commandString)){

            // Setting this adapter raises the first job-type selection event, which onItemSelected
            // handles through isLoad.
            jenisPekerjaan_spdt = produkselect_row.listList(output);
            jenisPekerjaanSpinner.setAdapter(new produkselect_adapter(getActivity(), (ArrayList<produkselect_row>) jenisPekerjaan_spdt));

        }
    }

    /**
     * Builds a two-state tint: the first color applies to any state lacking state_checked and the
     * second to checked. The negated attribute id means "not in this state".
     */
    private static void setCheckBoxColor(CheckBox checkBox, int unchecked, int checked) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked},  // checked
                },
                new int[]{
                        unchecked,
                        checked,
                }
        );

        // setButtonTintList requires API level 21
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the checkboxes keep their default colors.
            checkBox.setButtonTintList(colorStateList);
        }
    }
}
