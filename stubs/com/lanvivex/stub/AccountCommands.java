/*
 * Stand-in back end, login and account area: OTP login (the stand-in also stands in for the SMS
 * gateway: the code it "sends" is kept in otpSent), sessions, balance, banners, account detail,
 * profile photo, logout, info list and push messages.
 */
package com.lanvivex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountCommands {

    /** The last OTP "sent" to each username, as the SMS gateway would have delivered it. */
    public static final Map<String, String> otpSent = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private final StubServer s;

    AccountCommands(StubServer s) {
        this.s = s;
        s.open.put("getPhoneVerifyCode", this::sendOtp);
        s.open.put("reGetOTP", this::sendOtp);
        s.open.put("getPhoneVerify", this::verifyOtp);
        s.commands.put("gses", (o, f) -> StubServer.reply("OK", "Sesi aktif"));
        s.commands.put("csal", (o, f) -> StubServer.reply("OK", "", balance(o)));
        s.commands.put("getHomeBanner", this::banners);
        s.commands.put("getakundetail", (o, f) -> accountData(o, "").put("profileimg", o.optString("profileimg")));
        s.commands.put("saveprofileimage", this::saveProfileImage);
        s.commands.put("logt", this::logout);
        s.commands.put("getAndroidInfo", this::info);
        s.commands.put("getpushmsg", this::push);
    }

    private JSONObject sendOtp(JSONObject none, Map<String, String> f) throws JSONException {
        String username = f.getOrDefault("username", "").trim();
        if (s.outlet(username) == null) {
            return StubServer.reply("KO", "Username tidak terdaftar");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (otpSent) {
            otpSent.put(username.toLowerCase(), code);
        }
        return StubServer.reply("OK", "Kode verifikasi telah dikirim ke ponsel Anda");
    }

    private JSONObject verifyOtp(JSONObject none, Map<String, String> f) throws JSONException {
        String username = f.getOrDefault("username", "").trim();
        JSONObject outlet = s.outlet(username);
        String sent;
        synchronized (otpSent) {
            sent = otpSent.get(username.toLowerCase());
        }
        if (outlet == null || sent == null || !sent.equals(f.get("verifyCode"))) {
            return StubServer.reply("KO", "Kode verifikasi salah");
        }
        synchronized (otpSent) {
            otpSent.remove(username.toLowerCase());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (s) {
            s.sessions.put(token, outlet.getString("username"));
        }
        return accountData(outlet, token);
    }

    /** getakundetail's data order; login puts the new session token at [2]. */
    private JSONObject accountData(JSONObject o, String token) throws JSONException {
        return StubServer.reply("OK", "", token, o.getString("cobranding"), o.getString("korwil"),
                o.getString("code"), o.getString("username"), o.getString("name"), balance(o),
                o.getString("owner"), o.getString("email"), o.getString("phone"),
                o.getString("isDownline"), o.getString("isVerified"), o.getString("loan"));
    }

    static String balance(JSONObject o) throws JSONException {
        return String.valueOf(o.getLong("balance"));
    }

    private JSONObject banners(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray urls = new JSONArray();
        int count = s.state.getInt("banners");
        for (int i = 1; i <= count; i++) {
            urls.put(new JSONObject().put("url", "https://localhost:" + s.port + "/banner/" + i + ".png"));
        }
        return StubServer.reply("OK", "", balance(o), String.valueOf(count)).put("bannerUrls", urls);
    }

    private JSONObject saveProfileImage(JSONObject o, Map<String, String> f) throws JSONException {
        String img = f.getOrDefault("imgdata", "");
        if (img.length() <= 5) {
            return StubServer.reply("OK", "", "01", "Gambar tidak terbaca");
        }
        o.put("profileimg", img);
        return StubServer.reply("OK", "", "00", "");
    }

    private JSONObject logout(JSONObject o, Map<String, String> f) throws JSONException {
        s.sessions.remove(f.get("data"));
        return StubServer.reply("OK", "Anda telah keluar");
    }

    private JSONObject info(JSONObject o, Map<String, String> f) throws JSONException {
        JSONArray list = s.state.getJSONArray("info");
        return new JSONObject().put("infoCount", String.valueOf(list.length()))
                .put("infoHash", Integer.toHexString(list.toString().hashCode())).put("data", list);
    }

    private JSONObject push(JSONObject o, Map<String, String> f) throws JSONException {
        JSONObject push = s.state.getJSONObject("push");
        return StubServer.reply("OK").put("message_cobranding", message(push.optJSONObject("cobranding")))
                .put("message_loket", message(push.optJSONObject("loket")));
    }

    /** [status "00" = show, hash, title, text, type]; "01" = nothing to show. */
    private static JSONArray message(JSONObject m) throws JSONException {
        if (m == null) {
            return new JSONArray().put("01").put("").put("").put("").put("");
        }
        String hash = Integer.toHexString((m.getString("title") + m.getString("text")).hashCode());
        return new JSONArray().put("00").put(hash).put(m.getString("title")).put(m.getString("text")).put("34");
    }
}
