/*
 * Describes a quality inspection plan with its schedule, counts, rates and nested lists of points,
 * contents and possible problems, and builds the two list requests for it. The nine-argument
 * getReqData (API 6121) sends the current time, user and precinct, and adds each filter only when
 * it is not -99. The two-argument version (API 612102) sends only the date, the user and paging.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckContent;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;
import com.brirador.wygljava.agent.data.entity.quality.HxItemProblem;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HX_B_QualityCheck extends BBase implements Serializable {
    public int ID;
    public String UpdateDate;// string($date - time)
    public int IsUpload = 0;//0未上传，1已上传 2处理中

    /**
     * 计划开始时间
     */
    public String PlanStartDate;
    /**
     * 计划结束时间
     */
    public String PlanEndDate;
    /**
     * 巡检类别ID
     */
    public int ItemID;
    /**
     * 巡检类别编码
     */
    public String ItemCode;
    /**
     * 巡检类别名称
     */
    public String ItemName;
    /**
     * 周期类型 1单点 2每天 3每周 4每月 5每季度 6每半年 7每年 8按需 9每天不生成巡检计划
     */
    public int CycleType;
    /**
     * 周期次数
     */
    public int CycleCount;
    public String CycleName;
    /**
     * 楼号楼名
     */
    public String HouseName;
    /**
     * 巡检点个数
     */
    public int ItemCount;

    /**
     * 计划执行人
     */
    public int PlanUserID;
    /**
     * 是否查看
     */
    public int IsChecked;
    /**
     * 0 不延期，1延期
     */
    public int IsDelay;
    /**
     * 巡检类型
     */
    public int ClassType;
    /**
     * 巡检类型名称
     */
    public String ClassTypeName;
    /**
     * 检查记录数
     */
    public int CheckCount;
    /**
     * 覆盖率
     */
    public float CoverRate;
    /**
     * 通过率
     */
    public float PassRate;
    /**
     * 问题数量
     */
    public int NoPassCount;
    public int ReviseCount;
    /**
     * 周期值
     */
    public int CycleValue;
    /**
     * 排班规则，多个逗号分隔
     */
    public String SchduleRule;

    /**
     * 检查开始时间 yyyy－MM-dd HH:mm:ss
     */
    public String CheckStart;
    /**
     * 检查结束时间 yyyy－MM-dd HH:mm:ss
     */
    public String CheckEnd;


    /**
     * The nested lists start empty rather than null.
     */
    public ArrayList<HxCheckPoint> CheckPointList = new ArrayList<>();
    public ArrayList<HxCheckContent> CheckContentList = new ArrayList<>();

    /**
     * 可能的问题
     */
    public ArrayList<HxItemProblem> ItemProblemList = new ArrayList<>();

    /**
     * Copies the base class's PrecinctID into this class's own field of the same name, which hides
     * the inherited one; code that reads PrecinctID through this type sees the copy.
     */
    public void setPrecinctID() {
        PrecinctID = super.PrecinctID;
    }

    public int PrecinctID;

    public HX_B_QualityCheck() {
    }


    public HashMap<String, String> getReqData(int OrderBy,
                                              int IsChecked,
                                              int CycleType,
                                              int IsDelay,
                                              int DateBefore,
                                              int DateAfter,
                                              int PageSize,
                                              int PageIndex,
                                              int PrecinctID) {
        APICode = "6121";
        HashMap<String, String> params = super.getReqData();

        // Month comes first, with slashes and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        params.put("PlanDate", sdf.format(new Date()));//当前时间

        params.put("CheckUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        params.put("PrecinctID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));

        // -99 marks a filter the caller leaves out, so it is not sent at all; any other value,
        // including 0, is sent.
        if (OrderBy != -99) {
            params.put("OrderBy", "" + OrderBy);
        }
        if (IsChecked != -99) {
            params.put("IsChecked", "" + IsChecked);
        }
        if (CycleType != -99) {
            params.put("CycleType", "" + CycleType);
        }
        if (IsDelay != -99) {
            params.put("IsDelay", "" + IsDelay);
        }
        if (DateBefore != -99) {
            params.put("DateBefore", "" + DateBefore);
        }
        if (DateAfter != -99) {
            params.put("DateAfter", "" + DateAfter);
        }
        // Paging is always sent, unlike the filters above.
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);

        // Overwrites the PrecinctID put earlier from LocalStoreSingleton, because HashMap.put
        // replaces an existing key, so the argument is the value sent.
        params.put("PrecinctID", "" + PrecinctID);
        return params;
    }

    /**
     * 巡检任务，整改任务
     */
    public HashMap<String, String> getReqData(int PageSize, int PageIndex) {
        // PlanDate uses the short format from DataUtils, not the MM/dd/yyyy pattern of the other
        // overload, and no precinct or filters are sent.
        APICode = "612102";
        HashMap<String, String> params = super.getReqData();

        params.put("PlanDate", DataUtils.getNowToFormatShort());//当前时间
        params.put("CheckUserID", "" + LocalStoreSingleton.getInstance().getUserId());

        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);

        return params;
    }

}
