/*
 * Shows modal notice and confirmation dialogs and, on confirmation, hands a request to the shared
 * serverConnect. Each public method builds a fresh untitled Dialog from a layout, fills in its
 * icon, text and button labels, attaches click listeners and shows it. The method returns at once,
 * and all later work happens inside those listeners. The four fields set by the constructor are
 * shared by every dialog built here, so one instance serves many dialogs with the same session.
 * Two methods never reach the server: info_dialog only closes itself, and conn_err_n_exit_dialog
 * ends the process.
 */
package com.lanvivex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds the app's modal dialogs from fixed layouts. Every confirming dialog follows one shape.
 * The cancel button only dismisses. The confirm button dismisses, shows the shared progress
 * dialog, then calls server.execute with a String array. That array always starts with sessiontoken,
 * followed by a command string, then arguments at fixed positions. Callers and server depend on that
 * order, so keep element positions when editing any payload.
 */
public class custom_dialog {
    /**
     * Used as the owner of every Dialog created here, so it must be a context that can host
     * windows for the lifetime of this object.
     */
    private Context context;
    /**
     * Shared progress indicator shown just before each server request; this class only ever calls
     * show on it and never hides it.
     */
    private custom_loading_progress progressdialog;
    /**
     * Fixed at construction and has no setter, so a changed token needs a new custom_dialog
     * instance; it is placed at index 0 of every payload built here.
     */
    private String sessiontoken;
    /**
     * Single receiver of every request built by the confirm buttons; all dialogs of this instance
     * send through this same object.
     */
    private serverConnect server;
    /**
     * Not private, so code in the same package can change it before calling
     * conn_err_n_exit_dialog, the only method that reads it.
     */
    int icon_image=R.drawable.tandaseru;

    /**
     * Only stores the four references; nothing is checked here, so a null server or progress
     * surfaces only when a confirm button is tapped.
     */
    public custom_dialog(Context context, serverConnect server, String sessiontoken, custom_loading_progress progress)
    {
        this.context=context;
        this.progressdialog=progress;
        this.server=server;
        this.sessiontoken=sessiontoken;
    }

    /**
     * Shows a one-button notice whose icon is picked by status_mode; the button only closes the
     * dialog and sends nothing to the server.
     */
    public void info_dialog(String status_mode, String message, String ok_data_text)
    {
     final Dialog dialog = new Dialog(context);
     // The no-title feature must be requested before setContentView, because Android rejects
     // window feature requests once content has been added.
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout);

       // Switching on a null String throws NullPointerException, so status_mode must not be null;
       // matching is exact and case-sensitive, so "OK" falls to the default branch.
       switch (status_mode)
       {
           case "x":
               ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandasilang);
               break;
           case "?":
               ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
               break;
           case "!":
               ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandaseru);
               break;
           case "ok":
               ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandacentang);
               break;
           // Any unrecognised code, including an empty string, shows the same drawable as "!".
           default:
               ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandaseru);
               break;
       }

         ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
         TextView dialogButton = dialog.findViewById(R.id.ok_default_button);
         dialogButton.setText(ok_data_text);
         // The click handler only closes the dialog; callers get no callback when the notice is
         // dismissed.
         dialogButton.setOnClickListener(new View.OnClickListener() {
               @Override
             public void onClick(View v) {
          dialog.dismiss();
              }
            });
         dialog.show();
   }

    /**
     * Edits a saved entry: both EditText fields are prefilled, and the user can delete the entry,
     * save edits, or cancel.
     */
    public void fav_idpel_setup_dialog(String namaket, String idpel, String del_text, String update_text)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_idpelfav_setup);
      ((EditText) dialog.findViewById(R.id.dialog_message_namaket)).setText(namaket);
      ((EditText) dialog.findViewById(R.id.dialog_message_idpel)).setText(idpel);
       // This layout has no dialog_icon or dialog_message view to fill; it uses its own two
       // EditText fields and three buttons instead.
       TextView dialogButton = dialog.findViewById(R.id.hapus_default_button);
       dialogButton.setText(del_text);
       dialogButton.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
       dialog.dismiss();
       progressdialog.show();
       // Sends the idpel argument as passed in, not the field contents, so deleting targets the
       // original entry even if the user edited the ID field first.
       server.execute(new String[]{sessiontoken, "deleFavIDPel", idpel});
        }
         });

         // Reusing the variable is fine because the delete listener is already attached to the
         // first view; the variable now points to the save button.
         dialogButton = dialog.findViewById(R.id.ok_default_button);
         dialogButton.setText(update_text);
       dialogButton.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
       dialog.dismiss();
       progressdialog.show();
       // Five elements: index 2 is the original idpel to locate the entry, index 3 the edited name
       // and index 4 the edited ID, both read when the button is tapped so they carry the user's
       // changes.
       server.execute(new String[]{sessiontoken, "updateFavIDPel", String.valueOf(idpel), String.valueOf(((EditText) dialog.findViewById(R.id.dialog_message_namaket)).getText()), String.valueOf(((EditText) dialog.findViewById(R.id.dialog_message_idpel)).getText())});
        }
         });

                      // No label is set here, so the cancel button shows whatever text the layout
                      // defines.
                      TextView dialogButton_batal = dialog.findViewById(R.id.batal_default_button);
                dialogButton_batal.setOnClickListener(new View.OnClickListener() {
               @Override
             public void onClick(View v) {
          dialog.dismiss();
              }
            });

      dialog.show();
}

    /**
     * Generic yes/no confirmation that sends a single value with a caller-chosen command.
     */
    public void kai2019_issued_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String value)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         // Three elements; String.valueOf turns a null value into the four-character text "null"
         // rather than a null element.
         server.execute(new String[]{sessiontoken, serverconn_string, String.valueOf(value)});
          }
       });
 dialog.show();
}

    /**
     * Confirmation for a booking request that sends six caller values after the token and command.
     */
    public void kai2019_book_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String fareId, String customerName, String phone, String email, String passengers, String headerData)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         // fareId and customerName are wrapped with String.valueOf and become "null" when null.
         // phone to headerData are placed as given and can be null elements. The array has eight
         // elements: token, command, then fareId to headerData in that order.
         server.execute(new String[]{sessiontoken, serverconn_string, String.valueOf(fareId), String.valueOf(customerName), phone, email, passengers, headerData});
          }
       });
 dialog.show();
}

    /**
     * Confirmation for a booking request carrying passenger counts, detail strings and fare
     * identifiers.
     */
    public void pesawat_book_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String adt, String chd, String inf, String detail, String child_detail, String infant_detail, String misc_detail, String inbound_fare_id, String return_fare_id, String name_airline)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         // Twelve elements: indexes 2 to 8 (adt through misc_detail) go through String.valueOf, so
         // a null becomes "null"; indexes 9 to 11 (inbound_fare_id, return_fare_id, name_airline)
         // are placed as given and may be null elements.
         server.execute(new String[]{sessiontoken, serverconn_string, String.valueOf(adt), String.valueOf(chd), String.valueOf(inf), String.valueOf(detail), String.valueOf(child_detail), String.valueOf(infant_detail), String.valueOf(misc_detail), inbound_fare_id, return_fare_id, name_airline});
          }
       });
 dialog.show();
}


    /**
     * Four-element payload: token, command, inquiry_ID_trx at index 2 and err_header_text at index
     * 3, both passed as given.
     */
    public void question_dialog_pay_pdam(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx, String err_header_text)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx, err_header_text});
          }
       });
 dialog.show();
}

/**
 * Three-element payload of token, command and inquiry_ID_trx; the same shape is built by
 * question_dialog_pay_postpaid_pln, question_dialog_pay and question_dialog_pay_bpjsks.
 */
public void question_pesawat_issued(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx});
          }
       });
 dialog.show();
}


    /**
     * Same three-element payload as question_pesawat_issued, with inquiry_ID_trx at index 2 passed
     * as given.
     */
    public void question_dialog_pay_postpaid_pln(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx});
          }
       });
 dialog.show();
}

    /**
     * Same three-element payload as question_pesawat_issued; the behaviour depends entirely on the
     * serverconn_string the caller supplies.
     */
    public void question_dialog_pay(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx});
          }
       });
 dialog.show();
}

    /**
     * Four elements like question_dialog_pay_pdam, but the fourth is payment_err_text; the server
     * side sees only the position, not the parameter name.
     */
    public void question_dialog_payment(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx, String payment_err_text)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx, payment_err_text});
          }
       });
 dialog.show();
}

    /**
     * Three elements with inquiry_ID_trx at index 2, as in question_dialog_pay.
     */
    public void question_dialog_pay_bpjsks(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx});
          }
       });
 dialog.show();
}

    /**
     * Five elements: modifiedID, totalPrice and responseProductCode at indexes 2 to 4, each
     * through String.valueOf, so null arrives as "null" instead of a null element.
     */
    public void question_dialog_pay_prepaid_pln(String message, String lanjutkan_text, String batal_text, String serverconn_string, String modifiedID, String totalPrice, String responseProductCode)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, String.valueOf(modifiedID), String.valueOf(totalPrice), String.valueOf(responseProductCode)});
          }
       });
 dialog.show();
}

    /**
     * One-button error notice whose button closes the dialog and then ends the whole process.
     */
    public void conn_err_n_exit_dialog(String message, String ok_data_text)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout);
       ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(icon_image);
         ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
          TextView dialogButton = dialog.findViewById(R.id.ok_default_button);
          dialogButton.setText(ok_data_text);
          dialogButton.setOnClickListener(new View.OnClickListener() {
          @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Terminates the process with status 0 straight after dismissing; no server call or
        // progress dialog is involved.
        System.exit(0);
       }
  });
         dialog.show();
 }

    /**
     * Four elements: msisdn at index 2 and id_pulsa at index 3, both passed as given.
     */
    public void question_dialog_pay_pulsa(String message, String lanjutkan_text, String batal_text, String serverconn_string, String msisdn, String id_pulsa)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, msisdn, id_pulsa});
          }
       });
 dialog.show();
}

    /**
     * Four elements: id_login_kasir at index 2 and privil_data at index 3, passed as given.
     */
    public void save_kasir_privil_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String id_login_kasir, String privil_data)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, id_login_kasir, privil_data});
          }
       });
 dialog.show();
}

    /**
     * Same four-element shape as save_kasir_privil_dialog, with act_status in place of privil_data
     * at index 3.
     */
    public void set_status_kasir_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String id_login_kasir, String act_status)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, id_login_kasir, act_status});
          }
       });
 dialog.show();
}

    /**
     * Edits a stored amount: the field is prefilled with harga, and the confirm button sends
     * whatever the field holds when tapped.
     */
    public void update_max_kasir_limit_dialog(String message, String batal_text, String serverconn_string, String id_kasir, String harga)
    {
final Dialog dialog = new Dialog(context);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setContentView(R.layout.custom_dialog_edit_maks_limit);

EditText saldoinput = dialog.findViewById(R.id.setting_sisa_limit_trx_kasir);
              // The text watcher is added before setText, so the prefilled harga also passes
              // through editText_formatHarga's callbacks, not only later typing.
              saldoinput.addTextChangedListener(new editText_formatHarga(dialog.findViewById(R.id.setting_sisa_limit_trx_kasir)));
             saldoinput.setText(harga);

      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
       dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         // The message argument labels the confirm button; this layout gets no dialog_message text
         // from this method.
         dialogButton_positive.setText(message);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         // This local harga hides the parameter, so the parameter only seeds the field; the value
         // sent at index 3 is the field's current text, such as an edited amount rather than the
         // original.
         final String harga=String.valueOf(saldoinput.getText());
         server.execute(new String[]{sessiontoken, serverconn_string, id_kasir, harga});
          }
       });
 dialog.show();
}

    /**
     * Three-button amount dialog: cancel closes it, while the other two send the same request with
     * the typed amount and a direction word at index 4.
     */
    public void tambah_saldo_kasir_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String id_login_kasir)
    {
final Dialog dialog = new Dialog(context);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setContentView(R.layout.custom_dialog_tambah_saldo_kasir);
     // The amount field shares its id with the one in update_max_kasir_limit_dialog but lives in a
     // different layout, so only this dialog's view is found.
     EditText saldoinput = dialog.findViewById(R.id.setting_sisa_limit_trx_kasir);
             saldoinput.addTextChangedListener(new editText_formatHarga(dialog.findViewById(R.id.setting_sisa_limit_trx_kasir)));

         // Cancel uses batal_text; the other two buttons take lanjutkan_text and message as
         // labels, in that order.
         TextView dialogButton_cancel = dialog.findViewById(R.id.cancel_default_button);
         dialogButton_cancel.setText(batal_text);
         dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
          }
         });

        TextView dialogButton_negative = dialog.findViewById(R.id.negative_default_button);
        dialogButton_negative.setText(lanjutkan_text);
        dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
      // Read after dismiss through the captured reference; the view object still holds the user's
      // text once the dialog is closed.
      final String harga=String.valueOf(saldoinput.getText());
        progressdialog.show();
        // Five elements: token, command, id_login_kasir, amount and the literal "kurang"; only
        // index 4 separates this from the positive button's request.
        server.execute(new String[]{sessiontoken, serverconn_string, id_login_kasir, harga, "kurang"});
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.positive_button);
         dialogButton_positive.setText(message);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         final String harga=String.valueOf(saldoinput.getText());
         progressdialog.show();
         // Same five elements as the negative button except index 4 is "tambah", so both buttons
         // send the same amount and differ only in that word.
         server.execute(new String[]{sessiontoken, serverconn_string, id_login_kasir, harga, "tambah"});
          }
       });
 dialog.show();
}

    /**
     * Five elements with selected_operator at index 2, selected_product at 3 and
     * selected_pricelist at 4.
     */
    public void pay_confirm_gopay_type_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String selected_operator, String selected_product, String selected_pricelist)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, selected_operator, selected_product, selected_pricelist});
          }
       });
 dialog.show();
}

    /**
     * Five elements, but product comes before operator here, the reverse of
     * pay_confirm_gopay_type_dialog; callers must pass arguments in this method's own order.
     */
    public void pay_confirm_etoll_type_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String selected_product, String selected_operator, String harga)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, selected_product, selected_operator, harga});
          }
       });
 dialog.show();
}

    /**
     * Nine elements: trxid, product_code, nama_pel, alamat_pel, nama_inst, id_instl and batas at
     * indexes 2 to 8, all passed as given.
     */
    public void pay_confirm_jsr_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String trxid, String product_code, String nama_pel, String alamat_pel, String nama_inst, String id_instl, String batas)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, trxid, product_code, nama_pel, alamat_pel, nama_inst, id_instl, batas});
          }
       });
 dialog.show();
}

    /**
     * Builds the same four-element payload as question_dialog_pay_pdam: inquiry_ID_trx at index 2
     * and err_header_text at index 3.
     */
    public void pay_confirm_bumdes_dialog(String message, String lanjutkan_text, String batal_text, String serverconn_string, String inquiry_ID_trx, String err_header_text)
    {
     final Dialog dialog = new Dialog(context);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_layout_batal_lanjutkan);
      ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(R.drawable.tandatanya);
      ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
      TextView dialogButton_negative = dialog.findViewById(R.id.batal_default_button);
      dialogButton_negative.setText(batal_text);
      dialogButton_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      dialog.dismiss();
       }
         });
         TextView dialogButton_positive = dialog.findViewById(R.id.ok_default_button);
         dialogButton_positive.setText(lanjutkan_text);
         dialogButton_positive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         dialog.dismiss();
         progressdialog.show();
         server.execute(new String[]{sessiontoken, serverconn_string, inquiry_ID_trx, err_header_text});
          }
       });
 dialog.show();
}

}
