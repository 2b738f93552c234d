/*
 * Shows a reprint screen for one contribution payment. The hosting activity fills the
 * package-private string fields from a server reply before it adds the fragment, and onCreateView
 * copies them into the layout's text views. The JHT row is shown only when the program text
 * mentions JHT. The print button passes the same values to printAsyncBT and opens a loading
 * dialog. The task reports back through printAsyncBTResponse, which closes that dialog and shows
 * the returned text.
 */
package com.lanvivex.bpjstk;

import android.app.AlertDialog;
import android.content.Context;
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

import com.lanvivex.R;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.printAsyncBT;
import com.lanvivex.printAsyncBTInterface;

public class bpjstk_detail_pembayaran_cuFragment extends Fragment implements View.OnClickListener, printAsyncBTInterface {
    View v;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * These fields are plain package-private strings that the caller assigns after construction
     * and before the commit. Nothing here stores them in fragment arguments, so a fragment
     * instance built any other way starts with all of them null.
     */
    String
            sessiontoken,
            loketcode,
            namaloket,
            //Input Var
            kodeIuran,
            noReferensi,
            noKepesertaan,
            nama,
            program,
            masaAktif,
            jht,
            jkk,
            jkm,
            rpBayar,
            admin,
            totalBayar,
            statusBayar;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bpjstk_cetak_ulang_layout, container, false);

        
        // Session token, counter name and counter code come from the app's private shared
        // preferences. When a key is absent, the fallbacks are " " for the token and "-" for the
        // two labels.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedpreferences.getString("session_token", " ");
        namaloket = sharedpreferences.getString("namaloket", "-");
        loketcode = sharedpreferences.getString("loketcode", "-");


        ImageView back_button = v.findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);

        TextView action_bar_title = v.findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);

        TextView action_bar_subtitle = v.findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        TextView kd = v.findViewById(R.id.bpjstk_cu_kode_iuran);
        kd.setText(kodeIuran);
        TextView kre = v.findViewById(R.id.bpjstk_cu_no_ref);
        kre.setText(noReferensi);
        TextView kep = v.findViewById(R.id.bpjstk_cu_no_kepesertaan);
        kep.setText(noKepesertaan);
        TextView nm = v.findViewById(R.id.bpjstk_cu_nama);
        nm.setText(nama);
        TextView jh = v.findViewById(R.id.bpjstk_cu_jht);
        jh.setText(jht);
        TextView jk = v.findViewById(R.id.bpjstk_cu_jkk);
        jk.setText(jkk);
        TextView jkmm = v.findViewById(R.id.bpjstk_cu_jkm);
        jkmm.setText(jkm);
        TextView rp = v.findViewById(R.id.bpjstk_cu_rpbayar);
        rp.setText(rpBayar);
        TextView adm = v.findViewById(R.id.bpjstk_cu_admin);
        adm.setText(admin);
        TextView total = v.findViewById(R.id.bpjstk_cu_totalbayar);
        total.setText(totalBayar);
        TextView sb = v.findViewById(R.id.bpjstk_cu_statusbayar);
        sb.setText(statusBayar);
        TextView ma = v.findViewById(R.id.bpjstk_cu_masaaktif);
        ma.setText(masaAktif);

        Button cetak_button = v.findViewById(R.id.bpjstk_cu_cetak_button);
        cetak_button.setOnClickListener(this);

        // program must already be set, because toUpperCase is called on it directly. The check
        // ignores case: "jht, jkm" shows the JHT row, while "JKK, JKM" hides it with GONE so it
        // takes no space.
        if(program.toUpperCase().contains("JHT")){
            LinearLayout jht_item = v.findViewById(R.id.bpjstk_cu_jht_item);
            jht_item.setVisibility(View.VISIBLE);
        } else {
            LinearLayout jht_item = v.findViewById(R.id.bpjstk_cu_jht_item);
            jht_item.setVisibility(View.GONE);
        }

        // Both dialogs are created only here, so onClick and printAsyncBTResponse need the view to
        // have been created first.
        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());
        return v;
    }
    
    public void onClick(View v) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        switch (v.getId()) {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.bpjstk_cu_cetak_button:
                // The loading dialog stays open until the print task calls printAsyncBTResponse.
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // The task receives its arguments in this exact order. "struk_bpjstk" comes first,
                // then the values, with program before jht and masaAktif last, which differs from
                // the order the fields are declared in.
                new printAsyncBT(this, getContext()).execute("struk_bpjstk", kodeIuran,
                        noReferensi,
                        noKepesertaan,
                        nama,
                        program,
                        jht,
                        jkk,
                        jkm,
                        rpBayar,
                        admin,
                        totalBayar,
                        statusBayar,
                        masaAktif);
                break;

        }
    }

    @Override
    public void printAsyncBTResponse(String result) {
        // Receives the print task's result text, closes the loading dialog opened in onClick and
        // shows the text in an info dialog.
        progressdialog.dismiss();
        al.info_dialog(result);
    }
}
