/*
 * Runs a two-step login screen: the user enters a username, the activity asks the server for a
 * phone verification code, then swaps to a six-box code layout and submits the code. onClick
 * starts each request through serverConnect after recording its kind in commandString, and
 * serverResponse branches on that field to decide what the reply means. A successful verification
 * or a quick double back press ends the activity with result code DO_LOGIN and a status extra for
 * the caller. A two-minute CountDownTimer gates resending the code, and onDestroy cancels it.
 */
package com.lanvivex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStepOneIntent extends AppCompatActivity implements serverConnectInterface, View.OnClickListener {

    /**
     * Pattern for zero-padded minutes and seconds on the resend countdown, e.g. 1 minute 5 seconds
     * becomes "01:05".
     */
    private static final String FORMAT_COUNTDOWN = "%02d:%02d";
    String sessiontoken = "";
    /**
     * Names the request in flight; serverResponse compares it with "getPhoneVerifyCode",
     * "getPhoneVerify" and "reGetOTP", so it must be set before each curl.execute call or the
     * reply goes to the wrong branch.
     */
    String commandString = "";
    custom_loading_progress progressdialog;
    /**
     * Username captured at step one; the verification and resend requests send this value because
     * the username field no longer exists after the layout swap.
     */
    String username = "";
    /**
     * Result code used for both the "success" and the "killall" result sent back to the caller.
     */
    private static final int DO_LOGIN = 100;
    /**
     * Back presses left before the screen closes; starting at 2 means one press warns and a second
     * within two seconds exits.
     */
    int backforfinish = 2;

    /**
     * Assigned only by tampilkan_verify, so they are null while the step-one layout is showing.
     */
    EditText digit1, digit2, digit3, digit4, digit5, digit6;
    /**
     * True only after the countdown finishes; a tap on the countdown text sends a resend request
     * only then.
     */
    boolean resend_ready = false;
    CountDownTimer countdownTimer;
    /**
     * versionCode as a string, sent as APP_VER with the verification request.
     */
    String packageVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_step_one);

        customFunctions functions = new customFunctions();
        getSupportActionBar().hide();
        functions.hideKeyboard(this);

        final Button btn_validate1 = findViewById(R.id.login_button_step_one);
        btn_validate1.setOnClickListener(this);

        final Button btn_daftar = findViewById(R.id.daftar_button);
        btn_daftar.setOnClickListener(this);

        ImageView fb_link = findViewById(R.id.fb_link);
        fb_link.setOnClickListener(this);

        ImageView inst_link = findViewById(R.id.inst_link);
        inst_link.setOnClickListener(this);

        ImageView tw_link = findViewById(R.id.tw_link);
        tw_link.setOnClickListener(this);

        TextView chat_online = findViewById(R.id.chat_online);
        chat_online.setOnClickListener(this);

        TextView web_link = findViewById(R.id.web_link);
        web_link.setOnClickListener(this);

        progressdialog = new custom_loading_progress(this);

        // The version is read once here so it is ready when the step-two request builds its JSON
        // parameters.
        PackageInfo pInfo = null;
        try {
            pInfo = LoginStepOneIntent.this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageVersion = String.valueOf(pInfo.versionCode);

    }

    /**
     * Starts a fresh two-minute timer ticking each second on the step-two countdown text; it must
     * run after tampilkan_verify so findViewById finds that view, and each call replaces
     * countdownTimer with a new timer.
     */
    private void resent_otp() {

        final TextView countdown = findViewById(R.id.countdown);
        countdown.setOnClickListener(this);

        countdownTimer = new CountDownTimer(120000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {

                // Minutes subtract whole hours and seconds subtract whole minutes; e.g. 95000 ms
                // gives 1 − 0 = 1 minute and 95 − 60 = 35 seconds, shown as "( 01:35 )".
                countdown.setText("( " + String.format(FORMAT_COUNTDOWN,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        + " )");
                countdown.setTextColor(Color.parseColor("#666666"));
                // Kept false on every tick so taps during the countdown are ignored.
                resend_ready = false;


            }

            // Replaces the timer text with a red "Kirim Ulang" prompt and enables the resend tap.
            public void onFinish() {
                countdown.setText("Kirim Ulang");
                countdown.setTextColor(Color.parseColor("#DA251C"));
                resend_ready = true;
            }
        }.start();

    }

    @Override
    public void serverResponse(String response) {

        // Dismissed first so the loading dialog closes whether the reply is an error or is handled
        // below.
        progressdialog.dismiss();
        customFunctions func = new customFunctions();
        // On a connection error the helper shows its own popup and the method stops before reading
        // any data.
        if (func.popup_if_connection_erro(this, response)) {
            return;
        }
        custom_dialog myalert = new custom_dialog(this,
                new serverConnect(this, getResources().getString(R.string.server_host)),
                sessiontoken, progressdialog);

        if ("getPhoneVerifyCode".equals(commandString)) {
            // Element 0 of the "data" list is the status; anything other than "OK" shows element 1
            // as the error text.
            List<String> resultVal = func.jsonToArray("data", response);
            if ("OK".equals(resultVal.get(0))) {
                // Order matters: the step-two layout must be set before resent_otp and the lookups
                // below search for the countdown, the step-two button and the second chat link.
                tampilkan_verify();
                resent_otp();
                final Button btn_validate2 = findViewById(R.id.login_button_step_two);
                btn_validate2.setOnClickListener(this);
                final TextView chat_onlineverify = findViewById(R.id.chat_online2);
                chat_onlineverify.setOnClickListener(this);
            } else {
                myalert.info_dialog("x", resultVal.get(1), " OK ");
            }
        } else if ("getPhoneVerify".equals(commandString)) {
            List<String> resultVal = func.jsonToArray("data", response);
            if ("OK".equals(resultVal.get(0))) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("status", "success");
                // The whole raw response goes back as logindata so the caller can parse the login
                // data itself.
                resultIntent.putExtra("logindata", response);
                resultIntent.putExtra("sessiontoken", sessiontoken);
                setResult(DO_LOGIN, resultIntent);
                finish();
            } else {
                myalert.info_dialog("x", resultVal.get(1), " OK ");
            }
        } else if ("reGetOTP".equals(commandString)) {
            List<String> resultVal = func.jsonToArray("data", response);
            if ("OK".equals(resultVal.get(0))) {
                resent_otp();
            } else {
                myalert.info_dialog("x", resultVal.get(1), " OK ");
            }
        }
    }

    @Override
    public void onClick(View view) {
        custom_dialog myalert = new custom_dialog(this,
                new serverConnect(this, getResources().getString(R.string.server_host)),
                sessiontoken, progressdialog);
        // A new serverConnect is created on every click, so each request runs on its own instance.
        serverConnect curl = new serverConnect(this, getResources().getString(R.string.server_host));

        // Ids from both layouts share this switch because both the step-one and step-two views
        // register this activity as their listener.
        switch (view.getId()) {

            case R.id.daftar_button:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.register_page))));
                break;

            case R.id.fb_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/exampleshop")));
                break;

            case R.id.inst_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleshop")));
                break;

            case R.id.tw_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleshop")));
                break;

            case R.id.chat_online:
            case R.id.chat_online2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_chat_url))));
                break;

            case R.id.web_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.homepage))));
                break;

            case R.id.countdown:
                if (resend_ready) {
                    progressdialog.show();
                    // An OK reply to this request only restarts the countdown in serverResponse.
                    // It does not switch the layout or re-register the step-two listeners again.
                    commandString = "reGetOTP";
                    // The server command is still getPhoneVerifyCode; only the local tag differs,
                    // which is what routes the reply to the restart-only branch.
                    curl.execute("loginProcess",
                            "getPhoneVerifyCode",
                            username);
                }
                break;

            case R.id.login_button_step_one:
                final EditText usernameLogin = findViewById(R.id.login_username_input);
                // An empty username stops here with a dialog and sends no request; whitespace-only
                // input passes this check.
                if ("".equals(usernameLogin.getText().toString())) {
                    myalert.info_dialog("x", "Username tidak boleh kosong", " OK ");
                    break;
                }

                //lanjutkan ke proses login
                progressdialog.show();
                commandString = "getPhoneVerifyCode";
                username = usernameLogin.getText().toString();
                curl.execute("loginProcess",
                        commandString,
                        usernameLogin.getText().toString());
                break;

            case R.id.login_button_step_two:
                // Joins the six boxes in order; the check below counts the joined string, so one
                // blank box, e.g. "12456", has length 5 and is rejected.
                String otpKey = digit1.getText().toString() + digit2.getText().toString() + digit3.getText().toString() + digit4.getText().toString() + digit5.getText().toString() + digit6.getText().toString();
                if (otpKey.length() < 6) {
                    myalert.info_dialog("x", "Kode verifikasi harus lengkap", " OK ");
                    break;
                }

                //lanjutkan ke proses verifikasi nomor handphone
                progressdialog.show();
                commandString = "getPhoneVerify";
                // Extra parameters travel as a JSON string in the last argument; a JSONException
                // is only printed and the request still goes out.
                JSONObject jParam = new JSONObject();
                try {
                    jParam.put("APP_VER", packageVersion);
                    jParam.put("KODE_ACAK_PIN", "na");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                curl.execute("loginProcess",
                        commandString,
                        username,
                        otpKey,
                        String.valueOf(jParam));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The timer exists only after a code was requested, so it can still be null here.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Trace: the first press drops 2 to 1 and shows the warning; a second press within two
        // seconds drops it to 0 and finishes with "killall".
        backforfinish--;
        if (backforfinish <= 0) {

            Intent resultIntent = new Intent();
            resultIntent.putExtra("status", "killall");
            resultIntent.putExtra("logindata", "");
            resultIntent.putExtra("sessiontoken", "");
            setResult(DO_LOGIN, resultIntent);
            finish();

        }

        // This block also runs on the exiting press, when the counter is 0.
        if (backforfinish <= 1) {
            Toast.makeText(this, "Tekan back kembali untuk keluar.", Toast.LENGTH_SHORT).show();

            // Resets the counter after 2000 ms, so a press later than that counts as a first press
            // again; the task runs on the Timer's own thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    backforfinish = 2;
                }
            }, 2000);
        }
    }

    private void tampilkan_verify() {

        // Replaces the whole content view; step-one views such as the username field are gone
        // afterwards.
        setContentView(R.layout.login_step_two);
        customFunctions functions = new customFunctions();
        functions.hideKeyboard(this);

        digit1 = findViewById(R.id.verify_1);
        digit2 = findViewById(R.id.verify_2);
        digit3 = findViewById(R.id.verify_3);
        digit4 = findViewById(R.id.verify_4);
        digit5 = findViewById(R.id.verify_5);
        digit6 = findViewById(R.id.verify_6);

        digit1.requestFocus();

        //digit1 auto focus
        digit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digit1.getText().toString().length() == 1) {
                    digit2.requestFocus();
                }
            }
        });

        //digit2 auto focus
        digit2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked in onTextChanged, so deleting the only character in digit2 sends focus
                // back to digit1.
                if (digit2.getText().toString().length() == 0) {
                    digit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digit2.getText().toString().length() == 1) {
                    digit3.requestFocus();
                }
            }
        });

        //digit3 auto focus
        digit3.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (digit3.getText().toString().length() == 0) {
                    digit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digit3.getText().toString().length() == 1) {
                    digit4.requestFocus();
                }
            }
        });

        //digit4 auto focus
        digit4.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (digit4.getText().toString().length() == 0) {
                    digit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digit4.getText().toString().length() == 1) {
                    digit5.requestFocus();
                }
            }
        });

        //digit5 auto focus
        digit5.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (digit5.getText().toString().length() == 0) {
                    digit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digit5.getText().toString().length() == 1) {
                    digit6.requestFocus();
                }
            }
        });

        //digit6 auto focus
        digit6.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // digit6 is the last box: it only moves focus back, never forward.
                if (digit6.getText().toString().length() == 0) {
                    digit5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
