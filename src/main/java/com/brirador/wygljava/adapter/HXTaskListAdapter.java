/*
 * Binds task records to list rows showing class type, status, a summary line, an overdue marker,
 * the task content and a photo grid. Each bind builds a new GridHttpImgAdapter from the task's
 * photo IDs. A tap on the row and a tap on a blank area of the photo grid both go through
 * doOnClick to the listener set with setOnItemClickListener. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.ClickableGridView;

import java.util.ArrayList;
import java.util.List;

public class HXTaskListAdapter extends BaseAdapter {
    private List<HXTaskDetailE> lst;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Overwritten on every bind that has photos, so it holds only the grid adapter of the row
     * bound last; each grid keeps its own adapter.
     */
    private GridHttpImgAdapter imgAdapter;

    public HXTaskListAdapter(Context context, List<HXTaskDetailE> lst) {
        super();

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.lst = lst;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private OnItemClickListener listener;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HXTaskDetailE task = lst.get(position);

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.basic_list_item_hx_task, null);

            holder.txvClassType = (TextView) view.findViewById(R.id.txvClassType);
            holder.txvTaskStatus = (TextView) view.findViewById(R.id.txvTaskStatus);
            holder.txvInfo = (TextView) view.findViewById(R.id.txvInfo);
            holder.txvIsDelay = (TextView) view.findViewById(R.id.txvIsDelay);
            holder.txvTaskContent = (TextView) view.findViewById(R.id.txvTaskContent);
            holder.gvPhotos = (ClickableGridView) view.findViewById(R.id.gvPhotos);
            holder.lnlItem = (LinearLayout) view.findViewById(R.id.lnlItem);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txvClassType.setText(task.ClassTypeName);
        holder.txvTaskStatus.setText(task.TaskStatusName);

        // Index 0 is the fallback for a TaskTag outside 1 to 3, so a tag of 0 or 5 shows an empty
        // segment in the summary.
        String[] taskTags = new String[]{"", "一般", "重要", "紧急"};
        StringBuilder sb = new StringBuilder();
        sb.append(task.CreateUserName);
        sb.append(" | ");
        sb.append(DataUtils.getDateTimeFormatLong(task.CreateDate));
        sb.append(" | ");
        sb.append(taskTags[task.TaskTag > 0 && task.TaskTag <= 3 ? task.TaskTag : 0]);
        sb.append(" | ");
        sb.append(task.TaskSourceName);
        holder.txvInfo.setText(sb);

        // The overdue marker shows only when the task is flagged delayed and TaskStatus is below
        // 2; a delayed task with status 2 hides it.
        holder.txvIsDelay.setVisibility(task.IsDelay == 1 && task.TaskStatus < 2 ? View.VISIBLE : View.GONE);
        holder.txvTaskContent.setText(task.TaskContent);

        // A null or empty FileList hides the grid; otherwise only the photo IDs are passed to the
        // grid adapter.
        if (task.FileList != null && !task.FileList.isEmpty()) {
            List<Long> imgIDs = new ArrayList<>();
            for (PhotoE photo : task.FileList) {
                imgIDs.add(photo.ID);
            }

            imgAdapter = new GridHttpImgAdapter(context, imgIDs);
            imgAdapter.setOnItemClickCommonListener(holder.gvPhotos);
            holder.gvPhotos.setAdapter(imgAdapter);
            holder.gvPhotos.setVisibility(View.VISIBLE);
        } else {
            holder.gvPhotos.setVisibility(View.GONE);
        }

        // A touch on a blank part of the photo grid is handled as a click on the row at the same
        // position.
        holder.gvPhotos.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                doOnClick(position);
            }
        });

        holder.lnlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOnClick(position);
            }
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.lnlItem.getLayoutParams();
        // Only the last row gets a 10 dp bottom margin; every other row is reset to 0, because a
        // recycled view may still carry the last row's margin.
        params.setMargins(0, 0, 0, Utils.dp2px(context, position == lst.size() - 1 ? 10 : 0));
        holder.lnlItem.setLayoutParams(params);

        holder.txvClassType.requestLayout();

        return view;
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void doOnClick(int position) {
        if (listener != null) {
            listener.onClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private class ViewHolder {
        public TextView txvClassType;
        public TextView txvTaskStatus;
        public TextView txvInfo;
        public TextView txvIsDelay;
        public TextView txvTaskContent;
        public ClickableGridView gvPhotos;
        public LinearLayout lnlItem;
    }
}
