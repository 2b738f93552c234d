/*
 * Shows the confirmation screen for a chosen flight before booking: counter name and code, each
 * flight segment, route, date, passenger counts and total fare. Every input is read from shared
 * preferences under "pswthree." keys, which must already be written when this fragment is created.
 * The segment list is built from the stored JSON and then sized to its items. The continue button
 * stacks the next step over this one in the pesawat_main container. The back button hands over to
 * the activity's back handling.
 */
package com.lanvivex.pesawat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class pesawat_step_three extends Fragment implements View.OnClickListener {
    ListView searchDetail;
    ArrayList<pesawat_search_item_detail_row> searchDetail_list;
    String namaloket,loketcode;
    String schgodate, schdepart, scharrive, schchild, schinfant, schadult, flightData;
    String hargaAdt = "0", hargaChd = "0", hargaInf = "0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pesawat_step_three, container, false);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        namaloket = sharedPref.getString("namaloket", "-");
        loketcode = sharedPref.getString("loketcode", "-");
        TextView actionBarTitle = view.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(namaloket);
        TextView actionBarSubtitle = view.findViewById(R.id.action_bar_subtitle);
        actionBarSubtitle.setText(loketcode);

        flightData = sharedPref.getString("pswthree.flightData","");
        searchDetail_list = pesawat_search_item_detail_row.detailList(flightData);
        searchDetail = view.findViewById(R.id.pesawat_detail_list_view);

        pesawat_search_item_detail_adapter adapter = new pesawat_search_item_detail_adapter(getActivity(), searchDetail_list);
        searchDetail.setAdapter(adapter);
        // Sizing happens after setAdapter, once the adapter holds the parsed segments.
        autoHeightListView.setListViewHeightBasedOnItems(searchDetail,100);

        customFunctions cf = new customFunctions();
        schdepart = sharedPref.getString("pswthree.schdepart", "");
        scharrive = sharedPref.getString("pswthree.scharrive", "");
        schgodate = sharedPref.getString("pswthree.schgodate", "");
        TextView depart = view.findViewById(R.id.pesawat_depart_note);
        depart.setText(schdepart);
        TextView arrive = view.findViewById(R.id.pesawat_arr_note);
        arrive.setText(scharrive);
        TextView destDate = view.findViewById(R.id.pesawat_dest_note_two);
        destDate.setText("Tanggal " + cf.spellTanggal(schgodate));

        schchild = sharedPref.getString("pswthree.schchild","");
        schinfant = sharedPref.getString("pswthree.schinfant","");
        schadult = sharedPref.getString("pswthree.schadult","");
        // These reads replace the "0" field defaults, so the initial values never reach the
        // calculation below.
        hargaAdt = sharedPref.getString("pswthree.hargaAdt","");
        hargaChd = sharedPref.getString("pswthree.hargaChd","");
        hargaInf = sharedPref.getString("pswthree.hargaInf","");

        // The passenger counts must be stored as numeric strings; parseInt throws on anything
        // else, including a missing key's default.
        String str_pswchild = "";
        // Child and infant parts appear only for counts above zero, so 2 adults, 1 child and 0
        // infants show "Dewasa 2, anak 1".
        if (Integer.parseInt(schchild)>0){ str_pswchild = ", anak "+schchild; }
        String str_pswinfant = "";
        if (Integer.parseInt(schinfant)>0){ str_pswinfant = ", bayi "+schinfant; }

        TextView jumlahPenumpang = view.findViewById(R.id.pesawat_dest_note_three);
        jumlahPenumpang.setText("Dewasa "+schadult+str_pswchild+str_pswinfant);

        // The total is each fare times its passenger count, summed. For example, adult 500000 × 2
        // plus child 375000 × 1 plus infant 50000 × 0 gives 1375000. The sum is an int, so it must
        // stay at or below 2147483647.
        int totalHarga = Integer.parseInt(hargaAdt)*Integer.parseInt(schadult)+
                Integer.parseInt(hargaChd)*Integer.parseInt(schchild) +
                Integer.parseInt(hargaInf)*Integer.parseInt(schinfant);
        TextView totalHargaTiket = view.findViewById(R.id.pesawat_step_three_total_harga);
        totalHargaTiket.setText(cf.formatharga(String.valueOf(totalHarga)));

        Button lanjutBookButton = view.findViewById(R.id.pesawat_lanjut_book_button);
        lanjutBookButton.setOnClickListener(this);

        ImageView topBackButton = view.findViewById(R.id.top_back_button);
        topBackButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pesawat_lanjut_book_button) {
            pesawat_step_four lanjutTiket = new pesawat_step_four();
            // add rather than replace keeps this fragment's view under the new one. The back stack
            // entry lets a back press remove step four and show this screen again.
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.pesawat_main, lanjutTiket, "PESAWAT_STEP_FOUR");
            transaction.addToBackStack("PESAWAT_STEP_FOUR");
            transaction.commit();
        } else if (id == R.id.top_back_button) {
            // Passes the press to the activity's back handling, which pops the latest back stack
            // entry if one exists.
            getActivity().onBackPressed();
        }
    }
}
