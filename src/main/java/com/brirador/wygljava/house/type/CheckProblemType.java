package com.brirador.wygljava.house.type;

import com.brirador.core.utils.UIUtil;
import com.brirador.wygljava.R;

/**
 * Problem states of the house check. The codes are those the server sends in problemState
 * (detailed) and problemState2 (need repair / repaired / passed); TOTAL stands for no filter.
 */
public enum CheckProblemType {
    TOTAL(0, "全部", R.color.main_color),
    NOT_DISPATCH(1, "未派单", R.color.color_orange_pending),
    ALREADY_DISPATCH(2, "已派单", R.color.color_orange_pending),
    ALREADY_ROLLBACK(3, "已退回", R.color.color_orange_pending),
    NEED_REPAIR(4, "待修复", R.color.color_orange_pending),
    ALREADY_REPAIR(5, "已修复", R.color.color_blue_proceed),
    ALREADY_PASS(6, "已通过", R.color.color_green_pass);

    private final int mProblemState;
    private final String mProblemStateName;
    private final int mColorRes;

    CheckProblemType(int problemState, String problemStateName, int colorRes) {
        mProblemState = problemState;
        mProblemStateName = problemStateName;
        mColorRes = colorRes;
    }

    public Integer getProblemState() {
        return mProblemState;
    }

    /** The state filter sent to the server; null (no filter) for TOTAL. */
    public Integer getStateType() {
        return this == TOTAL ? null : mProblemState;
    }

    public String getProblemStateName() {
        return mProblemStateName;
    }

    /** The colour value (not the resource id) of this state. */
    public int getStateColor() {
        return UIUtil.getColor(mColorRes);
    }

    /** An unknown state counts as NEED_REPAIR. */
    public static CheckProblemType parseTypeByProblemState(int problemState) {
        for (CheckProblemType type : values()) {
            if (type != TOTAL && type.mProblemState == problemState) {
                return type;
            }
        }
        return NEED_REPAIR;
    }

    public static String parseTypeNameByProblemState(int problemState) {
        return parseTypeByProblemState(problemState).getProblemStateName();
    }

    public static int parseColorByProblemState(int problemState) {
        return parseTypeByProblemState(problemState).getStateColor();
    }
}
