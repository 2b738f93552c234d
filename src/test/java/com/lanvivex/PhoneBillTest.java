/*
 * Pays postpaid phone bills (telco_postpaid_intent), fixed-line bills (telkom_intent) and phone
 * credit (pulsa_intent) from their Home tiles against a fresh stub server, including numbers taken
 * from the phone book through a fake contacts provider. The helpers here open a product screen,
 * run its inquiry until a given layout shows and read list rows, while pay, printed, sharedPdf and
 * assertPaid come from the imported BillTest and TestSupport. The job tests follow inquiry,
 * payment, receipt printing and PDF sharing. The rule tests cover a missing operator, unknown
 * numbers, a short balance and an ended session.
 */
package com.lanvivex;

import static com.lanvivex.BillTest.*;
import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivex.pulsa.pulsa_intent;
import com.lanvivex.stub.StubServer;
import com.lanvivex.telco_postpaid.telco_postpaid_intent;
import com.lanvivex.telkom.telkom_intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone bills from their Home tiles: postpaid phone, Telkom and phone credit (pulsa). */
@RunWith(RobolectricTestRunner.class)
public class PhoneBillTest {

    /**
     * Replaced in setUp for each test; assertPaid and the balance checks read its state.
     */
    StubServer server;

    /** The contacts app's data: one contact whose first phone row holds the number set here. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so pickContact sets the number
         * here before the screen queries it.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Contact lookups on a /contacts/<id> URI get one row carrying that id, named
            // Pelanggan and flagged as having a phone number.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{uri.getLastPathSegment(), "Pelanggan", "1"});
                return c;
            }
            // Any other URI is treated as a phone lookup and gets the phone columns.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Only the exact selection text for contact 7 gets a row; any other selection,
            // including one with "?" and arguments, returns an empty cursor.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
                c.addRow(new Object[]{70, 7, number});
            }
            return c;
        }

        /**
         * onCreate reports success so the provider can be registered; the write operations do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = freshServer();
        // Registering under the contacts authority routes the screens' contacts queries to the
        // fake provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Presses the phone-book button and hands back contact 7, whose number is the one given. */
    static void pickContact(Activity a, String number) {
        // The number is set before the click so the queries that follow the result see it.
        Contacts.number = number;
        click(a, R.id.get_msisdn_phbook);
        // The screen must start an ACTION_PICK for contacts; the test then answers it as the
        // contacts app would, with contact 7's URI, whose path starts with /contacts/.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
    }

    telco_postpaid_intent telco(MainActivity main, int operator) {
        telco_postpaid_intent a = open(main, R.id.product_telcopostpaid, telco_postpaid_intent.class);
        // Passing 0 leaves no operator chosen, which the missing-operator test relies on.
        if (operator != 0) {
            click(a, operator);
        }
        return a;
    }

    void telcoInquiry(telco_postpaid_intent a) {
        click(a, R.id.telcopostpaid_inquiry_button);
        // bayar_layout showing marks the inquiry reply as handled.
        waitUntil(() -> shown(a, R.id.bayar_layout));
    }

    void inquire(Activity a, int shownWhenDone) {
        click(a, R.id.inquiry_button);
        waitUntil(() -> shown(a, shownWhenDone));
    }

    ListView pulsaList(pulsa_intent a, String number) {
        type(a, R.id.idpel_input, number);
        // The list only shows once the reply is in, so waiting for it keeps its rows from being
        // read empty.
        inquire(a, R.id.listViewPulsa);
        return a.findViewById(R.id.listViewPulsa);
    }

    static String row(ListView list, int position, int field) {
        // No recycled view is passed, so the adapter binds a new row for the position.
        android.view.View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(field)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void postpaidPhoneBillFromContactIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        telco_postpaid_intent a = telco(main, R.id.xplor);
        // Choosing tsel_halo after xplor clears xplor, since the two buttons are exclusive.
        click(a, R.id.tsel_halo);
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.tsel_halo)).isChecked());
        assertFalse(((android.widget.RadioButton) a.findViewById(R.id.xplor)).isChecked());
        pickContact(a, "0811-2233-4455");
        // The field keeps the phone book number as stored, dashes included; the payment message
        // below shows it as digits only.
        assertEquals("0811-2233-4455", text(a, R.id.idpel_input));

        telcoInquiry(a);
        assertTrue(shown(a, R.id.inquiry_telcopostpaid_layout));
        assertEquals("Informasi Pembayaran Telkomsel Kartu Halo", text(a, R.id.inqtitle_telcopostpaid));
        assertEquals("BAMBANG SUTRISNO", text(a, R.id.telcopostpaid_nama));
        assertEquals("NOV 2026", text(a, R.id.telcopostpaid_periode));
        assertEquals(rp(187500), text(a, R.id.telcopostpaid_totalbayar));

        // pay returns the status message shown after paying.
        assertEquals("Pembayaran Telkomsel Kartu Halo 081122334455 BAMBANG SUTRISNO berhasil", pay(a));
        assertTrue(shown(a, R.id.telcopostpaid_status_pembayaran_layout));
        // assertPaid checks the stub server's record of this outlet's payment under TSELHALO and
        // hands back the transaction for the category check.
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 187500, "TSELHALO");
        assertEquals("TELCO_POSTPAID", trx.getString("category"));
        String paper = printed(a, R.id.print_struk);
        // The printed text must carry the receipt title, the customer name and the number without
        // dashes.
        assertTrue(paper.contains("STRUK TELKOMSEL KARTU HALO") && paper.contains("BAMBANG SUTRISNO") && paper.contains("081122334455"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("BAMBANG SUTRISNO"));
    }

    @Test
    public void telkomBillIsPaidPrintedAndShared() throws Exception {
        MainActivity main = home(server, "loketmaju");
        telkom_intent a = open(main, R.id.produk_telkom, telkom_intent.class);
        // Speedy, number typed.
        click(a, R.id.speedy);
        type(a, R.id.idpel_input, "122334455667");
        inquire(a, R.id.bayar_layout);
        assertEquals("SRI WAHYUNI", text(a, R.id.telkom_pstn_inquiry_nama));
        // A Speedy inquiry fills a single bill row.
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.telkom_inquiry_container)).getChildCount());

        // PSTN (checked again), number from the phone book: one row per month.
        click(a, R.id.pstn);
        pickContact(a, "(0274) 512345");
        inquire(a, R.id.inquiry_layout);
        // inquiry_layout may still be showing from the Speedy reply, so the wait holds until the
        // new customer's name replaces the old one.
        waitUntil(() -> "HARTONO".equals(text(a, R.id.telkom_pstn_inquiry_nama)));
        LinearLayout rows = a.findViewById(R.id.telkom_inquiry_container);
        // Two months are due on this line; each row holds a month label and its amount.
        assertEquals(2, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals("OKT 2026", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(rp(95000), ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(rp(5000), text(a, R.id.telkom_pstn_inquiry_totaladmin));
        assertEquals(rp(202500), text(a, R.id.telkom_pstn_inquiry_totaltagihan));

        // The bracketed, spaced phone book number appears as 0274512345.
        assertEquals("Pembayaran TELKOM PSTN 0274512345 HARTONO berhasil", pay(a));
        assertEquals("Pembayaran TELKOM PSTN 0274512345 HARTONO berhasil", text(a, R.id.telkom_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 202500, "TELKOMPSTN");
        String paper = printed(a, R.id.print_struk);
        assertTrue(paper.contains("Struk Pembayaran TELKOM PSTN") && paper.contains("HARTONO") && paper.contains("04/YOGYAKARTA"));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("HARTONO"));
    }

    @Test
    public void phoneCreditIsBoughtPrintedAndSharedFromTheOperatorsList() throws Exception {
        MainActivity main = home(server, "loketmaju");
        pulsa_intent a = open(main, R.id.produk_pulsa, pulsa_intent.class);
        ListView list = pulsaList(a, "081234567890");
        // This number's list holds four products, each row showing a product name and price.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Telkomsel 10.000", row(list, 0, R.id.idpel_favorit));
        assertEquals("Rp. 10500", row(list, 0, R.id.harga));

        // Choosing a product hides the list and shows the buy and pay layouts for it.
        shadowOf(list).performItemClick(0);
        assertTrue(shown(a, R.id.beli_pulsa_layout) && shown(a, R.id.bayar_layout));
        assertFalse(shown(a, R.id.listViewPulsa));
        assertEquals("Telkomsel 10.000", text(a, R.id.nama_produk));
        assertEquals("Rp. 10500", text(a, R.id.harga_produk));

        String done = pay(a);
        // The success message ends with a serial number that varies, so only its start is checked.
        assertTrue(done, done.startsWith("Pembelian Telkomsel 10.000 081234567890 berhasil, SN "));
        assertEquals(done, text(a, R.id.pulsa_status_pembayaran));
        JSONObject trx = assertPaid(server, "loketmaju", 1500000, 10500, "PULSA");
        String paper = printed(a, R.id.print_struk);
        // The message's last 16 characters must also appear on the receipt.
        assertTrue(paper.contains("STRUK PEMBELIAN PULSA") && paper.contains("081234567890") && paper.contains(done.substring(done.length() - 16)));
        assertTrue(sharedPdf(a, R.id.struk_pdf).contains("081234567890"));

        // A number from the phone book of another operator: its list, and the last receipt's buttons go.
        pickContact(a, "+62 815-5566-7788");
        // The number is read back from the field as the screen stored it after the pick, rather
        // than typed again.
        list = pulsaList(a, text(a, R.id.idpel_input));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Indosat 10.000", row(list, 0, R.id.idpel_favorit));
        // A new inquiry hides the previous purchase's print, share and status layouts.
        assertFalse(shown(a, R.id.cetak_layout));
        assertFalse(shown(a, R.id.share_struk_layout));
        assertFalse(shown(a, R.id.pulsa_status_pembayaran_layout));
    }

    // ---- rules ----

    @Test
    public void postpaidInquiryNeedsAnOperator() throws Exception {
        telco_postpaid_intent a = telco(home(server, "loketmaju"), 0);
        type(a, R.id.idpel_input, "081122334455");
        click(a, R.id.telcopostpaid_inquiry_button);
        // A typed number alone is not enough; an operator must be chosen first.
        assertEquals("Pilih layanan atau produk terlebih dahulu", awaitDialog());
    }

    @Test
    public void unknownNumbersAreRefused() throws Exception {
        MainActivity main = home(server, "loketmaju");
        // The Halo number under another operator is not its bill.
        telco_postpaid_intent telco = telco(main, R.id.indosat_matrix);
        type(telco, R.id.idpel_input, "081122334455");
        click(telco, R.id.telcopostpaid_inquiry_button);
        assertEquals("Nomor pelanggan tidak ditemukan", awaitDialog());
        // The cross icon marks the reply as a failure, and no pay layout appears.
        assertEquals(R.drawable.tandasilang, dialogIcon());
        assertFalse(shown(telco, R.id.bayar_layout));
        closeDialog();

        telkom_intent telkom = open(main, R.id.produk_telkom, telkom_intent.class);
        // An empty fixed-line number gets the same not-found reply.
        type(telkom, R.id.idpel_input, "");
        click(telkom, R.id.inquiry_button);
        assertEquals("Nomor pelanggan tidak ditemukan", awaitDialog());
        assertFalse(shown(telkom, R.id.inquiry_layout) || shown(telkom, R.id.bayar_layout));
        closeDialog();

        // A number no operator has: one row that can't be bought.
        pulsa_intent pulsa = open(main, R.id.produk_pulsa, pulsa_intent.class);
        ListView list = pulsaList(pulsa, "0800123");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nomor tidak dikenali", row(list, 0, R.id.idpel_favorit));
        // The unknown row hides its arrow, and clicking it shows nothing to pay.
        assertEquals(android.view.View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.next_icon_pulsa_inq).getVisibility());
        shadowOf(list).performItemClick(0);
        assertFalse(shown(pulsa, R.id.bayar_layout));
    }

    @Test
    public void paymentIsRefusedWhenBalanceIsShort() throws Exception {
        MainActivity main = home(server, "kasirsatu");
        String short_ = "Saldo tidak mencukupi, silahkan isi deposit";

        telco_postpaid_intent telco = telco(main, R.id.xplor);
        type(telco, R.id.idpel_input, "081987654321");
        telcoInquiry(telco);
        // The refusal comes back from pay and also stays in the status field.
        assertEquals(short_, pay(telco));
        assertEquals(short_, text(telco, R.id.telcopostpaid_status_pembayaran));
        // After a refused payment neither the print layout nor the pay layout is shown.
        assertFalse(shown(telco, R.id.cetak_layout) || shown(telco, R.id.bayar_layout));

        telkom_intent telkom = open(main, R.id.produk_telkom, telkom_intent.class);
        type(telkom, R.id.idpel_input, "0274512345");
        inquire(telkom, R.id.bayar_layout);
        assertEquals(short_, pay(telkom));
        assertEquals(short_, text(telkom, R.id.telkom_status_pembayaran));

        pulsa_intent pulsa = open(main, R.id.produk_pulsa, pulsa_intent.class);
        ListView list = pulsaList(pulsa, "081234567890");
        shadowOf(list).performItemClick(3); // Telkomsel 100.000
        assertEquals(short_, pay(pulsa));
        assertEquals(short_, text(pulsa, R.id.pulsa_status_pembayaran));
        assertFalse(shown(pulsa, R.id.cetak_layout) || shown(pulsa, R.id.share_struk_layout));

        // kasirsatu's balance is still 50000 after the three refusals.
        assertEquals(50000, server.outlet("kasirsatu").getLong("balance"));
        assertEquals(7, server.state.getJSONArray("transactions").length());
    }

    @Test
    public void endedSessionClosesEachScreenForHome() throws Exception {
        MainActivity main = home(server, "loketmaju");
        telco_postpaid_intent telco = telco(main, R.id.tsel_halo);
        telkom_intent telkom = open(main, R.id.produk_telkom, telkom_intent.class);
        pulsa_intent pulsa = open(main, R.id.produk_pulsa, pulsa_intent.class);
        // All three screens are open before sessions end, so each one meets the ended session on
        // its next request.
        server.endSessions();

        click(telco, R.id.telcopostpaid_inquiry_button);
        // Each screen is checked right after its own request, so one closing can't hide another
        // that stayed open.
        assertClosedWithKO(telco);
        click(telkom, R.id.inquiry_button);
        assertClosedWithKO(telkom);
        type(pulsa, R.id.idpel_input, "081234567890");
        click(pulsa, R.id.inquiry_button);
        assertClosedWithKO(pulsa);
    }
}
