/*
 * Exercises the Topup tab of MainActivity and the three deposit screens it opens (manual transfer
 * confirmation, Mandiri SMS billing and deposit tickets) against a fresh StubServer, logged in as
 * loketmaju. setUp leaves the dashboard on the Topup tab once its hint has arrived; open clicks an
 * entry and builds the screen from the intent it started. Tests read the server's JSON state to
 * check what a screen sent, and also write into it, approving or seeding a confirmation, to steer
 * what the next request returns. The dialog helpers here scan every shown dialog rather than only
 * the newest, because a progress dialog can sit above the message.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivex.stub.StubServer;
import com.lanvivex.ui.topup.konfirmasiDeposit;
import com.lanvivex.ui.topup.msms_report_rows;
import com.lanvivex.ui.topup.topup_deposit_mandiri_sms_intent;
import com.lanvivex.ui.topup.topup_deposit_tiket_intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    /**
     * Fresh per test; the tests edit server.state directly and expect the next request from a
     * screen to see the change.
     */
    StubServer server;
    /**
     * Left on the Topup tab by setUp; open() clicks its deposit entries.
     */
    MainActivity main;
    /**
     * Formats prices and spells dates the way the screens do, so expected text matches without
     * depending on the format rules.
     */
    customFunctions cf = new customFunctions();

    /** The dashboard of loketmaju on its Topup tab, once the hint has arrived. */
    @Before
    public void setUp() throws Exception {
        server = freshServer();
        // The session is stored before MainActivity is built, so the dashboard starts logged in.
        loginAs(server, "loketmaju");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the Home view to exist before switching tabs, so the tab click is not lost.
        waitUntil(() -> main.findViewById(R.id.home_sisa_saldo) != null);
        main.findViewById(R.id.tab_topup).performClick();
        // A non-empty hint means the tab's own request has been answered.
        waitUntil(() -> main.findViewById(R.id.konfirmasi_hint_content) != null
                && text(main, R.id.konfirmasi_hint_content).length() > 0);
    }




    /** The message of the newest custom_dialog still showing (a progress dialog may be newer). */
    static String shownMessage() {
        // Walks from newest to oldest and returns the first dialog still showing that has a
        // dialog_message view; a progress dialog on top is skipped, and null comes back when no
        // message is open.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
            }
        }
        return null;
    }

    static String awaitMessage() {
        waitUntil(() -> shownMessage() != null);
        // Closed right after reading, so the next awaitMessage cannot return this same stale text.
        String message = shownMessage();
        closeShownMessage();
        return message;
    }

    static void closeShownMessage() {
        // Every open message dialog is dismissed, not just the one read, so none is left for a
        // later wait to find.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                d.dismiss();
            }
        }
    }

    /** Waits until the progress dialog of the request just sent is gone. */
    static void awaitReply() {
        // Must run right after the click that opened the progress dialog; if another dialog became
        // the newest in between, the wait watches the wrong one.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    <T extends Activity> T open(int entry, Class<T> type) {
        main.findViewById(entry).performClick();
        // follow fails unless the entry started an activity of the expected class.
        return follow(main, type);
    }

    konfirmasiDeposit manualForm() {
        konfirmasiDeposit k = open(R.id.dep_manual_imgbutton, konfirmasiDeposit.class);
        ViewGroup rows = k.findViewById(R.id.konfirmasi_list_rek_contaner);
        // Both the account rows and the payment-method list are filled from replies; typing or
        // submitting before they arrive would act on an empty form.
        waitUntil(() -> rows.getChildCount() > 0 && ((Spinner) k.findViewById(R.id.konfirmasi_deposit_cara_bayar_spinner)).getAdapter() != null);
        return k;
    }

    @Test
    public void hubShowsHintAndOpensTheThreeDepositScreens() {
        assertTrue(text(main, R.id.konfirmasi_hint_content).startsWith("Cara deposit"));
        assertTrue(text(main, R.id.konfirmasi_hint_content).contains("minta tiket deposit"));
        // No literal tag in the text means the hint's markup was rendered rather than shown raw.
        assertFalse(text(main, R.id.konfirmasi_hint_content).contains("<b>"));

        // Parallel arrays; getNextStartedActivity consumes each intent, so every iteration sees
        // only the activity its own click started.
        int[] entries = {R.id.dep_manual_imgbutton, R.id.dep_mandiri_sms_imgbutton, R.id.dep_tiket_imgbutton};
        Class<?>[] screens = {konfirmasiDeposit.class, topup_deposit_mandiri_sms_intent.class, topup_deposit_tiket_intent.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void manualConfirmationIsSentThenPendingUntilProcessed() throws Exception {
        konfirmasiDeposit k = manualForm();
        assertEquals(View.VISIBLE, k.findViewById(R.id.konfirmasi_deposit_main_form).getVisibility());
        ViewGroup rows = k.findViewById(R.id.konfirmasi_list_rek_contaner);
        // Three accounts; index 1 is Mandiri, and copying its number also marks it as the chosen
        // account.
        assertEquals(3, rows.getChildCount());
        View mandiri = rows.getChildAt(1);
        assertEquals("PT Loket Nusantara", text(mandiri, R.id.atas_nama_rekening));
        assertEquals("130 000 111 2223", text(mandiri, R.id.nomor_rekening));
        assertNotNull(((ImageView) mandiri.findViewById(R.id.logo_bank_rekening)).getDrawable());
        mandiri.findViewById(R.id.salin_rekening).performClick();
        // The copy strips the display spaces: "130 000 111 2223" becomes 1300001112223.
        assertEquals("1300001112223", clipboard());
        assertEquals("Mandiri 130 000 111 2223 an PT Loket Nusantara", text(k, R.id.rekening_konf_terpilih));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        k.findViewById(R.id.konfirmasi_deposit_tgl_transfer).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's date is set and then the positive button pressed, as a user would; idling
        // the looper runs the listener that writes the field.
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        // The field shows the spelled-out date, while the server receives the plain yyyy-MM-dd day
        // checked below.
        assertEquals(cf.spellTanggal(day), text(k, R.id.konfirmasi_deposit_tgl_transfer));
        k.findViewById(R.id.konfirmasi_deposit_jam_transfer).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14 h 5 min must appear zero-padded as 14:05.
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("14:05", text(k, R.id.konfirmasi_deposit_jam_transfer));

        Spinner method = k.findViewById(R.id.konfirmasi_deposit_cara_bayar_spinner);
        assertEquals(5, method.getAdapter().getCount());
        // Position 3 of the five methods is sent as caraPembayaran "3".
        method.setSelection(3);
        type(k, R.id.konfirmasi_deposit_jumlah_deposit, "250000");
        // The amount field regroups as typed: 250000 shows as 250.000, while the server receives
        // the number 250000.
        assertEquals("250.000", text(k, R.id.konfirmasi_deposit_jumlah_deposit));
        type(k, R.id.konfirmasi_deposit_nama_bank_pengirim, "BNI");
        type(k, R.id.konfirmasi_deposit_nomor_rek_pengirim, "0987654321");
        type(k, R.id.konfirmasi_deposit_nama_rek_pengirim, "Budi Santoso");
        type(k, R.id.konfirmasi_deposit_berita_transfer, "deposit loket");
        // Runs pending main-looper work so every typed field is settled before submit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        k.findViewById(R.id.konf_dep_submit_button).performClick();

        // The first confirmation on a fresh server gets serial KD00001, and the form then gives
        // way to the pending notice.
        assertEquals("Konfirmasi deposit terkirim dengan Kode Serial KD00001", awaitMessage());
        waitUntil(() -> k.findViewById(R.id.konfirmasi_deposit_warning).getVisibility() == View.VISIBLE);
        assertEquals("Konfirmasi deposit sedang dalam proses dengan Kode Serial KD00001", text(k, R.id.konfirmasi_deposit_warning_text));
        assertEquals(View.GONE, k.findViewById(R.id.konfirmasi_deposit_main_form).getVisibility());
        JSONObject sent = server.state.getJSONArray("depositConfirmations").getJSONObject(0);
        // rekID 2 is the Mandiri account copied above.
        assertEquals("2", sent.getString("rekID"));
        assertEquals("3", sent.getString("caraPembayaran"));
        assertEquals(day, sent.getString("tglTrf"));
        assertEquals("14:05", sent.getString("timeTrf"));
        assertEquals(250000, sent.getLong("amount"));
        // The sender's bank name is saved in preferences, where the next form reads it back below.
        assertEquals("BNI", prefs().getString("kf_nmb_bnpg", ""));

        // Once the stand-in has processed it, refresh brings back the form, whole and submittable.
        sent.put("status", "APPROVED");
        // After the status changes to APPROVED, refresh must rebuild the account rows and show the
        // submit button again.
        k.findViewById(R.id.konf_dep_exist_refresh_button).performClick();
        waitUntil(() -> k.findViewById(R.id.konfirmasi_deposit_main_form).getVisibility() == View.VISIBLE);
        waitUntil(() -> ((ViewGroup) k.findViewById(R.id.konfirmasi_list_rek_contaner)).getChildCount() > 0);
        assertEquals(3, ((ViewGroup) k.findViewById(R.id.konfirmasi_list_rek_contaner)).getChildCount());
        assertEquals(View.VISIBLE, k.findViewById(R.id.konf_dep_submit_button).getVisibility());

        // The sender's account is kept for the next confirmation.
        konfirmasiDeposit next = open(R.id.dep_manual_imgbutton, konfirmasiDeposit.class);
        // Checked right after setup, with no wait for a reply.
        assertEquals("BNI", text(next, R.id.konfirmasi_deposit_nama_bank_pengirim));
        assertEquals("0987654321", text(next, R.id.konfirmasi_deposit_nomor_rek_pengirim));
        assertEquals("Budi Santoso", text(next, R.id.konfirmasi_deposit_nama_rek_pengirim));
    }

    @Test
    public void pendingConfirmationShowsItsSerialInsteadOfTheForm() throws Exception {
        // A PENDING confirmation for loketmaju is seeded before the screen opens, so its first
        // reply already carries it.
        server.state.getJSONArray("depositConfirmations").put(new JSONObject().put("username", "loketmaju")
                .put("serial", "KD00042").put("status", "PENDING"));
        konfirmasiDeposit k = open(R.id.dep_manual_imgbutton, konfirmasiDeposit.class);
        waitUntil(() -> k.findViewById(R.id.konfirmasi_deposit_warning).getVisibility() == View.VISIBLE);
        assertEquals("Konfirmasi deposit sedang dalam proses dengan Kode Serial KD00042", text(k, R.id.konfirmasi_deposit_warning_text));
        assertEquals(View.GONE, k.findViewById(R.id.konfirmasi_deposit_main_form).getVisibility());
        // The submit button is hidden with the form, so a second confirmation cannot be sent.
        assertEquals(View.GONE, k.findViewById(R.id.konf_dep_submit_button).getVisibility());

        // Still pending: refresh keeps the notice.
        k.findViewById(R.id.konf_dep_exist_refresh_button).performClick();
        // awaitReply waits for the refresh's progress dialog to close before the notice is checked
        // again.
        awaitReply();
        assertEquals(View.VISIBLE, k.findViewById(R.id.konfirmasi_deposit_warning).getVisibility());
    }

    @Test
    public void mandiriSmsRequestIsSentAndListed() throws Exception {
        topup_deposit_mandiri_sms_intent m = open(R.id.dep_mandiri_sms_imgbutton, topup_deposit_mandiri_sms_intent.class);
        ListView list = m.findViewById(R.id.msms_report_list);
        waitUntil(() -> list.getAdapter() != null);
        // The server's seed state is expected to hold one earlier request for this outlet.
        assertEquals(1, list.getAdapter().getCount());

        type(m, R.id.topup_mandiri_sms_ponsel, "081298765432");
        type(m, R.id.topup_mandiri_amount, "150000");
        m.findViewById(R.id.konf_dep_mandiri_sms_submit_button).performClick();
        assertEquals("Tagihan deposit dikirim ke SMS Banking Mandiri 081298765432, silakan setujui dari ponsel Anda", awaitMessage());
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The newest request is listed first; amount stays the raw string, while the row view
        // shows it formatted.
        msms_report_rows newest = (msms_report_rows) list.getAdapter().getItem(0);
        assertEquals("081298765432", newest.msisdn);
        assertEquals("150000", newest.amount);
        assertEquals("PENDING", newest.status);
        // getView builds the row as the list would display it, so its nominal text can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(cf.formatharga("150000"), text(row, R.id.mSMS_item_nominal));
    }

    @Test
    public void depositTicketGivesUniqueAmountToTransfer() throws Exception {
        topup_deposit_tiket_intent t = open(R.id.dep_tiket_imgbutton, topup_deposit_tiket_intent.class);
        ViewGroup accounts = t.findViewById(R.id.topup_otomatis_list_rek_contaner);
        ViewGroup tickets = t.findViewById(R.id.deptiket_report_list);
        // One seeded ticket, APPROVED, whose copy button is INVISIBLE.
        waitUntil(() -> tickets.getChildCount() == 1);
        assertEquals(3, accounts.getChildCount());
        assertEquals("APPROVED", text(tickets.getChildAt(0), R.id.deptiket_item_status));
        assertEquals(View.INVISIBLE, tickets.getChildAt(0).findViewById(R.id.deptiket_item_salin).getVisibility());

        accounts.getChildAt(0).findViewById(R.id.salin_rekening).performClick();
        // Copying the BCA account selects it as the transfer target, shown in
        // rekening_deptiket_terpilih2.
        assertEquals("1234567890", clipboard());
        assertEquals("BCA", text(t, R.id.rekening_deptiket_terpilih2));
        type(t, R.id.topup_deptiket_amount, "500000");
        t.findViewById(R.id.konf_dep_deptiket_submit_button).performClick();
        // The requested 500.000 becomes 500.101 to transfer; the extra 101 sets this ticket's
        // amount apart.
        assertEquals("Tiket TK0002: transfer tepat Rp 500.101 ke BCA 123 456 7890 dalam 3 jam", awaitMessage());
        // The new ticket is listed first; being PENDING, its copy button puts the account and the
        // formatted amount on the clipboard.
        waitUntil(() -> tickets.getChildCount() == 2);
        View ticket = tickets.getChildAt(0);
        assertEquals("TK0002", text(ticket, R.id.deptiket_item_no_tiket));
        assertEquals(cf.formatharga("500101"), text(ticket, R.id.deptiket_item_nominal));
        assertEquals("PENDING", text(ticket, R.id.deptiket_item_status));
        ticket.findViewById(R.id.deptiket_item_salin).performClick();
        assertEquals("BCA 123 456 7890 " + cf.formatharga("500101"), clipboard());
    }

    @Test
    public void refusedRequestsShowTheStandInsMessage() throws Exception {
        konfirmasiDeposit k = manualForm();
        // Submitting without copying an account is refused with a message, and nothing reaches the
        // server's list.
        k.findViewById(R.id.konf_dep_submit_button).performClick();
        assertEquals("Pilih rekening tujuan dengan menekan salin", awaitMessage());
        assertEquals(View.VISIBLE, k.findViewById(R.id.konfirmasi_deposit_main_form).getVisibility());
        assertEquals(0, server.state.getJSONArray("depositConfirmations").length());

        topup_deposit_mandiri_sms_intent m = open(R.id.dep_mandiri_sms_imgbutton, topup_deposit_mandiri_sms_intent.class);
        waitUntil(() -> ((ListView) m.findViewById(R.id.msms_report_list)).getAdapter() != null);
        // A five-digit number is rejected as an invalid Mandiri phone number.
        type(m, R.id.topup_mandiri_sms_ponsel, "12345");
        type(m, R.id.topup_mandiri_amount, "150000");
        m.findViewById(R.id.konf_dep_mandiri_sms_submit_button).performClick();
        assertEquals("Nomor ponsel Mandiri tidak valid", awaitMessage());

        topup_deposit_tiket_intent t = open(R.id.dep_tiket_imgbutton, topup_deposit_tiket_intent.class);
        waitUntil(() -> ((ViewGroup) t.findViewById(R.id.deptiket_report_list)).getChildCount() == 1);
        type(t, R.id.topup_deptiket_amount, "500000");
        // Same account rule as the manual form; the ticket list on the server keeps only its
        // seeded entry.
        t.findViewById(R.id.konf_dep_deptiket_submit_button).performClick();
        assertEquals("Pilih rekening tujuan dengan menekan salin", awaitMessage());
        JSONArray tickets = server.state.getJSONArray("depositTickets");
        assertEquals(1, tickets.length());
    }

    @Test
    public void endedSessionClosesEachScreenWithTheResultTheTabReads() {
        // Sessions end before any screen opens, so the first request of each screen meets the
        // ended session.
        server.endSessions();
        int[] entries = {R.id.dep_manual_imgbutton, R.id.dep_mandiri_sms_imgbutton, R.id.dep_tiket_imgbutton};
        Class<?>[] screens = {konfirmasiDeposit.class, topup_deposit_mandiri_sms_intent.class, topup_deposit_tiket_intent.class};
        for (int i = 0; i < entries.length; i++) {
            Activity screen = open(entries[i], screens[i].asSubclass(Activity.class));
            waitUntil(screen::isFinishing);
            // Each screen finishes with result code 1 and login_status KO, the result the Topup
            // tab reads.
            assertEquals(1, shadowOf(screen).getResultCode());
            assertEquals("KO", shadowOf(screen).getResultIntent().getStringExtra("login_status"));
        }
    }
}
