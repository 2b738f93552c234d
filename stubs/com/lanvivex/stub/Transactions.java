/*
 * Stand-in back end, the outlet's transactions: every payment the other areas take is charged
 * and recorded here, and served to the Transaksi tab (product list, history with paging, detail)
 * and as a PDF receipt (shareStruk) built from the stored record.
 */
package com.lanvivex.stub;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Transactions {

    static final int PAGE_SIZE = 5;
    private final StubServer s;

    Transactions(StubServer s) {
        this.s = s;
        s.commands.put("GetProductCodeList", (o, f) -> ok().put("products", s.state.getJSONArray("products")));
        s.commands.put("getHistoryTrxAdmin", this::history);
        s.commands.put("getRekapDetail", this::detail);
        s.commands.put("shareStruk", this::share);
    }

    /** The Transaksi tab reads data, loginStatus and message from every reply. */
    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("loginStatus", new JSONArray().put("OK")).put("data", new JSONArray().put("OK"))
                .put("message", new JSONArray().put("00").put(""));
    }

    /** Takes the price from the balance; false (nothing taken) when the balance is short. */
    static boolean charge(JSONObject outlet, long price) throws JSONException {
        if (outlet.getLong("balance") < price) {
            return false;
        }
        outlet.put("balance", outlet.getLong("balance") - price);
        return true;
    }

    /** Records a payment of the outlet and returns its transaction id. */
    static String record(StubServer s, JSONObject outlet, String productCode, String category, String msg,
                         long debit, long fee, Object printData, boolean reprint) throws JSONException {
        JSONArray all = s.state.getJSONArray("transactions");
        String id = String.valueOf(1001 + all.length());
        all.put(new JSONObject().put("trxID", id).put("username", outlet.getString("username"))
                .put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("productCode", productCode).put("category", category).put("trxMsg", msg).put("status", "SUCCESS")
                .put("loketDebet", debit).put("fee", fee).put("printData", printData).put("CU", reprint).put("bookingCode", ""));
        return id;
    }

    private List<JSONObject> ofOutlet(JSONObject outlet) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = s.state.getJSONArray("transactions");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("username").equals(outlet.getString("username"))) {
                mine.add(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private JSONObject find(JSONObject outlet, String trxID) throws JSONException {
        for (JSONObject t : ofOutlet(outlet)) {
            if (t.getString("trxID").equals(trxID.trim())) {
                return t;
            }
        }
        return null;
    }

    private JSONObject history(JSONObject o, Map<String, String> f) throws JSONException {
        String start = f.getOrDefault("startDate", ""), end = f.getOrDefault("endDate", "");
        if (start.compareTo(end) > 0) {
            return ok().put("message", new JSONArray().put("99").put("Tanggal awal melewati tanggal akhir")).put("data", new JSONArray());
        }
        String keyword = f.getOrDefault("keyword", "").toLowerCase(Locale.US);
        String product = f.getOrDefault("productCode", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : ofOutlet(o)) {
            String day = t.getString("TimeStamp").substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                    && (product.isEmpty() || product.equals(t.getString("productCode")))
                    && (t.getString("trxMsg").toLowerCase(Locale.US).contains(keyword) || t.getString("trxID").contains(keyword))) {
                found.add(t);
            }
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.max(1, Integer.parseInt(f.getOrDefault("pageNum", "1")));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JSONObject t = found.get(i);
            rows.put(new JSONObject().put("dataNumber", String.valueOf(i + 1)).put("TimeStamp", t.getString("TimeStamp"))
                    .put("trxID", t.getString("trxID")).put("trxMsg", t.getString("trxMsg"))
                    .put("loketDebet", String.valueOf(t.getLong("loketDebet"))).put("resultloketFee", String.valueOf(t.getLong("fee")))
                    .put("total", String.valueOf(t.getLong("loketDebet") + t.getLong("fee"))).put("status", t.getString("status")));
        }
        return ok().put("message", new JSONArray().put("00").put("")).put("dataCount", found.size())
                .put("pageCount", pages).put("data", rows);
    }

    private JSONObject detail(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject t = find(o, f.getOrDefault("trxid", ""));
        if (t == null) {
            return ok().put("data", new JSONArray().put("KO")).put("message", new JSONArray().put("99").put("Transaksi tidak ditemukan"));
        }
        JSONObject amounts = new JSONObject().put("loketDebet", String.valueOf(t.getLong("loketDebet")))
                .put("resultloketFee", String.valueOf(t.getLong("fee")))
                .put("hargaJual", String.valueOf(t.getLong("loketDebet") + t.getLong("fee")));
        JSONObject info = new JSONObject().put("product_code", t.getString("productCode")).put("printData", t.get("printData"))
                .put("CU", t.getBoolean("CU")).put("trxMsg", t.getString("trxMsg")).put("trxData", amounts);
        JSONObject trx = new JSONObject().put("TimeStamp", t.getString("TimeStamp")).put("trxID", t.getString("trxID"))
                .put("trxStatus", t.getString("status")).put("product_category", t.getString("category"))
                .put("bookingCode", t.getString("bookingCode")).put("trxDataJSON", info);
        return ok().put("data", new JSONArray().put("OK")).put("message", new JSONArray().put("00").put("")).put("trxData", trx);
    }

    /** trxID arrives as a list text, "[1001]" or "[1001, 1002]": one PDF page per transaction. */
    private JSONObject share(JSONObject o, Map<String, String> f) throws JSONException {
        List<JSONObject> chosen = new ArrayList<>();
        for (String id : f.getOrDefault("trxID", "").replace("[", "").replace("]", "").split(",")) {
            JSONObject t = find(o, id);
            if (t != null) {
                chosen.add(t);
            }
        }
        if (chosen.isEmpty()) {
            return StubServer.reply("99", "Transaksi tidak ditemukan", "", "");
        }
        String name = "struk_" + chosen.get(0).getString("trxID") + ".pdf";
        return StubServer.reply("OK").put("shareExtraStream", Base64.getEncoder().encodeToString(pdf(o, chosen)))
                .put("tempFileName", name).put("shareFileType", "application/pdf")
                .put("shareSubject", "Struk " + chosen.get(0).getString("trxMsg"))
                .put("shareBody", "Struk pembayaran dari " + o.getString("name")).put("shareEmail", o.getString("email"));
    }

    /** A receipt PDF: one page per transaction, its fields and the stored receipt data. */
    static byte[] pdf(JSONObject outlet, List<JSONObject> trx) throws JSONException {
        List<List<String>> pages = new ArrayList<>();
        for (JSONObject t : trx) {
            List<String> lines = new ArrayList<>();
            lines.add(outlet.getString("name") + " (" + outlet.getString("code") + ")");
            lines.add("Tanggal : " + t.getString("TimeStamp"));
            lines.add("ID Trx  : " + t.getString("trxID"));
            lines.add(t.getString("trxMsg"));
            lines.add("Status  : " + t.getString("status"));
            Object data = t.get("printData");
            JSONObject record = data instanceof JSONArray ? ((JSONArray) data).optJSONObject(0) : (JSONObject) data;
            if (record != null) {
                for (Iterator<String> k = record.keys(); k.hasNext(); ) {
                    String key = k.next();
                    lines.add(key + " : " + record.get(key));
                }
            }
            lines.add("Debet   : " + t.getLong("loketDebet"));
            lines.add("Fee     : " + t.getLong("fee"));
            lines.add("Total   : " + (t.getLong("loketDebet") + t.getLong("fee")));
            pages.add(lines);
        }
        return pdf(pages);
    }

    /** A PDF of plain text pages (receipts, tickets). */
    static byte[] pdf(List<List<String>> pages) throws JSONException {
        try (PDDocument doc = new PDDocument()) {
            for (List<String> lines : pages) {
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER), 8);
                    cs.newLineAtOffset(20, page.getMediaBox().getHeight() - 36);
                    for (String line : lines) {
                        cs.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                        cs.newLineAtOffset(0, -12);
                    }
                    cs.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new JSONException("PDF: " + e);
        }
    }
}
