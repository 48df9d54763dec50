/*
 * Maps integer codes 1 to 4 onto process kinds.
 */
package com.brirador.wygljava.house.type;

public enum ProcessType {
    RECTIFY(1), RECHECK(2), SAMPLING(3), ROLLBACK(4);

    int mType;

    ProcessType(int type) {
        mType = type;
    }

    public static ProcessType parseType(int type) {
        for (ProcessType p: ProcessType.values()) {
            if (p.mType == type)
                return p;
        }
        // Any other code, such as 0 or 5, falls back to RECTIFY.
        return RECTIFY;
    }

}
