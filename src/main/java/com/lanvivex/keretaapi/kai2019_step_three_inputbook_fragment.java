/*
 * Builds the passenger-entry step of a train booking: it reads the chosen trip and passenger
 * counts from shared preferences, shows the trip, and generates a name field and an ID-number
 * field for each adult and each infant, giving them view ids from two counters. When the book
 * button is pressed, onClick walks those ids in order, pairs each name with its ID number into a
 * JSON passenger array, and passes it with a JSON object of trip details and the buyer's name,
 * phone and email to a confirm dialog. A checkbox and a text watcher share a flag that ties the
 * first adult's name to the buyer's name. Replies arrive in serverResponse, which uses
 * commandString to recognise a booking reply. A successful booking stores the booking code and
 * replaces the back stack with a detail fragment, and a "KO" reply ends the activity.
 */
package com.lanvivex.keretaapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_alert_dialog;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the checkbox and the book button, and as the
 * serverConnect callback, so every click case and every server reply runs through this one object
 * and its fields.
 */
public class kai2019_step_three_inputbook_fragment extends Fragment implements View.OnClickListener, serverConnectInterface {

    String namaloket;
    String loketcode;
    String sessiontoken;
    String org;
    String dest;
    String namaka;
    String gerbong_class;
    String subklas;
    String noka;
    String departdate;
    String departime;
    String arrivedate;
    String arrivetime;
    /**
     * Set only in the book case. serverResponse handles success or error results only while it
     * equals "kai19Book", but it checks for "KO" whatever the command.
     */
    String commandString;
    String fareid;
    custom_loading_progress progressdialog;
    custom_alert_dialog al;
    /**
     * Both counts are parsed from preference strings in onCreateView and set how many input blocks
     * each loop builds.
     */
    int adult_count;
    int infant_count;
    // adult fields get view ids from 0, infant fields from 10
    int nextAdultFieldId = 0;
    int nextInfantFieldId = 10;
    /**
     * Id used to find the first adult's name field for the checkbox and the buyer-name watcher.
     * Its value 0 equals the id the first adult's name field receives.
     */
    int firstAdultid = 0;
    /**
     * Shared between the checkbox handler, which sets it, and the buyer-name watcher, which copies
     * text only while it is true.
     */
    Boolean pembeliadalahpnp=false;
    /**
     * Passed as the result code to setResult when the server answers "KO".
     */
    private static final int OPEN_PRODUCT_TRX=1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kai2019_step_three_bookinput, container, false);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // The token falls back to a single space when no session is stored, and every
        // serverConnect dialog built here receives it.
        sessiontoken = sharedPref.getString("session_token", " ");
        namaloket = sharedPref.getString("namaloket", "-");
        loketcode = sharedPref.getString("loketcode", "-");
        ((TextView)view.findViewById(R.id.action_bar_title)).setText(namaloket);
        ((TextView)view.findViewById(R.id.action_bar_subtitle)).setText(loketcode);

        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());

        LinearLayout bookContainer = view.findViewById(R.id.kai_step_three_bookContainer);
        LinearLayout.LayoutParams param_containerBox;

        // The layout is freshly inflated, so this removes any children declared in XML and leaves
        // only the generated passenger blocks in the container.
        bookContainer.removeAllViews();

        org = sharedPref.getString("kai2019_org", "-");
        dest = sharedPref.getString("kai2019_dest", "-");
        namaka = sharedPref.getString("kai2019_namaka", "-");
        gerbong_class = sharedPref.getString("kai2019_gerbong_class", "-");
        subklas = sharedPref.getString("kai2019_subklas", "-");
        noka = sharedPref.getString("kai2019_noka", "-");
        departdate = sharedPref.getString("kai2019_departDate", "-");
        departime = sharedPref.getString("kai2019_departime", "-");
        arrivedate = sharedPref.getString("kai2019_arriveDate", "-");
        arrivetime = sharedPref.getString("kai2019_arriveTime", "-");
        // The counts are stored as strings. If either key is missing, the default "" makes
        // Integer.parseInt throw NumberFormatException, and the view is never built.
        adult_count = Integer.parseInt(sharedPref.getString("kai2019_adult_count", ""));
        infant_count = Integer.parseInt(sharedPref.getString("kai2019_infant_count", ""));
        fareid = sharedPref.getString("kai2019_fareid", "");

        view.findViewById(R.id.top_back_button).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.kai_step_three_depart)).setText(org);
        ((TextView) view.findViewById(R.id.kai_step_three_arrive)).setText(dest);
        ((TextView) view.findViewById(R.id.kai_step_three_trainName)).setText(namaka);
        ((TextView) view.findViewById(R.id.kai_step_three_kelas)).setText(gerbong_class);
        ((TextView) view.findViewById(R.id.kai_step_three_subclass)).setText(subklas);
        ((TextView) view.findViewById(R.id.kai_step_three_nokereta)).setText(noka);
        ((TextView) view.findViewById(R.id.kai_step_three_departDate)).setText(departdate);
        ((TextView) view.findViewById(R.id.kai_step_three_departTime)).setText(departime);
        ((TextView) view.findViewById(R.id.kai_step_three_arriveDate)).setText(arrivedate);
        ((TextView) view.findViewById(R.id.kai_step_three_arriveTime)).setText(arrivetime);
        // The checkbox shares onClick with the buttons, and its case reads the checked state after
        // the click.
        view.findViewById(R.id.pemesan_adalah_penumpang).setOnClickListener(this);

        // Each adult gets two sequential view ids, name then ID number. Adult i uses 2(i-1) and
        // 2(i-1)+1, so 3 adults use ids 0 to 5 and leave nextAdultFieldId at 6. Adult ids stay below
        // the infant range starting at 10 only while adult_count is at most 5.
        for (int i = 1; i <= adult_count; i++) {

            LinearLayout ll = new LinearLayout(getActivity());
            param_containerBox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            // Top margin is a raw 10 pixels and bottom margin comes from a dimension resource,
            // spacing the passenger blocks apart.
            param_containerBox.setMargins(0, 10, 0,
                    (int) getResources().getDimension(R.dimen.tiga_dp)
            );
            ll.setLayoutParams(param_containerBox);
            ll.setOrientation(LinearLayout.VERTICAL);

            LinearLayout titleLayout = new LinearLayout(getActivity());
            param_containerBox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            param_containerBox.setMargins(0, 0, 0, 0);
            titleLayout.setLayoutParams(param_containerBox);

            TextView text = new TextView(getActivity());
            // The heading numbers adults from 1, for example "Dewasa ke-2" for the second adult.
            text.setText("Dewasa ke-"+i);
            text.setTextColor(Color.parseColor("#F16100"));
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize(getResources().getDimension(R.dimen.satu_dp));
            titleLayout.addView(text);
            ll.addView(titleLayout);


            LinearLayout namaLayout = new LinearLayout(getActivity());
            namaLayout.setOrientation(LinearLayout.VERTICAL);
            TextView namaLabel = new TextView(getActivity());
            namaLabel.setText("Nama");
            namaLabel.setTextColor(Color.parseColor("#000000"));
            namaLabel.setTextSize(getResources().getDimension(R.dimen.delapan_dp));
            namaLabel.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
            namaLabel.setPadding(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);

            TextInputEditText nama_pnp_Field = new TextInputEditText(getActivity());
           if(i==0)
            {
                firstAdultid = nextAdultFieldId++;
                nama_pnp_Field.setBackgroundResource(R.drawable.botom_border_edittext);
                nama_pnp_Field.setBackgroundResource(R.drawable.boxed_edit_text);
                new customFunctions().setCursorDrawableColor(nama_pnp_Field, Color.parseColor("#000000"));
                nama_pnp_Field.setPadding((int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp));
                nama_pnp_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nama_pnp_Field.setId(firstAdultid);
            }
            else
            {
                nama_pnp_Field.setBackgroundResource(R.drawable.botom_border_edittext);
                nama_pnp_Field.setBackgroundResource(R.drawable.boxed_edit_text);
                new customFunctions().setCursorDrawableColor(nama_pnp_Field, Color.parseColor("#000000"));
                nama_pnp_Field.setPadding((int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._10dp));
                nama_pnp_Field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nama_pnp_Field.setId(nextAdultFieldId++);
            }

            namaLayout.addView(namaLabel);
            namaLayout.addView(nama_pnp_Field);
            ll.addView(namaLayout);

            LinearLayout idLayout = new LinearLayout(getActivity());
            idLayout.setOrientation(LinearLayout.VERTICAL);

            TextView idLabel = new TextView(getActivity());
            idLabel.setText("No ID (KTP,SIM,PASSPORT)");
            idLabel.setTextColor(Color.parseColor("#000000"));
            idLabel.setTextSize(getResources().getDimension(R.dimen.delapan_dp));
            idLabel.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
            idLabel.setPadding(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);

            TextInputEditText idField = new TextInputEditText(getActivity());
            idField.setBackgroundResource(R.drawable.boxed_edit_text);
            new customFunctions().setCursorDrawableColor(idField, Color.parseColor("#000000"));
            idField.setPadding((int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp));
            idField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The ID field always takes the id right after its name field, so each name id is even
            // and each ID-number id is odd. onClick relies on that pairing.
            idField.setId(nextAdultFieldId++);


            idLayout.addView(idLabel);
            idLayout.addView(idField);
            ll.addView(idLayout);

            bookContainer.addView(ll);
        }

        // Infants follow the same two-field pattern as adults but use plain EditText views and ids
        // from nextInfantFieldId.
        for (int i = 1; i <= infant_count; i++) {

            LinearLayout ll = new LinearLayout(getActivity());
            param_containerBox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            param_containerBox.setMargins(0, 10, 0,
                    (int) getResources().getDimension(R.dimen.tiga_dp)
            );
            ll.setLayoutParams(param_containerBox);
            ll.setOrientation(LinearLayout.VERTICAL);

            LinearLayout titleLayout = new LinearLayout(getActivity());
            param_containerBox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            param_containerBox.setMargins(0, 0, 0, 0);
            titleLayout.setLayoutParams(param_containerBox);

            TextView infant = new TextView(getActivity());
            infant.setText("Bayi ke-" + i);
            infant.setTextColor(Color.parseColor("#F16100"));
            infant.setTypeface(Typeface.DEFAULT_BOLD);
            infant.setTextSize(getResources().getDimension(R.dimen.satu_dp));
            titleLayout.addView(infant);
            ll.addView(titleLayout);


            LinearLayout namaLayout = new LinearLayout(getActivity());
            namaLayout.setOrientation(LinearLayout.VERTICAL);
            TextView namaLabel = new TextView(getActivity());
            namaLabel.setText("Nama");
            namaLabel.setTextColor(Color.parseColor("#000000"));
            namaLabel.setTextSize(getResources().getDimension(R.dimen.delapan_dp));
            namaLabel.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
            namaLabel.setPadding(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);

            // Infant fields are plain EditText while adult fields are TextInputEditText. Both are
            // EditText subclasses, so onClick reads them the same way.
            EditText namaField = new EditText(getActivity());
            namaField.setFitsSystemWindows(false);
            namaField.setBackgroundResource(R.drawable.botom_border_edittext);
            namaField.setBackgroundResource(R.drawable.boxed_edit_text);
            new customFunctions().setCursorDrawableColor(namaField, Color.parseColor("#000000"));
            namaField.setPadding((int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp));
            namaField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            namaField.setHint("Nama");
            // The first infant's name gets id 10 and its ID number gets 11. Two infants leave
            // nextInfantFieldId at 14.
            namaField.setId(nextInfantFieldId++);

            namaLayout.addView(namaLabel);
            namaLayout.addView(namaField);
            ll.addView(namaLayout);

            LinearLayout idLayout = new LinearLayout(getActivity());
            idLayout.setOrientation(LinearLayout.VERTICAL);

            TextView idLabel = new TextView(getActivity());
            idLabel.setText("No ID (KTP,SIM,PASSPORT)");
            idLabel.setTextColor(Color.parseColor("#000000"));
            idLabel.setTextSize(getResources().getDimension(R.dimen.delapan_dp));
            idLabel.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
            idLabel.setPadding(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);

            EditText idField = new EditText(getActivity());
            idField.setBackgroundResource(R.drawable.boxed_edit_text);
            new customFunctions().setCursorDrawableColor(idField, Color.parseColor("#000000"));
            idField.setPadding((int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._10dp));
            idField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            idField.setId(nextInfantFieldId++);

            idLayout.addView(idLabel);
            idLayout.addView(idField);
            ll.addView(idLayout);

            bookContainer.addView(ll);
        }

        EditText cust_name = view.findViewById(R.id.nama_pembeli);
        // While the flag is set, each change to the buyer's name is copied into the first adult's
        // name field. This keeps the two equal after the checkbox's one-time copy.
        cust_name.addTextChangedListener(new kai2019_pembeli_adalah_penumpang<EditText>(cust_name) {
            @Override
            public void onTextChanged(EditText view, Editable text) {
                if(pembeliadalahpnp)
                {
                    ((EditText)getActivity().findViewById(firstAdultid)).setText(view.getText());
                }
            }
        });

        // The book button starts the booking in onClick.
        view.findViewById(R.id.kai2019_book_tiket).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // A new dialog helper is built on every click, including back and checkbox clicks. Its
        // serverConnect reports to this fragment, so replies reach serverResponse.
        custom_dialog cd = new custom_dialog(
                getActivity(),
                new serverConnect(this, getResources().getString(R.string.server_host)),
                sessiontoken,
                progressdialog);

        switch (v.getId()){

            case R.id.kai2019_book_tiket:

                // fields come in name / id number pairs, in the order their ids were given
                int addValue = 0;
                JSONArray ja_data = new JSONArray();
                // Reused for successive adults; it is replaced with a fresh object each time a
                // complete pair has been added.
                JSONObject penumpangObject = new JSONObject();




                try {
                    // Ids below nextAdultFieldId alternate between a name field and an ID field. On
                    // even steps addValue is 0 and the name is read; on odd steps it is 1 and the
                    // ID number is read. Example: 2 adults give ids 0 to 3, so two passenger
                    // objects are built.
                    for (int i = 0; i < nextAdultFieldId; i++) {


                        if (addValue == 0) {

                            EditText editText = getView().findViewById(i);
                            // The field's Editable is stored directly rather than a copied String.
                            penumpangObject.put("name", editText.getText());
                            addValue+=1;

                        }
                        else if (addValue == 1) {

                            EditText editText = getView().findViewById(i);
                            penumpangObject.put("idnumber", editText.getText());
                            addValue+=1;
                        }

                        // Written on both steps of a pair; the second write sets the same value
                        // again.
                        penumpangObject.put("passengertype", "A");

                        // After the ID number is read, addValue is 2. The finished passenger is
                        // appended and the counter resets, so the next id starts a new name.
                        if(addValue >1)
                        {
                            addValue=0;
                            ja_data.put(penumpangObject);
                            penumpangObject = new JSONObject();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reset so that infant pairing also starts on a name field, whatever state the
                // adult loop left.
                addValue = 0;

                try {
                    JSONObject bayiObject = new JSONObject();
                    // Starts at 10 to match the initial value of nextInfantFieldId. Changing either
                    // base means changing both.
                    for (int i = 10; i < nextInfantFieldId; i++) {


                        if (addValue == 0) {

                            EditText editText = getView().findViewById(i);
                            // Infants are read with the same name-then-ID alternation as adults,
                            // producing objects of type "I".
                            bayiObject.put("name", editText.getText());
                            addValue+=1;

                        }
                        else if (addValue == 1) {

                            EditText editText = getView().findViewById(i);
                            bayiObject.put("idnumber", editText.getText());
                            addValue+=1;
                        }

                        bayiObject.put("passengertype", "I");

                        if(addValue >1)
                        {
                            addValue=0;
                            // Infants are appended after every adult, so the array holds all
                            // adults first, in entry order, followed by the infants.
                            ja_data.put(bayiObject);
                            bayiObject = new JSONObject();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Holds the trip details loaded in onCreateView. If building it threw, it would
                // stay null and be passed on as the text "null".
                JSONObject data = null;

                try {
                    data = new JSONObject();
                    data.put("org_sta", org);
                    data.put("dest_sta", dest);
                    data.put("trainName", namaka);
                    data.put("class", gerbong_class);
                    data.put("subClass", subklas);
                    data.put("trainNumber", noka);
                    data.put("departDate", departdate);
                    data.put("departTime", departime);
                    data.put("arriveDate", arrivedate);
                    data.put("arriveTime", arrivetime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Buyer contact fields are read from the activity's view tree at click time, so
                // their current text is sent.
                EditText orderer_name = getActivity().findViewById(R.id.nama_pembeli);
                EditText orderer_phone = getActivity().findViewById(R.id.cust_phone);
                EditText orderer_email = getActivity().findViewById(R.id.cust_email);

                // Must be set before the dialog, because the reply to the request is matched
                // against this value in serverResponse.
                commandString = "kai19Book";

                // Every argument is passed as a string. The JSON array and object are turned into
                // their JSON text by String.valueOf, which calls their toString.
                cd.kai2019_book_dialog("Lanjutkan Booking Tiket ?", "LANJUTKAN", "BATAL",
                       "kai19Book",
                        String.valueOf(fareid),
                        String.valueOf(orderer_name.getText()),
                        String.valueOf(orderer_phone.getText()),
                        String.valueOf(orderer_email.getText()),
                        String.valueOf(ja_data),
                        String.valueOf(data)
                        );

                break;
            case R.id.top_back_button:
                // Delegates back navigation to the activity, the same as a system back press.
                getActivity().onBackPressed();
                break;

            case R.id.pemesan_adalah_penumpang:

                EditText firstAdultName = getActivity().findViewById(firstAdultid);
                // The state is read after the click, so checked means the box has just been
                // ticked.
                boolean checked = ((CheckBox) getView().findViewById(v.getId())).isChecked();
                if(checked)
                {
                    // Copies the buyer's current name once and locks the first adult's name field
                    // against focus, clicks and cursor. Later edits reach it through the watcher.
                    firstAdultName.setText(((EditText)getActivity().findViewById(R.id.nama_pembeli)).getText());
                    firstAdultName.setFocusable(false);
                    firstAdultName.setFocusableInTouchMode(false);
                    firstAdultName.setClickable(false);
                    firstAdultName.setLongClickable(false);
                    firstAdultName.setCursorVisible(false);
                    pembeliadalahpnp=true;
                }
                else
                {
                    // Unticking clears the copied name and restores editing, so the user must type
                    // the first adult's name themselves.
                    firstAdultName.setText("");
                    firstAdultName.setFocusable(true);
                    firstAdultName.setFocusableInTouchMode(true);
                    firstAdultName.setClickable(true);
                    firstAdultName.setLongClickable(true);
                    firstAdultName.setCursorVisible(true);
                    pembeliadalahpnp=false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void serverResponse(String response) {

        // The loading dialog is dismissed before any branch, including the "KO" early return.
        progressdialog.dismiss();
        custom_dialog cd = new custom_dialog(
                getActivity(),
                new serverConnect(this, getResources().getString(R.string.server_host)),
                sessiontoken,
                progressdialog);

        customFunctions cf = new customFunctions();

        // Index 0 of the parsed list is used as a status code. Index 1 is shown as an error
        // message and index 2 is stored as the booking code.
        List<String> responJson = cf.jsonToArray("data", response);

        // "KO" is checked before the command, so for any request it returns result code 1000 with
        // login_status "KO" and finishes the activity.
        if ("KO".equals(responJson.get(0))) {

            final Intent loketlink = new Intent();
            loketlink.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX, loketlink);

            getActivity().finish();
            return;
        }

        if ("kai19Book".equals(commandString)) {

            // "00" marks success. Any other status for a booking shows the server's message
            // instead.
            if("00".equals(responJson.get(0))){

                SharedPreferences sharedPref = getActivity().getSharedPreferences(
                        getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("kai2019_kodeBooking", responJson.get(2));
                // commit writes the booking code synchronously, so it is stored before the detail
                // fragment is added.
                editor.commit();

                kai2019_book_detail_fragment detailBook = new kai2019_book_detail_fragment();
                FragmentTransaction transaction;
                FragmentManager fmanager = getFragmentManager();

                // The count is read once. Each popBackStack call queues removal of one entry, so
                // all entries present are popped before the detail transaction runs.
                int count = fmanager.getBackStackEntryCount();

                for(int i = 0; i < count; ++i) {
                    fmanager.popBackStack();
                }

                transaction = fmanager.beginTransaction();
                // The detail fragment is added, not replaced, into kai2019_main and recorded on
                // the now-empty back stack under the same tag name.
                transaction.add(R.id.kai2019_main,detailBook, "KAI_BOOK_DETAIL");
                transaction.addToBackStack("KAI_BOOK_DETAIL");
                transaction.commit();
            }
            else
            {
                // Shows the server's message from index 1 in an info dialog with an OK button.
                cd.info_dialog("x", responJson.get(1), " OK ");
            }
        }
    }
}
