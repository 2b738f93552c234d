/*
 * Shows a QR code for a booking code passed in the intent. onCreate reads the BOOKING_CODE and
 * TITLE_QR_CODE extras, puts the title in the action bar and the code as text under the image, and
 * TextToImageEncode renders the code with ZXing into a two-color bitmap. Leaving by back or up
 * returns result code 400 to the caller.
 */
package com.lanvivex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class qrcode_generate_intent extends AppCompatActivity {

    /**
     * Sent back as the result code, not used as a request code, from both back and up, with an
     * empty intent.
     */
    private static final int GET_BOOK_QRCODE = 400;
    /**
     * Requested side length in pixels. setPixels below also uses it as the row stride, which equals
     * bitMatrixWidth only when the matrix is exactly this wide.
     */
    public static final int QRcodeWidth = 500 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_intent_layout);

        String kode_qr_code = getIntent().getStringExtra("TITLE_QR_CODE");
        String value_qrcode = getIntent().getStringExtra("BOOKING_CODE");
        getSupportActionBar().setTitle("QR CODE " + kode_qr_code);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.string.act_bar_color))));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtqr= findViewById(R.id.qr_title);
        txtqr.setText(value_qrcode);
        ImageView img= findViewById(R.id.qr_qode_img);
        try {
            img.setImageBitmap(TextToImageEncode(value_qrcode));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        setResult(GET_BOOK_QRCODE, result);
        this.finish();
    }
    @Override
    public boolean onSupportNavigateUp() {
        Intent result = new Intent();
        setResult(GET_BOOK_QRCODE, result);
        this.finish();
        return true;
    }
    /**
     * Encodes value as a QR matrix QRcodeWidth on each side, then copies it row by row into a
     * bitmap; returns null when ZXing rejects the input, which leaves the image view empty.
     */
    Bitmap TextToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are row-major: the module at column x, row y goes to y * width + x, e.g. (3,
            // 2) on a 500-wide matrix lands at index 1003.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.warnaHitam):getResources().getColor(R.color.warnaPutih);
            }
        }
        // ARGB_4444 stores each pixel in two bytes.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
