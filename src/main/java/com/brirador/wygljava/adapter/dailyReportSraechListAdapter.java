/*
 * Backs a searchable list of subordinates. Each row shows the user's photo, name and AncestorName,
 * and typed text filters the rows by user name. copymySubordinateEList holds every searchable
 * user, while mySubordinateEList holds the rows on screen. UserFilter reads the copy on Filter's
 * worker thread, and its publishResults rewrites the displayed list in place on the UI thread.
 * update replaces both lists, so a search then covers only the new data.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.dailyReport.mySubordinateE;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class dailyReportSraechListAdapter extends ArrayAdapter<mySubordinateE> {
    private UserFilter userFilter;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the caller's list itself, not a copy. Filtering clears and refills this same object,
     * so the caller's list changes with each search.
     */
    private List<mySubordinateE> mySubordinateEList = new ArrayList<>();
    private List<mySubordinateE> copymySubordinateEList = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    private ColorHeadPhotoUtils colorHeadPhotoUtils;

    public dailyReportSraechListAdapter(Context context, List<mySubordinateE> objects) {
        // Resource id 0 is passed because getView inflates its own layout and does not use
        // ArrayAdapter's default row view.
        super(context, 0, objects);
        this.inflater = LayoutInflater.from(context);
        this.mySubordinateEList = objects;
        // 独立副本，过滤时清空显示列表不会影响原始数据
        this.copymySubordinateEList = objects != null ? new ArrayList<mySubordinateE>(objects) : null;
        this.context = context;
        this.colorHeadPhotoUtils = new ColorHeadPhotoUtils();
    }

    @Override
    public int getCount() {
        return mySubordinateEList.size();
    }

    @Override
    public mySubordinateE getItem(int position) {
        return mySubordinateEList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.a_dailyreport_list_item, null);
            holder.imvOrgBg = (CircleImageView) view.findViewById(R.id.imvOrgBg);
            holder.txvDescribeItem = (TextView) view.findViewById(R.id.txvDescribeItem);//组织
            holder.txvOrgItem = (TextView) view.findViewById(R.id.txvOrgItem);  //姓名
            holder.imvOrgTitle = (TextView) view.findViewById(R.id.imvOrgTitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The photo is set only for users with a nonzero UserID; otherwise it is cleared.
        if (mySubordinateEList.get(position).UserID != 0) {
            MenuUtils.GetImageUrlByFileID(mySubordinateEList.get(position).PhotoID);
            colorHeadPhotoUtils.setPhoto(mySubordinateEList.get(position).UserID, mySubordinateEList.get(position).UserName, mySubordinateEList.get(position).PhotoID, true, holder.imvOrgTitle, holder.imvOrgBg, mySubordinateEList.get(position).UserID);
        } else {
            colorHeadPhotoUtils.setPhoto(0, null, 0, true, holder.imvOrgTitle, holder.imvOrgBg);
        }
        // Both TextViews are set on every bind, so a recycled row never shows the previous user's
        // text.
        holder.txvDescribeItem.setText(mySubordinateEList.get(position).AncestorName);
        holder.txvOrgItem.setText(mySubordinateEList.get(position).UserName);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (userFilter == null) {//只在第一次new，需要过滤筛选时，不要new，否则无效
            userFilter = new UserFilter(mySubordinateEList);
        }
        return userFilter;
    }
    /**
     * The argument must not be null, because the searchable copy is built from it with the
     * ArrayList copy constructor.
     */
    public void update(List<mySubordinateE> mySubordinateE) {
        this.mySubordinateEList = mySubordinateE;
        // The copy is replaced with a fresh copy of the new list, so only its items stay searchable.
        copymySubordinateEList = new ArrayList<>(mySubordinateE);
        notifyDataSetChanged();
    }
    /**
     * 数据过滤器UserFilter ,实现Filter类
     */
    private class UserFilter extends Filter {
        /**
         * Set once, since getFilter creates the filter only once. performFiltering replaces it
         * with an empty list only when it is null, and it matches against copymySubordinateEList
         * instead.
         */
        List<mySubordinateE> mOriginalValues = null;

        public UserFilter(List<mySubordinateE> mList) {
            mOriginalValues = mList;
        }

        /**
         * 过滤类
         *
         * @param prefix 过滤的字符串
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // performFiltering runs on Filter's worker thread, so it only builds results and
            // leaves the displayed list to publishResults, which runs on the UI thread.
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<mySubordinateE>();
            }
            // An empty or null prefix returns the whole copy, so clearing the search restores
            // every user. Filtering only reads the copy and never changes it.
            if (prefix == null || prefix.length() == 0) {
                results.values = copymySubordinateEList;
                results.count = copymySubordinateEList.size();
            } else {
                // Surrounding spaces are trimmed before matching, and String.contains is
                // case-sensitive. For example, the prefix " Li " becomes "Li", which matches a
                // user named "Li Ming" but not "li ming".
                String prefixString = prefix.toString().trim();
                final int count = copymySubordinateEList.size();
                final ArrayList<mySubordinateE> newValues = new ArrayList<mySubordinateE>();
                for (int i = 0; i < count; i++) {
                    final mySubordinateE mIndex = copymySubordinateEList.get(i);
                    final String valueText = mIndex.UserName;
                    //包含过滤,直接使用
                    if (valueText.contains(prefixString)) {//方式一：直接匹配用户名称，如果包含所要查找字符串，则添加到newValues。
                        newValues.add(mIndex);
                    } else {//方式二：过滤空格之后匹配
                        // Checks each space-separated word of the name in turn. The break stops at
                        // the first matching word, so a user is added at most once.
                        final String[] words = valueText.split(" ");//用空格作为分隔符
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].contains(prefixString)) {//一旦发现有被分开的单词包含所要查找的字符串，则添加到newValues，并终止查找此人名称。
                                newValues.add(mIndex);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
        /**
         * 刷新数据
         *
         * @param constraint 过滤条件，在这里应该就是用户名称
         * @param results    过滤后的结果
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //在这里，results就是已经过滤的数据。需要获取results中的过滤完的数据
            mySubordinateEList.clear();
            // The displayed list has already been cleared, and it stays empty when results.values
            // is null. For an empty prefix the results are the copy itself, so addAll refills the
            // display with every searchable user.
            if (results.values != null) {
                mySubordinateEList.addAll((List<mySubordinateE>) results.values);
            }
            // When there are rows, the view is told that the data changed. With zero matches it is
            // invalidated instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    private static class ViewHolder {
        public TextView imvOrgTitle;
        public CircleImageView imvOrgBg;
        public TextView txvDescribeItem;
        public TextView txvOrgItem;
    }

}
