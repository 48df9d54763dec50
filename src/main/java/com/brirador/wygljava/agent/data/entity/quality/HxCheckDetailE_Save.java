package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 检查项记录 (Hx_Quality_Check_Item 的一行)，无其它属性，用于上传 (612103)
 */
public class HxCheckDetailE_Save {
    public int ID;	//ID
    public String Guid;	//多平台GUID,用于多方数据对接
    public int PlanID;	//检查计划ID
    public int UpdateUserID;	//实际检查人ID
    public String CheckStart;	//实际检查开始时间
    public String CheckEnd ;	//实际检查完成时间
    public String CheckRemark ;	//检查问题描述
    public int CheckScore ;	//检查成绩
    public int IsPass ;	//检查是否合格
    public int FileCount;	//问题照片数量
    public long FileID;	//问题照片ID
    public int IsRevise ;	//是否已安排责任人整改
    public int ReviseUserID ;	//整改责任人
    public String ReviseUserName ;	//整改责任人
    public String ReviseLimit ;	//整改截止时间
    public int ReviseType ;	//整改类型
    public String CheckContent;	//检查内容
    public int CheckContentID ;	//检查内容ID
    public String CheckMethod ;	//检查方法
    public String CheckMethodDetail ;	//检查细则
    public String SchduleRule ;	//计划安排
    public int IsImprove ;	//是否改进项
    public int ItemPlanID ;	//检查计划项ID
    public String PlanProblemList ;	//问题照片列表
    public int IsDelay ;	//是否延期
    public int DeadlineDays ;	//整改延期天数
    public String UpdateDate ;	//修改时间
    public int IsDelete ;	//是否删除
    public int IsChecked ;	//是否已检查
    public String CheckStateStr ;	//检查结果描述
    public String ReviseStateStr ;	//是否整改描述
    public String ItemName ;	//检查项名称
    public int LocationID ;
    public int PointID ;	//点位ID
    public String PointGuid ;
    public int QualityTaskID ;
    public String PointName ;
    public String LocationTime ;
    public String UserIDMac ;
    public int PointType ;
    public int ItemID ;
    public String Pointlng ;  //经度
    public String Pointlat ;   //纬度
    public String AddrStr ;   //地址描述
    public int ReviewUserID ;  //复查责任人
    public String ReviewUserName ;
}
