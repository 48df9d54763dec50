/*
 * Shows a department's attendance statistics for one selected day: a top-three rank strip, a donut
 * of actual count against total count, and a grid of per-type counts. initData builds the lists
 * and adapters and sends the first count request through the inherited mHttpTask. Replies arrive
 * in onHttpSuccess keyed by app code, which refills the matching list in place and notifies its
 * adapter. Listeners set in onResume change the date or department and send the request again.
 * departmentID and selectTime are the request state. totalCount, taken from the count reply, is
 * the bar maximum for every grid row.
 */
package com.brirador.wygljava.fragment.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.signIn.SignRecordGroupCountUserListActivity;
import com.brirador.wygljava.activity.signIn.SignRecordGroupRankActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupCountListE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupRankListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignRecordGroupFragment extends BaseFragment {
    private ScrollView scrollView;
    private RelativeLayout rllTop;
    //header
    private TextView txvRankTime, txvRankDetail;
    private FullSizeGridView gvRank;
    private RankAdapter rankAdp;
    /**
     * The same list instance is handed to rankAdp, so it is only cleared and refilled, never
     * replaced.
     */
    private List<CheckRecordGroupRankListE> lstRank;
    //department
    private TextView txvMyDepartment, txvOtherDepartment;
    private View txvMyDivider, txvOtherDivider;
    //time
    private TextView txvSelectTime;
    private ImageView imvTimeReduce, imvTimeAdd;
    //total
    private DonutProgress prgTotal;
    private TextView txvTotal;
    //count list
    private FullSizeGridView gvCount;
    private CountAdapter countAdp;
    /**
     * The same list instance is handed to countAdp. It holds only entries whose TypeID is neither
     * -4 nor -3.
     */
    private List<CheckRecordGroupCountListE> lstCount;
    //selectTime
    private Calendar selectTime;
    //Department
    private long departmentID;
    private String departmentName;
    //total
    private int totalCount;


    //start flag
    private final int SELECT_DEPARTMENT = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_record_group, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the counts each time the fragment is shown again after being hidden.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onLoadData();
        }
    }

    private void initView(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        rllTop = (RelativeLayout) v.findViewById(R.id.rllTop);
        rllTop.setVisibility(View.GONE);
        txvRankTime = (TextView) v.findViewById(R.id.txvRankTime);
        txvRankDetail = (TextView) v.findViewById(R.id.txvRankDetail);
        gvRank = (FullSizeGridView) v.findViewById(R.id.gvRank);
        txvMyDepartment = (TextView) v.findViewById(R.id.txvMyDepartment);
        txvOtherDepartment = (TextView) v.findViewById(R.id.txvOtherDepartment);
        txvMyDivider = v.findViewById(R.id.txvMyDivider);
        txvOtherDivider = v.findViewById(R.id.txvOtherDivider);
        txvSelectTime = (TextView) v.findViewById(R.id.txvSelectTime);
        imvTimeReduce = (ImageView) v.findViewById(R.id.imvTimeReduce);
        imvTimeAdd = (ImageView) v.findViewById(R.id.imvTimeAdd);
        prgTotal = (DonutProgress) v.findViewById(R.id.prgTotal);
        txvTotal = (TextView) v.findViewById(R.id.txvTotal);
        gvCount = (FullSizeGridView) v.findViewById(R.id.gvCount);
    }

    private void initData() {
        // header
        String stringBuilder = Calendar.getInstance().get(Calendar.MONTH) + 1 + "月勤奋榜";
        txvRankTime.setText(stringBuilder);
        lstRank = new ArrayList<>();
        rankAdp = new RankAdapter(getActivity(), lstRank);
        gvRank.setAdapter(rankAdp);
        // department & time
        selectTime = Calendar.getInstance();
        departmentID = Long.valueOf(LocalStoreSingleton.getInstance().getDepartmentID());
        departmentName = "";
        txvSelectTime.setText(getSelectTimeStr(selectTime));
        //count list
        lstCount = new ArrayList<>();
        countAdp = new CountAdapter(getActivity(), lstCount);
        gvCount.setAdapter(countAdp);
        onLoadData();
    }

    private void onLoadData() {
        runRunnableGetCheckRecordCountList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume. setOnClickListener replaces the previous one, so
        // they do not pile up.
        rllTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignRecordGroupRankActivity.class);
                startActivity(intent);
            }
        });
        imvTimeReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls across month and year boundaries. The first of a month minus
                // one day becomes the last day of the previous month.
                selectTime.add(Calendar.DATE, -1);
                txvSelectTime.setText(getSelectTimeStr(selectTime));
                runRunnableGetCheckRecordCountList();
            }
        });
        imvTimeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares yyyy-MM-dd strings. Fixed-width, zero-padded fields make the text order
                // match date order, provided DataUtils.getNowToFormatShort uses the same pattern.
                // This stops the date from moving past today.
                if (getSelectTimeStr(selectTime).compareTo(DataUtils.getNowToFormatShort()) >= 0) {
                    toastShow("考勤统计数据截止到今日", Toast.LENGTH_SHORT);
                } else {
                    selectTime.add(Calendar.DATE, 1);
                    txvSelectTime.setText(getSelectTimeStr(selectTime));
                    runRunnableGetCheckRecordCountList();
                }
            }
        });
        txvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at selectTime with the current time as the upper bound. The
                // label shows Selected, while runRunnableGetCheckRecordCountList builds its
                // request from the field selectTime.
                new DateTimerPicker().pickDate(getActivity(), selectTime, -1, Calendar.getInstance().getTimeInMillis(), new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar Selected) {
                        txvSelectTime.setText(getSelectTimeStr(Selected));
                        runRunnableGetCheckRecordCountList();
                    }
                });
            }
        });
        txvMyDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0 makes changeDepartment fall back to the user's own department and
                // reset the other tab's label.
                changeDepartment(0, "其他部门");
            }
        });
        txvOtherDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);
                // Started from the parent fragment, so the result reaches the parent's
                // onActivityResult. The handler below acts on SELECT_DEPARTMENT only when that
                // result is passed on to this fragment.
                getParentFragment().startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });
        gvCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the per-user list only when the type has a positive count. Otherwise it
                // shows a toast built from the type name.
                if (lstCount.get(position).Count > 0) {
                    Intent intent = new Intent(getActivity(), SignRecordGroupCountUserListActivity.class);
                    intent.putExtra("DepartmentID", departmentID);
                    intent.putExtra("SelectTime", getSelectTimeStr(selectTime));
                    intent.putExtra("TypeID", lstCount.get(position).TypeID);
                    intent.putExtra("TypeName", lstCount.get(position).TypeName);
                    startActivity(intent);
                } else {
                    toastShow("没有人" + lstCount.get(position).TypeName, Toast.LENGTH_SHORT);
                }
            }
        });
        gvRank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Sends every touch on the rank grid to rllTop, so tapping the grid acts like
                // tapping the header. Returning true consumes the event, so the grid gets no
                // clicks or scrolling of its own.
                rllTop.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Each call shows the loading state and sends one request for the current departmentID and
     * date. The reply is handled in onHttpSuccess.
     */
    private void runRunnableGetCheckRecordCountList() {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        B_SignIn b_SignIn = new B_SignIn();
        requestBean.t = b_SignIn;
        requestBean.Data = b_SignIn.getCheckRecordCountList(departmentID, getSelectTimeStr(selectTime));
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        List<JSONObject> listRecord;
        if (appCode.equals("HR_getCheckRankTop")) {
            listRecord = responseData.Record;
            // The list is cleared first, so a reply with no records leaves only placeholder
            // entries.
            lstRank.clear();
            if (listRecord != null && !listRecord.isEmpty()) {
                // Only the TopList array of the first record is used. Any further records are
                // ignored.
                List<CheckRecordGroupRankListE> list = JSON.parseArray(listRecord.get(0).getJSONArray("TopList").toJSONString(), CheckRecordGroupRankListE.class);
                lstRank.addAll(list);
            }
            // Pads or trims the list to exactly three entries. For example, one ranked user gets
            // two placeholders.
            addEmptyRank(3);
            rankAdp.notifyDataSetChanged();
        } else if (appCode.equals("HR_getCheckCount")) {
            listRecord = responseData.Record;
            lstCount.clear();
            // Resets the donut and the text, so a reply without records shows "0/0" and an empty
            // grid.
            prgTotal.setMax(0);
            prgTotal.setProgress(0);
            String strCount = "0/0";
            if (listRecord != null && !listRecord.isEmpty()) {
                List<CheckRecordGroupCountListE> list = JSON.parseArray(listRecord.get(0).getJSONArray("CountList").toJSONString(), CheckRecordGroupCountListE.class);
                for (CheckRecordGroupCountListE o : list) {
                    // strCount is passed through every entry, and each special entry replaces only
                    // its own side of the slash. For example, "0/0" becomes "0/20" after a total
                    // of 20, then "18/20" after an actual count of 18.
                    strCount = bindCountList(o, strCount);
                }
            }
            txvTotal.setText(strCount);
            countAdp.notifyDataSetChanged();
        }
    }

    /**
     * Placeholders are plain new entries. RankAdapter labels any entry whose UserID is not
     * positive as 虚位以待.
     */
    private void addEmptyRank(int emptyRank) {
        int size = lstRank.size();
        if (size < emptyRank) {
            for (int i = 0; i < emptyRank - size; i++) {
                CheckRecordGroupRankListE rankList = new CheckRecordGroupRankListE();
                lstRank.add(rankList);
            }
        } else if (size > emptyRank) {
            // Removes from the end, one index at a time. A size of 5 removes indices 4 and 3,
            // leaving 3.
            for (int i = size; i > emptyRank; i--) {
                lstRank.remove(i - 1);
            }
        }
    }

    /**
     * TypeID -4 carries the total and -3 the actual count. Both feed the donut and the text, and
     * every other type goes into the grid list.
     */
    private String bindCountList(CheckRecordGroupCountListE o, String totalCount) {
        // -4: total count, -3: actual count
        if (o.TypeID == -4) {
            prgTotal.setMax(o.Count);
            // Keeps everything up to and including the slash and appends the total. "0/0" with 20
            // gives "0/20".
            totalCount = totalCount.substring(0, totalCount.indexOf("/") + 1) + o.Count;
            this.totalCount = o.Count;
        } else if (o.TypeID == -3) {
            // Clamps the progress to the donut's current max. An actual count of 25 with a max of
            // 20 shows 20. If the -4 entry has not been bound yet in this reply, the max is still
            // the 0 set in onHttpSuccess.
            int count = o.Count < prgTotal.getMax() ? o.Count : prgTotal.getMax();
            prgTotal.setProgress(count);
            int index = totalCount.indexOf("/");
            // Keeps the slash and the total after it and puts the actual count in front. "0/20"
            // with 18 gives "18/20".
            totalCount = o.Count + totalCount.substring(index, totalCount.length());
        } else {
            lstCount.add(o);
        }
        return totalCount;
    }

    /**
     * This yyyy-MM-dd string is used for the label, the request, the comparison with today and the
     * detail intent.
     */
    private String getSelectTimeStr(Calendar cal) {
        return DataUtils.getDateStrFormat(cal.getTime(), "yyyy-MM-dd");
    }

    public class RankAdapter extends ArrayAdapter<CheckRecordGroupRankListE> {
        /**
         * Both arrays are indexed by position 0–2. The _1 icons mark real users and the plain
         * icons mark placeholders.
         */
        private int[] rankIcon = new int[]{R.drawable.signin_record_group_top_1, R.drawable.signin_record_group_top_2, R.drawable.signin_record_group_top_3};
        private int[] rankIcon_1 = new int[]{R.drawable.signin_record_group_top_1_1, R.drawable.signin_record_group_top_2_1, R.drawable.signin_record_group_top_3_1};
        private LayoutInflater INFLATER;
        private Context context;
        private List<CheckRecordGroupRankListE> lst;
        private ColorHeadPhotoUtils colorHeadPhotoUtils;

        public RankAdapter(Context context, List<CheckRecordGroupRankListE> obs) {
            super(context, 0, obs);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            lst = obs;
            colorHeadPhotoUtils = new ColorHeadPhotoUtils();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckRecordGroupRankListE item = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_group_top, parent, false);
                viewHolder = new ViewHolder();
                // The holder is stored under the layout ID as the tag key, and the same key is
                // used to read it back below.
                convertView.setTag(R.layout.basic_list_item_sign_in_record_group_top, viewHolder);
                viewHolder.imvPhoto = (CircleImageView) convertView.findViewById(R.id.imvPhoto);
                viewHolder.txvPhoto = (TextView) convertView.findViewById(R.id.txvPhoto);
                viewHolder.imvRank = (ImageView) convertView.findViewById(R.id.imvRank);
                viewHolder.txvName = (TextView) convertView.findViewById(R.id.txvName);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_group_top);
            }
            colorHeadPhotoUtils.setPhoto(item.UserID, item.UserName, item.PhotoID, true, viewHolder.txvPhoto, viewHolder.imvPhoto);
            // Positions from 3 up get no icon. After addEmptyRank, the list has exactly three
            // entries.
            if (position < 3) {
                viewHolder.imvRank.setImageResource(item.UserID > 0 ? rankIcon_1[position] : rankIcon[position]);
            } else {
                viewHolder.imvRank.setImageDrawable(null);
            }
            viewHolder.txvName.setText(item.UserID > 0 ? item.UserName : "虚位以待");
            return convertView;
        }

        private class ViewHolder {
            public CircleImageView imvPhoto;
            public TextView txvPhoto;
            public ImageView imvRank;
            public TextView txvName;
        }
    }

    public class CountAdapter extends ArrayAdapter<CheckRecordGroupCountListE> {
        private LayoutInflater INFLATER;
        private Context context;

        public CountAdapter(Context context, List<CheckRecordGroupCountListE> obs) {
            super(context, 0, obs);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckRecordGroupCountListE item = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_group_count, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_sign_in_record_group_count, viewHolder);
                viewHolder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                viewHolder.pgbCount = (ProgressBar) convertView.findViewById(R.id.pgbCount);
                viewHolder.txvCount = (TextView) convertView.findViewById(R.id.txvCount);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_group_count);
            }
            viewHolder.txvName.setText(item.TypeName);
            // Every bar uses the fragment's totalCount as its maximum, so each row shows its share
            // of the total. A total of 20 and a count of 5 fills a quarter of the bar.
            viewHolder.pgbCount.setMax(totalCount);
            viewHolder.pgbCount.setProgress(item.Count);
            viewHolder.txvCount.setText(item.Count + "");
            return convertView;
        }

        private class ViewHolder {
            public TextView txvName;
            public ProgressBar pgbCount;
            public TextView txvCount;
        }
    }

    /**
     * A positive ID selects the other-department tab and stores that ID. Any other value selects
     * the user's own tab and reloads their stored department ID. Either way the name goes on the
     * other tab's label and the counts are requested again.
     */
    private void changeDepartment(long departmentID, String departmentName) {
        if (departmentID > 0) {
            txvMyDepartment.setTextColor(Color.BLACK);
            txvOtherDepartment.setTextColor(getResources().getColor(R.color.text_title_main_color));
            txvOtherDepartment.setText(departmentName);
            txvMyDivider.setVisibility(View.INVISIBLE);
            txvOtherDivider.setVisibility(View.VISIBLE);
            this.departmentID = departmentID;
        } else {
            txvMyDepartment.setTextColor(getResources().getColor(R.color.text_title_main_color));
            txvOtherDepartment.setTextColor(Color.BLACK);
            txvOtherDepartment.setText(departmentName);
            txvMyDivider.setVisibility(View.VISIBLE);
            txvOtherDivider.setVisibility(View.INVISIBLE);
            this.departmentID = Long.valueOf(LocalStoreSingleton.getInstance().getDepartmentID());
        }
        runRunnableGetCheckRecordCountList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择部门
        if (requestCode == SELECT_DEPARTMENT && resultCode == Activity.RESULT_OK) {
            String strDepartmentID = data.getStringExtra("DepartmentID");
            String strDepartmentName = data.getStringExtra("DepartmentName");
            if (Long.valueOf(strDepartmentID) > 0)
                changeDepartment(Long.valueOf(strDepartmentID), strDepartmentName);
        }
    }
}
