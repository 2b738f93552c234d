/*
 * Lists info entries fetched from the server, or shows only a contact layout when launched with
 * the extra pushnotification set to "kontak_kami". In list mode onCreate sends "getAndroidInfo"
 * through serverConnect, and serverResponse parses the reply into info_list_row objects for
 * info_list_adapter and stores the reply's infoHash in shared preferences. Tapping a row copies it
 * into a new info_click_fragment added over the list on the back stack. Back and up first pop that
 * fragment, and only finish the activity when the stack is empty.
 */
package com.lanvivex.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;

public class info_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemClickListener{

    String sessiontoken;
    /**
     * Remembers which request is pending, because serverResponse receives only the reply text and
     * must tell the command from this field.
     */
    String commandString;

    custom_loading_progress progressdialog;

    ListView infolist;

    ArrayList<info_list_row> infoListRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        // With no stored token the single-space default is sent as the token.
        sessiontoken = pref.getString("session_token", " ");

        getSupportActionBar().hide();

        progressdialog = new custom_loading_progress(this);

        Intent i = getIntent();

        // Starts as an empty string because switching on a null String throws
        // NullPointerException; without the extra, the default branch runs.
        String pushnotification="";
        if(i.hasExtra("pushnotification")){
            pushnotification=i.getStringExtra("pushnotification");
        }

        switch (pushnotification){
            case "kontak_kami" :
                // This branch sets no listeners and sends no request, so serverResponse is not
                // reached from it.
                setContentView(R.layout.kontak_kami_layout);
                break;
            default :

                setContentView(R.layout.info_layout_intent);

                TextView tb = findViewById(R.id.action_bar_title);
                String pagetitle = getResources().getString(R.string.app_name)+" Info";
                tb.setText(pagetitle);
                TextView tbs = findViewById(R.id.action_bar_subtitle);
                tbs.setVisibility(View.GONE);

                //back button top
                ImageView topBackButton = findViewById(R.id.top_back_button);
                topBackButton.setOnClickListener(this);

                //liat info
                infolist = findViewById(R.id.infoListView);
                infolist.setOnItemClickListener(this);

                commandString = ("getAndroidInfo");
                // The dialog is dismissed in serverResponse; the request carries the token, the
                // command, and the token again as its argument.
                progressdialog.show();
                (new serverConnect(this, getResources().getString(R.string.server_host))).execute(sessiontoken, commandString, sessiontoken);

        }

    }

    @Override
    public void serverResponse(String s) {
        progressdialog.dismiss();
        customFunctions cf = new customFunctions();
        // A reply to any other command is ignored, and only the dialog is dismissed.
        if("getAndroidInfo".equals(commandString)){
            // Zero or less shows the "none available" panel, and so does a reply without a
            // numeric infoCount (an error or an empty body).
            int infoCount;
            try {
                infoCount = Integer.parseInt(cf.jsonGetString("infoCount", s));
            } catch (NumberFormatException e) {
                infoCount = 0;
            }
            if(infoCount>0){
                findViewById(R.id.info_frag_none_available).setVisibility(View.GONE);
                // The rows come from the reply's "data" array; infoCount only decides whether to
                // show them, so a count of 3 with 2 parsable rows shows 2.
                infoListRows = info_list_row.listList(s);
                info_list_adapter adapter = new info_list_adapter(this, infoListRows);
                infolist.setAdapter(adapter);

                String infoHash = cf.jsonGetString("infoHash", s);
                SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("info_hash", infoHash);
                // commit writes synchronously, before the method returns; its boolean result is
                // not checked.
                editor.commit();
            } else {
                findViewById(R.id.info_frag_none_available).setVisibility(View.VISIBLE );
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager fm = getSupportFragmentManager();
        // A detail fragment on the back stack is closed first; finishAndRemoveTask (API 21+) also
        // drops the task from recents, while older devices just finish.
        if(fm.getBackStackEntryCount()>0){
            fm.popBackStack();
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.finishAndRemoveTask();
            } else {
                this.finish();
            }
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Same rule as onSupportNavigateUp, so the hardware back key and the top back button act
        // alike.
        if(fm.getBackStackEntryCount()>0){
            fm.popBackStack();
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.finishAndRemoveTask();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes infoListRows directly, because the adapter was built from this same
        // list in list order.
        info_list_row klik = infoListRows.get(i);
        info_click_fragment fr = new info_click_fragment();
        fr.infoTitle=klik.infoTitle;
        fr.infoDate=klik.infoDate;
        fr.infoKonten=klik.infoKonten;
        fr.info_image_url=klik.info_image_url;

        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry. Since only this method adds entries, at most one detail fragment is
        // open at a time.
        for(int ii=0; ii< fm.getBackStackEntryCount(); ii++) {
            fm.popBackStack();
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // add, not replace, so the list stays underneath in its own view and shows again when the
        // fragment is popped.
        fragmentTransaction.add(R.id.info_konten_fragment, fr, "Info Konten Detail");
        // A back-stack entry lets back and up close the detail instead of finishing the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_button:
                onBackPressed();
            default:
        }
    }
}
