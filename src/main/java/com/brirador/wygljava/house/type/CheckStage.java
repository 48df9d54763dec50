/*
 * Pairs each inspection stage with a numeric code and a display label; getNameByStage maps a code
 * back to its label.
 */
package com.brirador.wygljava.house.type;

public enum CheckStage {

    CheckTheDetails(1, "细部检查"), CheckAdvanceDelivery(2, "预交付"), CheckFocusOnDelivering(3, "集中交付");

    private int mStage;
    private String mName;

    CheckStage(int stage, String name) {
        mStage = stage;
        mName = name;
    }

    public int getStage() {
        return mStage;
    }

    public String getName() {
        return mName;
    }

    public static String getNameByStage(int stage) {

        for (CheckStage s: CheckStage.values()) {
            if (s.mStage == stage)
                return s.mName;
        }

        // Unknown codes, such as 0 or 4, return an empty string, not null.
        return "";
    }
}
