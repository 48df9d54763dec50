/*
 * Shows check content names as a RecyclerView of tabs with one highlighted at index pos. A tap
 * reports the tapped index through SelPos.Pick but does not move the highlight itself. The caller
 * moves it by calling update with the chosen index, which rebinds every item.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查内容列表适配器
 */
public class HXQualityCheckHorListDetailViewAdapter extends RecyclerView.Adapter<HXQualityCheckHorListDetailViewAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts at 0, so the first item is highlighted before any update.
     */
    private int pos = 0;

    private List<HxCheckContent> hxCheckContentList = new ArrayList<>();

    /**
     * The list is kept by reference; selPos must not be null, because the click handler calls it
     * without a check.
     */
    public HXQualityCheckHorListDetailViewAdapter(Context context, List<HxCheckContent> hxCheckContentList, SelPos selPos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hxCheckContentList = hxCheckContentList;
        this.selPos = selPos;
    }

    /**
     * Rebinds all items so the old tab loses its highlight and the new one gains it.
     */
    public void update(int selPos) {
        pos = selPos;
        notifyDataSetChanged();
    }

    private SelPos selPos;

    public interface SelPos{
        void Pick(int pos);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.a_hx_quality_check_detail_horlistview_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.bottom_img = (ImageView) view.findViewById(R.id.bottom_img);
        holder.bg_LL = (LinearLayout) view.findViewById(R.id.bg_LL);
        holder.txtName = (TextView) view.findViewById(R.id.txtName);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set color, marker and background, so a reused holder never keeps another
        // item's highlight.
        if (position == pos) {
            holder.txtName.setTextColor(context.getResources().getColor(R.color.hxred));
            holder.bottom_img.setVisibility(View.VISIBLE);
            holder.bg_LL.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hx_quality_check_list_item_type_bg));
        } else {
            holder.txtName.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.bottom_img.setVisibility(View.INVISIBLE);
            holder.bg_LL.setBackgroundResource(R.color.white);
        }

        holder.txtName.setText(hxCheckContentList.get(position).CheckContent);

        // The bind-time position is stored in the tag and read at click time, so each listener
        // reports the index last bound to that view.
        holder.bg_LL.setTag(position);
        holder.bg_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selPos.Pick((int) v.getTag());
            }
        });

    }

    @Override
    public int getItemCount() {
        return hxCheckContentList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bottom_img;
        LinearLayout bg_LL;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
