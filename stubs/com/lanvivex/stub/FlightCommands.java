/*
 * Stand-in back end, flight tickets: airports and airlines, search over a daily schedule, the
 * mandatory passenger fields per airline, booking, booking detail, issuing (paid from the balance
 * and recorded for the Transaksi tab), the booking history and the e-ticket PDF. Data: seed/flights.json.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FlightCommands {

    static final int PAGE_SIZE = 5;
    /** Passenger types in the order of the fares and of the form's count fields. */
    private static final String[] TYPES = {"adult", "child", "infant"};
    private static final String[] COUNTS = {"adtCount", "chdCount", "infCount"};
    private static final String[] TYPE_NAMES = {"Dewasa", "Anak", "Bayi"};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final SecureRandom random = new SecureRandom();
    private final StubServer s;

    FlightCommands(StubServer s) {
        this.s = s;
        s.commands.put("getPesawatCityList", this::cities);
        s.commands.put("getMaskapaiList", (o, f) -> new JSONObject().put("data", s.state.getJSONArray("airlines")));
        s.commands.put("getPesawatSearch", this::search);
        s.commands.put("getPesawattravellerMandatory", this::mandatory);
        s.commands.put("getPesawatBook", this::book);
        s.commands.put("getPesawatBookDetail", this::detail);
        s.commands.put("getPesawatIssued", this::issue);
        s.commands.put("getHistoryBookPSW", this::history);
        // shareTiketPdf serves both ticket kinds: the train area answers for productCode TIKETKAI.
        StubServer.Command trainTicket = s.commands.get("shareTiketPdf");
        s.commands.put("shareTiketPdf", (o, f) -> "TIKETKAI".equals(f.get("productCode")) ? trainTicket.run(o, f) : share(o, f));
    }

    /** The picker shows these strings and the search sends them back as they are. */
    private JSONObject cities(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray labels = new JSONArray();
        JSONArray airports = s.state.getJSONArray("airports");
        for (int i = 0; i < airports.length(); i++) {
            JSONObject a = airports.getJSONObject(i);
            labels.put(a.getString("name") + " (" + a.getString("code") + ")");
        }
        return StubServer.reply("00").put("airport", labels);
    }

    private JSONObject airport(String codeOrLabel) throws JSONException {
        JSONArray airports = s.state.getJSONArray("airports");
        for (int i = 0; i < airports.length(); i++) {
            JSONObject a = airports.getJSONObject(i);
            if (a.getString("code").equals(codeOrLabel) || (a.getString("name") + " (" + a.getString("code") + ")").equals(codeOrLabel)) {
                return a;
            }
        }
        return null;
    }

    /** "Surabaya (SUB)" */
    private String city(String code) throws JSONException {
        return airport(code).getString("name").split(" - ")[0] + " (" + code + ")";
    }

    private JSONObject flight(String id) throws JSONException {
        JSONArray all = s.state.getJSONArray("flightSchedule");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private String airlineName(String code) throws JSONException {
        JSONArray airlines = s.state.getJSONArray("airlines");
        for (int i = 0; i < airlines.length(); i++) {
            if (airlines.getJSONObject(i).getString("sValue").equals(code)) {
                return airlines.getJSONObject(i).getString("sText");
            }
        }
        return code;
    }

    /** A scheduled flight on one day, as a search result: times in each airport's own zone. */
    private JSONObject fare(JSONObject flight, String date) throws JSONException {
        JSONArray segments = flight.getJSONArray("segments");
        JSONArray legs = new JSONArray();
        List<String> numbers = new ArrayList<>();
        ZonedDateTime first = null, last = null;
        LocalDate day = LocalDate.parse(date);
        for (int i = 0; i < segments.length(); i++) {
            JSONObject seg = segments.getJSONObject(i);
            ZoneOffset from = ZoneOffset.ofHours(airport(seg.getString("from")).getInt("utc"));
            ZoneOffset to = ZoneOffset.ofHours(airport(seg.getString("to")).getInt("utc"));
            ZonedDateTime dep = ZonedDateTime.of(day, LocalTime.parse(seg.getString("depart")), from);
            if (last != null && dep.isBefore(last)) {
                dep = dep.plusDays(1);
            }
            ZonedDateTime arr = ZonedDateTime.of(dep.toLocalDate(), LocalTime.parse(seg.getString("arrive")), to);
            if (arr.isBefore(dep)) {
                arr = arr.plusDays(1);
            }
            long minutes = Duration.between(dep, arr).toMinutes();
            legs.put(new JSONObject().put("flight_num", seg.getString("num")).put("flight_icon", flight.getString("airline"))
                    .put("airline", flight.getString("airline")).put("depart_time", seg.getString("depart"))
                    .put("arrive_time", seg.getString("arrive")).put("depart_city", city(seg.getString("from")))
                    .put("arrive_city", city(seg.getString("to"))).put("depart_date", dep.toLocalDate().toString())
                    .put("arrive_date", arr.toLocalDate().toString())
                    .put("flight_duration", minutes / 60 + ":" + String.format("%02d", minutes % 60)));
            numbers.add(seg.getString("num"));
            first = first == null ? dep : first;
            last = arr;
            day = dep.toLocalDate();
        }
        long trip = Duration.between(first, last).toMinutes();
        JSONArray fares = flight.getJSONArray("fares");
        return new JSONObject().put("id", flight.getString("id") + "-" + date.replace("-", ""))
                .put("airline", flight.getString("airline")).put("airlineIco", flight.getString("airline"))
                .put("seatClass", flight.getString("seatClass"))
                .put("timeSchedule", segments.getJSONObject(0).getString("depart") + " - " + segments.getJSONObject(segments.length() - 1).getString("arrive"))
                .put("tripDuration", trip / 60 + "j " + trip % 60 + "m")
                .put("stops", segments.length() == 1 ? "Langsung" : (segments.length() - 1) + " Transit")
                .put("hargaAdt", String.valueOf(fares.getLong(0))).put("hargaChd", String.valueOf(fares.getLong(1)))
                .put("hargaInf", String.valueOf(fares.getLong(2))).put("flight", legs)
                .put("waktuBerangkat", first.format(MINUTE)).put("waktuTiba", last.format(MINUTE))
                .put("noPenerbangan_airlogo", String.join(", ", numbers))
                .put("departUnixTime", String.valueOf(first.toEpochSecond()));
    }

    private JSONObject search(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject from = airport(f.getOrDefault("depart", "")), to = airport(f.getOrDefault("arrive", ""));
        if (from == null || to == null) {
            return StubServer.reply("01", "Bandara asal atau tujuan tidak dikenal");
        }
        if (from == to) {
            return StubServer.reply("01", "Bandara asal dan tujuan tidak boleh sama");
        }
        if (Integer.parseInt(f.get("infant")) > Integer.parseInt(f.get("adult"))) {
            return StubServer.reply("01", "Jumlah bayi tidak boleh melebihi jumlah penumpang dewasa");
        }
        String airline = f.getOrDefault("airline", "ALL");
        JSONArray found = new JSONArray();
        JSONArray all = s.state.getJSONArray("flightSchedule");
        for (int i = 0; i < all.length(); i++) {
            JSONObject flight = all.getJSONObject(i);
            JSONArray segments = flight.getJSONArray("segments");
            if (segments.getJSONObject(0).getString("from").equals(from.getString("code"))
                    && segments.getJSONObject(segments.length() - 1).getString("to").equals(to.getString("code"))
                    && ("ALL".equals(airline) || airline.equals(flight.getString("airline")))) {
                found.put(fare(flight, f.get("godate")));
            }
        }
        if (found.length() == 0) {
            return StubServer.reply("01", "Jadwal penerbangan tidak ditemukan");
        }
        return StubServer.reply("00", "", from.getString("code"), to.getString("code")).put("searchResult", found);
    }

    private JSONObject mandatory(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject rules = s.state.getJSONObject("flightMandatory").optJSONObject(f.getOrDefault("airline", ""));
        if (rules == null) {
            return StubServer.reply("01", "Maskapai tidak dikenal");
        }
        return StubServer.reply("00").put("mandatory_data", rules);
    }

    private static String now(long plusMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + plusMillis));
    }

    private JSONObject book(JSONObject o, Map<String, String> f) throws JSONException {
        String fareId = f.getOrDefault("fares_id", "");
        JSONObject flight = fareId.indexOf('-') < 0 ? null : flight(fareId.substring(0, fareId.lastIndexOf('-')));
        if (flight == null) {
            return StubServer.reply("05", "Tarif tidak ditemukan, silahkan ulangi pencarian");
        }
        String day = fareId.substring(fareId.lastIndexOf('-') + 1);
        JSONObject rules = s.state.getJSONObject("flightMandatory").getJSONObject(flight.getString("airline"));
        JSONArray fares = flight.getJSONArray("fares");
        JSONArray passengers = new JSONArray();
        long total = 0;
        int[] counts = new int[3];
        for (int t = 0; t < 3; t++) {
            counts[t] = Integer.parseInt(f.get(COUNTS[t]));
            JSONArray details = new JSONArray(f.get(TYPES[t] + "_detail"));
            for (int i = 0; i < details.length(); i++) {
                JSONObject p = details.getJSONObject(i);
                JSONObject need = rules.getJSONObject(TYPES[t]);
                for (java.util.Iterator<String> k = need.keys(); k.hasNext(); ) {
                    String key = k.next();
                    if ("1".equals(need.getString(key)) && p.optString(key).trim().isEmpty()) {
                        return StubServer.reply("05", "Data penumpang " + TYPE_NAMES[t] + " #" + (i + 1) + " belum lengkap");
                    }
                }
                passengers.put(p.put("type", TYPES[t]));
            }
            total += counts[t] * fares.getLong(t);
        }
        if (counts[0] < 1 || counts[2] > counts[0]) {
            return StubServer.reply("05", "Jumlah penumpang tidak valid");
        }
        JSONObject misc = new JSONObject(f.getOrDefault("misc_detail", "{}"));
        if (misc.optString("mobile_number").trim().isEmpty() || misc.optString("email").trim().isEmpty()) {
            return StubServer.reply("05", "Nomor ponsel dan email pemesan harus diisi");
        }
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = b.toString();
        } while (anyBooking(code) != null);
        s.state.getJSONArray("flightBookings").put(new JSONObject().put("bookingCode", code)
                .put("username", o.getString("username")).put("flight", flight.getString("id"))
                .put("date", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8))
                .put("status", "BOOK").put("bookingDate", now(0)).put("timeLimit", now(3 * 3600 * 1000L))
                .put("issuedDate", "").put("trxID", "").put("totalFare", total)
                .put("contact", new JSONObject().put("mobile_number", misc.getString("mobile_number"))
                        .put("email", misc.getString("email")).put("adult_assoc_num", misc.optString("adult_assoc_num"))
                        .put("is_insuranced", misc.optString("is_insuranced")))
                .put("passengers", passengers));
        return StubServer.reply("00", "Booking berhasil", code);
    }

    private JSONObject anyBooking(String code) throws JSONException {
        JSONArray all = s.state.getJSONArray("flightBookings");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("bookingCode").equals(code)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A booking of this outlet, or null. */
    private JSONObject booking(JSONObject o, String code) throws JSONException {
        JSONObject b = anyBooking(code == null ? "" : code.trim());
        return b != null && b.getString("username").equals(o.getString("username")) ? b : null;
    }

    /** "MR BUDI SANTOSO (Dewasa)" */
    private static String passenger(JSONObject p) throws JSONException {
        String name = (p.optString("title") + " " + p.optString("first_name") + " " + p.optString("last_name")).trim();
        int t = java.util.Arrays.asList(TYPES).indexOf(p.getString("type"));
        return name.replaceAll(" +", " ").toUpperCase(Locale.US) + " (" + TYPE_NAMES[t] + ")";
    }

    private JSONObject bookDetail(JSONObject b) throws JSONException {
        JSONObject flight = flight(b.getString("flight"));
        JSONObject fare = fare(flight, b.getString("date"));
        JSONArray legs = fare.getJSONArray("flight");
        JSONArray logos = new JSONArray();
        for (int i = 0; i < legs.length(); i++) {
            logos.put(legs.getJSONObject(i).getString("flight_icon"));
        }
        JSONObject data = new JSONObject().put("waktuBerangkat", fare.getString("waktuBerangkat"))
                .put("waktuTiba", fare.getString("waktuTiba")).put("transit", fare.getString("stops"))
                .put("noPenerbangan", fare.getString("noPenerbangan_airlogo"))
                .put("dari", legs.getJSONObject(0).getString("depart_city"))
                .put("ke", legs.getJSONObject(legs.length() - 1).getString("arrive_city")).put("airlogo", logos);
        JSONArray names = new JSONArray();
        JSONArray pax = b.getJSONArray("passengers");
        for (int i = 0; i < pax.length(); i++) {
            names.put(passenger(pax.getJSONObject(i)));
        }
        return new JSONObject().put("bookDataJSON", data).put("passengers", names).put("airline", flight.getString("airline"))
                .put("totalFare", String.valueOf(b.getLong("totalFare"))).put("status", b.getString("status"))
                .put("bookingCode", b.getString("bookingCode")).put("bookingDate", b.getString("bookingDate"))
                .put("timeLimit", b.getString("timeLimit"));
    }

    private static String route(JSONObject flight) throws JSONException {
        JSONArray segments = flight.getJSONArray("segments");
        return segments.getJSONObject(0).getString("from") + "-" + segments.getJSONObject(segments.length() - 1).getString("to");
    }

    private JSONObject detail(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingCode"));
        if (b == null) {
            return StubServer.reply("14", "Kode booking tidak ditemukan");
        }
        return StubServer.reply("00", "").put("bookDetail", bookDetail(b));
    }

    /** Pays a booked ticket from the balance and records it for the Transaksi tab. */
    private JSONObject issue(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingCode"));
        if (b == null) {
            return StubServer.reply("14", "Kode booking tidak ditemukan");
        }
        if (!"BOOK".equals(b.getString("status"))) {
            return StubServer.reply("33", "Booking berstatus " + b.getString("status") + ", tidak dapat dibayar");
        }
        long total = b.getLong("totalFare");
        if (!Transactions.charge(o, total)) {
            return StubServer.reply("51", "Saldo tidak mencukupi untuk membeli tiket ini");
        }
        b.put("status", "ISSUED").put("issuedDate", now(0));
        JSONObject flight = flight(b.getString("flight"));
        JSONObject d = bookDetail(b), data = d.getJSONObject("bookDataJSON");
        JSONObject printData = new JSONObject().put("kodeBooking", b.getString("bookingCode"))
                .put("maskapai", airlineName(flight.getString("airline"))).put("rute", data.getString("dari") + " - " + data.getString("ke"))
                .put("penerbangan", data.getString("noPenerbangan")).put("berangkat", data.getString("waktuBerangkat"))
                .put("tiba", data.getString("waktuTiba")).put("penumpang", d.getJSONArray("passengers").join(", ").replace("\"", ""))
                .put("totalHarga", String.valueOf(total));
        String trxID = Transactions.record(s, o, flight.getString("airline"), "PESAWAT",
                "Tiket Pesawat " + airlineName(flight.getString("airline")) + " " + route(flight) + " " + b.getString("bookingCode"),
                total, 0, printData, false);
        JSONArray all = s.state.getJSONArray("transactions");
        all.getJSONObject(all.length() - 1).put("bookingCode", b.getString("bookingCode"));
        b.put("trxID", trxID);
        return StubServer.reply("00", "Tiket berhasil diterbitkan", trxID);
    }

    private static JSONObject noData(String message) throws JSONException {
        return StubServer.reply("99").put("message", new JSONArray().put("99").put(message));
    }

    private JSONObject history(JSONObject o, Map<String, String> f) throws JSONException {
        String start = f.getOrDefault("startDate", ""), end = f.getOrDefault("endDate", "");
        if (start.compareTo(end) > 0) {
            return noData("Tanggal awal melewati tanggal akhir");
        }
        String keyword = f.getOrDefault("keyword", "").trim().toLowerCase(Locale.US);
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.state.getJSONArray("flightBookings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            String day = b.getString("bookingDate").substring(0, 10);
            String text = (b.getString("bookingCode") + " " + route(flight(b.getString("flight"))) + " " + b.get("passengers")).toLowerCase(Locale.US);
            if (b.getString("username").equals(o.getString("username")) && day.compareTo(start) >= 0
                    && day.compareTo(end) <= 0 && text.contains(keyword)) {
                found.add(b);
            }
        }
        found.sort((x, y) -> y.optString("bookingDate").compareTo(x.optString("bookingDate")));
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.max(1, Integer.parseInt(f.getOrDefault("pageNum", "1")));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JSONObject b = found.get(i);
            rows.put(new JSONObject().put("dataNumber", String.valueOf(i + 1)).put("TimeStamp", b.getString("bookingDate"))
                    .put("trxID", b.getString("trxID")).put("bookingCode", b.getString("bookingCode"))
                    .put("operator", flight(b.getString("flight")).getString("airline")).put("bookingDate", b.getString("bookingDate"))
                    .put("timeLimit", b.getString("timeLimit")).put("issuedDate", b.getString("issuedDate"))
                    .put("status", b.getString("status")).put("grandTotal", String.valueOf(b.getLong("totalFare")))
                    .put("fee", "0").put("route", route(flight(b.getString("flight")))));
        }
        if (rows.length() == 0) {
            return noData("Data booking tidak ditemukan");
        }
        return new JSONObject().put("data", rows).put("message", new JSONArray().put("00").put(""))
                .put("loginStatus", new JSONArray().put("OK")).put("dataCount", found.size()).put("pageCount", pages);
    }

    /** The e-ticket of an issued booking as a PDF, in shareStruk's reply shape. */
    private JSONObject share(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject b = booking(o, f.get("bookingCode"));
        if (b == null || !"ISSUED".equals(b.getString("status"))) {
            return StubServer.reply("99", "E-tiket tidak tersedia", "", "");
        }
        JSONObject d = bookDetail(b), data = d.getJSONObject("bookDataJSON");
        List<String> lines = new ArrayList<>();
        lines.add("E-TIKET PESAWAT");
        lines.add(o.getString("name") + " (" + o.getString("code") + ")");
        lines.add("");
        lines.add("Kode Booking : " + b.getString("bookingCode"));
        lines.add("Status       : " + b.getString("status"));
        lines.add("Maskapai     : " + airlineName(d.getString("airline")));
        lines.add("Rute         : " + data.getString("dari") + " - " + data.getString("ke"));
        lines.add("Penerbangan  : " + data.getString("noPenerbangan") + " (" + data.getString("transit") + ")");
        lines.add("Berangkat    : " + data.getString("waktuBerangkat"));
        lines.add("Tiba         : " + data.getString("waktuTiba"));
        lines.add("Penumpang    :");
        JSONArray names = d.getJSONArray("passengers");
        for (int i = 0; i < names.length(); i++) {
            lines.add("  " + (i + 1) + ". " + names.getString(i));
        }
        lines.add("Total        : " + b.getLong("totalFare"));
        lines.add("Diterbitkan  : " + b.getString("issuedDate"));
        return StubServer.reply("OK").put("shareExtraStream", Base64.getEncoder().encodeToString(Transactions.pdf(java.util.Collections.singletonList(lines))))
                .put("tempFileName", "etiket_" + b.getString("bookingCode") + ".pdf").put("shareFileType", "application/pdf")
                .put("shareSubject", "E-Tiket Pesawat " + b.getString("bookingCode"))
                .put("shareBody", "E-tiket pesawat " + b.getString("bookingCode") + " dari " + o.getString("name"))
                .put("shareEmail", b.getJSONObject("contact").getString("email"));
    }
}
