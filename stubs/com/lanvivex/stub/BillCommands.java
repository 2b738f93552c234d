/*
 * Stand-in back end, multifinance, postpaid phone, Telkom, phone credit, Jaserindo, pay-TV, PAMDes, PBB and PGN.
 * Serves the product lists, answers each inquiry from the bills in stubs/seed/bills.json (unknown
 * id: the not-found reply; a paid bill stays paid), keeps the inquiry until its payment, takes the
 * total from the balance (refusing when it is short), marks the bill paid and records the payment
 * for the Transaksi tab with the receipt data printAsyncBT's templates read. Phone credit is sold
 * from the operator's list that the number's prefix names.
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

public class BillCommands {

    private static final SecureRandom random = new SecureRandom();
    private final StubServer s;
    /** Inquiries by id, until they are paid. */
    private final Map<String, Inquiry> inquiries = new HashMap<>();
    private int lastInquiry;

    /** The receipt of a paid inquiry, built at payment time (Jaserindo takes fields from the form). */
    private interface Receipt {
        JSONObject make(JSONObject outlet, Map<String, String> form, String when) throws JSONException;
    }

    /** What the payment of one inquiry needs. */
    private static final class Inquiry {
        String username, payCmd, productCode, category, msg, refKey, refPrefix;
        JSONObject bill;
        long total;
        Receipt receipt;
        /** PGN and Jaserindo reprints (printAsyncBT's *_CU) read a record array, the others one record. */
        boolean storeAsArray;
    }

    BillCommands(StubServer s) {
        this.s = s;
        s.commands.put("mfinProdList", (o, f) -> productList("multifinance"));
        s.commands.put("finInquiry", this::finInquiry);
        s.commands.put("finPayment", (o, f) -> pay(o, f, "finPayment"));
        s.commands.put("telcoPostpaidInquiry", this::telcoInquiry);
        s.commands.put("telcoPostpaidPayment", (o, f) -> pay(o, f, "telcoPostpaidPayment"));
        s.commands.put("getTelkomInquiry", this::telkomInquiry);
        s.commands.put("getTelkomPayment", (o, f) -> pay(o, f, "getTelkomPayment"));
        s.commands.put("trxipulsa", this::pulsaList);
        s.commands.put("paypulsa", this::pulsaPay);
        s.commands.put("jsrinqury", this::jsrInquiry);
        s.commands.put("jsrpayment", (o, f) -> pay(o, f, "jsrpayment"));
        s.commands.put("tvLProd", (o, f) -> productList("tv"));
        s.commands.put("tvLProdInquiry", this::tvInquiry);
        s.commands.put("tvLProdPayment", (o, f) -> pay(o, f, "tvLProdPayment"));
        s.commands.put("pamdesInquiry", this::pamdesInquiry);
        s.commands.put("pamdesPayment", (o, f) -> pay(o, f, "pamdesPayment"));
        s.commands.put("pbbInquiry", this::pbbInquiry);
        s.commands.put("pbbPayment", (o, f) -> pay(o, f, "pbbPayment"));
        s.commands.put("pgnInquiry", this::pgnInquiry);
        s.commands.put("pgnPayment", (o, f) -> pay(o, f, "pgnPayment"));
    }

    // ---- data ----

    private JSONObject products(String area) throws JSONException {
        return s.state.getJSONObject("bills").getJSONObject(area);
    }

    /** The product of an area, or null. */
    private JSONObject product(String area, String code) throws JSONException {
        return products(area).optJSONObject(code == null ? "" : code);
    }

    /** The open bill of a customer id, or null (unknown product or id). */
    private JSONObject bill(JSONObject product, String id) throws JSONException {
        return product == null ? null : product.getJSONObject("customers").optJSONObject(id);
    }

    /** A phone number as the bills know it: digits only, "62…" read as "0…". */
    private static String phone(String typed) {
        String digits = typed == null ? "" : typed.replaceAll("[^0-9]", "");
        return digits.startsWith("62") ? "0" + digits.substring(2) : digits;
    }

    private static String digits(String typed) {
        return typed == null ? "" : typed.replaceAll("[^0-9]", "");
    }

    private JSONObject productList(String area) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject all = products(area);
        for (java.util.Iterator<String> k = all.keys(); k.hasNext(); ) {
            String code = k.next();
            list.put(new JSONObject().put("productCode", code).put("description", all.getJSONObject(code).getString("description")));
        }
        return StubServer.reply("00", "").put("dataList", list);
    }

    private static JSONObject notFound(String what) throws JSONException {
        return StubServer.reply("14", what + " tidak ditemukan");
    }

    private static JSONObject alreadyPaid() throws JSONException {
        return StubServer.reply("88", "Tagihan sudah lunas");
    }

    /** Keeps an inquiry for its payment and returns its id. */
    private String keep(JSONObject outlet, Inquiry q) throws JSONException {
        q.username = outlet.getString("username");
        String id = "INQ" + (++lastInquiry) + String.format("%04d", random.nextInt(10000));
        inquiries.put(id, q);
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String printedAt(JSONObject outlet) throws JSONException {
        return "Dicetak di " + outlet.getString("name");
    }

    private static String stamp(JSONObject outlet, String when) throws JSONException {
        return when + " / " + outlet.getString("code");
    }

    // ---- payment (all bills) ----

    private JSONObject pay(JSONObject o, Map<String, String> f, String cmd) throws JSONException {
        Inquiry q = inquiries.get(f.getOrDefault("inqID", ""));
        if (q == null || !q.payCmd.equals(cmd) || !q.username.equals(o.getString("username"))) {
            return StubServer.reply("14", "Data inquiry tidak ditemukan, silahkan ulangi inquiry");
        }
        if (q.bill.optBoolean("paid")) {
            return alreadyPaid();
        }
        if (!Transactions.charge(o, q.total)) {
            return StubServer.reply("51", "Saldo tidak mencukupi, silahkan isi deposit");
        }
        q.bill.put("paid", true);
        inquiries.remove(f.get("inqID"));
        JSONObject receipt = q.receipt.make(o, f, now());
        Object stored = q.storeAsArray ? new JSONArray().put(receipt) : receipt;
        String trxId = Transactions.record(s, o, q.productCode, q.category, q.msg, q.total, 0, stored, true);
        // The stored record is the same object: the reference completes it in the Transaksi tab too.
        receipt.put(q.refKey, q.refPrefix + trxId);
        return StubServer.reply("00", "Pembayaran " + q.msg + " berhasil")
                .put("trxIDs", new JSONArray().put(trxId)).put("printData", new JSONArray().put(receipt));
    }

    // ---- multifinance ----

    private JSONObject finInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), id = f.getOrDefault("nokontrak", "").trim();
        JSONObject product = product("multifinance", code);
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("Nomor kontrak");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "finPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "MULTIFINANCE";
        q.msg = product.getString("description") + " " + id + " " + b.getString("nama");
        JSONObject shown;
        if ("FNFIF".equals(code)) {
            q.total = b.getLong("angsuran") + b.getLong("biayaTagih") + b.getLong("denda") + admin;
            shown = new JSONObject().put("nama", b.getString("nama")).put("platform", b.getString("platform"))
                    .put("angsuran", b.getString("angsuran")).put("biayaTagih", b.getString("biayaTagih"))
                    .put("denda", b.getString("denda")).put("admin", String.valueOf(admin))
                    .put("totalBayar", String.valueOf(q.total));
            boolean syariah = "S".equals(b.getString("platform"));
            q.refKey = "reff";
            q.receipt = (out, form, when) -> new JSONObject().put("nomorKontrak", id).put("tglBayar", when)
                    .put("angsuranKe", b.getString("angsuranKe")).put("totalAngsuran", b.getString("tenor"))
                    .put("nama", b.getString("nama")).put("platform", syariah ? "SYARIAH" : "KONVENSIONAL")
                    .put("periode", b.getString("periode")).put("angsuran", b.getString("angsuran"))
                    .put("biayaTagih", b.getString("biayaTagih")).put("biayaTagihCaption", syariah ? "Tazir" : "Coll Fee")
                    .put("denda", b.getString("denda")).put("dendaCaption", syariah ? "Tawidh" : "Denda")
                    .put("admin", String.valueOf(admin)).put("totalBayar", String.valueOf(q.total));
        } else {
            q.total = b.getLong("tagihan") + b.getLong("denda") + admin;
            shown = new JSONObject().put("nama", b.getString("nama")).put("tagihan", b.getString("tagihan"))
                    .put("denda", b.getString("denda")).put("admin", String.valueOf(admin))
                    .put("angsuranKe", b.getString("angsuranKe")).put("jatuhTempo", b.getString("jatuhTempo"))
                    .put("totalBayar", String.valueOf(q.total));
            if (b.has("nopol")) {
                shown.put("nopol", b.getString("nopol"));
            }
            q.refKey = "ref";
            q.receipt = (out, form, when) -> new JSONObject().put("caption", product.getString("description"))
                    .put("nomorKontrak", id).put("tglBayar", when).put("nama", b.getString("nama"))
                    .put("angsuranKe", b.getString("angsuranKe")).put("jatuhTempo", b.getString("jatuhTempo"))
                    .put("tagihan", String.valueOf(b.getLong("tagihan") + b.getLong("denda"))).put("admin", String.valueOf(admin))
                    .put("totalBayar", String.valueOf(q.total));
        }
        q.refPrefix = code;
        return StubServer.reply("00", "", keep(o, q), code).put("inquiryResult", shown);
    }

    // ---- postpaid phone ----

    private JSONObject telcoInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), id = phone(f.get("idpel"));
        JSONObject product = product("telcoPostpaid", code);
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("Nomor pelanggan");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "telcoPostpaidPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "TELCO_POSTPAID";
        q.msg = product.getString("description") + " " + id + " " + b.getString("nama");
        q.total = b.getLong("tagihan") + admin;
        q.refKey = "ref";
        q.refPrefix = code;
        q.receipt = (out, form, when) -> new JSONObject().put("caption", "Struk " + product.getString("description"))
                .put("tglBayar", when).put("idPel", id).put("nama", b.getString("nama"))
                .put("jumlahTagihan", b.getString("jumlahTagihan")).put("tagihan", b.getString("tagihan"))
                .put("admin", String.valueOf(admin)).put("totalBayar", String.valueOf(q.total))
                .put("diCetakDi", printedAt(out)).put("tanggalKode", stamp(out, when));
        JSONObject shown = new JSONObject().put("idPel", id).put("nama", b.getString("nama"))
                .put("periode", b.getString("periode")).put("jumlahTagihan", b.getString("jumlahTagihan"))
                .put("tagihan", b.getString("tagihan")).put("admin", String.valueOf(admin))
                .put("totalBayar", String.valueOf(q.total));
        return StubServer.reply("00", "", keep(o, q)).put("inquiryResult", shown);
    }

    // ---- Telkom ----

    /** Positional reply: [code, message, "", name, rows [[period, amount]…], admin, total, "", inquiry id]. */
    private JSONObject telkomInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), id = digits(f.get("idpel"));
        JSONObject product = product("telkom", code);
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("Nomor pelanggan");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        JSONArray months = b.getJSONArray("months");
        JSONArray rows = new JSONArray();
        long tagihan = 0;
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < months.length(); i++) {
            JSONObject m = months.getJSONObject(i);
            rows.put(new JSONArray().put(m.getString("periode")).put(m.getString("tagihan")));
            tagihan += m.getLong("tagihan");
            periods.append(i > 0 ? ", " : "").append(m.getString("periode"));
        }
        long admin = product.getLong("admin") * months.length();
        long sum = tagihan;
        Inquiry q = new Inquiry();
        q.payCmd = "getTelkomPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "TELKOM";
        q.msg = product.getString("description") + " " + id + " " + b.getString("nama");
        q.total = tagihan + admin;
        q.refKey = "ref";
        q.refPrefix = code;
        q.receipt = (out, form, when) -> new JSONObject().put("caption", "Struk " + product.getString("description"))
                .put("tglBayar", when).put("layanan", product.getString("description")).put("noPelanggan", id)
                .put("namaPelanggan", b.getString("nama")).put("divre", b.getString("divre")).put("datel", b.getString("datel"))
                .put("periode", periods.toString()).put("tagihan", String.valueOf(sum)).put("admin", String.valueOf(admin))
                .put("total", String.valueOf(q.total)).put("loket", printedAt(out));
        return StubServer.reply("00", "", "", b.getString("nama"), rows, String.valueOf(admin), String.valueOf(q.total), "", keep(o, q));
    }

    // ---- phone credit ----

    /** The operator whose prefix the number has, or null. */
    private JSONObject operator(String msisdn) throws JSONException {
        JSONArray ops = s.state.getJSONArray("pulsa");
        for (int i = 0; i < ops.length(); i++) {
            JSONArray prefixes = ops.getJSONObject(i).getJSONArray("prefixes");
            for (int p = 0; p < prefixes.length(); p++) {
                if (msisdn.length() >= 10 && msisdn.startsWith(prefixes.getString(p))) {
                    return ops.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The list for the number's operator; a number no operator has is told as a row that can't be bought. */
    private JSONObject pulsaList(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject op = operator(phone(f.get("data")));
        if (op == null) {
            JSONObject row = new JSONObject().put("pulsaPID", "").put("namaPulsa", "Nomor tidak dikenali")
                    .put("nominal", "Periksa kembali nomor tujuan").put("harga", "");
            return new JSONObject().put("data", new JSONArray().put(row));
        }
        return new JSONObject().put("data", op.getJSONArray("products"));
    }

    private JSONObject pulsaPay(JSONObject o, Map<String, String> f) throws JSONException {
        String msisdn = phone(f.get("msisdn"));
        JSONObject op = operator(msisdn), product = null;
        JSONArray list = op == null ? new JSONArray() : op.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("pulsaPID").equals(f.get("pid"))) {
                product = list.getJSONObject(i);
            }
        }
        if (product == null) {
            return StubServer.reply("14", "Produk tidak tersedia untuk nomor " + msisdn);
        }
        long price = Long.parseLong(product.getString("harga"));
        if (!Transactions.charge(o, price)) {
            return StubServer.reply("51", "Saldo tidak mencukupi, silahkan isi deposit");
        }
        String when = now();
        StringBuilder sn = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sn.append(random.nextInt(10));
        }
        JSONObject receipt = new JSONObject().put("caption", "Struk Pembelian Pulsa").put("tglBayar", when.substring(0, 10))
                .put("jamBayar", when.substring(11)).put("productDesc", product.getString("namaPulsa")).put("msisdn", msisdn)
                .put("voucherSN", sn.toString()).put("totalBayar", String.valueOf(price))
                .put("diCetakDi", printedAt(o)).put("tanggalKode", stamp(o, when));
        String desc = product.getString("namaPulsa") + " " + msisdn;
        String trxId = Transactions.record(s, o, "PULSA", "PULSA", "Pulsa " + desc, price, 0, receipt, true);
        return StubServer.reply("00", "Pembelian " + desc + " berhasil, SN " + sn)
                .put("trxIDs", new JSONArray().put(trxId)).put("printData", new JSONArray().put(receipt));
    }

    // ---- Jaserindo ----

    private JSONObject jsrInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject jsr = s.state.getJSONObject("jaserindo");
        String reg = digits(f.get("regPLN"));
        JSONObject r = jsr.getJSONObject("registrations").optJSONObject(reg);
        if (r == null) {
            return notFound("Nomor registrasi");
        }
        if (r.optBoolean("paid")) {
            return alreadyPaid();
        }
        String daya = digits(f.get("dayaVA"));
        long va = daya.isEmpty() ? 0 : Long.parseLong(daya), fee = -1;
        JSONArray fees = jsr.getJSONArray("fees");
        for (int i = fees.length() - 1; i >= 0; i--) {
            if (va > 0 && va <= fees.getJSONObject(i).getLong("upToVA")) {
                fee = fees.getJSONObject(i).getLong("fee");
            }
        }
        if (fee < 0) {
            return StubServer.reply("14", "Daya " + f.get("dayaVA") + " VA tidak tersedia");
        }
        long admin = jsr.getLong("admin"), biaya = fee;
        Inquiry q = new Inquiry();
        q.payCmd = "jsrpayment";
        q.bill = r;
        q.productCode = "JSR";
        q.category = "JSR";
        q.msg = "Jaserindo " + reg + " " + r.getString("nama");
        q.total = fee + admin;
        q.refKey = "noref";
        q.refPrefix = "JSR";
        q.storeAsArray = true;
        q.receipt = (out, form, when) -> new JSONObject().put("caption", "Struk Pemeriksaan Instalasi " + form.get("selectDaya") + " VA")
                .put("nama", form.getOrDefault("nama", "")).put("alamat", form.getOrDefault("alamat", ""))
                .put("upj", r.getString("upj")).put("noSIP", r.getString("noSIP"))
                .put("instalatir", form.getOrDefault("namaInstalatir", "")).put("biayaPemeriksaan", String.valueOf(biaya))
                .put("admin", String.valueOf(admin)).put("total", String.valueOf(q.total))
                .put("diCetakDi", printedAt(out)).put("tanggalKode", stamp(out, when));
        JSONObject shown = new JSONObject().put("nama", r.getString("nama")).put("alamat", r.getString("alamat"))
                .put("tagihan", String.valueOf(fee)).put("admin", String.valueOf(admin)).put("total", String.valueOf(q.total));
        return StubServer.reply("00", "", keep(o, q)).put("inquiryResult", shown);
    }

    // ---- pay-TV ----

    private JSONObject tvInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), id = f.getOrDefault("idpel", "").trim();
        JSONObject product = product("tv", code);
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("ID pelanggan");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "tvLProdPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "TV";
        q.msg = product.getString("description") + " " + id + " " + b.getString("nama");
        q.total = b.getLong("tagihan") + admin;
        q.refKey = "trxID";
        q.refPrefix = "";
        q.receipt = (out, form, when) -> "TVFIRST".equals(code)
                ? new JSONObject().put("caption", product.getString("description")).put("tglBayar", when).put("idpel", id)
                        .put("nama", b.getString("nama")).put("nominal", b.getString("tagihan")).put("admin", String.valueOf(admin))
                        .put("totalbayar", String.valueOf(q.total)).put("diCetakDi", printedAt(out)).put("tanggalKode", stamp(out, when))
                : new JSONObject().put("caption", product.getString("description")).put("tglBayar", when).put("idPel", id)
                        .put("nama", b.getString("nama")).put("periode", b.getString("periode")).put("tagihan", b.getString("tagihan"))
                        .put("admin", String.valueOf(admin)).put("total", String.valueOf(q.total))
                        .put("loket_add1", printedAt(out)).put("loket_add2", stamp(out, when));
        JSONObject shown = new JSONObject().put("nama", b.getString("nama")).put("periode", b.getString("periode"))
                .put("tagihan", b.getString("tagihan")).put("admin", String.valueOf(admin)).put("totalBayar", String.valueOf(q.total));
        return StubServer.reply("00", "", keep(o, q), code).put("inquiryResult", shown);
    }

    // ---- PAMDes ----

    /** Positional reply: [code, message, inquiry id, product, id, name, address, admin, total], rows apart. */
    private JSONObject pamdesInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), id = f.getOrDefault("idpel", "").trim();
        JSONObject product = product("pamdes", code);
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("ID pelanggan");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "pamdesPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "PAMDES";
        q.msg = product.getString("description") + " " + id + " " + b.getString("nama");
        q.total = b.getLong("tagihan") + b.getLong("penalty") + admin;
        q.refKey = "referensi";
        q.refPrefix = "PMD";
        q.receipt = (out, form, when) -> new JSONObject().put("caption", product.getString("description")).put("idPel", id)
                .put("nama", b.getString("nama")).put("alamat", b.getString("alamat")).put("tarif", b.getString("tarif"))
                .put("meterAwal", b.getString("meterAwal")).put("meterAkhir", b.getString("meterAkhir"))
                .put("pemakaian", String.valueOf(Long.parseLong(b.getString("meterAkhir")) - Long.parseLong(b.getString("meterAwal"))))
                .put("accountNumber", b.getString("accountNumber")).put("periode", b.getString("periode"))
                .put("tagihan", b.getString("tagihan")).put("penalty", b.getString("penalty")).put("admin", String.valueOf(admin))
                .put("total", String.valueOf(q.total)).put("diCetakDi", printedAt(out)).put("tanggalKode", stamp(out, when));
        JSONArray rows = new JSONArray().put(new JSONArray().put(1).put("Tagihan " + b.getString("periode")).put(b.getString("tagihan")))
                .put(new JSONArray().put(2).put("Denda").put(b.getString("penalty")));
        return StubServer.reply("00", "", keep(o, q), code, id, b.getString("nama"), b.getString("alamat"),
                String.valueOf(admin), String.valueOf(q.total)).put("inquiryResult", rows);
    }

    // ---- PBB ----

    private JSONObject pbbInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String code = f.get("productCode"), nop = digits(f.get("nop")), year = f.getOrDefault("tahun", "").trim();
        JSONObject product = product("pbb", code);
        JSONObject object = bill(product, nop);
        if (object == null) {
            return notFound("NOP");
        }
        JSONObject b = object.getJSONObject("years").optJSONObject(year);
        if (b == null) {
            return notFound("Tagihan PBB tahun " + year);
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "pbbPayment";
        q.bill = b;
        q.productCode = code;
        q.category = "PBB";
        q.msg = product.getString("description") + " " + nop + " " + year + " " + object.getString("nama");
        q.total = b.getLong("jumlahPokok") + b.getLong("denda") + admin;
        q.refKey = "reff";
        q.refPrefix = "PBB";
        q.receipt = (out, form, when) -> new JSONObject().put("caption", product.getString("description")).put("tglBayar", when)
                .put("nop", nop).put("tahunPajak", year).put("nama", object.getString("nama")).put("lokasiOP", object.getString("lokasiOP"))
                .put("jatuhTempo", b.getString("jatuhTempo")).put("jumlahPokok", b.getString("jumlahPokok"))
                .put("denda", b.getString("denda")).put("admin", String.valueOf(admin)).put("total", String.valueOf(q.total));
        JSONObject shown = new JSONObject().put("nama", object.getString("nama")).put("lokasiOP", object.getString("lokasiOP"))
                .put("jatuhTempo", b.getString("jatuhTempo")).put("jumlahPokok", b.getString("jumlahPokok"))
                .put("denda", b.getString("denda")).put("admin", String.valueOf(admin)).put("totalTagihan", String.valueOf(q.total));
        return StubServer.reply("00", "", keep(o, q), code).put("inquiryResult", shown);
    }

    // ---- PGN ----

    private JSONObject pgnInquiry(JSONObject o, Map<String, String> f) throws JSONException {
        String id = f.getOrDefault("idpel", "").trim();
        JSONObject product = product("pgn", "PGN");
        JSONObject b = bill(product, id);
        if (b == null) {
            return notFound("ID pelanggan");
        }
        if (b.optBoolean("paid")) {
            return alreadyPaid();
        }
        long admin = product.getLong("admin");
        Inquiry q = new Inquiry();
        q.payCmd = "pgnPayment";
        q.bill = b;
        q.productCode = "PGN";
        q.category = "PGN";
        q.msg = "PGN " + id + " " + b.getString("nama");
        q.total = b.getLong("tagihan") + admin;
        q.refKey = "ref";
        q.refPrefix = "PGN";
        q.storeAsArray = true;
        q.receipt = (out, form, when) -> new JSONObject().put("caption", "PGN").put("idPel", id).put("nama", b.getString("nama"))
                .put("periode", b.getString("periode")).put("standAwal", b.getString("standAwal"))
                .put("standAkhir", b.getString("standAkhir")).put("pemakaian", b.getString("pemakaian"))
                .put("tagihan", b.getString("tagihan")).put("admin", String.valueOf(admin))
                .put("totalTagihan", String.valueOf(q.total)).put("diCetakDi", printedAt(out)).put("tanggalKode", stamp(out, when));
        JSONObject shown = new JSONObject().put("nama", b.getString("nama")).put("periode", b.getString("periode"))
                .put("standAwal", b.getString("standAwal")).put("standAkhir", b.getString("standAkhir"))
                .put("pemakaian", b.getString("pemakaian")).put("ref", "-").put("tagihan", b.getString("tagihan"))
                .put("admin", String.valueOf(admin)).put("totalTagihan", String.valueOf(q.total));
        return StubServer.reply("00", "", keep(o, q), "PGN").put("inquiryResult", shown);
    }
}
