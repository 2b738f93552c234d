/*
 * Shows the contact page in a WebView under a custom title bar. onCreate reads the session token
 * saved in shared preferences (a single space if none) and appends it to the configured host URL
 * as res=kontak_kami&token=..., so the page receives the current session. The back icon, the
 * system back key and up navigation all just finish the activity.
 */
package com.lanvivex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class kontak_kami_intent extends AppCompatActivity implements View.OnClickListener{
    String sessiontoken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings= getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        sessiontoken = settings.getString("session_token", " ");

        setContentView(R.layout.kontak_kami_layout);
        // The built-in action bar is hidden; the title and subtitle views from the layout take its
        // place.
        getSupportActionBar().hide();
        TextView actionBarTitle= findViewById(R.id.action_bar_title);
        actionBarTitle.setText("Kontak Kami");

        TextView actionbarSub = findViewById(R.id.action_bar_subtitle);
        actionbarSub.setVisibility(View.GONE);
        ImageView btnBack= findViewById(R.id.top_back_button);
        btnBack.setOnClickListener(this);


        WebView web= findViewById(R.id.kontak_kami);
        web.loadUrl(getResources().getString(R.string.webview_host)+"?res=kontak_kami&token="+
                sessiontoken);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
    @Override
    public boolean onSupportNavigateUp(){
        this.finish();
        return true;
    }
    @Override
    public void onBackPressed(){
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener in onCreate, so it is the only case
        // handled.
        int id=v.getId();
        switch(id){
            case R.id.top_back_button:
                onBackPressed();
                break;

        }

    }
}
