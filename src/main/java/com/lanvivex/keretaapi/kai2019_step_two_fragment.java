/*
 * Second step of a train booking flow. It reads the route, travel date, passenger counts and a
 * serialized schedule string that earlier steps saved in the app's private SharedPreferences,
 * shows them in a header, and lists the schedules parsed from that string. The two sort buttons
 * rebuild the list from the same stored string with a different sort key. Picking a row saves that
 * row's train and fare fields back to SharedPreferences and then stacks the third step on top.
 * SharedPreferences is the only channel between the steps, so the kai2019_* keys must be filled
 * before this fragment is created.
 */
package com.lanvivex.keretaapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvivex.R;
import com.lanvivex.autoHeightListView;
import com.lanvivex.customFunctions;

import java.util.ArrayList;

public class kai2019_step_two_fragment extends Fragment implements  AdapterView.OnItemClickListener,
        View.OnClickListener{
    String sessiontoken;
    String namaloket;
    String loketcode;

    String org;
    String dest;
    String schdepartDate;
    int jumlahpax;
    int adult_count;
    int infant_count;
    String schedule;

    ListView kai_sch;
    /**
     * The list currently bound to kai_sch. onItemClick indexes into it, so it must be replaced
     * together with the adapter whenever the order changes.
     */
    ArrayList<kai2019_search_row> search_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kai2019_step_two, container, false);
        SharedPreferences sharedPref = getActivity ().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedPref.getString("session_token", " ");

        namaloket = sharedPref.getString("namaloket", "-");
        loketcode = sharedPref.getString("loketcode", "-");

        TextView loketlbl = rootView.findViewById(R.id.action_bar_title);
        loketlbl.setText(namaloket);
        TextView kodelbl = rootView.findViewById(R.id.action_bar_subtitle);
        kodelbl.setText(loketcode);

        org = sharedPref.getString("kai2019_org", "-");
        dest = sharedPref.getString("kai2019_dest", "-");
        schdepartDate = sharedPref.getString("kai2019_schdepartDate", "-");


        // The counts are stored as strings and each must be a decimal integer. Integer.parseInt
        // throws NumberFormatException on anything else, including when the key is absent.
        jumlahpax = Integer.parseInt(sharedPref.getString("kai2019_jumlahpax", ""));
        adult_count = Integer.parseInt(sharedPref.getString("kai2019_adult_count", ""));
        infant_count = Integer.parseInt(sharedPref.getString("kai2019_infant_count", ""));
        schedule = sharedPref.getString("kai2019_schedule", "");

        customFunctions cf = new customFunctions();
        String inf = "";

        // The infant part is added only when there is at least one infant. For example, 2 adults
        // and 1 infant give "..., Dewasa 2, Bayi 1", while 2 adults and 0 infants end at "Dewasa
        // 2".
        if ( infant_count > 0) {
            inf = ", Bayi " + infant_count;
        } else {
            inf = "";
        }


        ((TextView) rootView.findViewById(R.id.kai_step_three_depart)).setText(org);
        ((TextView) rootView.findViewById(R.id.kai_step_three_arrive)).setText(dest);

        ((TextView) rootView.findViewById(R.id.kai_dest_note_two)).setText(cf.spellTanggal(schdepartDate) + ", Dewasa " + String.valueOf(adult_count) + inf);

        kai_sch = rootView.findViewById(R.id.kai_search_listvieww);
        search_list = kai2019_search_row.kaiSearchListView(schedule,"");

        kai_sch.setAdapter(new kai2019_search_adapter(getActivity(),search_list));
        autoHeightListView.setListViewHeightBasedOnItems(kai_sch,60);

        kai_sch.setOnItemClickListener(this);
        rootView.findViewById(R.id.kereta_api_search_urutkan_harga).setOnClickListener(this);
        rootView.findViewById(R.id.kereta_api_search_urutkan_jam).setOnClickListener(this);

        // Tints both sort radio buttons from the two colour strings in resources. Color.parseColor
        // throws IllegalArgumentException if either string is not a colour it recognises.
        setRadioButton(((RadioButton) rootView.findViewById(R.id.kereta_api_search_urutkan_harga)), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));
        setRadioButton(((RadioButton) rootView.findViewById(R.id.kereta_api_search_urutkan_jam)), Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)), Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)));


        rootView.findViewById(R.id.top_back_button).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_button :
                getActivity().onBackPressed();
                break;
            case R.id.kereta_api_search_urutkan_harga :
                // Sorting parses the stored schedule string again rather than reordering the
                // current list. search_list is reassigned before the new adapter is set, so row
                // positions in onItemClick match what is on screen.
                search_list = kai2019_search_row.kaiSearchListView(schedule,"sortHarga");
                kai_sch.setAdapter(new kai2019_search_adapter(getActivity(),search_list));
                break;
            case R.id.kereta_api_search_urutkan_jam :
                search_list = kai2019_search_row.kaiSearchListView(schedule, "sortjam");
                kai_sch.setAdapter(new kai2019_search_adapter(getActivity(),search_list));
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        kai2019_search_row selectedSchedule = search_list.get(position);

        SharedPreferences sharedpref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharededitor = sharedpref.edit();
        sharededitor.putString("kai2019_fareid", selectedSchedule.fareid);
        sharededitor.putString("kai2019_namaka", selectedSchedule.trainName);
        sharededitor.putString("kai2019_noka", selectedSchedule.noka);
        sharededitor.putString("kai2019_gerbong_class", selectedSchedule.gerbong_class);
        sharededitor.putString("kai2019_subklas", selectedSchedule.subclass);
        sharededitor.putString("kai2019_departime", selectedSchedule.departTime);
        sharededitor.putString("kai2019_departDate", selectedSchedule.departDate);
        sharededitor.putString("kai2019_arriveTime", selectedSchedule.arriveTime);
        sharededitor.putString("kai2019_arriveDate", selectedSchedule.arriveDate);
        // commit() writes synchronously, so the step-three fragment created just below can read
        // these keys as soon as it starts.
        sharededitor.commit();


        FragmentManager fm = getFragmentManager();
        Fragment kai2019ThreePart = new kai2019_step_three_inputbook_fragment();
        // add, not replace, leaves this fragment in the container under step three. addToBackStack
        // lets the back action pop step three and show this list again.
        fm.beginTransaction().add(R.id.kai2019_main,kai2019ThreePart,"KAI_STEP_THREE")
                .addToBackStack("KAI_STEP_THREE")
                .commit();



    }

    /**
     * Builds a two-state tint. The first state set matches any state that is not checked and the
     * second matches checked; the colours pair with them in the same order.
     */
    private static void setRadioButton(RadioButton radioButton, int unChecked, int checked) {

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked}, //unchecked
                        new int[]{android.R.attr.state_checked} //checked
                }
                ,
                new int[] {

                        unChecked //unchecked
                        , checked //checked

                }
        );

        // setButtonTintList exists only from API 21, so on older devices the buttons keep their
        // default look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//Checks Lollipop or higher

            radioButton.setButtonTintList(colorStateList);//set the color tint list
        }
    }
}
