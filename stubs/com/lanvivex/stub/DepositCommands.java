/*
 * Stand-in back end, deposits (Topup tab): the hint, manual deposit confirmations (one pending at
 * a time per outlet), Mandiri SMS deposit requests and deposit tickets (a unique amount to
 * transfer). Deposits are kept per outlet; seeded from stubs/seed/deposit.json.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DepositCommands {

    static final long MIN_DEPOSIT = 10000;
    private final StubServer s;

    DepositCommands(StubServer s) {
        this.s = s;
        s.commands.put("getAndroidHint", this::hint);
        s.commands.put("getKonfDepExist", this::pendingConfirmation);
        s.commands.put("getkdDaftarBank", this::confirmationLists);
        s.commands.put("getKonfDep", this::confirm);
        s.commands.put("mandiriSMSList", (o, f) -> StubServer.reply("OK").put("dataList", ofOutlet(o, "mandiriSmsDeposits")));
        s.commands.put("mandiriSMS", this::mandiriSms);
        s.commands.put("depTiketRekList", this::ticketAccounts);
        s.commands.put("deptiketProcList", (o, f) -> StubServer.reply("OK").put("dataList", ofOutlet(o, "depositTickets")));
        s.commands.put("depTiketReq", this::ticket);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** The outlet's records of one list, newest first. */
    private JSONArray ofOutlet(JSONObject o, String list) throws JSONException {
        JSONArray all = s.state.getJSONArray(list), mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("username").equals(o.getString("username"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private JSONObject hint(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject hints = s.state.getJSONObject("depositHint");
        String html = hints.optString(f.getOrDefault("cobrandingCode", ""), hints.getString("LOKET"));
        return new JSONObject().put("loginStatus", new JSONArray().put("OK")).put("data", html);
    }

    /** konfirmasiDeposit reads its status from "message": [code, text, serial]. */
    private static JSONObject message(String code, String text, String serial) throws JSONException {
        return new JSONObject().put("message", new JSONArray().put(code).put(text).put(serial));
    }

    private JSONObject pendingConfirmation(JSONObject o, Map<String, String> f) throws JSONException {
        for (int i = 0; i < s.state.getJSONArray("depositConfirmations").length(); i++) {
            JSONObject c = s.state.getJSONArray("depositConfirmations").getJSONObject(i);
            if (c.getString("username").equals(o.getString("username")) && "PENDING".equals(c.getString("status"))) {
                return message("01", "Konfirmasi deposit sedang diproses", c.getString("serial"));
            }
        }
        return message("00", "", "");
    }

    private JSONObject confirmationLists(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray accounts = new JSONArray();
        JSONArray all = s.state.getJSONArray("depositAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            accounts.put(new JSONObject(a.toString()).put("rekDetail", a.getString("namaBank") + " " + a.getString("noRekening")));
        }
        return message("00", "", "").put("dataRek", accounts).put("dataCBayar", s.state.getJSONArray("depositPaymentMethods"));
    }

    private JSONObject account(String key, String value) throws JSONException {
        JSONArray all = s.state.getJSONArray("depositAccounts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean paymentMethod(String id) throws JSONException {
        JSONArray all = s.state.getJSONArray("depositPaymentMethods");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A manual confirmation: the app checks nothing, so unpicked fields arrive as "null" or "-1". */
    private JSONObject confirm(JSONObject o, Map<String, String> f) throws JSONException {
        if ("01".equals(pendingConfirmation(o, f).getJSONArray("message").getString(0))) {
            return message("01", "Masih ada konfirmasi deposit yang sedang diproses", "");
        }
        JSONObject to = account("id", f.getOrDefault("rekID", ""));
        long amount = StubServer.amount(f.get("jmlDeposit"));
        String date = f.getOrDefault("tglTrf", "");
        if (to == null) {
            return message("01", "Pilih rekening tujuan dengan menekan salin", "");
        }
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return message("01", "Isi tanggal transfer", "");
        }
        if (!paymentMethod(f.getOrDefault("caraPembayaran", ""))) {
            return message("01", "Pilih cara pembayaran", "");
        }
        if (amount < MIN_DEPOSIT) {
            return message("01", "Jumlah deposit minimal Rp 10.000", "");
        }
        if (f.getOrDefault("nmBankPengirim", "").trim().isEmpty() || f.getOrDefault("nomorRekPengirim", "").trim().isEmpty()
                || f.getOrDefault("namaRekPengirim", "").trim().isEmpty()) {
            return message("01", "Lengkapi bank, nomor dan nama rekening pengirim", "");
        }
        JSONArray all = s.state.getJSONArray("depositConfirmations");
        String serial = String.format("KD%05d", all.length() + 1);
        all.put(new JSONObject().put("username", o.getString("username")).put("serial", serial).put("timeStamp", now())
                .put("rekID", to.getString("id")).put("caraPembayaran", f.get("caraPembayaran")).put("tglTrf", date)
                .put("timeTrf", f.get("timeTrf")).put("nmBankPengirim", f.get("nmBankPengirim"))
                .put("nomorRekPengirim", f.get("nomorRekPengirim")).put("namaRekPengirim", f.get("namaRekPengirim"))
                .put("amount", amount).put("kodeValidasi", f.get("kodeValidasi")).put("beritaTransfer", f.get("beritaTransfer"))
                .put("status", "PENDING"));
        return message("00", "Konfirmasi deposit terkirim dengan Kode Serial " + serial, serial);
    }

    private JSONObject mandiriSms(JSONObject o, Map<String, String> f) throws JSONException {
        String phone = f.getOrDefault("msisdn", "").trim();
        long amount = StubServer.amount(f.get("amount"));
        if (!phone.matches("08\\d{8,11}")) {
            return StubServer.reply("01", "Nomor ponsel Mandiri tidak valid");
        }
        if (amount < MIN_DEPOSIT) {
            return StubServer.reply("01", "Jumlah deposit minimal Rp 10.000");
        }
        JSONArray all = s.state.getJSONArray("mandiriSmsDeposits");
        String n = String.format("%04d", all.length() + 1);
        all.put(new JSONObject().put("username", o.getString("username")).put("timeStamp", now()).put("msisdn", phone)
                .put("amount", String.valueOf(amount)).put("status", "PENDING").put("invoiceNum", "MSMS" + n)
                .put("refID", "REF77" + n + "1"));
        return StubServer.reply("00", "Tagihan deposit dikirim ke SMS Banking Mandiri " + phone + ", silakan setujui dari ponsel Anda");
    }

    private JSONObject ticketAccounts(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = s.state.getJSONArray("depositAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            rows.put(new JSONObject().put("sValue", a.getString("bankCode")).put("sText", a.getString("namaBank"))
                    .put("noRek", a.getString("noRekening")).put("pemilikRekening", a.getString("PemilikRekening")));
        }
        return StubServer.reply("OK").put("dataList", rows);
    }

    /** A ticket: the amount plus a code no open ticket has, so the transfer can be matched. */
    private JSONObject ticket(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject bank = account("bankCode", f.getOrDefault("bankCode", ""));
        long amount = StubServer.amount(f.get("amount"));
        if (bank == null) {
            return StubServer.reply("01", "Pilih rekening tujuan dengan menekan salin");
        }
        if (amount < MIN_DEPOSIT) {
            return StubServer.reply("01", "Jumlah deposit minimal Rp 10.000");
        }
        JSONArray all = s.state.getJSONArray("depositTickets");
        long unique = amount + 101;
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if ("PENDING".equals(t.getString("status")) && t.getString("amount").equals(String.valueOf(unique))) {
                unique++;
                i = -1;
            }
        }
        String tiket = String.format("TK%04d", all.length() + 1);
        all.put(new JSONObject().put("username", o.getString("username")).put("timeStamp", now())
                .put("bank", bank.getString("namaBank")).put("norek", bank.getString("noRekening"))
                .put("amount", String.valueOf(unique)).put("tiket", tiket).put("status", "PENDING"));
        return StubServer.reply("00", "Tiket " + tiket + ": transfer tepat Rp " + String.format(Locale.GERMANY, "%,d", unique)
                + " ke " + bank.getString("namaBank") + " " + bank.getString("noRekening") + " dalam 3 jam");
    }
}
