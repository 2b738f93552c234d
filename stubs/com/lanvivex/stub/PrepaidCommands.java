/*
 * Stand-in back end, prepaid top-ups: e-toll, Grab, game vouchers, DANA and GoPay. Serves each
 * product list with prices (stubs/seed/prepaid.json), takes a purchase from the balance (refusing
 * when it is short), issues a voucher code for a game purchase, and records every purchase for
 * the Transaksi tab, with the receipt data printAsyncBT's templates read.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PrepaidCommands {

    private static final SecureRandom random = new SecureRandom();
    private final StubServer s;

    PrepaidCommands(StubServer s) {
        this.s = s;
        area("etoll", "getEtollProd", "etollPayment", "idpel", "ETOLL", "E-TOLL");
        area("grab", "grabProdList", "grabPurchase", "msisdn", "GRAB", "STRUK GRAB");
        area("game", "gameProdList", "gamePurchase", "msisdn", "VGAME", "STRUK VOUCHER GAME");
        area("dana", "danaProdList", "danaPurchase", "msisdn", "DANA", null);
        area("gopay", "gojekProdList", "gojekPurchase", "msisdn", "GOPAY", null);
    }

    /** One top-up kind: its list command, its purchase command (customer number in idField). */
    private void area(String key, String listCmd, String buyCmd, String idField, String code, String caption) {
        s.commands.put(listCmd, (o, f) -> StubServer.reply("00", "").put("dataList", products(key)));
        s.commands.put(buyCmd, (o, f) -> buy(o, f, key, f.getOrDefault(idField, "").trim(), code, caption));
    }

    private JSONArray products(String key) throws JSONException {
        return s.state.getJSONObject("prepaid").getJSONArray(key);
    }

    /** The purchase: the price is the list's, not the one the app sends back. */
    private JSONObject buy(JSONObject o, Map<String, String> f, String key, String id, String code, String caption)
            throws JSONException {
        JSONObject product = null;
        JSONArray list = products(key);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("productCode").equals(f.get("productCode"))) {
                product = list.getJSONObject(i);
            }
        }
        if (product == null) {
            return StubServer.reply("14", "Produk tidak tersedia");
        }
        if (id.isEmpty()) {
            return StubServer.reply("14", "Nomor tujuan tidak boleh kosong");
        }
        long price = Long.parseLong(product.getString("price"));
        if (!Transactions.charge(o, price)) {
            return StubServer.reply("51", "Saldo tidak mencukupi, silahkan isi deposit");
        }
        String desc = product.getString("description");
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String voucher = "game".equals(key) ? voucherCode() : "";
        JSONObject receipt = new JSONObject();
        if (caption != null) {
            receipt.put("caption", caption).put("tglBayar", when).put("namaVoucher", desc).put("msisdn", id)
                    .put("total", String.valueOf(price)).put("diCetakDi", "Dicetak di " + o.getString("name"))
                    .put("tanggalKode", when + " / " + o.getString("code"));
            if (!voucher.isEmpty()) {
                receipt.put("voucher", voucher);
            }
        }
        // Receipts that the Transaksi tab can print again: e-toll and Grab (printAsyncBT's *_CU).
        boolean reprint = "ETOLL".equals(code) || "GRAB".equals(code);
        String trxId = Transactions.record(s, o, code, code, desc + " " + id, price, 0, receipt, reprint);
        if (caption != null) {
            receipt.put("ref", code + trxId);
        }
        String msg = "Pembelian " + desc + " ke " + id + " berhasil";
        JSONObject reply = voucher.isEmpty() ? StubServer.reply("00", msg) : StubServer.reply("00", msg, voucher);
        if (caption == null) {
            return reply;
        }
        return reply.put("trxIDs", new JSONArray().put(trxId)).put("printData", new JSONArray().put(receipt));
    }

    private static String voucherCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append(i > 0 && i % 4 == 0 ? "-" : "").append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }
}
