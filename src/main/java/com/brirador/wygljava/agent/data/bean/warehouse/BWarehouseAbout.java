/*
 * Builds request parameter maps for warehouse server calls: stock and material lists, inbound,
 * outbound and return bills, pick (领用) requests, common-use materials and bill verification. Each
 * public method first overwrites the inherited APICode field with a fixed code, then fills and
 * returns a map; none of them sends anything itself. Methods returning HashMap<String, String>
 * start from the base class's getReqData() and turn their values into text, while those returning
 * HashMap<String, Object> start from an empty map and keep numbers, lists and nulls as given.
 * APICode is shared instance state, so the code that belongs to a map is the one set by the latest
 * builder call on this object. Several builders read the current warehouse ID and the page size
 * from LocalStoreSingleton instead of taking them as arguments.
 */
package com.brirador.wygljava.agent.data.bean.warehouse;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsDetailsBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 仓库相关的所有数据请求，全在这里
 */


public class BWarehouseAbout extends BBase {

    /**
     * Company search page. PageSize is fixed at "10" here, while the other paged builders read
     * LocalStoreSingleton.Fetch_PageSize; a page index of 3 is sent as "3".
     */
    public HashMap<String, String> getCompanyList(String CompanyName, int PageIndex) {
        // APICode must be read for this map before another builder runs on the same object,
        // because every builder overwrites this one field.
        APICode = "305004";

        HashMap<String, String> reqData = super.getReqData();
        reqData.put("CompanyName", CompanyName + "");
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("PageSize", "10");
        return reqData;
    }


    /**
     * Warehouse list request: no keys are added beyond what getReqData() supplies.
     */
    public HashMap<String, String> getWareList() {
        APICode = "6000101";
        HashMap<String, String> reqData = super.getReqData();

        return reqData;
    }

    //物料仓库主页
    public HashMap<String, String> getMianData(long StoreHouseID) {
        // StoreHouseID comes from the caller here, whereas builders such as
        // getMaterialTypeWithPickMaterial take it from the singleton's current warehouse.
        APICode = "6000400";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", StoreHouseID + "");
        return reqData;
    }
    //物料仓库主页_领用
    public HashMap<String, String> getMianWarehousePermission() {
        // Returns the base map with no keys added; only the APICode assignment distinguishes this
        // request.
        APICode = "6000111";
        return super.getReqData();
    }


    public HashMap<String, String> getAuthorityControl(String TypeID) {

        // TypeID is stored as given, without the + "" conversion used elsewhere, so a null
        // argument becomes a null map value rather than the text "null".
        APICode = "64";
        HashMap<String, String> reqData = super.getReqData();

        reqData.put("TypeID", TypeID);
        return reqData;
    }

    /**
     * 参数均非必填，当传-1表示不限制
     *
     * @param StoreHouseID
     * @param MaterialClassID
     * @param QueryCondition
     * @param StockStatus
     * @param PageIndex
     * @return
     */
    public HashMap<String, String> getGoodsListData(long StoreHouseID, long MaterialClassID,
                                                    String QueryCondition, int StockStatus, int PageIndex) {
        // Optional filters are left out rather than sent. A MaterialClassID or StockStatus of -1,
        // or a null QueryCondition, omits that key, while StoreHouseID and PageIndex are always
        // added. Example: (5, -1, null, 2, 1) yields StoreHouseID "5", StockStatus "2", PageIndex
        // "1" and PageSize from Fetch_PageSize, with no MaterialClassID or QueryCondition key.
        APICode = "6000200";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", StoreHouseID + "");
        if (MaterialClassID != -1) {
            reqData.put("MaterialClassID", MaterialClassID + "");
        }
        if (QueryCondition != null) {
            reqData.put("QueryCondition", QueryCondition);
        }
        if (StockStatus != -1) {
            reqData.put("StockStatus", StockStatus + "");
        }
        reqData.put("PageIndex", PageIndex + "");
        // Fetch_PageSize is a static value read at call time, so every paged builder that uses it
        // follows any change to it.
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    /**
     * 领用物料二级分类
     *
     * @param type
     * @return
     */
    public HashMap<String, String> getMaterialTypeWithPickMaterial(int type) {
        // The warehouse comes from the singleton's current warehouse ID and the caller's type
        // becomes ParentID, so results follow whichever warehouse is selected at call time.
        APICode = "6000103";
        HashMap<String, String> reqData = super.getReqData();
        //仓库id
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        reqData.put("ParentID", type + "");
        return reqData;
    }

    public HashMap<String, String> getMaterialTypeWithoutPickMaterial(int type) {
        // Same lookup shape as getMaterialTypeWithPickMaterial but without StoreHouseID: only
        // ParentID is added, so the request is not tied to the current warehouse.
        APICode = "6000102";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ParentID", type + "");
        return reqData;
    }

    /**
     * 入库单列表
     *
     * @param BillNo
     * @param PageIndex
     * @param StartDate
     * @param EndDate
     * @param BusinessFlag
     * @param MaterialIDs
     * @param IsCheck
     * @return
     */
    public HashMap<String, String> getInStoreList(String BillNo,
                                                  int PageIndex, String StartDate,
                                                  String EndDate, int BusinessFlag,
                                                  String MaterialIDs, int IsCheck) {
        // Inbound-bill list for the current warehouse. Null strings and -1 ints leave their keys
        // out. Dates that are present pass through DataUtils.getDateTimeFormatShort before they
        // are sent.
        APICode = "6000306";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        if (BillNo != null) {
            reqData.put("BillNo", BillNo);
        }
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        reqData.put("PageIndex", PageIndex + "");
        if (StartDate != null) {
            reqData.put("StartDate", DataUtils.getDateTimeFormatShort(StartDate));
        }
        if (EndDate != null) {
            reqData.put("EndDate", DataUtils.getDateTimeFormatShort(EndDate));
        }
        if (BusinessFlag != -1) {
            reqData.put("BusinessFlag", BusinessFlag + "");
        }
        // The IsCheck argument is sent under the key CheckStage, not IsCheck; -1 means no filter.
        if (IsCheck != -1) {
            reqData.put("CheckStage", IsCheck + "");
        }
        if (MaterialIDs != null) {
            reqData.put("MaterialIDs", MaterialIDs);
        }
        return reqData;
    }

    /**
     * 出库单列表
     *
     * @param BillNo
     * @param PageIndex
     * @param StartDate
     * @param EndDate
     * @param BusinessFlag
     * @param MaterialIDs
     * @return
     */
    public HashMap<String, String> getOutStoreList(String BillNo,
                                                   int PageIndex, Long serviceID, Long serviceType, String StartDate,
                                                   String EndDate, int BusinessFlag, String MaterialIDs,
                                                   int CheckType) {
        // Outbound-bill list with the same omission rules as getInStoreList, CheckType again going
        // out as CheckStage. ServiceID and ServiceType have no omission test and are always added
        // as text.
        APICode = "6000325";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        if (BillNo != null) {
            reqData.put("BillNo", BillNo);
        }
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("ServiceID", serviceID + "");
        reqData.put("ServiceType", serviceType + "");
        if (StartDate != null) {
            reqData.put("StartDate", DataUtils.getDateTimeFormatShort(StartDate));
        }
        if (EndDate != null) {
            reqData.put("EndDate", DataUtils.getDateTimeFormatShort(EndDate));
        }
        if (BusinessFlag != -1) {
            reqData.put("BusinessFlag", BusinessFlag + "");
        }
        if (CheckType != -1) {
            reqData.put("CheckStage", CheckType + "");
        }
        if (MaterialIDs != null) {
            reqData.put("MaterialIDs", MaterialIDs);
        }
        return reqData;
    }


    /**
     * 出库单 新版 新单据列表
     *
     * @param materialIDs
     * @param ID
     * @param serviceID
     * @param serviceType
     * @param taskCheckStatus
     * @param keyWord
     * @param beginDate
     * @param endDate
     * @param materialApplyClassify
     * @param showOutBill
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public HashMap<String, Object> getOutStoreBillList(String materialIDs, Long ID, Long serviceID, Long serviceType,
                                                       String taskCheckStatus, String keyWord, String beginDate,
                                                       String endDate, Long materialApplyClassify, Long showOutBill,
                                                       int pageIndex, int pageSize, Long DrawUserID) {
        // New-style outbound bill list. The map is built from scratch instead of from
        // getReqData(), so only these keys are sent, with typed values. BillNo is always the empty
        // string, and null arguments stay in the map as null values instead of being dropped.
        APICode = "6000330";
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID());    //仓库ID
        reqData.put("BillNo", "");  //单号
        reqData.put("MaterialIDs", materialIDs);    //物料ID
        reqData.put("ID", ID);  //申请单ID
        reqData.put("ServiceID", serviceID);    //工单ID
        reqData.put("ServiceType", serviceType);    //工单类型ID
        reqData.put("TaskCheckStatus", taskCheckStatus);    //单据完成情况
        reqData.put("KeyWord", keyWord);    //关键字
        reqData.put("BeginDate", beginDate);
        reqData.put("EndDate", endDate);
        reqData.put("MaterialApplyClassify", materialApplyClassify);    //申请类型
        reqData.put("ShowOutBill", showOutBill);    //是否只显示能发出库单的单据
        reqData.put("PageIndex", pageIndex);
        reqData.put("PageSize", pageSize);
        // A DrawUserID of -1 is sent as 0 and any other value passes through, so the server
        // receives 0 for both -1 and 0.
        reqData.put("DrawUserID", DrawUserID == -1 ? 0 : DrawUserID);
        return reqData;
    }

    /**
     * 出库单新版 单据详情
     *
     * @param ID
     * @return
     */
    public HashMap<String, String> getOutStoreBillDetail(long ID) {
        // Detail of one new-style outbound bill, keyed only by its long ID.
        APICode = "6000331";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    public HashMap<String, String> getInsStoreDataByID(int ID) {
        // Single-ID lookup taking an int; it and the next three builders share this shape and
        // differ only in the APICode they set.
        APICode = "6000304";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    public HashMap<String, String> getInsStoreMaterialDataByID(int ID) {
        // Same single ID key as getInsStoreDataByID under a different API code.
        APICode = "6000305";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    public HashMap<String, String> getOutStoreDataByID(int ID) {
        // Same single ID key as the two lookups above, under its own API code.
        APICode = "6000323";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    public HashMap<String, String> getOutStoreMaterialDataByID(int ID) {
        // Same single ID key again, with the last of the four API codes.
        APICode = "6000324";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    public HashMap<String, String> getBusinessType(String Type) {
        // Type is stored unconverted, so a null argument becomes a null map value.
        APICode = "6000100";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("Type", Type);
        return reqData;
    }

    public HashMap<String, String> getTypeForWhat() {
        // Only the base request fields are carried; no keys are added.
        APICode = "6000105";
        return super.getReqData();
    }

    /**
     * 领用物品列表(带去往控制)
     *
     * @param StoreHouseID
     * @param MaterialClassID
     * @param QueryCondition
     * @param StockStatus
     * @param PageIndex
     * @return
     */
    public HashMap<String, String> getGoodsListPickData(long StoreHouseID, long MaterialClassID,
                                                        String QueryCondition, int StockStatus, int PageIndex) {
        // Same omission rules as getGoodsListData (-1 and null leave their key out) under a
        // separate API code, with the warehouse supplied by the caller.
        APICode = "6000107";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", StoreHouseID + "");
        if (MaterialClassID != -1) {
            reqData.put("MaterialClassID", MaterialClassID + "");
        }
        if (QueryCondition != null) {
            reqData.put("QueryCondition", QueryCondition);
        }
        if (StockStatus != -1) {
            reqData.put("StockStatus", StockStatus + "");
        }
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    /**
     * 常用物品
     *
     * @param PageIndex
     * @return
     */
    public HashMap<String, String> getGoodsCommonUseData(int PageIndex) {
        APICode = "6000108";
        HashMap<String, String> reqData = super.getReqData();
        // Common-use materials for the current warehouse, paged with the shared Fetch_PageSize.
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    /**
     * 设置常用物品
     *
     * @param IDs
     * @return
     */
    public HashMap<String, String> SetGoodsCommonUseData(String IDs) {
        // The IDs string is sent whole under MaterialIDs; it is not split or checked here.
        APICode = "6000109";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("MaterialIDs", IDs);
        return reqData;
    }

    public HashMap<String, String> getOutStoreCostConfirmList() {
        // No keys are added beyond the base request fields.
        APICode = "6000106";
        return super.getReqData();
    }

    /**
     * 根据物品编号，查询库存中的物品
     *
     * @param MaterialCode
     * @param Amount
     * @return
     */
    public HashMap<String, String> getOutStoreConfirmList(String MaterialCode, String Amount) {
        APICode = "6000110";
        HashMap<String, String> reqData = super.getReqData();
        // Stock lookup in the current warehouse by material code; Amount is a string and is sent
        // unchanged, not parsed.
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        reqData.put("MaterialCode", MaterialCode);
        reqData.put("Amount", Amount);
        return reqData;
    }


    /**
     * 新建入库单或修改入库单
     *
     * @return
     */
    public HashMap<String, Object> AddNewInStoreBillData(long ID, String BillNo, String InOutOpdate, Long InOutUserID,
                                                         long BusinessFlag, List<WarehouseBillDataWithMaterialE> MaterialDetail,
                                                         String Remark, long PurveyID, String PurveyCompanyName, long BillSource) {
        // Create or update an inbound bill. The map is built from scratch so that MaterialDetail
        // can hold the list object itself. ID, InOutUserID and BusinessFlag become strings,
        // IsEstimated is fixed to "2", and the optional supplier fields stay as longs. Example: ID
        // 0, PurveyID -1, BillSource 3 gives ID "0", no PurveyID key and BillSource 3.
        APICode = "6000301";
        HashMap<String, Object> reqData = new HashMap<>();

        reqData.put("ID", ID + "");
        if (BillNo != null) {
            reqData.put("BillNo", BillNo + "");
        }
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        // InOutOpdate is always reformatted with DataUtils.getDateTimeFormatShort, with no null
        // test, unlike the list builders, which skip a null date.
        reqData.put("InOutOpdate", DataUtils.getDateTimeFormatShort(InOutOpdate));
        reqData.put("InOutUserID", InOutUserID + "");
        reqData.put("BusinessFlag", BusinessFlag + "");
        reqData.put("IsEstimated", "2");
        reqData.put("MaterialDetail", MaterialDetail);
        reqData.put("Remark", Remark);
        // A PurveyID or BillSource of -1 and a null PurveyCompanyName leave their keys out.
        if (PurveyID != -1) {
            reqData.put("PurveyID", PurveyID);
        }
        if (PurveyCompanyName != null) {
            reqData.put("PurveyCompanyName", PurveyCompanyName);
        }
        if (BillSource != -1) {
            reqData.put("BillSource", BillSource);
        }
        return reqData;
    }

    /**
     * 新建出库单或修改出库单
     *
     * @return
     */
    public HashMap<String, Object> AddNewAndChangedOutStoreBillData(long ID, String BillNo, String InOutOpdate, Long InOutUserID,
                                                                     Long DrawUserID, String DrawDepartmentID, long BusinessFlag,
                                                                     long MaterialUsage, List<WarehouseBillDataWithMaterialE> MaterialDetail,
                                                                     String Remark, final String CostDepartmentID, long materialApllyBillID, long serviceID, long serviceType) {

        // Create or update an outbound bill. As in AddNewInStoreBillData, ID, the user IDs and the
        // two codes go in as text and IsEstimated is fixed to "2". The two department IDs go in as
        // given. MaterialApllyBillID and ServiceType stay as longs and are always sent.
        APICode = "6000320";
        HashMap<String, Object> reqData = new HashMap<>();

        reqData.put("ID", ID + "");
        if (BillNo != null) {
            reqData.put("BillNo", BillNo + "");
        }
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        reqData.put("InOutOpdate", DataUtils.getDateTimeFormatShort(InOutOpdate));
        reqData.put("InOutUserID", InOutUserID + "");
        reqData.put("DrawUserID", DrawUserID + "");
        reqData.put("DrawDepartmentID", DrawDepartmentID);
        reqData.put("BusinessFlag", BusinessFlag + "");//业务类型
        reqData.put("MaterialUsage", MaterialUsage + "");//物料用途
        reqData.put("CostDepartmentID", CostDepartmentID);
        reqData.put("IsEstimated", "2");
        reqData.put("MaterialDetail", MaterialDetail);
        reqData.put("Remark", Remark);
        reqData.put("MaterialApllyBillID", materialApllyBillID);
        // Example: a serviceID of 0 or -1 leaves ServiceID out, while serviceType is still added
        // on the next line regardless.
        if (serviceID > 0) {
            reqData.put("ServiceID", serviceID);
        }
        reqData.put("ServiceType", serviceType);

        return reqData;
    }

    /**
     * 入库单 提交审核
     *
     * @param IDs
     * @param CheckType
     * @return
     */
    public HashMap<String, String> setInStoreCheckType(String IDs, int CheckType) {
        APICode = "6000307";
        // IDs is one string holding every bill to submit, and CheckType is sent as text;
        // setOutStoreCheckType builds the same two keys under its own API code.
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("IDs", IDs);
        reqData.put("CheckType", CheckType + "");
        return reqData;
    }

    /**
     * 出库单 提交审核
     *
     * @param IDs
     * @param CheckType
     * @return
     */
    public HashMap<String, String> setOutStoreCheckType(String IDs, int CheckType) {
        APICode = "6000326";
        // Identical keys to setInStoreCheckType; only the API code separates the outbound
        // submission.
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("IDs", IDs);
        reqData.put("CheckType", CheckType + "");
        return reqData;
    }

    /**
     * 保存领用单 或 领用单发货处理
     *
     * @param id
     * @param storeHouseID
     * @param usage
     * @param serviceID
     * @param serviceType
     * @param sendUserID
     * @param inOutOpdate
     * @param drawDepartmentID
     * @param materialDetail
     * @return
     */
    public HashMap<String, Object> saveGoodsApplyData(long id, long storeHouseID, String usage,
                                                      long serviceID, long serviceType, long sendUserID, String inOutOpdate, String drawDepartmentID,
                                                      String materialApplyClassify, List<WarehouseBillDataWithMaterialE> materialDetail) {
        APICode = "6000332";
        // Save or ship a pick request. All ten arguments are stored as given: storeHouseID comes
        // from the caller rather than the singleton, and inOutOpdate is not reformatted, unlike
        // the inbound and outbound bill builders.
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("ID", id);
        reqData.put("StoreHouseID", storeHouseID);
        reqData.put("Usage", usage);
        reqData.put("ServiceID", serviceID);
        reqData.put("ServiceType", serviceType);
        reqData.put("SendUserID", sendUserID);
        reqData.put("InOutOpdate", inOutOpdate);
        reqData.put("DrawDepartmentID", drawDepartmentID);
        reqData.put("MaterialApplyClassify", materialApplyClassify);
        reqData.put("MaterialDetail", materialDetail);

        return reqData;
    }

    /**
     * 退货单
     *
     * @param id
     * @param returnBillNo
     * @param storeHouseID
     * @param returnUserID
     * @param isCheck
     * @param startDate
     * @param endDate
     * @param billType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public HashMap<String, Object> getReturnGoodsListData(long id, String returnBillNo, long storeHouseID, long returnUserID,
                                                          String isCheck, String startDate, String endDate, String billType, int pageIndex,
                                                          int pageSize) {
        APICode = "6000450";
        // Return-bill list. No filter is omitted: every argument is stored as given, including
        // isCheck under the key IsCheck rather than CheckStage, and the caller supplies both the
        // page size and the warehouse.
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("ID", id);
        reqData.put("ReturnBillNo", returnBillNo);
        reqData.put("StoreHouseID", storeHouseID);
        reqData.put("ReturnUserID", returnUserID);
        reqData.put("IsCheck", isCheck);
        reqData.put("StartDate", startDate);
        reqData.put("EndDate", endDate);
        reqData.put("BillType", billType);
        reqData.put("PageIndex", pageIndex);
        reqData.put("PageSize", pageSize);

        return reqData;

    }

    /**
     * 单据号模糊查询创建新退货单
     *
     * @param billNo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public HashMap<String, Object> getInOutListData(String billNo, int pageIndex, int pageSize) {
        APICode = "6000452";
        // Fuzzy bill-number search used to start a return. The current warehouse ID is stored as
        // returned by the singleton, not as text.
        HashMap<String, Object> reqData = new HashMap<>();

        reqData.put("BillNo", billNo);
        reqData.put("StoreHouseID", LocalStoreSingleton.getInstance().getWarehouseID());
        reqData.put("PageIndex", pageIndex);
        reqData.put("PageSize", pageSize);

        return reqData;
    }

    public HashMap<String, Object> getReturnGoodsDetailsData(long id, long storeHouseBillID) {
        APICode = "6000451";
        // Return-bill detail keyed by the return ID and the linked storehouse bill ID, both kept
        // as longs.
        HashMap<String, Object> reqData = new HashMap<>();

        reqData.put("ID", id);
        reqData.put("StoreHouseBillID", storeHouseBillID);

        return reqData;
    }

    /**
     * 新建退货单或修改退货单
     *
     * @param id
     * @param billNo
     * @param returnDate
     * @param remark
     * @param materialDetail
     * @return
     */
    public HashMap<String, Object> saveReturnGoodsData(long id, String billNo, String returnDate, String remark, List<ReturnGoodsDetailsBean> materialDetail) {
        APICode = "6000453";
        // Create or update a return bill. returnDate is sent as given, without the
        // getDateTimeFormatShort step, and MaterialDetail carries the ReturnGoodsDetailsBean list
        // itself.
        HashMap<String, Object> reqData = new HashMap<>();

        reqData.put("ID", id);
        reqData.put("BillNo", billNo);
        reqData.put("ReturnDate", returnDate);
        reqData.put("Remark", remark);
        reqData.put("MaterialDetail", materialDetail);

        return reqData;
    }


    /**
     * 单据核实
     *
     * @param menuID
     * @param keyWord
     * @return
     */
    public HashMap<String, Object> getBillVerityListData(long menuID, String keyWord) {
        APICode = "6000112";
        // Verification list for one menu ID. A null keyword stays in the map as a null value.
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("MenuID", menuID);

        reqData.put("KeyWord", keyWord);
        return reqData;
    }

    public HashMap<String, Object> getBillVerityData(String IDs, int CheckType) {
        APICode = "6000333";
        // CheckType stays an int in this Object map, whereas setInStoreCheckType and
        // setOutStoreCheckType send it as text.
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("IDs", IDs);

        reqData.put("CheckType", CheckType);
        return reqData;
    }

    public HashMap<String, Object> getReturnBillVerityData(String IDs, int CheckType) {
        APICode = "6000454";
        // Same IDs and CheckType keys as getBillVerityData, under the API code for return bills.
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("IDs", IDs);

        reqData.put("CheckType", CheckType);
        return reqData;
    }


}
