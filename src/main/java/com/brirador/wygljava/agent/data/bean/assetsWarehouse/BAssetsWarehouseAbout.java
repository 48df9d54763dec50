/*
 * Builds request parameter maps for the asset warehouse screens: inventory plans and counts,
 * stock-in bills, asset use and return bills, material lookups and approval-flow actions. Each
 * builder sets the inherited APICode field to the endpoint code for its request and returns a map
 * of parameter names to values. Most builders start from the base class's getReqData() map, while
 * the inventory-save, count, bill-submit and the two delByID builders start from an empty HashMap.
 * APICode is one shared field, so the code left in it is the one from the last builder called on
 * the instance, and a returned map matches APICode only until the next call. The logged-in user,
 * department, precinct and warehouse IDs come from LocalStoreSingleton. Page sizes are fixed at 20
 * or 9999 or taken from LocalStoreSingleton.Fetch_PageSize.
 */
package com.brirador.wygljava.agent.data.bean.assetsWarehouse;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithoutMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAddE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseSaveMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseUseAndReturnWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;
import java.util.List;

public class BAssetsWarehouseAbout extends BBase {

    /**
     * Type 0 filters the summary by the current user; any other value, not just 1, filters by the
     * user's department. The same Type is also sent as SearchType, so the request carries both the
     * filter ID and which kind it is.
     */
    public HashMap<String, String> getMainActivityData(int Type) {
        APICode = "3050011";
        HashMap<String, String> reqData = super.getReqData();

        if (Type == 0) {
            // Appending an empty string turns the user ID into text, while getDepartmentID()
            // already returns a String and is put as is.
            reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");
        } else {
            reqData.put("SearchDeptID", LocalStoreSingleton.getInstance().getDepartmentID());
        }

        reqData.put("SearchType", Type + "");
        return reqData;
    }

    // 获取盘存计划列表
    public HashMap<String, String> getAssetsCheckList(String PlanName, String Type, String SchemeStatus, String StoreHouseId, String PlanBeginDate, String PlanEndDate, int PageIndex) {
        // Both dates pass through DataUtils.getDateTimeFormatShort before sending, and the page
        // size is fixed at 20 rather than Fetch_PageSize.
        APICode = "3050121";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("PlanName", PlanName);
        // Type is already a String, so the appended empty string changes nothing except that a
        // null Type becomes the text "null".
        reqData.put("InventoryType", Type + "");
        reqData.put("SchemeStatus", SchemeStatus);
        reqData.put("StoreHouseId", StoreHouseId);
        reqData.put("PlanBeginDate", DataUtils.getDateTimeFormatShort(PlanBeginDate));
        reqData.put("PlanEndDate", DataUtils.getDateTimeFormatShort(PlanEndDate));
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("PageSize", 20 + "");

        return reqData;
    }

    // 获取盘存列表
    public HashMap<String, String> getAssetsInventoryList(long PlanDetailID, String MaterialName, String MaterialCode, String AssetCode, String InventoryState, String MaterialType, int pageNo) {
        // Paging keys here are lower-case pageNo and pageSize, unlike the PageIndex and PageSize
        // of the plan list, so keep the spelling when editing.
        APICode = "3050122";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("PlanDetailID", PlanDetailID + "");
        reqData.put("MaterialName", MaterialName);
        reqData.put("MaterialCode", MaterialCode);
        reqData.put("AssetCode", AssetCode);
        reqData.put("InventoryState", InventoryState);
        reqData.put("MaterialType", MaterialType);
        reqData.put("pageNo", pageNo + "");
        reqData.put("pageSize", 20 + "");
        return reqData;
    }

    // 保存盘存信息
    public HashMap<String, Object> saveAssetsInventory(String PlanDetailID, long Action, List<AssetsWarehouseSaveMaterialE> Details) {
        // This starts from a fresh map rather than getReqData(), so only these three entries are
        // sent. Details goes in as the list object itself under the singular key Detail, and
        // Action is turned into text, e.g. 2 becomes "2".
        APICode = "3050123";

        HashMap<String, Object> map = new HashMap<>();
        map.put("PlanDetailID", PlanDetailID);
        map.put("Action", Action + "");
        map.put("Detail", Details);

        return map;
    }

    // 获取盘点状态下各状态对应数量
    public HashMap<String, String> getAssetsCount(long PlanDetailID) {
        // This also starts from an empty map, so PlanDetailID is the only entry.
        APICode = "3050124";
        HashMap<String, String> map = new HashMap<>();
        map.put("PlanDetailID", PlanDetailID + "");
        return map;
    }

    /**
     * 资产领用归还时获取仓库信息
     */
    public HashMap<String, String> getWareList() {
        APICode = "3050001";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("HouseID", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");
        // Page 0 with size 9999 asks for every warehouse of the current precinct in a single page;
        // the precinct ID is sent under HouseID.
        reqData.put("PageNum", "0");
        reqData.put("PageSize", "9999");
        return reqData;
    }

    /**
     * 资产入出库时获取EMS及广装单
     *
     * @param isSelectEMS 是EMS还是广装单 0-广装单  1-EMS
     * @param Query 模糊查询的条件
     * @param PageIndex 页码
     */
    public HashMap<String, String> getWareListEMSAndGZD(int isSelectEMS, String Query, int PageIndex, String startDate, String endDate) {
        HashMap<String, String> reqData = super.getReqData();
        // Value 0 selects endpoint 3050008 with fixed filters CheckStatus 1 and SearchUnInStock 1
        // plus the current precinct and user. Value 1 selects 3050007 with the query as
        // ParamValue. Any other value sets no APICode and adds only the paging keys below.
        if (isSelectEMS == 0) {
            APICode = "3050008";
            reqData.put("CheckStatus", "1");
            reqData.put("SearchUnInStock", "1");
            reqData.put("HouseId", LocalStoreSingleton.getInstance().getPrecinctID() + "");
            reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");
            // The one search term fills all three of BillNo, MaterialName and MaterialCode.
            reqData.put("BillNo", Query);
            reqData.put("MaterialName", Query);
            reqData.put("MaterialCode", Query);

            // Each date bound is added only when given, so a null start or end sends no key at
            // all, unlike getInStoreList, which sends an empty string.
            if (startDate != null) {
                reqData.put("ApplyDateBegin", DataUtils.getDateTimeFormatShort(startDate));
            }

            if (endDate != null) {
                reqData.put("ApplyDateEnd", DataUtils.getDateTimeFormatShort(endDate));
            }
        } else if (isSelectEMS == 1) {
            APICode = "3050007";
            reqData.put("ParamValue", Query);
        }

        // The paging keys are added after both branches, so every isSelectEMS value gets them,
        // with the size from LocalStoreSingleton.Fetch_PageSize.
        reqData.put("PageNum", PageIndex + "");
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    /**
     * 获取资产列表信息
     *
     * @param Type 1、2按领用人/部门查询，3、4按库房查询
     * @param QueryCondition 查询条件
     * @param StoreHouseId 库房ID
     * @param MaterialType 类别ID，-1表示不限
     * @param PageIndex 页码
     */
    public HashMap<String, String> getAssetsListDataByType(int Type, String QueryCondition, int StoreHouseId, long MaterialType, int PageIndex) {
        HashMap<String, String> reqData = super.getReqData();

        // Types 1 and 2 share endpoint 3050010 and ask for assets in use (AssetStatus 1) drawn by
        // the current user or department. Types 3 and 4 go to 3050017 by store house, and
        // StoreHouseId is read only there. Any other Type sets no APICode.
        if (Type == 1) {
            APICode = "3050010";
            reqData.put("DrawUserID", LocalStoreSingleton.getInstance().getUserId() + "");
            reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");
            reqData.put("AssetStatus", "1");
        } else if (Type == 2) {
            APICode = "3050010";
            reqData.put("DrawDeptID", LocalStoreSingleton.getInstance().getDepartmentID());
            reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");
            reqData.put("AssetStatus", "1");
        } else if (Type == 3 || Type == 4) {
            APICode = "3050017";
            reqData.put("StoreHouseID", StoreHouseId + "");
        }

        // The query fills both MaterialName and AssetCode, and appending an empty string turns a
        // null query into the text "null".
        reqData.put("MaterialName", QueryCondition + "");
        reqData.put("AssetCode", QueryCondition + "");

        // A value of -1 means no category filter and is sent as an empty string; any other ID is
        // sent as its digits, e.g. 12 becomes "12".
        if (MaterialType == -1) {
            reqData.put("MaterialType", "");
        } else {
            reqData.put("MaterialType", MaterialType + "");
        }

        reqData.put("pageNo", PageIndex + "");
        reqData.put("pageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    /**
     * 获取所有资产列表
     * @param QueryCondition 查询条件
     * @param PageIndex 页码
     */
    public HashMap<String, String> getAssetsListData(String QueryCondition, int PageIndex) {
        HashMap<String, String> reqData = super.getReqData();
        // This uses the same endpoint 3050004 as getMaterialTypeWithoutPickMaterial but filters by
        // name or code instead of by category, with PageNum and PageSize paging.
        APICode = "3050004";
        reqData.put("MaterialName", QueryCondition + "");
        reqData.put("MaterialCode", QueryCondition + "");
        reqData.put("PageNum", PageIndex + "");
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        return reqData;
    }

    // 获取入库列表数据
    public HashMap<String, String> getInStoreList(String Query, int PageIndex, String StartDate, String EndDate, int BusinessFlag, int IsCheck) {
        APICode = "3050015";
        HashMap<String, String> reqData = super.getReqData();
        // Searches stock-in bills of the current warehouse for the current user, with the
        // warehouse taken from getWarehouseID() rather than the precinct ID that the other
        // builders use.
        reqData.put("StoreHouseId", LocalStoreSingleton.getInstance().getWarehouseID() + "");
        reqData.put("SearchUserID", LocalStoreSingleton.getInstance().getUserId() + "");

        // A null Query leaves out all three search keys. Every other filter key below is always
        // present, even when unused.
        if (Query != null) {
            reqData.put("BillNo", Query);
            reqData.put("MaterialName", Query);
            reqData.put("MaterialCode", Query);
        }
        reqData.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
        reqData.put("PageNum", PageIndex + "");

        // A null date is sent as an empty string instead of being left out.
        if (StartDate != null) {
            reqData.put("InOutStockDateBegin", DataUtils.getDateTimeFormatShort(StartDate));
        } else {
            reqData.put("InOutStockDateBegin", "");
        }

        if (EndDate != null) {
            reqData.put("InOutStockDateEnd", DataUtils.getDateTimeFormatShort(EndDate));
        } else {
            reqData.put("InOutStockDateEnd", "");
        }

        // A value of -1 for BusinessFlag or IsCheck means no filter and becomes an empty string,
        // e.g. IsCheck -1 sends CheckStatus "" while 0 sends "0".
        if (BusinessFlag != -1){
            reqData.put("BusType", BusinessFlag + "");
        } else {
            reqData.put("BusType", "");
        }

        if (IsCheck != -1){
            reqData.put("CheckStatus", IsCheck + "");
        } else {
            reqData.put("CheckStatus", "");
        }
        return reqData;
    }

    /**
     * 从详情页面获取领用单
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> getInsStoreDataByID(long ID) {
        APICode = "3050016";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BillID", ID + "");
        return reqData;
    }

    /**
     * 单据删除
     * @param ID 单据ID
     * @param Type 单据业务类型
     */
    public HashMap<String, String> delInsStoreDataByID(long ID, String Type) {
        APICode = "3050018";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BillID", ID + "");
        // Type is already a String, so the bill is identified by both its ID and its business
        // type.
        reqData.put("BusType", Type + "");
        return reqData;
    }

    /**
     * 回收审批单
     * @param ID 单据ID
     * @param Type 单据业务类型
     * @param BPMIncident 流程状态
     */
    public HashMap<String, String> updateInsStoreDataByID(long ID, String Type, int BPMIncident) {
        APICode = "3050019";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BillID", ID + "");
        reqData.put("BusType", Type + "");
        reqData.put("BPMIncident", BPMIncident + "");
        return reqData;
    }

    /**
     * 从详情页面获取入库单
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> getInsStoreDataByBillID(int ID) {
        // This takes an int ID, while getInsStoreDataByID takes a long. Both send it as BillID,
        // but to different endpoints (3050009 and 3050016).
        APICode = "3050009";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BillID", ID + "");
        return reqData;
    }

    /**
     * 添加入库单
     *
     * @param billDataWithMaterialE    左侧物品列表
     * @param billDataWithoutMaterialE 中央明细
     */
    public HashMap<String, Object> addInsStoreBill(List<AssetsWarehouseBillDataWithMaterialE> billDataWithMaterialE,
                                                   AssetsWarehouseBillDataWithoutMaterialE billDataWithoutMaterialE) {
        // An isGZRK of 0 picks endpoint 3050014, and any other value picks 3050012.
        if (billDataWithoutMaterialE.isGZRK == 0) {
            APICode = "3050014";
        } else {
            APICode = "3050012";
        }

        // The map holds the header object and the item list themselves under BillJson and
        // DetailJson, and none of the getReqData() entries.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BillJson", billDataWithoutMaterialE);
        map.put("DetailJson", billDataWithMaterialE);

        return map;
    }

    /**
     * 资产领用列表
     *
     * @param BillNo      查询条件
     * @param CheckStatus 审核状态，-1表示全部
     * @param PageIndex   页码
     * @param type        0-领用  1-归还
     */
    public HashMap<String, String> getAssetsUseToDoList(String BillNo, int CheckStatus, int PageIndex, int type) {

        // Type 0 is the use list (3050126) and type 1 is the return list (3050134). The two ifs
        // are checked separately, and any other type sets no APICode.
        if (type == 0) {
            APICode = "3050126";
        }

        if (type == 1) {
            APICode = "3050134";
        }

        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BillNo", BillNo);

        // A value of -1 stands for every status and is sent as the list "0,1,2,3,4"; any other
        // value sends that single status.
        if (CheckStatus != -1) {
            reqData.put("CheckStatus", CheckStatus + "");
        } else {
            reqData.put("CheckStatus", "0,1,2,3,4");
        }

        reqData.put("HouseId", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        reqData.put("PageNum", PageIndex + "");
        // The page size here is the fixed text "20", not Fetch_PageSize.
        reqData.put("PageSize", "20");
        return reqData;
    }

    /**
     * 按父类别获取物品的类别
     *
     * @param type 类别ID
     */
    public HashMap<String, String> getMaterialTypeWithPickMaterial(int type) {
        APICode = "3050003";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ParentID", type + "");
        return reqData;
    }

    /**
     * 按类别获取物品列表
     *
     * @param type 类别ID
     */
    public HashMap<String, String> getMaterialTypeWithoutPickMaterial(int type) {
        // This shares endpoint 3050004 with getAssetsListData but filters by MaterialClassID. It
        // asks for page 0 with size 9999 to take the whole category at once.
        APICode = "3050004";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("MaterialClassID", type + "");
        reqData.put("PageNum", 0 + "");
        reqData.put("PageSize", 9999 + "");
        return reqData;
    }

    /**
     * 扫二维条形码获取物品
     *
     * @param TopNum  获取物品的数量
     * @param BusType 扫码时的业务类型
     * @param QueryCondition 搜索或扫码的关键字
     * @param PageIndex 页码
     */
    public HashMap<String, String> getGoodsListPickData(int TopNum, String BusType, String QueryCondition, int PageIndex) {
        APICode = "3050129";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("TopNum", TopNum + "");
        reqData.put("BusType", BusType);
        // A null QueryCondition leaves the key out, while TopNum, BusType and the current precinct
        // are always sent. PageIndex is the only paging key, and no page size is sent.
        if (QueryCondition != null) {
            reqData.put("QueryCondition", QueryCondition);
        }
        reqData.put("PageIndex", PageIndex + "");
        reqData.put("HouseId", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        return reqData;
    }

    /**
     * 获取仓库的物品或者资产。
     *
     * @param StoreHouseID 库房id
     * @param MaterialName 模糊查询的词
     * @param pageNo       页码
     */
    public HashMap<String, String> getGoodsListData(int StoreHouseID, String MaterialName, int pageNo) {
        APICode = "3050017";
        HashMap<String, String> reqData = super.getReqData();
        // The one term fills MaterialName, MaterialCode and AssetCode, and a null term becomes the
        // text "null". This is the same endpoint as the store-house queries in
        // getAssetsListDataByType, but with a fixed page size of 20.
        reqData.put("StoreHouseID", StoreHouseID + "");
        reqData.put("MaterialName", MaterialName + "");
        reqData.put("MaterialCode", MaterialName + "");
        reqData.put("AssetCode", MaterialName + "");
        reqData.put("pageNo", pageNo + "");
        reqData.put("pageSize", "20");
        return reqData;
    }

    /**
     * 资产领用详情
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> getAssetsUseToByID(long ID) {
        APICode = "3050130";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    /**
     * 资产归还详情
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> getAssetsGiveBackByID(long ID) {
        // This has the same shape as getAssetsUseToByID and differs only in endpoint 3050136.
        APICode = "3050136";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ID", ID + "");
        return reqData;
    }

    /**
     * 对领用归还的单据的回收操作
     *
     * @param ID          单据ID
     * @param checkStatus 要操作的单据状态
     */
    public HashMap<String, String> operateAssets(long ID, int checkStatus) {
        APICode = "3050139";
        HashMap<String, String> reqData = super.getReqData();
        // Only the bill ID and the target status are sent, with no business type, unlike
        // updateInsStoreDataByID.
        reqData.put("ID", ID + "");
        reqData.put("CheckStatus", checkStatus + "");
        return reqData;
    }

    /**
     * 流程操作
     *
     * @param type        操作类型 1-提交 2-收回 3-放弃
     * @param ID          单据ID
     * @param BPMIncident 流程状态
     */
    public HashMap<String, String> runBPMByType(int type, long ID, String BPMIncident) {
        HashMap<String, String> reqData = super.getReqData();
        // The ID is added before the type check, so it goes out for every type.
        reqData.put("ID", ID + "");
        // Each type sets its own APICode and Action. Submit (1) always sends BPMIncident "0" and
        // ignores the argument, while recall (2) and give up (3) pass it through. Any other type
        // sends only the ID and sets no APICode.
        if (type == 1) {
            APICode = "3050131";
            reqData.put("Action", "SendOutStockBPM");
            reqData.put("BPMIncident", "0");
            reqData.put("ProcessName", "物业ERP_资产领用申请审批流程");
        }
        if (type == 2) {
            APICode = "3050132";
            reqData.put("Action", "BPMGetBack");
            reqData.put("BPMIncident", BPMIncident);
            reqData.put("ProcessName", "物业ERP_资产领用申请审批流程");
        }
        if (type == 3) {
            APICode = "3050133";
            reqData.put("Action", "BPMGiveUp");
            reqData.put("BPMIncident", BPMIncident);
            reqData.put("ProcessName", "物业ERP_资产领用申请审批流程");
        }
        return reqData;
    }

    /**
     * 删除领用单
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> delByID(long ID) {
        APICode = "3050128";
        // This builds a bare map with only Ids, so the single ID is sent as text under a plural
        // key, e.g. 57 becomes "57".
        HashMap<String, String> map = new HashMap<>();
        map.put("Ids", "" + ID);
        return map;
    }

    /**
     * 删除归还单
     *
     * @param ID 单据ID
     */
    public HashMap<String, String> delByID1(long ID) {
        // This is the same as delByID except for endpoint 3050137, which is for return bills.
        APICode = "3050137";
        HashMap<String, String> map = new HashMap<>();
        map.put("Ids", "" + ID);
        return map;
    }

    /**
     * 资产归还添加物品
     *
     * @param StoreHouseID 库房id
     * @param MaterialName 搜索的词
     * @param isScan       是否扫码
     * @param pageNo       页码
     */
    public HashMap<String, String> getGoodsGiveBackListData(int StoreHouseID, String MaterialName, Boolean isScan, int pageNo) {
        APICode = "3050138";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StoreHouseID", StoreHouseID + "");
        // isScan is a Boolean object, so a null value throws NullPointerException when unboxed
        // here. A scanned value is sent as AssetCode and a typed search as MaterialNameRepairNo,
        // so only one of the two keys is present.
        if (isScan) {
            reqData.put("AssetCode", MaterialName + "");
        } else {
            reqData.put("MaterialNameRepairNo", MaterialName + "");
        }
        reqData.put("HouseId", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        reqData.put("PageNum", pageNo + "");
        reqData.put("PageSize", "20");
        return reqData;
    }

    /**
     * 领用 提交物品
     *
     * @param billDataWithMaterialE    左侧物品列表
     * @param billDataWithoutMaterialE 中央明细
     */
    public HashMap<String, Object> addUseToDoBill(List<AssetsWarehouseUseAndReturnWithMaterialE> billDataWithMaterialE,
                                                  AssetsWarehouseInUseToDoAddE billDataWithoutMaterialE) {
        APICode = "3050127";
        HashMap<String, Object> map = new HashMap<>();
        // InOutStockDate and SubmitDate are cleared on the caller's own header object before it
        // goes into the map, so they stay null for the caller afterwards too.
        billDataWithoutMaterialE.InOutStockDate = null;
        billDataWithoutMaterialE.SubmitDate = null;
        map.put("BillJson", billDataWithoutMaterialE);
        map.put("DetailJson", billDataWithMaterialE);
        return map;
    }

    /**
     * 归还 提交物品
     *
     * @param billDataWithMaterialE    左侧物品列表
     * @param billDataWithoutMaterialE 中央明细
     */
    public HashMap<String, Object> addGiveBackBill(List<AssetsWarehouseUseAndReturnWithMaterialE> billDataWithMaterialE,
                                                   AssetsWarehouseInUseToDoAddE billDataWithoutMaterialE) {
        // This mirrors addUseToDoBill, with endpoint 3050135 and the same date clearing, plus the
        // per-item total below.
        APICode = "3050135";
        HashMap<String, Object> map = new HashMap<>();
        billDataWithoutMaterialE.InOutStockDate = null;
        billDataWithoutMaterialE.SubmitDate = null;
        // Each item's TotalMoney is recomputed in place as StockPrice times MinUnitAmount, e.g. 30
        // and 4 give 120, so the caller's list changes as well. An empty list skips the loop, and
        // a null list throws NullPointerException.
        for (AssetsWarehouseUseAndReturnWithMaterialE e : billDataWithMaterialE) {
            e.TotalMoney = e.StockPrice * e.MinUnitAmount;
        }
        map.put("BillJson", billDataWithoutMaterialE);
        map.put("DetailJson", billDataWithMaterialE);
        return map;
    }
}
