/*
 * Pairs an integer status code with an optional text summary.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 返回对	象
 */
public class ReturnCodeE {
    /**
     * 状态	码
     */
    public int Code;
    /**
     * 描述
     */
    public String Summary;

    public ReturnCodeE(int _code) {
        this.Code = _code;
    }

    public ReturnCodeE(int _code, String _sumary) {
        this.Code = _code;
        this.Summary = _sumary;
    }

    /**
     * Code defaults to 100 here; both this and the one-argument constructor leave Summary null.
     */
    public ReturnCodeE() {
        this.Code = 100;
    }

}
