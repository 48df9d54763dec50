/*
 * Holds paging, sort and filter settings for a check-list query as public ints, filled by its
 * single constructor.
 */
package com.brirador.wygljava.agent.data.entity.common;

public class HXCheckGetListByQueryE {
    /**
     * All six arguments are copied through init, so the -1 initialisers are always overwritten;
     * HouseID and totalCount stay 0.
     */
    public HXCheckGetListByQueryE(int _PageIndex, int _PageSize,int _OrderBy,int _CheckState,int _CycleType,int _IsDelay) {
        init(_PageIndex, _PageSize,  _OrderBy, _CheckState, _CycleType,_IsDelay);
    }

    private void init(int _PageIndex, int _PageSize,int _OrderBy,int _CheckState,int _CycleType,int _IsDelay) {
        PageSize = _PageSize;
        PageIndex = _PageIndex;
        OrderBy = _OrderBy;
        CheckState=_CheckState;
        CycleType=_CycleType;
        IsDelay=_IsDelay;
    }

    public int PageSize = 9999;
    public int PageIndex = 0;
    public int OrderBy = -1;
    public int CheckState = -1;
    public int CycleType = -1;
    public int IsDelay = -1;
    public long HouseID = 0;//当前房屋ID
    public int totalCount = 0;
}
