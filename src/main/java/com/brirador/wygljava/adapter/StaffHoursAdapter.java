/*
 * Shows an editable list of staff work hours, where each row has a name, a delete control, minus
 * and plus buttons and a text field. Every edit writes straight into the shared PostStaffHoursBean
 * list and reports the whole list through OnNumChanged. Minus and plus update the model and then
 * refresh the list, and binding the last row reports the list again. Deleting takes two calls: a
 * row click stores its position in mPos and passes the row's CotorsId to the activity's
 * getDelData, and removeDate later removes the row at that stored position.
 */
package com.brirador.wygljava.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.StaffHoursActivity;
import com.brirador.wygljava.agent.data.entity.service.PostStaffHoursBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;

public class StaffHoursAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private StaffHoursActivity context;
    private ArrayList<PostStaffHoursBean> mData;
    /**
     * Read once when the adapter is created. A row whose UserID matches it is labelled with "(本人)"
     * and cannot be deleted.
     */
    private int userId= LocalStoreSingleton.getInstance().getUserId();
    /**
     * Position of the row whose delete was last clicked; removeDate removes this index, so it must
     * follow that click.
     */
    private int mPos;
    private OnNumChanged listener;
    private String PreInterfaceID;



    public StaffHoursAdapter(StaffHoursActivity context ,String PreInterfaceID, ArrayList<PostStaffHoursBean> data,   OnNumChanged listener ) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.PreInterfaceID = PreInterfaceID;
        this.mData = data;
        this.listener = listener;

    }

    /**
     * Leaves listener and PreInterfaceID unset, so the last-row Changed callback in getView is
     * skipped.
     */
    public StaffHoursAdapter(StaffHoursActivity context, ArrayList<PostStaffHoursBean> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;

    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, with no convertView reuse, so each EditText
        // carries only the one TextWatcher added below.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_staff_hours,
                parent, false);
        holder.tvDel = (TextView) convertView
                .findViewById(R.id.tv_del);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvReduce = (TextView) convertView
                .findViewById(R.id.tv_reduce);
        holder.etTimes = (PreImeEditText) convertView
                .findViewById(R.id.et_times);
        holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
        convertView.setTag(holder);

        if (mData.size() > 0 && null != mData) {
            if (userId == mData.get(position).UserID){
                holder.tvName.setText(mData.get(position).UserName+"(本人)");
                holder.tvDel.setVisibility(View.INVISIBLE);
            }else {
                holder.tvName.setText(mData.get(position).UserName);
                holder.tvDel.setVisibility(View.VISIBLE);
            }
            String  WorkHours = Utils.getRound(mData.get(position).WorkHours,2) ;
            // The text is set before the watcher is attached, so filling the field here does not
            // trigger Changed.
            holder.etTimes.setText(WorkHours);
        }
        // Binding the last row (position 2 in a list of 3) hands the full list to the listener, so
        // it hears again after each refresh.
        if (position == mData.size()-1 && listener != null){
            listener.Changed(mData);
        }
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only when PreInterfaceID does not contain "27". Even then the
                // current user's own row only shows a toast; other rows record mPos and pass their
                // CotorsId to the activity.
                if (!PreInterfaceID.contains("27")){
                    if (userId == mData.get(position).UserID){
                        ToastUtil.show("不能移除本人");
                    }else {
                        mPos =position;
                        context.getDelData(mData.get(position).CotorsId);
                    }
                }

            }
        });
        // Each button and the text field carries its row position as a tag, and upTimesData and
        // the watcher read the index back from it.
        holder.tvReduce.setTag(position);
        holder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upTimesData(v,-1);
            }
        });

        holder.tvAdd.setTag(position);
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upTimesData(v, 1);
            }
        });
        holder.etTimes.setTag(position);
        holder. etTimes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        int pos = (int) holder.etTimes.getTag();
                        // Input is parsed, rounded to two places by Utils.getRound and parsed
                        // back, so the model keeps the rounded value. Non-numeric text throws, is
                        // caught and shows the "非法字符" toast; blank text leaves the model
                        // unchanged.
                        mData.get(pos).WorkHours = Double.parseDouble(Utils.getRound(Double.parseDouble(s.toString().trim()),2));
                        listener.Changed(mData);
                    }
                }  catch (Exception e) {
                    ToastUtil.show("非法字符");
                }
            }
        });


        return convertView;
    }

    /**
     * Adds c (+1 or -1) to the row's hours and clamps at zero, so 0.5 minus 1 stores 0. The
     * refresh then re-binds the visible rows, and that updates the text fields.
     */
    private void upTimesData( View v, double c) {
        int pos = (int) v.getTag();
        if (( mData.get(pos).WorkHours + c)>=0){
            mData.get(pos).WorkHours = mData.get(pos).WorkHours + c;
        }else {
            mData.get(pos).WorkHours = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 移除某个人数据
      */
    public void removeDate() {
        // Removes by index (mPos), not by object.
        mData.remove(mPos);
        notifyDataSetChanged();
    }

    /**
     *     当数据变动,返回最新数据
     */
    public interface OnNumChanged {
        /**
         * Receives the adapter's own list object, so changes the callee makes to it show up in the
         * adapter.
         */
        void Changed(ArrayList<PostStaffHoursBean> mData);
    }

    private static class ViewHolder {
        public TextView tvDel,tvName,tvReduce,tvAdd;
        public PreImeEditText etTimes;
    }
}
