/*
 * Drives the app's dashboard under Robolectric against a new StubServer for each test. It covers
 * login with a one-time code, an ended session, Home's balance and banners, the info bell and
 * list, the account tab's entries, a profile photo picked through a test ContentProvider, and
 * logout. Most tests start from dashboard() or akun(), which log the outlet in and wait until Home
 * or the account tab has drawn its server data. Screens opened by a click do not run by
 * themselves: each test takes the started intent and either builds that activity or hands its
 * result back with receiveResult. Server state and shared preferences are read directly to check
 * what the app sent and stored.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvivex.info.info_intent;
import com.lanvivex.idpel_favorit.idpel_favorit_setup_intent;
import com.lanvivex.pln.pln_intent;
import com.lanvivex.stub.AccountCommands;
import com.lanvivex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The stub backend the app talks to. Tests change it (balance, ended sessions) and inspect it
     * (transactions, outlet records, tokens).
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Replaced before every test, so a balance, session or uploaded image from one test is not
        // seen by the next.
        server = freshServer();
    }


    /** The dashboard of a logged-in outlet, once Home has its banner reply. */
    MainActivity dashboard() throws Exception {
        // The session must exist before MainActivity is built, so the activity goes straight to
        // its start-up requests instead of the login screen.
        loginAs(server, "loketmaju");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Callers get a dashboard whose start-up replies have all been applied, so their
        // assertions read settled views.
        waitUntil(() -> homeStarted(main));
        return main;
    }

    /** Home shows its banners once the dashboard's start-up requests have all been answered. */
    static boolean homeStarted(Activity main) {
        // The null check comes first because the Home fragment's view may not be inflated yet;
        // waitUntil polls until both parts hold.
        return main.findViewById(R.id.home_banner_layout) != null
                && main.findViewById(R.id.home_banner_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the login screen MainActivity started, enters the username and asks for a code. The
     * first code box appearing marks that a code was sent, and the test later reads it from
     * AccountCommands.otpSent.
     */
    LoginStepOneIntent loginFormWithOtpSent(MainActivity main) {
        LoginStepOneIntent login = follow(main, LoginStepOneIntent.class);
        ((EditText) login.findViewById(R.id.login_username_input)).setText("loketmaju");
        login.findViewById(R.id.login_button_step_one).performClick();
        waitUntil(() -> login.findViewById(R.id.verify_1) != null);
        return login;
    }

    /**
     * Fills one box per character in order. A code shorter than six leaves the later boxes as they
     * were, and a code must not be longer than six.
     */
    static void typeOtp(Activity login, String code) {
        int[] ids = {R.id.verify_1, R.id.verify_2, R.id.verify_3, R.id.verify_4, R.id.verify_5, R.id.verify_6};
        for (int i = 0; i < code.length(); i++) {
            ((EditText) login.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void loginWithOtpOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent is only peeked, so it stays queued for loginFormWithOtpSent to follow, and it
        // is kept to route the login result back.
        Intent loginIntent = shadowOf(main).peekNextStartedActivity();
        LoginStepOneIntent login = loginFormWithOtpSent(main);
        typeOtp(login, AccountCommands.otpSent.get("loketmaju"));
        login.findViewById(R.id.login_button_step_two).performClick();
        // The login screen finishes itself once the code is accepted.
        waitUntil(login::isFinishing);

        // Robolectric does not deliver activity results between activities, so the login's result
        // code and intent are passed to MainActivity by hand.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> main.findViewById(R.id.home_sisa_saldo) != null);
        assertEquals("Loket Maju Jaya", text(main, R.id.action_bar_title));
        assertEquals("LKT0001", text(main, R.id.action_bar_subtitle));
        assertEquals("no", prefs().getString("isDownline", ""));
        assertFalse(prefs().getString("session_token", "xxx").trim().isEmpty());
    }

    @Test
    public void otpMustBeCompleteAndRight() {
        LoginStepOneIntent login = loginFormWithOtpSent(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Five digits leave the sixth box empty, which must bring the incomplete-code dialog.
        typeOtp(login, "12345");
        login.findViewById(R.id.login_button_step_two).performClick();
        assertEquals("Kode verifikasi harus lengkap", awaitDialog());

        String sent = AccountCommands.otpSent.get("loketmaju");
        // Picks a six-digit code that cannot match the sent one. For example, a sent 912345 gives
        // 000000, and a sent 481516 gives 999999.
        typeOtp(login, sent.startsWith("9") ? "000000" : "999999");
        login.findViewById(R.id.login_button_step_two).performClick();
        // The dialog is polled rather than read once, and the login screen must stay open after a
        // wrong code.
        waitUntil(() -> "Kode verifikasi salah".equals(dialogMessage()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionSendsBackToLogin() {
        // A token the stub does not recognise makes MainActivity's start-up requests be rejected.
        prefs().edit().putString("session_token", "ended-token").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login screen is started only after the rejection is handled, so the test waits for a
        // started intent before following it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertNotNull(follow(main, LoginStepOneIntent.class).findViewById(R.id.login_username_input));
    }

    @Test
    public void homeShowsOutletBalanceBannersAndOpensProducts() throws Exception {
        MainActivity main = dashboard();
        assertEquals("Loket Maju Jaya", text(main, R.id.action_bar_title));
        assertEquals("Version 12.03", text(main, R.id.home_version_info));
        // The expected text is built with the app's own formatter, so the test does not depend on
        // how amounts are grouped.
        assertEquals(new customFunctions().formatharga("1500000"), text(main, R.id.home_sisa_saldo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_banner_layout).getVisibility());
        // The stub's banner reply holds two banners.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpagerHome)).getAdapter().getCount());
        // A view made again (as after the back stack) loads the banners again, not twice over.
        androidx.fragment.app.Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching with commitNow destroys and rebuilds the Home fragment's view at
        // once while keeping the same fragment instance.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitUntil(() -> ((ViewPager) main.findViewById(R.id.viewpagerHome)).getAdapter() != null);
        // Still two banners: the reload replaces the old set rather than adding to it.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpagerHome)).getAdapter().getCount());

        // Changing the stub's balance and refreshing shows the figure is read again from the
        // server, here 1,500,000 becoming 1,250,000.
        server.outlet("loketmaju").put("balance", 1250000);
        main.findViewById(R.id.home_refresh_saldo).performClick();
        waitUntil(() -> text(main, R.id.home_sisa_saldo).equals(new customFunctions().formatharga("1250000")));

        main.findViewById(R.id.produk_pln).performClick();
        // Only the started intent is checked; the product screen itself is not built.
        assertEquals(pln_intent.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoBellTurnsRedForNewInfoAndListOpensDetail() throws Exception {
        MainActivity main = dashboard();
        // After start-up with unread info, info_hash holds "new" and the bell uses the red
        // drawable.
        assertEquals("new", prefs().getString("info_hash", ""));
        assertEquals(R.drawable.red_bell2, shadowOf(((ImageView) main.findViewById(R.id.android_info)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.android_info).performClick();
        // The controller is kept so the info screen can be recreated later in the test.
        ActivityController<info_intent> infoScreen = Robolectric.buildActivity(info_intent.class, shadowOf(main).getNextStartedActivity()).setup();
        info_intent info = infoScreen.get();
        ListView list = info.findViewById(R.id.infoListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Loading the list replaces the "new" marker, so later starts treat the info as read.
        assertNotEquals("new", prefs().getString("info_hash", ""));
        shadowOf(list).performItemClick(0);
        // The item click posts its work to the main looper; idling runs it so the detail title is
        // set before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Jadwal pemeliharaan", text(info, R.id.info_click_judul_konten));
        // Rotated, the framework makes the detail again and it shows the same entry.
        infoScreen.recreate();
        waitUntil(() -> infoScreen.get().findViewById(R.id.info_click_judul_konten) != null);
        assertEquals("Jadwal pemeliharaan", text(infoScreen.get(), R.id.info_click_judul_konten));

        // Once read, the next start leaves the bell as it is.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.home_sisa_saldo) != null);
        // A fresh dashboard must not set the marker back to "new" for info already read.
        assertNotEquals("new", prefs().getString("info_hash", ""));

        // A reply without a count (here: the session has ended) shows that there is none.
        settle();
        server.endSessions();
        // Built without an intent, unlike the info screen above.
        info_intent ended = Robolectric.buildActivity(info_intent.class).setup().get();
        waitUntil(() -> ended.findViewById(R.id.info_frag_none_available).getVisibility() == View.VISIBLE);
    }

    @Test
    public void repliesAfterRotationFindTheOldTabGone() throws Exception {
        loginAs(server, "loketmaju");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Home's balance refresh, then the first load of each other tab; the reply comes after a rotation.
        for (int step : new int[]{R.id.home_refresh_saldo, R.id.tab_topup, R.id.tab_akun, R.id.tab_transaksi}) {
            waitUntil(() -> homeStarted(c.get()));
            // A task blocked on this latch is queued on AsyncTask's serial executor ahead of the
            // click. Any request the click sends through that executor waits behind it until the
            // activity has been recreated.
            java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            c.get().findViewById(step).performClick();
            // Runs the click's handlers so its request is queued before the rotation.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Recreate replaces the activity and its fragments while the request is still held.
            c.recreate();
            // Releasing the latch lets the request run, so its reply meets the new activity. The
            // loop asserts nothing, so it only checks that this late reply does not throw.
            hold.countDown();
            settle();
        }
        // The last dashboard's start-up requests run one after another; none may run on into the next test.
        waitUntil(() -> homeStarted(c.get()));
    }

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        dashboard();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear after start-up, and it must carry this title.
        waitUntil(() -> shadowOf(nm).size() == 1);
        assertEquals("Info loket", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
    }

    MainActivity akun() throws Exception {
        MainActivity main = dashboard();
        main.findViewById(R.id.tab_akun).performClick();
        // The outlet code field shows "-" until the profile has arrived, so the wait is for any
        // other text.
        waitUntil(() -> main.findViewById(R.id.loket_code_info) != null && !"-".equals(text(main, R.id.loket_code_info)));
        return main;
    }

    @Test
    public void akunShowsProfileAndOpensItsEntries() throws Exception {
        MainActivity main = akun();
        assertEquals("LKT0001", text(main, R.id.loket_code_info));
        assertEquals("Budi Santoso", text(main, R.id.nama_pemilik_loket_info));
        assertEquals("Verified", text(main, R.id.is_verified_info));
        // The loan info section is shown for this outlet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_pinjaman_layout).getVisibility());

        main.findViewById(R.id.kontak_kami).performClick();
        kontak_kami_intent kontak = follow(main, kontak_kami_intent.class);
        ShadowWebView web = shadowOf((android.webkit.WebView) kontak.findViewById(R.id.kontak_kami));
        // The contact page is loaded in a WebView whose URL carries the current session token.
        assertTrue(web.getLastLoadedUrl().contains("res=kontak_kami&token=" + prefs().getString("session_token", "")));

        main.findViewById(R.id.chat_online).performClick();
        // Chat starts an intent whose data is the app's configured chat URL string.
        assertEquals(app().getString(R.string.web_chat_url), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.bluetooth_print_setup).performClick();
        // These entries are checked by their started intent only.
        assertEquals(printer_bluetooth_intent.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.idpel_fav_setup).performClick();
        assertEquals(idpel_favorit_setup_intent.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gallery: serves one picked image's file path, as the media store does. */
    public static class GalleryProvider extends android.content.ContentProvider {
        /**
         * Set by the test before the app queries the provider. It must not be null when query
         * runs.
         */
        static java.io.File picture;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row for any uri or selection. MatrixCursor rejects a row whose size
            // differs from the projection, so the app must ask for exactly one column.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[]{picture.getAbsolutePath()});
            return c;
        }

        /**
         * Only query is used; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void profilePhotoFromGalleryIsUploadedAndShown() throws Exception {
        MainActivity main = akun();
        GalleryProvider.picture = java.io.File.createTempFile("photo", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(GalleryProvider.picture)) {
            // A real 20×20 PNG the app can decode; its size is checked at the end to tell it from
            // the placeholder.
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");

        main.findViewById(R.id.profile_image_main).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Hands back the picker's answer with a uri this provider serves.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://gallery.test/1")));
        // The upload is confirmed on the server side: the first outlet's profileimg grows past
        // five characters. This expects the logged-in outlet to be first in the stub's list.
        waitUntil(() -> server.state.optJSONArray("outlets").optJSONObject(0).optString("profileimg").length() > 5);
        waitUntil(() -> ((ImageView) main.findViewById(R.id.profile_image_main)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable d
                && d.getBitmap().getWidth() == 20 && d.getBitmap().getHeight() == 20); // the picked picture, not the placeholder
    }

    @Test
    public void logoutEndsSessionAndNextLaunchShowsLogin() throws Exception {
        MainActivity main = akun();
        String token = prefs().getString("session_token", "");
        main.findViewById(R.id.logout_click).performClick();
        waitUntil(main::isFinishing);
        // Logout writes "xxx" as the stored token.
        assertEquals("xxx", prefs().getString("session_token", ""));
        // The stub no longer finds an outlet for the old token.
        assertNull(server.outletOf(token));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the session gone, a new launch opens the login screen.
        assertNotNull(follow(next, LoginStepOneIntent.class));
    }
}
