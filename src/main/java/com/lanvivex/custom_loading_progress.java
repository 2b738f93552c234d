/*
 * Wraps a non-cancelable AlertDialog built from progress_dialog_layout as a blocking progress
 * indicator, with or without a message. show or show_msg must run before dismiss, which otherwise
 * dereferences a null alertDialog.
 */
package com.lanvivex;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class custom_loading_progress {

    private Context context;
    /**
     * Holds only the most recently shown dialog: a second show replaces the reference, and dismiss
     * then closes just the latest one.
     */
    AlertDialog alertDialog;

    public custom_loading_progress(Context context) {
        this.context = context;
    }


    public void show(){

        View vi = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(vi);
        // Back presses and outside touches cannot close it; only dismiss does.
        alert.setCancelable(false);
        alertDialog = alert.create();
        alertDialog.show();

    }

    public void show_msg(String msg){

        View vi = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        // The message is set on the inflated view before it goes into the dialog, so the text is
        // there when the dialog appears.
        TextView tx_msg = vi.findViewById(R.id.proggres_text_view);
        tx_msg.setText(msg);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(vi);
        alert.setCancelable(false);
        alertDialog = alert.create();
        alertDialog.show();

    }

    public void dismiss(){
        alertDialog.dismiss();
    }



}
