/*
 * Runs the entry screen for an ID number. Each button sends a command with the session token
 * through a new serverConnect and records the command in commandString, so serverResponse knows
 * how to read the reply. The reply's "data" list is read by position. A "KO" status closes the
 * activity with a login status. An inquiry fills a table of up to two contribution codes. A
 * success on the other commands opens a reprint, payment or program-choice fragment filled from
 * fixed indexes, and an inquiry status of "98" opens registration. The reprint and detail buttons
 * send the codes saved by an earlier inquiry.
 */
package com.lanvivex.bpjstk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.idpel_favorit.select_filter_favorit_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

public class bpjstk_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface {

    /**
     * Result code put on the intent returned to the caller when the server answers "KO".
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Request code for the favourites picker. onActivityResult tests resultCode against this
     * value, so the picker has to finish with 300 as its result code for the chosen ID to be
     * filled in.
     */
    private static final int GET_ID_FAV = 300;
    /**
     * Overwritten in onCreate from shared preferences before any button can send a request.
     */
    private String sessiontoken = "xxx";
    /**
     * Holds only the latest command sent. A second click before the first reply arrives changes
     * it, and the earlier reply is then read under the newer command's layout.
     */
    private String commandString = "";
    /**
     * kodeIuran_I and kodeIuran_II are set only by a successful inquiry reply. Until then they are
     * null, and the reprint and detail buttons pass them to the request as they are.
     */
    String namaloket, loketcode, kodeIuran_I, kodeIuran_II;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bpjstk_input_ektp_frag);
        getSupportActionBar().hide();

        // LOKET INFO PART
        SharedPreferences sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedpreferences.getString("session_token", " ");
        namaloket = sharedpreferences.getString("namaloket", "-");
        loketcode = sharedpreferences.getString("loketcode", "-");
        TextView action_bar_title = findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);

        TextView action_bar_subtitle = findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        progressdialog = new custom_loading_progress(this);
        al = new custom_alert_dialog(this);

        Button inq = findViewById(R.id.button_bpjstk_inquiry);
        inq.setOnClickListener(this);

        Button daftarDirect = findViewById(R.id.button_bpjstk_daftarDirect);
        daftarDirect.setOnClickListener(this);

        Button cu = findViewById(R.id.bpjstk_inquiry_cetak_ulang);
        cu.setOnClickListener(this);

        Button det = findViewById(R.id.bpjstk_inquiry_detail);
        det.setOnClickListener(this);

        Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
        lanjutan.setOnClickListener(this);

        LinearLayout inqpg = findViewById(R.id.bpjstk_inquiry_page);
        // The inquiry table stays hidden until an inquiry reply with status "00" makes it visible.
        inqpg.setVisibility(View.GONE);

        ImageView getfav = findViewById(R.id.get_id_fav_nik_bpjstk);
        getfav.setOnClickListener(this);

        ImageView back_button = findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The connection object and the typed ID are both obtained on every click, including
        // clicks on the favourites and back buttons, which send nothing.
        serverConnect connect = new serverConnect(this, getResources().getString(R.string.server_host));
        EditText ktp = findViewById(R.id.bpjstk_ektp_input);
        String nik = ktp.getText().toString();
        //hide virtual keyboard on press button
        customFunctions functions = new customFunctions();
        functions.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.button_bpjstk_inquiry: {
                LinearLayout inqpg = findViewById(R.id.bpjstk_inquiry_page);
                // Hides the previous results while a new inquiry runs. The saved codes are not
                // cleared, so they keep their old values until the reply replaces them.
                inqpg.setVisibility(View.GONE);
                // The loading dialog is dismissed as the first step of serverResponse.
                progressdialog.show();
                commandString = "inqbpjstk";
                connect.execute(sessiontoken, "inqbpjstk", nik);
                break;
            }

            case R.id.button_bpjstk_daftarDirect: {
                // Opens registration directly, without setting the ID number or session token that
                // the "98" reply path sets on the same fragment.
                bpjstk_daftarPhaseOneFragment phaseOne = new bpjstk_daftarPhaseOneFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, phaseOne, "bpjstk_daftar_phaseOne");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case R.id.bpjstk_inquiry_cetak_ulang: {
                progressdialog.show();
                commandString = "cuKodeIuran";
                connect.execute(sessiontoken, "cuKodeIuran", kodeIuran_I);
                break;
            }
            case R.id.bpjstk_inquiry_detail: {
                progressdialog.show();
                commandString = "inquiryKodeIuran";
                // Sends the code saved for row II, which comes from index 6 of the inquiry reply,
                // or from index 4 when index 5 is "T".
                connect.execute(sessiontoken, "inquiryKodeIuran", kodeIuran_II);
                break;
            }
            case R.id.bpjstk_pembayaran_lanjutan: {
                progressdialog.show();
                commandString = "getDataPesBPJSTK";
                // Sends the ID number currently typed in the field.
                connect.execute(sessiontoken, "getDataPesBPJSTK", nik);
                break;
            }
            case R.id.get_id_fav_nik_bpjstk:
                Intent getfav_idpel = new Intent(this, select_filter_favorit_intent.class);
                getfav_idpel.putExtra("SESSION_TOKEN", sessiontoken);
                startActivityForResult(getfav_idpel, GET_ID_FAV);
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result intent must carry an "idpel" extra, which is copied into the ID
        // number field.
        if(resultCode == GET_ID_FAV){
            String idpel = data.getStringExtra("idpel");
            TextView ktp = findViewById(R.id.bpjstk_ektp_input);
            ktp.setText(idpel);
        }
    }

    public void serverResponse(String result) {
        //check error msg --fail connection to server
        progressdialog.dismiss();
        // Built for every reply but used here only to show info dialogs with a title, a message
        // and a button label.
        custom_dialog custom = new custom_dialog(this, new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions cf = new customFunctions();
        // The raw result text is compared here, not the parsed status code. It has no data array,
        // so the message is a fixed text.
        if ("android.connection.error".equals(result)) { // connection error
            custom.info_dialog("!", "Proses Timeout atau gagal menghubungi server, silahkan coba lagi", " OK ");
            return;
        }
        // Index 0 is the status code, and index 1 holds the message on error replies. The higher
        // indexes depend on which command was sent, so a shorter list than expected makes get
        // throw.
        List<String> msg = cf.jsonToArray("data", result);
        // KO: report login status to caller and close
        if ("KO".equals(msg.get(0))) {
            Intent newIntent = new Intent();
            newIntent.putExtra("login_status", "KO");
            setResult(OPEN_PRODUCT_TRX, newIntent);
            finish();
            return;
        }
        // An inquiry reply uses index 4 for code I, index 5 for its status, index 6 for code II
        // and index 7 for its status. "Y" shows "Bayar" and any other value shows "Belum Bayar".
        if ("inqbpjstk".equals(commandString)) {
            if ("00".equals(msg.get(0))) {
                LinearLayout inqpg = findViewById(R.id.bpjstk_inquiry_page);
                inqpg.setVisibility(View.VISIBLE);

                if (!"null".equals(msg.get(4)) && !"T".equals(msg.get(5))) {
                    kodeIuran_I = msg.get(4);

                    TableRow iuran_i = findViewById(R.id.bpjstk_inquiry_kiuran_i);
                    iuran_i.setVisibility(View.VISIBLE);

                    TextView kd_iuran = findViewById(R.id.bpjstk_inquiry_kodeIuran_I);
                    kd_iuran.setText(kodeIuran_I);

                    if ("Y".equals(msg.get(5))) {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_I);
                        sb_iuran.setText("Bayar");
                    } else {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_I);
                        sb_iuran.setText("Belum Bayar");
                    }
                } else {
                    TableRow iuran_i = findViewById(R.id.bpjstk_inquiry_kiuran_i);
                    iuran_i.setVisibility(View.GONE);
                }

                // The text "null" at index 6 means there is no second code, so row II is hidden
                // and the continue-payment button is shown.
                if ("null".equals(msg.get(6))) {
                    TableRow iuran_ii = findViewById(R.id.bpjstk_inquiry_kiuran_ii);
                    iuran_ii.setVisibility(View.GONE);

                    Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
                    lanjutan.setVisibility(View.VISIBLE);
                } else {
                    kodeIuran_II = msg.get(6);

                    TableRow iuran_ii = findViewById(R.id.bpjstk_inquiry_kiuran_ii);
                    iuran_ii.setVisibility(View.VISIBLE);

                    TextView kd_iuran = findViewById(R.id.bpjstk_inquiry_kode_iuran_II);
                    kd_iuran.setText(kodeIuran_II);

                    // With a second code present, the continue-payment button is shown only when
                    // that code is paid.
                    if ("Y".equals(msg.get(7))) {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_II);
                        sb_iuran.setText("Bayar");

                        Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
                        lanjutan.setVisibility(View.VISIBLE);

                    } else {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_II);
                        sb_iuran.setText("Belum Bayar");

                        Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
                        lanjutan.setVisibility(View.GONE);
                    }
                }

                if ("T".equals(msg.get(5))) {
                    kodeIuran_II = msg.get(4);

                    TableRow iuran_ii = findViewById(R.id.bpjstk_inquiry_kiuran_ii);
                    iuran_ii.setVisibility(View.VISIBLE);

                    TextView kd_iuran = findViewById(R.id.bpjstk_inquiry_kode_iuran_II);
                    kd_iuran.setText(kodeIuran_II);

                    if ("Y".equals(msg.get(7))) {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_II);
                        sb_iuran.setText("Bayar");

                        Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
                        lanjutan.setVisibility(View.VISIBLE);
                    } else {
                        TextView sb_iuran = findViewById(R.id.bpjstk_inquiry_status_bayar_II);
                        sb_iuran.setText("Belum Bayar");

                        Button lanjutan = findViewById(R.id.bpjstk_pembayaran_lanjutan);
                        lanjutan.setVisibility(View.GONE);
                    }
                }
            } else if ("98".equals(msg.get(0))) {
                EditText nik = findViewById(R.id.bpjstk_ektp_input);
                String ktpel = nik.getText().toString();

                bpjstk_daftarPhaseOneFragment phaseOne = new bpjstk_daftarPhaseOneFragment();
                phaseOne.ktpEl = ktpel;
                phaseOne.sessiontoken = sessiontoken;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, phaseOne, "bpjstk_daftar_phaseOne");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if ("99".equals(msg.get(0))) {
                custom.info_dialog("x", msg.get(1), " OK ");
            }
        } else if ("cuKodeIuran".equals(commandString)) {
            // Reprint reply indexes 2 to 14 map to the fragment's fields. They are set before the
            // commit because the fragment reads them when it creates its view.
            if ("00".equals(msg.get(0))) {
                bpjstk_detail_pembayaran_cuFragment cu = new bpjstk_detail_pembayaran_cuFragment();
                cu.kodeIuran = msg.get(2);
                cu.noReferensi = msg.get(3);
                cu.noKepesertaan = msg.get(4);
                cu.sessiontoken = sessiontoken;
                cu.nama = msg.get(5);
                cu.jht = msg.get(6);
                cu.jkk = msg.get(7);
                cu.jkm = msg.get(8);
                cu.rpBayar = msg.get(9);
                cu.admin = msg.get(10);
                cu.totalBayar = msg.get(11);
                cu.statusBayar = msg.get(12);
                cu.program = msg.get(13);
                cu.masaAktif = msg.get(14);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, cu, "bpjstk_cu");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else { // cu eror
                custom.info_dialog("x", msg.get(1), " OK ");
            }
        }else if ("inquiryKodeIuran".equals(commandString)) {
            // Detail reply indexes 2 to 9 map to the payment fragment's fields, with the name
            // taken last from index 9.
            if ("00".equals(msg.get(0))) {
                bpjstk_pembayaranFragment pembayaran = new bpjstk_pembayaranFragment();
                pembayaran.sessiontoken = sessiontoken;
                pembayaran.pNIK = msg.get(2);
                pembayaran.pKodeIuran = msg.get(3);
                pembayaran.pProgram = msg.get(4);
                pembayaran.pRpbayar = msg.get(5);
                pembayaran.pAdmin = msg.get(6);
                pembayaran.pTotalBayar = msg.get(7);
                pembayaran.pStatusBayar = msg.get(8);
                pembayaran.nama = msg.get(9);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, pembayaran, "bpjstk_pembayaranFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }else { // inquiry eror
                custom.info_dialog("x", msg.get(1), " OK ");
            }
        } else if ("getDataPesBPJSTK".equals(commandString)) {
            // Participant data reply indexes 2 to 14 fill the program-choice fragment, including
            // the three coverage periods at indexes 7 to 9 and the work dates at indexes 13 and
            // 14.
            if ("00".equals(msg.get(0))) {
                bpjstk_pilih_programFragment pilihProgram = new bpjstk_pilih_programFragment();
                pilihProgram.sessiontoken = sessiontoken;
                pilihProgram.pKepesertaan = msg.get(2);
                pilihProgram.pNoRegistrasi = msg.get(3);
                pilihProgram.pNama = msg.get(4);
                pilihProgram.pAlamat = msg.get(5);
                pilihProgram.pProgram = msg.get(6);
                pilihProgram.pJHTMasa = msg.get(7);
                pilihProgram.pJKKMasa = msg.get(8);
                pilihProgram.pJKMMasa = msg.get(9);
                pilihProgram.pPenghasilan = msg.get(10);
                pilihProgram.pLokasiKerja = msg.get(11);
                pilihProgram.pJenisKerja = msg.get(12);
                pilihProgram.pAwalKerja = msg.get(13);
                pilihProgram.pAkhirKerja = msg.get(14);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.bpjstk_content_main, pilihProgram, "bpjstk_pilih_program");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else { // getDataPesBPJSTK eror
                custom.info_dialog("x", msg.get(1), " OK ");
            }
        }
    }
}
