package com.brirador.wygljava.agent.data.entity.qualityRecord;

/**
 * 质检记录概览
 */
public class QualityRecordOverViewE {
    public int CheckUnCompCount;                                    /*待核查*/
    public int CheckCompCount;                                      /*已核查*/
    public int ReviseUnCompCount;                                   /*待整改*/
    public int ReCheckUnCompCount;                                  /*待复查*/
    public int ReviseCreateUnCompCount;                             /*待发起整改*/
    public int ReviseManageUnCompCount;                             /*待指派整改*/
    public float CheckRate;                                         /*核查率*/
}
