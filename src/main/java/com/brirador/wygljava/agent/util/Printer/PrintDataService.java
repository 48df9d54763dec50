package com.brirador.wygljava.agent.util.Printer;

/**
 * 蓝牙 ESC/POS 打印. instance stays null while no Bluetooth printer is connected, so the callers
 * fall back to the bill preview screen.
 */
public class PrintDataService {
    public static PrintDataService instance;

    public static final byte[] RESET = {0x1b, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};

    /** 每行字节数 (58mm) */
    private static final int LINE_BYTE_SIZE = 32;

    public static PrintDataService getInstance() {
        return instance;
    }

    /** the receipt's text when this service renders a preview instead of a printer (BillPreviewAndPrintActivity) */
    public StringBuilder preview;

    /** @return false when the text could not be sent (no printer connected) */
    public boolean send(String text) {
        if (preview != null) preview.append(text);
        return preview != null;
    }

    public void selectCommand(byte[] command) {
    }

    public void sendpic(byte[] data) {
    }

    private static int getBytesLength(String msg) {
        return msg == null ? 0 : msg.getBytes(java.nio.charset.Charset.forName("GBK")).length;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** 左右两列 */
    public static String printTwoData(String leftText, String rightText) {
        int space = LINE_BYTE_SIZE - getBytesLength(leftText) - getBytesLength(rightText);
        return leftText + spaces(Math.max(space, 1)) + rightText + "\n";
    }

    /** 左中右三列 */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        int leftWidth = LINE_BYTE_SIZE / 2 - getBytesLength(middleText) / 2 - getBytesLength(leftText);
        int rightWidth = LINE_BYTE_SIZE / 2 - getBytesLength(middleText) / 2 - getBytesLength(rightText)
                - (getBytesLength(middleText) % 2);
        return leftText + spaces(Math.max(leftWidth, 1)) + middleText + spaces(Math.max(rightWidth, 1)) + rightText + "\n";
    }
}
