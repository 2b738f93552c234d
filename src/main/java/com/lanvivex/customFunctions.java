/*
 * Groups helpers that screens share: JSON field and array extraction from server replies, rupiah
 * and Indonesian text formatting, string padding and joining, dialogs, clipboard, keyboard and
 * widget tinting, receipt sharing and push-message polling. The network and share flows build on
 * the JSON helpers. pushNotificationBeat parses its reply with jsonToArray and hands new messages
 * to tampilkanNotifikas. Both share methods decode a Base64 payload, write it into Downloads
 * through fileInFolder and pass a FileProvider URI to a share chooser. The only persisted state is
 * two message hashes in SharedPreferences, which keep a server message from notifying twice.
 */
package com.lanvivex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lanvivex.info.info_intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customFunctions {

    /**
     * Lowercases the URL before matching it against the platform WEB_URL pattern, so letter case
     * does not matter; a null url throws NullPointerException.
     */
    public boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }

    /**
     * Returns the value under key as text, with org.json's getString turning numbers and booleans
     * into strings; malformed json or a missing key is logged and yields null.
     */
    public String jsonGetString(String key, String json) {
        String value = null;
        try {
            JSONObject jObject = new JSONObject(json);
            value = jObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the value under key as text and parses that text as a JSON array. This works whether
     * the server sent a real array or a string holding one, because getString renders an array
     * back to its JSON text. For example, {"data":["OK",1]} with key data gives ["OK","1"].
     */
    public List<String> jsonToArray(String key, String json) {
        JSONArray jsArray = null;
        String jsData;

        try {
            JSONObject jObject = new JSONObject(json);
            jsData = jObject.getString(key);
            jsArray = new JSONArray(jsData);

        } catch (JSONException e) {
            e.printStackTrace();
            jsArray = null;
        }

        // Null tells callers that parsing failed or the key was missing, while a present but empty
        // array yields an empty list.
        if (jsArray == null) {
            return null;
        }

        List<String> listData = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            // An element that fails to convert is logged and skipped, so the list can be shorter
            // than the array.
            try {
                listData.add(jsArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listData;

    }

    /**
     * Expects loginStatus to hold an array whose first element is the session verdict. Only "KO"
     * finishes the activity; any other value, a missing key or malformed json leaves it open.
     */
    public void loginStatus(Activity activity, String json) {
        String jsData = null;
        try {
            JSONObject jObject = new JSONObject(json);
            jsData = jObject.getString("loginStatus");
            JSONArray jsArray = new JSONArray(jsData);
            jsData = jsArray.getString(0);
            if ("KO".equals(jsData)) {
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as formatharga but keeps two decimals. The id-ID locale prints dots for grouping
     * and a comma for decimals, so "1234.5" becomes "Rp. 1.234,50" and "12.3" becomes "Rp. 12,30".
     */
    public String formathargaIDR2(String inputText) {
        Double amount = 0D;
        if (inputText == null) {
            inputText = "0";
        }
        if (inputText.equals("")) {
            inputText = "0";
        }

        // Null and empty input count as zero; any other non-numeric text makes parseDouble throw
        // NumberFormatException to the caller.
        amount = Double.parseDouble(inputText);
        String formatted = "";
        String pola = "";
        Locale locale = new Locale("id", "ID");
        DecimalFormat rupiahIndonesia = (DecimalFormat) NumberFormat.getNumberInstance(locale);

        // The grouped pattern has four zeros before the point, which forces at least four integer
        // digits and would print 500 as 0.500,00, so amounts under 1000 take the plain pattern.
        if (amount < 1000) {
            pola = "0.00";
        } else {
            pola = "0,000.00";
        }

        // applyPattern reads its symbols in non-localized form (comma groups, dot marks decimals),
        // while format still prints the locale's own symbols.
        rupiahIndonesia.applyPattern(pola);

        formatted = rupiahIndonesia.format(amount);
        formatted = "Rp. " + formatted;
        return formatted;

    }

    /**
     * Formats a numeric string as whole rupiah with dot grouping: "1500000" becomes "Rp.
     * 1.500.000" and "500" becomes "Rp. 500". The integer-only pattern rounds fractions away with
     * DecimalFormat's default half-even rounding.
     */
    public String formatharga(String inputText) {
        Double amount = 0D;
        if (inputText == null) {
            inputText = "0";
        }
        if (inputText.equals("")) {
            inputText = "0";
        }

        amount = Double.parseDouble(inputText);
        String formatted = "";
        String pola = "";
        Locale locale = new Locale("id", "ID");
        DecimalFormat rupiahIndonesia = (DecimalFormat) NumberFormat.getNumberInstance(locale);

        // The same four-digit minimum applies here: under 1000 the grouped pattern would print 500
        // as 0.500.
        if (amount < 1000) {
            pola = "0";
        } else {
            pola = "0,000";
        }

        rupiahIndonesia.applyPattern(pola);

        formatted = rupiahIndonesia.format(amount);
        formatted = "Rp. " + formatted;
        return formatted;
    }

    /**
     * Same as formatharga without the "Rp. " prefix, so "1500000" gives "1.500.000" and null or
     * empty input gives "0".
     */
    public String formatharga_nrp(String inputText) {
        Double amount = 0D;
        if (inputText == null) {
            inputText = "0";
        }
        if (inputText.equals("")) {
            inputText = "0";
        }

        amount = Double.parseDouble(inputText);
        String formatted = "";
        String pola = "";
        Locale locale = new Locale("id", "ID");
        DecimalFormat rupiahIndonesia = (DecimalFormat) NumberFormat.getNumberInstance(locale);

        if (amount < 1000) {
            pola = "0";
        } else {
            pola = "0,000";
        }

        rupiahIndonesia.applyPattern(pola);

        formatted = rupiahIndonesia.format(amount);
        return formatted;
    }

    /**
     * Scans every item and keeps the last position whose item equals strComp. It returns 0 when
     * nothing matches, which looks the same as a match at position 0.
     */
    public int spinnerGetIndex(Spinner sp, String strComp) {
        int index = 0;
        for (int a = 0; a < sp.getCount(); a++) {
            if (sp.getItemAtPosition(a).equals(strComp)) {
                index = a;
            }
        }
        return index;
    }

    /**
     * Joins the elements with separator and skips any non-final element that is empty or only
     * spaces. The last element is always appended, trimmed and with no separator after it, so
     * implode(", ", "a", " ", "b ") gives "a, b". At least one element is required, because the
     * last one is read unconditionally.
     */
    public static String implode(String separator, String... data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length - 1; i++) {
            if (!data[i].matches(" *")) {
                sb.append(data[i]);
                sb.append(separator);
            }

        }
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }

    /**
     * Builds span copies of padChar, appends them to the trimmed content and cuts the result to
     * span characters. rightPad("ab", 5, "0") gives "ab000", and content longer than span is
     * truncated on the right.
     */
    public static String rightPad(String fieldContent, int span, String padChar) {
        String pads = String.format("%" + span + "s", "").replace(" ", padChar);
        fieldContent = fieldContent.trim();
        return (fieldContent + pads).substring(0, span);
    }

    /**
     * Prepends span copies of padChar and keeps the last span characters. leftPad("12", 5, "0")
     * gives "00012", and longer content loses its leftmost characters.
     */
    public static String leftPad(String fieldContent, int span, String padChar) {
        String pads = String.format("%" + span + "s", "").replace(" ", padChar);
        fieldContent = fieldContent.trim();
        fieldContent = pads + fieldContent;
        return fieldContent.substring(fieldContent.length() - span, fieldContent.length());
    }

    /**
     * Turns a string whose digits read year, month, day into Indonesian words. Digits with month
     * 07 and day 05 give "5 Juli " followed by the four year digits.
     */
    public static String spellTanggal(String toBeFormatedString) {
        String tahun = "";
        String bulan = "";
        String tanggal = "";
        // Remove all non-alphanumeric characters from input String
        toBeFormatedString = toBeFormatedString.replaceAll("[^a-zA-Z0-9]", "");
        if (null == toBeFormatedString) {
            return "invalid input format";
        }
        // Eight characters are the minimum for four year digits, two month digits and two day
        // digits.
        if (toBeFormatedString.length() < 8) {
            return "invalid input format";
        } else {
            // Keeps only numeric values in String
            toBeFormatedString = toBeFormatedString.replaceAll("[^0-9]", "");

            // Assigned value for Month
            bulan = toBeFormatedString.substring(4, 6);

            // Assigned value for Year
            tahun = toBeFormatedString.substring(0, 4);

            // Assigned value for Day
            tanggal = toBeFormatedString.substring(6, 8);


            // A month outside 01 to 12 returns "invalid month" before the day is parsed.
            switch (bulan) {
                case "01":
                    bulan = " Januari " + tahun;
                    break;
                case "02":
                    bulan = " Februari " + tahun;
                    break;
                case "03":
                    bulan = " Maret " + tahun;
                    break;
                case "04":
                    bulan = " April " + tahun;
                    break;
                case "05":
                    bulan = " Mei " + tahun;
                    break;
                case "06":
                    bulan = " Juni " + tahun;
                    break;
                case "07":
                    bulan = " Juli " + tahun;
                    break;
                case "08":
                    bulan = " Agustus " + tahun;
                    break;
                case "09":
                    bulan = " September " + tahun;
                    break;
                case "10":
                    bulan = " Oktober " + tahun;
                    break;
                case "11":
                    bulan = " November " + tahun;
                    break;
                case "12":
                    bulan = " Desember " + tahun;
                    break;
                default:
                    return "invalid month";
            }
            // parseInt drops the day's leading zero, so "05" prints as "5"; the month text already
            // carries its surrounding spaces and the year.
            return String.valueOf(Integer.parseInt(tanggal)) + bulan;
        }
    }

    /**
     * The context must be an Activity because of the cast. With no focused view there is no window
     * token to hide the keyboard from, so the method returns early.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = ((Activity) context).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns true and shows a non-cancelable, centred error dialog only when res equals the
     * connection-error sentinel string. Any other response, including null, returns false so the
     * caller can go on to parse it.
     */
    public boolean popup_if_connection_erro(Context context, String res) {
        boolean result = true;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);

        if ("android.connection.error".equals(res)) {
            builder.setMessage("Proses Timeout atau gagal menghubungi server, silahkan coba lagi");
            builder.setCancelable(false);
            // The neutral button still dismisses the dialog by default; this listener adds
            // nothing.
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.show();
            // The message view exists only after the dialog has been shown, which is why it is
            // looked up after builder.show() before its text is centred at size 15.
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(15);

            alert.show();

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Expects res to carry shareExtraStream (Base64 file content), shareBody, shareSubject,
     * shareEmail, shareFileType and tempFileName. A missing key ends the method with a logged
     * JSONException before anything is written or shared.
     */
    public void shareStruk(Context context, String res) {

        String encodedFile;
        Intent shareDataIntent = null;


        try {
            JSONObject ResultJsonObj = new JSONObject(res);
            encodedFile = ResultJsonObj.getString("shareExtraStream");

            // Decoding through ISO-8859-1 on both sides keeps the bytes intact: that charset maps
            // each byte 0 to 255 to exactly one character and back, so the decoded PDF bytes
            // survive the trip through a String and a writer.
            byte[] encodedBytes = encodedFile.getBytes("ISO-8859-1");
            byte[] decodedBytes = Base64.decode(encodedBytes, 0);


            // set bytes ke PDF string
            String pdfString = new String(decodedBytes, "ISO-8859-1");

            // ambil subject dan body dari response json
            // masukkan ke variable

            String shareBody = ResultJsonObj.getString("shareBody");
            String shareSubject = ResultJsonObj.getString("shareSubject");
            String email = ResultJsonObj.getString("shareEmail");
            String file_type = ResultJsonObj.getString("shareFileType");
            String file_name = ResultJsonObj.getString("tempFileName");

            // ambil directory sdcard kita
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // if directory not exist, create it
            if (!downloadDir.exists()) downloadDir.mkdirs();

            // buat file
            File pdfFile = fileInFolder(downloadDir, file_name);
            // createNewFile returns false when the file already exists, but the FileOutputStream
            // opened next truncates it anyway, so an older file with the same name is overwritten.
            pdfFile.createNewFile();

            FileOutputStream pdfOutputStream = new FileOutputStream(pdfFile);

            // buat writter untuk menulis ke file
            OutputStreamWriter pdfWriter = new OutputStreamWriter(pdfOutputStream, "ISO-8859-1");

            // tulis PDF string ke file
            pdfWriter.append(pdfString);

            // Closing the writer flushes its buffered characters and also closes the underlying
            // stream.
            pdfWriter.close();

            // flush writer ke sdcard kita
            pdfOutputStream.flush();

            // close writer
            pdfOutputStream.close();

        /*------------------------
         * SHARE STRUK PDF----------------*/
            shareDataIntent = new Intent(Intent.ACTION_SEND);
            shareDataIntent.setType(file_type);
            // masukkan subject dari struk PDF
            shareDataIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            // masukkan bodynya
            shareDataIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // panggil emailnya
            shareDataIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // panggil filenya untuk disending, dlm bentuk uri
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
            // The content URI lets the receiving app read the file without a raw path.
            // getUriForFile above throws an IllegalArgumentException, not caught here, if no
            // provider with authority package name plus ".provider" covers the Downloads path.
            shareDataIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // dan buka daftar shared aplikasi, misalkan ada socmed, messeger, IM, dsb
            context.startActivity(Intent.createChooser(shareDataIntent, "Bagikan Struk PDF"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // This branch also catches a file name that fileInFolder rejects, so such a name is
            // only logged and nothing is shared.
            Log.e("ExceptionPN", "File write failed: " + e.toString());
        }


    }

    /**
     * Same decode, write and attach flow as shareStruk, with typefile choosing the share mode.
     * "text/plain" copies shareBody to the clipboard, shows a toast and shares as plain text. Any
     * other value shares with the server's shareFileType. typefile must be non-null, because
     * equals is called on it.
     */
    public void shareStrukPLNPrepaid(Context context, String res, String typefile) {

        String encodedFile;
        Intent shareDataIntent = null;


        try {
            JSONObject ResultJsonObj = new JSONObject(res);
            encodedFile = ResultJsonObj.getString("shareExtraStream");

            byte[] encodedBytes = encodedFile.getBytes("ISO-8859-1");
            byte[] decodedBytes = Base64.decode(encodedBytes, 0);


            // set bytes ke PDF string
            String pdfString = new String(decodedBytes, "ISO-8859-1");

            // ambil subject dan body dari response json
            // masukkan ke variable

            String shareBody = ResultJsonObj.getString("shareBody");
            String shareSubject = ResultJsonObj.getString("shareSubject");
            String email = ResultJsonObj.getString("shareEmail");
            String file_type = ResultJsonObj.getString("shareFileType");
            String file_name = ResultJsonObj.getString("tempFileName");

            // ambil directory sdcard kita
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // if directory not exist, create it
            if (!downloadDir.exists()) downloadDir.mkdirs();

            // buat file
            File pdfFile = fileInFolder(downloadDir, file_name);
            pdfFile.createNewFile();

            FileOutputStream pdfOutputStream = new FileOutputStream(pdfFile);

            // buat writter untuk menulis ke file
            OutputStreamWriter pdfWriter = new OutputStreamWriter(pdfOutputStream, "ISO-8859-1");

            // tulis PDF string ke file
            pdfWriter.append(pdfString);

            pdfWriter.close();

            // flush writer ke sdcard kita
            pdfOutputStream.flush();

            // close writer
            pdfOutputStream.close();

            /*------------------------
             * SHARE STRUK PDF----------------*/
            shareDataIntent = new Intent(Intent.ACTION_SEND);

            // masukkan subject dari struk PDF
            shareDataIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            // masukkan bodynya
            shareDataIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // panggil emailnya
            shareDataIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // panggil filenya untuk disending, dlm bentuk uri
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
            shareDataIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // In the text/plain branch the file stream extra stays attached, so receivers that
            // accept streams can still get the file.
            if (typefile.equals("text/plain")) {
                // copy informasi SMS keclipboard
                copyKeClipboard(context, shareBody);
                // tampilkan toast informasi
                Toast.makeText(context, "Info TOKEN sudah di-Copy ke Clipboard", Toast.LENGTH_LONG).show();
                // bagikan sebagai text/plain
                shareDataIntent.setType(typefile);

                // dan buka daftar shared aplikasi, misalkan ada socmed, messeger, IM, dsb
                context.startActivity(Intent.createChooser(shareDataIntent, "Bagikan Token"));
            } else {
                shareDataIntent.setType(file_type);
                // dan buka daftar shared aplikasi, misalkan ada socmed, messeger, IM, dsb
                context.startActivity(Intent.createChooser(shareDataIntent, "Bagikan Struk PDF"));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("ExceptionPN", "File write failed: " + e.toString());
        }


    }

    /**
     * Resolves name inside folder and compares canonical paths, which resolve .. segments and
     * symbolic links. For example, "../x.pdf" resolves outside Downloads and is rejected with
     * IOException. The trailing separator on base stops a sibling folder whose name merely starts
     * with the same text from passing.
     */
    private static File fileInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    public void copyKeClipboard(Context mContext, String teksYangDicopy) {
        // Below API 11 only the text-based android.text.ClipboardManager exists; newer releases
        // take a ClipData labelled "Copied text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
            clipboard.setText(teksYangDicopy);

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied text", teksYangDicopy);
            clipboard.setPrimaryClip(clip);
        }

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 40 lowercase hex
     * characters, two per digest byte. Masking with 0xFF stops negative bytes from printing
     * sign-extended. An empty string is returned only when SHA-1 is unavailable.
     */
    public static String sha1(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");

            digest.update(s.getBytes());
            byte[] digestBytes = digest.digest();
            StringBuffer hexStr = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                hexStr.append(String.format("%02X", 0xFF & digestBytes[i]));
            }
            return hexStr.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Spells an int from 0 to 999999 in Indonesian words by recursion, each part adding its own
     * leading space. 25 gives " dua puluh lima", and 115 gives " seratus" plus the words for 15, "
     * lima belas". A zero remainder adds a lone space, so 20 gives " dua puluh ". Values from one
     * million up match no branch and return " ", and a negative value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String angka_terbilang(int angka) {
        String bilangan[] = {"", "satu", "dua", "tiga", "empat", "lima",
                "enam", "tujuh", "delapan", "sembilan", "sepuluh",
                "sebelas"};
        String kalimat = " ";
        if (angka < 12) {
            kalimat = " " + bilangan[angka];
        } else if (angka < 20) {
            kalimat = angka_terbilang(angka - 10) + " belas";
        } else if (angka < 100) {
            kalimat = angka_terbilang(angka / 10) + " puluh" + angka_terbilang(angka % 10);
        } else if (angka < 200) {
            kalimat = " seratus" + angka_terbilang(angka - 100);
        } else if (angka < 1000) {
            kalimat = angka_terbilang(angka / 100) + " ratus" + angka_terbilang(angka % 100);
        } else if (angka < 2000) {
            kalimat = "seribu" + angka_terbilang(angka - 1000);
        } else if (angka < 1000000) {
            kalimat = angka_terbilang(angka / 1000) + " ribu" + angka_terbilang(angka % 1000);
        }

        return kalimat;
    }

    /**
     * Inserts a space after every fourth character so a token reads in blocks. "12345678" becomes
     * "1234 5678 ", and a trailing space appears whenever the length is a multiple of four. Null
     * or empty input returns an empty string.
     */
    public static String tampilanTokenListrik(String str_token) {
        String tampilanToken = "";

        if (str_token == null) {
            return "";
        }

        if (str_token.isEmpty()) {
            return "";
        }

        int j = 0;
        for (int i = 0; i < str_token.length(); i++) {
            j = j + 1;
            // j counts characters in the current block and resets after the fourth.
            if (j > 3) {
                tampilanToken = tampilanToken + str_token.substring(i, i + 1) + " ";
                j = 0;
            } else {
                tampilanToken = tampilanToken + str_token.substring(i, i + 1);
            }
        }

        return tampilanToken;
    }

    /**
     * Merubah format spell teks huruf besar diawal dan huruf kecil dibelakang setiap kata
     *
     * @return String
     * @param(s) String
     */
    public String toTitleCase(String str) {
        // Lowercasing first means only the first letter of each word ends up capitalised, e.g.
        // "jALAN raya" becomes "Jalan Raya". Character.isSpaceChar treats Unicode space separators
        // as word breaks, but not tabs or newlines.
        str = str.toLowerCase();
        StringBuilder sb = new StringBuilder();
        boolean startOfWord = true;
        for (char c : str.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                startOfWord = true;
            } else if (startOfWord) {
                c = Character.toTitleCase(c);
                startOfWord = false;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Merubah tampilan kursor pada editext
     *
     * @param(s) EditText View ket, int color
     * @return void
     */
    public void setCursorDrawableColor(EditText et, int color) {
        // Reads private TextView internals by reflection: first the cursor drawable resource id,
        // then the editor object and its cursor drawable array. That array is then replaced with
        // two tinted copies, and SRC_IN keeps the cursor's shape while painting it in color. Any
        // missing field or access failure is swallowed by the Throwable catch, leaving the cursor
        // unchanged.
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawablecursorid = field.getInt(et);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(et);

            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);

            // Get the drawables and set a color filter
            Drawable[] drawables = {et.getContext().getResources().getDrawable(drawablecursorid),
                    et.getContext().getResources().getDrawable(drawablecursorid)};
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Set the drawables
            field.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Merubah tampilan pada radiobutton
     *
     * @param(s) RadioButton view, int colorUnchecked, int colorChecked
     * @return void
     */
    public static void setRadioButton(RadioButton view, int colorUnchecked, int colorChecked) {

        // A minus sign before a state attribute matches views that lack that state, so the first
        // row applies while unchecked. Rows are tried in order, and the first match picks the
        // color at the same index.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}, // checked
        };

        int[] colors = new int[]{
                colorUnchecked,
                colorChecked
        };

        ColorStateList colorStates = new ColorStateList(states, colors);

        // setButtonTintList exists only from API 21; older devices keep the default colors.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setButtonTintList(colorStates);
        }

    }

    /**
     * Does blocking HTTPS I/O on the calling thread, so it must run off the main thread, where
     * Android throws NetworkOnMainThreadException. Stored hashes default to "new", so a first
     * message counts as unseen unless its hash is literally "new".
     */
    public void pushNotificationBeat(Context contextActivityDashboard, String appSession) {
        // create the value of resource wer will be using quite alot
        final String SHARPREF = contextActivityDashboard.getResources().getString(R.string.shared_preference);
        final String SERVERHOST = contextActivityDashboard.getResources().getString(R.string.server_host);

        // SHared
        SharedPreferences sharedPref = contextActivityDashboard.getSharedPreferences(SHARPREF, Context.MODE_PRIVATE);
        String storedCobrandingHash = sharedPref.getString("message_cobranding_hash", "new");
        String storedLoketHash = sharedPref.getString("message_loket_hash", "new");

        //  result main message
        String DATA_OK = "OK";

        try {
            // host
            URL url = new URL(SERVERHOST);
            // The cast needs server_host to be an https URL; a plain http one throws
            // ClassCastException, which the IOException catch does not cover.
            HttpsURLConnection httpcon = (HttpsURLConnection) url.openConnection();
            // time out of local connection and read
            httpcon.setConnectTimeout(30000);
            httpcon.setReadTimeout(600000);
            // prosess request
            httpcon.setRequestMethod("POST");
            httpcon.setRequestProperty("app_sess", appSession);
            httpcon.setRequestProperty("android", "true"); // tell the server its a phone user
            // must be this
            httpcon.setDoOutput(true);
            httpcon.setDoInput(true);
            //
            OutputStream outputStream = httpcon.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "ISO-8859-1"));
            // The body carries one form field; the session travels in the app_sess header.
            bufferedWriter.write("cmd=getpushmsg");//sended cmd
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream is = httpcon.getInputStream();
            BufferedReader bufferreader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
            String readLine = null;
            String rawServerResponse = "";
            // readLine strips line breaks, so a multi-line reply is joined into one string before
            // JSON parsing.
            while ((readLine = bufferreader.readLine()) != null) {
                rawServerResponse += readLine;
            }
            //
            bufferreader.close();
            is.close();
            httpcon.disconnect();
            httpcon = null;

            String status = null;
            List<String> dataArray = jsonToArray("data", rawServerResponse);
            // The reply's data array must start with "OK"; a null or any other status skips both
            // message blocks.
            status = dataArray == null ? null : dataArray.get(0);
            // data = OK
            if (DATA_OK.equals(status)) {
                // Messsage Cobranding
                List<String> messageCobrandingArray = jsonToArray("message_cobranding", rawServerResponse);
                //  MESSAGE COBRANDING
                if (messageCobrandingArray != null && "00".equals(messageCobrandingArray.get(0))) {
                    // result = 00 (OK TO DISPALY ==> STATUS = 00)
                    //  Messasge Cobranding Hash no equal
                    if (!storedCobrandingHash.equals(messageCobrandingArray.get(1))) {
                        // save shared peferenes
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The new hash is saved with a synchronous commit before notifying, so
                        // later polls returning the same message do not show it again.
                        editor.putString("message_cobranding_hash", messageCobrandingArray.get(1));
                        editor.commit();
                        String msgtype = messageCobrandingArray.get(4);
                        switch (msgtype) {
                            case "34":
                                break;
                        }
                        // Only the cobranding notification opens info_intent on tap, with extra
                        // pushnotification=default; the loket one gets an empty intent.
                        Intent infoIntent = new Intent(contextActivityDashboard, info_intent.class);
                        infoIntent.putExtra("pushnotification", "default");
                        // LETS ACTION nya run
                        tampilkanNotifikas(contextActivityDashboard, messageCobrandingArray.get(2), messageCobrandingArray.get(3), "Informasi", infoIntent);
                    }
                }
                // MESSAGE LOKET
                List<String> messageLoketArray = jsonToArray("message_loket", rawServerResponse);
                // The loket message is checked separately from the cobranding one. Both are posted
                // with notification id 1, so when both arrive in one poll the loket notification
                // replaces the cobranding one.
                if (messageLoketArray != null && "00".equals(messageLoketArray.get(0))) {
                    // Compare Hash
                    if (!storedLoketHash.equals(messageLoketArray.get(1))) {
                        // then save
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("message_loket_hash", messageLoketArray.get(1));
                        editor.commit();
                        String msgtype = messageLoketArray.get(4);
                        switch (msgtype) {
                            case "34":
                                break;
                        }
                        tampilkanNotifikas(contextActivityDashboard, messageLoketArray.get(2), messageLoketArray.get(3), "Informasi", null);
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Posts a notification on the channel id from resources. jtitle becomes the title, jmessage
     * both the short and the expanded text, and jcontent the content info. A null intent is
     * replaced by an empty Intent, so the notification always has a content intent.
     */
    public void tampilkanNotifikas(Context context_activity_dashboard,
                                                    String jtitle,
                                                    String jmessage,
                                                    String jcontent,
                                                    Intent intent) {

        NotificationCompat.Builder mBuilder = null;
        PendingIntent contentIntent = null;
        NotificationManager mNotificationManager = null;

        // notifikasi
        mNotificationManager = (NotificationManager) context_activity_dashboard.getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = context_activity_dashboard.getResources().getString(R.string.NOTIFICATION_CHANNEL_ID);

        // Channels exist only from API 26. Creating one with an existing id does not change its
        // importance or other user-set options, so repeated calls keep the first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            String channelName = context_activity_dashboard.getResources().getString(R.string.NOTIFICATION_TICKER);
            String Deskripsi = context_activity_dashboard.getResources().getString(R.string.NOTIFICATION_DESKRIPSI_CHANNEL);
            int importance = NotificationManager.IMPORTANCE_MAX;
            //Notification channel should only be created for devices running Android 26 (O) or higher
            {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                // create channel Description
                notificationChannel.setDescription(Deskripsi);
                // enable lights
                notificationChannel.enableLights(true);
                // led lights color
                notificationChannel.setLightColor(Color.RED);
                // make pattern Vibrate
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                // enable vibrate
                notificationChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        mBuilder = new NotificationCompat.Builder(context_activity_dashboard, NOTIFICATION_CHANNEL_ID);

        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker(context_activity_dashboard.getResources().getString(R.string.NOTIFICATION_TICKER))
                .setContentTitle(jtitle)
                .setContentText(jmessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(jmessage))
                .setContentInfo(jcontent);

        // create the intent
        if (intent != null) {
            // CLEAR_TOP brings an existing instance of the target activity forward by finishing
            // the activities above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching pending intent
            // (same request code and an equal intent), so an older notification built on it can no
            // longer launch it.
            contentIntent = PendingIntent.getActivity(
                    context_activity_dashboard, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(contentIntent);
        } else {
            contentIntent = PendingIntent.getActivity(
                    context_activity_dashboard, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(contentIntent);
        }

        // for a large icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The large icon and accent color are applied only on API 21 and up; older devices get
            // the small icon alone.
            mBuilder.setSmallIcon(R.mipmap.ic_app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context_activity_dashboard.getResources(), R.mipmap.ic_app_icon))
                    .setColor(context_activity_dashboard.getResources().getColor(R.color.colorPrimary));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_app_icon);
        }

        // display notif
        mNotificationManager.notify(1, mBuilder.build());

    }
}
