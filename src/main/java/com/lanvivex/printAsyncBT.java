package com.lanvivex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class printAsyncBT extends AsyncTask<String, Void, String> {
    private Context ctx;
    private printAsyncBTInterface printInface;

    public printAsyncBT(printAsyncBTInterface printInface, Context context) {
        this.printInface = printInface;
        this.ctx = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        switch (strings[0]) {
            case "test_print":
                if (!printtobluetooth(test_print())) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pln":
                if (!printtobluetooth(struk_pln(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pulsa":
                if (!printtobluetooth(struk_pulsa(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_telkom":
                if (!printtobluetooth(struk_telkom(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pdam":
                if (!printtobluetooth(struk_pdam(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_bpjstk":
                if (!printtobluetooth(bpjstPrintStruk(strings[1], strings[2], strings[3], strings[4], strings[5],
                        strings[6], strings[7], strings[8], strings[9], strings[10], strings[11], strings[12], strings[13]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_bpjskes":
                if (!printtobluetooth(struk_bpjskes(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_tiketpesawat":
                if (!printtobluetooth(strukTiketPesawat(strings[1], strings[2], strings[3], strings[4], strings[5],
                        strings[6], strings[7], strings[8]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_kai":

                String trxKode = strings[1], namaKereta = strings[2], asal = strings[3],
                        berangkat = strings[5], tiba = strings[6], pemesan = strings[7], totalHarga = strings[8];
                SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
                btprint.deviceName = sp.getString("nama_bluetooth_printer", " ");
                btprint.findBT();
                try {
                    String namaApp = ctx.getResources().getString(R.string.app_name);
                    String prnHeader = " " + "\n";

                    prnHeader = prnHeader + boldDoubleHeightStart + alignCenter + "Struk Pembelian Tiket Kereta Api" + "\n";
                    prnHeader = prnHeader + cancelBold + alignCenter + boldNormalStart + namaApp + "\n";

                    byte[] bytesQR = print_image_utils.decodeBitmap(kaiQrCode(trxKode));

                    String prnDetails = " " + "\n";
                    prnDetails = prnDetails + alignCenter + boldNormalStart + "KODE BOOKING" + "\n";
                    prnDetails = prnDetails + doubleSizeStart + trxKode + "\n";

                    prnDetails = prnDetails + cancelBold + alignLeft + printerInit;

                    prnDetails = prnDetails + alignCenter + namaKereta + "\n";
                    prnDetails = prnDetails + asal + "\n\n";
                    prnDetails = prnDetails + "Berangkat" + "\n";
                    prnDetails = prnDetails + berangkat + "\n\n";
                    prnDetails = prnDetails + "Tiba" + "\n";
                    prnDetails = prnDetails + tiba + "\n\n";
                    prnDetails = prnDetails + "Penumpang " + "\n" + alignLeft;

                    JSONArray array = new JSONArray(pemesan);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = new JSONObject(array.getString(i));
                        prnDetails = prnDetails + (i + 1) + ". " + object.getString("name").toUpperCase() + "\n";
                        String jenisPenumpang = "Dewasa";
                        switch (object.getString("passengertype")) {
                            case "A": jenisPenumpang = "Dewasa"; break;
                            case "I": jenisPenumpang = "Bayi"; break;
                        }
                        prnDetails = prnDetails + padRight("  " + "Penumpang", 11) + ": "
                                + jenisPenumpang + "\n";
                        prnDetails = prnDetails + padRight("  ID", 11) + ": " + object.getString("idnumber") + "\n";
                        prnDetails = prnDetails + padRight("  Gerbong", 11) + ": " + object.getString("stamformdetcode") + "\n";
                        prnDetails = prnDetails + padRight("  Kursi", 11) + ": "
                                + object.getString("wagondetrow") + "" + object.getString("wagondetcol") + "\n\n";
                    }

                    prnDetails = prnDetails + padRight("Total Harga ", 11) + ": " + totalHarga + "\n";
                    prnDetails = prnDetails + lineFeed + lineFeed;
                    //Connect
                    btprint.openBT();
                    btprint.mmOutputStream.write(PrinterCommands.INIT);
                    btprint.mmOutputStream.write(prnHeader.getBytes());
                    btprint.mmOutputStream.write(bytesQR);
                    btprint.mmOutputStream.write(PrinterCommands.INIT);
                    btprint.mmOutputStream.write(prnDetails.getBytes());
                    btprint.closeBT();

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        btprint.closeBT();
                    } catch (IOException ignored) {
                    }
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }

                break;
            case "struk_telco_postpaid":
                if (!printtobluetooth(struk_telco_postpaid(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_multifinance":
                if (!printtobluetooth(multifinance_print_struk(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pbb_bantul":
                if (!printtobluetooth(pbb_bantul_print_struk(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pgn":
                if (!printtobluetooth(pgn_print_struk(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_tvlangganan":
                if (!printtobluetooth(tv_berlangganan(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_etoll":
                if (!printtobluetooth(struk_etoll(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_grab":
                if (!printtobluetooth(struk_grab(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_jaserindo":
                if (!printtobluetooth(struk_jaserindo(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_vgame":
                if (!printtobluetooth(struk_vgame(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
            case "struk_pamdes":
                if (!printtobluetooth(struk_pamdes(strings[1], strings[2]))) {
                    return "Printer bluetooth gagal tersambung, silahkan ulangi";
                }
                break;
        }
        return "Cetak struk selesai, silahkan ulangi jika tidak tercetak";
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(String s) {
        printInface.printAsyncBTResponse(s);
    }
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    private boolean printtobluetooth(String struk) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        btprint.deviceName = sp.getString("nama_bluetooth_printer", " ");
        btprint.findBT();
        try {
            return btprint.sendData(struk);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean imageprinttobluetooth(byte[] struk) {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        btprint.deviceName = sp.getString("nama_bluetooth_printer", " ");
        btprint.findBT();
        try {
            return btprint.sendDataByte(struk);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean connectBTPrinter() {
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        btprint.deviceName = sp.getString("nama_bluetooth_printer", " ");
        btprint.findBT();
        try {
            return btprint.openBT();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    Bitmap kaiQrCode(String content) throws WriterException{
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    200, 200, null
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        ctx.getResources().getColor(R.color.warnaHitam):ctx.getResources().getColor(R.color.warnaPutih);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, 200, 0, 0, bitMatrixWidth, bitMatrixHeight);

        int margin = 95;
        int width = bitmap.getWidth()+margin;
        int height = bitmap.getHeight();
        Bitmap simpanBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(simpanBitmap);
        c.drawARGB(255, 255, 255, 255); // opaque white background (alpha, red, green, blue)
        c.drawBitmap(bitmap, margin, 0, null);
        return simpanBitmap;
    }

    Bitmap QrCodeImgPrint(String content) throws WriterException{
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    200, 200, null
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        ctx.getResources().getColor(R.color.warnaHitam):ctx.getResources().getColor(R.color.warnaPutih);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, 200, 0, 0, bitMatrixWidth, bitMatrixHeight);

        int margin = 95;
        int width = bitmap.getWidth()+margin;
        int height = bitmap.getHeight();
        Bitmap simpanBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(simpanBitmap);
        c.drawARGB(255, 255, 255, 255); // opaque white background (alpha, red, green, blue)
        c.drawBitmap(bitmap, margin, 0, null);
        return simpanBitmap;
    }


    private void printImage(int iconResource) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), iconResource);
            if (bmp != null) {
                byte[] command = print_image_utils.decodeBitmap(bmp);
                imageprinttobluetooth(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    bluetoothPrinting btprint = new bluetoothPrinting();
    String printerInit = "\u001B\u0040\n";
    String boldStart = "\u001B\u0045\u0001";
    String boldDoubleHeightStart = "\u001B\u0021\u0011";
    String boldNormalStart = "\u001B\u0021\u0008";
    String boldMediumTextStart = "\u001B\u0021\u0020";
    String boldLargeTextStart = "\u001B\u0021\u0010";
    String doubleSizeStart = "\u001D\u0021\u0011";
    String alignLeft = "\u001B\u0061\u0000";
    String alignCenter = "\u001B\u0061\u0001";
    String alignRight = "\u001B\u0061\u0002";
    String cancelBold = "\u001B\u0021\u0000";
    String cancelBoldUnicode = "\u001B\u0045\u0000";
    static int paperWidth = 32, paperWidthDoubleSized = 16;
    String lineFeed = "\u001B\u004A\u0031";
    private static String printRight(int x, String text) {
        int width=paperWidth-x;
        return spacePadLeft(text, width);
    }
    private static String printCenter(String text) {
        int lebar=paperWidth/2+text.length()/2;
        return spacePadLeft(text, lebar);
    }
    private String spacefill (int width){
        String spasi="";
        for (int i=0;i<width;i++){
            spasi+=" ";
        }
        return spasi;
    }

    private String test_print() {
        String struk = printerInit + alignCenter;
        struk += "TES PRINT STRUK\n";
        struk += alignLeft;
        struk += boldStart + "bold" + cancelBold + "\n";
        struk += boldNormalStart + "boldNormal" + cancelBold + "\n";
        struk += boldDoubleHeightStart + "boldDoubleHeight" + cancelBold + "\n";
        struk += boldMediumTextStart + "boldMediumText" + cancelBold + "\n";
        struk += boldLargeTextStart + "boldLargeText" + cancelBold + "\n";
        struk += doubleSizeStart + "doubleSize" + cancelBold + "\u001D\u0021\u0000" + "\n";
        struk += alignRight + "alignRight" + "\n";
        struk += alignCenter + "alignCenter" + "\n";
        struk += alignLeft + "alignLeft" + "\n";
        struk += "Tes End." + "\n";
        struk += lineFeed;
        return struk;
    }

    private String struk_pamdes(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "PDIIIPAMBAHARI_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakStrukPAMDES(object.getString("caption"),object.getString("idPel"),object.getString("nama"),object.getString("alamat"),
                            object.getString("tarif"),object.getString("meterAwal")+" - "+object.getString("meterAkhir"),object.getString("pemakaian"),object.getString("referensi"),
                            object.getString("accountNumber"),object.getString("periode"),object.getString("tagihan"),object.getString("penalty"),object.getString("admin"),
                            object.getString("total"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetakStrukPAMDES(objectArray.getString("caption"),objectArray.getString("idPel"),objectArray.getString("nama"),objectArray.getString("alamat"),
                                objectArray.getString("tarif"),objectArray.getString("meterAwal")+" - "+objectArray.getString("meterAkhir"),objectArray.getString("pemakaian"),objectArray.getString("referensi"),
                                objectArray.getString("accountNumber"),objectArray.getString("periode"),objectArray.getString("tagihan"),objectArray.getString("penalty"),objectArray.getString("admin"),
                                objectArray.getString("total"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_jaserindo(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "JSR_CU":
                try {
                    JSONArray array_parent=new JSONArray(printData);
                    JSONObject object = new JSONObject(array_parent.getString(0));
                    detail = detail + cetak_jsr(object.getString("caption"),object.getString("nama"),object.getString("alamat"),object.getString("upj"),object.getString("noSIP"),
                            object.getString("instalatir"),object.getString("noref"),object.getString("biayaPemeriksaan"),object.getString("admin"),object.getString("total"),
                            object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetak_jsr(objectArray.getString("caption"),objectArray.getString("nama"),objectArray.getString("alamat"),objectArray.getString("upj"),
                                objectArray.getString("noSIP"),objectArray.getString("instalatir"),objectArray.getString("noref"),objectArray.getString("biayaPemeriksaan"),
                                objectArray.getString("admin"),objectArray.getString("total"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_vgame(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetak_game(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("namaVoucher"),objectArray.getString("msisdn"),objectArray.getString("ref"),
                                objectArray.getString("total"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"),objectArray.getString("voucher"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_grab(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "GRAB_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetak_grab_ovo(object.getString("caption"),object.getString("tglBayar"),object.getString("namaVoucher"),object.getString("msisdn"),object.getString("ref"),
                            object.getString("total"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetak_grab_ovo(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("namaVoucher"),objectArray.getString("msisdn"),objectArray.getString("ref"),
                                objectArray.getString("total"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_etoll(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "ETOLL_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakETOLL(object.getString("caption"),object.getString("tglBayar"),object.getString("namaVoucher"),object.getString("msisdn"),object.getString("ref"),
                            object.getString("total"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetakETOLL(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("namaVoucher"),objectArray.getString("msisdn"),objectArray.getString("ref"),
                                objectArray.getString("total"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String tv_berlangganan(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "TVORG50_CU":
            case "TVORG80_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + struk_orangePrepaid(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idPel"),
                            object.getString("referensi"),object.getString("tagihan"),object.getString("total"),object.getString("loket_add1"),
                            object.getString("loket_add2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "TVINDVS_CU":
            case "TVTLKMV_CU":
            case "TVBIG_CU":
            case "TVTOPAS_CU":
            case "TVNEX_CU":
            case "TVINNOV_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + struk_indovis(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idPel"),
                            object.getString("nama"),object.getString("periode"),object.getString("tagihan"),object.getString("admin"),
                            object.getString("total"),object.getString("loket_add1"),object.getString("loket_add2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "TVFIRST_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + struk_firstmedia(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idpel"),
                            object.getString("nama"),object.getString("nominal"),object.getString("admin"),object.getString("totalbayar"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        String detailItem= array.getString(i);
                        object = new JSONObject(detailItem);
                        switch (productCategory) {
                            case "TVORG50":
                            case "TVORG80":
                                detail=detail+struk_orangePrepaid(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idPel"),
                                        object.getString("referensi"),object.getString("tagihan"),object.getString("total"),object.getString("loket_add1"),
                                        object.getString("loket_add2"));
                                break;
                            case "TVINDVS":
                            case "TVTLKMV":
                            case "TVBIG":
                            case "TVTOPAS":
                            case "TVNEX":
                            case "TVINNOV":
                                detail=detail+struk_indovis(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idPel"),
                                        object.getString("nama"),object.getString("periode"),object.getString("tagihan"),object.getString("admin"),
                                        object.getString("total"),object.getString("loket_add1"),object.getString("loket_add2"));
                                break;
                            case "TVFIRST":
                                detail=detail+struk_firstmedia(object.getString("caption"),object.getString("tglBayar"),object.getString("trxID"),object.getString("idpel"),
                                        object.getString("nama"),object.getString("nominal"),object.getString("admin"),object.getString("totalbayar"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String pgn_print_struk(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "PGN_CU":
                try {
                    JSONArray array = new JSONArray(printData);
                    JSONObject jsonObject = new JSONObject(array.getString(0));
                    detail = detail + cetakPGN(jsonObject.getString("caption"),jsonObject.getString("idPel"),jsonObject.getString("nama"),jsonObject.getString("periode"),
                            jsonObject.getString("standAwal"),jsonObject.getString("standAkhir"),jsonObject.getString("pemakaian"),jsonObject.getString("ref"),
                            jsonObject.getString("tagihan"),jsonObject.getString("admin"),jsonObject.getString("totalTagihan"),jsonObject.getString("diCetakDi"),jsonObject.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetakPGN(objectArray.getString("caption"),objectArray.getString("idPel"),objectArray.getString("nama"),objectArray.getString("periode"),
                                objectArray.getString("standAwal"),objectArray.getString("standAkhir"),objectArray.getString("pemakaian"),objectArray.getString("ref"),objectArray.getString("tagihan"),
                                objectArray.getString("admin"),objectArray.getString("totalTagihan"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String pbb_bantul_print_struk(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "PBBBANTUL_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakPBB(object.getString("caption"),object.getString("tglBayar"),object.getString("nop"),object.getString("tahunPajak"),
                            object.getString("nama"),object.getString("lokasiOP"),object.getString("jatuhTempo"),object.getString("reff"),
                            object.getString("jumlahPokok"),object.getString("denda"),object.getString("admin"),object.getString("total"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetakPBB(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("nop"),objectArray.getString("tahunPajak"),
                                objectArray.getString("nama"),objectArray.getString("lokasiOP"),objectArray.getString("jatuhTempo"),objectArray.getString("reff"),
                                objectArray.getString("jumlahPokok"),objectArray.getString("denda"),objectArray.getString("admin"),objectArray.getString("total"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String multifinance_print_struk(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "MEGAFIND_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukmegaDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                            object.getString("angsuranKe"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FNCOLUMD_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukcolumDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                            object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FNBAFD_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukbafDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                            object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FNWOMD_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukwomDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                            object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FNFIF_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    String totalAngsuran = "";
                    if (object.has("totalAngsuran")) {
                        totalAngsuran = object.getString("totalAngsuran");
                    }
                    detail = detail + strukfifMultifinance(object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("angsuranKe"),object.getString("nama"),
                            object.getString("reff"),object.getString("platform"),object.getString("periode"),object.getString("angsuran"),object.getString("biayaTagih"),object.getString("biayaTagihCaption"),
                            object.getString("denda"),object.getString("dendaCaption"),object.getString("admin"),object.getString("totalBayar"), totalAngsuran);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FWOM_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukwomMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                            object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FMCF_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukmcfMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                            object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "FMAF_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + strukfmafMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                            object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        String detailItem= array.getString(i);
                        object = new JSONObject(detailItem);
                        switch (productCategory) {
                            case "MEGAFIND":
                                detail=detail+strukmegaDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                                        object.getString("angsuranKe"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                                break;
                            case "FNCOLUMD":
                                detail=detail+strukcolumDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                                        object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                                break;
                            case "FNBAFD":
                                detail=detail+strukbafDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                                        object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                                break;
                            case "FNWOMD":
                                detail=detail+strukwomDMultifinance(object.getString("caption"),object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("nama"),
                                        object.getString("angsuranKe"),object.getString("jatuhTempo"),object.getString("ref"),object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"));
                                break;
                            case "FNFIF":
                                String totalAngsuran = "";
                                if (object.has("totalAngsuran")) {
                                    totalAngsuran = object.getString("totalAngsuran");
                                }
                                detail=detail+strukfifMultifinance(object.getString("nomorKontrak"),object.getString("tglBayar"),object.getString("angsuranKe"),object.getString("nama"),
                                        object.getString("reff"),object.getString("platform"),object.getString("periode"),object.getString("angsuran"),object.getString("biayaTagih"),object.getString("biayaTagihCaption"),
                                        object.getString("denda"),object.getString("dendaCaption"),object.getString("admin"),object.getString("totalBayar"), totalAngsuran);
                                break;
                            case "FWOM":
                                detail=detail+strukwomMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                                        object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                                break;
                            case "FMCF":
                                detail=detail+strukmcfMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                                        object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                                break;
                            case "FMAF":
                                detail=detail+strukfmafMultifinace(object.getString("contractNumber"),object.getString("tglBayar"),object.getString("namaPelanggan"),object.getString("tipe"),
                                        object.getString("noPol"),object.getString("periode"),object.getString("tenor"),object.getString("pinalti"),object.getString("total"),object.getString("reffNum"));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_telco_postpaid(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "TELCO_POSTPAID_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetak_telcoPostpaid(object.getString("caption"),object.getString("tglBayar"),object.getString("idPel"),object.getString("nama"),object.getString("jumlahTagihan"),object.getString("ref"),
                            object.getString("tagihan"),object.getString("admin"),object.getString("totalBayar"),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetak_telcoPostpaid(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("idPel"),objectArray.getString("nama"),objectArray.getString("jumlahTagihan"),objectArray.getString("ref"),
                        objectArray.getString("tagihan"),objectArray.getString("admin"),objectArray.getString("totalBayar"),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_pulsa(String productCategory, String printData) {
        customFunctions cf = new customFunctions();
        String detail = "";
        switch (productCategory) {
            case "PULSA_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakPULSA(object.getString("caption"), object.getString("tglBayar"), object.getString("jamBayar"), object.getString("productDesc"), object.getString("msisdn"), object.getString("voucherSN"), cf.formatharga(object.getString("totalBayar")),object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail = detail + cetakPULSA(objectArray.getString("caption"), objectArray.getString("tglBayar"), objectArray.getString("jamBayar"), objectArray.getString("productDesc"), objectArray.getString("msisdn"), objectArray.getString("voucherSN"), cf.formatharga(objectArray.getString("totalBayar")),objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String struk_bpjskes(String productCategory, String printData) {
        customFunctions cf = new customFunctions();
        String detail = "";
        switch (productCategory) {
            case "BPJSKS_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + bpjskesPrintStruk(
                            object.getString("loket_add1"), object.getString("loket_add2"), object.getString("reff"), object.getString("tglBayar"),
                            object.getString("noVA"), object.getString("nama"), object.getString("jumlahPeserta"),
                            cf.formatharga(object.getString("sisaSebelumnya")), object.getString("periode"), cf.formatharga(object.getString("nilaiTagihan")),
                            cf.formatharga(object.getString("admin")), cf.formatharga(object.getString("total")), " ", " ", object.getString("strukFooter")
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    object= new JSONObject(object.getString("printData"));
                    detail= bpjskesPrintStruk(
                            object.getString("loket_add1"), object.getString("loket_add2"), object.getString("reff"), object.getString("tglBayar"),
                            object.getString("noVA"), object.getString("nama"), object.getString("jumlahPeserta"),
                            cf.formatharga(object.getString("sisaSebelumnya")), object.getString("periode"), cf.formatharga(object.getString("nilaiTagihan")),
                            cf.formatharga(object.getString("admin")), cf.formatharga(object.getString("total")), " ", " ", object.getString("strukFooter")
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    public String strukTiketPesawat(
            String kodeBooking, String maskapai, String depart, String arrival,
            String flightNumber, String passengers, String price, String rute) {
        JSONArray arrayPassengers = null;
        try {
            arrayPassengers = new JSONArray(new JSONObject(passengers).getString("passengers"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (maskapai){
            case "LIO":maskapai="LION AIR";break;
            case "WIN":maskapai="WINGS AIR";break;
            case "BAT":maskapai="BATIK AIR";break;
            case "GAR":maskapai="GARUDA INDONESIA";break;
            case "AIR":maskapai="AIR ASIA";break;
            case "SRI":maskapai="SRIWIJAYA AIR";break;
            case "CIT":maskapai="CITILINK";break;
            case "TRI":maskapai="TRIGANA AIR";break;
            case "KAL":maskapai="KALSTAR";break;
            case "TRA":maskapai="TRANS NUSA";break;
            case "EXP":maskapai="EXPRESS AIR";break;
            case "AVI":maskapai="AVIASTAR";break;
            default: maskapai="AIRLINE";break;
        }
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"Struk Pembelian Tiket Pesawat"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold+ alignLeft + printerInit;
        prnDetails = prnDetails + padRight("Kode Booking", 12) + ": " + kodeBooking + "\n";
        prnDetails = prnDetails + padRight("Maskapai", 12) + ": " + maskapai + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("Rute        ", 1), ": " + rute, paperWidth, 2);
        prnDetails = prnDetails + cetakduakolom(padRight("Berangkat   ", 1), ": " + depart, paperWidth, 2);
        prnDetails = prnDetails + cetakduakolom(padRight("Tiba        ", 1), ": " + arrival, paperWidth, 2);
        prnDetails = prnDetails + cetakduakolom(padRight("Penerbangan ", 1), ": " + flightNumber, paperWidth, 2) + "\n";
        prnDetails = prnDetails + "Penumpang "+":"+"\n";
        for (int i=0; arrayPassengers != null && i<arrayPassengers.length();i++){
            try {
                prnDetails= prnDetails+(i+1)+". "+arrayPassengers.getString(i)+"\n";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        prnDetails = prnDetails + "\n";
        prnDetails = prnDetails + padRight("Total Harga ",9) + ": " + price + "\n";
        prnDetails = prnDetails + lineFeed+lineFeed;
        return prnDetails;
    }

    public String cetakStrukPAMDES(
            String caption, String idPel, String nama, String alamat, String tarif, String stanMeter,
            String pemakaian, String noref, String noAccount, String periode, String tagihan, String denda,
            String admin, String total, String diCetakDi, String tanggalKode)
    {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold+ alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NOPEL",12) + ": " + idPel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",12), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + cetakduakolom(padRight("ALAMAT",12), ": " + alamat.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("GOLONGAN",12) + ": " + tarif + "\n";
        prnDetails = prnDetails + padRight("STAND METER",12) + ": " + stanMeter + "\n";
        prnDetails = prnDetails + padRight("PEMAKAIAN",12) + ": " + pemakaian + "\n";
        prnDetails = prnDetails + padRight("NOREF",12) + ": " + noref + "\n";
        prnDetails = prnDetails + padRight("NOACCOUNT",12) + ": " + noAccount + "\n";
        prnDetails = prnDetails + padRight("PERIODE",12) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",12) + ": " + cf.formathargaIDR2(tagihan) + "\n";
        prnDetails = prnDetails + padRight("DENDA",12) + ": " + cf.formathargaIDR2(denda) + "\n";
        prnDetails = prnDetails + padRight("ADMIN BANK",12) + ": " + cf.formathargaIDR2(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",12) + ": " + cf.formathargaIDR2(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    public String bpjskesPrintStruk(
            String loket_add1, String loket_add2, String reff, String date, String invoice, String nama,
            String jumlahPeserta, String biayaLalu, String periode, String totalBayar, String biayaAdmin, String totalDibayar,
            String strukFooter, String strukFooter1, String strukFooter2
    ) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"Struk Pembayaran BPJS KESEHATAN"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO REF", 8) + ": " + reff + "\n";
        prnDetails = prnDetails + padRight("TANGGAL", 8) + ": " + date + "\n";
        prnDetails = prnDetails + padRight("NO VA", 8) + ": " + invoice + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA", 8), ": " + nama, paperWidth, 2);
        prnDetails = prnDetails + padRight("JUMLAH PESERTA", 16) + ": " + jumlahPeserta + " ORANG" + "\n";
        prnDetails = prnDetails + padRight("SISA SEBELUMNYA", 16) + ": " + biayaLalu + "\n";
        prnDetails = prnDetails + padRight("PERIODE", 16) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("JUMLAH TAGIHAN", 16) + ": " + totalBayar + "\n\n";
        prnDetails = prnDetails + printCenter("BPJS KESEHATAN MENYATAKAN STRUK") + "\n";
        prnDetails = prnDetails + printCenter("INI SEBAGAI BUKTI PEMBAYARAN") + "\n";
        prnDetails = prnDetails + printCenter("YANG SAH") + "\n\n";
        prnDetails = prnDetails + padRight("BIAYA ADMIN", 8) + ": " + biayaAdmin + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR", 8) + ": " + totalDibayar + "\n\n";
        prnDetails = prnDetails + strukFooter2 + "\n";
        prnDetails = prnDetails + strukFooter + "\n";
        prnDetails = prnDetails + loket_add1 + "\n";
        prnDetails = prnDetails + loket_add2 + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetakPULSA(String caption, String tanggal, String jam, String voucher, String noPel, String sn, String harga,String diCetakDi,String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("TANGGAL", 12) + ": " + tanggal + "\n";
        prnDetails = prnDetails + padRight("JAM", 12) + ": " + jam + "\n";
        prnDetails = prnDetails + padRight("VOUCHER", 12) + ": " + voucher + "\n";
        prnDetails = prnDetails + padRight("MSISDN", 12) + ": " + noPel + "\n";
        prnDetails = prnDetails + padRight("SN", 12) + ": " + sn + "\n";
        prnDetails = prnDetails + padRight("HARGA", 12) + ": " + harga + "\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH\n"+ alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_pdam(String productCategory, String printData) {
        String detail = "";
        switch (productCategory) {
            case "PDAM_II":
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail= detail + cetakStrukPDAMII(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("idPel"),objectArray.getString("nama"),objectArray.getString("alamat"),
                                objectArray.getString("tarif"),objectArray.getString("periode"),objectArray.getString("meterAwal"),objectArray.getString("meterAkhir"),objectArray.getString("pemakaian"),
                                objectArray.getString("tagihan"),objectArray.getString("admin"),objectArray.getString("total"),objectArray.getString("loket_add1"),objectArray.getString("penalty"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "PDAM_II_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakStrukPDAMII(object.getString("caption"),object.getString("tglBayar"),object.getString("idPel"),object.getString("nama"),object.getString("alamat"),
                            object.getString("tarif"),object.getString("periode"),object.getString("meterAwal"),object.getString("meterAkhir"),object.getString("pemakaian"),
                            object.getString("tagihan"),object.getString("admin"),object.getString("total"),object.getString("loket_add1"),object.getString("penalty"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "PDAM_III":
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+cetakStrukPDAMIII(objectArray.getString("caption"),objectArray.getString("idPel"),objectArray.getString("nama"),objectArray.getString("alamat"),
                        objectArray.getString("tarif"),objectArray.getString("meterAwal")+" - "+objectArray.getString("meterAkhir"),objectArray.getString("pemakaian"),objectArray.getString("referensi"),objectArray.getString("accountNumber"),
                        objectArray.getString("periode"),objectArray.getString("tagihan"),objectArray.getString("penalty"),objectArray.getString("admin"),objectArray.getString("total"),
                        objectArray.getString("diCetakDi"),objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "PDAM_III_CU":
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + cetakStrukPDAMIII(object.getString("caption"),object.getString("idPel"),object.getString("nama"),object.getString("alamat"),
                    object.getString("tarif"),object.getString("meterAwal")+" - "+object.getString("meterAkhir"),object.getString("pemakaian"),object.getString("referensi"),object.getString("accountNumber"),
                    object.getString("periode"),object.getString("tagihan"),object.getString("penalty"),object.getString("admin"),object.getString("total"),
                    object.getString("diCetakDi"),object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                detail = "Parsing belum tersedia, lakukan update aplikasi, atau hubungi CS";
                break;
        }
        return detail;
    }

    private String bpjstPrintStruk(String kode_iuran, String noref, String no_peserta, String nama, String program, String jht, String jkk, String jkm, String jml_byr, String admin, String total_byr, String status, String masa_aktif) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"BPJS KETENAGAKERJAAN"+"\n";
        prnDetails = prnDetails + alignCenter + "Struk Pembayaran Iuran BPU" + "\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + "kode Iuran";
        prnDetails = prnDetails + printRight(10, kode_iuran) + "\n";
        prnDetails = prnDetails + "No. Ref";
        prnDetails = prnDetails + printRight(7, noref) + "\n";
        prnDetails = prnDetails + "No. Peserta";
        prnDetails = prnDetails + printRight(11, no_peserta) + "\n";
        prnDetails = prnDetails + "Nama";
        prnDetails = prnDetails + printRight(4, nama) + "\n";
        prnDetails = prnDetails + "Program yang diikuti :" + "\n";
        if (program.toUpperCase().contains("JHT")){
            prnDetails = prnDetails + "- Jaminan Hari Tua (JHT)" + "\n";
            prnDetails = prnDetails + printRight(0, jht) + "\n";
        }
        prnDetails = prnDetails + "- Jaminan Kecelakaan Kerja (JKK)" + "\n";
        String rupiah = spacePadLeft("Rp.", 20);
        prnDetails = prnDetails + rupiah;
        prnDetails = prnDetails + printRight(rupiah.length(), jkk) + "\n";
        prnDetails = prnDetails + "- Jaminan Kematian (JKM)" + "\n";
        prnDetails = prnDetails + rupiah;
        prnDetails = prnDetails + printRight(rupiah.length(), jkm) + "\n";
        prnDetails = prnDetails + "Jumlah Pembayaran " + "\n";
        prnDetails = prnDetails + rupiah;
        prnDetails = prnDetails + printRight(rupiah.length(), jml_byr) + "\n";
        prnDetails = prnDetails + "Admin " + "\n";
        prnDetails = prnDetails + rupiah;
        prnDetails = prnDetails + printRight(rupiah.length(), admin) + "\n";
        prnDetails = prnDetails + "Total Pembayaran " + "\n";
        prnDetails = prnDetails + rupiah;
        prnDetails = prnDetails + printRight(rupiah.length(), total_byr) + "\n";
        prnDetails = prnDetails + "Status Bayar " + "\n";
        prnDetails = prnDetails + printRight(0, status) + "\n";
        prnDetails = prnDetails + "Masa Aktif " + "\n";
        prnDetails = prnDetails + printRight(0, masa_aktif) + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetakStrukPDAMII(String caption, String tglBayar, String idPel, String nama, String alamat, String tarif, String periode, String meterAwal, String meterAkhir, String pemakaian, String tagihan, String admin, String total, String loket_add1, String denda) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        customFunctions cfo = new customFunctions();
        String[] tgl=tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TGL BAYAR",12) + ": " + tgl[0] + "\n";
        prnDetails = prnDetails + padRight("ID PEL",12) + ": " + idPel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",12), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + cetakduakolom(padRight("ALAMAT",12), ": " + alamat.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("TARIF",12) + ": " + tarif + "\n";
        prnDetails = prnDetails + padRight("PERIODE",12) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("METER AWAL",12) + ": " + meterAwal + "\n";
        prnDetails = prnDetails + padRight("METER AKHIR",12) + ": " + meterAkhir + "\n";
        prnDetails = prnDetails + padRight("PEMAKAIAN",12) + ": " + pemakaian + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",12) + ": " + cfo.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("DENDA",12) + ": " + cfo.formatharga(denda) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",12) + ": " + cfo.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",12) + ": " + cfo.formatharga(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + "LOKET: "+loket_add1 + "\n\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetakStrukPDAMIII(
            String caption, String idpel, String nama, String alamat, String golongan, String standMeter,
            String pemakaian, String referensi, String noAccount, String periode, String tagihan,
            String denda, String adminBank, String total, String diCetakDi, String tanggalKode)
    {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NOPEL",12) + ": " + idpel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",12), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + cetakduakolom(padRight("ALAMAT",12), ": " + alamat.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("GOLONGAN",12) + ": " + golongan + "\n";
        prnDetails = prnDetails + padRight("STAND METER",12) + ": " + standMeter + "\n";
        prnDetails = prnDetails + padRight("PEMAKAIAN",12) + ": " + pemakaian + "\n";
        prnDetails = prnDetails + padRight("NOREF",12) + ": " + referensi + "\n";
        prnDetails = prnDetails + padRight("NOACCOUNT",12) + ": " + noAccount + "\n";
        prnDetails = prnDetails + padRight("PERIODE",12) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",12) + ": " + cf.formathargaIDR2(tagihan) + "\n";
        prnDetails = prnDetails + padRight("DENDA",12) + ": " + cf.formathargaIDR2(denda) + "\n";
        prnDetails = prnDetails + padRight("ADMIN BANK",12) + ": " + cf.formathargaIDR2(adminBank) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",12) + ": " + cf.formathargaIDR2(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_telkom(String productCategory, String printData) {
        customFunctions cf = new customFunctions();
        String detail = "";
        int go = -1;
        switch (productCategory) {
            case "TELKOMPSTN_CU": {
                go = 0;
                break;
            }
            case "TELKOMSPEEDY_CU": {
                go = 1;
                break;
            }
            case "TELKOMFLEXI_CU": {
                go = 2;
                break;
            }
            case "TELKOMSELLHALO_CU": {
                go = 3;
                break;
            }
        }
        switch (go) {
            case 0 : case 1 : case 2 : case 3 :
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = detail + telkomPrintStruk(object.getString("caption"), object.getString("tglBayar"), object.getString("layanan"), object.getString("noPelanggan"),
                            object.getString("namaPelanggan"), object.getString("divre")+"/"+object.getString("datel"), object.getString("periode"), cf.formatharga(object.getString("tagihan")),
                            cf.formatharga(object.getString("admin")), cf.formatharga(object.getString("total")), object.getString("loket"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
            default:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+telkomPrintStruk(objectArray.getString("caption"),objectArray.getString("tglBayar"),objectArray.getString("layanan"),objectArray.getString("noPelanggan"),objectArray.getString("namaPelanggan"),
                                objectArray.getString("divre")+"/"+objectArray.getString("datel"),objectArray.getString("periode"),cf.formatharga(objectArray.getString("tagihan")),cf.formatharga(objectArray.getString("admin")),cf.formatharga(objectArray.getString("total")),objectArray.getString("loket"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
        }
        return detail;
    }

    public String telkomPrintStruk(String caption, String tglBayar, String layanan, String idPel, String nama, String divreDatel, String periode, String tagihan, String admin, String totalBayar, String loket) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"Struk Pembayaran "+layanan+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("ID PEL",11) + ": " + idPel + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + padRight("DIVRE/DATEL",11) + ": " + divreDatel + "\n";
        prnDetails = prnDetails + padRight("PERIODE",11) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",11) + ": " + tagihan + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + admin + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + totalBayar + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + loket + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_pln(String productCategory, String printData) {
        customFunctions cf = new customFunctions();
        String detail = "";
        int go = -1;
        switch (productCategory) {
            case "PLNNONTAGLISB_CU":{
                go=0;
                break;
            }
            case "PLNPREPAIDB_CU":{
                go=1;
                break;
            }
            case "PLNPOSTPAIDB_CU":{
                go=2;
                break;
            }
            case "PLNPOSTPAIDB":{
                go=3;
                break;
            }
            case "PLNNONTAGLISB":{
                go=4;
                break;
            }
            case "PLNPREPAIDB":{
                go=5;
                break;
            }
            default:
                go = -1;
            break;

        }
        switch (go) {
            case 0:
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = strukPlnNtaglist(object.getString("transaksi"), object.getString("noReg"), object.getString("tglRegistrasi"),
                            object.getString("nama"), object.getString("idpel"), cf.formatharga(object.getString("biayaPLN")), cf.formatharga(object.getString("admin")),
                            cf.formatharga(object.getString("totalBayar")), object.getString("infoText"), object.getString("diCetakDi"), object.getString("tanggalKode"),
                            object.getString("noref"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject object = new JSONObject(printData);
                    detail = strukPlnPrepaid(object.getString("noMeter"), object.getString("idpel"), object.getString("nama"), object.getString("tarifDaya"),
                            object.getString("noref"), object.getString("meterai"), object.getString("ppn"), object.getString("ppj"),
                            object.getString("angsuran"), object.getString("rpStroom"), object.getString("kwh"), cf.formatharga(object.getString("admin")),
                            cf.formatharga(object.getString("rpBayar")), object.getString("tokenNumber"), object.getString("infoText"), object.getString("diCetakDi"),
                            object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject object = new JSONObject(printData);
                    detail= detail+plnPostpaid(object.getString("idPel"), object.getString("nama"), object.getString("tarifDaya"), object.getString("periode"),
                            object.getString("meterAwal")+"-"+object.getString("meterAkhir"), cf.formatharga(object.getString("rpTagih")), object.getString("ref"),
                            cf.formatharga(object.getString("admin")), cf.formatharga(object.getString("totalbayar")), object.getString("infoTunggakan"),
                            object.getString("infotext"), object.getString("diCetakDi"), object.getString("tanggalKode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+plnPostpaid(objectArray.getString("idPel"), objectArray.getString("nama"), objectArray.getString("tarifDaya"), objectArray.getString("periode"),
                                objectArray.getString("meterAwal")+"-"+objectArray.getString("meterAkhir"), cf.formatharga(objectArray.getString("rpTagih")), objectArray.getString("ref"),
                                cf.formatharga(objectArray.getString("admin")), cf.formatharga(objectArray.getString("totalbayar")), objectArray.getString("infoTunggakan"), objectArray.getString("infotext"),
                                objectArray.getString("diCetakDi"), objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+strukPlnNtaglist(objectArray.getString("transaksi"), objectArray.getString("noReg"), objectArray.getString("tglRegistrasi"),
                        objectArray.getString("nama"), objectArray.getString("idpel"), cf.formatharga(objectArray.getString("biayaPLN")), cf.formatharga(objectArray.getString("admin")),
                        cf.formatharga(objectArray.getString("totalBayar")), objectArray.getString("infoText"), objectArray.getString("diCetakDi"), objectArray.getString("tanggalKode"),
                        objectArray.getString("noref"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    JSONObject object = new JSONObject(printData);
                    String item= object.getString("printData");
                    JSONArray array = new JSONArray(item);
                    for (int i =0;i<array.length();i++){
                        JSONObject objectArray = new JSONObject(array.getString(i));
                        detail=detail+strukPlnPrepaid(objectArray.getString("noMeter"), objectArray.getString("idpel"), objectArray.getString("nama"), objectArray.getString("tarifDaya"),
                        objectArray.getString("noref"), objectArray.getString("meterai"), objectArray.getString("ppn"), objectArray.getString("ppj"),
                        objectArray.getString("angsuran"), objectArray.getString("rpStroom"), objectArray.getString("kwh"), cf.formatharga(objectArray.getString("admin")),
                        cf.formatharga(objectArray.getString("rpBayar")), objectArray.getString("tokenNumber"), objectArray.getString("infoText"), objectArray.getString("diCetakDi"),
                        objectArray.getString("tanggalKode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return detail;
    }

    private String strukPlnPrepaid(String nometer, String idpel, String nama, String tarifdaya, String noref, String meterai, String ppn, String ppj, String angsuran, String rptoken, String kwh, String admin, String rpbayar, String tokenNumber, String infoText, String diCetakDi, String tanggalKode) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK PEMBELIAN LISTRIK PRABAYAR "+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO METER",12) + ": " + nometer + "\n";
        prnDetails = prnDetails + padRight("ID PEL",12) + ": " + idpel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",12), ": " + nama,paperWidth,2);
        prnDetails = prnDetails + padRight("TARIF/DAYA",12) + ": " + tarifdaya + "\n";
        prnDetails = prnDetails + cetakduakolom("NO REF      ", ": " + noref,paperWidth,2);
        prnDetails = prnDetails + padRight("RP BAYAR",12) + ": " + rpbayar + "\n";
        prnDetails = prnDetails + padRight("METERAI",12) + ": Rp. " + meterai + "\n";
        prnDetails = prnDetails + padRight("PPn",12) + ": Rp. " + ppn + "\n";
        prnDetails = prnDetails + padRight("PPj",12) + ": Rp. " + ppj + "\n";
        prnDetails = prnDetails + padRight("ANGSURAN",12) + ": Rp. " + angsuran + "\n";
        prnDetails = prnDetails + padRight("STROOM/TOKEN",12) + ": Rp. " + rptoken + "\n";
        prnDetails = prnDetails + padRight("KWH",12) + ": " + kwh + "\n";
        prnDetails = prnDetails + "STROOM/TOKEN:"+"\n\n";
        prnDetails = prnDetails + alignCenter + boldMediumTextStart + customFunctions.tampilanTokenListrik(tokenNumber) + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("ADMIN",12) + ": " + admin + "\n\n";
        prnDetails = prnDetails + alignCenter + infoText + "\n\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukPlnNtaglist(String transaksi, String noReg, String tglRegistrasi, String nama, String idPel, String biayaPln, String admin, String btotalBayar, String infoText, String diCetakDi, String tanggalKode, String noref) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK NON TAGIHAN LISTRIK"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("TRANSAKSI",14) + ": " + transaksi + "\n";
        prnDetails = prnDetails + padRight("NO REGISTRASI",14) + ": " + noReg + "\n";
        prnDetails = prnDetails + padRight("TGL REGISTRASI",14) + ": " + tglRegistrasi + "\n";
        prnDetails = prnDetails + padRight("NAMA",14) + ": " + nama + "\n";
        prnDetails = prnDetails + padRight("ID PEL",14) + ": " + idPel + "\n";
        prnDetails = prnDetails + padRight("BIAYA PLN",14) + ": " + biayaPln + "\n";
        prnDetails = prnDetails + cetakduakolom("NO REF        ", ": " + noref,paperWidth,2) + "\n";
        prnDetails = prnDetails + alignCenter + "PLN menyatakan struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("ADMIN",14) + ": " + admin + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",14) + ": " + btotalBayar + "\n\n";
        prnDetails = prnDetails + alignCenter + infoText+"\n";
        prnDetails = prnDetails + alignLeft + printerInit + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode+"\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String plnPostpaid(String idPel, String nama, String tarifDaya, String blth, String stanMeter, String rpTagih, String noref, String admin, String btotalBayar, String infoTunggakan, String infoText, String diCetakDi, String tanggalKode) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK PEMBAYARAN TAGIHAN LISTRIK "+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("ID PEL",11) + ": " + idPel + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + padRight("TARIF/DAYA",11) + ": " + tarifDaya + "\n";
        prnDetails = prnDetails + padRight("BL/TH",11) + ": " + blth + "\n";
        prnDetails = prnDetails + padRight("STAND METER",11) + ": " + stanMeter + "\n";
        prnDetails = prnDetails + padRight("RP TAG PLN",11) + ": " + rpTagih + "\n";
        prnDetails = prnDetails + cetakduakolom("NO REF     ", ": " + noref,paperWidth,2) + "\n";
        prnDetails = prnDetails + alignCenter + "PLN menyatakan struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + admin + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + btotalBayar + "\n\n";
        prnDetails = prnDetails + alignCenter + infoTunggakan+"\n";
        prnDetails = prnDetails + infoText+"\n";
        prnDetails = prnDetails + alignLeft + printerInit + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode+"\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetak_telcoPostpaid(
            String caption, String tglBayar, String idPel, String nama, String lembarTagihan,
            String ref, String tagihan, String admin, String totalBayar, String diCetakDi, String tanggalKode)
    {
        customFunctions cfo = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tgl = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL",12) + ": " + tgl[0] + "\n";
        prnDetails = prnDetails + padRight("JAM",12) + ": " + tgl[1] + "\n";
        prnDetails = prnDetails + padRight("ID PEL",12) + ": " + idPel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",12), ": " + nama,paperWidth,2);
        prnDetails = prnDetails + padRight("JML TAG",12) + ": " + lembarTagihan + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("REF",12), ": " + ref,paperWidth,2);
        prnDetails = prnDetails + padRight("TAGIHAN",12) + ": " + cfo.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",12) + ": " + cfo.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BYR",12) + ": " + cfo.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukfmafMultifinace(String contractNumber, String tglBayar, String nama, String tipe, String noPol, String periode, String tenor, String pinalti, String total, String ref){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK MEGA AUTO FINANCE"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + contractNumber + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("TIPE",11), ": " + tipe,paperWidth,2);
        prnDetails = prnDetails + padRight("NOPOL",11) + ": " + noPol + "\n";
        prnDetails = prnDetails + padRight("PERIODE",11) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TENOR",11) + ": " + tenor + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("PINALTI",11) + ": " + cf.formatharga(pinalti) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",11) + ": " + cf.formatharga(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukmcfMultifinace(String contractNumber, String tglBayar, String nama, String tipe, String noPol, String periode, String tenor, String pinalti, String total, String ref){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK MEGA CENTRAL FINANCE"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + contractNumber + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("TIPE",11), ": " + tipe,paperWidth,2);
        prnDetails = prnDetails + padRight("NOPOL",11) + ": " + noPol + "\n";
        prnDetails = prnDetails + padRight("PERIODE",11) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TENOR",11) + ": " + tenor + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("PINALTI",11) + ": " + cf.formatharga(pinalti) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",11) + ": " + cf.formatharga(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukwomMultifinace(String contractNumber, String tglBayar, String nama, String tipe, String noPol, String periode, String tenor, String pinalti, String total, String ref){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK WOM FINANCE"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + contractNumber + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("TIPE",11), ": " + tipe,paperWidth,2);
        prnDetails = prnDetails + padRight("NOPOL",11) + ": " + noPol + "\n";
        prnDetails = prnDetails + padRight("PERIODE",11) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("TENOR",11) + ": " + tenor + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("PINALTI",11) + ": " + cf.formatharga(pinalti) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",11) + ": " + cf.formatharga(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukfifMultifinance(String nomorKontrak, String tglBayar, String angsuranKe, String nama, String reff, String platform,
                                        String periode, String angsuran, String biayaTagih, String biayaTagihCaption, String denda,
                                        String dendaCaption, String admin, String totalBayar, String angsuranTotal){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK FIF FINANCE"+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + nomorKontrak.trim() + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("ANGS. KE",11) + ": " + angsuranKe + "\n";
        prnDetails = prnDetails + padRight("ANGS. TOTAL",11) + ": " + angsuranTotal + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",11), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("REFF",11) + ": " + reff.trim() + "\n";
        prnDetails = prnDetails + padRight("PLATFORM",11) + ": " + platform + "\n";
        prnDetails = prnDetails + padRight("PERIODE",11) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("ANGSURAN",11) + ": " + cf.formatharga(angsuran) + "\n";
        prnDetails = prnDetails + padRight(biayaTagihCaption,11) + ": " + cf.formatharga(biayaTagih) + "\n";
        prnDetails = prnDetails + padRight(dendaCaption,11) + ": " + cf.formatharga(denda) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",11) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukwomDMultifinance(String caption, String nomorKontrak, String tglBayar, String nama, String angsuranKe, String jatuhTempo, String ref, String tagihan, String admin, String totalBayar){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + nomorKontrak + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",11), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("ANGSURAN KE",11) + ": " + angsuranKe + "\n";
        prnDetails = prnDetails + padRight("JATUH TEMPO",11) + ": " + jatuhTempo + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref.trim() + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",11) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukbafDMultifinance(String caption, String nomorKontrak, String tglBayar, String nama, String angsuranKe, String jatuhTempo, String ref, String tagihan, String admin, String totalBayar){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + nomorKontrak + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",11), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("ANGSURAN KE",11) + ": " + angsuranKe + "\n";
        prnDetails = prnDetails + padRight("JATUH TEMPO",11) + ": " + jatuhTempo + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",11) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukcolumDMultifinance(String caption, String nomorKontrak, String tglBayar, String nama, String angsuranKe, String jatuhTempo, String ref, String tagihan, String admin, String totalBayar){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + nomorKontrak + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",11), ": " + nama.trim(),paperWidth,2);
        prnDetails = prnDetails + padRight("ANGSURAN KE",11) + ": " + angsuranKe + "\n";
        prnDetails = prnDetails + padRight("JATUH TEMPO",11) + ": " + jatuhTempo + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",11) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String strukmegaDMultifinance(String caption, String nomorKontrak, String tglBayar, String nama, String angsuranKe, String ref, String tagihan, String admin, String totalBayar){
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO KONTRAK",11) + ": " + nomorKontrak + "\n";
        prnDetails = prnDetails + padRight("TGL BAYAR",11) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("NAMA",11) + ": " + nama + "\n";
        prnDetails = prnDetails + padRight("ANGSURAN KE",11) + ": " + angsuranKe + "\n";
        prnDetails = prnDetails + padRight("REF",11) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",11) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",11) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",11) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Struk ini sebagai bukti pembayaran yang sah." + "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    // Wraps value over several lines; continuation lines are indented under the header.
    private String cetakduakolom(String header, String value, int papersize, int rambatkekanan) {
        int sisa = papersize - header.length() - 1, jumbaris = 2001, panjangtext = value.length(), maxspace = header.length();
        String ret = "", perbaris = "", spasi = "";
        for (int i = 1; i <= jumbaris; i++) {
            if (value.length() < sisa) {
                perbaris = value.substring(0, value.length());
                value = "";
            } else {
                perbaris = value.substring(0, sisa);
                value = value.substring(sisa, panjangtext);
            }
            panjangtext = value.length();

            if (i == 1) {
                ret = header + perbaris + "\n";
                maxspace = maxspace + rambatkekanan;
                sisa = sisa - rambatkekanan;
            } else {
                for (int j = 0; j < maxspace; j++) {
                    spasi += " ";
                }
                ret += spasi + perbaris + "\n";
            }

            spasi = "";
            if (value.length() <= 0) {
                break;
            }
        }
        return ret;
    }

    private String cetakPBB(String caption, String tglBayar, String nop, String tahunPajak, String nama, String alamat, String jatuhTmp, String ref, String jmlPokok, String denda, String adminBank, String total) {
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        customFunctions cfo = new customFunctions();
        prnDetails = prnDetails + padRight("Tgl Bayar", 10) + ": " + tglBayar + "\n";
        prnDetails = prnDetails + padRight("NOP", 10) + ": " + nop + "\n";
        prnDetails = prnDetails + padRight("Tahun", 10) + ": " + tahunPajak + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("Nama", 10), ": " + nama,paperWidth,2);
        prnDetails = prnDetails + cetakduakolom(padRight("Alamat", 10), ": " + alamat,paperWidth,2);
        prnDetails = prnDetails + padRight("Jth Tempo", 10) + ": " + jatuhTmp + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("Ref", 10), ": " + ref,paperWidth,2);
        prnDetails = prnDetails + padRight("Pokok", 10) + ": " + cfo.formathargaIDR2(jmlPokok) + "\n";
        prnDetails = prnDetails + padRight("Denda", 10) + ": " + cfo.formathargaIDR2(denda) + "\n";
        prnDetails = prnDetails + padRight("Admin", 10) + ": " + cfo.formathargaIDR2(adminBank) + "\n";
        prnDetails = prnDetails + padRight("Total", 10) + ": " + cfo.formathargaIDR2(total) + "\n\n";
        prnDetails = prnDetails + alignCenter + "Transaksi Berhasil" + "\n";
        prnDetails = prnDetails + "Simpan Struk ini sebagai" + "\n";
        prnDetails = prnDetails + "bukti pembayaran yang sah" + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetakPGN(String caption, String noPel, String nama, String periode, String standAwal,
                            String standAkhir, String volPemakaian, String kodeRef, String tagihan,
                            String admin, String totalBayar, String diCetakDi, String tanggalKode)
    {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NO PELANGGAN",14) + ": " + noPel + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA",14), ": " + nama,paperWidth,2);
        prnDetails = prnDetails + padRight("PERIODE",14) + ": " + periode + "\n";
        prnDetails = prnDetails + padRight("STAND AWAL",14) + ": " + standAwal + "\n";
        prnDetails = prnDetails + padRight("STAND AKHIR",14) + ": " + standAkhir + "\n";
        prnDetails = prnDetails + padRight("VOL PEMAKAIAN",14) + ": " + volPemakaian + "\n";
        prnDetails = prnDetails + padRight("KODE REF",14) + ": " + kodeRef + "\n";
        prnDetails = prnDetails + padRight("TAGIHAN",14) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",14) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR",14) + ": " + cf.formatharga(totalBayar) + "\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_indovis(
            String kodeTV, String tglBayar, String SN, String noLanggan, String nama,
            String periode, String tagihan, String admin, String hargaBayarPembeli, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK PEMBAYARAN "+kodeTV.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tanggalBayar = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL BAYAR", 14) + ": " + tanggalBayar[0] + "\n";
        prnDetails = prnDetails + padRight("NO RESI", 14) + ": " + SN + "\n";
        prnDetails = prnDetails + padRight("ID PEL", 14) + ": " + noLanggan + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA", 14), ": " + nama, paperWidth, 2);
        prnDetails = prnDetails + cetakduakolom(padRight("PERIODE", 14), ": " + periode, paperWidth, 2);
        prnDetails = prnDetails + padRight("TAGIHAN", 14) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN", 14) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR", 14) + ": " + cf.formatharga(hargaBayarPembeli) + "\n";
        prnDetails = prnDetails + padRight("TERBILANG", 14) + ": " + cf.angka_terbilang(Integer.valueOf(hargaBayarPembeli)).toUpperCase() + " RUPIAH\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_firstmedia(String kodeTV, String tglBayar, String SN, String noLanggan, String nama, String tagihan, String admin, String hargaBayarPembeli, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK PEMBAYARAN "+kodeTV.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tanggalBayar = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL BAYAR", 14) + ": " + tanggalBayar[0] + "\n";
        prnDetails = prnDetails + padRight("NO RESI", 14) + ": " + SN + "\n";
        prnDetails = prnDetails + padRight("ID PEL", 14) + ": " + noLanggan + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NAMA", 14), ": " + nama, paperWidth, 2);
        prnDetails = prnDetails + padRight("TAGIHAN", 14) + ": " + cf.formatharga(tagihan) + "\n";
        prnDetails = prnDetails + padRight("ADMIN", 14) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR", 14) + ": " + cf.formatharga(hargaBayarPembeli) + "\n";
        prnDetails = prnDetails + padRight("TERBILANG", 14) + ": " + cf.angka_terbilang(Integer.valueOf(hargaBayarPembeli)).toUpperCase() + " RUPIAH\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String struk_orangePrepaid(
            String kodeTV, String tglBayar, String SN, String noLanggan, String noRef,
            String denominasi, String hargaBayarPembeli, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK PEMBAYARAN "+kodeTV.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tanggalBayar = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL BAYAR", 14) + ": " + tanggalBayar[0] + "\n";
        prnDetails = prnDetails + padRight("NO RESI", 14) + ": " + SN + "\n";
        prnDetails = prnDetails + padRight("ID PEL", 14) + ": " + noLanggan + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("NO REF", 14), ": " + noRef, paperWidth, 2);
        prnDetails = prnDetails + padRight("DENOMINASI", 14) + ": " + cf.formatharga(denominasi) + "\n";
        prnDetails = prnDetails + padRight("TOTAL BAYAR", 14) + ": " + cf.formatharga(hargaBayarPembeli) + "\n";
        prnDetails = prnDetails + padRight("TERBILANG", 14) + ": " + cf.angka_terbilang(Integer.valueOf(hargaBayarPembeli)).toUpperCase() + " RUPIAH\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetakETOLL(String caption, String tglBayar, String voucher, String brivaNumber, String ref, String harga, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+"STRUK "+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tgl = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL",12) + ": " + tgl[0] + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("VOUCHER",12), ": " + voucher,paperWidth,2);
        prnDetails = prnDetails + cetakduakolom(padRight("NOMOR ETOLL",12), ": " + brivaNumber,paperWidth,2);
        prnDetails = prnDetails + padRight("REF",12) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("HARGA",12) + ": " + cf.formatharga(harga) + "\n\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetak_game(String caption, String tglBayar, String voucher, String noPel, String ref, String harga, String diCetakDi, String tanggalKode, String sn) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tgl=tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL",12) + ": " + tgl[0] + "\n";
        prnDetails = prnDetails + padRight("JAM",12) + ": " + tgl[1] + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("VOUCHER",12), ": " + voucher,paperWidth,2);
        prnDetails = prnDetails + padRight("NO PEL",12) + ": " + noPel + "\n";
        prnDetails = prnDetails + padRight("REF",12) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("HARGA",12) + ": " + cf.formatharga(harga) + "\n";
        prnDetails = prnDetails + "Voucher: "+"\n";
        prnDetails = prnDetails + alignCenter+boldStart+sn+"\n";
        prnDetails = prnDetails + cancelBold+alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetak_grab_ovo(String caption, String tglBayar, String voucher, String noPel, String ref, String harga, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        String[] tgl = tglBayar.split(" ");
        prnDetails = prnDetails + padRight("TANGGAL",12) + ": " + tgl[0] + "\n";
        prnDetails = prnDetails + padRight("JAM",12) + ": " + tgl[1] + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("VOUCHER",12), ": " + voucher,paperWidth,2);
        prnDetails = prnDetails + padRight("NO PEL",12) + ": " + noPel + "\n";
        prnDetails = prnDetails + padRight("REF",12) + ": " + ref + "\n";
        prnDetails = prnDetails + padRight("HARGA",12) + ": " + cf.formatharga(harga) + "\n\n";
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private String cetak_jsr(String caption, String nama, String alamat, String upj, String noSip, String instalatir, String ref, String biaya, String admin, String total, String diCetakDi, String tanggalKode) {
        customFunctions cf = new customFunctions();
        String namaApp = ctx.getResources().getString(R.string.app_name);
        String prnDetails = printerInit + alignCenter + boldDoubleHeightStart+caption.toUpperCase()+"\n";
        prnDetails = prnDetails + cancelBold + alignCenter + boldNormalStart +  namaApp + "\n";
        prnDetails = prnDetails + cancelBold + alignLeft + printerInit;
        prnDetails = prnDetails + padRight("NAMA",12) + ": " + nama + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("ALAMAT",12), ": " + alamat,paperWidth,2);
        prnDetails = prnDetails + padRight("UPJ",12) + ": " + upj + "\n";
        prnDetails = prnDetails + padRight("NO SIP",12) + ": " + noSip + "\n";
        prnDetails = prnDetails + padRight("INSTALATIR",12) + ": " + instalatir + "\n";
        prnDetails = prnDetails + cetakduakolom(padRight("REF",12), ": " + ref,paperWidth,2);
        prnDetails = prnDetails + padRight("BIAYA",12) + ": " + cf.formatharga(biaya) + "\n";
        prnDetails = prnDetails + padRight("ADMIN",12) + ": " + cf.formatharga(admin) + "\n";
        prnDetails = prnDetails + padRight("TOTAL",12) + ": " + cf.formatharga(total) + "\n";
        prnDetails = prnDetails + alignCenter + "SIMPAN STRUK INI SEBAGAI BUKTI\n PEMBAYARAN YANG SAH"+ "\n";
        prnDetails = prnDetails + alignLeft  + printerInit;
        prnDetails = prnDetails + diCetakDi + "\n";
        prnDetails = prnDetails + tanggalKode + "\n";
        prnDetails = prnDetails + lineFeed + lineFeed;
        return prnDetails;
    }

    private static String padRight(String text, int textWidth) {
        return String.format("%1$-" + textWidth + "s", text);
    }
    private static String spacePadLeft(String text, int textWidth) {
        return String.format("%1$" + textWidth + "s", text);
    }
}
