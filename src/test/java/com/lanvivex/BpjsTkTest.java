/*
 * Robolectric tests for the BPJSTK screen against a StubServer. They cover looking up a member by
 * NIK, viewing and printing a paid code, paying an unpaid one, continuing a programme, and the
 * two-step registration. Each step is a fragment, found by its tag once its view exists, and
 * spinners are chosen through pick, which lets replies in flight land before selecting. Three
 * fixed NIKs reach the paid, unpaid and unknown cases. Balances are read from the server's outlet
 * record to prove what was or was not debited.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvivex.bpjstk.bpjstk_intent;
import com.lanvivex.bpjstk.bpjstk_spinner_pilihLokasiPekerjaan_row;
import com.lanvivex.stub.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class BpjsTkTest {

    /**
     * This pattern matches the dd-MM-yyyy text of the active-period field, so expected dates can
     * be built from LocalDate values.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Member with codes I and II both paid; member whose code II is unpaid; a KTP not yet a member. */
    static final String PAID = "3201010101900001", UNPAID = "3201010101850002", NEW = "3273015505950003";

    StubServer server;
    /**
     * Set by open and read by inquire, fragment and shown, so each test must call open before
     * using them.
     */
    bpjstk_intent screen;

    @Before
    public void setUp() throws Exception {
        server = freshServer();
    }

    /** The BPJSTK screen opened from its Home tile. */
    bpjstk_intent open(String outlet) throws Exception {
        loginAs(server, outlet);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.home_sisa_saldo) != null
                && !((TextView) main.findViewById(R.id.home_sisa_saldo)).getText().toString().isEmpty());
        // The tile click only records the intent, and follow builds the BPJSTK screen from it; the
        // screen is stored in the field for the other helpers.
        main.findViewById(R.id.product_bpjstk).performClick();
        screen = follow(main, bpjstk_intent.class);
        return screen;
    }

    /**
     * Sets the NIK and clicks without waiting. This serves the cases where the inquiry page never
     * appears: an unknown NIK that opens registration, or a refused lookup.
     */
    void inquire(String nik) {
        ((EditText) screen.findViewById(R.id.bpjstk_ektp_input)).setText(nik);
        screen.findViewById(R.id.button_bpjstk_inquiry).performClick();
    }

    void inquireAndWait(String nik) {
        inquire(nik);
        // The inquiry page turning visible is the sign that the lookup reply has been shown.
        waitUntil(() -> screen.findViewById(R.id.bpjstk_inquiry_page).getVisibility() == View.VISIBLE);
    }

    /** The newest fragment added under the tag, once its view exists. */
    View fragment(String tag) {
        // Both parts are needed: the fragment can be found by its tag before its view has been
        // created, and getView stays null until then.
        waitUntil(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }



    /** Chooses a spinner row as a user does, and lets its selection be reported. */
    static void pick(View root, int id, int position) {
        // The screen answers replies by its last command: let the ones in flight land first.
        settle();
        Spinner spinner = root.findViewById(id);
        // Waiting until the count exceeds the position keeps setSelection from pointing past a
        // list that is still loading; position 2, for example, needs at least three rows.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        // Polling the selected position lets the caller continue only once the spinner reports the
        // new row.
        waitUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    static String[] amounts(Dialog d) {
        // The order of these ids fixes the order of the returned array (jht, jkk, jkm, js_trx,
        // js_reg, total), which the assertArrayEquals expectations follow.
        int[] ids = {R.id.bpjstk_jht, R.id.bpjstk_jkk, R.id.bpjstk_jkm, R.id.bpjstk_js_trx, R.id.bpjstk_js_reg, R.id.bpjstk_total};
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = ((TextView) d.findViewById(ids[i])).getText().toString();
        }
        return out;
    }

    /** Waits for the contribution dialog and returns its six amounts. */
    static String[] awaitAmounts() {
        // The newest dialog counts only when it is showing and holds bpjstk_total; any other
        // dialog keeps the wait going.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bpjstk_total) != null);
        return amounts(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lookupByNikShowsCodesAndContinuedPayment() throws Exception {
        open("loketmaju");
        inquireAndWait(PAID);
        // The PAID member has both codes paid and is offered continued payment. For UNPAID, code
        // II is unpaid and that button is hidden.
        assertEquals("880100000001", shown(R.id.bpjstk_inquiry_kodeIuran_I));
        assertEquals("Bayar", shown(R.id.bpjstk_inquiry_status_bayar_I));
        assertEquals("880100000002", shown(R.id.bpjstk_inquiry_kode_iuran_II));
        assertEquals("Bayar", shown(R.id.bpjstk_inquiry_status_bayar_II));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bpjstk_pembayaran_lanjutan).getVisibility());

        inquireAndWait(UNPAID);
        assertEquals("880100000004", shown(R.id.bpjstk_inquiry_kode_iuran_II));
        assertEquals("Belum Bayar", shown(R.id.bpjstk_inquiry_status_bayar_II));
        assertEquals(View.GONE, screen.findViewById(R.id.bpjstk_pembayaran_lanjutan).getVisibility());
    }

    @Test
    public void paidCodeReceiptIsShownAndPrinted() throws Exception {
        // The stream is created before the screen opens and is read as US-ASCII after the print
        // reports done.
        ByteArrayOutputStream paper = printer("RPP02N");
        open("loketmaju");
        inquireAndWait(PAID);
        screen.findViewById(R.id.bpjstk_inquiry_cetak_ulang).performClick();
        View cu = fragment("bpjstk_cu");
        int[] ids = {R.id.bpjstk_cu_kode_iuran, R.id.bpjstk_cu_no_ref, R.id.bpjstk_cu_no_kepesertaan, R.id.bpjstk_cu_nama,
                R.id.bpjstk_cu_jht, R.id.bpjstk_cu_jkk, R.id.bpjstk_cu_jkm, R.id.bpjstk_cu_rpbayar, R.id.bpjstk_cu_admin,
                R.id.bpjstk_cu_totalbayar, R.id.bpjstk_cu_statusbayar, R.id.bpjstk_cu_masaaktif};
        // The amounts add up: 40.000 + 20.000 + 6.800 = 66.800 paid, and adding 2.500 admin gives
        // a total of 69.300.
        String[] expected = {"880100000001", "TK00000001", "21010000001", "SITI AMINAH", "40.000", "20.000", "6.800",
                "66.800", "2.500", "69.300", "LUNAS", "01-01-2026 s.d. 31-01-2026"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(cu, ids[i]));
        }
        assertEquals(View.VISIBLE, cu.findViewById(R.id.bpjstk_cu_jht_item).getVisibility());

        cu.findViewById(R.id.bpjstk_cu_cetak_button).performClick();
        assertEquals(PrinterTest.DONE, awaitDialog());
        String printed = new String(paper.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(printed.contains("BPJS KETENAGAKERJAAN"));
        assertTrue(printed.contains("Jaminan Hari Tua (JHT)"));
        // Every value shown on screen must also appear in the printed text, and each value doubles
        // as its own failure message.
        for (String value : expected) {
            assertTrue(value, printed.contains(value));
        }
    }

    @Test
    public void payingACodeTakesTheBalanceAndShowsTheReceipt() throws Exception {
        open("loketmaju");
        inquireAndWait(UNPAID);
        screen.findViewById(R.id.bpjstk_inquiry_detail).performClick();
        View pay = fragment("bpjstk_pembayaranFragment");
        assertEquals("AGUS PRASETYO", text(pay, R.id.bpjstk_payment_nama));
        assertEquals("880100000004", text(pay, R.id.bpjstk_payment_kodeIuran));
        // The total is 2.500 above the amount paid, the same gap as the admin fee on the paid
        // receipt.
        assertEquals("65.400", text(pay, R.id.bpjstk_payment_rpbayar));
        assertEquals("67.900", text(pay, R.id.bpjstk_payment_totalbayar));
        assertEquals("Belum Bayar", text(pay, R.id.bpjstk_payment_status_bayar));
        assertEquals(View.GONE, pay.findViewById(R.id.bpjstk_payment_jht_status).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.bpjstk_payment_cetak_ulang).getVisibility());

        pay.findViewById(R.id.bpjstk_payment_bayar_button).performClick();
        View cu = fragment("bpjstk_cu");
        assertEquals("880100000004", text(cu, R.id.bpjstk_cu_kode_iuran));
        assertEquals("LUNAS", text(cu, R.id.bpjstk_cu_statusbayar));
        assertEquals("67.900", text(cu, R.id.bpjstk_cu_totalbayar));
        // Three months from the day after the paid period (to 31-03-2026), or from today when later.
        LocalDate start = LocalDate.now().isAfter(LocalDate.of(2026, 4, 1)) ? LocalDate.now() : LocalDate.of(2026, 4, 1);
        // For example, while today is before 01-04-2026 the period runs from 01-04-2026 to
        // 30-06-2026: plusMonths(3) gives 01-07-2026, and minusDays(1) takes it back one day.
        assertEquals(start.format(DAY) + " s.d. " + start.plusMonths(3).minusDays(1).format(DAY), text(cu, R.id.bpjstk_cu_masaaktif));
        assertEquals(View.GONE, cu.findViewById(R.id.bpjstk_cu_jht_item).getVisibility());
        // 1500000 - 67900 = 1432100 must remain on the server.
        assertEquals(1500000 - 67900, server.outlet("loketmaju").getLong("balance"));
        JSONArray trx = server.state.getJSONArray("transactions");
        assertEquals("BPJSTK", trx.getJSONObject(trx.length() - 1).getString("productCode"));
        assertEquals(67900, trx.getJSONObject(trx.length() - 1).getLong("loketDebet"));
    }

    @Test
    public void continuedPaymentChangesProgrammeAndOpensTheNewCode() throws Exception {
        open("loketmaju");
        inquireAndWait(PAID);
        screen.findViewById(R.id.bpjstk_pembayaran_lanjutan).performClick();
        View form = fragment("bpjstk_pilih_program");
        Spinner jobs = form.findViewById(R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan);
        // The job spinner must already sit on position 2, preset by the screen, before the other
        // prefilled fields are read.
        waitUntil(() -> jobs.getAdapter() != null && jobs.getSelectedItemPosition() == 2);
        Spinner places = form.findViewById(R.id.bpjstk_pilih_program_pilih_lokasi_kerja);
        assertEquals("3273", ((bpjstk_spinner_pilihLokasiPekerjaan_row) places.getSelectedItem()).sValue);
        assertEquals("21010000001", text(form, R.id.bpjstk_pilih_program_nokepesrt));
        assertEquals("2.000.000", text(form, R.id.bpjstk_pilih_program_jpenghasilan));
        assertTrue(((CheckBox) form.findViewById(R.id.bpjstk_pilih_program_jhtchk)).isChecked());

        type(form, R.id.bpjstk_pilih_program_jpenghasilan, "3000000");
        pick(form, R.id.bpjstk_pilih_program_periode_spinner, 1);
        form.findViewById(R.id.bpjstk_pilih_program_hitung_Iuran_button).performClick();
        // 180.000 + 90.000 + 20.400 + 2.500 + 0 = 292.900 for an income of 3000000 and period row
        // 1.
        assertArrayEquals(new String[]{"180.000", "90.000", "20.400", "2.500", "0", "292.900"}, awaitAmounts());
        ShadowDialog.getLatestDialog().dismiss();

        form.findViewById(R.id.bpjstk_pilih_program_kirim_button).performClick();
        View pay = fragment("bpjstk_pembayaranFragment");
        // A new code is opened unpaid, and since the JHT box stays checked, its JHT status row is
        // visible.
        assertEquals("880100000005", text(pay, R.id.bpjstk_payment_kodeIuran));
        assertEquals("292.900", text(pay, R.id.bpjstk_payment_totalbayar));
        assertEquals("Belum Bayar", text(pay, R.id.bpjstk_payment_status_bayar));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bpjstk_payment_jht_status).getVisibility());
    }

    /** Registration step 1 from the "Daftar" button, up to step 2. */
    View registrationStepTwo() throws Exception {
        open("loketmaju");
        screen.findViewById(R.id.button_bpjstk_daftarDirect).performClick();
        View one = fragment("bpjstk_daftar_phaseOne");
        type(one, R.id.bpjstk_daftar_inputEktp, NEW);
        type(one, R.id.bpjstk_daftar_namalengkap, "Dewi Lestari");
        type(one, R.id.bpjstk_daftar_tanggalLahir, "15-05-1995");
        type(one, R.id.bpjstk_daftar_noPonsel, "081298765432");
        one.findViewById(R.id.bpjstk_daftar_button).performClick();
        View two = fragment("bpjstk_daftar_phaseTwo");
        // The step loads its lists one after another, the job types last: a pick before then
        // would take over the reply meant for them.
        waitUntil(() -> ((Spinner) two.findViewById(R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan)).getAdapter() != null);
        return two;
    }

    /** Chooses an office, work place, job and period, and types the income, as a user does. */
    static void fillStepTwo(View two) {
        // The picks run from province to city to branch office, and each pick waits until its
        // spinner has enough rows before selecting.
        pick(two, R.id.bpjstk_pilih_provinsi_kantor_spinner, 1);
        pick(two, R.id.bpjstk_pilih_kabkota_kantor_spinner, 2);
        pick(two, R.id.bpjstk_pilih_kantorcabang_spinner, 1);
        pick(two, R.id.bpjstk_pilih_lokasi_kerja_spinner, 1);
        pick(two, R.id.bpjstk_pilih_program_pilih_jenis_pekerjaan, 0);
        pick(two, R.id.bpjstk_pilih_periode, 0);
        type(two, R.id.bpjstk_daftar_ph_two_jpenghasilan, "1500000");
    }

    @Test
    public void registrationStepOneChecksTheKtp() throws Exception {
        View two = registrationStepTwo();
        assertEquals(NEW, text(two, R.id.bpjstk_daftar_ph_two_NIK));
        assertEquals("DEWI LESTARI", text(two, R.id.bpjstk_daftar_ph_two_NMLengkap));
        assertEquals("BANDUNG", text(two, R.id.bpjstk_daftar_ph_two_tLahir));
        assertEquals("15-05-1995", text(two, R.id.bpjstk_daftar_ph_two_tgLahir));
        assertEquals("Jl. Dago No. 10", text(two, R.id.bpjstk_daftar_ph_two_alamat));
        assertEquals("40135", text(two, R.id.bpjstk_daftar_ph_two_kodepos));
        assertEquals("081298765432", text(two, R.id.bpjstk_daftar_ph_two_ponsel));
    }

    @Test
    public void registrationStepTwoRegistersAndOpensTheFirstCode() throws Exception {
        View two = registrationStepTwo();
        fillStepTwo(two);
        two.findViewById(R.id.bpjstk_daftar_ph_two_jht_checkbox).performClick();
        two.findViewById(R.id.bpjstk_daftar_ph_two_hitung_iuran).performClick();
        // 30.000 + 15.000 + 6.800 + 2.500 + 5.000 = 59.300 for an income of 1500000 with the JHT
        // box clicked.
        assertArrayEquals(new String[]{"30.000", "15.000", "6.800", "2.500", "5.000", "59.300"}, awaitAmounts());
        ShadowDialog.getLatestDialog().dismiss();

        two.findViewById(R.id.bpjstk_daftar_ph_two_daftar_button).performClick();
        View pay = fragment("bpjstk_pembayaranFragment");
        assertEquals(NEW, text(pay, R.id.bpjstk_payment_nik));
        assertEquals("DEWI LESTARI", text(pay, R.id.bpjstk_payment_nama));
        // Registration gets the same next code, 880100000005, as the continued-payment test,
        // because setUp gives every test its own server before it runs.
        assertEquals("880100000005", text(pay, R.id.bpjstk_payment_kodeIuran));
        assertEquals("59.300", text(pay, R.id.bpjstk_payment_totalbayar));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bpjstk_payment_bayar_button).getVisibility());
    }

    @Test
    public void registrationSendsOnlyTheOfficeStillChosen() throws Exception {
        View two = registrationStepTwo();
        fillStepTwo(two);
        // Back to "Pilih Provinsi": no office is chosen any more.
        pick(two, R.id.bpjstk_pilih_provinsi_kantor_spinner, 0);
        two.findViewById(R.id.bpjstk_daftar_ph_two_daftar_button).performClick();
        // With the province reset, sending must stop at this dialog and add no payment fragment.
        assertEquals("Pilih kantor cabang BPJS Ketenagakerjaan", awaitDialog());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("bpjstk_pembayaranFragment"));
    }

    @Test
    public void endedSessionClosesTheScreenWithNoFurtherStep() throws Exception {
        View two = registrationStepTwo();
        pick(two, R.id.bpjstk_pilih_lokasi_kerja_spinner, 1);
        pick(two, R.id.bpjstk_pilih_periode, 0);
        // The session ends only after the spinners are set, so the contribution request is the
        // first to meet it. The screen must close with KO and show no dialog.
        server.endSessions();
        two.findViewById(R.id.bpjstk_daftar_ph_two_hitung_iuran).performClick();
        BillTest.assertClosedWithKO(screen);
        assertNull(dialogMessage());

        // A second screen is opened with a new login to check the payment path too. The unchanged
        // balance of 1500000 shows that nothing was debited.
        open("loketmaju");
        inquireAndWait(UNPAID);
        screen.findViewById(R.id.bpjstk_inquiry_detail).performClick();
        View pay = fragment("bpjstk_pembayaranFragment");
        server.endSessions();
        pay.findViewById(R.id.bpjstk_payment_bayar_button).performClick();
        BillTest.assertClosedWithKO(screen);
        assertNull(dialogMessage());
        assertEquals(1500000, server.outlet("loketmaju").getLong("balance"));
    }

    @Test
    public void unknownNikOpensRegistrationWithIt() throws Exception {
        open("loketmaju");
        inquire(NEW);
        View one = fragment("bpjstk_daftar_phaseOne");
        assertEquals(NEW, text(one, R.id.bpjstk_daftar_inputEktp));
    }

    @Test
    public void refusedLookupShowsTheMessage() throws Exception {
        open("loketmaju");
        // A five-digit NIK is refused with a message, and the inquiry page stays hidden.
        inquire("12345");
        assertEquals("NIK harus 16 digit angka", awaitDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.bpjstk_inquiry_page).getVisibility());
    }

    @Test
    public void paidCodeShowsSudahBayarAndReprints() throws Exception {
        open("loketmaju");
        inquireAndWait(PAID);
        screen.findViewById(R.id.bpjstk_inquiry_detail).performClick();
        View pay = fragment("bpjstk_pembayaranFragment");
        assertEquals("Sudah Bayar", text(pay, R.id.bpjstk_payment_status_bayar));
        assertEquals(View.GONE, pay.findViewById(R.id.bpjstk_payment_bayar_button).getVisibility());

        pay.findViewById(R.id.bpjstk_payment_cetak_ulang).performClick();
        View cu = fragment("bpjstk_cu");
        assertEquals("880100000002", text(cu, R.id.bpjstk_cu_kode_iuran));
        assertEquals("TK00000002", text(cu, R.id.bpjstk_cu_no_ref));
        // Opening the reprint of a paid code debits nothing.
        assertEquals(1500000, server.outlet("loketmaju").getLong("balance"));
    }

    @Test
    public void shortBalanceRefusesThePayment() throws Exception {
        open("kasirsatu");
        inquireAndWait(UNPAID);
        screen.findViewById(R.id.bpjstk_inquiry_detail).performClick();
        fragment("bpjstk_pembayaranFragment").findViewById(R.id.bpjstk_payment_bayar_button).performClick();
        // The refusal shows a message and leaves the 50000 balance untouched, and the receipt
        // fragment is never added.
        assertEquals("Saldo tidak mencukupi", awaitDialog());
        assertEquals(50000, server.outlet("kasirsatu").getLong("balance"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("bpjstk_cu"));
    }
}
