/*
 * Stand-in back end, BPJS Ketenagakerjaan: members by NIK with their contribution codes (lookup,
 * inquiry, payment, receipt), continued payment with a change of programme, registration checked
 * against the e-KTP records, the spinner lists, and contributions computed from the income and the
 * chosen programmes with the fixed rates in stubs/seed/bpjstk.json (bpjstkTarif).
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

public class BpjsTkCommands {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final StubServer s;

    BpjsTkCommands(StubServer s) {
        this.s = s;
        s.commands.put("inqbpjstk", this::inquiryNik);
        s.commands.put("cuKodeIuran", this::receipt);
        s.commands.put("inquiryKodeIuran", this::inquiryCode);
        s.commands.put("paymentKodeIuran", this::pay);
        s.commands.put("getDataPesBPJSTK", this::memberData);
        s.commands.put("glokKerBpjstk", (o, f) -> new JSONObject().put("data", s.state.getJSONArray("bpjstkLokasi")));
        s.commands.put("gpropbpjstk", (o, f) -> new JSONObject().put("data", s.state.getJSONArray("bpjstkProvinsi")));
        s.commands.put("gkabbpjstk", (o, f) -> list("bpjstkKabupaten", "prov", f.get("propKode"), "kabupaten"));
        s.commands.put("gkacabbpjstk", (o, f) -> list("bpjstkKantor", "kab", f.get("kabCode"), "kantorCabang"));
        s.commands.put("getListPekerjaanBPJSTK", (o, f) -> StubServer.reply("00").put("dataList", s.state.getJSONArray("bpjstkPekerjaan")));
        s.commands.put("hitIuranBpjstk", (o, f) -> calculation(f, true));
        s.commands.put("hitIuranPPBpjstk", (o, f) -> calculation(f, false));
        s.commands.put("gktpVrfyBpjstk", this::verifyKtp);
        s.commands.put("daftarBpjstk", this::register);
        s.commands.put("bpjstkPilihProg", this::changeProgramme);
    }

    private JSONObject find(String array, String key, String value) throws JSONException {
        JSONArray all = s.state.getJSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value == null ? "" : value.trim())) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The member's codes, oldest first. */
    private JSONArray codesOf(String nik) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray all = s.state.getJSONArray("bpjstkCodes");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("nik").equals(nik)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** Rows of a list whose parent code matches, as {kode, <name>}. */
    private JSONObject list(String array, String parentKey, String parent, String nameKey) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = s.state.getJSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString(parentKey).equals(parent)) {
                rows.put(new JSONObject().put("kode", r.getString("kode")).put(nameKey, r.getString(nameKey)));
            }
        }
        return rows.length() == 0 ? StubServer.reply("99", "Data tidak ditemukan") : new JSONObject().put("data", rows);
    }

    static String rp(long amount) {
        return String.format(new Locale("id", "ID"), "%,d", amount);
    }

    /** Code I is the one before the newest, code II the newest; "null" where there is none. */
    private JSONObject inquiryNik(JSONObject o, Map<String, String> f) throws JSONException {
        String nik = f.getOrDefault("nik", "").trim();
        if (!nik.matches("\\d{16}")) {
            return StubServer.reply("99", "NIK harus 16 digit angka");
        }
        JSONObject m = find("bpjstkMembers", "nik", nik);
        if (m == null) {
            return StubServer.reply("98", "NIK belum terdaftar sebagai peserta");
        }
        JSONArray codes = codesOf(nik);
        int n = codes.length();
        JSONObject first = n > 1 ? codes.getJSONObject(n - 2) : null, last = n > 0 ? codes.getJSONObject(n - 1) : null;
        return StubServer.reply("00", "OK", m.getString("nama"), m.getString("noKepesertaan"),
                first == null ? "null" : first.getString("kodeIuran"), first == null ? "null" : first.getString("status"),
                last == null ? "null" : last.getString("kodeIuran"), last == null ? "null" : last.getString("status"));
    }

    private static long contribution(JSONObject c) throws JSONException {
        return c.getLong("jht") + c.getLong("jkk") + c.getLong("jkm");
    }

    /** The receipt of a paid code, in the order the receipt screen and printer read. */
    private JSONArray receiptFields(JSONObject c) throws JSONException {
        JSONObject m = find("bpjstkMembers", "nik", c.getString("nik"));
        return new JSONArray().put(c.getString("kodeIuran")).put(c.getString("noReferensi")).put(m.getString("noKepesertaan"))
                .put(m.getString("nama")).put(rp(c.getLong("jht"))).put(rp(c.getLong("jkk"))).put(rp(c.getLong("jkm")))
                .put(rp(contribution(c))).put(rp(c.getLong("admin"))).put(rp(contribution(c) + c.getLong("admin")))
                .put("LUNAS").put(c.getString("program")).put(c.getString("masaAktif"));
    }

    private JSONObject receipt(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = find("bpjstkCodes", "kodeIuran", f.get("kodeIuran"));
        if (c == null) {
            return StubServer.reply("99", "Kode iuran tidak ditemukan");
        }
        if (!"Y".equals(c.getString("status"))) {
            return StubServer.reply("99", "Kode iuran belum dibayar");
        }
        JSONArray data = new JSONArray().put("00").put("OK");
        JSONArray fields = receiptFields(c);
        for (int i = 0; i < fields.length(); i++) {
            data.put(fields.get(i));
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject inquiryCode(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = find("bpjstkCodes", "kodeIuran", f.get("kodeIuran"));
        if (c == null) {
            return StubServer.reply("99", "Kode iuran tidak ditemukan");
        }
        JSONObject m = find("bpjstkMembers", "nik", c.getString("nik"));
        return StubServer.reply("00", "OK", m.getString("nik"), c.getString("kodeIuran"), c.getString("program"),
                rp(contribution(c)), rp(c.getLong("admin")), rp(contribution(c) + c.getLong("admin")),
                c.getString("status"), m.getString("nama"));
    }

    /** Takes the total from the balance, extends the member's active period and records it. */
    private JSONObject pay(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = find("bpjstkCodes", "kodeIuran", f.get("kodeIuran"));
        if (c == null) {
            return StubServer.reply("99", "Kode iuran tidak ditemukan");
        }
        if ("Y".equals(c.getString("status"))) {
            return StubServer.reply("99", "Kode iuran sudah dibayar");
        }
        long total = contribution(c) + c.getLong("admin");
        if (!Transactions.charge(o, total)) {
            return StubServer.reply("99", "Saldo tidak mencukupi");
        }
        JSONObject m = find("bpjstkMembers", "nik", c.getString("nik"));
        LocalDate start = LocalDate.now();
        if (!m.optString("aktifSampai").isEmpty() && !LocalDate.parse(m.getString("aktifSampai")).isBefore(start)) {
            start = LocalDate.parse(m.getString("aktifSampai")).plusDays(1);
        }
        LocalDate end = start.plusMonths(c.getInt("periode")).minusDays(1);
        m.put("aktifSampai", end.toString());
        c.put("status", "Y").put("masaAktif", start.format(DAY) + " s.d. " + end.format(DAY))
                .put("noReferensi", String.format("TK%08d", s.state.getJSONArray("transactions").length() + 1));
        String[] keys = {"kodeIuran", "noReferensi", "noKepesertaan", "nama", "jht", "jkk", "jkm", "rpBayar", "admin",
                "totalBayar", "statusBayar", "program", "masaAktif"};
        JSONArray fields = receiptFields(c);
        JSONObject printData = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            printData.put(keys[i], fields.get(i));
        }
        Transactions.record(s, o, "BPJSTK", "BPJSTK", "BPJS Ketenagakerjaan " + c.getString("kodeIuran") + " " + m.getString("nama"),
                total, 0, printData, false);
        return StubServer.reply("00", "Pembayaran berhasil");
    }

    private JSONObject memberData(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject m = find("bpjstkMembers", "nik", f.get("nik"));
        if (m == null) {
            return StubServer.reply("99", "Peserta tidak ditemukan");
        }
        return StubServer.reply("00", "OK", m.getString("noKepesertaan"), m.getString("noRegistrasi"), m.getString("nama"),
                m.getString("alamat"), m.getString("program"), m.getString("masaJHT"), m.getString("masaJKK"), m.getString("masaJKM"),
                String.valueOf(m.getLong("penghasilan")), m.getString("lokasiKerja"), m.getString("jenisPekerjaan"),
                m.getString("jamAwal"), m.getString("jamAkhir"));
    }

    /**
     * The contribution for the income ("1.500.000"), JHT Y/N, work location and period: an
     * object with jht, jkk, jkm, biayaTransaksi, biayaRegistrasi, or one with the refusal "error".
     */
    private JSONObject compute(String income, String jht, String lokasi, String periode, boolean registration) throws JSONException {
        JSONObject t = s.state.getJSONObject("bpjstkTarif");
        long penghasilan = StubServer.amount(income);
        if (penghasilan < t.getLong("minPenghasilan")) {
            return new JSONObject().put("error", "Penghasilan minimal Rp " + rp(t.getLong("minPenghasilan")));
        }
        if (find("bpjstkLokasi", "kode", lokasi) == null) {
            return new JSONObject().put("error", "Pilih lokasi kerja");
        }
        int months = periode != null && periode.matches("\\d+") ? Integer.parseInt(periode) : 0;
        boolean offered = false;
        for (int i = 0; i < t.getJSONArray("periode").length(); i++) {
            offered |= t.getJSONArray("periode").getInt(i) == months;
        }
        if (!offered) {
            return new JSONObject().put("error", "Pilih periode pembayaran");
        }
        return new JSONObject().put("periode", months).put("penghasilan", penghasilan)
                .put("jht", "Y".equals(jht) ? penghasilan * t.getLong("jhtPersen") / 100 * months : 0)
                .put("jkk", penghasilan * t.getLong("jkkPersen") / 100 * months)
                .put("jkm", t.getLong("jkmBulan") * months)
                .put("biayaTransaksi", t.getLong("biayaTransaksi"))
                .put("biayaRegistrasi", registration ? t.getLong("biayaRegistrasi") : 0);
    }

    private JSONObject calculation(Map<String, String> f, boolean registration) throws JSONException {
        JSONObject c = compute(f.get("jpenghs"), f.get("jht"), f.get("lokKerj"), f.get("perSlct"), registration);
        if (c.has("error")) {
            return StubServer.reply("99", c.getString("error"));
        }
        long fees = c.getLong("biayaTransaksi") + c.getLong("biayaRegistrasi");
        return StubServer.reply("00", "OK", rp(c.getLong("jht")), rp(c.getLong("jkk")), rp(c.getLong("jkm")),
                rp(c.getLong("biayaTransaksi")), rp(c.getLong("biayaRegistrasi")), rp(c.getLong("jht") + c.getLong("jkk") + c.getLong("jkm") + fees));
    }

    /** A new unpaid code for the member from a computed contribution. */
    private String newCode(String nik, String program, JSONObject c) throws JSONException {
        JSONArray all = s.state.getJSONArray("bpjstkCodes");
        String kode = String.format("8801%08d", all.length() + 1);
        all.put(new JSONObject().put("kodeIuran", kode).put("nik", nik).put("program", program).put("periode", c.getInt("periode"))
                .put("jht", c.getLong("jht")).put("jkk", c.getLong("jkk")).put("jkm", c.getLong("jkm"))
                .put("admin", c.getLong("biayaTransaksi") + c.getLong("biayaRegistrasi"))
                .put("status", "N").put("noReferensi", "").put("masaAktif", ""));
        return kode;
    }

    private JSONObject verifyKtp(JSONObject o, Map<String, String> f) throws JSONException {
        String nik = f.getOrDefault("nik", "").trim();
        if (find("bpjstkMembers", "nik", nik) != null) {
            return StubServer.reply("99", "NIK sudah terdaftar sebagai peserta");
        }
        JSONObject k = find("bpjstkKtp", "nik", nik);
        if (k == null || !k.getString("nama").equalsIgnoreCase(f.getOrDefault("namaKtp", "").trim())
                || !k.getString("tgLahir").equals(f.getOrDefault("tgLahir", "").trim())) {
            return StubServer.reply("99", "Data e-KTP tidak sesuai dengan data kependudukan");
        }
        return StubServer.reply("00", "OK", nik, k.getString("nama"), k.getString("tgLahir"), k.getString("tempatLahir"),
                f.getOrDefault("noPonsel", ""), k.getString("domisili"), k.getString("alamat"), k.getString("kecamatan"),
                k.getString("kelurahan"), k.getString("kodepos"));
    }

    private JSONObject register(JSONObject o, Map<String, String> f) throws JSONException {
        String nik = f.getOrDefault("nik", "").trim();
        if (find("bpjstkMembers", "nik", nik) != null) {
            return StubServer.reply("99", "NIK sudah terdaftar sebagai peserta");
        }
        if (find("bpjstkKtp", "nik", nik) == null) {
            return StubServer.reply("99", "Data e-KTP tidak sesuai dengan data kependudukan");
        }
        if (find("bpjstkKantor", "kode", f.get("kodeKantorCab")) == null) {
            return StubServer.reply("99", "Pilih kantor cabang BPJS Ketenagakerjaan");
        }
        if (find("bpjstkPekerjaan", "productCode", f.get("jenisPekerjaan")) == null) {
            return StubServer.reply("99", "Pilih jenis pekerjaan");
        }
        JSONObject c = compute(f.get("jmPenghasilan"), f.get("JHT"), f.get("lokasiPekerjaan"), f.get("periodeSelect"), true);
        if (c.has("error")) {
            return StubServer.reply("99", c.getString("error"));
        }
        JSONArray members = s.state.getJSONArray("bpjstkMembers");
        String program = "Y".equals(f.get("JHT")) ? "JHT,JKK,JKM" : "JKK,JKM";
        String today = LocalDate.now().format(DAY);
        members.put(new JSONObject().put("nik", nik).put("nama", f.getOrDefault("namaKtp", ""))
                .put("noKepesertaan", String.format("2101%07d", members.length() + 1))
                .put("noRegistrasi", String.format("REG%07d", members.length() + 1))
                .put("alamat", f.getOrDefault("alamat", "")).put("program", program)
                .put("masaJHT", program.contains("JHT") ? today : "-").put("masaJKK", today).put("masaJKM", today)
                .put("penghasilan", c.getLong("penghasilan")).put("lokasiKerja", f.get("lokasiPekerjaan"))
                .put("jenisPekerjaan", f.get("jenisPekerjaan")).put("jamAwal", f.getOrDefault("jkStart", ""))
                .put("jamAkhir", f.getOrDefault("jkStop", "")).put("aktifSampai", ""));
        return StubServer.reply("00", "Pendaftaran berhasil", newCode(nik, program, c));
    }

    /** Continued payment: the "nik" field carries the membership number. */
    private JSONObject changeProgramme(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject m = find("bpjstkMembers", "noKepesertaan", f.get("nik"));
        if (m == null) {
            return StubServer.reply("99", "Peserta tidak ditemukan");
        }
        JSONArray codes = codesOf(m.getString("nik"));
        if (codes.length() > 0 && !"Y".equals(codes.getJSONObject(codes.length() - 1).getString("status"))) {
            return StubServer.reply("99", "Masih ada iuran yang belum dibayar");
        }
        if (find("bpjstkPekerjaan", "productCode", f.get("jenisPekerjaan")) == null) {
            return StubServer.reply("99", "Pilih jenis pekerjaan");
        }
        JSONObject c = compute(f.get("jmPenghasilan"), f.get("JHT"), f.get("lokasiPekerjaan"), f.get("periodeSelect"), false);
        if (c.has("error")) {
            return StubServer.reply("99", c.getString("error"));
        }
        String program = "Y".equals(f.get("JHT")) ? "JHT,JKK,JKM" : "JKK,JKM";
        if (program.contains("JHT") && "-".equals(m.getString("masaJHT"))) {
            m.put("masaJHT", LocalDate.now().format(DAY));
        }
        m.put("program", program).put("penghasilan", c.getLong("penghasilan")).put("lokasiKerja", f.get("lokasiPekerjaan"))
                .put("jenisPekerjaan", f.get("jenisPekerjaan")).put("jamAwal", f.getOrDefault("jkStart", ""))
                .put("jamAkhir", f.getOrDefault("jkStop", ""));
        return StubServer.reply("00", "OK", newCode(m.getString("nik"), program, c));
    }
}
