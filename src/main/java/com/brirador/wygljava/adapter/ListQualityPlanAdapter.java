/*
 * Fills quality-inspection plan rows with an index, names, a plan date range, scores with a donut
 * progress ring, and a status label that decides which action buttons appear. The plan dates are
 * normalised in place on each item. The end date is then parsed and the range is coloured by how
 * many days remain. Taps on the reform and scan-check buttons go to the OnClickListenerBtn given
 * at construction; without one, the bottom button bar is hidden.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListQualityPlanAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QualityPlanE> list;
    private Context context;
    /**
     * This may be null. The click handlers check it, and getView hides the bottom bar when it is
     * absent.
     */
    private OnClickListenerBtn listenerBtn;

    public ListQualityPlanAdapter(Context context, List<QualityPlanE> list, OnClickListenerBtn listenerBtn) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.listenerBtn = listenerBtn;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QualityPlanE mObject = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.basic_list_item_quality_plan, null);
            holder.txvPointName = convertView.findViewById(R.id.txvPointName);
            holder.txvItemName = convertView.findViewById(R.id.txvItemName);
            holder.txvPlanDate = convertView.findViewById(R.id.txvPlanDate);
            holder.txvCheckDate = convertView.findViewById(R.id.txvCheckDate);
            holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
            holder.txvCheckScore = convertView.findViewById(R.id.txvCheckScore);
            holder.txvItemScore = convertView.findViewById(R.id.txvItemScore);
            holder.prgBar = convertView.findViewById(R.id.prgBar);
            holder.txvNoPassCount = convertView.findViewById(R.id.txvNoPassCount);
            holder.txvIsImprove = convertView.findViewById(R.id.txvIsImprove);
            holder.txvCycleName = convertView.findViewById(R.id.txvCycleName);
            holder.txvIdx = convertView.findViewById(R.id.txvIdx);
            holder.txvIsExamin = convertView.findViewById(R.id.txvIsExamin);
            holder.txvViewDetail = convertView.findViewById(R.id.txvViewDetail);
            holder.txvReform = convertView.findViewById(R.id.txvReform);
            holder.txvScanCheck = convertView.findViewById(R.id.txvScanCheck);
            holder.lnlBottom = convertView.findViewById(R.id.lnlBottom);
            // Captured once, when the view is created and before any status tint. The unchecked
            // state uses it to restore the layout's own colour on a recycled row that was tinted
            // red or gray.
            holder.defaultIsImproveColors = holder.txvIsImprove.getTextColors();

            convertView.setTag(holder);
            //绑定ViewHolder对象  
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txvIdx.setText((position + 1) + "");
        holder.txvPointName.setText(mObject.PointName);

        holder.txvItemName.setText(mObject.ItemName);

        // Strings containing "Date" are converted to the short format and written back to the
        // item, so a later bind of the same item skips this step. The end-date parse further down
        // applies the yyyy-MM-dd pattern to this converted value.
        mObject.PlanDate = mObject.PlanDate.contains("Date") ? DataUtils.getDateTimeFormatShort(mObject.PlanDate) : mObject.PlanDate;
        mObject.PlanEndDate = mObject.PlanEndDate.contains("Date") ? DataUtils.getDateTimeFormatShort(mObject.PlanEndDate) : mObject.PlanEndDate;

        holder.txvPlanDate.setText(mObject.PlanDate + "~" + mObject.PlanEndDate);
        holder.txvCycleName.setText(mObject.CycleName);
        holder.txvCheckDate.setText("检查时间：" + mObject.CheckDate);
        holder.txvHouseName.setText(mObject.HouseName);
        holder.txvNoPassCount.setText("不合格：" + mObject.NoPassCount);
        // Rounds to one decimal. For example, 87.46 becomes 874.6, rounds to 875, and divides back
        // to 87.5.
        holder.txvCheckScore.setText(Math.round(mObject.CheckScore * 10) / 10f + "");
        holder.txvItemScore.setText("共" + Math.round(mObject.ItemScore * 10) / 10f + "分");
        // Gives the percentage of the full score, for example 45 of 60 gives 75. A full score of
        // zero shows 0 instead of dividing by zero.
        holder.prgBar.setProgress(mObject.ItemScore == 0 ? 0 : Math.round(100 * mObject.CheckScore / mObject.ItemScore));
        //设置起始角度
        holder.prgBar.setStartingDegree(-90);
        //设置文字颜色
        holder.prgBar.setTextColor(Color.parseColor("#ff6600"));
        // Both ring strokes use the same 6dp width, converted to pixels for the device density.
        holder.prgBar.setUnfinishedStrokeWidth(Utils.dp2px(context, 6));
        holder.prgBar.setFinishedStrokeWidth(Utils.dp2px(context, 6));

        // Only the values 0 and 1 are handled. Any other value leaves the badge as the recycled
        // view had it.
        if (mObject.IsExamin == 0)
            holder.txvIsExamin.setVisibility(View.GONE);
        else if (mObject.IsExamin == 1)
            holder.txvIsExamin.setVisibility(View.VISIBLE);

        // Each branch sets the status text and colour, and which of scan-check, reform, score,
        // check date and fail count are visible. An IsChecked value other than 0 or 1 changes none
        // of these.
        if (mObject.IsChecked == 0) {//未检查
            holder.txvIsImprove.setText("未检查");
            holder.txvIsImprove.setTextColor(holder.defaultIsImproveColors);
            holder.txvScanCheck.setVisibility(View.VISIBLE);
            holder.txvReform.setVisibility(View.GONE);
            holder.txvCheckScore.setVisibility(View.GONE);
            holder.txvCheckDate.setVisibility(View.GONE);
            holder.txvNoPassCount.setVisibility(View.GONE);
        } else if (mObject.IsChecked == 1) {//已检查
            // Both buttons are hidden first, so the reform button appears only when the branch
            // below turns it on.
            holder.txvScanCheck.setVisibility(View.GONE);
            holder.txvReform.setVisibility(View.GONE);
            // Reform is needed when IsImprove is 0 and NoPassCount is non-zero. In the else
            // branch, IsImprove 0 with no failures reads as checked, and any non-zero IsImprove
            // reads as reform started.
            if (mObject.IsImprove == 0 && mObject.NoPassCount != 0) {//需发起整改
                holder.txvReform.setVisibility(View.VISIBLE);
                holder.txvIsImprove.setText("需发起整改");
                holder.txvIsImprove.setTextColor(Color.parseColor("#ff0000"));
            } else {
                if (mObject.NoPassCount == 0 && mObject.IsImprove == 0) {//已检查
                    holder.txvIsImprove.setText("已检查");
                } else {//已发起整改
                    holder.txvIsImprove.setText("已发起整改");
                }
                holder.txvIsImprove.setTextColor(Color.parseColor("#999999"));
            }
            holder.txvCheckDate.setVisibility(View.VISIBLE);
            holder.txvCheckScore.setVisibility(View.VISIBLE);
            holder.txvNoPassCount.setVisibility(View.VISIBLE);
        }


        // Listeners are set on every bind so that a recycled view reports the item at its current
        // position. Action type 2 comes from the reform button and 1 from scan-check.
        holder.txvReform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerBtn != null) {
                    listenerBtn.onClickActionBtn(2, list.get(position));
                }
            }
        });
        holder.txvScanCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerBtn != null) {
                    listenerBtn.onClickActionBtn(1, list.get(position));
                }
            }
        });

        // Today is truncated to midnight so that the difference to the parsed end date counts
        // whole days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date date = today.getTime();
        Date dateEnd = DataUtils.getDate(mObject.PlanEndDate, "yyyy-MM-dd");
        // Whole days from the start of today to the end date: today gives 0 and shows red,
        // tomorrow gives 1. Past dates go negative and fall into the orange branch.
        long interval = Math.round((dateEnd.getTime() - date.getTime()) / 3600d / 1000 / 24);
        //结束时间如果是当天显示红色
        if (interval == 0) {
            holder.txvPlanDate.setTextColor(Color.parseColor("#ff0000"));
        } else if (interval <= 5) {
            // End dates up to five days ahead turn orange; for example, three days away gives 3.
            // Six or more days shows gray.
            holder.txvPlanDate.setTextColor(Color.parseColor("#ff9900"));
        } else {
            holder.txvPlanDate.setTextColor(Color.parseColor("#cccccc"));
        }

        // The bar is only ever hidden here, never shown again. Because the listener is fixed for
        // the adapter's lifetime, every row agrees.
        if (listenerBtn == null)
            holder.lnlBottom.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * actionType tells the callback which button was tapped: 1 for scan-check, 2 for reform. The
     * object passed is the list entry at the tapped row's position.
     */
    public interface OnClickListenerBtn {
        void onClickActionBtn(int actionType, QualityPlanE object);
    }

    private static class ViewHolder {
        private TextView txvViewDetail;
        private TextView txvPointName;
        private TextView txvItemName;
        private TextView txvPlanDate;
        private TextView txvCheckDate;
        private TextView txvHouseName;
        private TextView txvCheckScore;
        private TextView txvItemScore;
        private DonutProgress prgBar;
        private TextView txvNoPassCount;
        private TextView txvIsImprove;
        private TextView txvCycleName;
        private TextView txvIdx;
        private TextView txvIsExamin;
        private TextView txvReform;
        private TextView txvScanCheck;
        private LinearLayout lnlBottom;
        private ColorStateList defaultIsImproveColors;
    }
}
