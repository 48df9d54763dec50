// Stand-in for the Landi POS terminal API (com.landicorp.android.eptapi), a device that is not
// here: the printer takes the steps of a print job at once and writes their text to paper, a text
// kept in memory, then reports the job finished without error.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    public static final int STATUS_OK = 0;
    /** What has been printed so far. */
    public static final StringBuilder paper = new StringBuilder();
    private static final Printer INSTANCE = new Printer();

    public enum Alignment { LEFT, CENTER, RIGHT }

    public static Printer getInstance() {
        return INSTANCE;
    }

    public int getStatus() throws RequestException {
        return STATUS_OK;
    }

    public void setAutoTrunc(boolean autoTrunc) {
    }

    public void setFormat(Format format) {
    }

    public void printText(String text) {
        paper.append(text);
    }

    public void printText(Alignment alignment, String text) {
        paper.append(text);
    }

    public void printMid(String text) {
        paper.append(text);
    }

    public void printImageNew(Alignment alignment, byte[] image) {
        paper.append("[图片]\n");
    }

    public void feedLine(int lines) {
        for (int i = 0; i < lines; i++) paper.append('\n');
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
        private final List<Step> steps = new ArrayList<Step>();

        public void addStep(Step step) {
            steps.add(step);
        }

        public abstract void onFinish(int error);

        public abstract void onCrash();

        public void start() throws RequestException {
            try {
                doPrint(INSTANCE);
                for (Step step : steps) step.doPrint(INSTANCE);
            } catch (Exception e) {
                onFinish(1);
                return;
            }
            onFinish(0);
        }
    }
}
