package com.lanvivex;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Reformats the watched field as a grouped whole number while typing. In the id-ID locale the
 * grouping separator is '.', so typing "12345" shows "12.345".
 */
public class editText_formatHarga implements TextWatcher {
    /**
     * Held weakly so this watcher does not keep the EditText alive; get() then returns null and
     * the change is ignored.
     */
    private final WeakReference<EditText> editTextWeakReference;

    public editText_formatHarga(EditText editText) {
        editTextWeakReference = new WeakReference<EditText>(editText);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) return;
        String qrcode;

        qrcode = editable.toString();


        // Detached before setText, because setText would otherwise call afterTextChanged again and
        // recurse.
        editText.removeTextChangedListener(this);

        //update text with formatted number, place cursor at end of text and set text change listener again

        String cleanString = qrcode.toString().replaceAll("[Rp,.]", "");
        String formatqrcode = formatharga(cleanString);
        editText.setText(formatqrcode);

        // The separators change the text length, so the cursor is moved to the end.
        editText.setSelection(formatqrcode.length());

        editText.addTextChangedListener(this);
    }

    private String formatharga(String qrcode) {
        Double doubleqrcode = null;
        // An empty field is shown as "0".
        if (qrcode == null || qrcode.equals("")) {
            qrcode = "0";
        }

        doubleqrcode = Double.parseDouble(qrcode);
        Locale localID = new Locale("id", "ID");

        String strFormat = "";
        // "0,000" requires four integer digits, so 5 would print as "0.005"; values under 1000 use
        // "0".
        if (doubleqrcode < 1000) {
            strFormat = "0";
        } else {
            strFormat = "0,000";

        }
        DecimalFormat myFormat = (DecimalFormat) NumberFormat.getNumberInstance(localID);
        myFormat.applyPattern(strFormat);

        return myFormat.format(doubleqrcode);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
