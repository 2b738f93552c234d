/*
 * First step of a registration form. It reads the session token and the namaloket and loketcode
 * values from shared preferences and shows the last two in the top bar. When the register button
 * is clicked, it sends the entered ID number, full name, birth date and phone to the server under
 * the command gktpVrfyBpjstk. The reply arrives in serverResponse, which uses commandString to
 * tell which request it answers. A KO status closes the host activity with a failed login result;
 * a 00 status copies the returned identity fields into a new bpjstk_daftarPhaseTwoFragment and
 * stacks it over this one; any other status shows the server's message.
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
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.List;

public class bpjstk_daftarPhaseOneFragment extends Fragment implements View.OnClickListener, serverConnectInterface {
    View rootView;
    /**
     * These fields are package-visible. ktpEl holds whatever a caller assigned before
     * onCreateView, and that value is copied into the ID input there. commandString records the
     * last request sent, so serverResponse can tell which reply it received.
     */
    String sessiontoken, namaloket, loketcode, commandString, ktpEl;
    custom_loading_progress progressdialog;
    custom_alert_dialog alertDialog;

    /**
     * Passed as the result code to setResult when the server answers KO, together with the extra
     * login_status=KO, so the activity that started this screen can react.
     */
    private static final int    OPEN_PRODUCT_TRX = 1000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.bpjstk_register_phase_one, container, false);

        // Missing keys fall back to a single space for the token and "-" for the two labels, so
        // the title never shows null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken    = sharedPreferences.getString("session_token", " ");
        namaloket       = sharedPreferences.getString("namaloket", "-");
        loketcode       = sharedPreferences.getString("loketcode", "-");

        //MENU AND TITLE
        TextView top_bar_title      = rootView.findViewById(R.id.action_bar_title);
        TextView top_bar_subtitle   = rootView.findViewById(R.id.action_bar_subtitle);
        top_bar_title.setText(namaloket);
        top_bar_subtitle.setText(loketcode);

        ImageView back_button = rootView.findViewById(R.id.top_back_button);
        back_button.setOnClickListener(this);


        EditText inputEktp = rootView.findViewById(R.id.bpjstk_daftar_inputEktp);
        inputEktp.setText(ktpEl);

        Button daftar_button = rootView.findViewById(R.id.bpjstk_daftar_button);
        daftar_button.setOnClickListener(this);

        //INIT ALERT AND LOADING
        progressdialog = new custom_loading_progress(getActivity());
        alertDialog = new custom_alert_dialog(getActivity());

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.bpjstk_daftar_button:
                // Values are read from the live view at click time, so whatever the user typed,
                // including empty text, is sent as is.
                String fktp = ((EditText) getView().findViewById(R.id.bpjstk_daftar_inputEktp)).getText().toString();
                String fNamaLengkap = ((EditText) getView().findViewById(R.id.bpjstk_daftar_namalengkap)).getText().toString();
                String fTglLahir = ((EditText) getView().findViewById(R.id.bpjstk_daftar_tanggalLahir)).getText().toString();
                String fPonsel = ((EditText) getView().findViewById(R.id.bpjstk_daftar_noPonsel)).getText().toString();

                // The loading dialog stays up until serverResponse dismisses it. The command is
                // set before execute so that the reply is matched to this request.
                progressdialog.show();
                commandString = "gktpVrfyBpjstk";
                serverConnect serverConnect = new serverConnect(this, getResources().getString(R.string.server_host));
                // Arguments go in the order token, command, ID, name, birth date, phone.
                serverConnect.execute(sessiontoken, commandString, fktp, fNamaLengkap, fTglLahir, fPonsel );
                break;
        }

    }

    @Override
    public void serverResponse(String response) {
        progressdialog.dismiss();
        custom_dialog custom_dialog = new custom_dialog(getActivity(), new serverConnect(this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
        customFunctions customFunctions = new customFunctions() ;
        // jsonToArray pulls the "data" array of the reply into a list. Index 0 is the status code,
        // and on failure index 1 is the message shown to the user.
        List<String> responseData = customFunctions.jsonToArray("data", response);

        // KO is checked before the command, so it ends the screen whatever request was sent: the
        // activity gets the failed login result and finishes.
        if ("KO".equals(responseData.get(0))) {
            Intent intent = new Intent();
            intent.putExtra("login_status", "KO");
            getActivity().setResult(OPEN_PRODUCT_TRX, intent);
            getActivity().finish();
            return;
        }

        if ("gktpVrfyBpjstk".equals(commandString)) {
            if ("00".equals(responseData.get(0))) {
                // On success, indexes 2 to 11 hold NIK, full name, birth date, birth place, phone,
                // domicile, address, kecamatan, kelurahan and postal code, in that order. They are
                // set as fields before the fragment is added because phase two's onCreateView
                // copies them into its inputs.
                bpjstk_daftarPhaseTwoFragment phaseTwo     = new bpjstk_daftarPhaseTwoFragment();
                phaseTwo.sessiontoken    = sessiontoken;
                phaseTwo.fNIK            = responseData.get(2);
                phaseTwo.fNamaLengkap    = responseData.get(3);
                phaseTwo.fTgLahir        = responseData.get(4);
                phaseTwo.fTempatLahir    = responseData.get(5);
                phaseTwo.fPonsel         = responseData.get(6);
                phaseTwo.fDomisili       = responseData.get(7);
                phaseTwo.fAlamat         = responseData.get(8);
                phaseTwo.fKecamatan      = responseData.get(9);
                phaseTwo.fKelurahan      = responseData.get(10);
                phaseTwo.fKodepos        = responseData.get(11);


                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // add rather than replace keeps this fragment underneath, and addToBackStack lets
                // back remove phase two and return here.
                transaction.add(R.id.bpjstk_content_main, phaseTwo, "bpjstk_daftar_phaseTwo");
                transaction.addToBackStack(null);
                transaction.commit();

            } else {
                custom_dialog.info_dialog("x", responseData.get(1), " OK ");
            }
        }
    }


}
