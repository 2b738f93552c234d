/*
 * Shows the account screen of a logged-in outlet and runs its account actions against the server.
 * On creation it reads the session token and outlet name and code from shared preferences, then
 * requests the account details. Each server request first stores a command name in commandString,
 * and serverResponse branches on that field when the reply arrives. The reply fills the profile
 * text, balance, loan and verification views, or saves an uploaded profile image, or clears the
 * stored token on logout. Gallery picks come back through onActivityResult, which encodes the
 * image and sends it.
 */
package com.lanvivex.ui.akun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.idpel_favorit.idpel_favorit_setup_intent;
import com.lanvivex.info.info_intent;
import com.lanvivex.kontak_kami_intent;
import com.lanvivex.printer_bluetooth_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click handler for every menu row and as the callback that serverConnect reports
 * replies to.
 */
public class AkunFragment extends Fragment implements View.OnClickListener, serverConnectInterface {

    custom_loading_progress progressdialog;
    /**
     * Holds the session token sent with every request; "xxx" is also the value written back to
     * preferences on logout.
     */
    private String sessiontoken = "xxx";
    /**
     * Request codes passed to startActivityForResult; onActivityResult only acts on
     * UPLOAD_FROM_GALLERY.
     */
    private static final int GET_ID_ANDROIDINFO = 400;
    private static final int UPLOAD_FROM_GALLERY = 1;
    private static final int KONTAK_KAMI = 2;
    /**
     * Keeps the encoded upload after it is sent, so serverResponse can decode and show the same
     * image once the server accepts it.
     */
    private String image_data_base64;
    /**
     * Names the request in flight and must be set before each execute, because serverResponse
     * reads it only when the reply comes back.
     */
    private String commandString = "";
    /**
     * Filled from preferences in onCreateView, then overwritten from the account detail reply.
     */
    private String namaloket = "";
    private String loketcode = "";
    private String cobrandingcode = "";
    private String korwilcode = "";
    private String username = "";
    private String sisadeposit = "";
    private String namapemilikLoket;
    private String email = "";
    private String noponsel = "";
    private String isVerified;
    private String isDownline;
    private String pinjaman;
    private String infoHash;
    private String packageVersion;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_akun, container, false);

        // Opens the same preferences file that the logout branch later writes the token into.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = sharedPreferences.getString("session_token", " ");
        namaloket = sharedPreferences.getString("namaloket", "-");
        loketcode = sharedPreferences.getString("loketcode", "-");

        TextView action_bar_main_tittle = view.findViewById(R.id.action_bar_title);
        action_bar_main_tittle.setText(namaloket);

        TextView action_bar_main_subtittle = view.findViewById(R.id.action_bar_subtitle);
        action_bar_main_subtittle.setText(loketcode);


        String info_hash = sharedPreferences.getString("info_hash", "none");
        // A stored info hash of "new" swaps the info icon for the red bell; any other value keeps
        // the layout's default icon.
        if ("new".equals(info_hash)) {
            ImageView android_info = view.findViewById(R.id.android_info);
            android_info.setImageResource(R.drawable.red_bell2);
        }
        ImageView android_info = view.findViewById(R.id.android_info);
        android_info.setOnClickListener(this);

        CircleImageView profile_image = view.findViewById(R.id.profile_image_main);
        profile_image.setOnClickListener(this);

        progressdialog = new custom_loading_progress(getActivity());
        progressdialog.show();
        commandString = "getakundetail";
        // At this point image_data_base64 has never been assigned, so the third argument is still
        // null for the detail request.
        new serverConnect(AkunFragment.this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString, image_data_base64);


        return view;

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.android_info:

                Intent idintent = new Intent(getActivity(), info_intent.class);
                startActivityForResult(idintent, GET_ID_ANDROIDINFO);

                break;

            case R.id.profile_image_main:

                // Picks from the user's images collection. The result arrives in
                // onActivityResult under UPLOAD_FROM_GALLERY.
                Intent intent_photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_photo, UPLOAD_FROM_GALLERY);

                break;

            case R.id.logout_click:

                commandString = "logt";

                progressdialog.show();

                // Unlike the other requests, the token is also passed as the third argument.
                new serverConnect(AkunFragment.this, getResources().getString(R.string.server_host)).execute(new String[]{sessiontoken, commandString, sessiontoken});

                break;

            case R.id.kontak_kami:

                Intent kontakkami = new Intent(getActivity(), kontak_kami_intent.class);
                startActivityForResult(kontakkami, KONTAK_KAMI);

                break;

            case R.id.bluetooth_print_setup:

                Intent printer_settings_intent = new Intent(getActivity(), printer_bluetooth_intent.class);
                startActivity(printer_settings_intent);

                break;

            case R.id.idpel_fav_setup:
                Intent idpel_setup_intent = new Intent(getActivity(), idpel_favorit_setup_intent.class);
                // The favourites screen receives the token as the "sessiontoken" extra.
                idpel_setup_intent.putExtra("sessiontoken", sessiontoken);
                startActivity(idpel_setup_intent);
                break;

            case R.id.top_back_button:

                getActivity().onBackPressed();

                break;

            case R.id.chat_online:
                // Opens the chat URL from string resources with whatever app handles ACTION_VIEW
                // for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_chat_url))));

                break;

        }


    }


    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only a successful gallery pick is handled; a cancelled pick and results from the other
        // started activities fall through.
        if (requestCode == UPLOAD_FROM_GALLERY && resultCode == Activity.RESULT_OK) {

            Uri selectedImage = imageReturnedIntent.getData();

            try {

                String filePath = null;
                // Resolves the picked content URI to a file path through the DATA column, then
                // decodes that file.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                try {
                    filePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                ByteArrayOutputStream objectByteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encodes the picture as JPEG at quality 90 and turns the bytes into a Base64
                // string with DEFAULT flags, which break the text into lines.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, objectByteArrayOutputStream);
                byte[] byteArrayImage = objectByteArrayOutputStream.toByteArray();
                image_data_base64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                progressdialog.show();
                commandString = "saveprofileimage";

                new serverConnect(AkunFragment.this, getResources().getString(R.string.server_host)).execute(sessiontoken, commandString, image_data_base64);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    public void serverResponse(String generalserverReport) {

        // The dialog is dismissed before the view check, so it closes even when the reply is
        // dropped.
        progressdialog.dismiss();
        // A reply that comes after the view is gone (the screen was left or rotated) has nothing
        // left to fill.
        if (getView() == null) {
            return;
        }
        customFunctions cf = new customFunctions();
        List<String> dataArray = cf.jsonToArray("data", generalserverReport);

        // The first list item is checked before the command, so "KO" ends the activity whatever
        // request was sent.
        if ("KO".equals(dataArray.get(0))) {
            Toast.makeText(getActivity(), "Sesi login Anda telah berakhir", Toast.LENGTH_LONG).show();
            getActivity().finish();

        } else if ("saveprofileimage".equals(commandString)) {

            // Item 2 carries the result code and item 3 the message; only "00" counts as accepted.
            String responCode = dataArray.get(2);
            if ("00".equals(responCode)) {

                // Shows the locally encoded upload rather than an image from the server, since the
                // reply only confirms the save.
                byte[] decodedString = Base64.decode(image_data_base64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                CircleImageView profile_image = getView().findViewById(R.id.profile_image_main);
                profile_image.setImageBitmap(decodedByte);

            } else {
                Toast.makeText(getActivity(), dataArray.get(3), Toast.LENGTH_LONG).show();

            }


        } else if ("getakundetail".equals(commandString)) {

            CircleImageView profile_image = getView().findViewById(R.id.profile_image);
            profile_image.setOnClickListener(this);


            //Default Item Clicklistener
            LinearLayout logout_click = getView().findViewById(R.id.logout_click);
            logout_click.setOnClickListener(this);
            LinearLayout kontak_kami = getView().findViewById(R.id.kontak_kami);
            kontak_kami.setOnClickListener(this);
            LinearLayout chat_online = getView().findViewById(R.id.chat_online);
            chat_online.setOnClickListener(this);
            LinearLayout idpel_fav_setup = getView().findViewById(R.id.idpel_fav_setup);
            idpel_fav_setup.setOnClickListener(this);
            LinearLayout bluetooth_print_setup = getView().findViewById(R.id.bluetooth_print_setup);
            bluetooth_print_setup.setOnClickListener(this);

            try {

                // The same reply is parsed again as an object for its "profileimg" key; if that
                // key is missing, the JSONException skips all the text fields below as well.
                JSONObject akunDetailJson = new JSONObject(generalserverReport);
                // Values of five characters or fewer are treated as no image, so the literal
                // "null" (4 characters) leaves the default picture.
                if (akunDetailJson.getString("profileimg").length() > 5) {
                    byte[] decodedString = Base64.decode(akunDetailJson.getString("profileimg"), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    CircleImageView profile_image_main = getView().findViewById(R.id.profile_image_main);
                    profile_image_main.setImageBitmap(decodedByte);
                }

                // The detail values sit at fixed positions 3 to 14 of the list, so the server's
                // field order must match these indices.
                cobrandingcode = dataArray.get(3);
                korwilcode = dataArray.get(4);
                loketcode = dataArray.get(5);
                username = dataArray.get(6);
                namaloket = dataArray.get(7);
                sisadeposit = dataArray.get(8);
                namapemilikLoket = dataArray.get(9);
                email = dataArray.get(10);
                noponsel = dataArray.get(11);
                isDownline = dataArray.get(12);
                isVerified = dataArray.get(13);
                pinjaman = dataArray.get(14);

                TextView loket_code_info = getView().findViewById(R.id.loket_code_info);
                loket_code_info.setText(loketcode);
                TextView nama_loket_info = getView().findViewById(R.id.nama_loket_info);
                nama_loket_info.setText(namaloket);
                TextView nama_pemilik_loket_info = getView().findViewById(R.id.nama_pemilik_loket_info);
                nama_pemilik_loket_info.setText(namapemilikLoket);
                TextView sisa_saldo_info = getView().findViewById(R.id.sisa_saldo_info);
                sisa_saldo_info.setText(cf.formatharga(sisadeposit));

                // The loan row is shown only when the amount is positive and the outlet is not a
                // downline, for example "150000" with "no"; "0", or any downline, hides it.
                if (Integer.parseInt(pinjaman) > 0) {
                    if ("no".equals(isDownline)) {
                        LinearLayout info_pinjaman_layout = getView().findViewById(R.id.info_pinjaman_layout);
                        info_pinjaman_layout.setVisibility(View.VISIBLE);
                        TextView saldo_pinjaman_info = getView().findViewById(R.id.saldo_pinjaman_info);
                        saldo_pinjaman_info.setText(cf.formatharga(pinjaman));
                    } else {
                        LinearLayout info_pinjaman_layout = getView().findViewById(R.id.info_pinjaman_layout);
                        info_pinjaman_layout.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout info_pinjaman_layout = getView().findViewById(R.id.info_pinjaman_layout);
                    info_pinjaman_layout.setVisibility(View.GONE);
                }
                TextView is_verified_info = getView().findViewById(R.id.is_verified_info);

                // Only the exact string "1" counts as verified; anything else, including null,
                // shows the red "Unverified" label.
                if ("1".equals(isVerified)) {
                    is_verified_info.setText("Verified");
                    is_verified_info.setTextColor(Color.parseColor("#009956"));
                } else {
                    is_verified_info.setText("Unverified");
                    is_verified_info.setTextColor(Color.parseColor("#ff0000"));
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }

        } else if ("logt".equals(commandString)) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditorPut = sharedPreferences.edit();
            // The token is reset to "xxx" and committed synchronously, so the new value is stored
            // before the activity finishes.
            prefEditorPut.putString("session_token", "xxx");
            prefEditorPut.commit();
            getActivity().finish();

        }


    }



}
