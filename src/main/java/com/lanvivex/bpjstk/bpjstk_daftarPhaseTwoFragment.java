/*
 * Second step of the registration form: it shows the identity fields handed over by phase one,
 * loads choice lists from the server, computes the contribution and submits the registration. On
 * creation it starts a chain of requests in which each reply triggers the next: glokKerBpjstk,
 * then gpropbpjstk, then getListPekerjaanBPJSTK, filling the work location, province and job type
 * spinners. Choosing a province requests its kabkota list, and choosing a kabkota requests its
 * branch list. Every reply comes back to serverResponse, which picks its branch from the shared
 * commandString, so each send sets commandString first. A successful registration leads to
 * inquiryKodeIuran, whose 00 reply opens bpjstk_pembayaranFragment.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class bpjstk_daftarPhaseTwoFragment extends Fragment implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemSelectedListener {

    View rootView;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;
    Spinner pilihPeriode, jenisPekerjaanSpinner;
    String sessiontoken, namaloket, loketcode, commandString;
    /**
     * Sent as the result code, with login_status=KO, when the server replies KO or the connection
     * fails, just before the activity finishes.
     */
    private static final int    OPEN_PRODUCT_TRX = 1000;

    //LIST
    ArrayList<?> pilihProvinsi_spdt;
    ArrayList<?> pilihPeriode_spdt;
    ArrayList<?> pilihkabKota_spdt;
    ArrayList<?> pilihkaCab_spdt;
    ArrayList<?> lokasiKerja_spdt;
    ArrayList<?> jenisPekerjaan_spdt;

    /**
     * The identity fields are assigned by phase one before this fragment is added and are copied
     * into the inputs in onCreateView. The rest are filled by the selection and click handlers and
     * sent with the hitIuranBpjstk and daftarBpjstk requests.
     */
    String fNIK, fNamaLengkap, fKtpBerakhir, fTempatLahir, fTgLahir, fDomisili;
    String fAlamat, fKecamatan, fKelurahan, fKodepos, fPonsel, fPilihPeriode;
    String fLokasiKerja, fjumlahPenghasilan, fJHT, fkodeProvKantor, fkodeKabKantor, fkodeKantorCab;

    /**
     * Fixed period choices, parsed the same way as a server reply. The sValue of the selected row
     * becomes fPilihPeriode; for example, position 2 gives "6".
     */
    String  pilihPeriodeData =
            "{\"data\":[" +
                    "{\"sValue\":\"1\",\"sText\":\"1 Bulan\"}," +
                    "{\"sValue\":\"3\",\"sText\":\"3 Bulan\"}," +
                    "{\"sValue\":\"6\",\"sText\":\"6 Bulan\"}," +
                    "{\"sValue\":\"9\",\"sText\":\"9 Bulan\"}," +
                    "{\"sValue\":\"12\",\"sText\":\"12 Bulan\"}]}";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bpjstk_register_phase_two, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken    = sharedPreferences.getString("session_token", " ");
        namaloket       = sharedPreferences.getString("namaloket", "-");
        loketcode       = sharedPreferences.getString("loketcode", "-");

        //SPINNER PILIH PERIODE
        pilihPeriode        = rootView.findViewById(R.id.bpjstk_pilih_periode);
        pilihPeriode_spdt   = bpjstk_spinner_pilihProgram_row.spinnerList(pilihPeriodeData);
        bpjstk_spinner_pilihProgram_adapter pilihPeriodeAdapter = new bpjstk_spinner_pilihProgram_adapter(getActivity(), (ArrayList) pilihPeriode_spdt);
        pilihPeriode.setAdapter(pilihPeriodeAdapter);

        //INIT ALERT DIALOG
        progressdialog  = new custom_loading_progress(getActivity());
        alertDialog     = new custom_alert_dialog(getActivity());

        //SPINER LISTENER
        Spinner pilihProvSP     = rootView.findViewById(R.id.bpjstk_pilih_provinsi_kantor_spinner);
        pilihProvSP.setOnItemSelectedListener(this);

        Spinner pilihKabKota    = rootView.findViewById(R.id.bpjstk_pilih_kabkota_kantor_spinner);
        pilihKabKota.setOnItemSelectedListener(this);

        Spinner pilihKacab      = rootView.findViewById(R.id.bpjstk_pilih_kantorcabang_spinner);
        pilihKacab.setOnItemSelectedListener(this);

        Spinner lokasiKerjaSP   = rootView.findViewById(R.id.bpjstk_pilih_lokasi_kerja_spinner);
        lokasiKerjaSP.setOnItemSelectedListener(this);

        // This is the same view as pilihPeriode above. Only the listener is added here.
        Spinner pilihPeriodeSP  = rootView.findViewById(R.id.bpjstk_pilih_periode);
        pilihPeriodeSP.setOnItemSelectedListener(this);

        //BUTTON HITUNG IURAN
        Button hitungIuranButton = rootView.findViewById(R.id.bpjstk_daftar_ph_two_hitung_iuran);
        hitungIuranButton.setOnClickListener(this);

        EditText editTextJPenghasilan = rootView.findViewById(R.id.bpjstk_daftar_ph_two_jpenghasilan);
        // The income is later read back as the text shown in the field, after the
        // editText_formatHarga watcher has run on it.
        editTextJPenghasilan.addTextChangedListener(new editText_formatHarga( editTextJPenghasilan));

        CheckBox checkJHT = rootView.findViewById(R.id.bpjstk_daftar_ph_two_jht_checkbox);
        checkJHT.setOnClickListener(this);

        //BUTTON DAFTAR
        Button daftarButton = rootView.findViewById(R.id.bpjstk_daftar_ph_two_daftar_button);
        daftarButton.setOnClickListener(this);

        EditText mfNIK              = rootView.findViewById(R.id.bpjstk_daftar_ph_two_NIK);
        EditText mfNamalengkap      = rootView.findViewById(R.id.bpjstk_daftar_ph_two_NMLengkap);
        EditText mfAKTP             = rootView.findViewById(R.id.bpjstk_daftar_ph_two_tglAKTP);
        EditText mfTempatLahir      = rootView.findViewById(R.id.bpjstk_daftar_ph_two_tLahir);
        EditText mfTglLahir         = rootView.findViewById(R.id.bpjstk_daftar_ph_two_tgLahir);
        EditText mfDomisili         = rootView.findViewById(R.id.bpjstk_daftar_ph_two_domisili);
        EditText mfAlamat           = rootView.findViewById(R.id.bpjstk_daftar_ph_two_alamat);
        EditText mfKecamatan        = rootView.findViewById(R.id.bpjstk_daftar_ph_two_kecamatan);
        EditText mfKelurahan        = rootView.findViewById(R.id.bpjstk_daftar_ph_two_kelurahan);
        EditText mfKodePos          = rootView.findViewById(R.id.bpjstk_daftar_ph_two_kodepos);
        EditText mfPonsel           = rootView.findViewById(R.id.bpjstk_daftar_ph_two_ponsel);

        // Phase one sets every field used here except fKtpBerakhir, so that input starts with
        // whatever another caller assigned.
        mfNIK.setText(fNIK);
        mfNamalengkap.setText(fNamaLengkap);
        mfAKTP.setText(fKtpBerakhir);
        mfTempatLahir.setText(fTempatLahir);
        mfTglLahir.setText(fTgLahir);
        mfDomisili.setText(fDomisili);
        mfAlamat.setText(fAlamat);
        mfKecamatan.setText(fKecamatan);
        mfKelurahan.setText(fKelurahan);
        mfKodePos.setText(fKodepos);
        mfPonsel.setText(fPonsel);

        //COLEORING THE CHECBOX
        CheckBox jhtCheckBox           = rootView.findViewById(R.id.bpjstk_daftar_ph_two_jht_checkbox);
        CheckBox checkBox2            = rootView.findViewById(R.id.checkBox2);
        CheckBox checkBox3            = rootView.findViewById(R.id.checkBox3);

        // Both colours come from string resources through Color.parseColor, which throws
        // IllegalArgumentException if a string is not a valid colour.
        int colorOff = Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox));
        int colorOn = Color.parseColor(getResources().getString(R.string.checkedKasirChecbox));
        setCheckBoxColor(jhtCheckBox, colorOff, colorOn);
        setCheckBoxColor(checkBox2, colorOff, colorOn);
        setCheckBoxColor(checkBox3, colorOff, colorOn);

        //BACK BUTTON
        ImageView back_button = rootView.findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);

        //JENIS PEKERJAAN
        jenisPekerjaanSpinner = rootView.findViewById(R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan);
        jenisPekerjaanSpinner.setOnItemSelectedListener(this);


        //GET THE LOKASI KERJA IN BACKGROUND
        progressdialog.show();

        commandString = "glokKerBpjstk";
        serverConnect glokKerBpjstk = new serverConnect(this, getResources().getString(R.string.server_host));
        glokKerBpjstk.execute(sessiontoken, commandString);

        return rootView;
    }

    private  static  void setCheckBoxColor(CheckBox checkBox, int uncheckedColor, int checkedColor) {
        // State specs are matched in order and the first match wins, so an unchecked box takes
        // uncheckedColor and a checked one takes checkedColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_checked }, // unchecked
                        new int[] {  android.R.attr.state_checked }  // checked
                },
                new int[] {
                        uncheckedColor,
                        checkedColor
                }
        );
        // On API levels below 21 the box keeps its default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setButtonTintList needs Lollipop or later
            checkBox.setButtonTintList(colorStateList);
        }
    }


    @Override
    public void serverResponse(String response) {
        // A new custom_dialog is built for each reply; here it is used only to show the server
        // message on a status other than 00.
        progressdialog.dismiss();
        customFunctions customFunctions = new customFunctions();
        custom_dialog custom_dialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        // This literal response is treated like a KO status and ends the activity before any JSON
        // parsing.
        if ("android.connection.error".equals(response)) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX, intent);
            getActivity().finish();
        } else {
            List<String> responseData = customFunctions.jsonToArray("data", response);

            // A KO in slot 0 ends the activity whatever command was pending.
            if ("KO".equals(responseData.get(0))) {
                Intent intent = new Intent();
                intent.putExtra("login_status", "KO");
                getActivity().setResult(OPEN_PRODUCT_TRX, intent);
                getActivity().finish();
                return;
            }

            // The branch is chosen by the command most recently sent, so a reply is read as
            // belonging to whatever commandString holds when it arrives.
            if ("glokKerBpjstk".equals(commandString)) {
                Spinner lokasiKerja = getView().findViewById(R.id.bpjstk_pilih_lokasi_kerja_spinner);
                // The whole reply string is handed to the row parser, not the list already
                // extracted from it.
                lokasiKerja_spdt = bpjstk_spinner_pilihLokasiPekerjaan_row.spinnerList(response);
                bpjstk_spinner_pilihLokasiPekerjaan_adapter lokasiKerja_spinner_adapter = new bpjstk_spinner_pilihLokasiPekerjaan_adapter(getActivity(), (ArrayList) lokasiKerja_spdt);
                lokasiKerja.setAdapter(lokasiKerja_spinner_adapter);

                //RUN SERVER API CALL IN BACKGROUND
                progressdialog.show();
                commandString = "gpropbpjstk";
                serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                serverConnect.execute(sessiontoken, commandString);

            } else if ("gpropbpjstk".equals(commandString)) {
                Spinner pilihProvinsi = getView().findViewById(R.id.bpjstk_pilih_provinsi_kantor_spinner);
                pilihProvinsi_spdt = bpjstk_spinner_pilihProvinsi_row.spinnerList(response);
                bpjstk_spinner_pilihProvinsi_adapter pilihProvinsi_adapter = new bpjstk_spinner_pilihProvinsi_adapter(getActivity(), (ArrayList) pilihProvinsi_spdt);
                pilihProvinsi.setAdapter(pilihProvinsi_adapter);

                //GET JENIS PEKERJAAN
                progressdialog.show();
                commandString = "getListPekerjaanBPJSTK";
                serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                serverConnect.execute(sessiontoken, commandString, "");

            } else if ("gkabbpjstk".equals(commandString)) {
                // Reached after a province choice. pilihkabKota_spdt is assigned just before the
                // adapter, so kabkota selections index the new list.
                Spinner pilihKabKota = getView().findViewById(R.id.bpjstk_pilih_kabkota_kantor_spinner);
                pilihkabKota_spdt = bpjstk_spinner_pilihKabKota_row.spinnerList(response);
                bpjstk_spinner_pilihKabKota_adapter pilihKabKotaAdapter = new bpjstk_spinner_pilihKabKota_adapter(getActivity(), (ArrayList) pilihkabKota_spdt);
                pilihKabKota.setAdapter(pilihKabKotaAdapter);

            } else if ("gkacabbpjstk".equals(commandString)) {
                Spinner pilihKacab = getView().findViewById(R.id.bpjstk_pilih_kantorcabang_spinner);
                pilihkaCab_spdt = bpjstk_spinner_pilihKantorCab_row.spinnerList(response);
                bpjstk_spinner_pilihKantorCab_adapter pilihKacabAdapter = new bpjstk_spinner_pilihKantorCab_adapter(getActivity(), (ArrayList) pilihkaCab_spdt);
                pilihKacab.setAdapter(pilihKacabAdapter);

            }

            else if ("hitIuranBpjstk".equals(commandString)) {
                // Slots 2 to 7 of a 00 reply go to bpjstk_hitungIuran_class in order; any other
                // code shows the message in slot 1.
                if ("00".equals(responseData.get(0))) {
                    bpjstk_hitungIuran_class hitungIuran = new bpjstk_hitungIuran_class(getActivity(), responseData.get(2), responseData.get(3), responseData.get(4), responseData.get(5), responseData.get(6), responseData.get(7));
                    hitungIuran.show();
                } else {
                    custom_dialog.info_dialog("x", responseData.get(1), " OK ");
                }

            } else if ("daftarBpjstk".equals(commandString)) {

                // A 00 registration reply carries in slot 2 the value sent with inquiryKodeIuran,
                // so the payment data is fetched straight after registering.
                if ("00".equals(responseData.get(0))) {

                    //RUN SERVER API CALL IN BACKGROUND
                    progressdialog.show();
                    commandString = "inquiryKodeIuran";
                    serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                    serverConnect.execute(sessiontoken, commandString, responseData.get(2));

                } else {
                    custom_dialog.info_dialog("x", responseData.get(1), " OK ");
                }


            } else if ("inquiryKodeIuran".equals(commandString)) {
                if ("00".equals(responseData.get(0))) {

                    // Slots 2 to 9 map to NIK, kode iuran, program, amount, admin fee, total,
                    // payment status and name, all set on the fragment before it is added.
                    bpjstk_pembayaranFragment pembayaranFragment     = new bpjstk_pembayaranFragment();
                    pembayaranFragment.sessiontoken    = sessiontoken;

                    pembayaranFragment.pNIK          = responseData.get(2);
                    pembayaranFragment.pKodeIuran    = responseData.get(3);
                    pembayaranFragment.pProgram      = responseData.get(4);
                    pembayaranFragment.pRpbayar      = responseData.get(5);
                    pembayaranFragment.pAdmin        = responseData.get(6);
                    pembayaranFragment.pTotalBayar   = responseData.get(7);
                    pembayaranFragment.pStatusBayar  = responseData.get(8);
                    pembayaranFragment.nama          = responseData.get(9);

                    FragmentManager manager = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Added on top with a back stack entry, so back returns to this form.
                    transaction.add(R.id.bpjstk_content_main, pembayaranFragment, "bpjstk_pembayaranFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();

                } else {
                    custom_dialog.info_dialog("x", responseData.get(1), " OK ");
                }

            } else if ("getListPekerjaanBPJSTK".equals(commandString)) {
                // Last link of the loading chain: its reply fills the job type spinner and sends
                // nothing further.
                jenisPekerjaan_spdt = produkselect_row.listList(response);
                produkselect_adapter produkselect_adapter = new produkselect_adapter(getActivity(), (ArrayList) jenisPekerjaan_spdt);
                jenisPekerjaanSpinner.setAdapter(produkselect_adapter);
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // All six spinners share this listener and are told apart by view id; i indexes the list
        // backing the matching adapter.
        int id = adapterView.getId();

        switch (id) {
            case R.id.bpjstk_pilih_kantorcabang_spinner:
                bpjstk_spinner_pilihKantorCab_row row = (bpjstk_spinner_pilihKantorCab_row) pilihkaCab_spdt.get(i);
                // "-1" marks a placeholder row, so picking it clears the branch code instead of
                // storing "-1".
                if (!"-1".equals(row.sValue)) {
                    fkodeKantorCab = row.sValue;
                } else {
                    fkodeKantorCab = null;
                }
                break;
            case R.id.bpjstk_pilih_provinsi_kantor_spinner: {
                ((Spinner) getView().findViewById(R.id.bpjstk_pilih_kantorcabang_spinner)).setAdapter(null);
                fkodeKabKantor = null;
                fkodeKantorCab = null;

                bpjstk_spinner_pilihProvinsi_row   pilihProvinsi_row = (bpjstk_spinner_pilihProvinsi_row) pilihProvinsi_spdt.get(i);
                // A real province row stores its sValue and requests gkabbpjstk with it. The -1
                // placeholder clears the province code and also empties the kabkota spinner.
                if (!"-1".equals(pilihProvinsi_row.sValue)) {

                    //RUN SERVER API CALL IN BACKGROUND
                    fkodeProvKantor = pilihProvinsi_row.sValue;

                    progressdialog.show();
                    commandString = "gkabbpjstk";
                    serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                    serverConnect.execute(sessiontoken, commandString, fkodeProvKantor);

                } else {
                    fkodeProvKantor = null;
                    ((Spinner) getView().findViewById(R.id.bpjstk_pilih_kabkota_kantor_spinner)).setAdapter(null);
                }

                break;
            }
            case R.id.bpjstk_pilih_kabkota_kantor_spinner: {
                // The branch code is cleared first because any kabkota change makes the earlier
                // branch choice stale. A real row then requests that kabkota's branches, and the
                // placeholder empties the branch spinner.
                fkodeKantorCab = null;
                bpjstk_spinner_pilihKabKota_row pilihKabKota_row = (bpjstk_spinner_pilihKabKota_row) pilihkabKota_spdt.get(i);
                if (!"-1".equals(pilihKabKota_row.sValue)) {

                    //RUN SERVER API CALL IN BACKGROUND
                    fkodeKabKantor = pilihKabKota_row.sValue;
                    progressdialog.show();
                    commandString = "gkacabbpjstk";
                    serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                    serverConnect.execute(sessiontoken, commandString, fkodeKabKantor);

                } else {
                    fkodeKabKantor = null;
                    ((Spinner) getView().findViewById(R.id.bpjstk_pilih_kantorcabang_spinner)).setAdapter(null);
                }

                break;
            }

            case R.id.bpjstk_pilih_periode:
                // The period is stored as the raw sValue with no placeholder check, since the
                // fixed list has no -1 row.
                bpjstk_spinner_pilihProgram_row rowPeriode = (bpjstk_spinner_pilihProgram_row) pilihPeriode_spdt.get(i);
                fPilihPeriode = rowPeriode.sValue;
                break;

            case R.id.bpjstk_pilih_lokasi_kerja_spinner:
                bpjstk_spinner_pilihLokasiPekerjaan_row lokasiKerja_row = (bpjstk_spinner_pilihLokasiPekerjaan_row) lokasiKerja_spdt.get(i);
                // The work location is stored without a -1 check, unlike the office levels.
                fLokasiKerja = lokasiKerja_row.sValue;
                break;
            case R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan:
                produkselect_row current = (produkselect_row) jenisPekerjaan_spdt.get(i);
                // The job type is kept as the row's productCode and sent with daftarBpjstk.
                selectedJenisPekerjaan =  current.productCode;
                break;
        }
    }

    /**
     * Holds the job type code sent on registration. It stays null until a job type row is
     * selected.
     */
    String selectedJenisPekerjaan;

    /**
     * Nothing is reset here; the stored codes keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case  R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.bpjstk_daftar_ph_two_hitung_iuran:
                EditText efPenghasilan             = getView().findViewById(R.id.bpjstk_daftar_ph_two_jpenghasilan);
                // Income is read at click time, while location and period come from the last
                // spinner selections and stay null if none happened.
                fjumlahPenghasilan = efPenghasilan.getText().toString();

                CheckBox cfJht      = getView().findViewById(R.id.bpjstk_daftar_ph_two_jht_checkbox);
                // The box is read again here, so fJHT matches it even if its own click handler has
                // not run.
                if (cfJht.isChecked()) {
                    fJHT = "Y";
                } else {
                    fJHT = "N";
                }

                progressdialog.show();
                commandString = "hitIuranBpjstk";
                // Arguments go in the order token, command, income, JHT flag Y or N, work
                // location, period.
                new serverConnect(this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString, fjumlahPenghasilan, fJHT, fLokasiKerja, fPilihPeriode);

                break;

            case R.id.bpjstk_daftar_ph_two_jht_checkbox:
                // Keeps fJHT in step with the box between calculations; both send paths also read
                // the box again.
                CheckBox checkBox      = getView().findViewById(view.getId());
                if (checkBox.isChecked()) {
                    fJHT = "Y";
                } else {
                    fJHT = "N";
                }

                break;

            case R.id.bpjstk_daftar_ph_two_daftar_button:
                // NIK, name, birth place, birth date, domicile and phone are sent from the stored
                // fields. The ktp date, address parts, email, income, work dates and SMS field are
                // read from the inputs at click time. As a result, edits to the first group on
                // screen are not what gets sent.
                EditText mfAKTP             = getView().findViewById(R.id.bpjstk_daftar_ph_two_tglAKTP);
                EditText mfEmail           = getView().findViewById(R.id.bpjstk_daftar_ph_two_email);
                EditText mfPenghasilan         = getView().findViewById(R.id.bpjstk_daftar_ph_two_jpenghasilan);
                EditText mfjkStart          = getView().findViewById(R.id.bpjstk_daftar_ph_two_jkstart);
                EditText mfJkStop         = getView().findViewById(R.id.bpjstk_daftar_ph_two_jkstop);
                EditText mfAlamat         = getView().findViewById(R.id.bpjstk_daftar_ph_two_alamat);
                EditText mfKecamatan         = getView().findViewById(R.id.bpjstk_daftar_ph_two_kecamatan);
                EditText mfKelurahan         = getView().findViewById(R.id.bpjstk_daftar_ph_two_kelurahan);
                EditText mfKodePos         = getView().findViewById(R.id.bpjstk_daftar_ph_two_kodepos);
                EditText mfNotfSMS         = getView().findViewById(R.id.bpjstk_daftar_ph_two_notifikasi_sms);

                CheckBox cfJht2      = getView().findViewById(R.id.bpjstk_daftar_ph_two_jht_checkbox);


                if (cfJht2.isChecked()) {
                    fJHT = "Y";
                } else {
                    fJHT = "N";
                }

                progressdialog.show();
                commandString = "daftarBpjstk";
                // String.valueOf on the three office codes turns a null code into the text "null".
                // An unselected province, kabkota or branch is therefore sent as "null" rather
                // than left out.
                new serverConnect(this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString, fNIK, fNamaLengkap, mfAKTP.getText().toString(), fTempatLahir, fTgLahir, fDomisili, mfAlamat.getText().toString(), mfKecamatan.getText().toString(), mfKelurahan.getText().toString(), mfKodePos.getText().toString(), fPonsel, mfEmail.getText().toString(), fPilihPeriode,
                        mfPenghasilan.getText().toString(), fLokasiKerja, selectedJenisPekerjaan, mfjkStart.getText().toString(), mfJkStop.getText().toString(), String.valueOf(fkodeProvKantor), String.valueOf(fkodeKabKantor), String.valueOf(fkodeKantorCab), fJHT, String.valueOf(mfNotfSMS.getText())
                        );

                break;
        }
    }
}
