package com.lanvivex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvivex.ui.akun.AkunFragment;
import com.lanvivex.ui.home.HomeFragment;
import com.lanvivex.ui.topup.TopupFragment;
import com.lanvivex.ui.transaksi.TransaksiFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The dashboard and launcher: checks the session (login through LoginStepOneIntent when there is
 * none or the server ends it), then hosts the Home, Transaksi, Topup and Akun tabs, and polls the
 * server for push messages every minute while it lives.
 */
public class MainActivity extends AppCompatActivity implements serverConnectInterface, View.OnClickListener {

    private static final int DO_LOGIN = 100;
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_transaksi, R.id.tab_topup, R.id.tab_akun};
    private final Fragment[] tabs = new Fragment[4];
    private int currentTab = -1;
    String commandString = "";
    SharedPreferences sp;
    private ScheduledExecutorService pushBeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are not restored before the session is known: a fragment's recreate() after a
        // "KO" reply must end in the login form, not in the same request again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        sp = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        String token = sp.getString("session_token", " ").trim();
        if (token.isEmpty() || "xxx".equals(token)) {
            startActivityForResult(new Intent(this, LoginStepOneIntent.class), DO_LOGIN);
        } else {
            commandString = "gses";
            new serverConnect(this, getResources().getString(R.string.server_host)).execute(token, commandString, token);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the fragments the results of the screens they started.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != DO_LOGIN) {
            return;
        }
        if (resultCode == DO_LOGIN && "success".equals(data.getStringExtra("status"))) {
            // logindata holds getakundetail's fields with the new session token at index 2.
            List<String> login = new customFunctions().jsonToArray("data", data.getStringExtra("logindata"));
            sp.edit().putString("session_token", login.get(2))
                    .putString("loketcode", login.get(5))
                    .putString("namaloket", login.get(7))
                    .putString("sisadeposit", login.get(8))
                    .putString("isDownline", login.get(12))
                    .commit();
            sessionReady();
        } else {
            finish();
        }
    }

    /** Marks the info bell when the server's info differs from what was last read, then shows Home. */
    private void sessionReady() {
        commandString = "getAndroidInfo";
        String token = sp.getString("session_token", " ");
        new serverConnect(this, getResources().getString(R.string.server_host)).execute(token, commandString, token);

        pushBeat = Executors.newSingleThreadScheduledExecutor();
        pushBeat.scheduleWithFixedDelay(() -> new customFunctions().pushNotificationBeat(this, token), 0, 60, TimeUnit.SECONDS);
    }

    @Override
    public void serverResponse(String response) {
        if ("gses".equals(commandString)) {
            List<String> data = new customFunctions().jsonToArray("data", response);
            if (data != null && "OK".equals(data.get(0))) {
                sessionReady();
            } else {
                startActivityForResult(new Intent(this, LoginStepOneIntent.class), DO_LOGIN);
            }
        } else if ("getAndroidInfo".equals(commandString)) {
            try {
                String serverHash = new JSONObject(response).getString("infoHash");
                if (!serverHash.equals(sp.getString("info_hash", ""))) {
                    sp.edit().putString("info_hash", "new").commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i] && tabs[0] != null) {
                showTab(i);
            }
        }
    }

    /** Each tab is added once and then shown or hidden, so a reply never reaches a detached tab. */
    private void showTab(int index) {
        if (isFinishing() || index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = index == 0 ? new HomeFragment() : index == 1 ? new TransaksiFragment()
                    : index == 2 ? new TopupFragment() : new AkunFragment();
            ft.add(R.id.dashboard_container, tabs[index]);
        } else {
            ft.show(tabs[index]);
        }
        ft.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFF1565C0 : 0xFF757575);
        }
        currentTab = index;
    }

    @Override
    protected void onDestroy() {
        if (pushBeat != null) {
            pushBeat.shutdownNow();
        }
        super.onDestroy();
    }
}
