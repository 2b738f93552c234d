/*
 * Lets the user choose a Bluetooth printer among paired devices and run a test print. onCreate
 * fills a radio group with bonded device names, checking the one matching the name saved in shared
 * preferences; if Bluetooth is off it asks the system to enable it, and onActivityResult builds
 * the same list once it is on. The save button stores the checked device's name; the test button
 * shows a loading dialog and starts printAsyncBT, and printAsyncBTResponse closes the dialog and
 * shows the result.
 */
package com.lanvivex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.Set;

public class printer_bluetooth_intent extends AppCompatActivity implements View.OnClickListener,
        printAsyncBTInterface {

    /**
     * Request code for the enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT=1;
    custom_alert_dialog al;
    custom_loading_progress progressdialog;

    BluetoothAdapter btAdapter;
    /**
     * Bonded device names in display order; each name's index is also its radio button id.
     */
    ArrayList<String> daftarPerangkat;

    /**
     * Saved printer name, read once in onCreate, a single space when nothing was saved; used to
     * pre-check the matching button.
     */
    String nama_bluetooth_printer;

    RadioGroup radioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_bluetooth_intent);
        getSupportActionBar().hide();
        TextView actionBarTitle= findViewById(R.id.action_bar_title);
        actionBarTitle.setText("Printer Bluetooth");

        TextView actionbarSub = findViewById(R.id.action_bar_subtitle);
        actionbarSub.setVisibility(View.GONE);

        progressdialog =new custom_loading_progress(this);
        al = new custom_alert_dialog(this);
        radioGroup = findViewById(R.id.bt_paired_dev);

        Button buttonBT= findViewById(R.id.button_set_bt_printer);
        buttonBT.setOnClickListener(this);

        Button buttonPrint= findViewById(R.id.bt_tes_printing);
        buttonPrint.setOnClickListener(this);

        ImageView btnBack = findViewById(R.id.top_back_button);
        btnBack.setOnClickListener(this);

        SharedPreferences settings=
                getSharedPreferences(getResources().getString(R.string.shared_preference),
                        Context.MODE_PRIVATE);
        nama_bluetooth_printer = settings.getString("nama_bluetooth_printer", " ");

        btAdapter=BluetoothAdapter.getDefaultAdapter();
        daftarPerangkat=new ArrayList<>();

        // A device without Bluetooth gets a toast and the screen closes at once.
        if (btAdapter == null) {
            Toast.makeText(this, "Perangkat anda tidak mendukung Bluetooth",Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            if (btAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
                for (BluetoothDevice device : pairedDevices) {
                    // Only the device name is kept, so the saved printer is identified by name
                    // alone, and a device whose name is unavailable is not listed.
                    if (device.getName() != null) {
                        daftarPerangkat.add(device.getName());
                    }
                }
                // Each button's id is its index, e.g. the third paired name gets id 2; the save
                // button later finds the checked one by this id.
                for(int x=0;x<daftarPerangkat.size();x++ ){
                    AppCompatRadioButton radiobutton = new AppCompatRadioButton(printer_bluetooth_intent.this);
                    String bt_name=daftarPerangkat.get(x);
                    radiobutton.setId(x);
                    radiobutton.setText(bt_name);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        radiobutton.setBackgroundTintList(getResources().getColorStateList(R.color.warnaHitam));
                    }
                    // Pre-checks the printer saved earlier, matched by exact name.
                    if(nama_bluetooth_printer.equals(bt_name)){
                        radiobutton.setChecked(true);
                    }
                    customFunctions.setRadioButton(radiobutton,
                            Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)),
                            Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
                    radioGroup.addView(radiobutton);

                }

            } else {
                // Bluetooth is off: the list stays empty here, and onActivityResult builds it if
                // the user agrees.
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, REQUEST_ENABLE_BT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch(id){
            case R.id.button_set_bt_printer:
                try{
                    // With nothing checked, getCheckedRadioButtonId returns -1, findViewById
                    // returns null and getText throws; the catch below swallows that, so nothing
                    // is saved.
                    RadioButton checkedPrinter = findViewById(radioGroup.getCheckedRadioButtonId());
                    SharedPreferences prefs=getSharedPreferences(getResources().getString(
                            R.string.shared_preference), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putString("nama_bluetooth_printer", String.valueOf(checkedPrinter.getText()));
                    // commit writes synchronously, so the name is stored before the click handler
                    // returns.
                    editor.commit();

                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;
            case R.id.bt_tes_printing:
                progressdialog.show_msg(getResources().getString(R.string.bt_print_loading_text));
                // The loading dialog shown above is dismissed only in printAsyncBTResponse.
                printAsyncBT pBT=new printAsyncBT(this, this);
                pBT.execute("test_print");
                break;
            case R.id.top_back_button:
                onBackPressed();
                break;

        }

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
    public void onActivityResult(int requestCode, int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ENABLE_BT:
                if(resultCode==RESULT_OK){
                    // Only a granted request with the adapter now on lists devices; a refusal
                    // leaves the radio group empty.
                    if(btAdapter.isEnabled()){
                        Set<BluetoothDevice> pairedDevices=btAdapter.getBondedDevices();
                        for(BluetoothDevice device : pairedDevices){
                            if (device.getName() != null) {
                                daftarPerangkat.add(device.getName());
                            }
                        }
                        // Same listing as onCreate; the list starts empty here because onCreate
                        // took the disabled branch and added nothing.
                        for(int x=0;x<daftarPerangkat.size();x++ ){
                            AppCompatRadioButton radiobutton = new AppCompatRadioButton(printer_bluetooth_intent.this);
                            String bt_name=daftarPerangkat.get(x);
                            radiobutton.setId(x);
                            radiobutton.setText(bt_name);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                radiobutton.setBackgroundTintList(getResources().getColorStateList(R.color.warnaHitam));
                            }
                            if(nama_bluetooth_printer.equals(bt_name)){
                                radiobutton.setChecked(true);
                            }
                            customFunctions.setRadioButton(radiobutton,
                                    Color.parseColor(getResources().getString(R.string.unCheckedRadioButton)),
                                    Color.parseColor(getResources().getString(R.string.checkedRadioButton)));
                            radioGroup.addView(radiobutton);

                        }

                    }

                }

        }
    }
    @Override
    public void printAsyncBTResponse(String response){
        // Closes the loading dialog opened by the test-print button, then shows the response text
        // in an info dialog.
        progressdialog.dismiss();
        al.info_dialog(response);
    }


}
