package com.lanvivex.keretaapi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * TextWatcher that remembers the view it watches and hands it, with the finished text, to
 * onTextChanged(T, Editable) after every change. The booking input step uses it on the buyer name
 * to mirror the name into the first adult passenger while "pembeli adalah penumpang" is checked.
 */
public abstract class kai2019_pembeli_adalah_penumpang<T extends View> implements TextWatcher {

    /**
     * The watched view, passed back unchanged to onTextChanged(T, Editable).
     */
    private final T view;

    public kai2019_pembeli_adalah_penumpang(T view) {
        this.view = view;
    }

    /**
     * Called once per change, after the text has been updated.
     */
    public abstract void onTextChanged(T view, Editable text);

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(view, s);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}
