/*
 * Shows a contribution breakdown dialog with no title bar. The constructor stores the caller's
 * ready-made strings for JHT, JKK, JKM, two fee values and the total, and onCreate puts them into
 * the layout's text views. No sums are computed here; the total is shown exactly as the caller
 * gives it.
 */
package com.lanvivex.bpjstk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvivex.R;

public class bpjstk_hitungIuran_class extends Dialog implements View.OnClickListener {
    public Activity c;
    public Dialog d;

    String
            jht,
            jkk,
            jkm,
            total,
            bytrx,
            byreg;


    /**
     * The argument order puts bytrx and byreg before total, which differs from the field order.
     * Callers must pass the values positionally in this order.
     */
    public bpjstk_hitungIuran_class(Activity c, String jht, String jkk, String jkm, String bytrx, String byreg, String total) {
        super(c);
        this.c = c;
        this.jht = jht;
        this.jkk = jkk;
        this.jkm = jkm;
        this.bytrx = bytrx;
        this.byreg = byreg;
        this.total = total;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bpjstk_hitung_iuran_layout_dialog);

        TextView cd_jht = findViewById(R.id.bpjstk_jht);
        cd_jht.setText(jht);
        TextView cd_jkk = findViewById(R.id.bpjstk_jkk);
        cd_jkk.setText(jkk);
        TextView cd_jkm= findViewById(R.id.bpjstk_jkm);
        cd_jkm.setText(jkm);
        TextView cd_js_trx = findViewById(R.id.bpjstk_js_trx);
        cd_js_trx.setText(bytrx);
        TextView cd_js_reg = findViewById(R.id.bpjstk_js_reg);
        cd_js_reg.setText(byreg);
        TextView cd_total = findViewById(R.id.bpjstk_total);
        cd_total.setText(total);

    }

    @Override
    public void onClick(View v) {

    }

}
