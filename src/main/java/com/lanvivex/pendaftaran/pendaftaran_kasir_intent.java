/*
 * Runs the cashier registration screen. It reads the session from shared preferences, then fills
 * four cascading region spinners (province, kabupaten, kecamatan, kelurahan) one level at a time
 * from the server, and finally submits the form as JSON. Each request stores its command in
 * commandString just before execute, and serverResponse branches on that field to decide which
 * spinner the reply fills or whether it is the registration result. Choosing a region clears the
 * lower spinners and their IDs, then asks for the next list using every parent ID chosen so far. A
 * "KO" reply to any request ends the screen with a login_status result.
 */
package com.lanvivex.pendaftaran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.produkselect_adapter;
import com.lanvivex.produkselect_row;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class pendaftaran_kasir_intent extends AppCompatActivity implements View.OnClickListener, serverConnectInterface, AdapterView.OnItemSelectedListener {

	/**
	 * The four selected IDs start as "0", meaning nothing chosen. onItemSelected resets the lower
	 * levels to "0" whenever a higher level changes, and submit sends whatever they hold at that
	 * moment.
	 */
	String sessiontoken, commandString, namaloket, loketcode, isDownline,
			selectedPropinsiID = "0",
			selectedKabupatenID = "0",
			selectedKecamatanID = "0",
			selectedKelurahanID = "0";
	/**
	 * Rows backing each spinner, replaced in serverResponse. onItemSelected reads the row at the
	 * spinner position and casts it to produkselect_row to get its code.
	 */
	ArrayList<?> propinsiList_spdt,
			kabupatenList_spdt,
			kecamatanList_spdt,
			kelurahanList_spdt;

	custom_loading_progress progressdialog;

	/**
	 * Result code handed to setResult when a reply reports "KO".
	 */
	static private final int OPEN_PRODUCT_TRX 		= 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference), MODE_PRIVATE);
		// Missing preferences fall back to placeholders, so the token becomes a single space and
		// the title texts show "-".
		sessiontoken 	= prefs.getString("session_token", " ");
		namaloket		= prefs.getString("namaloket", "-");
		loketcode		= prefs.getString("loketcode", "-");
		isDownline		= prefs.getString("isDownline", "-");

		getSupportActionBar().hide();
		progressdialog = new custom_loading_progress(this);

		setContentView(R.layout.pendaftaran_kasir_step_one_layout);

		((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
		((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);

		((Spinner) findViewById(R.id.daftar_pilih_provinsi)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.daftar_pilih_kabupaten)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.daftar_pilih_kecamatan)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.daftar_pilih_kelurahan)).setOnItemSelectedListener(this);

		findViewById(R.id.daftar_submit).setOnClickListener(this);

		findViewById(R.id.top_back_button).setOnClickListener(this);

		// Only the exact value "no" shows the registration form; any other value, including the
		// "-" default, shows the other layout instead.
		if("no".equals(isDownline)) {
			findViewById(R.id.pendaftaran_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.is_kasir_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.pendaftaran_layout).setVisibility(View.GONE);
			findViewById(R.id.is_kasir_layout).setVisibility(View.VISIBLE);
		}

		// The province list is requested first; its reply fills the top spinner, and lower levels
		// are only requested from selections.
		progressdialog.show();
		commandString = "resProvinsiList";
		new serverConnect(this, this.getResources().getString(R.string.server_host)).execute(sessiontoken, commandString);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

		serverConnect connectToServer = new serverConnect(this, this.getResources().getString(R.string.server_host));
		switch(adapterView.getId()) {
			case R.id.daftar_pilih_provinsi:
				selectedPropinsiID = ((produkselect_row) propinsiList_spdt.get(position)).productCode;
				// Child spinners and their IDs are emptied first so they show nothing until the new
				// list arrives. The request needs every parent ID chosen so far.
				if(!selectedPropinsiID.equals("0")) {
					selectedKabupatenID = selectedKecamatanID = selectedKelurahanID = "0";
					((Spinner) findViewById(R.id.daftar_pilih_kabupaten)).setAdapter(null);
					((Spinner) findViewById(R.id.daftar_pilih_kecamatan)).setAdapter(null);
					((Spinner) findViewById(R.id.daftar_pilih_kelurahan)).setAdapter(null);
					progressdialog.show();
					commandString = "resKabupatenList";
					// With province P chosen the request is (token, "resKabupatenList", P);
					// commandString is set just before so serverResponse routes the reply to the
					// kabupaten spinner.
					connectToServer.execute(sessiontoken, commandString, selectedPropinsiID);
				}

				break;
			case R.id.daftar_pilih_kabupaten:
				selectedKabupatenID = ((produkselect_row) kabupatenList_spdt.get(position)).productCode;
				// A code of "0" sends nothing and leaves the lower spinners as they are.
				if(!selectedKabupatenID.equals("0")) {
					selectedKecamatanID = selectedKelurahanID = "0";
					((Spinner) findViewById(R.id.daftar_pilih_kecamatan)).setAdapter(null);
					((Spinner) findViewById(R.id.daftar_pilih_kelurahan)).setAdapter(null);
					progressdialog.show();
					commandString = "resKecamatanList";
					// Sends both parent IDs, e.g. (token, "resKecamatanList", P, K).
					connectToServer.execute(sessiontoken, commandString, selectedPropinsiID, selectedKabupatenID);
				}
				break;

			case R.id.daftar_pilih_kecamatan:
				selectedKecamatanID = ((produkselect_row) kecamatanList_spdt.get(position)).productCode;
				if(!selectedKecamatanID.equals("0")) {
					selectedKelurahanID = "0";
					((Spinner) findViewById(R.id.daftar_pilih_kelurahan)).setAdapter(null);

					progressdialog.show();
					commandString = "resKelurahanList";
					connectToServer.execute(sessiontoken, commandString, selectedPropinsiID, selectedKabupatenID, selectedKecamatanID);
				}
				break;

			case R.id.daftar_pilih_kelurahan:
				// The lowest level triggers no request; its code is only kept for submit.
				selectedKelurahanID = ((produkselect_row) kelurahanList_spdt.get(position)).productCode;
				break;
		}
	}

	@Override
	public void serverResponse(String result) {

		/* stop refreshing animation */
		progressdialog.dismiss();

		customFunctions functions = new customFunctions();
		custom_dialog customdialog = new custom_dialog(this, new serverConnect(this, this.getResources().getString(R.string.server_host)), sessiontoken, progressdialog);

		List<String> resultdatalist = functions.jsonToArray("data", result);
		// A "KO" first element ends the screen whatever command was sent, returning login_status
		// "KO" to the caller.
		if("KO".equals(resultdatalist.get(0))) {
			Intent intent = new Intent();
			intent.putExtra("login_status", "KO");
			setResult(OPEN_PRODUCT_TRX, intent);
			finish();
			return;
		}

		// commandString still holds the command of the last request sent, and that command decides
		// which list this reply fills.
		if("resProvinsiList".equals(commandString)) {

			Spinner spinnerPropinsi = findViewById(R.id.daftar_pilih_provinsi);

			// The new list replaces the old one, so later position lookups in onItemSelected index
			// into it.
			propinsiList_spdt = produkselect_row.listList(result);

			spinnerPropinsi.setAdapter(new produkselect_adapter(this, (ArrayList<produkselect_row>) propinsiList_spdt));

		} else if ("resKabupatenList".equals(commandString)) {

			Spinner spinnerKabupaten = findViewById(R.id.daftar_pilih_kabupaten);
			kabupatenList_spdt = produkselect_row.listList(result);
			spinnerKabupaten.setAdapter(new produkselect_adapter(this, (ArrayList<produkselect_row>) kabupatenList_spdt));

		} else if ("resKecamatanList".equals(commandString)) {

			Spinner spinnerKecamatan = findViewById(R.id.daftar_pilih_kecamatan);
			kecamatanList_spdt = produkselect_row.listList(result);
			spinnerKecamatan.setAdapter(new produkselect_adapter(this, (ArrayList<produkselect_row>) kecamatanList_spdt));

		} else if ("resKelurahanList".equals(commandString)) {

			Spinner spinnerKelurahan = findViewById(R.id.daftar_pilih_kelurahan);
			kelurahanList_spdt = produkselect_row.listList(result);
			spinnerKelurahan.setAdapter(new produkselect_adapter(this, (ArrayList<produkselect_row>) kelurahanList_spdt));

		} else if ("daftarKasir".equals(commandString)) {

			// For registration, "00" in the first element means success and the second element is
			// the message shown. Any other code shows that message as an error.
			if("00".equals(resultdatalist.get(0))) {
				customdialog.info_dialog("ok", resultdatalist.get(1)+"\n\nDaftar Kasir dapat dilihat pada menu PENGATURAN", " OK ");
			} else {
				customdialog.info_dialog("x", resultdatalist.get(1), " OK ");
			}

		}

	}

	@Override
	public void onClick(View v) {
		serverConnect connectToServer = new serverConnect(this, this.getResources().getString(R.string.server_host));
		switch(v.getId()) {
			case R.id.top_back_button:
				onBackPressed();
				break;

			case R.id.daftar_submit:
				JSONObject jsonData = new JSONObject();
				try {
					// Form fields and the four region IDs go into one JSON object; IDs left
					// unchosen are sent as "0".
					jsonData.put("nmPemilikLoket", ((EditText) findViewById(R.id.daftar_nama_pemilik_loket)).getText());
					jsonData.put("noID", ((EditText) findViewById(R.id.daftar_no_identitas)).getText());
					jsonData.put("nmLoket", ((EditText) findViewById(R.id.daftar_nama_loket)).getText());
					jsonData.put("alamat", ((EditText) findViewById(R.id.daftar_alamat_loket)).getText());
					jsonData.put("provID", selectedPropinsiID);
					jsonData.put("kabID", selectedKabupatenID);
					jsonData.put("kecID", selectedKecamatanID);
					jsonData.put("kelID", selectedKelurahanID);
					jsonData.put("kodepos", ((EditText) findViewById(R.id.daftar_kodepos)).getText());
					jsonData.put("username", ((EditText) findViewById(R.id.daftar_username_loket)).getText());
					jsonData.put("noPonsel", ((EditText) findViewById(R.id.daftar_no_ponsel)).getText());
					jsonData.put("email", ((EditText) findViewById(R.id.daftar_email)).getText());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request is sent even if building the JSON failed, carrying only the fields
				// put before the error.
				progressdialog.show();
				commandString = "daftarKasir";
				connectToServer.execute(sessiontoken, commandString, jsonData.toString());
				break;
		}
	}
}
