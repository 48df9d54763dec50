/*
 * Carries list query settings: page index, page size, a condition string and an order string, plus
 * HouseID and totalCount, which start at zero.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 分页查询实体
 * <p/>
 */
public class GetListByQueryE {
    /**
     * Every constructor routes through init, so the field initialisers below are always
     * overwritten; omitted arguments become page 0, size 9999 and empty strings, and a null
     * argument is stored as null.
     */
    public GetListByQueryE() {
        init(0, 9999, "", "");//默认不分页
    }

    public GetListByQueryE(String _Condition) {
        init(0, 9999, _Condition, "");//默认不分页
    }

    public GetListByQueryE(String _Condition, String _OrderStr) {
        init(0, 9999, _Condition, _OrderStr);//默认不分页
    }

    /**
     * Arguments run index first, then size, so (0, 10, c) asks for page 0 of size 10 while (10, 0,
     * c) asks for page 10 of size 0.
     */
    public GetListByQueryE(int _PageIndex, int _PageSize, String _Condition) {
        init(_PageIndex, _PageSize, _Condition, "");
    }

    public GetListByQueryE(int _PageIndex, int _PageSize, String _Condition,String _OrderStr) {
        init(_PageIndex, _PageSize, _Condition, _OrderStr);
    }

    private void init(int _PageIndex, int _PageSize, String _Condition,String _OrderStr) {
        PageSize = _PageSize;
        PageIndex = _PageIndex;
        Condition = _Condition;
        OrderStr = _OrderStr;
    }

    public int PageSize = 9999;
    public int PageIndex = 0;
    public String Condition = "";
    public String OrderStr = "";
    public long HouseID = 0;//当前房屋ID
    public int totalCount = 0;
}
