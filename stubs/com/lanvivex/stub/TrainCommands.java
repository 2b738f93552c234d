/*
 * Stand-in back end, train tickets (KAI). Serves the station list and a daily timetable
 * (stubs/seed/trains.json) with the seats each train still has on a date, books seats for the
 * passengers (first free seats of the class), keeps the taken seats, changes a passenger's seat,
 * issues a booking (the price leaves the balance and the payment is recorded for the Transaksi
 * tab, with the booking code its ticket button opens), lists an outlet's bookings page by page
 * and makes the ticket PDF from the stored booking.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TrainCommands {

    static final int PAGE_SIZE = 5;
    private static final SecureRandom random = new SecureRandom();
    private final StubServer s;

    TrainCommands(StubServer s) {
        this.s = s;
        s.commands.put("kai19getSTaList", (o, f) -> StubServer.reply("00", "").put("stations", s.state.getJSONArray("kaiStations")));
        s.commands.put("kai19Search", this::search);
        s.commands.put("kai19Book", this::book);
        s.commands.put("kai2019bookinfo", this::bookInfo);
        s.commands.put("kai2019getseatmap", this::seatMap);
        s.commands.put("kai2019changeseat", this::changeSeat);
        s.commands.put("kai2019issued", this::issue);
        s.commands.put("getHistoryBookKAI", this::history);
        s.commands.put("shareTiketPdf", this::ticketPdf);
    }

    // ---- timetable and seats ----

    private JSONObject train(String number) throws JSONException {
        JSONArray trains = s.state.getJSONArray("kaiTrains");
        for (int i = 0; i < trains.length(); i++) {
            if (trains.getJSONObject(i).getString("trainNumber").equals(number)) {
                return trains.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject trainClass(JSONObject train, String subclass) throws JSONException {
        JSONArray classes = train.getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            if (classes.getJSONObject(i).getString("subclass").equals(subclass)) {
                return classes.getJSONObject(i);
            }
        }
        return null;
    }

    static String seatId(String wagon, String row, String col) {
        return wagon + "-" + row + col;
    }

    /** Every seat of the class in order (wagon, row, column): {wagon, row, col, id}. */
    private List<String[]> seats(JSONObject cls) throws JSONException {
        JSONObject layout = s.state.getJSONObject("kaiLayouts").getJSONObject(cls.getString("wagonclasscode"));
        List<String[]> all = new ArrayList<>();
        JSONArray wagons = cls.getJSONArray("wagons");
        for (int w = 0; w < wagons.length(); w++) {
            for (int r = 1; r <= layout.getInt("rows"); r++) {
                for (char c : layout.getString("cols").toCharArray()) {
                    if (c != '-') {
                        String row = String.valueOf(r), col = String.valueOf(c);
                        all.add(new String[]{wagons.getString(w), row, col, seatId(wagons.getString(w), row, col)});
                    }
                }
            }
        }
        return all;
    }

    private static boolean holdsSeat(JSONObject booking) throws JSONException {
        String status = booking.getString("status");
        return "BOOK".equals(status) || "ISSUED".equals(status) || "SUSPECTED".equals(status);
    }

    /** Seat ids held on the train that day, leaving out one passenger's own seat (ticketnum). */
    private Set<String> taken(String trainNumber, String date, String exceptTicket) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray bookings = s.state.getJSONArray("kaiBookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.getString("trainNumber").equals(trainNumber) && b.getString("departDate").equals(date) && holdsSeat(b)) {
                JSONArray paxes = b.getJSONArray("paxes");
                for (int p = 0; p < paxes.length(); p++) {
                    JSONObject pax = paxes.getJSONObject(p);
                    if (!pax.getString("stamformdetcode").isEmpty() && !pax.getString("ticketnum").equals(exceptTicket)) {
                        ids.add(seatId(pax.getString("stamformdetcode"), pax.getString("wagondetrow"), pax.getString("wagondetcol")));
                    }
                }
            }
        }
        return ids;
    }

    private static Date at(String date, String time) throws JSONException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + time);
        } catch (ParseException e) {
            throw new JSONException("bad date " + date);
        }
    }

    private static String arriveDate(JSONObject train, String departDate) throws JSONException {
        long day = at(departDate, "00:00").getTime() + (train.getBoolean("nextDay") ? 86400000L : 0);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- commands ----

    private JSONObject search(JSONObject o, Map<String, String> f) throws JSONException {
        String org = f.getOrDefault("org", ""), dest = f.getOrDefault("des", ""), date = f.getOrDefault("departDate", "");
        JSONArray schedule = new JSONArray();
        JSONArray trains = s.state.getJSONArray("kaiTrains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject t = trains.getJSONObject(i);
            if (!t.getString("org").equals(org) || !t.getString("dest").equals(dest)) {
                continue;
            }
            Date depart = at(date, t.getString("departTime"));
            String arrive = arriveDate(t, date);
            long minutes = (at(arrive, t.getString("arriveTime")).getTime() - depart.getTime()) / 60000;
            Set<String> taken = taken(t.getString("trainNumber"), date, "");
            JSONArray classes = t.getJSONArray("classes");
            for (int c = 0; c < classes.length(); c++) {
                JSONObject cls = classes.getJSONObject(c);
                int free = 0;
                for (String[] seat : seats(cls)) {
                    free += taken.contains(seat[3]) ? 0 : 1;
                }
                schedule.put(new JSONObject().put("org", org).put("dest", dest).put("trainName", t.getString("trainName"))
                        .put("noka", t.getString("trainNumber")).put("wagonclasscode", cls.getString("wagonclasscode"))
                        .put("subclass", cls.getString("subclass")).put("class", cls.getString("class"))
                        .put("departDate", date).put("departTime", t.getString("departTime"))
                        .put("arriveDate", arrive).put("arriveTime", t.getString("arriveTime"))
                        .put("availability", String.valueOf(free)).put("amount", String.valueOf(cls.getLong("price")))
                        .put("fareid", t.getString("trainNumber") + "|" + cls.getString("subclass") + "|" + date)
                        .put("departUnixTime", String.valueOf(depart.getTime() / 1000))
                        .put("tripDuration_hours", String.valueOf(minutes / 60))
                        .put("tripDuration_minutes", String.valueOf(minutes % 60)));
            }
        }
        if (schedule.length() == 0) {
            return StubServer.reply("99", "Jadwal kereta tidak ditemukan");
        }
        return StubServer.reply("00", "").put("schedule", schedule);
    }

    private JSONObject book(JSONObject o, Map<String, String> f) throws JSONException {
        String[] fare = f.getOrDefault("fareid", "").split("\\|");
        JSONObject train = fare.length == 3 ? train(fare[0]) : null;
        JSONObject cls = train == null ? null : trainClass(train, fare[1]);
        if (cls == null) {
            return StubServer.reply("99", "Jadwal tidak ditemukan, silahkan ulangi pencarian");
        }
        JSONArray given = new JSONArray(f.getOrDefault("paxes", "[]"));
        int adults = 0;
        for (int i = 0; i < given.length(); i++) {
            JSONObject p = given.getJSONObject(i);
            if (p.optString("name").trim().isEmpty() || p.optString("idnumber").trim().isEmpty()) {
                return StubServer.reply("99", "Nama dan nomor identitas setiap penumpang harus diisi");
            }
            adults += "A".equals(p.optString("passengertype")) ? 1 : 0;
        }
        if (adults == 0) {
            return StubServer.reply("99", "Minimal satu penumpang dewasa");
        }
        Set<String> taken = taken(fare[0], fare[2], "");
        List<String[]> free = new ArrayList<>();
        for (String[] seat : seats(cls)) {
            if (!taken.contains(seat[3])) {
                free.add(seat);
            }
        }
        if (free.size() < adults) {
            return StubServer.reply("99", "Kursi tidak mencukupi, tersisa " + free.size() + " kursi");
        }
        String code = newCode();
        JSONArray paxes = new JSONArray();
        int seatNo = 0;
        for (int i = 0; i < given.length(); i++) {
            JSONObject p = given.getJSONObject(i);
            boolean adult = "A".equals(p.getString("passengertype"));
            String[] seat = adult ? free.get(seatNo++) : new String[]{"", "", ""};
            paxes.put(new JSONObject().put("name", p.getString("name").trim().toUpperCase(Locale.US))
                    .put("idnumber", p.getString("idnumber").trim()).put("passengertype", p.getString("passengertype"))
                    .put("ticketnum", code + "-" + (i + 1))
                    .put("stamformdetcode", seat[0]).put("wagondetrow", seat[1]).put("wagondetcol", seat[2]));
        }
        long amount = cls.getLong("price") * adults, admin = s.state.getLong("kaiAdmin");
        String booked = now();
        Date limit = new Date(System.currentTimeMillis() + 3 * 3600000L);
        s.state.getJSONArray("kaiBookings").put(new JSONObject().put("bookingCode", code).put("username", o.getString("username"))
                .put("trainNumber", fare[0]).put("subclass", fare[1]).put("departDate", fare[2]).put("status", "BOOK")
                .put("bookingDate", booked).put("timeLimit", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(limit))
                .put("issuedDate", "").put("trxID", "").put("customername", f.getOrDefault("customername", ""))
                .put("phone", f.getOrDefault("phone", "")).put("email", f.getOrDefault("email", ""))
                .put("paxes", paxes).put("amount", amount).put("diskon", 0).put("admin", admin).put("total", amount + admin));
        return StubServer.reply("00", "Booking berhasil", code);
    }

    private String newCode() throws JSONException {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder("K");
            for (int i = 0; i < 6; i++) {
                b.append(letters.charAt(random.nextInt(letters.length())));
            }
            if (booking(null, b.toString()) == null) {
                return b.toString();
            }
        }
    }

    /** The booking with that code; of that outlet unless outlet is null. */
    private JSONObject booking(JSONObject outlet, String code) throws JSONException {
        JSONArray bookings = s.state.getJSONArray("kaiBookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.getString("bookingCode").equalsIgnoreCase(code == null ? "" : code.trim())
                    && (outlet == null || b.getString("username").equals(outlet.getString("username")))) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject pax(JSONObject booking, String ticketnum) throws JSONException {
        JSONArray paxes = booking.getJSONArray("paxes");
        for (int i = 0; i < paxes.length(); i++) {
            if (paxes.getJSONObject(i).getString("ticketnum").equals(ticketnum)) {
                return paxes.getJSONObject(i);
            }
        }
        return null;
    }

    /** The passengers as the screens and the print read them, with their seat ids. */
    private static JSONArray paxes(JSONObject booking) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray paxes = booking.getJSONArray("paxes");
        for (int i = 0; i < paxes.length(); i++) {
            JSONObject p = new JSONObject(paxes.getJSONObject(i).toString());
            p.put("stamformseatid", p.getString("stamformdetcode").isEmpty() ? ""
                    : seatId(p.getString("stamformdetcode"), p.getString("wagondetrow"), p.getString("wagondetcol")));
            out.put(p);
        }
        return out;
    }

    private JSONObject header(JSONObject booking) throws JSONException {
        JSONObject t = train(booking.getString("trainNumber"));
        JSONObject cls = trainClass(t, booking.getString("subclass"));
        return new JSONObject().put("org_sta", t.getString("org")).put("dest_sta", t.getString("dest"))
                .put("trainName", t.getString("trainName")).put("trainNumber", t.getString("trainNumber"))
                .put("class", cls.getString("class")).put("subClass", cls.getString("subclass"))
                .put("departDate", booking.getString("departDate")).put("departTime", t.getString("departTime"))
                .put("arriveDate", arriveDate(t, booking.getString("departDate"))).put("arriveTime", t.getString("arriveTime"));
    }

    private static JSONObject notFound() throws JSONException {
        return StubServer.reply("99", "Kode booking tidak ditemukan");
    }

    private JSONObject bookInfo(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingcode"));
        if (b == null) {
            return notFound();
        }
        JSONObject data = new JSONObject().put("headerData", header(b)).put("paxes", paxes(b))
                .put("status", b.getString("status")).put("bookingCode", b.getString("bookingCode"))
                .put("bookingDate", b.getString("bookingDate")).put("timeLimit", b.getString("timeLimit"))
                .put("amount", String.valueOf(b.getLong("amount"))).put("diskon", String.valueOf(b.getLong("diskon")))
                .put("admin", String.valueOf(b.getLong("admin"))).put("total", String.valueOf(b.getLong("total")));
        return StubServer.reply("00", "").put("bookData", data);
    }

    private JSONObject seatMap(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingcode"));
        JSONObject p = b == null ? null : pax(b, f.getOrDefault("ticketnum", ""));
        if (p == null || p.getString("stamformdetcode").isEmpty()) {
            return notFound();
        }
        if (!"BOOK".equals(b.getString("status"))) {
            return StubServer.reply("99", "Kursi hanya dapat diganti sebelum tiket diterbitkan");
        }
        JSONObject cls = trainClass(train(b.getString("trainNumber")), b.getString("subclass"));
        JSONObject layout = s.state.getJSONObject("kaiLayouts").getJSONObject(cls.getString("wagonclasscode"));
        Set<String> taken = taken(b.getString("trainNumber"), b.getString("departDate"), "");
        JSONObject seatmap = new JSONObject();
        JSONArray wagons = cls.getJSONArray("wagons");
        for (int w = 0; w < wagons.length(); w++) {
            JSONObject rows = new JSONObject();
            for (int r = 1; r <= layout.getInt("rows"); r++) {
                JSONArray cells = new JSONArray();
                for (char c : layout.getString("cols").toCharArray()) {
                    if (c == '-') {
                        cells.put(new JSONObject().put("data_type", "space"));
                    } else {
                        String id = seatId(wagons.getString(w), String.valueOf(r), String.valueOf(c));
                        cells.put(new JSONObject().put("data_type", "seat").put("usableseat", "true")
                                .put("isavilable", taken.contains(id) ? "false" : "true")
                                .put("wagondetrow", String.valueOf(r)).put("wagondetcol", String.valueOf(c))
                                .put("stamformseatid", id));
                    }
                }
                rows.put(String.valueOf(r), cells);
            }
            seatmap.put(wagons.getString(w), rows);
        }
        JSONObject seat = new JSONObject().put("ticketnum", p.getString("ticketnum"))
                .put("stamformdetcode", p.getString("stamformdetcode")).put("wagondetrow", p.getString("wagondetrow"))
                .put("wagondetcol", p.getString("wagondetcol"))
                .put("stamformseatid", seatId(p.getString("stamformdetcode"), p.getString("wagondetrow"), p.getString("wagondetcol")));
        return StubServer.reply("00", "").put("bookingcode", b.getString("bookingCode")).put("paxseat", seat)
                .put("gerbongs", wagons).put("seatmap", seatmap);
    }

    private JSONObject changeSeat(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingcode"));
        JSONObject p = b == null ? null : pax(b, f.getOrDefault("ticketnum", ""));
        if (p == null || p.getString("stamformdetcode").isEmpty()) {
            return notFound();
        }
        if (!"BOOK".equals(b.getString("status"))) {
            return StubServer.reply("99", "Kursi hanya dapat diganti sebelum tiket diterbitkan");
        }
        String wanted = f.getOrDefault("stamformseatidnew", "");
        String[] seat = null;
        for (String[] candidate : seats(trainClass(train(b.getString("trainNumber")), b.getString("subclass")))) {
            if (candidate[3].equals(wanted)) {
                seat = candidate;
            }
        }
        if (seat == null) {
            return StubServer.reply("99", "Kursi tidak ditemukan");
        }
        if (taken(b.getString("trainNumber"), b.getString("departDate"), p.getString("ticketnum")).contains(wanted)) {
            return StubServer.reply("99", "Kursi " + seat[1] + seat[2] + " gerbong " + seat[0] + " sudah terisi, silahkan pilih kursi lain");
        }
        p.put("stamformdetcode", seat[0]).put("wagondetrow", seat[1]).put("wagondetcol", seat[2]);
        return StubServer.reply("00", "Kursi berhasil diganti").put("bookstatus", b.getString("status")).put("paxes", paxes(b));
    }

    private JSONObject issue(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingcode"));
        if (b == null) {
            return notFound();
        }
        if (!"BOOK".equals(b.getString("status"))) {
            return StubServer.reply("99", "Booking " + b.getString("bookingCode") + " tidak dapat dibayar (" + b.getString("status") + ")");
        }
        long total = b.getLong("total");
        if (!Transactions.charge(o, total)) {
            return StubServer.reply("51", "Saldo tidak cukup, silahkan isi deposit");
        }
        JSONObject h = header(b);
        JSONObject printData = new JSONObject().put("bookingCode", b.getString("bookingCode"))
                .put("kereta", h.getString("trainName") + " (" + h.getString("trainNumber") + ")")
                .put("kelas", h.getString("class") + " (" + h.getString("subClass") + ")")
                .put("berangkat", h.getString("org_sta") + " " + h.getString("departDate") + " " + h.getString("departTime"))
                .put("tiba", h.getString("dest_sta") + " " + h.getString("arriveDate") + " " + h.getString("arriveTime"))
                .put("penumpang", String.valueOf(b.getJSONArray("paxes").length())).put("total", String.valueOf(total));
        String trxId = Transactions.record(s, o, "TIKETKAI", "KERETA API",
                "Tiket KAI " + b.getString("bookingCode") + " " + h.getString("org_sta") + " - " + h.getString("dest_sta"),
                total, 0, printData, false);
        // The Transaksi detail opens the ticket by this code.
        JSONArray all = s.state.getJSONArray("transactions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("trxID").equals(trxId)) {
                all.getJSONObject(i).put("bookingCode", b.getString("bookingCode"));
            }
        }
        b.put("status", "ISSUED").put("issuedDate", now()).put("trxID", trxId);
        return StubServer.reply("00", "Tiket berhasil diterbitkan", b.getString("bookingCode"));
    }

    private JSONObject history(JSONObject o, Map<String, String> f) throws JSONException {
        String start = f.getOrDefault("startDate", ""), end = f.getOrDefault("endDate", "");
        String keyword = f.getOrDefault("keyword", "").trim().toLowerCase(Locale.US);
        List<JSONObject> found = new ArrayList<>();
        JSONArray bookings = s.state.getJSONArray("kaiBookings");
        for (int i = bookings.length() - 1; i >= 0; i--) {
            JSONObject b = bookings.getJSONObject(i);
            String day = b.getString("bookingDate").substring(0, 10);
            String text = (b.getString("bookingCode") + " " + b.getString("customername") + " " + b.getJSONArray("paxes")).toLowerCase(Locale.US);
            if (b.getString("username").equals(o.getString("username")) && day.compareTo(start) >= 0
                    && day.compareTo(end) <= 0 && text.contains(keyword)) {
                found.add(b);
            }
        }
        found.sort((a, b) -> b.optString("bookingDate").compareTo(a.optString("bookingDate")));
        if (start.compareTo(end) > 0 || found.isEmpty()) {
            String why = start.compareTo(end) > 0 ? "Tanggal awal melewati tanggal akhir" : "Data booking tidak ditemukan";
            return new JSONObject().put("data", new JSONArray().put("99")).put("message", new JSONArray().put("99").put(why));
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.min(pages, Math.max(1, Integer.parseInt(f.getOrDefault("pageNum", "1"))));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JSONObject b = found.get(i);
            JSONObject h = header(b);
            rows.put(new JSONObject().put("dataNumber", String.valueOf(i + 1)).put("TimeStamp", b.getString("bookingDate"))
                    .put("trxID", b.getString("trxID")).put("bookingCode", b.getString("bookingCode")).put("operator", "KAI")
                    .put("bookingDate", b.getString("bookingDate")).put("timeLimit", b.getString("timeLimit"))
                    .put("issuedDate", b.getString("issuedDate")).put("status", b.getString("status"))
                    .put("grandTotal", String.valueOf(b.getLong("total"))).put("fee", String.valueOf(b.getLong("admin")))
                    .put("route", h.getString("org_sta") + " - " + h.getString("dest_sta") + ", " + h.getString("trainName")
                            + " (" + h.getString("trainNumber") + ") " + h.getString("departDate")));
        }
        return new JSONObject().put("data", rows).put("message", new JSONArray().put("00").put(""))
                .put("dataCount", found.size()).put("pageCount", pages);
    }

    /** The ticket as a PDF, in shareStruk's reply shape. */
    private JSONObject ticketPdf(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingCode"));
        if (b == null) {
            return notFound();
        }
        if (!"ISSUED".equals(b.getString("status"))) {
            return StubServer.reply("99", "Tiket belum diterbitkan");
        }
        JSONObject h = header(b);
        List<String> lines = new ArrayList<>();
        lines.add(o.getString("name") + " (" + o.getString("code") + ")");
        lines.add("E-TIKET KERETA API");
        lines.add("Kode booking : " + b.getString("bookingCode"));
        lines.add("Kereta       : " + h.getString("trainName") + " (" + h.getString("trainNumber") + ")");
        lines.add("Kelas        : " + h.getString("class") + " (" + h.getString("subClass") + ")");
        lines.add("Berangkat    : " + h.getString("org_sta") + " " + h.getString("departDate") + " " + h.getString("departTime"));
        lines.add("Tiba         : " + h.getString("dest_sta") + " " + h.getString("arriveDate") + " " + h.getString("arriveTime"));
        lines.add("Penumpang");
        JSONArray paxes = b.getJSONArray("paxes");
        for (int i = 0; i < paxes.length(); i++) {
            JSONObject p = paxes.getJSONObject(i);
            lines.add((i + 1) + ". " + p.getString("name") + " (" + ("A".equals(p.getString("passengertype")) ? "Dewasa" : "Bayi")
                    + ") ID " + p.getString("idnumber")
                    + (p.getString("stamformdetcode").isEmpty() ? "" : " Gerbong " + p.getString("stamformdetcode")
                    + " Kursi " + p.getString("wagondetrow") + p.getString("wagondetcol")));
        }
        lines.add("Total        : " + b.getLong("total"));
        lines.add("Diterbitkan  : " + b.getString("issuedDate"));
        return StubServer.reply("00", "").put("shareExtraStream", Base64.getEncoder().encodeToString(Transactions.pdf(java.util.Collections.singletonList(lines))))
                .put("tempFileName", "tiket_kai_" + b.getString("bookingCode") + ".pdf").put("shareFileType", "application/pdf")
                .put("shareSubject", "Tiket Kereta Api " + b.getString("bookingCode"))
                .put("shareBody", "E-tiket kereta api dari " + o.getString("name")).put("shareEmail", b.getString("email"));
    }
}
