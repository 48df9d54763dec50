package com.brirador.wygljava.agent.util.Printer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * ESC/POS byte helpers for the Sunmi and Bluetooth printers.
 */
public class WoyouBytesUtils {

    /** GBK byte length, the width a printer gives the text. */
    public static int getBytesLength(String msg) {
        return msg == null ? 0 : msg.getBytes(Charset.forName("GBK")).length;
    }

    /** ESC 3 n: line spacing */
    public static byte[] getFontVerticalSpacing(byte n) {
        return new byte[]{0x1b, 0x33, n};
    }

    /** QR code as an ESC/POS raster image (GS v 0), size x size dots. */
    public static byte[] getZXingQRCode(String data, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints);
            int widthBytes = (size + 7) / 8;
            byte[] out = new byte[8 + widthBytes * size];
            out[0] = 0x1d;
            out[1] = 0x76;
            out[2] = 0x30;
            out[3] = 0x00;
            out[4] = (byte) (widthBytes % 256);
            out[5] = (byte) (widthBytes / 256);
            out[6] = (byte) (size % 256);
            out[7] = (byte) (size / 256);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        out[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
