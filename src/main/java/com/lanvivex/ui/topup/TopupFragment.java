/*
 * Shows the top-up screen. It reads the session token and the outlet name and code from shared
 * preferences, puts the name and code in the action bar, and turns the info bell red when a stored
 * flag says "new". It wires three deposit options and the info icon to launch other activities. On
 * creation it shows a loading dialog and sends a "getAndroidHint" request through serverConnect.
 * serverResponse closes that dialog, finishes the host activity when loginStatus is "KO", and
 * otherwise renders the reply's "data" field as HTML in the hint text. commandString is the state
 * that tells serverResponse which request a reply belongs to, and launched screens report back
 * through onActivityResult.
 */
package com.lanvivex.ui.topup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.info.info_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupFragment extends Fragment implements serverConnectInterface, View.OnClickListener {

    /**
     * Serves as the request code for all three deposit screens and as the result code that
     * onActivityResult checks.
     */
    private static final int KONFIRMASI_DEPOSIT = 1;
    String sessiontoken, namaloket, loketcode;
    /**
     * Request code for the info screen; that screen's result is acted on only if it returns result
     * code 1.
     */
    private static final int GET_ID_ANDROIDINFO = 400;
    private static final int OPEN_PRODUCT_TRX = 1000;
    /**
     * Names the request in flight; serverResponse switches on it, so it must be assigned before
     * the request is executed.
     */
    String commandString;
    custom_loading_progress progressdialog;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_topup, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // When a key is absent the token defaults to a single space, and the name and code default
        // to "-", so the action bar never shows blank text.
        sessiontoken = preferences.getString("session_token", " ");
        namaloket = preferences.getString("namaloket", "-");
        loketcode = preferences.getString("loketcode", "-");

        TextView nama_loket_text = root.findViewById(R.id.action_bar_title);
        TextView kode_loket_text = root.findViewById(R.id.action_bar_subtitle);
        nama_loket_text.setText(namaloket);
        kode_loket_text.setText(loketcode);

        // Only the exact value "new" swaps the icon; the "none" default for a missing key keeps
        // the layout's own image.
        if ("new".equals(preferences.getString("info_hash", "none"))){
            ImageView imageView = root.findViewById(R.id.android_info);
            imageView.setImageResource(R.drawable.red_bell2);
        }

        LinearLayout btn_manual = root.findViewById(R.id.dep_manual_imgbutton);
        btn_manual.setOnClickListener(this);

        LinearLayout btn_mandiri_sms = root.findViewById(R.id.dep_mandiri_sms_imgbutton);
        btn_mandiri_sms.setOnClickListener(this);

        LinearLayout btn_deposit_tiket = root.findViewById(R.id.dep_tiket_imgbutton);
        btn_deposit_tiket.setOnClickListener(this);

        ImageView btn_android_info = root.findViewById(R.id.android_info);
        btn_android_info.setOnClickListener(this);

        // Created before the request starts because serverResponse dismisses it on every reply.
        progressdialog = new custom_loading_progress(getActivity());

        // Set before execute so the reply is routed to the getAndroidHint case below.
        commandString = "getAndroidHint";
        progressdialog.show();
        new serverConnect(this, getResources().getString(R.string.server_host))
                .execute(sessiontoken, commandString, getResources().getString(R.string.cobranding_code));


        return root;
    }


    @Override
    public void serverResponse(@NonNull String result) {
        // Dismissed before any other check, so the dialog closes on every reply, including the
        // "KO" case and the case where the view is gone.
        progressdialog.dismiss();
        // A reply that comes after the view is gone (the screen was left or rotated) has nothing
        // left to fill.
        if (getView() == null) {
            return;
        }
        // Takes the first value that customFunctions.jsonToArray returns for the loginStatus key
        // of the raw reply.
        String loginStatus = new customFunctions().jsonToArray("loginStatus", result).get(0);
        if ("KO".equals(loginStatus)){
            // An expired or rejected session closes the whole host activity, not just this
            // fragment.
            getActivity().finish();
        } else {
            switch (commandString) {
                case "getAndroidHint":
                    try {
                        JSONObject jo = new JSONObject(result);
                        // API 24 and later need the mode flag; older versions use the one-argument
                        // form. Both branches show the same "data" field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            TextView txtHint = getView().findViewById(R.id.konfirmasi_hint_content);
                            txtHint.setText(Html.fromHtml(jo.getString("data"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            TextView txtHint = getView().findViewById(R.id.konfirmasi_hint_content);
                            txtHint.setText(Html.fromHtml(jo.getString("data")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.dep_manual_imgbutton:
                Intent manual_deposit =
                        new Intent(getActivity(), konfirmasiDeposit.class);
                // All three deposit screens share one request code, so onActivityResult cannot
                // tell which of them returned.
                startActivityForResult(manual_deposit, KONFIRMASI_DEPOSIT);

                break;
            case R.id.dep_mandiri_sms_imgbutton:
                Intent mandiri_sms =
                        new Intent(getActivity(), topup_deposit_mandiri_sms_intent.class);
                startActivityForResult(mandiri_sms, KONFIRMASI_DEPOSIT);

                break;
            case R.id.dep_tiket_imgbutton:
                Intent deposit_tiket =
                        new Intent(getActivity(), topup_deposit_tiket_intent.class);
                startActivityForResult(deposit_tiket, KONFIRMASI_DEPOSIT);

                break;
            case R.id.top_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.android_info:
                Intent int_android_info = new Intent(getActivity(), info_intent.class);
                startActivityForResult(int_android_info, GET_ID_ANDROIDINFO);
                break;
        }
    }

    /**
     * Only the result code is checked, not the request code. KONFIRMASI_DEPOSIT (1, the value of
     * Activity.RESULT_FIRST_USER) with login_status "KO" from any launched screen recreates the
     * activity.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == KONFIRMASI_DEPOSIT){
            String login_status = data.getStringExtra("login_status");
            if ("KO".equals(login_status)){
                // recreate rebuilds the activity and this fragment, so onCreateView runs again,
                // reads the preferences afresh and resends the hint request.
                getActivity().recreate();
            }
        }
    }


}
