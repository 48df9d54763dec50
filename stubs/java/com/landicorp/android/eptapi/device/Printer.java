// Stand-in for the Landi POS terminal API (com.landicorp.android.eptapi), a device that is not
// here: there is no printer, so asking for its status or starting a print job fails
// ("打印机不可用") and nothing is printed.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;

public class Printer {
    private static final Printer INSTANCE = new Printer();

    public enum Alignment { LEFT, CENTER, RIGHT }

    public static Printer getInstance() {
        return INSTANCE;
    }

    public int getStatus() throws RequestException {
        throw new RequestException("打印机不可用");
    }

    public void setAutoTrunc(boolean autoTrunc) {
    }

    public void setFormat(Format format) {
    }

    public void printText(String text) {
    }

    public void printText(Alignment alignment, String text) {
    }

    public void printMid(String text) {
    }

    public void printImageNew(Alignment alignment, byte[] image) {
    }

    public static class Format {
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_DOT24x12 = 1;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_DOT24x24 = 1;

        public void setAscScale(int scale) { }
        public void setAscSize(int size) { }
        public void setHzScale(int scale) { }
        public void setHzSize(int size) { }
    }

    public abstract static class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    public abstract static class Progress extends Step {
        public void addStep(Step step) {
        }

        public abstract void onFinish(int error);

        public abstract void onCrash();

        public void start() throws RequestException {
            throw new RequestException("打印机不可用");
        }
    }
}
