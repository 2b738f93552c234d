/*
 * Stand-in back end, favourite customer ids, PLN, PDAM and BPJS Kesehatan bills: each outlet's
 * favourites (list, add, edit, delete); inquiries by customer id (unknown id -> the not-found reply,
 * a paid bill stays paid) whose inquiry id is kept until it is paid; payments that take the price
 * from the balance (refused when short), are recorded with Transactions.record and answer the
 * receipt data the app prints; PLN admin fees as the outlet chose them in setting_admin. Data from
 * stubs/seed/customer-bills.json.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomerBillCommands {

    static final long PLN_ADMIN = 2500, PDAM_ADMIN = 2500, BPJS_ADMIN = 2500;
    private static final SecureRandom random = new SecureRandom();
    private final StubServer s;
    /** Open inquiries by inquiry id: what is to be paid, for which outlet. */
    private final Map<String, JSONObject> inquiries = new HashMap<>();
    private int inquiryCount = 0;

    CustomerBillCommands(StubServer s) {
        this.s = s;
        s.commands.put("getListFavIDPel", this::listFavourites);
        s.commands.put("saveFavIDPel", this::saveFavourite);
        s.commands.put("updateFavIDPel", this::updateFavourite);
        s.commands.put("deleFavIDPel", this::deleteFavourite);
        s.commands.put("getPLNPascaInquiry", this::plnPostpaidInquiry);
        s.commands.put("getPLNPascaPayment", this::plnPostpaidPayment);
        s.commands.put("getPLNNonTaglistInq", this::plnNonTaglistInquiry);
        s.commands.put("getPLNNonTaglistPay", this::plnNonTaglistPayment);
        s.commands.put("getPLNPrepaidInquiry", this::plnPrepaidInquiry);
        s.commands.put("getPLNPrepaidPay", this::plnPrepaidPayment);
        s.commands.put("allPdamPList", this::pdamProviders);
        s.commands.put("allPdamInquiry", this::pdamInquiry);
        s.commands.put("allPdamPayment", this::pdamPayment);
        s.commands.put("getBpjsKesInquiry", this::bpjsKesInquiry);
        s.commands.put("getBpjsKesPayment", this::bpjsKesPayment);
    }

    // ---- favourites ----

    private JSONArray favourites() throws JSONException {
        return s.state.getJSONArray("favourites");
    }

    private int favouriteIndex(JSONObject o, String idpel) throws JSONException {
        for (int i = 0; i < favourites().length(); i++) {
            JSONObject f = favourites().getJSONObject(i);
            if (f.getString("username").equals(o.getString("username")) && f.getString("idpel").equals(idpel.trim())) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject listFavourites(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray mine = new JSONArray();
        for (int i = 0; i < favourites().length(); i++) {
            JSONObject fav = favourites().getJSONObject(i);
            if (fav.getString("username").equals(o.getString("username"))) {
                mine.put(new JSONObject().put("nama", fav.getString("nama")).put("idpel", fav.getString("idpel")));
            }
        }
        return StubServer.reply("00", "OK").put("dataList", mine);
    }

    private JSONObject saveFavourite(JSONObject o, Map<String, String> f) throws JSONException {
        String nama = f.getOrDefault("nama", "").trim(), idpel = f.getOrDefault("idpel", "").trim();
        if (nama.isEmpty() || idpel.isEmpty()) {
            return StubServer.reply("99", "Nama dan ID pelanggan harus diisi");
        }
        if (favouriteIndex(o, idpel) >= 0) {
            return StubServer.reply("99", "ID pelanggan sudah ada di favorit");
        }
        favourites().put(new JSONObject().put("username", o.getString("username")).put("nama", nama).put("idpel", idpel));
        return StubServer.reply("00", "ID pelanggan favorit tersimpan");
    }

    private JSONObject updateFavourite(JSONObject o, Map<String, String> f) throws JSONException {
        int i = favouriteIndex(o, f.getOrDefault("old_idpel", ""));
        String nama = f.getOrDefault("nama", "").trim(), idpel = f.getOrDefault("idpel", "").trim();
        if (i < 0) {
            return StubServer.reply("99", "ID pelanggan favorit tidak ditemukan");
        }
        if (nama.isEmpty() || idpel.isEmpty()) {
            return StubServer.reply("99", "Nama dan ID pelanggan harus diisi");
        }
        int other = favouriteIndex(o, idpel);
        if (other >= 0 && other != i) {
            return StubServer.reply("99", "ID pelanggan sudah ada di favorit");
        }
        favourites().getJSONObject(i).put("nama", nama).put("idpel", idpel);
        return StubServer.reply("00", "ID pelanggan favorit diubah");
    }

    private JSONObject deleteFavourite(JSONObject o, Map<String, String> f) throws JSONException {
        int i = favouriteIndex(o, f.getOrDefault("idpel", ""));
        if (i < 0) {
            return StubServer.reply("99", "ID pelanggan favorit tidak ditemukan");
        }
        favourites().remove(i);
        return StubServer.reply("00", "ID pelanggan favorit dihapus");
    }

    // ---- shared steps ----

    /** The seed entry of that list whose key equals the typed id, or null. */
    private JSONObject find(String list, String key, String value, String key2, String value2) throws JSONException {
        JSONArray all = s.state.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString(key).equals(value.trim()) && (key2 == null || e.getString(key2).equals(value2))) {
                return e;
            }
        }
        return null;
    }

    /** Keeps what an inquiry found until it is paid, and returns its id. */
    private String openInquiry(JSONObject o, String kind, JSONObject bill, long total) throws JSONException {
        String id = "INQ" + (++inquiryCount) + String.format("%04d", random.nextInt(10000));
        inquiries.put(id, new JSONObject().put("kind", kind).put("username", o.getString("username"))
                .put("bill", bill).put("total", total));
        return id;
    }

    /** The outlet's open inquiry of that kind, or null. */
    private JSONObject inquiry(JSONObject o, String kind, String id) throws JSONException {
        JSONObject q = inquiries.get(id == null ? "" : id);
        return q != null && q.getString("kind").equals(kind) && q.getString("username").equals(o.getString("username")) ? q : null;
    }

    /**
     * Takes the inquiry's total from the balance, marks its bill paid and closes the inquiry;
     * returns the refusal, or null once paid.
     */
    private JSONObject takePayment(JSONObject o, JSONObject q, String inqID) throws JSONException {
        JSONObject bill = q.getJSONObject("bill");
        if (bill.getBoolean("paid")) {
            return alreadyPaid();
        }
        if (!Transactions.charge(o, q.getLong("total"))) {
            return balanceShort();
        }
        bill.put("paid", true);
        inquiries.remove(inqID);
        return null;
    }

    private static JSONObject notFound(String what) throws JSONException {
        return StubServer.reply("14", what + " tidak ditemukan");
    }

    private static JSONObject alreadyPaid() throws JSONException {
        return StubServer.reply("88", "Tagihan sudah terbayar");
    }

    private static JSONObject inquireAgain() throws JSONException {
        return StubServer.reply("99", "Silahkan inquiry ulang");
    }

    private static JSONObject balanceShort() throws JSONException {
        return StubServer.reply("51", "Saldo tidak mencukupi");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String reference() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append("0123456789ABCDEF".charAt(random.nextInt(16)));
        }
        return b.toString();
    }

    /** The payment reply: status, message, the new transaction's id and the receipt data. */
    private static JSONObject paid(String message, String trxID, Object printData) throws JSONException {
        return StubServer.reply("00", message).put("trxIDs", new JSONArray().put(trxID)).put("printData", printData);
    }

    /** The admin fee the outlet chose in setting_admin for PLNPOSTPAIDB or PLNPREPAIDB. */
    private long plnAdmin(JSONObject o, String product) throws JSONException {
        String chosen = CashierCommands.feeSettings(s, o).getJSONObject("admin").getString(product);
        JSONArray fees = s.state.getJSONObject("plnAdminFees").getJSONArray(product);
        for (int i = 0; i < fees.length(); i++) {
            if (fees.getJSONObject(i).getString("ID").equals(chosen)) {
                return fees.getJSONObject(i).getLong("admin");
            }
        }
        throw new JSONException("Unknown PLN admin fee " + chosen);
    }

    // ---- PLN postpaid ----

    private JSONObject plnPostpaidInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject bill = find("plnPostpaid", "idpel", f.getOrDefault("idpel", ""), null, null);
        if (bill == null) {
            return notFound("ID pelanggan");
        }
        if (bill.getBoolean("paid")) {
            return alreadyPaid();
        }
        JSONArray sheets = bill.getJSONArray("bills"), rows = new JSONArray();
        long sum = 0;
        for (int i = 0; i < sheets.length(); i++) {
            rows.put(new JSONArray().put(sheets.getJSONObject(i).getString("periode")).put(String.valueOf(sheets.getJSONObject(i).getLong("amount"))));
            sum += sheets.getJSONObject(i).getLong("amount");
        }
        long perSheet = plnAdmin(o, "PLNPOSTPAIDB"), admin = perSheet * sheets.length();
        String id = openInquiry(o, "plnPostpaid", bill, sum + admin);
        inquiries.get(id).put("admin", perSheet);
        return StubServer.reply("00", "OK", bill.getString("idpel"), bill.getString("nama"), bill.getString("tarifDaya"),
                String.valueOf(sheets.length()), rows, String.valueOf(admin), String.valueOf(sum + admin), "", id);
    }

    private JSONObject plnPostpaidPayment(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject q = inquiry(o, "plnPostpaid", f.get("inqID"));
        if (q == null) {
            return inquireAgain();
        }
        JSONObject refused = takePayment(o, q, f.get("inqID"));
        if (refused != null) {
            return refused;
        }
        JSONObject bill = q.getJSONObject("bill");
        String ref = reference(), time = now();
        JSONArray sheets = bill.getJSONArray("bills"), receipts = new JSONArray();
        long sum = 0;
        for (int i = 0; i < sheets.length(); i++) {
            JSONObject sheet = sheets.getJSONObject(i);
            receipts.put(postpaidReceipt(o, bill, sheet.getString("periode"), sheet.getString("meterAwal"), sheet.getString("meterAkhir"),
                    sheet.getLong("amount"), q.getLong("admin"), ref, sheets.length() - 1 - i, time));
            sum += sheet.getLong("amount");
        }
        // The stored record is one receipt for the whole payment (a reprint reads one object).
        JSONObject first = sheets.getJSONObject(0), last = sheets.getJSONObject(sheets.length() - 1);
        JSONObject record = postpaidReceipt(o, bill, first.getString("periode") + (sheets.length() > 1 ? "-" + last.getString("periode") : ""),
                first.getString("meterAwal"), last.getString("meterAkhir"), sum, q.getLong("total") - sum, ref, 0, time);
        String trxID = Transactions.record(s, o, "PLNPOSTPAIDB", "PLN", "PLN Pascabayar " + bill.getString("idpel") + " " + bill.getString("nama"),
                q.getLong("total"), 0, record, true);
        return paid("Pembayaran PLN Pascabayar berhasil", trxID, receipts);
    }

    private static JSONObject postpaidReceipt(JSONObject o, JSONObject bill, String periode, String meterAwal, String meterAkhir,
                                              long amount, long admin, String ref, int owing, String time) throws JSONException {
        return new JSONObject().put("idPel", bill.getString("idpel")).put("nama", bill.getString("nama"))
                .put("tarifDaya", bill.getString("tarifDaya")).put("periode", periode).put("meterAwal", meterAwal)
                .put("meterAkhir", meterAkhir).put("rpTagih", String.valueOf(amount)).put("ref", ref)
                .put("admin", String.valueOf(admin)).put("totalbayar", String.valueOf(amount + admin))
                .put("infoTunggakan", String.valueOf(owing)).put("infotext", "PLN menyatakan struk ini sebagai bukti pembayaran yang sah")
                .put("diCetakDi", o.getString("name")).put("tanggalKode", time + " / " + o.getString("code"));
    }

    // ---- PLN non-taglist ----

    private JSONObject plnNonTaglistInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject reg = find("plnNonTaglist", "noreg", f.getOrDefault("noreg", ""), null, null);
        if (reg == null) {
            return notFound("Nomor registrasi");
        }
        if (reg.getBoolean("paid")) {
            return alreadyPaid();
        }
        long total = reg.getLong("biayaPLN") + PLN_ADMIN;
        String id = openInquiry(o, "plnNonTaglist", reg, total);
        return StubServer.reply("00", reg.getString("transaksi"), reg.getString("noreg"), reg.getString("tglRegistrasi"),
                reg.getString("nama"), reg.getString("idpel"), String.valueOf(reg.getLong("biayaPLN")),
                String.valueOf(PLN_ADMIN), String.valueOf(total), id);
    }

    private JSONObject plnNonTaglistPayment(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject q = inquiry(o, "plnNonTaglist", f.get("inqID"));
        if (q == null) {
            return inquireAgain();
        }
        JSONObject refused = takePayment(o, q, f.get("inqID"));
        if (refused != null) {
            return refused;
        }
        JSONObject reg = q.getJSONObject("bill");
        JSONObject receipt = new JSONObject().put("transaksi", reg.getString("transaksi")).put("noReg", reg.getString("noreg"))
                .put("tglRegistrasi", reg.getString("tglRegistrasi")).put("nama", reg.getString("nama"))
                .put("idpel", reg.getString("idpel")).put("biayaPLN", String.valueOf(reg.getLong("biayaPLN")))
                .put("admin", String.valueOf(PLN_ADMIN)).put("totalBayar", String.valueOf(q.getLong("total")))
                .put("infoText", "PLN menyatakan struk ini sebagai bukti pembayaran yang sah")
                .put("diCetakDi", o.getString("name")).put("tanggalKode", now() + " / " + o.getString("code")).put("noref", reference());
        String trxID = Transactions.record(s, o, "PLNNONTAGLISB", "PLN", "PLN Non Taglis " + reg.getString("noreg") + " " + reg.getString("nama"),
                q.getLong("total"), 0, receipt, true);
        return paid("Pembayaran PLN Non Taglis berhasil", trxID, new JSONArray().put(receipt));
    }

    // ---- PLN prepaid ----

    private JSONObject plnPrepaidInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String typed = f.getOrDefault("idpel", "");
        JSONObject meter = find("plnPrepaid", "noMeter", typed, null, null);
        if (meter == null) {
            meter = find("plnPrepaid", "idpel", typed, null, null);
        }
        if (meter == null) {
            return notFound("Nomor meter / ID pelanggan");
        }
        JSONArray denoms = new JSONArray(), seed = s.state.getJSONArray("plnPrepaidDenoms");
        long admin = plnAdmin(o, "PLNPREPAIDB");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject d = seed.getJSONObject(i);
            denoms.put(new JSONObject().put("sValue", d.getString("sValue")).put("denom", d.getString("denom"))
                    .put("admin", String.valueOf(admin))
                    .put("harga", String.valueOf(Long.parseLong(d.getString("sValue")) + admin)).put("unsold", "0"));
        }
        String id = openInquiry(o, "plnPrepaid", meter, 0);
        inquiries.get(id).put("admin", admin);
        return StubServer.reply("00", "OK", meter.getString("noMeter"), meter.getString("idpel"), meter.getString("nama"),
                meter.getString("tarif"), meter.getString("daya"), id).put("denoms", denoms);
    }

    private JSONObject plnPrepaidPayment(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject q = inquiry(o, "plnPrepaid", f.get("inqID"));
        if (q == null) {
            return inquireAgain();
        }
        JSONObject denom = find("plnPrepaidDenoms", "sValue", f.getOrDefault("denom", ""), null, null);
        if (denom == null) {
            return StubServer.reply("99", "Denominasi tidak tersedia");
        }
        long stroom = Long.parseLong(denom.getString("sValue")), admin = q.getLong("admin");
        if (!Transactions.charge(o, stroom + admin)) {
            return balanceShort();
        }
        inquiries.remove(f.get("inqID"));
        JSONObject meter = q.getJSONObject("bill");
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            token.append(random.nextInt(10));
        }
        String kwh = String.format(Locale.US, "%.1f", (double) stroom / meter.getLong("tarifPerKwh"));
        JSONObject receipt = new JSONObject().put("noMeter", meter.getString("noMeter")).put("idpel", meter.getString("idpel"))
                .put("nama", meter.getString("nama")).put("tarifDaya", meter.getString("tarif") + "/" + meter.getString("daya") + "VA")
                .put("noref", reference()).put("meterai", "0").put("ppn", "0").put("ppj", "0").put("angsuran", "0")
                .put("rpStroom", String.valueOf(stroom)).put("kwh", kwh).put("admin", String.valueOf(admin))
                .put("rpBayar", String.valueOf(stroom + admin)).put("tokenNumber", token.toString())
                .put("infoText", "Informasi hubungi call center 123").put("diCetakDi", o.getString("name"))
                .put("tanggalKode", now() + " / " + o.getString("code"));
        String trxID = Transactions.record(s, o, "PLNPREPAIDB", "PLN", "PLN Token " + denom.getString("denom") + " " + meter.getString("noMeter"),
                stroom + admin, 0, receipt, true);
        return paid("Pembelian Token PLN berhasil", trxID, new JSONArray().put(receipt));
    }

    // ---- PDAM ----

    private JSONObject pdamProviders(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray list = new JSONArray(), all = s.state.getJSONArray("pdamProviders");
        for (int i = 0; i < all.length(); i++) {
            list.put(new JSONObject().put("productCode", all.getJSONObject(i).getString("productCode"))
                    .put("description", all.getJSONObject(i).getString("description")));
        }
        return StubServer.reply("00", "OK").put("dataList", list);
    }

    private JSONObject pdamInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.getOrDefault("productCode", "");
        JSONObject provider = find("pdamProviders", "productCode", code, null, null);
        JSONObject bill = find("pdamBills", "idpel", f.getOrDefault("idpel", ""), "productCode", code);
        if (provider == null || bill == null) {
            return notFound("ID pelanggan");
        }
        if (bill.getBoolean("paid")) {
            return alreadyPaid();
        }
        JSONArray sheets = bill.getJSONArray("bills"), rows = new JSONArray();
        long sum = 0;
        for (int i = 0; i < sheets.length(); i++) {
            JSONObject sheet = sheets.getJSONObject(i);
            long amount = sheet.getLong("tagihan") + sheet.getLong("penalty");
            rows.put(new JSONArray().put(String.valueOf(i + 1)).put(sheet.getString("periode")).put(String.valueOf(amount)));
            sum += amount;
        }
        long admin = PDAM_ADMIN * sheets.length();
        String category = provider.getString("struk_category");
        String id = openInquiry(o, "pdam", bill, sum + admin);
        JSONObject reply = "PDAM_III".equals(category)
                ? StubServer.reply("00", "OK", id, code, bill.getString("idpel"), bill.getString("nama"), bill.getString("alamat"),
                        String.valueOf(admin), String.valueOf(sum + admin))
                : StubServer.reply("00", "OK", id, code, bill.getString("idpel"), bill.getString("nama"),
                        String.valueOf(admin), String.valueOf(sum + admin));
        return reply.put("struk_category", category).put("inquiryResult", rows);
    }

    private JSONObject pdamPayment(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject q = inquiry(o, "pdam", f.get("inqID"));
        if (q == null) {
            return inquireAgain();
        }
        JSONObject refused = takePayment(o, q, f.get("inqID"));
        if (refused != null) {
            return refused;
        }
        JSONObject bill = q.getJSONObject("bill");
        JSONObject provider = find("pdamProviders", "productCode", bill.getString("productCode"), null, null);
        String category = provider.getString("struk_category"), time = now(), ref = reference();
        JSONArray sheets = bill.getJSONArray("bills"), receipts = new JSONArray();
        for (int i = 0; i < sheets.length(); i++) {
            receipts.put(pdamReceipt(o, provider, bill, i, i, ref, time));
        }
        JSONObject record = pdamReceipt(o, provider, bill, 0, sheets.length() - 1, ref, time);
        String trxID = Transactions.record(s, o, bill.getString("productCode"), category,
                provider.getString("description") + " " + bill.getString("idpel") + " " + bill.getString("nama"),
                q.getLong("total"), 0, record, true);
        return paid("Pembayaran " + provider.getString("description") + " berhasil", trxID, receipts).put("struk_category", category);
    }

    /** One receipt for the sheets from..to (a reprint record covers them all). */
    private JSONObject pdamReceipt(JSONObject o, JSONObject provider, JSONObject bill, int from, int to,
                                   String ref, String time) throws JSONException {
        JSONArray sheets = bill.getJSONArray("bills");
        long tagihan = 0, penalty = 0;
        for (int i = from; i <= to; i++) {
            tagihan += sheets.getJSONObject(i).getLong("tagihan");
            penalty += sheets.getJSONObject(i).getLong("penalty");
        }
        JSONObject first = sheets.getJSONObject(from), last = sheets.getJSONObject(to);
        long admin = PDAM_ADMIN * (to - from + 1);
        long pemakaian = Long.parseLong(last.getString("meterAkhir")) - Long.parseLong(first.getString("meterAwal"));
        JSONObject r = new JSONObject().put("caption", "PEMBAYARAN " + provider.getString("description").toUpperCase(Locale.US))
                .put("idPel", bill.getString("idpel")).put("nama", bill.getString("nama")).put("alamat", bill.getString("alamat"))
                .put("tarif", bill.getString("tarif")).put("periode", first.getString("periode") + (from == to ? "" : "-" + last.getString("periode")))
                .put("meterAwal", first.getString("meterAwal")).put("meterAkhir", last.getString("meterAkhir"))
                .put("pemakaian", String.valueOf(pemakaian)).put("tagihan", String.valueOf(tagihan)).put("penalty", String.valueOf(penalty))
                .put("admin", String.valueOf(admin)).put("total", String.valueOf(tagihan + penalty + admin));
        if ("PDAM_III".equals(provider.getString("struk_category"))) {
            return r.put("referensi", ref).put("accountNumber", bill.getString("idpel"))
                    .put("diCetakDi", o.getString("name")).put("tanggalKode", time + " / " + o.getString("code"));
        }
        return r.put("tglBayar", time).put("loket_add1", o.getString("name"));
    }

    // ---- BPJS Kesehatan ----

    private JSONObject bpjsKesInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject va = find("bpjsKes", "noVA", f.getOrDefault("noVA", ""), null, null);
        if (va == null) {
            return notFound("Nomor VA");
        }
        if (va.getBoolean("paid")) {
            return alreadyPaid();
        }
        String months = f.getOrDefault("jBulan", "1");
        int bulan = months.matches("\\d+") ? Integer.parseInt(months) : 1;
        long tagihan = va.getLong("iuranPerBulan") * bulan + va.getLong("sisaSebelumnya");
        String id = openInquiry(o, "bpjsKes", va, tagihan + BPJS_ADMIN);
        inquiries.get(id).put("bulan", bulan).put("tagihan", tagihan);
        return StubServer.reply("00", "OK", id, va.getString("kodeCabang"), va.getString("namaCabang"), va.getString("noVA"),
                va.getString("nama"), String.valueOf(va.getInt("jumlahPeserta")), String.valueOf(bulan),
                String.valueOf(va.getLong("sisaSebelumnya")), String.valueOf(tagihan), String.valueOf(BPJS_ADMIN),
                String.valueOf(tagihan + BPJS_ADMIN));
    }

    private JSONObject bpjsKesPayment(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject q = inquiry(o, "bpjsKes", f.get("inqID"));
        if (q == null) {
            return inquireAgain();
        }
        JSONObject refused = takePayment(o, q, f.get("inqID"));
        if (refused != null) {
            return refused;
        }
        JSONObject va = q.getJSONObject("bill");
        JSONObject receipt = new JSONObject().put("loket_add1", o.getString("name")).put("loket_add2", o.getString("code"))
                .put("reff", reference()).put("tglBayar", now()).put("noVA", va.getString("noVA")).put("nama", va.getString("nama"))
                .put("jumlahPeserta", String.valueOf(va.getInt("jumlahPeserta")))
                .put("sisaSebelumnya", String.valueOf(va.getLong("sisaSebelumnya"))).put("periode", q.getInt("bulan") + " BULAN")
                .put("nilaiTagihan", String.valueOf(q.getLong("tagihan"))).put("admin", String.valueOf(BPJS_ADMIN))
                .put("total", String.valueOf(q.getLong("total")))
                .put("strukFooter", "Rincian tagihan dapat diakses di www.bpjs-kesehatan.go.id");
        String trxID = Transactions.record(s, o, "BPJSKS", "BPJSKS", "BPJS Kesehatan " + va.getString("noVA") + " " + va.getString("nama"),
                q.getLong("total"), 0, receipt, true);
        return paid("Pembayaran BPJS Kesehatan berhasil", trxID, receipt);
    }
}
