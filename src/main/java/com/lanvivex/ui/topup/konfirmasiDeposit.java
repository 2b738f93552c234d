/*
 * Runs the deposit-confirmation screen, which talks to the server through serverConnect; every
 * reply arrives in serverResponse. The field commandString holds the last command sent and decides
 * how a reply is read. getKonfDepExist runs first. On "00" the form is shown and getkdDaftarBank
 * loads the payment methods and destination accounts; any other code shows a warning instead.
 * getKonfDep submits the form, and a "00" reply runs the existence check again so the screen
 * follows the server's new state. The sender bank fields are kept in SharedPreferences so they can
 * prefill the form on the next visit.
 */
package com.lanvivex.ui.topup;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivex.R;
import com.lanvivex.customFunctions;
import com.lanvivex.custom_dialog;
import com.lanvivex.custom_loading_progress;
import com.lanvivex.editText_formatHarga;
import com.lanvivex.serverConnect;
import com.lanvivex.serverConnectInterface;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class konfirmasiDeposit  extends AppCompatActivity implements serverConnectInterface, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Result code passed to setResult in serverResponse.
	 */
	private static final int KONFIRMASI_DEPOSIT = 1;
	
	custom_loading_progress progressdialog;
	
	/**
	 * Destination account id, taken from the sValue of the account row whose copy link was tapped;
	 * null until such a tap.
	 */
	String pilihListBank;
	/**
	 * Payment method id from the spinner; position 0 is the placeholder, whose id is "-1".
	 */
	String pilihCaraPembayaran;
	/**
	 * Parsed lists from the getkdDaftarBank reply; each one starts with a placeholder row at index
	 * 0.
	 */
	ArrayList<?>  caraBayar_spdt;
	ArrayList<?>  bankList_spdt;
	
	private EditText   tglTransfer;
	private EditText   jamTransferEd;
	private TimePickerDialog jamTransferDia;
	private DatePickerDialog tglTransferDateDialog;
	private SimpleDateFormat dateFormatter;
	
	/**
	 * Last command sent; serverResponse branches on it, so it must be set before each execute.
	 */
	String commandString;
	/**
	 * Date picked in the date dialog, as yyyy-MM-dd; null until a date is chosen.
	 */
	String tanggalTransfer;
	String sessiontoken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.konfirmasi_deposit);
		
		//Hiding Action Bar
		getSupportActionBar().hide();
		
		//initial variabe
		SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
		// A missing token falls back to a single space, which is still sent with every request.
		sessiontoken    = shared.getString("session_token", " ");
		String namaloket = shared.getString("namaloket", "-");
		String loketcode = shared.getString("loketcode", "-");
		
		//adjust title
		((TextView) findViewById(R.id.action_bar_title)).setText(namaloket);
		((TextView) findViewById(R.id.action_bar_subtitle)).setText(loketcode);
		
		//variable nama bank pengiriman dan form konfirmasi
		String kf_nmb_bnpg = shared.getString("kf_nmb_bnpg", "");
		// These are the sender fields saved by the last submit, used below to prefill the form.
		String kf_nrk_bnpg = shared.getString("kf_nrk_bnpg", "");
		String kf_nrp_bnpg = shared.getString("kf_nrp_bnpg", "");
		
		//progress dialog
		progressdialog = new custom_loading_progress(konfirmasiDeposit.this);
		
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// One second before now, used as the date picker's maximum so only today or an earlier day
		// can be picked.
		long maksimum_tanggal = System.currentTimeMillis() - 1000;
		final Calendar newCalendar = Calendar.getInstance();
		
		//depposit tgl_transfer
		tglTransfer = findViewById(R.id.konfirmasi_deposit_tgl_transfer);
		// TYPE_NULL keeps the soft keyboard from opening, so this field is filled only through the
		// picker that onClick opens.
		tglTransfer.setInputType(InputType.TYPE_NULL);
		tglTransfer.setOnClickListener(this);
		
		tglTransferDateDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				// Calendar months are zero-based, so monthOfYear 0 formats as month 01; this
				// stored form is what gets submitted, while the field shows spellTanggal's text.
				tanggalTransfer = dateFormatter.format(newDate.getTime());
				customFunctions dFmt = new customFunctions();
				tglTransfer.setText(dFmt.spellTanggal(tanggalTransfer));
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		tglTransferDateDialog.getDatePicker().setMaxDate(maksimum_tanggal);
		
		// deposit jam_transfer
		jamTransferEd = findViewById(R.id.konfirmasi_deposit_jam_transfer);
		jamTransferEd.setInputType(InputType.TYPE_NULL);
		jamTransferEd.setOnClickListener(this);
		
		// Matches the dialog's starting time of 8:00; the final true makes the picker use a
		// 24-hour clock.
		jamTransferEd.setText("08:00");
		jamTransferDia = new TimePickerDialog(konfirmasiDeposit.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
				customFunctions setJam = new customFunctions();
				jamTransferEd.setText(setJam.leftPad(String.valueOf(selectedHour), 2, "0") + ":" + setJam.leftPad(String.valueOf(selectedMinute), 2, "0"));
				jamTransferDia.hide();
			}
		}, 8, 0, true);
		
		//deposit tombol kirim
		Button tombolKonfDeposit = findViewById(R.id.konf_dep_submit_button);
		tombolKonfDeposit.setOnClickListener(this);
		
		//deposit Cara Pembayaran
		Spinner listCaraBayar = findViewById(R.id.konfirmasi_deposit_cara_bayar_spinner);
		listCaraBayar.setOnItemSelectedListener(this);
		
		//input jumlah deposit--number format cocncernt edit TExt.
		EditText inputJumlah = findViewById(R.id.konfirmasi_deposit_jumlah_deposit);
		inputJumlah.addTextChangedListener(new editText_formatHarga(inputJumlah));
		
		//tombol refresh konfirmasi deposit
		Button refreshKondep = findViewById(R.id.konf_dep_exist_refresh_button);
		refreshKondep.setOnClickListener(this);
		
		//input auto fill Nama Bank Pengirim dari shared preference
		EditText af_kf_nmb_bnpg = findViewById(R.id.konfirmasi_deposit_nama_bank_pengirim);
		af_kf_nmb_bnpg.setText(kf_nmb_bnpg);
		
		EditText af_kf_nrk_bnpg = findViewById(R.id.konfirmasi_deposit_nomor_rek_pengirim);
		af_kf_nrk_bnpg.setText(kf_nrk_bnpg);
		
		EditText af_kf_nrp_bnpg = findViewById(R.id.konfirmasi_deposit_nama_rek_pengirim);
		af_kf_nrp_bnpg.setText(kf_nrp_bnpg);

        //tombol back
		ImageView back_button = findViewById(R.id.top_back_button);
		back_button.setOnClickListener(this);

		//panggil server konfirmasi deposit exist atau tidak
		progressdialog.show();
		
		// Existence is checked first; the form and its lists load only after a "00" reply.
		commandString = "getKonfDepExist";
		serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
		server.execute(sessiontoken, commandString);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.top_back_button:
				onBackPressed();
				break;
			
			
			case R.id.konfirmasi_deposit_tgl_transfer:
				tglTransferDateDialog.show();
				break;
			
			case R.id.konfirmasi_deposit_jam_transfer:
				jamTransferDia.show();
				break;
			
			// Refresh repeats the startup existence check.
			case R.id.konf_dep_exist_refresh_button:
				progressdialog.show();
				
				commandString = "getKonfDepExist";
				serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
				server.execute(sessiontoken, commandString);
				
				break;
			
			case R.id.konf_dep_submit_button:
				//jam transfer
				EditText jam_transfer = findViewById(R.id.konfirmasi_deposit_jam_transfer);
				
				//nama bank pengirim
				EditText nama_bank_pengirim = findViewById(R.id.konfirmasi_deposit_nama_bank_pengirim);
				
				//nomor rekening pengirim
				EditText nomor_rekening_pengirim = findViewById(R.id.konfirmasi_deposit_nomor_rek_pengirim);
				
				//nama rekening pengirim
				EditText nama_rek_pengirim = findViewById(R.id.konfirmasi_deposit_nama_rek_pengirim);
				
				//jumlah deposit
				EditText jumlah_deposit = findViewById(R.id.konfirmasi_deposit_jumlah_deposit);
				
				EditText kode_validasi = findViewById(R.id.konfirmasi_deposit_kode_validasi);
				
				EditText berita_transfer = findViewById(R.id.konfirmasi_deposit_berita_transfer);
				
				//shareperferences
				SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
				// The sender fields are saved before the request is sent, so onCreate prefills
				// them next time even if the submit fails.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("kf_nmb_bnpg", String.valueOf(nama_bank_pengirim.getText()));
				editor.putString("kf_nrk_bnpg", String.valueOf(nomor_rekening_pengirim.getText()));
				editor.putString("kf_nrp_bnpg", String.valueOf(nama_rek_pengirim.getText()));
				editor.commit();
				
				customFunctions statuskonfDep = new customFunctions();
				
				
				progressdialog.show();
				commandString = "getKonfDep";
				
				serverConnect serverKonfDep = new serverConnect(this, getResources().getString(R.string.server_host));
				// After the token and command, the arguments are: account id, payment id, date,
				// time, sender bank, sender account number, sender account name, amount,
				// validation code, transfer note. String.valueOf turns an unset String field into
				// the text "null".
				serverKonfDep.execute(sessiontoken, commandString, String.valueOf(pilihListBank), String.valueOf(pilihCaraPembayaran),
						String.valueOf(tanggalTransfer), String.valueOf(jam_transfer.getText()),
						String.valueOf(nama_bank_pengirim.getText()), String.valueOf(nomor_rekening_pengirim.getText()),
						String.valueOf(nama_rek_pengirim.getText()), String.valueOf(jumlah_deposit.getText()),
						String.valueOf(kode_validasi.getText()), String.valueOf(berita_transfer.getText()));
				
				break;
		}
	}
	
	@Override
	public void serverResponse(String response) {
		//stop progress bar dialog
		progressdialog.dismiss();
		
		//dialog hasil konfirmasi deposit
		custom_dialog dialog = new custom_dialog(konfirmasiDeposit.this,  new serverConnect(konfirmasiDeposit.this, getResources().getString(R.string.server_host)), sessiontoken, progressdialog);
		customFunctions json_msg = new customFunctions();
		
		// Read below as index 0 for the status code, 1 for the message text and 2 for the serial.
		List<String> jsonconvert = json_msg.jsonToArray("message", response);
		
		// "KO" returns result code 1 with login_status to the caller, and nothing else is read from
		// this reply.
		if ("KO".equals(jsonconvert.get(0))) {
			Intent intent = new Intent();
			intent.putExtra("login_status", "KO");
			setResult(KONFIRMASI_DEPOSIT, intent);
			finish();
			return;
		}
		
		// Both parsers read this same reply, one from dataRek and one from dataCBayar.
		if ("getkdDaftarBank".equals(commandString)) {
			//inflate rekening deposit
			bankList_spdt = konfirmasi_deposit_pilih_rek_row.spinnerList(response);
			
			//caraBayar_spdt
			Spinner listCaraBayar = findViewById(R.id.konfirmasi_deposit_cara_bayar_spinner);
			
			caraBayar_spdt = konfirmasi_deposit_pilih_cbayar_row.spinnerList(response);
			
			konfirmasi_deposit_pilih_cbayar_adapter caraBayarAdapter = new konfirmasi_deposit_pilih_cbayar_adapter(konfirmasiDeposit.this, (ArrayList<konfirmasi_deposit_pilih_cbayar_row>) caraBayar_spdt);
			listCaraBayar.setAdapter(caraBayarAdapter);
			
			//inflate list_rekening_konfrimasi_row_inflate
			LayoutInflater inflatepadding_rekening = getLayoutInflater();
			LinearLayout listRekKonfirmasi = findViewById(R.id.konfirmasi_list_rek_contaner);
			// Cleared first so that a repeated fetch does not stack duplicate account rows.
			listRekKonfirmasi.removeAllViews();
			
			// Starts at 1 to skip the placeholder row that spinnerList puts at index 0.
			for (int i = 1; i < bankList_spdt.size(); i ++) {
				final konfirmasi_deposit_pilih_rek_row bls = (konfirmasi_deposit_pilih_rek_row) bankList_spdt.get(i);
				
				View hasil_inflate_rek = inflatepadding_rekening.inflate(R.layout.list_rekening_konfrimasi_row_inflate, null);
				
				ImageView gambar_bank = hasil_inflate_rek.findViewById(R.id.logo_bank_rekening);
				
				// The icon URL swaps index.php in the server host for the image script, with the
				// row's bankCode as a parameter; a host without index.php is left unchanged.
				String imagebank = getResources().getString(R.string.server_host).replace("index.php", "get.image.php?cmd=bankIcon&kodeBank=" + bls.bankCode);
				
				// When the URL fails the check, the image from the inflated layout stays in place.
				if(json_msg.isValidUrl(imagebank)){
					Picasso.with(this)
							.load(imagebank)
							.placeholder(R.drawable.logo_bank_place_holder)
							.resize(106, 40)
							.into(gambar_bank);
				}
				
				TextView nama_rekening = hasil_inflate_rek.findViewById(R.id.atas_nama_rekening);
				nama_rekening.setText(bls.PemilikRekening);
				
				TextView no_rek = hasil_inflate_rek.findViewById(R.id.nomor_rekening);
				no_rek.setText(bls.noRekening);
				
				TextView salin = hasil_inflate_rek.findViewById(R.id.salin_rekening);
				salin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//salin kode rekening
						customFunctions copy = new customFunctions();
						String str_copy = bls.noRekening;
						// Spaces are removed before copying, so "123 456" goes to the clipboard as
						// "123456".
						str_copy = str_copy.replace(" ", "");
						copy.copyKeClipboard(getApplicationContext(), str_copy);
						Toast.makeText(getApplicationContext(), "Nomor Rekening berhasil disalin", Toast.LENGTH_SHORT).show();
						
						//pesan jika klik
						String reke = bls.namaBank + " " + bls.noRekening + " an " + bls.PemilikRekening;
						
						((TextView) findViewById(R.id.rekening_konf_terpilih)).setText(reke);
						// Tapping copy is the only place where the destination account for submit
						// gets chosen.
						pilihListBank = bls.sValue;
						
					}
				});
				
				
				listRekKonfirmasi.addView(hasil_inflate_rek);
				
			}
		
		}else if ("getKonfDep".equals(commandString)){
		
			// On success the existence check runs again; commandString changes before the dialog,
			// so that reply takes the getKonfDepExist branch.
			if("00".equals(jsonconvert.get(0))){
				progressdialog.show();
				commandString = "getKonfDepExist";
				serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
				server.execute(sessiontoken, commandString);
				
				dialog.info_dialog("ok", jsonconvert.get(1), " OK ");
				
			} else {
				dialog.info_dialog("x", jsonconvert.get(1), " OK ");
			}
		
		
	}else if ("getKonfDepExist".equals(commandString)){
			
			LinearLayout konfDeposit = findViewById(R.id.konfirmasi_deposit_main_form);
			LinearLayout konfDepWar = findViewById(R.id.konfirmasi_deposit_warning);
			
			// "00" means a new confirmation may be sent, so the form is shown and its lists are
			// loaded; any other code shows the warning with the serial from index 2.
			if("00".equals(jsonconvert.get(0))){
				
				progressdialog.show();
				commandString = "getkdDaftarBank";
				serverConnect server = new serverConnect(this, getResources().getString(R.string.server_host));
				server.execute(sessiontoken, commandString);
				
				konfDeposit.setVisibility(View.VISIBLE);
				konfDepWar.setVisibility(View.GONE);
				findViewById(R.id.konf_dep_submit_button).setVisibility(View.VISIBLE);
				
			} else {
				konfDepWar.setVisibility(View.VISIBLE);
				konfDeposit.setVisibility(View.GONE);
				
				Button hilangkanTombol = findViewById(R.id.konf_dep_submit_button);
				hilangkanTombol.setVisibility(View.GONE);
				
				
				TextView kod_serial = findViewById(R.id.konfirmasi_deposit_warning_text);
				kod_serial.setText("Konfirmasi deposit sedang dalam proses dengan Kode Serial "+ jsonconvert.get(2));
				
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		switch (parent.getId()) {
			
			case R.id.konfirmasi_deposit_cara_bayar_spinner:
				// Position indexes caraBayar_spdt directly because the adapter was built from that
				// same list, placeholder included.
				pilihCaraPembayaran = ((konfirmasi_deposit_pilih_cbayar_row) caraBayar_spdt.get(position)).sValue;
				break;
			
			
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	
	}
}
