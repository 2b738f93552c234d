/*
 * Stand-in back end, cashier settings: the region lists and the registration of a cashier (who
 * becomes an outlet record with isDownline "yes", so it can log in), the outlet's cashiers with
 * their limits, transaction rights and status, the PLN admin fee and the upselling prices. One
 * getStatusSettings reply serves the three settings screens. Seeded from stubs/seed/cashier.json.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

public class CashierCommands {

    static final String[] UPSELL = {"PULSA", "GODRIVE", "GOPAY", "ETOLL", "GRAB"};
    private final StubServer s;

    CashierCommands(StubServer s) {
        this.s = s;
        s.commands.put("resProvinsiList", (o, f) -> regions("Pilih Provinsi"));
        s.commands.put("resKabupatenList", (o, f) -> regions("Pilih Kabupaten / Kota", f.get("propID")));
        s.commands.put("resKecamatanList", (o, f) -> regions("Pilih Kecamatan", f.get("propID"), f.get("kabID")));
        s.commands.put("resKelurahanList", (o, f) -> regions("Pilih Kelurahan / Desa", f.get("propID"), f.get("kabID"), f.get("kecID")));
        s.commands.put("daftarKasir", this::register);
        s.commands.put("getStatusSettings", this::settings);
        s.commands.put("setPrivilKasir", this::setRights);
        s.commands.put("setStatusKasir", this::setStatus);
        s.commands.put("updateLimitKasir", this::setMaxLimit);
        s.commands.put("addSaldoKasir", this::changeRemainingLimit);
        s.commands.put("updateMultiAdmin", this::setAdminFee);
        s.commands.put("updateUpsell", this::setUpselling);
    }

    static String rupiah(long amount) {
        return "Rp " + String.format(Locale.GERMANY, "%,d", amount);
    }

    /** The children of the region at that path of codes; null when a code is unknown. */
    private JSONArray regionsUnder(String... path) throws JSONException {
        JSONArray level = s.state.getJSONArray("cashierRegions");
        for (String code : path) {
            JSONArray next = null;
            for (int i = 0; i < level.length(); i++) {
                if (level.getJSONObject(i).getString("code").equals(code)) {
                    next = level.getJSONObject(i).optJSONArray("children");
                }
            }
            if (next == null) {
                return null;
            }
            level = next;
        }
        return level;
    }

    /** dataList with the "0" row first, which the screen takes as nothing chosen. */
    private JSONObject regions(String prompt, String... path) throws JSONException {
        JSONArray rows = new JSONArray().put(new JSONObject().put("productCode", "0").put("description", prompt));
        JSONArray level = regionsUnder(path);
        for (int i = 0; level != null && i < level.length(); i++) {
            rows.put(new JSONObject().put("productCode", level.getJSONObject(i).getString("code"))
                    .put("description", level.getJSONObject(i).getString("name")));
        }
        return StubServer.reply("OK").put("dataList", rows);
    }

    private static boolean blank(JSONObject form, String key) {
        return form.optString(key).trim().isEmpty();
    }

    private JSONObject register(JSONObject o, Map<String, String> f) throws JSONException {
        if (!"no".equals(o.getString("isDownline"))) {
            return StubServer.reply("01", "Pendaftaran kasir hanya dapat dilakukan oleh loket utama");
        }
        JSONObject form = new JSONObject(f.getOrDefault("jsonData", "{}"));
        String username = form.optString("username").trim();
        if (blank(form, "nmPemilikLoket") || blank(form, "noID") || blank(form, "nmLoket") || blank(form, "alamat")) {
            return StubServer.reply("01", "Lengkapi data pemilik dan data loket");
        }
        JSONArray villages = regionsUnder(form.optString("provID"), form.optString("kabID"), form.optString("kecID"));
        if (villages == null || !contains(villages, form.optString("kelID"), "code")) {
            return StubServer.reply("01", "Pilih provinsi, kabupaten, kecamatan dan kelurahan");
        }
        if (!username.matches("[A-Za-z0-9]{4,20}")) {
            return StubServer.reply("01", "Username 4-20 huruf atau angka");
        }
        if (s.outlet(username) != null) {
            return StubServer.reply("01", "Username " + username + " sudah dipakai");
        }
        if (!form.optString("noPonsel").trim().matches("08\\d{8,11}")) {
            return StubServer.reply("01", "Nomor ponsel tidak valid");
        }
        JSONArray cashiers = s.state.getJSONArray("cashiers");
        int seq = 1;
        while (codeTaken(o.getString("code") + String.format("-%02d", seq))) {
            seq++;
        }
        String code = o.getString("code") + String.format("-%02d", seq);
        s.state.getJSONArray("outlets").put(new JSONObject().put("username", username).put("name", form.getString("nmLoket").trim())
                .put("code", code).put("owner", form.getString("nmPemilikLoket").trim()).put("email", form.optString("email").trim())
                .put("phone", form.getString("noPonsel").trim()).put("balance", 0).put("isDownline", "yes").put("isVerified", "0")
                .put("loan", "0").put("cobranding", o.getString("cobranding")).put("korwil", o.getString("korwil")).put("profileimg", "")
                .put("idNumber", form.getString("noID").trim()).put("address", form.getString("alamat").trim())
                .put("region", new JSONArray().put(form.getString("provID")).put(form.getString("kabID"))
                        .put(form.getString("kecID")).put(form.getString("kelID")))
                .put("postcode", form.optString("kodepos").trim()));
        cashiers.put(new JSONObject().put("username", username).put("parent", o.getString("username"))
                .put("ID", String.valueOf(cashiers.length() + 1)).put("limitValue", 0).put("sisaLimit", 0)
                .put("loginStatus", "AKTIF").put("rights", new JSONArray()));
        return StubServer.reply("00", "Kasir " + form.getString("nmLoket").trim() + " terdaftar dengan kode loket " + code
                + " dan username " + username);
    }

    private static boolean contains(JSONArray list, String value, String key) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private boolean codeTaken(String code) throws JSONException {
        JSONArray outlets = s.state.getJSONArray("outlets");
        for (int i = 0; i < outlets.length(); i++) {
            if (outlets.getJSONObject(i).getString("code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The outlet's own admin-fee and upselling choices (first fee and no upselling until saved). */
    static JSONObject feeSettings(StubServer s, JSONObject o) throws JSONException {
        JSONObject all = s.state.getJSONObject("outletFeeSettings");
        if (!all.has(o.getString("username"))) {
            JSONObject fees = s.state.getJSONObject("plnAdminFees"), admin = new JSONObject(), upsell = new JSONObject();
            for (java.util.Iterator<String> k = fees.keys(); k.hasNext(); ) {
                String product = k.next();
                admin.put(product, fees.getJSONArray(product).getJSONObject(0).getString("ID"));
            }
            for (String c : UPSELL) {
                upsell.put(c, 0);
            }
            all.put(o.getString("username"), new JSONObject().put("admin", admin).put("upselling", upsell));
        }
        return all.getJSONObject(o.getString("username"));
    }

    private JSONArray adminChoices(String product, String chosen) throws JSONException {
        JSONArray fees = s.state.getJSONObject("plnAdminFees").getJSONArray(product), rows = new JSONArray();
        for (int i = 0; i < fees.length(); i++) {
            rows.put(new JSONObject(fees.getJSONObject(i).toString())
                    .put("isSelected", fees.getJSONObject(i).getString("ID").equals(chosen) ? "yes" : "no"));
        }
        return rows;
    }

    private JSONObject settings(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray cashiers = s.state.getJSONArray("cashiers");
        for (int i = 0; i < cashiers.length(); i++) {
            if (cashiers.getJSONObject(i).getString("parent").equals(o.getString("username"))) {
                list.put(row(cashiers.getJSONObject(i)));
            }
        }
        String view = "yes".equals(o.getString("isDownline")) ? "thisIsKasir" : list.length() > 0 ? "showKasirSelect" : "noKasir";
        JSONObject mine = feeSettings(s, o);
        JSONArray upsell = new JSONArray();
        for (String c : UPSELL) {
            upsell.put(new JSONObject().put("categoryID", c).put("upharga", String.valueOf(mine.getJSONObject("upselling").getLong(c))));
        }
        return StubServer.reply("00", "OK", view).put("loketKasirList", list)
                .put("multiAdmin_PLNPOSTPAIDB", adminChoices("PLNPOSTPAIDB", mine.getJSONObject("admin").getString("PLNPOSTPAIDB")))
                .put("multiAdmin_PLNPREPAIDB", adminChoices("PLNPREPAIDB", mine.getJSONObject("admin").getString("PLNPREPAIDB")))
                .put("upsellingDataList", upsell);
    }

    private JSONObject row(JSONObject c) throws JSONException {
        JSONObject outlet = s.outlet(c.getString("username"));
        JSONArray rights = s.state.getJSONArray("cashierRights"), privil = new JSONArray();
        String held = c.getJSONArray("rights").toString();
        for (int i = 0; i < rights.length(); i++) {
            String id = rights.getJSONObject(i).getString("ID");
            privil.put(new JSONObject().put("ID", id).put("privilName", rights.getJSONObject(i).getString("privilName"))
                    .put("selected", held.contains("\"" + id + "\"") ? "yes" : "no"));
        }
        return new JSONObject().put("ID", c.getString("ID")).put("nmLoket", outlet.getString("name"))
                .put("loketCode", outlet.getString("code")).put("username", outlet.getString("username"))
                .put("loginStatus", c.getString("loginStatus")).put("sisaLimit", String.valueOf(c.getLong("sisaLimit")))
                .put("limitValue", String.valueOf(c.getLong("limitValue"))).put("privilData", privil);
    }

    /** One of the outlet's own cashiers by its outlet code, or null. */
    private JSONObject cashier(JSONObject o, String loketCode) throws JSONException {
        JSONArray cashiers = s.state.getJSONArray("cashiers");
        for (int i = 0; i < cashiers.length(); i++) {
            JSONObject c = cashiers.getJSONObject(i);
            if (c.getString("parent").equals(o.getString("username"))
                    && s.outlet(c.getString("username")).getString("code").equals(loketCode)) {
                return c;
            }
        }
        return null;
    }

    private String name(JSONObject c) throws JSONException {
        return s.outlet(c.getString("username")).getString("name");
    }

    private static JSONObject unknownCashier() throws JSONException {
        return StubServer.reply("01", "Kasir tidak ditemukan", "", "");
    }

    private JSONObject setRights(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = cashier(o, f.getOrDefault("loketCode", ""));
        if (c == null) {
            return unknownCashier();
        }
        JSONObject ticked = new JSONObject(f.getOrDefault("jsonData", "{}"));
        JSONArray rights = s.state.getJSONArray("cashierRights"), held = new JSONArray();
        for (int i = 0; i < rights.length(); i++) {
            if ("true".equals(ticked.optString(rights.getJSONObject(i).getString("ID")))) {
                held.put(rights.getJSONObject(i).getString("ID"));
            }
        }
        c.put("rights", held);
        return StubServer.reply("00", "Hak akses transaksi kasir " + name(c) + " disimpan");
    }

    private JSONObject setStatus(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = cashier(o, f.getOrDefault("loketCode", ""));
        String status = f.getOrDefault("status", "");
        if (c == null) {
            return unknownCashier();
        }
        if (!status.equals("AKTIF") && !status.equals("NONAKTIF")) {
            return StubServer.reply("01", "Status tidak dikenal", c.getString("loginStatus"));
        }
        c.put("loginStatus", status);
        return StubServer.reply("00", "Kasir " + name(c) + (status.equals("AKTIF") ? " diaktifkan" : " dinonaktifkan"), status);
    }

    private JSONObject setMaxLimit(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = cashier(o, f.getOrDefault("loketCode", ""));
        long limit = StubServer.amount(f.get("newLimit"));
        long max = s.state.getLong("cashierLimitMax");
        if (c == null) {
            return unknownCashier();
        }
        if (limit > max) {
            return StubServer.reply("01", "Maksimal limit kasir tidak boleh lebih dari " + rupiah(max), "", "");
        }
        c.put("limitValue", limit).put("sisaLimit", Math.min(c.getLong("sisaLimit"), limit));
        return StubServer.reply("00", "Maksimal limit kasir " + name(c) + " diubah menjadi " + rupiah(limit),
                String.valueOf(limit), String.valueOf(c.getLong("sisaLimit")));
    }

    private JSONObject changeRemainingLimit(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject c = cashier(o, f.getOrDefault("loketCode", ""));
        long amount = StubServer.amount(f.get("addLimit"));
        boolean add = "tambah".equals(f.get("fungsi"));
        if (c == null) {
            return unknownCashier();
        }
        if (amount <= 0) {
            return StubServer.reply("01", "Isi nominal limit", "");
        }
        long remaining = c.getLong("sisaLimit") + (add ? amount : -amount);
        if (remaining > c.getLong("limitValue")) {
            return StubServer.reply("01", "Sisa limit tidak boleh melebihi maksimal limit " + rupiah(c.getLong("limitValue")), "");
        }
        if (remaining < 0) {
            return StubServer.reply("01", "Sisa limit kasir hanya " + rupiah(c.getLong("sisaLimit")), "");
        }
        c.put("sisaLimit", remaining);
        return StubServer.reply("00", "Sisa limit kasir " + name(c) + (add ? " ditambah " : " dikurangi ") + rupiah(amount),
                String.valueOf(remaining));
    }

    private JSONObject setAdminFee(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject chosen = new JSONObject(f.getOrDefault("jsonData", "{}"));
        JSONObject admin = feeSettings(s, o).getJSONObject("admin");
        for (String product : new String[]{"PLNPOSTPAIDB", "PLNPREPAIDB"}) {
            if (chosen.has(product) && !contains(s.state.getJSONObject("plnAdminFees").getJSONArray(product), chosen.getString(product), "ID")) {
                return StubServer.reply("01", "Pilihan biaya admin tidak dikenal");
            }
        }
        for (String product : new String[]{"PLNPOSTPAIDB", "PLNPREPAIDB"}) {
            if (chosen.has(product)) {
                admin.put(product, chosen.getString(product));
            }
        }
        return StubServer.reply("00", "Biaya admin PLN disimpan");
    }

    private JSONObject setUpselling(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject prices = new JSONObject(f.getOrDefault("jsonData", "{}"));
        JSONObject upsell = feeSettings(s, o).getJSONObject("upselling");
        for (String c : UPSELL) {
            if (prices.has(c)) {
                upsell.put(c, StubServer.amount(prices.getString(c)));
            }
        }
        return StubServer.reply("00", "Harga upselling disimpan");
    }
}
