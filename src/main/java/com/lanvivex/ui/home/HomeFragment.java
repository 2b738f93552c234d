/*
 * Builds the home screen: it reads the saved login values to fill the header, wires every product
 * and header button to one click handler, and asks the server for the home banners once the view
 * is inflated. Each server request goes through serverConnect with this fragment as the listener,
 * and serverResponse tells replies apart by commandString, the name of the last command sent. The
 * banner reply fills the balance text and a ViewPager of banner images, which a Timer started in
 * onResume and cancelled in onPause swipes every three seconds. A child screen that returns result
 * code OPEN_PRODUCT_TRX with login_status "KO", or a server reply whose first data field is "KO",
 * recreates the host activity.
 */
package com.lanvivex.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvivex.R;
import com.lanvivex.banner.banner;
import com.lanvivex.banner.banner_adapter;
import com.lanvivex.bpjsks.bpjsks_intent;
import com.lanvivex.bpjstk.bpjstk_intent;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.dana.dana_intent;
import com.lanvivex.etoll.etoll_intent;
import com.lanvivex.gopay.gopay_intent;
import com.lanvivex.grab.grab_intent;
import com.lanvivex.info.info_intent;
import com.lanvivex.jaserindo.jaserindo_intent;
import com.lanvivex.keretaapi.kai2019_intent_step_one;
import com.lanvivex.limit_kasir.limit_kasir_intent;
import com.lanvivex.multifinance.multifinance_intent;
import com.lanvivex.pamdes.pamdes_intent;
import com.lanvivex.pbb.pbb_intent;
import com.lanvivex.pdam.pdam_intent;
import com.lanvivex.pendaftaran.pendaftaran_kasir_intent;
import com.lanvivex.pesawat.pesawat_intent;
import com.lanvivex.pgn.pgn_intent;
import com.lanvivex.pln.pln_intent;
import com.lanvivex.pulsa.pulsa_intent;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;
import com.lanvivex.setting_admin.setting_admin_intent;
import com.lanvivex.telco_postpaid.telco_postpaid_intent;
import com.lanvivex.telkom.telkom_intent;
import com.lanvivex.tv_langganan.tv_berlangganan_intent;
import com.lanvivex.upselling.upselling_intent;
import com.lanvivex.vgame.voucher_game_intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, serverConnectInterface {

    /**
     * Request code for the info screen opened from the bell icon.
     */
    private static final int GET_ID_ANDROIDINFO = 400 ;
    /**
     * Request code for every product and header screen; onActivityResult also compares the child's
     * result code with this value.
     */
    private static final int OPEN_PRODUCT_TRX = 1000;
    TextView sisa_saldo;
    /**
     * Login values copied from shared preferences in onCreateView; sessiontoken is sent first with
     * every server command.
     */
    String sessiontoken, sisadeposit,namaloket,loketcode;
    /**
     * Name of the last command sent to the server; serverResponse reads it to decide how to handle
     * a reply, so any reply is treated as belonging to whichever command was sent most recently.
     */
    String commandString ;
    custom_loading_progress progressdialog;
    /**
     * Static, so the pager, its position and its page count are shared by all instances of this
     * fragment and outlive a single view; each onCreateView points mPager at the newly inflated
     * pager.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * Stays 0 until a banner reply sets it to the banner count; the auto-swipe wraps currentPage
     * back to 0 when it reaches this value.
     */
    private static int NUM_PAGES = 0;
    public List<banner> list_banner =  new ArrayList<banner>();
    private banner_adapter slidingImage_adapter;
    private CircleIndicator circleIndicator;
    /**
     * Created anew in each onResume, because a cancelled java.util.Timer can't schedule more
     * tasks.
     */
    Timer swipeTimer;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the timer
     * uses it to change the pager outside the Timer's own thread.
     */
    Handler handler = new Handler();
    LinearLayout banner_layout;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);

        new customFunctions();
        // Defaults used when a key is missing: a single space for the token, "0" for the deposit
        // and "-" for the counter name and code.
        SharedPreferences login_info = getActivity().getSharedPreferences(
                getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken =  login_info.getString("session_token",	" ");
        sisadeposit = login_info.getString("sisadeposit","0");
        namaloket = login_info.getString("namaloket","-");
        loketcode = login_info.getString("loketcode","-");
        TextView action_bar_title = v.findViewById(R.id.action_bar_title);
        action_bar_title.setText(namaloket);
        TextView action_bar_subtitle = v.findViewById(R.id.action_bar_subtitle);
        action_bar_subtitle.setText(loketcode);

        String info_hash = login_info.getString("info_hash","none");
        // When the stored info_hash is "new", the phone vibrates once for one second (pattern {0,
        // 1000} with repeat index -1 means no repeat) and the bell icon turns red.
        if ("new".equals(info_hash)){

            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[] { 0, 1000 }, -1);

            ImageView imgAndroinfo = v.findViewById(R.id.android_info);
            imgAndroinfo.setImageResource(R.drawable.red_bell2);
        }

        // Created once per view and reused by every balance refresh.
        progressdialog = new custom_loading_progress(getActivity());

        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is shown as its first two digits, a dot and the next two, so 1203 becomes
        // "Version 12.03"; the code needs at least four digits, and digits after the fourth are
        // not shown.
        String version = String.valueOf(pInfo.versionCode);
        String versionUI = version.substring(0,2) +"."+ version.substring(2,4);

        TextView versionTextView = v.findViewById(R.id.home_version_info);
        versionTextView.setText("Version "+ versionUI);

        // All product and header views share this fragment as their listener; onClick picks the
        // action by view id.
        v.findViewById(R.id.produk_pln).setOnClickListener(this);
        v.findViewById(R.id.produk_telkom).setOnClickListener(this);
        v.findViewById(R.id.produk_pdam).setOnClickListener(this);
        v.findViewById(R.id.produk_pulsa).setOnClickListener(this);
        v.findViewById(R.id.product_bpjstk).setOnClickListener(this);
        v.findViewById(R.id.product_bpjsks).setOnClickListener(this);
        v.findViewById(R.id.produk_tiket_pesawat).setOnClickListener(this);
        v.findViewById(R.id.product_kai).setOnClickListener(this);
        v.findViewById(R.id.product_telcopostpaid).setOnClickListener(this);
        v.findViewById(R.id.home_refresh_saldo).setOnClickListener(this);
        v.findViewById(R.id.header_limit_kasir).setOnClickListener(this);
        v.findViewById(R.id.header_upseling).setOnClickListener(this);
        v.findViewById(R.id.header_setadmin).setOnClickListener(this);
        v.findViewById(R.id.header_chat_online).setOnClickListener(this);
        v.findViewById(R.id.header_chat_online).setOnClickListener(this);
        v.findViewById(R.id.header_tambah_kasir).setOnClickListener(this);
        v.findViewById(R.id.product_multifinance).setOnClickListener(this);
        v.findViewById(R.id.product_pbb_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_gopay_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_pgn_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_tvLangg_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_etoll_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_grab_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_jaserindo_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_dana_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_game_imagebutton).setOnClickListener(this);
        v.findViewById(R.id.product_pamdesa_imagebutton).setOnClickListener(this);


        ImageView imageView = v.findViewById(R.id.android_info);
        imageView.setOnClickListener(this);

        mPager = v.findViewById(R.id.viewpagerHome);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int pos) {
                // Keeps currentPage in step with manual swipes, so the auto-swipe carries on with
                // the page after the one shown.
                currentPage = pos + 1;
            }
        });

        sisa_saldo = v.findViewById(R.id.home_sisa_saldo);
        banner_layout = v.findViewById(R.id.home_banner_layout);

        // Asks for the home banners along with the cobranding code; the reply, handled in
        // serverResponse, also carries the value shown in home_sisa_saldo.
        commandString = "getHomeBanner";
        new serverConnect(this,getResources().getString(R.string.server_host)).execute(sessiontoken,commandString,getResources().getString(R.string.cobranding_code));

        return v;
    }



    @Override
    public void onClick(View v) {

        Intent i;

        // Product and header buttons all start their screen with OPEN_PRODUCT_TRX, so
        // onActivityResult can react to a "KO" login status from any of them.
        switch (v.getId())
        {
            // Sends the csal command with the session token; the loading dialog stays up until
            // serverResponse handles the csal reply.
            case R.id.home_refresh_saldo:
                commandString = "csal";
                progressdialog.show();
                new serverConnect(this,getResources().getString(R.string.server_host)).execute(sessiontoken, commandString);
                break;
            case R.id.produk_pln :
                startActivityForResult(new Intent(getActivity() , pln_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.produk_pulsa :
                startActivityForResult(new Intent(getActivity() , pulsa_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_bpjstk :
                startActivityForResult(new Intent(getActivity() , bpjstk_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_bpjsks :
                startActivityForResult(new Intent(getActivity() , bpjsks_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.produk_tiket_pesawat :
                startActivityForResult(new Intent(getActivity() , pesawat_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_kai :
                startActivityForResult(new Intent(getActivity() , kai2019_intent_step_one.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_telcopostpaid :
                startActivityForResult(new Intent(getActivity() , telco_postpaid_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.produk_pdam :
                startActivityForResult(new Intent(getActivity() , pdam_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.produk_telkom :
                startActivityForResult(new Intent(getActivity() , telkom_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.header_limit_kasir :
                startActivityForResult(new Intent(getActivity() , limit_kasir_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.header_upseling :
                startActivityForResult(new Intent(getActivity() , upselling_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.header_setadmin :
                startActivityForResult(new Intent(getActivity() , setting_admin_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_multifinance :
                startActivityForResult(new Intent(getActivity() , multifinance_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_pbb_imagebutton :
                startActivityForResult(new Intent(getActivity() , pbb_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_gopay_imagebutton :
                startActivityForResult(new Intent(getActivity() , gopay_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_dana_imagebutton :
                startActivityForResult(new Intent(getActivity() , dana_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_pgn_imagebutton :
                startActivityForResult(new Intent(getActivity() , pgn_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_tvLangg_imagebutton :
                startActivityForResult(new Intent(getActivity() , tv_berlangganan_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_etoll_imagebutton :
                startActivityForResult(new Intent(getActivity() , etoll_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_game_imagebutton :
                startActivityForResult(new Intent(getActivity() , voucher_game_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_grab_imagebutton :
                startActivityForResult(new Intent(getActivity() , grab_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_jaserindo_imagebutton :
                startActivityForResult(new Intent(getActivity() , jaserindo_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.product_pamdesa_imagebutton :
                startActivityForResult(new Intent(getActivity() , pamdes_intent.class), OPEN_PRODUCT_TRX);
                break;
            case R.id.header_tambah_kasir :
                startActivityForResult(new Intent(getActivity() , pendaftaran_kasir_intent.class), OPEN_PRODUCT_TRX);
                break;
            // Opens the chat address from resources in whatever app handles ACTION_VIEW, started
            // without a request code, so its result never reaches onActivityResult.
            case R.id.header_chat_online :
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_chat_url))));
                break;
            case R.id.top_back_button :
                getActivity().onBackPressed();
                break;
            // The bell icon opens the info screen under its own request code.
            case R.id.android_info:

                i = new Intent(getActivity() , info_intent.class);
                startActivityForResult(i, GET_ID_ANDROIDINFO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on the result code the child activity sets, not on the request code. A
        // child that finishes with OPEN_PRODUCT_TRX and login_status "KO" makes the host activity
        // recreate.
        switch (resultCode) {

            case OPEN_PRODUCT_TRX : if ("KO".equals(data.getStringExtra("login_status")))
                getActivity().recreate();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the auto-swipe while the fragment is not in the foreground; onResume starts a
        // fresh timer.
        swipeTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Trace with NUM_PAGES 3: ticks show pages 0, 1 and 2 as currentPage goes to 1, 2 and 3;
        // on the next tick currentPage equals 3, is reset to 0, and page 0 is shown again. A
        // manual swipe to page 1 sets currentPage to 2 through onPageSelected, so the next tick
        // shows page 2.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, and Android views must be
                // changed on the thread that owns them, so the pager update is posted to handler
                // rather than done here.
                handler.post(Update);
            }
        };
        // First swipe three seconds after resume, then one every three seconds.
        swipeTimer.schedule(timerTask, 3000, 3000);
    }

    @Override
    public void serverResponse(String servereply) {
        // A reply that comes after the view is gone (the screen was left or rotated) has nothing
        // left to fill.
        if (getView() == null) {
            return;
        }
        customFunctions cfc = new customFunctions();
        // The reply's data field as a list: index 0 is the status checked for "KO", index 2 the
        // value shown as the balance, and for the banner reply index 3 the number of banners.
        List<String> myserverreply =  cfc.jsonToArray("data",servereply);

        // A "KO" status for any command recreates the host activity instead of filling the screen.
        if ("KO".equals(myserverreply.get(0))){
            getActivity().recreate();
        }else{
            if ("csal".equals(commandString)){
                // Dismisses the dialog shown when the refresh button was tapped.
                progressdialog.dismiss();

                TextView TextViewSaldo = getView().findViewById(R.id.home_sisa_saldo);
                TextViewSaldo.setText(cfc.formatharga(myserverreply.get(2)));

            }else if ("getHomeBanner".equals(commandString)){

                if (!"KO".equals(String.valueOf(myserverreply.get(0)))){
                    sisa_saldo.setText(cfc.formatharga(myserverreply.get(2)));

                    // Index 3 must hold an integer string; zero or less hides the banner area.
                    int bannerAvailable = Integer.parseInt(String.valueOf(myserverreply.get(3)));
                    if (bannerAvailable > 0){
                        banner_layout.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = null;
                        try {
                            // The URLs come from the top-level bannerUrls array of the raw reply,
                            // not from the parsed data list; each element's url field becomes one
                            // banner.
                            jsonArray = new JSONObject(servereply).getJSONArray("bannerUrls");
                            // Cleared first so a repeated banner reply replaces the list rather
                            // than adding to it.
                            list_banner.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list_banner.add(new banner("1",jsonArray.getJSONObject(i).getString("url")));
                            }

                        } catch (JSONException e) {
                            // If parsing stops partway, the banners added before that point are
                            // still handed to the adapter below.
                            e.printStackTrace();
                        }


                        // The adapter needs the activity as its context, so the pager is only
                        // filled while the fragment is attached.
                        if (getActivity()!= null){
                            slidingImage_adapter = new banner_adapter(getActivity(),list_banner);
                            mPager.setAdapter(slidingImage_adapter);
                            circleIndicator = getView().findViewById(R.id.circle);
                            circleIndicator.setViewPager(mPager);
                            // Gives the auto-swipe its wrap-around point: with three URLs it
                            // cycles through pages 0, 1 and 2.
                            NUM_PAGES = list_banner.size();
                        }
                    }else{
                        // With no banners the whole banner area is removed from the layout, not
                        // just hidden.
                        banner_layout.setVisibility(View.GONE);
                    }
                }

            }
        }
    }
}
