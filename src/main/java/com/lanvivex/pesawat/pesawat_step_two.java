/*
 * Shows the flight search results for a trip whose parameters an earlier step stored in shared
 * preferences under "frag_" keys, and lets the user pick one flight. onCreateView reads those
 * keys, fills the header (route, spelled date, passenger counts) and builds the result list from
 * the stored schedule string. The two sort radio buttons rebuild the list from that same schedule
 * string with a sort key. Tapping a row copies the chosen flight and the search values into
 * "pswthree." preference keys, commits them, and only then adds pesawat_step_three on top of this
 * fragment.
 */
package com.lanvivex.pesawat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class pesawat_step_two extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    String sessiontoken;
    ProgressDialog progressdialog;
    /**
     * schfares_id and schback_fares_id start empty; the other strings are filled from preferences
     * in onCreateView.
     */
    String schgodate,schadult,schchild,schinfant,schairline,scharrive,schdepart,schfares_id="",schedule,namaloket,loketcode,schback_fares_id="";
    ListView psw_search;
    /**
     * Must stay in the same order as the adapter's rows, because onItemClick indexes it by the
     * clicked position; each sort replaces both together.
     */
    ArrayList<pesawat_search_row> search_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View psw_step_two = inflater.inflate(R.layout.pesawat_step_two,container,false);
        customFunctions cfunc = new customFunctions();
        SharedPreferences spref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // A single space is the fallback when no token has been stored.
        sessiontoken = spref.getString("session_token"," ");
        namaloket = spref.getString("namaloket","-");
        loketcode = spref.getString("loketcode","-");
        ((TextView)psw_step_two.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)psw_step_two.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        schgodate = spref.getString("frag_schgodate","-");
        scharrive = spref.getString("frag_scharrive","-");
        schdepart = spref.getString("frag_schdepart","-");
        // schchild and schinfant are parsed with Integer.parseInt below, so the previous step must
        // store numeric strings for them; only schadult has a numeric default.
        schadult = spref.getString("frag_schadult","0");
        schchild = spref.getString("frag_schchild","-");
        schinfant = spref.getString("frag_schinfant","-");
        schairline = spref.getString("frag_schairline","-");
        schedule = spref.getString("frag_schedule","-");

        ((TextView)psw_step_two.findViewById(R.id.pesawat_depart_note)).setText(schdepart);
        ((TextView)psw_step_two.findViewById(R.id.pesawat_arr_note)).setText(scharrive);


        // customFunctions formats the stored date into the text that follows "Tanggal".
        String tglstr = customFunctions.spellTanggal(schgodate);
        ((TextView)psw_step_two.findViewById(R.id.pesawat_dest_note_two)).setText("Tanggal " + tglstr);


        // Zero counts are left out of the note: adult "2", child "1", infant "0" gives "Dewasa 2,
        // anak 1".
        String scd_child="",scd_inf="";
        if(Integer.parseInt(schchild) > 0){ scd_child = ", anak " + schchild;}
        if(Integer.parseInt(schinfant) > 0){ scd_inf = ", bayi " + schinfant;}

        String msgnote = "Dewasa " + schadult + scd_child + scd_inf;

        ((TextView)psw_step_two.findViewById(R.id.pesawat_dest_note_three)).setText(msgnote);


        psw_search = psw_step_two.findViewById(R.id.pesawat_search_listview);
        // The empty sort key gives the initial order; onClick passes "sortHarga" or "sortjam"
        // instead.
        search_list = pesawat_search_row.pesawatSearchListView(schedule,"");
        psw_search.setAdapter(new pesawat_search_adapter(getActivity(), search_list));
        // Sizes the list view to its rows, with the same argument used again after each sort.
        autoHeightListView.setListViewHeightBasedOnItems(psw_search,60);
        psw_search.setOnItemClickListener(this);


        RadioButton harga = psw_step_two.findViewById(R.id.pesawat_search_urutkan_harga);
        harga.setOnClickListener(this);

        RadioButton jam = psw_step_two.findViewById(R.id.pesawat_search_urutkan_jam);
        jam.setOnClickListener(this);


        // Tints both sort buttons from the string color resources, one color unchecked and one
        // checked.
        setRadioButton((RadioButton) psw_step_two.findViewById(R.id.pesawat_search_urutkan_harga), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));
        setRadioButton((RadioButton) psw_step_two.findViewById(R.id.pesawat_search_urutkan_jam), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));


        ImageView backbutton = psw_step_two.findViewById(R.id.top_back_button);
        backbutton.setOnClickListener(this);
        return psw_step_two;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid only while search_list matches the adapter, which holds because both are replaced
        // together on every sort.
        pesawat_search_row selectedFlight = search_list.get(position);
        SharedPreferences spref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor sprefEdit = spref.edit();
        // String.valueOf turns any null field into the text "null" instead of failing.
        sprefEdit.putString("pswthree.flightData",String.valueOf(selectedFlight.flight));
        sprefEdit.putString("pswthree.hargaAdt",String.valueOf(selectedFlight.hargaAdt));
        sprefEdit.putString("pswthree.hargaChd",String.valueOf(selectedFlight.hargaChd));
        sprefEdit.putString("pswthree.hargaInf",String.valueOf(selectedFlight.hargaInf));
        sprefEdit.putString("pswthree.schdepart",String.valueOf(schdepart));
        sprefEdit.putString("pswthree.scharrive",String.valueOf(scharrive));
        sprefEdit.putString("pswthree.schadult",String.valueOf(schadult));
        sprefEdit.putString("pswthree.schchild",String.valueOf(schchild));
        sprefEdit.putString("pswthree.schinfant",String.valueOf(schinfant));
        sprefEdit.putString("pswthree.schgodate",String.valueOf(schgodate));
        sprefEdit.putString("pswthree.schairline",String.valueOf(selectedFlight.airline));
        // The fare id comes from the selected row; the schfares_id field is not written here.
        sprefEdit.putString("pswthree.schfares_id",String.valueOf(selectedFlight.fareid));
        sprefEdit.putString("pswthree.schkelas",String.valueOf(selectedFlight.seatClass));
        sprefEdit.putString("pswthree.waktuBerangkat",String.valueOf(selectedFlight.waktuBerangkat));
        sprefEdit.putString("pswthree.waktuTiba",String.valueOf(selectedFlight.waktuTiba));
        sprefEdit.putString("pswthree.stops",String.valueOf(selectedFlight.stops));
        sprefEdit.putString("pswthree.noPenerbangan",String.valueOf(selectedFlight.noPenerbangan));
        // commit() writes synchronously, so the values are already stored when the next
        // transaction adds step three.
        sprefEdit.commit();


        Fragment psw_three = new pesawat_step_three();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // add() keeps this fragment underneath, and addToBackStack lets back navigation remove
        // step three and return to this list.
        fragmentTransaction.add(R.id.pesawat_main, psw_three,"PESAWAT_STEP_THREE");
        fragmentTransaction.addToBackStack("PESAWAT_STEP_THREE");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.pesawat_search_urutkan_harga:
                // Rebuilds from the same schedule string rather than sorting the current list, so
                // each sort starts from the full result.
                search_list = pesawat_search_row.pesawatSearchListView(schedule,"sortHarga");
                psw_search.setAdapter(new pesawat_search_adapter(getActivity(), search_list));
                autoHeightListView.setListViewHeightBasedOnItems(psw_search,60);
                break;
            case R.id.pesawat_search_urutkan_jam:
                search_list = pesawat_search_row.pesawatSearchListView(schedule,"sortjam");
                psw_search.setAdapter(new pesawat_search_adapter(getActivity(), search_list));
                autoHeightListView.setListViewHeightBasedOnItems(psw_search,60);
                break;
        }

    }

    /**
     * ColorStateList takes the first matching state set, so the -state_checked entry supplies the
     * unchecked color and the state_checked entry supplies the checked one.
     */
    private static void setRadioButton(RadioButton radio, int unCheckedColor, int checkedColor) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{ -android.R.attr.state_checked},
                        new int[]{ android.R.attr.state_checked}
                },
                new int[] {
                        unCheckedColor,
                        checkedColor
                }
        );

        // setButtonTintList exists only from API 21, so older devices keep the default button
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radio.setButtonTintList(colorStateList);
        }
    }
}
