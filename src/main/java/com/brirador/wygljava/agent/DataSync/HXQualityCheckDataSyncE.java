/*
 * Synchronizes quality-check plans between the local store behind bllOff and the server, in both
 * directions. On upload, Upload_GetList turns pending local checks into upload items, Upload_Do
 * sends them and then sends the detail rows of the first item's check in batches,
 * Upload_GetFileList picks unuploaded photos for those detail rows, and Upload_CallBack marks the
 * check as uploaded locally. On download, Down_GetIDList reads a task count, builds page markers,
 * deletes all local plans and fetches point types. Down_GetList then buffers one page of checks
 * with their details, and Down_Save writes the buffers and empties them. The methods share the
 * inherited rc and progressInfo fields, and the download buffers exist only after Down_GetIDList
 * has run.
 */
package com.brirador.wygljava.agent.DataSync;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Down_Count;
import com.brirador.wygljava.agent.data.bean.quality.HxUpLoadItem;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityCheck_Detail_Upload;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPointType;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HXQualityCheckDataSyncE extends BaseDataSyncE {
  /**
   * Downloaded checks waiting to be saved: created in initDownLoadCount, filled page by page in
   * Down_GetList and emptied in Down_Save.
   */
  private List<HX_B_QualityCheck> lstChecksDownload;
  /**
   * Detail rows gathered by downLoadCheckDetail across all pages and saved in one call by
   * Down_Save.
   */
  private List<HX_B_QualityCheck_Detail> lstDetailDownload;

  private List<HX_B_QualityCheck> lstNeedUpload;
  /**
   * Detail rows of the check last sent by upLoadCheckDetail; Upload_GetFileList builds its photo
   * query from their Guids, so it depends on that upload having run first.
   */
  private List<HxCheckDetailE_Save> lstDetailNeedUpload;

  private Hx_B_QualityPlan_Sql bllOff;

  private List<HxCheckPointType> lstPointType;

  public HXQualityCheckDataSyncE(Context context, DataSyncTask.OnUIThreadAction uiThreadAction,
      int ThreadID) {
    mContext = context;
    // The HTTP task gets this object as its second argument.
    mHttpTask = new HttpTask(context, this);

    taskName = "品质检查";
    bllOff = Hx_B_QualityPlan_Sql.getInstance(context);
    // Both implementation sets are built here, so each sync task is bound to this instance's
    // shared fields.
    mDataSyncTask = new DataSyncTask(context, ThreadID, 60, "正在上传", "正在下载", 1, 1, uiThreadAction,
        getUploadTaskImplements(), getDownloadImplements());
  }

  public DataSyncTask.UploadTaskImplements getUploadTaskImplements() {
    return new DataSyncTask.UploadTaskImplements() {
      @Override
      public List Upload_GetList(ReturnCodeE rc) {
        progressInfo = "正在上传检查任务";
        // The pending checks are also kept in a field, although only the converted items are
        // returned.
        lstNeedUpload = bllOff.getPlanUpload(rc);

        List<HxUpLoadItem> lstSave = new ArrayList<>();
        for (HX_B_QualityCheck model : lstNeedUpload) {
          HxUpLoadItem upLoadItem = new HxUpLoadItem();
          upLoadItem.ID = model.ID;
          upLoadItem.NoPassCount = model.NoPassCount;
          // Start and end times are reformatted through DataUtils before sending.
          upLoadItem.CheckStart = DataUtils.getDateTimeFormatLong(model.CheckStart);
          upLoadItem.CheckEnd = DataUtils.getDateTimeFormatLong(model.CheckEnd);
          upLoadItem.CheckCount = model.CheckCount;
          upLoadItem.ItemCount = model.ItemCount;

          upLoadItem.ReviseCount = model.ReviseCount;
          upLoadItem.PassRate = model.PassRate;
          upLoadItem.CoverRate = model.CoverRate;

          // The updater is always the current logged-in user, not the value stored on the check.
          upLoadItem.UpdateUserID = LocalStoreSingleton.getInstance().getUserId();

          upLoadItem.IsChecked = model.IsChecked;

          lstSave.add(upLoadItem);

        }
        return lstSave;
      }

      @Override
      public BaseResponseData Upload_Do(List lstSave) {
        // The first item supplies both the request builder for the whole list and the check ID
        // whose detail rows are sent next.
        HxUpLoadItem upLoadItem = (HxUpLoadItem) lstSave.get(0);
        BaseRequestBean baseRequest = upLoadItem.Upload(lstSave);
        BaseResponseData response = mHttpTask.doSyncRequest(baseRequest);
        if (response != null && response.isSuccess()) {
          //上传检查结果
          rc = upLoadCheckDetail(upLoadItem);
          if (rc.Code < 0) {
            response.NWRespCode = rc.Code + "";
            response.NWErrMsg = rc.Summary;
          }
        } else {
          // A null or unsuccessful response sets the shared rc to -100 and skips the detail upload
          // entirely.
          rc.Code = -100;
          rc.Summary = getErrMsg(response);
          progressInfo = rc.Summary;
        }
        return response;
      }

      @Override
      public ReturnCodeE Upload_CallBack(List lstSave) {
        HxUpLoadItem upLoadItem = (HxUpLoadItem) lstSave.get(0);
        // Only the first item's check is marked as uploaded in the local store.
        rc = bllOff.updateHX_B_QualityCheck_uploadCallBack(upLoadItem.ID, rc);
        if (rc.Code < 0) {
          progressInfo = rc.Summary;
        }
        return rc;
      }

      @Override
      public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
        return null;
      }

      @Override
      public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND,
          ReturnCodeE returnCodeE) {
        progressInfo = "正在上传附件";
        String upChekcTaskGuidList = "";
        for (HxCheckDetailE_Save hxCheckDetailE : lstDetailNeedUpload) {
          // Each Guid is quoted and comma-joined, so Guids a and b'c give 'a','b''c'; with no
          // pending details the clause becomes In().
          upChekcTaskGuidList +=
              (upChekcTaskGuidList.length() > 0 ? "," : "") + toSqlLiteral(hxCheckDetailE.Guid);
        }
        B_Photo_Sql b_photo_sql = new B_Photo_Sql(mContext);
        // Selects photos not yet uploaded that belong to the pending detail rows and match the
        // requested file kind.
        return b_photo_sql.GetByQuery(
            " and a.IsUpload=0 and a.Guid In(" + upChekcTaskGuidList + ")"
                + " and FileKind=" + FILE_KIND, returnCodeE);
      }
    };
  }

  public DataSyncTask.DownloadImplements getDownloadImplements() {
    return new DataSyncTask.DownloadImplements() {
      @Override
      public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        progressInfo = "正在下载检查计划";
        BaseRequestBean baseRequest = new BaseRequestBean();
        HX_B_QualityCheck_Down_Count reqData = new HX_B_QualityCheck_Down_Count();
        baseRequest.t = reqData;
        baseRequest.Data = reqData.getDownCount();

        BaseResponseData response =
            mHttpTask.doSyncRequest(baseRequest);
        List<JSONObject> lstID = new ArrayList<>();
        if (response != null && response.isSuccess()) {
          // initDownLoadCount also wipes the local plans; point types are fetched only when that
          // left rc positive, otherwise the message is prefixed as a clearing failure.
          lstID = initDownLoadCount(response, rc);
          if (rc.Code > 0) {
            downLoadPointType(rc);
          } else {
            rc.Summary = "数据清除失败：" + rc.Summary;
          }
        } else {
          rc.Code = -100;
          rc.Summary = getErrMsg(response);
          progressInfo = rc.Summary;
        }
        return lstID;
      }

      @Override
      public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        BaseRequestBean baseRequest = new BaseRequestBean();
        HX_B_QualityCheck reqData = new HX_B_QualityCheck();
        baseRequest.t = reqData;
        // Only the first marker's PageIndex is used, so each call fetches a single page.
        baseRequest.Data = reqData.getReqData(1, lstID.get(0).getIntValue("PageIndex"));

        BaseResponseData response =
            mHttpTask.doSyncRequest(baseRequest);
        List<HX_B_QualityCheck> lstDatas = new ArrayList<>();
        if (response != null && response.isSuccess()) {
          lstDatas = JSON.parseArray(response.Record.toString(), HX_B_QualityCheck.class);
          // These check objects are buffered before their details load, so the counts that
          // downLoadCheckDetail writes onto them reach Down_Save.
          lstChecksDownload.addAll(lstDatas);
          downLoadCheckDetail(lstDatas, rc);
        } else {
          rc.Code = -100;
          rc.Summary = getErrMsg(response);
          progressInfo = rc.Summary;
        }
        // A non-null response returns its records even when it was unsuccessful; a null one
        // returns an empty list.
        return response != null ? response.Record : new ArrayList<JSONObject>();
      }

      @Override
      public ReturnCodeE Down_Save(List<JSONObject> lst) {
        // Nothing is saved unless the shared rc is still positive after the download steps.
        if (rc.Code > 0) {
          progressInfo = "正在保存检查计划";
          if (lstChecksDownload != null) {
            for (HX_B_QualityCheck qualityCheck : lstChecksDownload) {
              // A precinct ID of 0 is replaced with the current user's precinct before saving.
              if(qualityCheck.PrecinctID==0){
                qualityCheck.PrecinctID=LocalStoreSingleton.getInstance().getPrecinctID();
              }

              // Saving stops at the first failing check, but the buffer is still cleared below.
              rc = bllOff.Save_DownPlanFromLocal(qualityCheck, rc);
              if (rc.Code < 0) {
                progressInfo = rc.Summary;
                break;
              }
            }
            lstChecksDownload.clear();
          }

          progressInfo = "正在保存检查明细";
          if (lstDetailDownload != null) {
            // All buffered detail rows go to the store in a single call.
            rc = bllOff.Get_DownPlanDetailFromLocal(lstDetailDownload, rc);
            if (rc.Code < 0) {
              progressInfo = rc.Summary;
            }
            lstDetailDownload.clear();
          }
        }
        return rc;
      }
    };
  }

  /**
   * 上传检查结果
   */
  private ReturnCodeE upLoadCheckDetail(HxUpLoadItem upLoadItem) {
    // A fresh result object, separate from the shared rc, is returned to Upload_Do.
    ReturnCodeE rc = new ReturnCodeE();
    lstDetailNeedUpload = bllOff.GetUploadPlanHxCheckDetailByQueryID(upLoadItem.ID,
        rc);

    if (lstDetailNeedUpload != null && !lstDetailNeedUpload.isEmpty()) {
      int nCount = lstDetailNeedUpload.size();
      int nIndex = 0;
      // Batches of ten rows: for 23 rows, the sublists are [0,10), [10,20) and [20,23).
      int nLen = 10;
      BaseResponseData response;
      //分页上传数据
      while (nIndex < nCount) {
        List<HxCheckDetailE_Save> listSqlSave =
            lstDetailNeedUpload.subList(nIndex, nIndex + nLen > nCount ? nCount : (nIndex + nLen));
        nIndex += nLen;

        for (HxCheckDetailE_Save item : listSqlSave) {
          // The tag is the user ID and the device MAC address joined by an underscore.
          item.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_"
              + LocalStoreSingleton.getInstance().getMacAddress();
          item.UpdateDate = DataUtils.getDateTimeFormatLong(item.UpdateDate);
          // Times whose year is not after 2000 are sent as 1900-01-01; see timeConvert.
          item.LocationTime = timeConvert(item.LocationTime);
          item.ReviseLimit = timeConvert(item.ReviseLimit);
        }

        Hx_B_QualityCheck_Detail_Upload detail_upload = new Hx_B_QualityCheck_Detail_Upload();
        BaseRequestBean baseRequest = detail_upload.Upload(listSqlSave);

        response =
            mHttpTask.doSyncRequest(baseRequest);//同步上传

        if (response == null || !response.isSuccess()) {
          rc.Code = -100;
          rc.Summary = getErrMsg(response);
          progressInfo = rc.Summary;
          // The first failed batch stops the loop; batches already sent are not undone.
          break;
        }
      }
    }
    return rc;
  }

  /**
   * 按检查计划数量生成分页列表
   */
  private List<JSONObject> initDownLoadCount(BaseResponseData response, ReturnCodeE rc) {
    // The task count comes from the response's lowercase record field, not from Record.
    HX_B_QualityCheck_Down_Count reqData =
        (HX_B_QualityCheck_Down_Count) response.record;
    int nTaskCount = reqData.TaskCount;

    List<JSONObject> lstID = new ArrayList<>();

    // One marker per counted task, so a count of 3 gives PageIndex 0, 1 and 2, and a count of 0
    // gives an empty list.
    for (int i = 0; i < nTaskCount; i++) {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("PageIndex", i);
      lstID.add(jsonObject);
    }

    // The buffers are recreated on each download run, which is what lets Down_GetList add to them.
    lstChecksDownload = new ArrayList<>();
    lstDetailDownload = new ArrayList<>();

    //清除本地已有计划
    bllOff.deleteAllPlan(rc);
    return lstID;
  }

  /**
   * 下载检查分类
   */
  private void downLoadPointType(ReturnCodeE rc) {
    BaseRequestBean baseRequest = new BaseRequestBean();
    HxCheckPointType reqData = new HxCheckPointType();
    baseRequest.t = reqData;
    baseRequest.Data = reqData.getReqData();

    BaseResponseData response =
        mHttpTask.doSyncRequest(baseRequest);

    if (response != null && response.isSuccess()) {
      // The parsed point types are kept in a field and handed to the local store.
      lstPointType = JSON.parseArray(response.Record.toString(), HxCheckPointType.class);
      bllOff.Get_DownCheckPointType(lstPointType, rc);
      if (rc.Code < 0) {
        progressInfo = rc.Summary;
      }
    } else {
      rc.Code = -100;
      rc.Summary = getErrMsg(response);
      progressInfo = rc.Summary;
    }
  }

  /**
   * 下载检查结果明细
   */
  private void downLoadCheckDetail(List<HX_B_QualityCheck> lstDatas, ReturnCodeE rc) {
    BaseRequestBean baseRequest = new BaseRequestBean();
    HX_B_QualityCheck_Detail reqData = new HX_B_QualityCheck_Detail();
    baseRequest.t = reqData;

    BaseResponseData response;
    int nPageIndex = 0;
    for (HX_B_QualityCheck hxBQualityCheck : lstDatas) {
      //区分任务计划
      int nID = hxBQualityCheck.ID;
      nPageIndex = 0;
      // One request per check, always with page index 0.
      baseRequest.Data = reqData.getReqData(nID, 9999, nPageIndex);

      response = mHttpTask.doSyncRequest(baseRequest);

      if (response != null && response.isSuccess()) {
        int nCheckCount = 0;
        List records = response.records;
        if (records != null) {
          for (Object item : records) {
            HX_B_QualityCheck_Detail downDetail = (HX_B_QualityCheck_Detail) item;
            if (TextUtils.isEmpty(downDetail.Guid)) {
              // Rows without a Guid get a random one, so each stored row has a key.
              downDetail.Guid = UUID.randomUUID().toString();
            }
            if (downDetail.IsChecked == 1) nCheckCount++;
          }
          // For 5 returned rows with 2 checked, CheckCount becomes 2 and ItemCount 5 on the
          // buffered check.
          hxBQualityCheck.CheckCount = nCheckCount;
          hxBQualityCheck.ItemCount = records.size();
          lstDetailDownload.addAll(records);
        }

      } else {
        rc.Code = -100;
        rc.Summary = getErrMsg(response);
        progressInfo = rc.Summary;
        // The first failed request stops detail loading for the remaining checks on this page.
        break;
      }
    }
  }

  private static String toSqlLiteral(String value) {
    // Single quotes are doubled, and a null value becomes the text 'null' through String.valueOf.
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  private static String getErrMsg(BaseResponseData response) {
    // A null response means the request itself failed, so a fixed message is used.
    return response != null ? response.NWErrMsg : "网络请求失败";
  }

  private String timeConvert(String time) {
    long unixTime = 0;
    try {
      // A parse failure leaves the timestamp at 0, the 1970 epoch.
      unixTime = Long.parseLong(DataUtils.getTimestamp(time));
    } catch (Exception e) {
    }
    Date date = new Date(unixTime);
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // Only years after 2000 are kept and formatted, so an epoch or year-2000 value falls back to
    // the fixed date.
    if (c.get(Calendar.YEAR) > 2000) {
      return DataUtils.getDateTimeFormatLong(time);
    }
    return "1900-01-01";
  }
}
