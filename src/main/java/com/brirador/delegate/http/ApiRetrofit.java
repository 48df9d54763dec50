/*
 * Builds request bodies for the server calls declared in ApiService and returns that service's
 * Observables to callers unchanged. Callers get the one shared instance through getInstance, which
 * creates the ApiService proxy once from RetrofitHelper's Retrofit. Each JSON call copies its
 * arguments into a HashMap and passes it through getBody; some arguments are renamed to the keys
 * the server expects. loginSSO instead sends a form-encoded body that carries an encrypted token.
 * Some calls choose between a check-user endpoint and a random-check endpoint from a userType
 * flag, and three problem actions share one nested body shape.
 */
package com.brirador.delegate.http;

import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.api.ApiService;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.bean.check_house.SSOBean;
import com.brirador.delegate.utils.EncryptionUtil;

import io.reactivex.Observable;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 接口服务生成类
 */
public class ApiRetrofit {

    /**
     * Created once in the constructor; every request method goes through this proxy, so the
     * instance holds no per-call state.
     */
    private ApiService mApiService;
    /**
     * volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * the fully constructed object, under the Java memory model.
     */
    private static volatile ApiRetrofit mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApiRetrofit() {
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiService.class);
    }

    public static ApiRetrofit getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each building a proxy.
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    /**
     * 将数据封装成RequestBody
     */
    private RequestBody getBody(Map<String, Object> param) {

        // A null map is swapped for an empty one, so calls with no parameters still send the JSON
        // object {}.
        if (param == null) {
            param = new HashMap<>();
        }

        // A fresh Gson with default settings leaves out map entries whose value is null; an
        // Integer or String argument passed as null therefore drops its key from the body rather
        // than being sent as null.
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(param));
    }



    /**
     * SSO登陆接口
     * account+“#”+userId+“#”+当前时间（yyyyMMddHHmmss） 加密
     */
    public Observable<HttpResult<SSOBean>> loginSSO(String account, int userId) {

        // The token's plaintext is the account, '#', the userId, '#', then the current local time
        // as 14 digits; for account "abc" and userId 7 it starts "abc#7#", so the token changes
        // every second.
        StringBuffer tempToken = new StringBuffer();
        tempToken.append(account);
        tempToken.append("#");
        tempToken.append(userId);
        tempToken.append("#");
        // Built per call with the default time zone and locale; SimpleDateFormat is not
        // thread-safe, so keeping it local avoids sharing one instance between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        tempToken.append(format.format(new Date()));
        LogUtil.e(tempToken.toString());

        // The encrypted token is URL-encoded because the body is a single form field; without
        // encoding, any '+', '&' or '=' in the encrypted text would be parsed as form syntax.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                "token=" + URLEncoder.encode(EncryptionUtil.encrypt(tempToken.toString())));

        String registerCode = "YOUR_REGISTER_CODE";

        // The form body is passed along with the fixed value "mb" and registerCode as the service
        // method's second and third arguments.
        return mApiService.loginSSO(body, "mb", registerCode);
    }


    /**
     * 查询角色下的全部小区
     */
    public Observable<HttpResult<List<CommunityBean>>> loadTotalCommunity(String checkHouse, int userType) {
        Map<String, Object> map = new HashMap<>();
        // checkStage is a String here, so Gson writes it as a JSON string, whereas getBatchList
        // sends the same key as a number.
        map.put("checkStage", checkHouse);

        //0:检查人员(默认) 1:抽查人员
        if (userType == 1) {
            // Only userType 1 selects the random-check endpoint; 0 and any other value fall
            // through to the check-user endpoint with the same body.
            return mApiService.loadRandomUserTotalCommunity(getBody(map));
        }
        return mApiService.loadCheckUserTotalCommunity(getBody(map));
    }

    /**
     * 根据小区查询批次信息
     *
     * @param checkStage     检查阶段
     * @param projectId      小区Id
     * @param projectPhaseId 分期Id
     * @param userType       0:检查人员 1:抽查人员
     */
    public Observable<HttpResult<List<BatchBean>>> getBatchList(int checkStage, Integer projectId, Integer projectPhaseId, int userType) {

        Map<String, Object> map = new HashMap<>();
        map.put("checkStage", checkStage);
        // projectId and projectPhaseId are Integer, so a null drops that key from the body; the
        // phase id goes under "projectPhaseid", with a lowercase i unlike the parameter name.
        map.put("projectId", projectId);
        map.put("projectPhaseid", projectPhaseId);

        //0:检查人员(默认) 1:抽查人员
        if (userType == 1) {
            // Same userType rule as loadTotalCommunity: 1 means random-check, anything else means
            // check-user.
            return mApiService.getRandomUserBatchList(getBody(map));
        }
        return mApiService.getCheckUserBatchList(getBody(map));
    }

    /**
     * 根据批次查询针对此批次交房问题状态
     */
    public Observable<HttpResult<HouseStateBean>> getHouseStateByBatchId(int batchId) {
        Map<String, Object> map = new HashMap<>();
        // The batch id is sent under the generic key "id", as in getTargetListByBatchId.
        map.put("id", batchId);
        return mApiService.getHouseStateByBatchId(getBody(map));
    }

    /**
     * 根据批次ID查询所有楼栋信息
     *
     * @param batchId 批次ID
     */
    public Observable<HttpResult<List<BuildingBean>>> getBuildingList(int projectId, int batchId, 
                                                                      int checkStage, int isRandomCheck) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        map.put("checkStage", checkStage);
        // The isRandomCheck int is passed through as given; getRoomList takes the same flag.
        map.put("isRandomCheck", isRandomCheck);

        return mApiService.getBuildingList(getBody(map));
    }

    /**
     * 根据楼栋ID获取此楼栋下的房屋List信息
     *
     * @param batchId    批次ID
     * @param buildingId 楼栋ID
     */
    public Observable<HttpResult<RoomResultBean>> getRoomList(int projectId, int batchId, int buildingId,
                                                              int isRandomCheck) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        // The building id travels under "houseId", while getRoomProblemList and the other room
        // methods use that same key for a room id, so what houseId holds depends on the call.
        map.put("houseId", buildingId);
        map.put("isRandomCheck", isRandomCheck);

        return mApiService.getRoomList(getBody(map));
    }

    /**
     * 根据房屋获取此房屋下的整改问题信息
     *
     * @param batchId   批次ID
     * @param roomId    房间ID
     * @param stateType 问题状态
     */
    public Observable<HttpResult<RoomProblemBean>> getRoomProblemList(int projectId, int batchId, int roomId,
                                                                      int stateType) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        map.put("houseId", roomId);
        map.put("stateType", stateType);

        return mApiService.getRoomProblemList(getBody(map));
    }

    /**
     * 查询楼栋问题信息
     *
     * @param projectId  小区Id
     * @param batchId    批次Id
     * @param stateType  问题状态
     * @param pageNum    当前页数
     * @param pageSize   每页显示数量
     */
    public Observable<HttpResult<BuildingProblemBean>> getBuildingProblemList(int projectId, int batchId, Integer stateType,
                                                                              int pageNum, int pageSize) {

        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        // stateType is nullable and null leaves it out of the body; pageNum and pageSize are
        // always sent as given, with no check for zero or negative values.
        map.put("stateType", stateType);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.getBuildingProblemList(getBody(map));
    }


    /**
     * 根据房屋ID查询具体模型信息
     */
    public Observable<HttpResult<List<RoomModelBean>>> getRoomModelInfo(int roomId) {
        Map<String, Object> map = new HashMap<>();
        // Room ids go under "houseId" here and in getRoomPartList.
        map.put("houseId", roomId);

        return mApiService.getRoomModelInfo(getBody(map));
    }

    /**
     * 根据房屋ID查询其相关部位
     */
    public Observable<HttpResult<List<RoomPartBean>>> getRoomPartList(int roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("houseId", roomId);

        return mApiService.getRoomPartList(getBody(map));
    }

    /**
     * 根据Id获取检查标准
     *
     * @param batchId        批次Id
     */
    public Observable<HttpResult<List<CheckProblemTargetBean>>> getTargetListByBatchId(int batchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", batchId);

        return mApiService.getTargetListByBatchId(getBody(map));
    }

    /**
     * 根据Id获取引用问题
     *
     * @param targetId 检查标准Id
     */
    public Observable<HttpResult<List<ProblemAttentionBean>>> getProblemAttentionList(int targetId) {
        Map<String, Object> map = new HashMap<>();
        // The standard's id also uses the key "id", so the endpoint, not the body, decides which
        // kind of id it is.
        map.put("id", targetId);

        return mApiService.getProblemAttentionList(getBody(map));
    }

    /**
     * 根据小区Id获取责任部门
     *
     * @param projectId 小区Id
     * @param unitType  单位类型
     */
    public Observable<HttpResult<List<ResponseDepartmentBean>>> getResponseDepartmentList(int projectId, int unitType) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("unitType", unitType);

        return mApiService.getResponseDepartmentList(getBody(map));
    }

    /**
     * 添加问题
     */
    public Observable<HttpResult<Integer>> createProblem(int projectId, int batchId, String checkFileid, String checkMemo,
                                                         List<ProblemCoordinateBean> problemCoordinateList, int checkStage, int checkType,
                                                         int roomId, int roomPartId, Integer mendUnitid,
                                                         int standardProblemid, int targetId, int randomcheckCreate) {

        // Some arguments are renamed: roomId becomes houseId, roomPartId becomes housePositionid,
        // and the coordinate list becomes checkRersultxyList, which Gson writes as a JSON array of
        // each bean's fields; a null mendUnitid, checkFileid, checkMemo or list is left out.
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        map.put("checkFileid", checkFileid);
        map.put("checkMemo", checkMemo);
        map.put("checkRersultxyList", problemCoordinateList);
        map.put("checkStage", checkStage);
        map.put("checkType", checkType);
        map.put("houseId", roomId);
        map.put("housePositionid", roomPartId);
        map.put("mendUnitid", mendUnitid);
        map.put("standardProblemid", standardProblemid);
        map.put("targetId", targetId);
        map.put("randomcheckCreate", randomcheckCreate);
        return mApiService.createProblem(getBody(map));
    }

    /**
     * 根据ID获取具体整改问题详情
     *
     * @param problemId 问题ID
     */
    public Observable<HttpResult<CheckProblemBean>> getCheckProblemById(int problemId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", problemId);

        return mApiService.getCheckProblemById(getBody(map));
    }

    /**
     * 整改问题
     */
    public Observable<HttpResult<Integer>> processProblem(int problemId, String processMemo, String processFileId,
                                                          int processResult) {
        // Result, memo and file id are nested in their own object under "cehckresultProcess",
        // beside the problem id; recheckProblem and randomCheckProblem build exactly this shape
        // and differ only in the endpoint they call.
        Map<String, Object> childMap = new HashMap<>();
        childMap.put("processResult", processResult);
        childMap.put("processMemo", processMemo);
        childMap.put("processFileid", processFileId);

        // For problemId 5, result 1, memo "ok" and a null file id, the body is
        // {"id":5,"cehckresultProcess":{"processResult":1,"processMemo":"ok"}}, apart from key
        // order, because the null entry is dropped.
        Map<String, Object> map = new HashMap<>();
        map.put("id", problemId);
        map.put("cehckresultProcess", childMap);

        return mApiService.processProblem(getBody(map));
    }

    /**
     * 待处理问题-修改
     */
    public Observable<HttpResult<Integer>> updateProblem(int problemId, int mendUnitId, int standardProblemId,
                                                         int targetId, int checkType) {
        // Unlike in createProblem, every value here is a primitive int, so all five keys are
        // always present and mendUnitid cannot be left out.
        Map<String, Object> map = new HashMap<>();
        map.put("id", problemId);
        map.put("mendUnitid", mendUnitId);
        map.put("standardProblemid", standardProblemId);
        map.put("targetId", targetId);
        map.put("checkType", checkType);

        return mApiService.updateProblem(getBody(map));
    }


    /**
     * 复验问题
     */
    public Observable<HttpResult<Integer>> recheckProblem(int problemId, String processMemo, String processFileId,
                                                          int processResult) {
        // Same nested body as processProblem; only the endpoint differs.
        Map<String, Object> childMap = new HashMap<>();
        childMap.put("processResult", processResult);
        childMap.put("processMemo", processMemo);
        childMap.put("processFileid", processFileId);

        Map<String, Object> map = new HashMap<>();
        map.put("id", problemId);
        map.put("cehckresultProcess", childMap);

        return mApiService.recheckProblem(getBody(map));
    }

    /**
     * 抽查问题
     */
    public Observable<HttpResult<Integer>> randomCheckProblem(int problemId, String processMemo, String processFileId,
                                                              int processResult) {
        // Same nested body as processProblem and recheckProblem, sent to the random-check
        // endpoint.
        Map<String, Object> childMap = new HashMap<>();
        childMap.put("processResult", processResult);
        childMap.put("processMemo", processMemo);
        childMap.put("processFileid", processFileId);

        Map<String, Object> map = new HashMap<>();
        map.put("id", problemId);
        map.put("cehckresultProcess", childMap);

        return mApiService.randomCheckProblem(getBody(map));
    }


    /**
     * 完成批次下的具体房屋问题点的整改
     */
    public Observable<HttpResult<Integer>> completeCheckHouse(Integer projectId, Integer batchId, Integer roomId) {
        // All three ids are Integer, so any passed as null is left out of the body rather than
        // sent.
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        map.put("houseId", roomId);

        return mApiService.completeCheckHouse(getBody(map));
    }


    /**
     * 获取待整改问题个数
     */
    public Observable<HttpResult<List<CheckHouseUnReadBean>>> getCheckHouseUnReadCount() {
        // No parameters, so the empty map produces the body {}.
        Map<String, Object> map = new HashMap<>();

        return mApiService.getCheckHouseUnReadCount(getBody(map));
    }

    /**
     * 查询当前用户的问题 分页
     */
    public Observable<HttpResult<BuildingProblemBean>> getCheckHouseProblemListForUser(Integer stateType,
                                                                                       int checkStage,
                                                                                       int pageNum, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        // Same paging keys as getBuildingProblemList, but with checkStage instead of projectId and
        // batchId; a null stateType is left out.
        map.put("stateType", stateType);
        map.put("checkStage", checkStage);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.getCheckHouseProblemListForUser(getBody(map));
    }

    /**
     * 登房(交房)
     */
    public Observable<HttpResult<Integer>> receiveHouse(int projectId, int batchId, int roomId, long takeHouseFileId) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("batchId", batchId);
        map.put("houseId", roomId);
        // The file id is a long, unlike the other ids, and Gson writes it as a JSON number under
        // "takehouseFileid".
        map.put("takehouseFileid", takeHouseFileId);

        return mApiService.receiveHouse(getBody(map));
    }
}
