/*
 * Builds and submits the passenger-details step of a flight booking. onCreateView reads the
 * session and chosen flight from SharedPreferences and asks the server which fields each passenger
 * type needs. serverResponse routes every reply by commandString: traveller_mandatory_decode sets
 * the boolean flags, then create_book_form draws one block per adult, child and infant. Each
 * generated control gets a numeric id made of a three-digit field code plus the passenger number,
 * and onItemSelected, onClick and the lookup helpers all depend on that scheme. The book button
 * reads those ids back into JSON and opens a confirm dialog; a "00" reply then opens the booking
 * detail screen.
 */
package com.lanvivex.pesawat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, spinner-selection listener and server-reply callback, so every
 * generated control and every serverConnect built here reports back into this one object and the
 * shared fields below.
 */
public class pesawat_step_four extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, serverConnectInterface {

    /**
     * Passed to setResult as the result code when the server answers "KO", together with a
     * login_status extra of "KO", just before the activity finishes.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;

    /**
     * Shown in onCreateView before the field-rules request and dismissed at the start of
     * serverResponse; the same instance is also passed into each custom_dialog built in this
     * class.
     */
    custom_loading_progress progressdialog;
    /**
     * Rebuilt on every tap of a date field; only one picker is referenced at a time, and the
     * previous one is simply replaced.
     */
    private DatePickerDialog dateDialog;
    /**
     * Reassigned in each date branch of onClick and read inside the date listener only when the
     * user confirms a date, so every branch must keep setting the same yyyy-MM-dd pattern.
     */
    private SimpleDateFormat dateFormatter;

    custom_alert_dialog al;

    /**
     * Holds the last command sent, and serverResponse decides how to read a reply from this field
     * alone, so it must still name the request whose reply arrives. It is
     * getPesawattravellerMandatory after onCreateView and getPesawatBook once the book button has
     * been tapped.
     */
    String commandString;
    /**
     * Sent as the first argument of every server request and to custom_dialog; it defaults to a
     * single space when the preference is missing.
     */
    String sessiontoken;
    String namaloket;
    String loketcode;

    /**
     * Bound in create_book_form to the contact spinner from the inflated layout; its selection
     * ends up in pesawat_adult_contact_assoc through onItemSelected case 4.
     */
    Spinner contactSpinner;

    /**
     * Rebuilt from scratch on every book tap and null until the first one; String.valueOf turns
     * them into the text handed to the booking dialog.
     */
    JSONArray adultJson=null, childJson=null, infantJson=null;
    /**
     * Holds contact, flight and insurance details; it is built inside the infant try block, so a
     * JSONException in the infant loop leaves it with its previous value, which is null on the
     * first tap.
     */
    JSONObject misc_detail;
    /**
     * Scratch object for the passenger being read; it is replaced after each put into its array so
     * that every passenger gets a separate object.
     */
    JSONObject adultJsonInner, childJsonInner, infantJsonInner;

    //values read from shared preferences
    String schadult, schchild, schinfant, departCityCode, arriveCityCode;
    /**
     * schfares_id comes from preferences in onCreateView; schback_fares_id keeps its initial empty
     * string in this class and is passed to the dialog as it is.
     */
    String schfares_id="", schback_fares_id="";
    /**
     * Overwritten in onCreateView with the stored airline, or an empty string if none; it goes
     * both into the field-rules request and into the booking dialog.
     */
    String schairline=" ";
    String schdepart, scharrive, schkelas, waktuBerangkat, waktuTiba, stops, noPenerbangan;


    /**
     * Choices for the adult title spinner, parsed by pesawat_adult_title_row.spinnerList; each
     * entry pairs an sValue, which onItemSelected stores and the book branch sends, with an sText.
     */
    String adtTitleData="{\"data\":[{\"sValue\":\"Mr\",\"sText\":\"Mr\"},{\"sValue\":\"Mrs\",\"sText\":\"Mrs\"},{\"sValue\":\"Ms\",\"sText\":\"Ms\"}]}";
    /**
     * Shared by the child and infant title spinners, so both categories offer the same two sValue
     * choices.
     */
    String chdinfTitleData="{\"data\":[{\"sValue\":\"Mstr\",\"sText\":\"Mstr\"},{\"sValue\":\"Miss\",\"sText\":\"Miss\"}]}";


    /**
     * Row lists behind the spinner adapters; onItemSelected turns a selected position into a row
     * by indexing these lists, so each spinner's adapter must be built from the same list that its
     * switch case reads.
     */
    ArrayList<?> adtContact_spdt, nationality_spdt, passportIsCountry_spdt, adultTitle_spdt, chinfTitle_spdt, infDudukBareng_spdt;
    /**
     * Parsed from the stored strings in create_book_form; they stay zero until then, so a book tap
     * before the form exists loops over no passengers and sends empty arrays.
     */
    int adtCount, chdCount, infCount;

    /**
     * Holder lists with one entry per generated spinner, keyed by control id: create_book_form
     * adds each entry with an empty value, onItemSelected overwrites it, and the book branch reads
     * it back by the same id.
     */
    List<spinnerAdultListTitle> adtTitleList;
    List<spinnerChildListTitle> chdTitleList;
    List<spinnerInfListTitle> infTitleList;
    List<spinnerAdultListNationality> adtNatList;
    /**
     * The passport-country holders for all three passenger types use the adult nationality holder
     * type, so they share spinnerAdultListNationalityGetValue and
     * spinnerAdultListNationalityUpdate.
     */
    List<spinnerAdultListNationality> adtPassIsCList;
    List<spinnerAdultListNationality> chdPassIsCList;
    List<spinnerAdultListNationality> infPassIsCList;
    List<spinnerChdListNationality> chdNatList;
    List<spinnerInfListNationality> infNatList;
    List<spinnerAdultListPassportIssuerCountry> adtPassIssuerCountry;
    /**
     * Gets one entry per infant whatever the flags say, because the seat-with-adult selector is
     * always drawn and always read.
     */
    List<spinnerInfListDudukBarengAdt> infDudukList;

    /**
     * Adult number sent as adult_assoc_num; it stays "1" until the contact spinner reports a
     * selection, which replaces it with that row's sValue.
     */
    String pesawat_adult_contact_assoc="1";

    /**
     * One flag per form field for adults, set to true only by traveller_mandatory_decode;
     * create_book_form draws a field and the book branch reads it under the same flag, so both
     * views of the form stay in step.
     */
    boolean adt_title_attr=false;
    boolean adt_firstName_attr=false;
    boolean adt_lastName_attr=false;
    boolean adt_dateofbirth_attr=false;
    boolean adt_nationality_attr=false;
    boolean adt_loyalty_id=false;
    boolean adt_passport_number=false;
    boolean adt_passport_issuing_country=false;
    boolean adt_passport_expiry_date=false;

    /**
     * Child counterparts of the adult flags, driving the 201 to 209 controls in create_book_form
     * and the child loop of the book branch.
     */
    boolean chd_title_attr=false;
    boolean chd_firstName_attr=false;
    boolean chd_lastName_attr=false;
    boolean chd_dateofbirth_attr=false;
    boolean chd_nationality_attr=false;
    boolean chd_loyalty_id=false;
    boolean chd_passport_number=false;
    boolean chd_passport_issuing_country=false;
    boolean chd_passport_expiry_date=false;

    /**
     * Infant counterparts, driving the 301 to 309 controls; the 310 seat selector does not depend
     * on any of them.
     */
    boolean inf_title_attr=false;
    boolean inf_firstName_attr=false;
    boolean inf_lastName_attr=false;
    boolean inf_dateofbirth_attr=false;
    boolean inf_nationality_attr=false;
    boolean inf_loyalty_id=false;
    boolean inf_passport_number=false;
    boolean inf_passport_issuing_country=false;
    boolean inf_passport_expiry_date=false;


    /**
     * Inflates the layout, loads saved session and search values, wires the fixed buttons, then
     * sends the field-rules request; the passenger form itself is built only when the reply
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.pesawat_step_four, container, false);

        // All saved values come from the same preferences file, named by a string resource, and
        // the defaults below apply when a key is missing.
        SharedPreferences share = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = share.getString("session_token", " ");
        namaloket = share.getString("namaloket", "-");
        loketcode = share.getString("loketcode", "-");

        ( (TextView) view.findViewById(R.id.action_bar_title) ).setText(namaloket);
        ( (TextView) view.findViewById(R.id.action_bar_subtitle) ).setText(loketcode);

        // Passenger counts are kept as strings with a "0" default and parsed in create_book_form;
        // a non-numeric stored value would make Integer.parseInt throw there.
        schadult = share.getString("frag_schadult", "0");
        schchild = share.getString("frag_schchild", "0");
        schinfant = share.getString("frag_schinfant", "0");
        departCityCode = share.getString("frag_departcode", "");
        arriveCityCode = share.getString("frag_arrivecode", "");
        // The flight details read here are not shown on this screen; they are copied into
        // misc_detail in the book branch, and schairline and the two city codes also go into the
        // field-rules request.
        schairline = share.getString("pswthree.schairline", "");
        schdepart = share.getString("frag_schdepart", "");
        scharrive = share.getString("frag_scharrive", "");
        schkelas = share.getString("pswthree.schkelas", "");
        waktuBerangkat = share.getString("pswthree.waktuBerangkat", "");
        waktuTiba = share.getString("pswthree.waktuTiba", "");
        stops = share.getString("pswthree.stops","");
        noPenerbangan = share.getString("pswthree.noPenerbangan","");

        /**
         * get selected fare id
         * send this value to server for final book
         * */
        schfares_id=share.getString("pswthree.schfares_id","");


        // The book button and the back button share onClick, which tells them apart by view id.
        Button bookbutton = view.findViewById(R.id.pesawat_step_four_book_button);
        bookbutton.setOnClickListener(this);

        ImageView back_button = view.findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);


        //this is for checkbox style set
        {

            // Colours the insurance checkbox from two colour strings in resources;
            // setCheckBoxColor applies them only on API 21 and later.
            CheckBox cb = view.findViewById(R.id.pesawat_asuransi_maskapai_checkbox);
            setCheckBoxColor(cb,
                    Color.parseColor(getResources().getString(R.string.unCheckedKasirChecbox)),
                    Color.parseColor(getResources().getString(R.string.checkedKasirChecbox)) );
        }



        // Both dialogs are tied to the host activity, so getActivity must be non-null at this
        // point, which holds inside onCreateView.
        progressdialog = new custom_loading_progress(getActivity());
        al = new custom_alert_dialog(getActivity());

        // Shown before the request so the user waits for the field rules; serverResponse dismisses
        // it whatever the reply is.
        progressdialog.show();



        // Setting commandString before execute matters because serverResponse reads it to decide
        // that this reply holds the field rules.
        commandString="getPesawattravellerMandatory";
        serverConnect sc = new serverConnect(pesawat_step_four.this, getResources().getString(R.string.server_host));
        // Argument order is token, command, airline, departure city code, arrival city code;
        // serverConnect was given this fragment, so its reply comes back through serverResponse.
        sc.execute(new String[]{sessiontoken, commandString, schairline, departCityCode, arriveCityCode});



        // The view is returned before the field-rules reply is handled; create_book_form later
        // reaches this same view through getView.
        return view;
    }

    /**
     * One handler for the generated date fields, the book button and the back button; hiding the
     * keyboard comes first on every tap, then the first matching branch runs.
     */
    @Override
    public void onClick(View view)
    {
        // A connection and dialog helper are built on every tap, but only the book branch uses
        // them; the connection reports back to this fragment.
        serverConnect sc = new serverConnect(pesawat_step_four.this, getResources().getString(R.string.server_host));
        custom_dialog cd;
        cd = new custom_dialog(getActivity(), sc, sessiontoken, progressdialog);


        customFunctions cf;
        cf = new customFunctions();
        // Closes any soft keyboard before a picker or dialog opens.
        cf.hideKeyboard(getActivity());

        // Tests the id's decimal digits as a substring, e.g. 1043 (adult 3 birth date) contains
        // "104"; the first matching test wins, so the order of these branches matters.
        if (String.valueOf(view.getId()).contains("104"))
        {
            // Locale.US keeps the digits ASCII whatever the device language, so the server always
            // receives dates such as 1990-03-05.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            // Only the generated date fields carry these id codes and a click listener, so the
            // cast to EditText holds for views routed here.
            EditText dateinput = (EditText) view;

            // Adult birth-date picker opens thirty years back on today's month and day, a starting
            // point only, since the user can scroll anywhere up to the limit set below.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            // DatePicker months are zero-based like Calendar's, so the month
                            // passes straight through: 5 March 1990 arrives as monthOfYear 2 and
                            // is written as 1990-03-05.
                            newDate.set(year, monthOfYear, dayOfMonth);
                            // This callback is the only way the field's text changes, because
                            // create_book_form makes date fields non-focusable.
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR) - 30,
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //upper date restriction type
            dateDialog.getDatePicker().setMaxDate(now);


            // Showing the picker ends the branch; the chosen date is written back later by the
            // listener.
            dateDialog.show();
        }
        else if (String.valueOf(view.getId()).contains("109"))
        {
            // Adult passport-expiry branch (code 109); it opens at the same thirty-year-back date
            // as the birth-date picker, but its limit below is a lower bound at the current time.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            EditText dateinput = (EditText) view;

            // The setMinDate call below forbids dates before now, so an expiry in the past cannot
            // be picked.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR) - 30,
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //lower date restriction type
            dateDialog.getDatePicker().setMinDate(now);


            dateDialog.show();
        }

        else if (String.valueOf(view.getId()).contains("204"))
        {
            // Child birth-date branch (code 204), e.g. id 2041 for child 1; it opens three years
            // back and forbids future dates.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            EditText dateinput = (EditText) view;

            // The three-year offset is the only difference from the adult birth-date picker
            // besides the id code.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR) - 3,
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //upper date restriction type
            dateDialog.getDatePicker().setMaxDate(now);


            dateDialog.show();
        }
        else if (String.valueOf(view.getId()).contains("209"))
        {
            // Child passport-expiry branch (code 209); same lower bound at now as the adult expiry
            // picker, with the picker opening three years back.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            EditText dateinput = (EditText) view;

            // Listener and formatter match the other branches, so the stored text keeps the
            // yyyy-MM-dd shape for every passenger type.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR) - 3,
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //lower date restriction type
            dateDialog.getDatePicker().setMinDate(now);


            dateDialog.show();
        }
        else if(String.valueOf(view.getId()).contains("304"))
        {
            // Infant birth-date branch (code 304); the picker opens on today's date and cannot go
            // past it.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            EditText dateinput = (EditText) view;

            // With no year offset the initial date equals the upper limit set below, so the user
            // scrolls back to the birth date.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR),
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //upper date restriction type
            dateDialog.getDatePicker().setMaxDate(now);


            dateDialog.show();
        }
        else if(String.valueOf(view.getId()).contains("309"))
        {
            // Infant passport-expiry branch (code 309); opens on today with now as the lower
            // bound.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            /*Current Time*/
            Long now = System.currentTimeMillis();

            /*Date Calculation */
            Calendar newCalendar = Calendar.getInstance();

            EditText dateinput = (EditText) view;

            // Built the same way as the other five pickers; only the id code, year offset and
            // bound direction differ between them.
            dateDialog = new DatePickerDialog(
                    getActivity(),
                    R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            dateinput.setText(dateFormatter.format(newDate.getTime()));
                        }
                    },
                    newCalendar.get(Calendar.YEAR),
                    newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH)
            );

            //lower date restriction type
            dateDialog.getDatePicker().setMinDate(now);


            dateDialog.show();
        }



        else if (view.getId() == R.id.pesawat_step_four_book_button)
        {
            //control ids are built from a type prefix plus the passenger number
            String additional_value;
            // Reused for each text field lookup below; every lookup uses an id rebuilt from the
            // same code and passenger number that create_book_form assigned.
            EditText edit;

            //adult

            try {
                // Each tap starts new arrays, so passengers from an earlier tap are never carried
                // over.
                adultJson = new JSONArray();
                adultJsonInner = new JSONObject();
                // Passenger numbers run from 1 to adtCount just as in create_book_form, e.g. with
                // two adults the first-name ids are 1021 and 1022.
                for (int i = 1; i <= adtCount; i++) {

                    //title
                    if (adt_title_attr == true) {
                        // Spinner fields are not read from the widget; their value comes from the
                        // holder list that onItemSelected keeps up to date.
                        additional_value = "101" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);

                        // Falls back to an empty string when no holder has this id, so a title
                        // that was never reported is sent as "".
                        adultJsonInner.put("title", spinnerAdultListTitleGetValue(adtTitleList, controlID));
                    }

                    //first_name
                    if (adt_firstName_attr == true) {
                        additional_value = "102" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Looks the field up under the fragment's root view; it exists because
                        // create_book_form drew it under the same flag.
                        edit = getView().findViewById(controlID);
                        // Stores the value returned by getText; the array is turned into text by
                        // String.valueOf when the dialog is opened at the end of this branch.
                        adultJsonInner.put("first_name", edit.getText());
                    }

                    //last_name
                    if (adt_lastName_attr == true) {
                        additional_value = "103" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        adultJsonInner.put("last_name", edit.getText());
                    }

                    //date_of_birth
                    if (adt_dateofbirth_attr == true) {
                        additional_value = "104" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        // Holds whatever the date picker last wrote, or an empty text if the user
                        // never picked a date.
                        adultJsonInner.put("date_of_birth", edit.getText());
                    }

                    //id nationality
                    if (adt_nationality_attr == true) {
                        additional_value = "105" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Nationality comes from adtNatList, filled in case 105 of onItemSelected.
                        adultJsonInner.put("nationality", spinnerAdultListNationalityGetValue(adtNatList, controlID));
                    }

                    //loyalty id
                    if (adt_loyalty_id == true) {
                        additional_value = "106" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        // Loyalty, passport number and the other text fields follow the same
                        // pattern, differing only in code and key name.
                        adultJsonInner.put("loyalty_id", edit.getText());
                    }

                    //passport_number
                    if (adt_passport_number == true) {
                        additional_value = "107" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        adultJsonInner.put("passport_number", edit.getText());
                    }

                    //passport_issuing_country
                    if (adt_passport_issuing_country == true) {
                        additional_value = "108" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Passport country comes from adtPassIsCList, filled in case 108 of
                        // onItemSelected.
                        adultJsonInner.put("passport_issuing_country", spinnerAdultListNationalityGetValue(adtPassIsCList, controlID));
                    }

                    //passport_expiry_date
                    if (adt_passport_expiry_date == true) {
                        additional_value = "109" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        adultJsonInner.put("passport_expiry_date", edit.getText());
                    }


                    // The object holds only the flagged keys, so with no adult flags set each
                    // adult is sent as an empty object.
                    adultJson.put(adultJsonInner);
                    //another blank object
                    adultJsonInner = new JSONObject();
                }


            }
            catch (JSONException e)
            {
                // A JSONException ends the adult loop early, leaving the array with the adults
                // added so far; the child section still runs.
                e.printStackTrace();
            }


            //child

            try {
                // Child ids use codes 201 to 209, e.g. child 2's last name is 2032.
                childJson=new JSONArray();
                childJsonInner = new JSONObject();

                for (int i = 1; i <= chdCount; i++) {

                    //title
                    if (chd_title_attr == true) {
                        additional_value = "201" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Child titles come from chdTitleList, filled in case 201 of
                        // onItemSelected.
                        childJsonInner.put("title", spinnerchdListTitleGetValue(chdTitleList, controlID));
                    }


                    //first_name
                    if (chd_firstName_attr == true)
                    {
                        additional_value = "202" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("first_name",edit.getText());
                    }

                    //last_name
                    if (chd_lastName_attr == true)
                    {
                        additional_value = "203" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("last_name",edit.getText());
                    }

                    //date_of_birth
                    if (chd_dateofbirth_attr == true)
                    {
                        additional_value = "204" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("date_of_birth",edit.getText());
                    }

                    //id nationality
                    if (chd_nationality_attr == true)
                    {
                        additional_value = "205" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Child nationality is read from chdNatList through its own holder type.
                        childJsonInner.put("nationality", spinnerchdListNationalityGetValue(chdNatList, controlID));
                    }

                    //loyalty id
                    if (chd_loyalty_id == true)
                    {
                        additional_value = "206" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("loyalty_id",edit.getText());
                    }

                    //passport_number
                    if (chd_passport_number == true)
                    {
                        additional_value = "207" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("passport_number",edit.getText());
                    }

                    //passport_issuing_country
                    if (chd_passport_issuing_country == true)
                    {
                        additional_value = "208" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // The child passport-country list uses the adult holder type, so the adult
                        // lookup helper reads it.
                        childJsonInner.put("passport_issuing_country",spinnerAdultListNationalityGetValue(chdPassIsCList, controlID));
                    }

                    //passport_expiry_date
                    if (chd_passport_expiry_date == true)
                    {
                        additional_value = "209" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        childJsonInner.put("passport_expiry_date",edit.getText());
                    }


                    // As for adults, each child becomes one object holding only the flagged keys.
                    childJson.put(childJsonInner);

                    childJsonInner=new JSONObject();
                }
            }
            catch (JSONException e)
            {
                // An error here leaves childJson partly filled; the infant section and misc_detail
                // still run.
                e.printStackTrace();
            }


            //infant

            try {
                // Infant ids use codes 301 to 310; the loop mirrors the adult and child ones apart
                // from the seat link at the end.
                infantJson=new JSONArray();
                infantJsonInner = new JSONObject();


                for (int i = 1; i <= infCount; i++) {

                    //title
                    if (inf_title_attr == true) {
                        additional_value = "301" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Infant titles come from infTitleList, filled in case 301 of
                        // onItemSelected.
                        infantJsonInner.put("title", spinnerinfListTitleGetValue(infTitleList, controlID));
                    }


                    //first_name
                    if (inf_firstName_attr == true) {
                        additional_value = "302" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("first_name", edit.getText());
                    }

                    //last_name
                    if (inf_lastName_attr == true) {
                        additional_value = "303" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("last_name", edit.getText());
                    }

                    //date_of_birth
                    if (inf_dateofbirth_attr == true) {
                        additional_value = "304" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("date_of_birth", edit.getText());
                    }

                    //id nationality
                    if (inf_nationality_attr == true) {
                        additional_value = "305" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        infantJsonInner.put("nationality", spinnerinfListNationalityGetValue(infNatList, controlID));
                    }

                    //loyalty id
                    if (inf_loyalty_id == true) {
                        additional_value = "306" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("loyalty_id",edit.getText());
                    }

                    //passport_number
                    if (inf_passport_number == true) {
                        additional_value = "307" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("passport_number",edit.getText());
                    }

                    //passport_issuing_country
                    if (inf_passport_issuing_country == true) {
                        additional_value = "308" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        // Infant passport country is read from infPassIsCList with the adult
                        // helper, matching its holder type.
                        infantJsonInner.put("passport_issuing_country",spinnerAdultListNationalityGetValue(infPassIsCList, controlID));
                    }

                    //passport_expiry_date
                    if (inf_passport_expiry_date == true) {
                        additional_value = "309" + String.valueOf(i);
                        int controlID = Integer.parseInt(additional_value);
                        edit = getView().findViewById(controlID);
                        infantJsonInner.put("passport_expiry_date",edit.getText());
                    }


                    //adult the infant sits with
                    additional_value = "310" + String.valueOf(i);
                    // The seat selector is built and read for every infant, whatever the flags say.
                    int controlID = Integer.parseInt(additional_value);
                    // Sent as infant_adult_assoc_num; it holds the sValue of the adult row chosen
                    // in the 310 spinner, or "" if none was ever reported.
                    infantJsonInner.put("infant_adult_assoc_num",spinnerinfListInfDudukGetValue(infDudukList, controlID));


                    // Each infant object always has infant_adult_assoc_num, even when no flagged
                    // field is set.
                    infantJson.put(infantJsonInner);
                    infantJsonInner=new JSONObject();
                }

                // Built after the infant loop in the same try block, so it is rebuilt only when
                // every infant put succeeds.
                misc_detail = new JSONObject();
                // The adult number picked in the contact spinner, "1" unless the user chose
                // another row.
                misc_detail.put("adult_assoc_num", pesawat_adult_contact_assoc);


                //get mobile number
                EditText mobileedit = getView().findViewById(R.id.pesawat_contact_mobile_number);
                // Contact number and email come from fixed fields in the inflated layout, not from
                // generated ids.
                misc_detail.put("mobile_number", mobileedit.getText());

                //get email
                EditText emailedit = getView().findViewById(R.id.pesawat_contact_email);
                misc_detail.put("email", emailedit.getText());


                // Flight details are sent back exactly as they were read from preferences in
                // onCreateView.
                misc_detail.put("bookData_dari", schdepart);
                misc_detail.put("bookData_ke", scharrive);
                misc_detail.put("bookData_kelas", schkelas);
                misc_detail.put("bookData_waktuBerangkat", waktuBerangkat);
                misc_detail.put("bookData_waktuTiba", waktuTiba);
                misc_detail.put("bookData_transit", stops);
                misc_detail.put("bookData_noPenerbangan", noPenerbangan);

                //is insurance check or not check
                if( ((CheckBox) getView().findViewById(R.id.pesawat_asuransi_maskapai_checkbox)).isChecked() == true)
                {
                    // The checkbox state becomes the string "1" or "0" under is_insuranced.
                    misc_detail.put("is_insuranced", "1");

                }
                else
                {
                    misc_detail.put("is_insuranced", "0");
                }

            }
            catch (JSONException e)
            {
                // A JSONException leaves misc_detail partly filled or unchanged; the dialog is
                // still opened below.
                e.printStackTrace();
            }


            // Set before the dialog opens so the booking reply is routed to the getPesawatBook
            // branch of serverResponse; from here on a late field-rules reply would be routed
            // there too.
            commandString="getPesawatBook";

            // Counts, arrays and details go to the dialog as strings, and String.valueOf of a null
            // array or object gives the text "null". The dialog holds sc, whose callback is this
            // fragment, so its reply comes back through serverResponse.
            cd.pesawat_book_dialog("Lanjutkan Booking Tiket ?","LANJUTKAN","BATAL", commandString, String.valueOf(adtCount), String.valueOf(chdCount), String.valueOf(infCount), String.valueOf(adultJson), String.valueOf(childJson), String.valueOf(infantJson), String.valueOf(misc_detail), schfares_id, schback_fares_id, schairline);
        }

        else if (view.getId() == R.id.top_back_button)//   action bar navigation button
        {
            // Passes the action-bar back arrow to the activity's normal back handling.
            getActivity().onBackPressed();
        }


    }

    //get json server response
    @Override
    public void serverResponse(String jsonFeed)
    {

        // Dismissed first, whatever the reply, so the loading indicator never stays up after a
        // response.
        progressdialog.dismiss();
        custom_dialog cd;
        serverConnect sc = new serverConnect(pesawat_step_four.this, getResources().getString(R.string.server_host));
        // A new connection and dialog helper are built per reply; only the error path below uses
        // the helper.
        cd = new custom_dialog(getActivity(), sc, sessiontoken, progressdialog);

        customFunctions cf = new customFunctions();
        // The reply's data array becomes a string list; the code reads index 0 as a status, index
        // 1 as a message and index 2 as a booking code.
        List<String> ar= cf.jsonToArray("data", jsonFeed);

        // Checked before the command is looked at, so a "KO" status ends the activity for either
        // request.
        if("KO".equals( ar.get(0))==true)
        {
            Intent result = new Intent();
            result.putExtra("login_status", "KO");
            // The caller receives OPEN_PRODUCT_TRX as the result code with login_status set to
            // "KO".
            getActivity().setResult(OPEN_PRODUCT_TRX, result);
            getActivity().finish();
            // Returning here stops anything else in this method from touching a finishing
            // activity.
            return;
        }

        // Routes the reply by the last command sent rather than by anything inside the reply
        // itself.
        if("getPesawatBook".equals(commandString)==true)
        {

            // "00" is the success status; any other value shows the message at index 1 instead.
            if("00".equals(ar.get(0))==true)
            {

                FragmentManager fragmentManager = getFragmentManager();
                // popBackStack only enqueues a pop, so the count does not shrink during the loop
                // and one pop is queued for each entry.
                for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i)
                {
                    fragmentManager.popBackStack();
                }


                //store booked information in sharedpreference
                SharedPreferences share = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
                // The booking code at index 2 is stored under pswdetail_bookingCode; commit writes
                // synchronously, so the value is saved before the detail fragment is created.
                SharedPreferences.Editor edit = share.edit();

                edit.putString("pswdetail_bookingCode", String.valueOf(ar.get(2)));
                edit.commit();

                // The detail screen is added into pesawat_main and put on the back stack under the
                // same tag it is added with.
                pesawat_booking_detail psbd = new pesawat_booking_detail();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.pesawat_main,  psbd, "PESAWAT_BOOKING_DETAIL");

                ft.addToBackStack("PESAWAT_BOOKING_DETAIL");

                // Runs after the queued pops, since transactions and pops on this manager are
                // carried out in the order they were requested.
                ft.commit(); // save the changes
            }
            else
            {
                // Shows the server's message at index 1 in an info dialog with a single OK button.
                cd.info_dialog("x", ar.get(1), " OK ");
            }

        }

        else if("getPesawattravellerMandatory".equals(commandString)==true)
        {
            // Decoding must run first: create_book_form draws fields only where the flags set here
            // are true.
            traveller_mandatory_decode(jsonFeed);

            // Builds the form right after the flags are set; if decoding failed, the flags stay
            // false and only headings and infant seat selectors appear.
            create_book_form();
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {

        // Every spinner that registers this listener passes itself as adapterView, so the cast
        // holds.
        Spinner spinner =((Spinner) adapterView);

        int id_px_type;

        // Checked first because the contact spinner has a resource id, not a generated number, so
        // its leading digits carry no field code; it is mapped to case 4.
        if(spinner.getId() ==  R.id.pesawat_adult_contact_assoc)
        {
            id_px_type=4;
        }
        else
        {
            // The first three digits of a generated id give the field code, e.g. 1052 and 10512
            // both give 105, whatever the passenger number.
            id_px_type = Integer.parseInt(String.valueOf(spinner.getId()).substring(0,3));
        }


        // Each case turns the position into a row of the list behind that spinner and writes the
        // row's sValue into the holder with this spinner's id. A Spinner also reports its initial
        // selection once laid out, so holders usually get the first row's value even if the user
        // never touches them.
        switch(id_px_type)
        {
            //adult_title
            case 101:
                pesawat_adult_title_row adultTitle;
                // Adult titles index into adultTitle_spdt, the list their adapters were built
                // from.
                adultTitle=(pesawat_adult_title_row) adultTitle_spdt.get(position);
                spinnerAdultListTitleUpdate(adtTitleList, spinner.getId(), adultTitle.sValue);

                break;

            //adult nationality
            case 105:

                pesawat_nationality_row adultNationality;
                // Nationality spinners of all three types share nationality_spdt, so one position
                // gives the same row for any passenger type.
                adultNationality=(pesawat_nationality_row) nationality_spdt.get(position);
                spinnerAdultListNationalityUpdate(adtNatList, spinner.getId(), adultNationality.sValue);

                break;

            //adult passport_issuing_country
            case 108:

                pesawat_nationality_row adultPassportCountry;
                // Passport-country spinners index into passportIsCountry_spdt, a list built by a
                // separate spinnerList call from the nationality list.
                adultPassportCountry=(pesawat_nationality_row) passportIsCountry_spdt.get(position);
                spinnerAdultListNationalityUpdate(adtPassIsCList, spinner.getId(), adultPassportCountry.sValue);

                break;


            //child_title
            case 201:
                pesawat_adult_title_row childTitle;
                // Child and infant titles both index into chinfTitle_spdt, which create_book_form
                // rebuilds before the infant section from the same data, so positions map to the
                // same values.
                childTitle = (pesawat_adult_title_row) chinfTitle_spdt.get(position);
                spinnerchdListTitleUpdate(chdTitleList, spinner.getId(), childTitle.sValue);

                break;


            //chd nationality
            case 205:
                pesawat_nationality_row childNationality;
                childNationality=(pesawat_nationality_row) nationality_spdt.get(position);
                spinnerChdListNationalityUpdate(chdNatList, spinner.getId(), childNationality.sValue);

                break;

            //chd passport_issuing_country
            case 208:
                pesawat_nationality_row childPassportCountry;
                childPassportCountry=(pesawat_nationality_row) passportIsCountry_spdt.get(position);
                // Child passport country is saved through the adult nationality updater because
                // chdPassIsCList uses that holder type.
                spinnerAdultListNationalityUpdate(chdPassIsCList, spinner.getId(), childPassportCountry.sValue);

                break;


            //infant title
            case 301:
                pesawat_adult_title_row infantTitle;
                infantTitle=(pesawat_adult_title_row) chinfTitle_spdt.get(position);
                // Infant title goes into infTitleList under the spinner's 301 id.
                spinnerinfListTitleUpdate(infTitleList, spinner.getId(), infantTitle.sValue);

                break;


            //inf nationality
            case 305:
                pesawat_nationality_row infantNationality;
                infantNationality=(pesawat_nationality_row) nationality_spdt.get(position);
                spinnerInfListNationalityUpdate(infNatList, spinner.getId(), infantNationality.sValue);

                break;

            //inf passport_issuing_country
            case 308:
                pesawat_nationality_row infantPassportCountry;
                infantPassportCountry=(pesawat_nationality_row) passportIsCountry_spdt.get(position);
                // Infant passport country likewise goes through the adult nationality updater.
                spinnerAdultListNationalityUpdate(infPassIsCList, spinner.getId(), infantPassportCountry.sValue);

                break;

            //infant duduk bareng dengan adult
            case 310:
                pesawat_inf_duduk_bersama_adt_row inf_duduk;
                // Row positions follow the list built from adtCount, so position 0 is the first
                // adult row.
                inf_duduk = (pesawat_inf_duduk_bersama_adt_row) infDudukBareng_spdt.get(position);
                spinnerInfDudukBarengUpdate(infDudukList, spinner.getId(), inf_duduk.sValue);
                break;


            //adult contact payment
            case 4:
                pesawat_adult_contact_row adt_contact;
                adt_contact=(pesawat_adult_contact_row) adtContact_spdt.get(position);
                // The contact choice is a single value, not a holder list; the last selection wins
                // and is sent as adult_assoc_num.
                pesawat_adult_contact_assoc=adt_contact.sValue;
                break;

        }

    }


    /**
     * Leaves holder values and the contact number unchanged when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }


    /**
     * Pairs a generated control id with the value last selected in that spinner; the title,
     * nationality and seat holder classes below all use the same idd and val shape.
     */
    private class spinnerAdultListTitle
    {
        public int idd;
        public  String val;

        public spinnerAdultListTitle(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Scans the holder list for the first entry with this id and returns its value, or "" if no
     * entry matches; with an empty list the loop never runs and "" is returned.
     */
    private String spinnerAdultListTitleGetValue(List<spinnerAdultListTitle> frm, int idd)
    {
        String retval="";

        try
        {

            // A linear scan is enough because each list holds at most one entry per passenger of
            // one type.
            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            // Only an index error is caught, and it gives the same "" result as a missing id.
            retval="";
        }
        return retval;
    }

    /**
     * Replaces every entry whose id matches with a new holder carrying the new value; with no
     * match the list is left unchanged, so selections only stick for spinners registered in
     * create_book_form.
     */
    private void spinnerAdultListTitleUpdate(List<spinnerAdultListTitle> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                // Swaps in a new holder instead of changing val on the old one; the lookup finds
                // the new one at the same index.
                frm.set(i, new spinnerAdultListTitle(idd, val));
            }
        }
    }



    ////child

    private class spinnerChildListTitle
    {
        /**
         * Same id and value pair as the adult holder, kept as a separate type for chdTitleList.
         */
        public int idd;
        public  String val;

        public spinnerChildListTitle(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Child version of the title lookup, returning "" when the id is absent.
     */
    private String spinnerchdListTitleGetValue(List<spinnerChildListTitle> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }

    /**
     * Child version of the title update; matches by id and replaces the entry.
     */
    private void spinnerchdListTitleUpdate(List<spinnerChildListTitle> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerChildListTitle(idd, val));
            }
        }
    }


    // infant
    private class spinnerInfListTitle
    {
        /**
         * Infant title holder, kept in infTitleList.
         */
        public int idd;
        public  String val;

        public spinnerInfListTitle(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Infant version of the title lookup with the same empty-string fallback.
     */
    private String spinnerinfListTitleGetValue(List<spinnerInfListTitle> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }




    /**
     * Reads the adult link chosen for an infant's 310 spinner, or "" if the spinner never reported
     * a selection.
     */
    private String spinnerinfListInfDudukGetValue(List<spinnerInfListDudukBarengAdt> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }


    /**
     * Infant version of the title update, called from case 301.
     */
    private void spinnerinfListTitleUpdate(List<spinnerInfListTitle> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerInfListTitle(idd, val));
            }
        }
    }



    /**
     * Holder type shared by adult nationality and by passport country for all three passenger
     * types.
     */
    private class spinnerAdultListNationality
    {
        public int idd;
        public  String val;

        public spinnerAdultListNationality(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Serves adtNatList and all three passport-country lists, since they share this holder type.
     */
    private String spinnerAdultListNationalityGetValue(List<spinnerAdultListNationality> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }

    /**
     * Called from cases 105, 108, 208 and 308, so it updates four different lists depending on the
     * argument.
     */
    private void spinnerAdultListNationalityUpdate(List<spinnerAdultListNationality> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerAdultListNationality(idd, val));
            }
        }
    }



    //Adult Passport Issuer Country

    private class spinnerAdultListPassportIssuerCountry
    {
        /**
         * Holds an id and value pair in the same shape as the other holders.
         */
        public int idd;
        public String val;
        public spinnerAdultListPassportIssuerCountry(int id, String value)
        {
            idd = id;
            val = value;
        }
    }



    /**
     * Holder for the infant seat-with-adult choice, keyed by the infant's 310 id.
     */
    private class spinnerInfListDudukBarengAdt
    {
        public int idd;
        public String val;

        public spinnerInfListDudukBarengAdt(int id, String value)
        {
            idd=id;
            val=value;
        }
    }

    /**
     * Called from case 310 with the chosen row's sValue; entries are created in create_book_form,
     * one per infant.
     */
    private void spinnerInfDudukBarengUpdate(List<spinnerInfListDudukBarengAdt> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerInfListDudukBarengAdt(idd, val));
            }
        }
    }



    /**
     * Child nationality holder, kept in chdNatList.
     */
    private class spinnerChdListNationality
    {
        public int idd;
        public  String val;

        public spinnerChdListNationality(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Child nationality lookup used by the book branch; returns "" for unknown ids.
     */
    private String spinnerchdListNationalityGetValue(List<spinnerChdListNationality> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }

    /**
     * Child nationality update called from case 205.
     */
    private void spinnerChdListNationalityUpdate(List<spinnerChdListNationality> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerChdListNationality(idd, val));
            }
        }
    }


    // infant nationality

    private class spinnerInfListNationality
    {
        /**
         * Infant nationality holder, kept in infNatList.
         */
        public int idd;
        public  String val;

        public spinnerInfListNationality(int idds, String valss)
        {
            idd = idds;
            val = valss;
        }
    }



    /**
     * Infant nationality lookup used by the book branch, with the same fallback as the others.
     */
    private String spinnerinfListNationalityGetValue(List<spinnerInfListNationality> frm, int idd)
    {
        String retval="";

        try
        {

            for (int i = 0; i < frm.size(); i++)
            {
                if (frm.get(i).idd == idd) {
                    retval = frm.get(i).val;
                    break;
                }
            }

        }
        catch ( IndexOutOfBoundsException e)
        {
            retval="";
        }
        return retval;
    }

    /**
     * Infant nationality update called from case 305.
     */
    private void spinnerInfListNationalityUpdate(List<spinnerInfListNationality> frm, int idd, String val)
    {
        for(int i=0; i<frm.size(); i++)
        {
            if(frm.get(i).idd == idd)
            {
                frm.set(i, new spinnerInfListNationality(idd, val));
            }
        }
    }



    ///////////for checkbox color
    private static void setCheckBoxColor(CheckBox checkBox, int fromColorId, int toColorId)
    {
        // Defines the two states: uncheck and check states.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked}, // unchecked
                new int[] {  android.R.attr.state_checked}  // checked
        };

        // Sets a color for each check box state
        int[] colors = new int[] {fromColorId, toColorId};

        // Despite the parameter names, the arguments are colour values, not resource ids; a
        // ColorStateList picks the first state spec that matches, so an unchecked box gets the
        // first colour and a checked box the second. Below API 21 the box keeps its default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Min API Level: 21
            checkBox.setButtonTintList(new ColorStateList(states, colors));
        }
    }


    /**
     * Reads the field rules from the reply and sets a flag for each field marked "1"; flags are
     * only ever set to true here, never cleared.
     */
    private void traveller_mandatory_decode(String val)
    {

        try
        {
            // A reply that is not a JSON object throws at once, so no flag is set and every field
            // stays hidden.
            JSONObject jObject = new JSONObject( val );

            // Reading mandatory_data with getString and parsing it again works whether the server
            // sends a nested object or a string holding JSON text.
            JSONObject md = new JSONObject(jObject.getString("mandatory_data"));

            // All three sections are parsed before any flag is set, so a missing "infant" key, for
            // example, throws here and leaves every flag false.
            JSONObject adult = new JSONObject(md.getString("adult"));
            JSONObject child = new JSONObject(md.getString("child"));
            JSONObject infant = new JSONObject(md.getString("infant"));


            //check adult
            if(adult.has("title")==true && "1".equals(adult.getString("title"))==true)
            {
                // getString turns a numeric 1 into "1" as well, so the field is required whether
                // the server sends 1 or "1"; any other value or a missing key leaves the flag
                // false.
                adt_title_attr=true;
            }

            if(adult.has("first_name")==true && "1".equals(adult.getString("first_name"))==true)
            {
                adt_firstName_attr=true;
            }

            if(adult.has("last_name")==true && "1".equals(adult.getString("last_name"))==true)
            {
                adt_lastName_attr=true;
            }

            if(adult.has("date_of_birth")==true && "1".equals(adult.getString("date_of_birth"))==true)
            {
                adt_dateofbirth_attr=true;
            }

            if(adult.has("nationality")==true && "1".equals(adult.getString("nationality"))==true)
            {
                adt_nationality_attr=true;
            }

            if(adult.has("loyalty_id")==true && "1".equals(adult.getString("loyalty_id"))==true)
            {
                adt_loyalty_id=true;
            }

            if(adult.has("passport_number")==true && "1".equals(adult.getString("passport_number"))==true)
            {
                adt_passport_number=true;
            }

            if(adult.has("passport_issuing_country")==true && "1".equals(adult.getString("passport_issuing_country"))==true)
            {
                adt_passport_issuing_country=true;
            }

            if(adult.has("passport_expiry_date")==true && "1".equals(adult.getString("passport_expiry_date"))==true)
            {
                adt_passport_expiry_date=true;
            }

            //check child

            if(child.has("title")==true && "1".equals(child.getString("title"))==true)
            {
                // Child flags follow the same key names and the same "1" test as the adult ones.
                chd_title_attr=true;
            }

            if(child.has("first_name")==true && "1".equals(child.getString("first_name"))==true)
            {
                chd_firstName_attr=true;
            }

            if(child.has("last_name")==true && "1".equals(child.getString("last_name"))==true)
            {
                chd_lastName_attr=true;
            }

            if(child.has("date_of_birth")==true && "1".equals(child.getString("date_of_birth"))==true)
            {
                chd_dateofbirth_attr=true;
            }

            if(child.has("nationality")==true && "1".equals(child.getString("nationality"))==true)
            {
                chd_nationality_attr=true;
            }

            if(child.has("loyalty_id")==true && "1".equals(child.getString("loyalty_id"))==true)
            {
                chd_loyalty_id=true;
            }

            if(child.has("passport_number")==true && "1".equals(child.getString("passport_number"))==true)
            {
                chd_passport_number=true;
            }

            if(child.has("passport_issuing_country")==true && "1".equals(child.getString("passport_issuing_country"))==true)
            {
                chd_passport_issuing_country=true;
            }

            if(child.has("passport_expiry_date")==true && "1".equals(child.getString("passport_expiry_date"))==true)
            {
                chd_passport_expiry_date=true;
            }


            //check infant

            if(infant.has("title")==true && "1".equals(infant.getString("title"))==true)
            {
                // Infant flags complete the set; no flag exists for the seat-with-adult selector,
                // which is always drawn.
                inf_title_attr=true;
            }

            if(infant.has("first_name")==true && "1".equals(infant.getString("first_name"))==true)
            {
                inf_firstName_attr=true;
            }

            if(infant.has("last_name")==true && "1".equals(infant.getString("last_name"))==true)
            {
                inf_lastName_attr=true;
            }

            if(infant.has("date_of_birth")==true && "1".equals(infant.getString("date_of_birth"))==true)
            {
                inf_dateofbirth_attr=true;
            }

            if(infant.has("nationality")==true && "1".equals(infant.getString("nationality"))==true)
            {
                inf_nationality_attr=true;
            }

            if(infant.has("loyalty_id")==true && "1".equals(infant.getString("loyalty_id"))==true)
            {
                inf_loyalty_id=true;
            }

            if(infant.has("passport_number")==true && "1".equals(infant.getString("passport_number"))==true)
            {
                inf_passport_number=true;
            }

            if(infant.has("passport_issuing_country")==true && "1".equals(infant.getString("passport_issuing_country"))==true)
            {
                inf_passport_issuing_country=true;
            }

            if(infant.has("passport_expiry_date")==true && "1".equals(infant.getString("passport_expiry_date"))==true)
            {
                inf_passport_expiry_date=true;
            }

        }
        catch (JSONException e)
        {
            // The error is only printed; serverResponse then builds the form with whatever flags
            // were set before the failure.
            e.printStackTrace();
        }

    }



    /**
     * Draws the whole passenger form into the container: the contact spinner first, then one block
     * per adult, child and infant, each holding only the fields whose flags are set. It also fixes
     * adtCount, chdCount and infCount and recreates every holder list, so the book branch and
     * onItemSelected depend on this having run.
     */
    private void create_book_form()
    {
        //adult contact association

        adtContact_spdt = pesawat_adult_contact_row.spinnerList(Integer.parseInt(schadult));


        // The contact spinner's rows come from the adult count; selecting one updates
        // pesawat_adult_contact_assoc through case 4.
        contactSpinner = getView().findViewById(R.id.pesawat_adult_contact_assoc);
        pesawat_adult_contact_adapter pesadultcontact = new pesawat_adult_contact_adapter(getActivity(), (ArrayList) adtContact_spdt);
        contactSpinner.setAdapter(pesadultcontact);
        contactSpinner.setOnItemSelectedListener( pesawat_step_four.this );


        // Nationality and passport-country spinners get separate row lists from two calls, though
        // every spinner of one kind shares its list.
        nationality_spdt = pesawat_nationality_row.spinnerList();
        //passport issuing country spinner
        passportIsCountry_spdt = pesawat_nationality_row.spinnerList();



        // this is for main layout
        LinearLayout formContainer = getView().findViewById(R.id.pesawat_book_container);
        // Clearing the container first means a repeated call does not stack a second copy of the
        // form under the first.
        formContainer.removeAllViews();


        LinearLayout.LayoutParams listRowParams;

        {
            //layout params for the nationality and passport country rows
            listRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // One LayoutParams object with a top margin is shared by every nationality and
            // passport-country row, so changing it would move all of them.
            listRowParams.setMargins(0, ((int) getResources().getDimension(R.dimen.lima_dp)), 0, 0);
        }



        //>>>>>>>>>>>>>>>>>>ADULT
            adultTitle_spdt = pesawat_adult_title_row.spinnerList(adtTitleData);

            //for rendering adult form
            int passengerNo;
            String xValue;
            // Parsing here sets the adult count used by the book loop and by the infant seat list
            // further down, so the adult section must run before the infant one.
            adtCount = Integer.parseInt(schadult);

            //for adult only
            adtTitleList = new ArrayList<spinnerAdultListTitle>();
            // New holder lists drop values from any earlier form; entries are added only for
            // fields that are drawn.
            adtNatList = new ArrayList<spinnerAdultListNationality>();
            adtPassIsCList = new ArrayList<spinnerAdultListNationality>();

            // Passenger numbers start at 1 and become the id suffix, e.g. adult 3's title spinner
            // is 1013.
            for (passengerNo = 1; passengerNo <= adtCount; passengerNo++)
            {
                //params of the passenger block
                LinearLayout.LayoutParams passengerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The top margin is a raw 10 pixels, while the bottom margin comes from a
                // dimension resource converted to pixels and cut to an int.
                passengerParams.setMargins(0, 10, 0, (int)getResources().getDimension(R.dimen.tiga_dp) );


                //passenger block holding the heading and all fields
                LinearLayout prow = new LinearLayout(getActivity());
                // Each passenger gets a vertical block that holds a heading and then one
                // sub-layout per flagged field, in a fixed order.
                prow.setLayoutParams(passengerParams);
                prow.setOrientation(LinearLayout.VERTICAL);

                {
                    LinearLayout headingRow = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    headingParams.setMargins(0, 0, 0, 0);
                    headingRow.setLayoutParams(headingParams);


                    TextView heading = new TextView(getActivity());
                    // Headings number passengers from 1, matching the id suffix of their fields.
                    heading.setText("Dewasa #" + String.valueOf(passengerNo));
                    heading.setTextColor(Color.parseColor("#F16100"));
                    heading.setTypeface(Typeface.DEFAULT_BOLD);
                    heading.setTextSize( this.getResources().getDimension(R.dimen.satu_dp) );
                    headingRow.addView(heading);

                    prow.addView(headingRow);
                }

                //1
                if( adt_title_attr == true)
                {
                    // The holder entry is added before the spinner exists so that its first
                    // reported selection finds an entry to update.
                    xValue = "101" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    adtTitleList.add(new spinnerAdultListTitle(idall, ""));


                    LinearLayout pjr0 = new LinearLayout(getActivity());
                    pjr0.setOrientation(LinearLayout.VERTICAL);


                    //create title
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Title");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        // setTextAppearance runs after the size and colour calls, so any size or
                        // colour that the style sets replaces them.
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr0.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_adult_title_adapter titleAdapter = new pesawat_adult_title_adapter(getActivity(), (ArrayList) adultTitle_spdt);
                        quest_sp.setAdapter( titleAdapter);
                        // This id is what onItemSelected splits into code 101 and what the book
                        // branch looks up.
                        quest_sp.setId(idall);
                        // Registering this fragment as listener is what keeps adtTitleList in step
                        // with the spinner.
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr0.addView(quest_sp);
                    }

                    prow.addView(pjr0);

                }



                // 2
                if( adt_firstName_attr == true)
                {
                    // Text fields get ids but no holder entry; the book branch reads their text
                    // straight from the view.
                    xValue = "102" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr1 = new LinearLayout(getActivity());
                    pjr1.setOrientation(LinearLayout.VERTICAL);


                    //create firstname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Depan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr1.addView(title);

                        EditText editText1 = new EditText(getActivity());
                        editText1.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText1, Color.parseColor("#000000") );

                        editText1.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        // The book branch finds this field again through the same id, 1021 for
                        // adult 1.
                        editText1.setId(idall);


                        pjr1.addView(editText1);
                    }
                    prow.addView(pjr1);
                }



                // 3
                if( adt_lastName_attr == true)
                {

                    xValue = "103" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr3 = new LinearLayout(getActivity());
                    pjr3.setOrientation(LinearLayout.VERTICAL);


                    //create lastname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Belakang");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr3.addView(title);

                        EditText editText3 = new EditText(getActivity());
                        editText3.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText3, Color.parseColor("#000000") );

                        editText3.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText3.setId(idall);


                        pjr3.addView(editText3);

                        // Adding the row inside the inner block still places it in the same
                        // position in the passenger block.
                        prow.addView(pjr3);
                    }


                }


                //4
                if( adt_dateofbirth_attr == true)
                {
                    // Birth-date field id with code 104, which onClick turns into the
                    // thirty-year-back picker with no future dates.
                    xValue = "104" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr4 = new LinearLayout(getActivity());
                    pjr4.setOrientation(LinearLayout.VERTICAL);


                    //create date of birth, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Tanggal Lahir");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr4.addView(title);

                        EditText editText4 = new EditText(getActivity());
                        editText4.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText4, Color.parseColor("#000000") );

                        editText4.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText4.setId(idall);


                        // Making the field non-focusable keeps the keyboard from opening, so a tap
                        // reaches onClick and the date is chosen only through the picker.
                        editText4.setFocusable(false);
                        editText4.setFocusableInTouchMode(false);
                        // Routes the tap to onClick, which picks the date branch from the 104 in
                        // the id.
                        editText4.setOnClickListener(this);


                        pjr4.addView(editText4);

                        prow.addView(pjr4);
                    }


                }


                //5
                if( adt_nationality_attr == true)
                {
                    xValue = "105" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // A nationality holder is added with an empty value and filled by case 105 of
                    // onItemSelected.
                    adtNatList.add(new spinnerAdultListNationality(idall,""));


                    LinearLayout pjr5 = new LinearLayout(getActivity());
                    pjr5.setOrientation(LinearLayout.VERTICAL);
                    // Shares the top margin in listRowParams with the other list-backed rows.
                    pjr5.setLayoutParams(listRowParams);


                    //create nationality
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Kewarganegaraan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr5.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        // The adapter's list is the same nationality_spdt that case 105 reads, so
                        // positions line up.
                        pesawat_nationality_adapter pesadultnt = new pesawat_nationality_adapter(getActivity(), (ArrayList) nationality_spdt);
                        quest_sp.setAdapter( pesadultnt);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr5.addView(quest_sp);
                    }

                    prow.addView(pjr5);
                }


                //6
                if( adt_loyalty_id == true)
                {
                    xValue = "106" + String.valueOf(passengerNo);
                    // Loyalty id field with code 106, read as plain text by the book branch.
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr6 = new LinearLayout(getActivity());
                    pjr6.setOrientation(LinearLayout.VERTICAL);


                    //create member card id
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Member Card ID");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr6.addView(title);

                        EditText editText6 = new EditText(getActivity());
                        editText6.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText6, Color.parseColor("#000000") );

                        editText6.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText6.setId(idall);


                        pjr6.addView(editText6);
                    }
                    prow.addView(pjr6);
                }


                //7
                if( adt_passport_number == true)
                {
                    xValue = "107" + String.valueOf(passengerNo);
                    // Passport number field with code 107, also read as plain text.
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr7 = new LinearLayout(getActivity());
                    pjr7.setOrientation(LinearLayout.VERTICAL);


                    //create passport number
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Number");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr7.addView(title);

                        EditText editText7 = new EditText(getActivity());
                        editText7.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText7, Color.parseColor("#000000") );

                        editText7.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText7.setId(idall);


                        pjr7.addView(editText7);
                    }
                    prow.addView(pjr7);
                }


                //8
                if( adt_passport_issuing_country == true)
                {
                    xValue = "108" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // Passport-country holder entry with code 108, updated by case 108 and read
                    // under passport_issuing_country.
                    adtPassIsCList.add(new spinnerAdultListNationality(idall,""));


                    LinearLayout pjr8 = new LinearLayout(getActivity());
                    pjr8.setOrientation(LinearLayout.VERTICAL);
                    // Reuses the shared listRowParams, like the nationality row.
                    pjr8.setLayoutParams(listRowParams);


                    //create passport issuing country
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Pasport Issuing Country");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr8.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_nationality_adapter pessnationpis = new pesawat_nationality_adapter(getActivity(), (ArrayList) passportIsCountry_spdt);
                        quest_sp.setAdapter( pessnationpis);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr8.addView(quest_sp);
                    }

                    prow.addView(pjr8);
                }


                //9
                if( adt_passport_expiry_date == true)
                {
                    xValue = "109" + String.valueOf(passengerNo);
                    // Passport expiry with code 109, which onClick turns into a picker with no
                    // past dates.
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr9 = new LinearLayout(getActivity());
                    pjr9.setOrientation(LinearLayout.VERTICAL);


                    //create passport expiry date, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Expire Date");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr9.addView(title);

                        EditText editText9 = new EditText(getActivity());
                        editText9.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText9, Color.parseColor("#000000") );

                        editText9.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText9.setId(idall);


                        // Non-focusable for the same reason as the birth-date field; the picker is
                        // the only way to change it.
                        editText9.setFocusable(false);
                        editText9.setFocusableInTouchMode(false);
                        editText9.setOnClickListener(this);


                        pjr9.addView(editText9);
                    }
                    prow.addView(pjr9);
                }

                // The block is appended to the container only after all its fields, so passengers
                // appear in order of number.
                formContainer.addView(prow);
            }

        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>END ADULT



        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>START CHILDREN

            chinfTitle_spdt = pesawat_adult_title_row.spinnerList(chdinfTitleData);

            //for rendering child form

            chdCount = Integer.parseInt(schchild);

            //for child only
            chdTitleList = new ArrayList<spinnerChildListTitle>();
            // Child holder lists are recreated here in the same way; the child title row list was
            // rebuilt just above from the shared child and infant data.
            chdNatList = new ArrayList<spinnerChdListNationality>();
            chdPassIsCList = new ArrayList<spinnerAdultListNationality>();

            // Child blocks reuse passengerNo from 1, so child ids restart at suffix 1 under codes
            // 2xx, e.g. child 1 title is 2011.
            for (passengerNo = 1; passengerNo <= chdCount; passengerNo++)
            {
                //params of the passenger block
                LinearLayout.LayoutParams passengerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                passengerParams.setMargins(0, 10, 0, (int)getResources().getDimension(R.dimen.tiga_dp) );


                //passenger block holding the heading and all fields
                LinearLayout prow = new LinearLayout(getActivity());
                prow.setLayoutParams(passengerParams);
                prow.setOrientation(LinearLayout.VERTICAL);

                {
                    LinearLayout headingRow = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    headingParams.setMargins(0, 0, 0, 0);
                    headingRow.setLayoutParams(headingParams);


                    TextView heading = new TextView(getActivity());
                    // Child headings number children on their own, separate from the adults.
                    heading.setText("Anak #" + String.valueOf(passengerNo));
                    heading.setTextColor(Color.parseColor("#F16100"));
                    heading.setTypeface(Typeface.DEFAULT_BOLD);
                    heading.setTextSize( this.getResources().getDimension(R.dimen.satu_dp) );
                    headingRow.addView(heading);

                    prow.addView(headingRow);
                }

                //1
                if( chd_title_attr == true)
                {
                    xValue = "201" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The child title holder is added before its spinner, for the same reason as
                    // the adult one.
                    chdTitleList.add(new spinnerChildListTitle(idall, ""));


                    LinearLayout pjr0 = new LinearLayout(getActivity());
                    pjr0.setOrientation(LinearLayout.VERTICAL);


                    //create title
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Title");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr0.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        // Child title spinners use chinfTitle_spdt, the list that case 201 indexes
                        // into.
                        pesawat_adult_title_adapter titleAdapter = new pesawat_adult_title_adapter(getActivity(), (ArrayList) chinfTitle_spdt);
                        quest_sp.setAdapter( titleAdapter);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr0.addView(quest_sp);
                    }

                    prow.addView(pjr0);

                }



                // 2
                if( chd_firstName_attr == true)
                {
                    xValue = "202" + String.valueOf(passengerNo);
                    // Child first-name id, e.g. 2021 for child 1, read back in the child loop of
                    // the book branch.
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr1 = new LinearLayout(getActivity());
                    pjr1.setOrientation(LinearLayout.VERTICAL);


                    //create firstname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Depan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr1.addView(title);

                        EditText editText1 = new EditText(getActivity());
                        editText1.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText1, Color.parseColor("#000000") );

                        editText1.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText1.setId(idall);


                        pjr1.addView(editText1);
                    }
                    prow.addView(pjr1);
                }



                // 3
                if( chd_lastName_attr == true)
                {

                    xValue = "203" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr3 = new LinearLayout(getActivity());
                    pjr3.setOrientation(LinearLayout.VERTICAL);


                    //create lastname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Belakang");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr3.addView(title);

                        EditText editText3 = new EditText(getActivity());
                        editText3.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText3, Color.parseColor("#000000") );

                        editText3.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        // Child last-name id with code 203, found by the book branch under the
                        // same number.
                        editText3.setId(idall);


                        pjr3.addView(editText3);

                        prow.addView(pjr3);
                    }


                }


                //4
                if( chd_dateofbirth_attr == true)
                {
                    xValue = "204" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr4 = new LinearLayout(getActivity());
                    pjr4.setOrientation(LinearLayout.VERTICAL);


                    //create date of birth, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Tanggal Lahir");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr4.addView(title);

                        EditText editText4 = new EditText(getActivity());
                        editText4.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText4, Color.parseColor("#000000") );

                        editText4.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText4.setId(idall);


                        editText4.setFocusable(false);
                        editText4.setFocusableInTouchMode(false);
                        // The tap goes to onClick, where code 204 selects the three-year-back
                        // picker.
                        editText4.setOnClickListener(this);


                        pjr4.addView(editText4);

                        prow.addView(pjr4);
                    }


                }


                //5
                if( chd_nationality_attr == true)
                {
                    xValue = "205" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The child nationality holder is updated by case 205.
                    chdNatList.add(new spinnerChdListNationality(idall,""));


                    LinearLayout pjr5 = new LinearLayout(getActivity());
                    pjr5.setOrientation(LinearLayout.VERTICAL);
                    pjr5.setLayoutParams(listRowParams);


                    //create nationality
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Kewarganegaraan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr5.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_nationality_adapter pesadultnt = new pesawat_nationality_adapter(getActivity(), (ArrayList) nationality_spdt);
                        quest_sp.setAdapter( pesadultnt);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr5.addView(quest_sp);
                    }

                    prow.addView(pjr5);
                }


                //6
                if( chd_loyalty_id == true)
                {
                    xValue = "206" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr6 = new LinearLayout(getActivity());
                    pjr6.setOrientation(LinearLayout.VERTICAL);


                    //create member card id
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Member Card ID");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr6.addView(title);

                        EditText editText6 = new EditText(getActivity());
                        editText6.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText6, Color.parseColor("#000000") );

                        editText6.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText6.setId(idall);


                        pjr6.addView(editText6);
                    }
                    prow.addView(pjr6);
                }


                //7
                if( chd_passport_number == true)
                {
                    xValue = "207" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr7 = new LinearLayout(getActivity());
                    pjr7.setOrientation(LinearLayout.VERTICAL);


                    //create passport number
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Number");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr7.addView(title);

                        EditText editText7 = new EditText(getActivity());
                        editText7.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText7, Color.parseColor("#000000") );

                        editText7.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText7.setId(idall);


                        pjr7.addView(editText7);
                    }
                    prow.addView(pjr7);
                }


                //8
                if( chd_passport_issuing_country == true)
                {
                    xValue = "208" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The child passport-country holder uses the adult holder type, matching
                    // chdPassIsCList.
                    chdPassIsCList.add(new spinnerAdultListNationality(idall,""));


                    LinearLayout pjr8 = new LinearLayout(getActivity());
                    pjr8.setOrientation(LinearLayout.VERTICAL);
                    pjr8.setLayoutParams(listRowParams);


                    //create passport issuing country
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Pasport Issuing Country");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr8.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_nationality_adapter pessnationpis = new pesawat_nationality_adapter(getActivity(), (ArrayList) passportIsCountry_spdt);
                        quest_sp.setAdapter( pessnationpis);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr8.addView(quest_sp);
                    }

                    prow.addView(pjr8);
                }


                //9
                if( chd_passport_expiry_date == true)
                {
                    xValue = "209" + String.valueOf(passengerNo);
                    // Code 209 makes onClick show the expiry picker with now as the lower bound.
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr9 = new LinearLayout(getActivity());
                    pjr9.setOrientation(LinearLayout.VERTICAL);


                    //create passport expiry date, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Expire Date");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr9.addView(title);

                        EditText editText9 = new EditText(getActivity());
                        editText9.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText9, Color.parseColor("#000000") );

                        editText9.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText9.setId(idall);


                        editText9.setFocusable(false);
                        editText9.setFocusableInTouchMode(false);
                        // As with the other date fields, only the picker writes this field's text.
                        editText9.setOnClickListener(this);


                        pjr9.addView(editText9);
                    }
                    prow.addView(pjr9);
                }

                // Every child block is appended after the adult blocks in the same container.
                formContainer.addView(prow);
            }


        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>END CHILDREN



        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>START INFANT
            chinfTitle_spdt = pesawat_adult_title_row.spinnerList(chdinfTitleData);

            //for rendering infant form

            infCount = Integer.parseInt(schinfant);

            //for infant only
            infTitleList = new ArrayList<spinnerInfListTitle>();
            // Infant holder lists start empty; the title rows were rebuilt just above from
            // chdinfTitleData, and because child spinners keep their own adapters, case 201 now
            // reads this rebuilt list with identical content.
            infNatList = new ArrayList<spinnerInfListNationality>();
            infPassIsCList = new ArrayList<spinnerAdultListNationality>();
            // Seat rows are built from adtCount, which the adult section has already parsed, e.g.
            // two adults give two rows.
            infDudukBareng_spdt = pesawat_inf_duduk_bersama_adt_row.spinnerList(adtCount);
            // Gets exactly one entry per infant, since the seat selector below is not behind a
            // flag.
            infDudukList = new ArrayList<spinnerInfListDudukBarengAdt>();

            // Infant ids restart at suffix 1 under codes 3xx, e.g. infant 1's seat selector is
            // 3101.
            for (passengerNo = 1; passengerNo <= infCount; passengerNo++)
            {
                //params of the passenger block
                LinearLayout.LayoutParams passengerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                passengerParams.setMargins(0, 10, 0, (int)getResources().getDimension(R.dimen.tiga_dp) );


                //passenger block holding the heading and all fields
                LinearLayout prow = new LinearLayout(getActivity());
                prow.setLayoutParams(passengerParams);
                prow.setOrientation(LinearLayout.VERTICAL);

                {
                    LinearLayout headingRow = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    headingParams.setMargins(0, 0, 0, 0);
                    headingRow.setLayoutParams(headingParams);


                    TextView heading = new TextView(getActivity());
                    // Infant headings count infants separately from adults and children.
                    heading.setText("Bayi #" + String.valueOf(passengerNo));
                    heading.setTextColor(Color.parseColor("#F16100"));
                    heading.setTypeface(Typeface.DEFAULT_BOLD);
                    heading.setTextSize( this.getResources().getDimension(R.dimen.satu_dp) );
                    headingRow.addView(heading);

                    prow.addView(headingRow);
                }

                //1
                if( inf_title_attr == true)
                {
                    xValue = "301" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The infant title holder is updated by case 301 and read by the infant loop
                    // of the book branch.
                    infTitleList.add(new spinnerInfListTitle(idall, ""));


                    LinearLayout pjr0 = new LinearLayout(getActivity());
                    pjr0.setOrientation(LinearLayout.VERTICAL);


                    //create title
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Title");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr0.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        // Infant title spinners share chinfTitle_spdt with the child ones.
                        pesawat_adult_title_adapter titleAdapter = new pesawat_adult_title_adapter(getActivity(), (ArrayList) chinfTitle_spdt);
                        quest_sp.setAdapter( titleAdapter);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr0.addView(quest_sp);
                    }

                    prow.addView(pjr0);

                }



                // 2
                if( inf_firstName_attr == true)
                {
                    xValue = "302" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr1 = new LinearLayout(getActivity());
                    pjr1.setOrientation(LinearLayout.VERTICAL);


                    //create firstname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Depan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr1.addView(title);

                        EditText editText1 = new EditText(getActivity());
                        editText1.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText1, Color.parseColor("#000000") );

                        editText1.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText1.setId(idall);


                        pjr1.addView(editText1);
                    }
                    prow.addView(pjr1);
                }



                // 3
                if( inf_lastName_attr == true)
                {

                    xValue = "303" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr3 = new LinearLayout(getActivity());
                    pjr3.setOrientation(LinearLayout.VERTICAL);


                    //create lastname
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Nama Belakang");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr3.addView(title);

                        EditText editText3 = new EditText(getActivity());
                        editText3.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText3, Color.parseColor("#000000") );

                        editText3.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText3.setId(idall);


                        pjr3.addView(editText3);

                        prow.addView(pjr3);
                    }


                }


                //4
                if( inf_dateofbirth_attr == true)
                {
                    xValue = "304" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr4 = new LinearLayout(getActivity());
                    pjr4.setOrientation(LinearLayout.VERTICAL);


                    //create date of birth, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Tanggal Lahir");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr4.addView(title);

                        EditText editText4 = new EditText(getActivity());
                        editText4.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText4, Color.parseColor("#000000") );

                        editText4.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText4.setId(idall);


                        editText4.setFocusable(false);
                        editText4.setFocusableInTouchMode(false);
                        editText4.setOnClickListener(this);


                        pjr4.addView(editText4);

                        prow.addView(pjr4);
                    }

                }


                //4b seat-with-adult selector, built for every infant whatever the flags say
                {
                    // The book branch reads it back as infant_adult_assoc_num.
                    xValue = "310" + String.valueOf(passengerNo);
                    // The seat selector uses code 310, which onItemSelected maps to case 310 and
                    // the book branch reads for every infant.
                    int idall = Integer.parseInt(xValue);
                    // The holder is added before the spinner is set up, so its first reported
                    // selection has an entry to update.
                    infDudukList.add(new spinnerInfListDudukBarengAdt(idall,""));

                    LinearLayout pjr5 = new LinearLayout(getActivity());
                    pjr5.setOrientation(LinearLayout.VERTICAL);


                    //create seat-with-adult
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Duduk Bersama Dewasa");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr5.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        // Rows come from infDudukBareng_spdt, the same list case 310 indexes into.
                        pesawat_inf_duduk_bersama_adt_adapter pesadultnt = new pesawat_inf_duduk_bersama_adt_adapter(getActivity(), (ArrayList) infDudukBareng_spdt);
                        quest_sp.setAdapter( pesadultnt);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );
                        // Preselects a different adult row per infant: infant 1 gets position 0,
                        // infant 2 position 1, and so on.
                        quest_sp.setSelection(passengerNo-1);

                        pjr5.addView(quest_sp);
                    }

                    prow.addView(pjr5);
                }


                //5
                if( inf_nationality_attr == true)
                {
                    xValue = "305" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The infant nationality holder is updated by case 305.
                    infNatList.add(new spinnerInfListNationality(idall,""));


                    LinearLayout pjr5 = new LinearLayout(getActivity());
                    pjr5.setOrientation(LinearLayout.VERTICAL);
                    pjr5.setLayoutParams(listRowParams);


                    //create nationality
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Kewarganegaraan");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr5.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_nationality_adapter pesadultnt = new pesawat_nationality_adapter(getActivity(), (ArrayList) nationality_spdt);
                        quest_sp.setAdapter( pesadultnt);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr5.addView(quest_sp);
                    }


                    prow.addView(pjr5);
                }


                //6
                if( inf_loyalty_id == true)
                {
                    xValue = "306" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr6 = new LinearLayout(getActivity());
                    pjr6.setOrientation(LinearLayout.VERTICAL);


                    //create member card id
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Member Card ID");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr6.addView(title);

                        EditText editText6 = new EditText(getActivity());
                        editText6.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText6, Color.parseColor("#000000") );

                        editText6.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText6.setId(idall);


                        pjr6.addView(editText6);
                    }
                    prow.addView(pjr6);
                }


                //7
                if( inf_passport_number == true)
                {
                    xValue = "307" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr7 = new LinearLayout(getActivity());
                    pjr7.setOrientation(LinearLayout.VERTICAL);


                    //create passport number
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Number");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr7.addView(title);

                        EditText editText7 = new EditText(getActivity());
                        editText7.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText7, Color.parseColor("#000000") );

                        editText7.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText7.setId(idall);


                        pjr7.addView(editText7);
                    }
                    prow.addView(pjr7);
                }


                //8
                if( inf_passport_issuing_country == true)
                {
                    xValue = "308" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);
                    // The infant passport-country holder uses the adult holder type, matching
                    // infPassIsCList.
                    infPassIsCList.add(new spinnerAdultListNationality(idall,""));


                    LinearLayout pjr8 = new LinearLayout(getActivity());
                    pjr8.setOrientation(LinearLayout.VERTICAL);
                    pjr8.setLayoutParams(listRowParams);


                    //create passport issuing country
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Pasport Issuing Country");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr8.addView(title);

                        Spinner quest_sp = new Spinner( getActivity() );
                        quest_sp.setBackgroundResource(R.drawable.custom_one_spinner_style_drawable);

                        pesawat_nationality_adapter pessnationpis = new pesawat_nationality_adapter(getActivity(), (ArrayList) passportIsCountry_spdt);
                        quest_sp.setAdapter( pessnationpis);
                        quest_sp.setId(idall);
                        quest_sp.setOnItemSelectedListener( pesawat_step_four.this );

                        pjr8.addView(quest_sp);
                    }

                    prow.addView(pjr8);
                }


                //9
                if( inf_passport_expiry_date == true)
                {
                    xValue = "309" + String.valueOf(passengerNo);
                    int idall = Integer.parseInt(xValue);


                    LinearLayout pjr9 = new LinearLayout(getActivity());
                    pjr9.setOrientation(LinearLayout.VERTICAL);


                    //create passport expiry date, picked via a date dialog
                    {
                        TextView title = new TextView(getActivity());
                        title.setText("Passport Expire Date");
                        title.setTextColor(Color.parseColor("#000000"));
                        title.setTextSize(this.getResources().getDimension(R.dimen.delapan_dp));
                        title.setTextAppearance(getActivity(), R.style.boxed_edit_text_style_caption);
                        title.setPadding(0, (int)getResources().getDimension(R.dimen._10dp), 0,0);
                        pjr9.addView(title);

                        EditText editText9 = new EditText(getActivity());
                        editText9.setBackgroundResource(R.drawable.boxed_edit_text);

                        new customFunctions().setCursorDrawableColor(editText9, Color.parseColor("#000000") );

                        editText9.setPadding((int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp),(int)getResources().getDimension(R.dimen._10dp));

                        editText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        editText9.setId(idall);


                        editText9.setFocusable(false);
                        editText9.setFocusableInTouchMode(false);
                        // Routes taps to onClick, where code 309 selects the expiry picker bounded
                        // below by now.
                        editText9.setOnClickListener(this);


                        pjr9.addView(editText9);
                    }
                    prow.addView(pjr9);
                }

                // Infant blocks come last, after all adult and child blocks.
                formContainer.addView(prow);
            }


        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>END INFANT
    }


}
