/*
 * Feeds a horizontal RecyclerView of subordinate avatars. Each item shows a name and a colour-head
 * photo, plus a check icon when its UserID equals ChooseUserID. The chosen id and the list come
 * from the constructor or from update, which redraws everything. Clicks go to the
 * OnItemClickLitener given at construction, which receives the item view and its position.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.dailyReport.mySubordinateE;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部用户头像
 */
public class dailyReportHorAdapter extends RecyclerView.Adapter<dailyReportHorAdapter.ViewHolder> {

    private List<mySubordinateE> mySubordinateEList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    /**
     * Compared with each item's UserID at bind time. The default of -1 is overwritten by the
     * constructor argument.
     */
    private int ChooseUserID = -1;// 标记被选中的用户id

    public dailyReportHorAdapter(Context context, List<mySubordinateE> mySubordinateEList, int ChooseUserID,OnItemClickLitener onItemClickLitener) {
        this.inflater = LayoutInflater.from(context);
        this.mySubordinateEList = mySubordinateEList;
        this.context = context;
        this.colorHeadPhotoUtils = new ColorHeadPhotoUtils();
        this.ChooseUserID = ChooseUserID;
        this.mOnItemClickLitener=onItemClickLitener;
    }

    /**
     * item点击事件
     */
    private OnItemClickLitener mOnItemClickLitener;

    //item点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public dailyReportHorAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Inflated with the RecyclerView as parent but not attached (false), so layout params come
        // from the parent while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.a_dailyreport_horlist_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The views are looked up once for each created holder and cached in its fields, so
        // onBindViewHolder never calls findViewById.
        holder.imvOrgBg = (CircleImageView) view.findViewById(R.id.imvOrgBg);
        holder.owner = (TextView) view.findViewById(R.id.owner);
        holder.isMyChecked_icon = (ImageView) view.findViewById(R.id.isMyChecked_icon);
        holder.imvOrgTitle = (TextView) view.findViewById(R.id.imvOrgTitle);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set the visibility, so a recycled holder never keeps the icon from its
        // previous item.
        if (ChooseUserID==mySubordinateEList.get(position).UserID){
            holder.isMyChecked_icon.setVisibility(View.VISIBLE);
        }else {
            holder.isMyChecked_icon.setVisibility(View.GONE);
        }
        // Name and photo are set only for users with a nonzero UserID; otherwise they are cleared.
        if (mySubordinateEList.get(position).UserID != 0) {
            holder.owner.setText(mySubordinateEList.get(position).UserName);
            MenuUtils.GetImageUrlByFileID(mySubordinateEList.get(position).PhotoID);
            colorHeadPhotoUtils.setPhoto(mySubordinateEList.get(position).UserID, mySubordinateEList.get(position).UserName, mySubordinateEList.get(position).PhotoID, true, holder.imvOrgTitle, holder.imvOrgBg, mySubordinateEList.get(position).UserID);
        } else {
            holder.owner.setText("");
            // The shorter setPhoto overload, with id 0, a null name and photo 0, is used for items
            // without a user.
            colorHeadPhotoUtils.setPhoto(0, null, 0, true, holder.imvOrgTitle, holder.imvOrgBg);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            // The click listener is set only when a callback exists. The position is captured at
            // bind time, so the callback gets the position the item had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return mySubordinateEList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imvOrgBg;
        public TextView owner;
        public ImageView isMyChecked_icon;
        public TextView imvOrgTitle;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Replaces both the list and the chosen id before one full redraw, so the check icon moves
     * together with the new data.
     */
    public void update(List<mySubordinateE> mySubordinateEList,int ChooseUserID) {
        this.mySubordinateEList = mySubordinateEList;
        this.ChooseUserID=ChooseUserID;
        notifyDataSetChanged();
    }
}
