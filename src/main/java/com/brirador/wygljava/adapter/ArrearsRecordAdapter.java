/*
 * Lists the payment-reminder records of an arrears item, one row per record. Each row shows a
 * 1-based row number, then labelled stage, result, refusal reason, description, collector and
 * formatted time, and an attachment grid when the record has files. For attachments, the photo IDs
 * go into a new GridHttpImgAdapter on every bind, and its item clicks are wired to that row's
 * grid. The list and the host activity come from setArrearsRecordAdapter, which must run before
 * any row is bound, since the inflater is set only there.
 */
package com.brirador.wygljava.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.arrears.ArrearsDetailActivity;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsRecordDataWithMaterial;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class ArrearsRecordAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 if the adapter is attached before
     * setArrearsRecordAdapter runs.
     */
    private List<ArrearsRecordDataWithMaterial> arrearsRecordData = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Typed as ArrearsDetailActivity rather than a plain Context and passed on to each
     * GridHttpImgAdapter.
     */
    private ArrearsDetailActivity context;
    /**
     * Overwritten on each bind of a row with attachments, so it refers only to the most recently
     * bound grid's adapter.
     */
    private GridHttpImgAdapter imgAdapter;

    public ArrearsRecordAdapter setArrearsRecordAdapter(ArrearsDetailActivity context, List<ArrearsRecordDataWithMaterial> arrearsRecordData) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrearsRecordData = arrearsRecordData;
        return this;
    }


    @Override
    public int getCount() {
        return arrearsRecordData.size();
    }

    @Override
    public Object getItem(int i) {
        return arrearsRecordData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_arrears_record, viewGroup, false);
            // Setting the tag before filling the holder works because the tag refers to the same
            // holder object that the lines below fill in.
            convertView.setTag(holder);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_arrears_stage = (TextView) convertView.findViewById(R.id.tv_arrears_stage);
            holder.tv_arrears_result = (TextView) convertView.findViewById(R.id.tv_arrears_result);
            holder.tv_refuse_reason = (TextView) convertView.findViewById(R.id.tv_refuse_reason);
            holder.tv_detail_desc = (TextView) convertView.findViewById(R.id.tv_detail_desc);
            holder.tv_arrears_person = (TextView) convertView.findViewById(R.id.tv_arrears_person);
            holder.tv_arrears_date = (TextView) convertView.findViewById(R.id.tv_arrears_date);
            holder.gvPhotos = (MediaTakerGridView) convertView.findViewById(R.id.gvPhotos);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (arrearsRecordData.size() > 0 && arrearsRecordData != null) {
            // Java adds left to right, so i + 1 is computed before the string concatenation:
            // position 0 shows "1" and position 4 shows "5".
            holder.tv_num.setText(i + 1 + "");
            holder.tv_arrears_stage.setText("催缴阶段：" + arrearsRecordData.get(i).ProgressStatusName);
            holder.tv_arrears_result.setText("催缴结果：" + arrearsRecordData.get(i).ReminderResultName);
            holder.tv_refuse_reason.setText("拒缴原因：" + arrearsRecordData.get(i).RejectReasonTypeName);
            holder.tv_detail_desc.setText("详细描述：" + arrearsRecordData.get(i).DetailReason);
            holder.tv_arrears_person.setText("催缴人：" + arrearsRecordData.get(i).UserName);
            holder.tv_arrears_date.setText("催缴时间：" + DataUtils.getDateTimeFormatNormal(arrearsRecordData.get(i).OperatorDate));
            //催繳记录附件
            if (arrearsRecordData.get(i).FileList != null && !arrearsRecordData.get(i).FileList.isEmpty()) {
                holder.gvPhotos.setVisibility(View.VISIBLE);
                List<Long> photoId = new ArrayList<>();
                for (PhotoE photo : arrearsRecordData.get(i).FileList) {
                    // Each attachment adds its ID, converted to Long, in FileList order.
                    photoId.add(Long.valueOf(photo.ID));
                }
                // A fresh adapter on each bind makes a recycled grid show only this record's
                // photos.
                imgAdapter = new GridHttpImgAdapter(context, photoId);
                imgAdapter.setOnItemClickCommonListener(holder.gvPhotos);
                holder.gvPhotos.setAdapter(imgAdapter);
            } else {
                holder.gvPhotos.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_num;
        public TextView tv_arrears_stage;
        public TextView tv_arrears_result;
        public TextView tv_refuse_reason;
        public TextView tv_detail_desc;
        public TextView tv_arrears_person;
        public TextView tv_arrears_date;
        public MediaTakerGridView gvPhotos;
    }
}
