/*
 * Maps the kinds of work order that can be added to short type codes and display names. parseType
 * turns a code back into a constant and falls back to repair for any code it does not know.
 */
package com.brirador.wygljava.agent.data.bean.service;

/**
 * 功能：工单流程状态枚举，即添加工单页面枚举
 */

public enum ServiceFlowType {
    /**
     * 新增维修
     */
    type_repair("w", "新增维修"),
    /**
     * 新增投诉
     */
    type_complain("8", "新增投诉"),
    /**
     * 新增咨询
     */
    type_advisory("k", "新增咨询"),
    /**
     * 新增服务
     */
    type_service("j", "新增服务");
    private String mType;
    private String mTypeName;

    private ServiceFlowType(String type, String typeName) {
        mType = type;
        mTypeName = typeName;
    }

    public String getType() {
        return mType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    /**
     * Scans the constants in declaration order and compares codes exactly, so "8" gives
     * type_complain.
     */
    public static ServiceFlowType parseType(String type) {
        ServiceFlowType[] types = ServiceFlowType.values();
        for (ServiceFlowType t : types) {
            if (t.mType.equals(type))
                return t;
        }

        // Reached for null, unknown or differently cased codes, for example "W".
        return ServiceFlowType.type_repair;
    }
}
