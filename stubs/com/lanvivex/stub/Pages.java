/*
 * Stand-in back end, the plain pages: the "kontak kami" page the app's WebView opens, and plain
 * one-colour PNG placeholders for banners and bank logos.
 */
package com.lanvivex.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class Pages {

    static String page(StubServer s, URI uri) throws Exception {
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        if (query.contains("res=kontak_kami")) {
            String token = query.replaceAll(".*token=([^&]*).*", "$1");
            String user = s.sessions.get(token);
            String name = user == null ? "" : s.outlet(user).getString("name");
            return "<html><body><h3>Kontak Kami</h3><p>" + name + "</p><p>Telepon: "
                    + s.state.getJSONObject("contact").getString("phone") + "<br>Email: "
                    + s.state.getJSONObject("contact").getString("email") + "</p></body></html>";
        }
        return "<html><body><p>" + uri.getPath() + "</p></body></html>";
    }

    /** A solid 200x80 PNG whose colour follows the path, so banners differ. */
    static byte[] placeholderPng(String path) throws IOException {
        int w = 200, h = 80;
        int rgb = 0x1565C0 ^ (path.hashCode() & 0x3F3F3F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
