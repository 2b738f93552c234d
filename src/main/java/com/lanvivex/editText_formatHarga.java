/*
 * Reformats a price field as the user types: afterTextChanged strips R, p, comma and dot from the
 * text, formatharga parses the rest as a number, and the field is rewritten with Indonesian
 * grouping, e.g. 1234567 becomes 1.234.567. The watcher detaches and reattaches itself on the
 * EditText it was built with.
 */
package com.lanvivex;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class editText_formatHarga implements TextWatcher {
    /**
     * Held weakly so the watcher does not keep the field alive; afterTextChanged returns early
     * once it has been cleared.
     */
    private final WeakReference<EditText> editTextWeakReference;

    public editText_formatHarga(EditText editText) {
        editTextWeakReference = new WeakReference<EditText>(editText);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) return;
        String typed;

        typed = editable.toString();


        // Detached before setText, otherwise setText would call afterTextChanged again on its own
        // output and recurse.
        editText.removeTextChangedListener(this);

        //update text with formatted number, place cursor at end of text and set text change listener again

        String cleanString = typed.replaceAll("[Rp,.]", "");
        String formatted = formatharga(cleanString);
        editText.setText(formatted);

        editText.setSelection(formatted.length());

        editText.addTextChangedListener(this);
    }

    private String formatharga(String digits) {
        Double amount = null;
        // Empty input, e.g. after deleting every digit, becomes 0, so the field shows "0".
        if (digits == null || digits.equals("")) {
            digits = "0";
        }

        // Text left after stripping must parse as a number; otherwise parseDouble throws
        // NumberFormatException.
        amount = Double.parseDouble(digits);
        Locale localID = new Locale("id", "ID");

        String strFormat = "";
        // Below 1000 no grouping is needed; "0,000" sets groups of three, and the Indonesian
        // symbols print the separator as a dot.
        if (amount < 1000) {
            strFormat = "0";
        } else {
            strFormat = "0,000";

        }
        DecimalFormat myFormat = (DecimalFormat) NumberFormat.getNumberInstance(localID);
        myFormat.applyPattern(strFormat);

        return myFormat.format(amount);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
