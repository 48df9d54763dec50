/*
 * Renders task steps as a numbered vertical timeline. Each row shows the step's name, status,
 * operation date, operator, remark and photos, plus a numbered tag with connector lines above and
 * below it. Position decides the timeline look: the first row shows a top spacer, and the last row
 * has a green tag and no trailing connector. A tap on the row, or on a blank part of its photo
 * grid, reports the position to the listener set through setOnItemClickListener.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.ClickableGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HXTaskStepAdapter extends ArrayAdapter<TaskStepE> {
    private LayoutInflater INFLATER;
    private Context context;
    /**
     * The same list handed to ArrayAdapter; its size tells getView which row is last.
     */
    private List<TaskStepE> lst;
    private GridHttpImgAdapter imgAdapter;

    public HXTaskStepAdapter(Context context, List<TaskStepE> list, HttpTask httpTask) {
        super(context, 0, list);

        INFLATER = LayoutInflater.from(context);
        this.context = context;
        this.lst = list;
        this.handler = new Handler();
        this.fileTask = new FileTask(context, httpTask);
    }

    private Handler handler;
    private FileTask fileTask;
    private Map<Long, List<Long>> mapPhotoIDs = new HashMap<>();

    private OnClickListener listener;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // getItem comes from ArrayAdapter and reads the list passed to the constructor.
        TaskStepE taskStep = getItem(position);

        // A new row is inflated on every call and the recycled view is ignored, so no state from
        // another step can carry into this row; the holder is stored under the layout id as the
        // tag key.
        view = INFLATER.inflate(R.layout.basic_list_item_hx_task_step, parent, false);

        final ViewHolder holder = new ViewHolder();
        view.setTag(R.layout.basic_list_item_hx_task_step, holder);

        holder.fmlItem = (FrameLayout) view.findViewById(R.id.fmlItem);
        holder.txvStepName = (TextView) view.findViewById(R.id.txvStepName);
        holder.txvStepStatusName = (TextView) view.findViewById(R.id.txvStepStatusName);
        holder.txvOpDate = (TextView) view.findViewById(R.id.txvOpDate);
        holder.txvOpUserName = (TextView) view.findViewById(R.id.txvOpUserName);
        holder.txvOpRemark = (TextView) view.findViewById(R.id.txvOpRemark);
        holder.gvPhotos = (ClickableGridView) view.findViewById(R.id.gvPhotos);
        holder.txvTag = (TextView) view.findViewById(R.id.txvTag);
        holder.viewTag1 = view.findViewById(R.id.viewTag1);
        holder.viewTag2 = view.findViewById(R.id.viewTag2);
        holder.viewDivider = view.findViewById(R.id.viewDivider);
        holder.viewTop = view.findViewById(R.id.viewTop);

        holder.txvStepName.setText(taskStep.StepName);
        holder.txvStepStatusName.setText(taskStep.StepStatusName);
        holder.txvOpDate.setText(DataUtils.getDateTimeFormatNormal(taskStep.OpDate));
        holder.txvOpUserName.setText(taskStep.OpUserName);
        holder.txvOpRemark.setText(taskStep.OpRemark);

        // A null ID list and an empty one both hide the grid with INVISIBLE, which keeps its space
        // in the layout; only a non-empty list shows photos.
        if (taskStep.PhotoIDs != null) {
            imgAdapter = new GridHttpImgAdapter(context, taskStep.PhotoIDs);

            imgAdapter.setOnItemClickCommonListener(holder.gvPhotos);
            holder.gvPhotos.setAdapter(imgAdapter);
            holder.gvPhotos.setVisibility(taskStep.PhotoIDs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.gvPhotos.setVisibility(View.INVISIBLE);
        }

        // For three steps, row 0 gets tag "1", a gray tag, no connector above and the top spacer.
        // Row 2 gets tag "3", a green tag, no connector below and a divider with no left inset.
        boolean isLast = position == lst.size() - 1;

        holder.txvTag.setText(position + 1 + "");
        holder.txvTag.setBackgroundResource(isLast ? R.drawable.fitment_reorganize_follow_tag_green : R.drawable.fitment_reorganize_follow_tag_gray);
        holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.viewTag2.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);

        // The divider is inset 40 dp on every row except the last, where it starts at the left
        // edge.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.viewDivider.getLayoutParams();
        layoutParams.setMargins(Utils.dp2px(context, isLast ? 0 : 40), 0, 0, 0);
        holder.viewDivider.setLayoutParams(layoutParams);
        holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        holder.fmlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        // A blank-area touch reuses the row's click handler through performClick, so it reaches
        // the listener with the same position.
        holder.gvPhotos.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                holder.fmlItem.performClick();
            }
        });

        return view;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        public FrameLayout fmlItem;
        public TextView txvStepName;
        public TextView txvStepStatusName;
        public TextView txvOpDate;
        public TextView txvOpUserName;
        public TextView txvOpRemark;
        public ClickableGridView gvPhotos;
        public TextView txvTag;
        public View viewTag1;
        public View viewTag2;
        public View viewDivider;
        public View viewTop;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
