/*
 * Binds service work orders (ServiceE) to list rows, showing title, room, customer, status, photos
 * and a coloured ageing dot, and routes row taps to ServiceDetail on different pages or to photo
 * viewers. A row's download action fires five HTTP requests through one shared HttpTask. Each
 * reply lands in onHttpSuccess, which parses it into shared fields and sets a matching flag. Once
 * all five flags are set, the order may first be accepted on the server, then save writes
 * everything locally, saves the photos and redraws the list. ServiceList.isOnLine decides whether
 * row photos come from the server data or from the local photo table.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.widget.DotView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceProcessE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.Service.ServiceDetailFragment;
import com.brirador.wygljava.views.basic_views.ClickableGridView;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceYGCAdapter extends ArrayAdapter<ServiceE> implements HttpTask.HttpTaskImplements {
    private final Activity context;
    private List<ServiceE> lst;
    private LayoutInflater INFLATER;
    /**
     * When true, rows show the coloured status text; when false they show download or downloaded
     * markers based on the local store. It is changed through notifyDataSetChanged(boolean).
     */
    private boolean isDisplayStateName;

    private B_Service bllOn;
    private B_Service_Sql bllOff;
    /**
     * One HTTP task shared by every request, with this adapter as its callback. Replies for all
     * rows and all request types therefore arrive in onHttpSuccess or onHttpFailure.
     */
    private HttpTask mHttpTask;
    private B_Photo_Sql bPhotoSql;
    private FileTask fileTask;
    /**
     * Shared result holder. It is written by the reply handler and by save, and it is handed to
     * the local queries in getView, so its Code reflects whichever of these wrote last.
     */
    private ReturnCodeE rc;

    /**
     * Working state for one download: sE is the tapped row, sdE the parsed detail, and the lists
     * collect step, dictionary and process records. reInitParam clears only the lists.
     */
    private ServiceE sE = new ServiceE();
    private ServiceDetailE sdE = new ServiceDetailE();
    private List<ServiceStepNowE> lstSsnE = new ArrayList<ServiceStepNowE>();
    private List<DataDicE> lstDdE = new ArrayList<DataDicE>();
    List<ServiceProcessE> lstProcess = new ArrayList<ServiceProcessE>();

    /**
     * One flag per request fired by a download. The completion check in onHttpSuccess passes only
     * when all five are true.
     */
    private boolean isDownloadDetail = false;
    private boolean isDownloadStep = false;
    private boolean isDownloadSource = false;
    private boolean isDownloadMustPhoto = false;
    private boolean isDownloadProcess = false;

    /**
     * Read once at construction. When true, IsBuildReasonName never replaces the indexed
     * build-reason text.
     */
    private boolean isHengDa;
    private boolean IsMyServices = false;
    /**
     * Fixed at construction, so row ages are measured against the moment the adapter was created,
     * not the moment a row is drawn.
     */
    private Date mCurrDate = new Date();

    public ServiceYGCAdapter(Activity context, List<ServiceE> list, boolean isDisplayStateName, boolean IsMyServices) {
        super(context, 0, list);
        this.INFLATER = LayoutInflater.from(context);
        this.context = context;

        this.lst = list;
        this.isDisplayStateName = isDisplayStateName;
        this.IsMyServices = IsMyServices;

        this.bllOn = new B_Service();
        this.bllOff = new B_Service_Sql(context);
        this.mHttpTask = new HttpTask(context, this);

        bPhotoSql = new B_Photo_Sql(context);

        fileTask = new FileTask(context, mHttpTask);

        rc = new ReturnCodeE();

        isHengDa = GlobalApplication.getInstance().isPackageHengDa(context);
    }

    /**
     * Switches between state-name mode and download-marker mode and redraws the rows. The no-arg
     * notifyDataSetChanged keeps the current mode.
     */
    public void notifyDataSetChanged(boolean isDisplayStateName) {
        this.isDisplayStateName = isDisplayStateName;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceE t = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_list_item_service_ygc, parent, false);
            holder = new ViewHolder();
            // The holder is stored and read back under the same resource-id key, so both calls
            // must keep that key even though a different layout is inflated.
            convertView.setTag(R.layout.basic_list_item_service, holder);

            holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);

            holder.rlAging = (RelativeLayout) convertView.findViewById(R.id.rl_aging);

            holder.tvAging = (TextView) convertView.findViewById(R.id.tv_aging);
            holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tv_update_time);

            holder.txvStateName = (TextView) convertView.findViewById(R.id.txvStateName);
            holder.txvRoomName = (TextView) convertView.findViewById(R.id.txvRoomName);
            holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
            holder.txvCustomerClass = (TextView) convertView.findViewById(R.id.txvCustomerClass);
            holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
            holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
            holder.gvPhotos = (ClickableGridView) convertView.findViewById(R.id.gvPhotos);

            holder.lnlCall = (LinearLayout) convertView.findViewById(R.id.lnlCall);
            holder.lnlProcess = (LinearLayout) convertView.findViewById(R.id.lnlProcess);
            holder.rllFollow = (RelativeLayout) convertView.findViewById(R.id.rllFollow);
            holder.imvLastFollowID = (ImageView) convertView.findViewById(R.id.imvLastFollowID);
            holder.txvLevel = (TextView) convertView.findViewById(R.id.txvLevel);
            holder.txvUpgrade = (TextView) convertView.findViewById(R.id.txvUpgrade);
            holder.txvDelay = (TextView) convertView.findViewById(R.id.txvDelay);
            holder.txvIsBuildReason = (TextView) convertView.findViewById(R.id.txvIsBuildReason);
            holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
            holder.txvDownLoad = (TextView) convertView.findViewById(R.id.txvDownLoad);
            holder.txvHasDown = (TextView) convertView.findViewById(R.id.txvHasDown);
            holder.imvWaitOrder = (ImageView) convertView.findViewById(R.id.imvWaitOrder);

            holder.dvLight = (DotView) convertView.findViewById(R.id.dv_light);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_service);
        }

        long currentTime = mCurrDate.getTime();

        // Whole days since CreateDate: milliseconds divided by 86,400,000 and truncated by long
        // division, so 2 days 20 hours counts as 2.
        long updateDays = (currentTime - DataUtils.getDate(t.CreateDate).getTime())/(24*60*60*1000);

        // Ratio of elapsed days to the allowed days (LevelName); drives the traffic-light colour
        float aging = 0;
        try {
            // A missing or "0" LevelName hides the dot. A non-numeric LevelName makes
            // Float.valueOf throw, which leaves aging at 0. A zero divisor gives a float Infinity
            // or NaN rather than an exception, and the dot is hidden in that case anyway.
            if (TextUtils.isEmpty(t.LevelName) || t.LevelName.equals("0")) {
                holder.dvLight.setVisibility(View.GONE);
            } else {
                holder.dvLight.setVisibility(View.VISIBLE);
            }
            aging = updateDays / Float.valueOf(t.LevelName);
        } catch (Exception e) {

        }

        LogUtil.d("--->" + DataUtils.getDateTimeFormatShort(t.CreateDate) + "  aging = " + aging);
        // With LevelName "5": 4 days gives 0.8 (red), 3 days gives 0.6 (yellow), 2 days gives
        // exactly 0.4 (yellow), 1 day gives 0.2 (green). A NaN ratio fails every comparison and
        // falls through to green.
        if(aging > 0.7f){
            holder.dvLight.setColor(Color.RED);
        }else if(aging >= 0.4f && aging <= 0.7f){
            holder.dvLight.setColor(Color.YELLOW);
        }else{
            holder.dvLight.setColor(Color.GREEN);
        }

        holder.txvTitle.setText(t.ServiceTypeName);
        // In this build the title becomes the report subject and the ageing row is shown. The
        // figure displayed is the item's own updateDays string, not the updateDays computed above.
        if(GlobalApplication.getInstance().isYangGuangCheng(context)){
            holder.txvTitle.setText("报事主题:  " + t.Title);
            holder.rlAging.setVisibility(View.VISIBLE);

            // Example: updateDays "3" with LevelName "5" renders the label, a red 3, a slash and
            // 5. An empty updateDays becomes "--", as does an empty or "0" LevelName.
            StringBuffer sb = new StringBuffer().append("工单时效:  ").append(TextUtils.isEmpty(t.updateDays)?"--":("<font color=\"#FF0000\">" +t.updateDays+"</font>")).append("/").append(TextUtils.isEmpty(t.LevelName)||t.LevelName.equals("0")?"--":t.LevelName);
            holder.tvAging.setText(Html.fromHtml(sb.toString()));

            sb = new StringBuffer().append("升级时间:  ").append(TextUtils.isEmpty(t.LastUpdateDay)?"--":t.LastUpdateDay);
            holder.tvUpdateTime.setText(sb.toString());
        }

        // State-name mode hides both download markers and colours the status text according to its
        // value.
        if (isDisplayStateName) {
            holder.txvDownLoad.setVisibility(View.GONE);
            holder.txvHasDown.setVisibility(View.GONE);

            holder.txvStateName.setVisibility(View.VISIBLE);
            holder.txvStateName.setText(t.ServiceStateName);
            // A switch on a String dereferences it, so ServiceStateName must not be null here.
            // Unlisted states get the same blue as the default.
            switch (t.ServiceStateName) {
                case "已完成":
                    holder.txvStateName.setTextColor(Color.parseColor("#50ae5d"));
                    break;
                case "处理中":
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
                case "已接收":
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
                case "待回访":
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
                case "已作废":
                    holder.txvStateName.setTextColor(Color.parseColor("#999999"));
                    break;
                case "待提交":
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
                case "已升级":
                    holder.txvStateName.setTextColor(Color.parseColor("#f4700b"));
                    break;
                case "未接收":
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
                default:
                    holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
                    break;
            }
        } else {
            holder.txvStateName.setVisibility(View.GONE);
            // Asks the local store how many copies of this order it holds. A negative result hides
            // both markers, zero offers the download action, and a positive count shows the
            // already-downloaded marker.
            int result = bllOff.getServiceCountFromList(t.BusinessID, rc);
            if (result < 0) {
                holder.txvDownLoad.setVisibility(View.GONE);
                holder.txvHasDown.setVisibility(View.GONE);
            } else if (result == 0) {
                holder.txvDownLoad.setVisibility(View.VISIBLE);
                holder.txvHasDown.setVisibility(View.GONE);
            } else {
                holder.txvDownLoad.setVisibility(View.GONE);
                holder.txvHasDown.setVisibility(View.VISIBLE);
            }
        }

        // My-services lists never show download markers, overriding either branch above.
        if (IsMyServices) {
            holder.txvDownLoad.setVisibility(View.GONE);
            holder.txvHasDown.setVisibility(View.GONE);
        }

        // CustomerRoomName must be non-null; every '>' is removed from the displayed text.
        holder.txvRoomName.setText(t.CustomerRoomName.replace(">", ""));
        holder.txvCustomerName.setText(t.CustomerName);
        holder.txvCustomerClass.setVisibility("1".equals(t.CustomerClass) ? View.VISIBLE : View.GONE);

        Date dt = DataUtils.getDate(t.ReceptionDate);
        // When the parsed date's getYear() returns 8099, the date text is left blank instead of
        // formatted.
        String date = dt.getYear() != 8099 ? DataUtils.getDateTimeFormatNormal(t.ReceptionDate) : "";
        holder.txvDate.setText(date);
        // In this build the date is still set but its view is hidden.
        if(GlobalApplication.getInstance().isYangGuangCheng(context)){
            holder.txvDate.setVisibility(View.GONE);
        }
        holder.txvContent.setText("报事内容:  " + t.Content);
        holder.txvLevel.setText(t.LevelName);
        // The level tag is only shown for company 206
        if (!"206".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            switch (t.ServiceLevel) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
            holder.txvLevel.setVisibility(View.GONE);
        }

        // Example: UpgradeTimes 2 shows the upgrade label followed by 2. Zero or a negative value
        // hides the label.
        if (t.UpgradeTimes > 0) {
            holder.txvUpgrade.setVisibility(View.VISIBLE);
            holder.txvUpgrade.setText("升级" + t.UpgradeTimes);
        } else {
            holder.txvUpgrade.setVisibility(View.GONE);
        }

        holder.txvDelay.setVisibility(t.IsDelay == 0 ? View.GONE : View.VISIBLE);

        holder.imvLastFollowID.setVisibility(t.LastFollowID > 0 ? View.VISIBLE : View.GONE);

        // IsBuildReason is 1-based: a value of 2 shows arrBuildReason[1] plus the suffix. Zero,
        // negatives and values past the array length hide the tag instead of indexing out of
        // range.
        if (t.IsBuildReason > 0 && t.IsBuildReason <= ServiceDetailFragment.arrBuildReason.length) {
            holder.txvIsBuildReason.setText(ServiceDetailFragment.arrBuildReason[t.IsBuildReason - 1] + "责任");
            holder.txvIsBuildReason.setVisibility(View.VISIBLE);
        } else {
            holder.txvIsBuildReason.setVisibility(View.GONE);
        }

        // A non-empty IsBuildReasonName overrides the indexed text and forces the tag visible,
        // unless isHengDa.
        if (!TextUtils.isEmpty(t.IsBuildReasonName) && !isHengDa) {
            holder.txvIsBuildReason.setText(t.IsBuildReasonName);
            holder.txvIsBuildReason.setVisibility(View.VISIBLE);
        }

        holder.imvWaitOrder.setVisibility(TextUtils.isEmpty(t.SubUserName) ? View.VISIBLE : View.GONE);

        holder.lnlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callPhone(context, t.ContactPhone);
            }
        });

        // The process tap and the follow tap open ServiceDetail on pages 1 and 2; the whole-row
        // tap in gotoDetail uses page 0.
        holder.lnlProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceDetail.class);
                intent.putExtra("ViewPagerItem", 1);
                intent.putExtra("ServiceID", t.BusinessID);
                context.startActivity(intent);
            }
        });

        holder.rllFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceDetail.class);
                intent.putExtra("ViewPagerItem", 2);
                intent.putExtra("ServiceID", t.BusinessID);
                context.startActivity(intent);
            }
        });

        // Offline, the photo list is rebuilt on every draw from the local photo table, matched on
        // this order's BusinessID and FileKind 50. Whatever list the item carried before is
        // replaced.
        if (!ServiceList.isOnLine) {
            t.ReportPhotoList = new ArrayList<ServiceE.ReportPhotoE>();
            String sql = "and a.ClientTableID = " + t.BusinessID + " and FileKind = 50";
            List<PhotoE> lstPhoto = bPhotoSql.GetByQuery(sql, rc);

            ServiceE se = new ServiceE();
            for (PhotoE photo : lstPhoto) {
                // This local sE shadows the field of the same name, so the field is untouched.
                // Only FileName is filled, which is the one property the offline grid and viewer
                // read below.
                ServiceE.ReportPhotoE sE = se.new ReportPhotoE();
                sE.FileName = photo.FileName;
                t.ReportPhotoList.add(sE);
            }
        }

        if (t.ReportPhotoList != null && t.ReportPhotoList.size() > 0) {
            holder.gvPhotos.setVisibility(View.VISIBLE);

            // Online rows pass parallel ID and URL lists to the HTTP grid adapter. Offline rows
            // start from an empty ID list and add each file name, at 80 by 80.
            if (ServiceList.isOnLine) {
                List<Long> listImageId = new ArrayList<Long>();
                List<String> listImageUrl = new ArrayList<String>();
                for (int i = 0; i < t.ReportPhotoList.size(); i++) {
                    listImageId.add(Long.valueOf(t.ReportPhotoList.get(i).ID));
                    listImageUrl.add(t.ReportPhotoList.get(i).Url);
                }
                GridHttpImgAdapter mGridHttpImgAdapter = new GridHttpImgAdapter(context, listImageId, listImageUrl);
                holder.gvPhotos.setAdapter(mGridHttpImgAdapter);
            } else {
                ArrayList<Integer> photosIds = new ArrayList<Integer>();
                GridImageAdapter mGridImageAdapter = new GridImageAdapter(context, photosIds, 80, 80);
                for (int i = 0; i < t.ReportPhotoList.size(); i++) {
                    mGridImageAdapter.addOneItem(t.ReportPhotoList.get(i).FileName);
                }
                holder.gvPhotos.setAdapter(mGridImageAdapter);
            }
        } else {
            holder.gvPhotos.setVisibility(View.GONE);
        }

        // The listener is set even when the grid is hidden; position indexes ReportPhotoList
        // directly.
        holder.gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (ServiceList.isOnLine) {
                    // Whether the clicked photo's Url starts with "http" decides the format for
                    // the whole list. Either all URLs are joined with ",,," or all IDs with ",".
                    // Example: IDs 5, 7 and 9 become "5,7,9".
                    boolean isHttpPhoto = false;
                    String tempPhotoUrl = t.ReportPhotoList.get(position).Url;
                    if (!TextUtils.isEmpty(tempPhotoUrl) && tempPhotoUrl.startsWith("http")) {
                        isHttpPhoto = true;
                    }

                    String idStr = "";
                    String urlStr = "";
                    for (int i = 0; i < t.ReportPhotoList.size(); i++) {
                        if (i == 0) {
                            if (isHttpPhoto) {
                                urlStr = t.ReportPhotoList.get(i).Url;
                            } else {
                                idStr = String.valueOf(t.ReportPhotoList.get(i).ID);
                            }
                        } else {
                            if (isHttpPhoto) {
                                urlStr = urlStr + ",,," + t.ReportPhotoList.get(i).Url;
                            } else {
                                idStr = idStr + "," + t.ReportPhotoList.get(i).ID;
                            }
                        }
                    }

                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("Position", position);
                    if (isHttpPhoto) {
                        intent.putExtra("extra_url_splice", urlStr);
                    } else {
                        intent.putExtra("ImgUrls", idStr);
                    }
                    context.startActivity(intent);
                } else {
                    // Offline, the file name is handed over through a static setter rather than an
                    // intent extra, so it must be set before the viewer starts.
                    PhotoShowViewActivity.setPaperSource(t.ReportPhotoList.get(position).FileName);
                    Intent intent = new Intent(context, PhotoShowViewActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // A touch on empty grid space behaves like a tap on the row and opens the detail page.
        holder.gvPhotos.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                gotoDetail(t);
            }
        });

        holder.lnlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetail(t);
            }
        });

        // Starts an offline download: clears earlier results, remembers this row in sE, then fires
        // five requests whose replies may arrive in any order. The two parameter-type requests
        // share one code and are told apart later by the ParamTypeID in their replies.
        holder.txvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reInitParam();
                sE = t;
                runRunnable_Detail(t.BusinessID);
                runRunnableStepNow(t.BusinessID);
                runRunnableParamType("3015");
                runRunnableParamType("60203010");
                runRunnable_Process(t.BusinessID);
            }
        });

        holder.imvWaitOrder.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Opens the detail screen on page 0 with request code 11, so the hosting activity's
     * onActivityResult receives the result.
     */
    private void gotoDetail(ServiceE t) {
        Intent intent = new Intent(context, ServiceDetail.class);
        intent.putExtra("ViewPagerItem", 0);
        intent.putExtra("ServiceID", t.BusinessID);
        context.startActivityForResult(intent, 11);
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView txvTitle;

        public TextView tvAging;
        public TextView tvUpdateTime;
        public RelativeLayout rlAging;


        public TextView txvStateName;
        public TextView txvRoomName;
        public TextView txvCustomerName;
        public TextView txvCustomerClass;

        public TextView txvDate;
        public TextView txvContent;
        public ClickableGridView gvPhotos;

        public LinearLayout lnlCall;
        public LinearLayout lnlProcess;
        public RelativeLayout rllFollow;

        public ImageView imvLastFollowID;

        public TextView txvLevel;
        public TextView txvUpgrade;
        public TextView txvDelay;
        public TextView txvIsBuildReason;

        public LinearLayout lnlItem;
        public TextView txvDownLoad;
        public TextView txvHasDown;

        public ImageView imvWaitOrder;
        public DotView dvLight;
    }

    /**
     * Accepts the order on the server. A reply with a record leads to save in onHttpSuccess; an
     * empty reply shows the download-failed toast.
     */
    public void runRunnableAccept(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_Service bll = new B_Service();

        br.t = bll;
        br.Data = bll.serviceAccept(ServiceID);
        mHttpTask.doRequest(br);
    }

    /**
     * Like each request method here, this shows the loading HUD and sends one request through the
     * shared HttpTask, with a fresh B_Service as the request's t. The HUD is dismissed by the
     * reply handlers or by save, not here.
     */
    private void runRunnable_Detail(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_Service bll = new B_Service();

        br.t = bll;
        br.Data = bll.getServiceDetail(ServiceID);
        mHttpTask.doRequest(br);
    }

    public void runRunnableStepNow(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_Service bll = new B_Service();

        br.t = bll;
        br.Data = bll.getServiceStepNow(ServiceID);
        mHttpTask.doRequest(br);
    }

    public void runRunnableParamType(String ParamTypeID) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_Service bll = new B_Service();

        br.t = bll;
        br.Data = bll.getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(br);
    }

    private void runRunnable_Process(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_Service bll = new B_Service();

        br.t = bll;
        br.Data = bll.getServiceProcess(ServiceID);
        mHttpTask.doRequest(br);
    }

    @Override
    public void onHttpSuccess(BaseResponseData pData, String AppCode) {
        List<?> lst = null;

        // Only "-999" and "0000" write rc. Any other response code leaves rc as its last writer
        // left it before the check below.
        if (pData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = pData.NWErrMsg;
        } else if (pData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = pData.NWErrMsg;
        }

        if (rc.Code <= 0) {
            Toast.makeText(context, rc.Summary, Toast.LENGTH_SHORT).show();
            SimpleHUD.dismiss();
            return;
        }

        lst = pData.Record;

        // An empty or missing record list is treated as a failed download for every code,
        // including the accept reply.
        if (lst != null && lst.size() > 0) {
            // 602014: detail, 602005: current step, 9904: param type, 2522: process, 602006: accept
            if (AppCode.equals("602014")) {
                sdE = JSON.parseObject(((JSONObject) lst.get(0)).toJSONString(), ServiceDetailE.class);

                // Each photo list of the detail is passed through initPhoto and replaced by its
                // result before saving.
                sdE.ReportPhotoList = ServiceDetailFragment.initPhoto(sdE.ReportPhotoList);
                sdE.PhotoAnnexList = ServiceDetailFragment.initPhoto(sdE.PhotoAnnexList);
                sdE.DealPhotoList = ServiceDetailFragment.initPhoto(sdE.DealPhotoList);
                sdE.ConfirmationFormList = ServiceDetailFragment.initPhoto(sdE.ConfirmationFormList);
                sdE.AcceptancePhotoList = ServiceDetailFragment.initPhoto(sdE.AcceptancePhotoList);
                sdE.ThirdUnitPhotoList = ServiceDetailFragment.initPhoto(sdE.ThirdUnitPhotoList);

                isDownloadDetail = true;
            } else if (AppCode.equals("602005")) {
                for (int i = 0; i < lst.size(); i++) {
                    ServiceStepNowE ssne = JSON.parseObject(
                            ((JSONObject) lst.get(i)).toJSONString(), ServiceStepNowE.class);
                    lstSsnE.add(ssne);
                }

                isDownloadStep = true;
            } else if (AppCode.equals("9904")) {
                // Both parameter types are routed by the ParamTypeID of the first record, and both
                // fill the same lstDdE. A reply with any other ID sets no flag.
                if (((JSONObject) lst.get(0)).get("ParamTypeID").toString().equals("3015")) {
                    for (int i = 0; i < lst.size(); i++) {
                        DataDicE dde = JSON.parseObject(((JSONObject) lst.get(i)).toJSONString(), DataDicE.class);
                        lstDdE.add(dde);
                    }

                    isDownloadSource = true;
                } else if (((JSONObject) lst.get(0)).get("ParamTypeID").toString().equals("60203010")) {
                    for (int i = 0; i < lst.size(); i++) {
                        DataDicE dde = JSON.parseObject(((JSONObject) lst.get(i)).toJSONString(), DataDicE.class);
                        lstDdE.add(dde);
                    }

                    isDownloadMustPhoto = true;
                }
            } else if (AppCode.equals("2522")) {
                for (int i = 0; i < lst.size(); i++) {
                    ServiceProcessE spe = JSON.parseObject(
                            ((JSONObject) lst.get(i)).toJSONString(), ServiceProcessE.class);
                    lstProcess.add(spe);
                }

                isDownloadProcess = true;
            } else if (AppCode.equals("602006")) {
                // The first record of the accept reply carries an integer Code. Zero or more marks
                // every step as not acceptable with reason -103. The download is then saved, and
                // the method returns before the completion check.
                int Code = ((Integer) ((JSONObject) lst.get(0)).get("Code")).intValue();
                if (Code >= 0) {
                    for (ServiceStepNowE ssn : lstSsnE) {
                        ssn.IsCanAccept = 0;
                        ssn.CanNotAcceptReason = -103;
                    }
                }
                save();
                return;
            }

            // Runs after every reply but passes only after the last of the five. lstSsnE.get(0)
            // cannot fail here, because the step flag is set only after a non-empty step reply has
            // been added.
            if (isDownloadDetail && isDownloadStep && isDownloadSource && isDownloadMustPhoto && isDownloadProcess) {
                // IsCanAccept 1 asks the user first: confirming sends the accept request, and
                // cancelling ends the download without saving. Otherwise CanNotAcceptReason -106
                // accepts without asking, and any other value saves directly.
                if (lstSsnE.get(0).IsCanAccept == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提醒");
                    builder.setMessage("该任务未接单,下载将自动接单?");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runRunnableAccept(sdE.BusinessID);
                        }
                    });
                    builder.show();
                    SimpleHUD.dismiss();
                    return;
                } else {
                    if (lstSsnE.get(0).CanNotAcceptReason == -106) {
                        runRunnableAccept(sdE.BusinessID);
                        return;
                    } else {
                        save();
                    }
                }
            }
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            SimpleHUD.dismiss();
            return;
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData pData, String AppCode) {
        if (AppCode.equals("602006")) {
            Toast.makeText(context, "接单失败,请重新尝试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
        SimpleHUD.dismiss();
        return;
    }

    @Override
    public void onHttpFinish() {

    }

    /**
     * Writes the detail, steps, dictionary entries, row and process records in one call and keeps
     * the returned code in rc. On success the photos are saved, and their callback redraws the
     * list. In download-marker mode that redraw finds a positive local count and shows the
     * downloaded marker.
     */
    private void save() {
        rc = bllOff.saveService(sdE, lstSsnE, lstDdE, sE, lstProcess, rc);
        if (rc.Code < 0) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            SimpleHUD.dismiss();
            return;
        }

        ServiceDetailFragment.savePhoto(bPhotoSql, fileTask, sdE.BusinessID, sdE, true, new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Resets the flags and collected lists before a new download. sdE and sE are not cleared; they
     * are replaced by the next detail reply and the tapped row.
     */
    private void reInitParam() {
        isDownloadDetail = false;
        isDownloadStep = false;
        isDownloadSource = false;
        isDownloadMustPhoto = false;
        isDownloadProcess = false;
        lstSsnE.clear();
        lstDdE.clear();
        lstProcess.clear();
    }

    /**
     * A loading HUD that cannot be cancelled. It is called once per request, so one download calls
     * it five times before a single dismissal.
     */
    public void showLoadingMessage() {
        SimpleHUD.showLoadingMessage(context, "请求中,请稍候...", false, false);
    }
}
