/*
 * Runs an action when the views in clickQueue are clicked in exactly that order, each click within
 * one second of the last matching one. clickTemp collects the matched clicks so far and time holds
 * the moment of the last match. Either attach the shared listener with setDefaultListener or
 * forward clicks to click().
 */
package com.brirador.wygljava.agent.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ContinuousClickUtils {

    private Runnable action;

    private View[] clickQueue;
    private List<View> clickTemp = new ArrayList<>();
    private long time;
    /**
     * Longest allowed gap, in milliseconds, between two clicks of one sequence.
     */
    private final long CLICK_INTERVAL = 1000;

    public ContinuousClickUtils(View[] clickQueue, Runnable action) {
        this.clickQueue = clickQueue;
        this.action = action;
    }

    public void setDefaultListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v);
            }
        };
        for (View view : clickQueue) {
            view.setOnClickListener(listener);
        }
    }

    public synchronized void click(View v) {
        if (clickQueue == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // time starts at 0, so the first click always begins a fresh sequence; any gap over one
        // second also discards the progress so far.
        if (now - time > CLICK_INTERVAL) {
            clickTemp.clear();
        }
        clickTemp.add(v);
        int tempSize = clickTemp.size();
        int queueSize = clickQueue.length;
        if (tempSize <= queueSize) {
            View tmpV = clickTemp.get(tempSize - 1);
            View orgV = clickQueue[tempSize - 1];
            // Views are matched by ID, not identity. On a mismatch the sequence resets, and a
            // click on the first view starts a new one. With queue A,B,A, clicking A,A leaves just
            // the second A recorded.
            if (tmpV.getId() == orgV.getId()) {
                time = now;
                // After the action runs the list stays full, so the next click only clears it and
                // does not count as a new start.
                if (tempSize == queueSize && action != null) {
                    action.run();
                }
            } else {
                clickTemp.clear();
                if (tmpV.getId() == clickQueue[0].getId()) {
                    clickTemp.add(v);
                }
            }
        } else {
            clickTemp.clear();
        }
    }
}
