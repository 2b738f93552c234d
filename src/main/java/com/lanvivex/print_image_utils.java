package com.lanvivex;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into an ESC/POS raster image command.
 */
public class print_image_utils {

    /**
     * Builds "GS v 0" (1D 76 30 00 xL xH yL yH) followed by the image rows, 1 bit per pixel,
     * most significant bit leftmost, bit set = dot printed. Each row is padded to a whole byte
     * with white, so a width that is not a multiple of 8 (e.g. the 295x200 KAI QR bitmap,
     * 37 bytes a row) prints as is. Transparent pixels count as white. A null bitmap gives an
     * empty array, so nothing is printed for it.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        if (bmp == null) {
            return new byte[0];
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0x00;
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);

        int index = 8;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width && isDark(pixels[offset + x])) {
                        value |= 0x80 >> bit;
                    }
                }
                command[index++] = (byte) value;
            }
        }
        return command;
    }

    /**
     * The pixel laid over white paper: dark when its luminance is below half.
     */
    private static boolean isDark(int pixel) {
        int alpha = Color.alpha(pixel);
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        int onWhite = 255 - alpha * (255 - luminance) / 255;
        return onWhite < 128;
    }
}
