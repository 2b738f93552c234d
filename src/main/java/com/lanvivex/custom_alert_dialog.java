/*
 * Shows a titleless info dialog from custom_dialog_layout with a fixed check-mark icon and the
 * given message, whose OK button only dismisses it. The stored context supplies the dialog's
 * window, so it has to be an Activity context.
 */
package com.lanvivex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class custom_alert_dialog {

    private Context context;

    public custom_alert_dialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds and shows a new dialog and keeps no reference, so callers cannot dismiss it
     * themselves.
     */
    public void info_dialog(String informasi) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);

        ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandacentang);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(informasi);


        // button ok dialog
        TextView okButton = dialog.findViewById(R.id.ok_default_button);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
