/*
 * Fills a grid of workbench menu cells, each with an icon, a name and an add/added flag. The icon
 * comes from the server root plus IconUrl when IconUrl is set; otherwise it is a local drawable
 * found by the lower-cased IconIndex plus a suffix chosen by Type. Taps are reported to
 * OnGridListener with an action code: 0 opens the menu outside edit mode, 1 means the item was
 * just added to the shared LocalStoreSingleton.lstCustomMenu, and 2 means that list is already
 * full. The add path changes the item's IsAddToTopWork and the shared list in place, so other
 * adapters holding the same items see the change. setIsEdit switches between browse and edit mode
 * and redraws every cell.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * 首页
 */
public class FragmentWorkbenchGridMenuAdapter extends ArrayAdapter<WorkMenuE> {

    private LayoutInflater INFLATER;
    private List<WorkMenuE> lst;
    private Context context;
    private boolean isEdit = false;
    private OnGridListener onGridListener;
    private int Type = 0;//类型: 1 使用 "_2" 图标, 其他使用 "_2018_1" 图标

    public interface OnGridListener {
        /**
         * Action is 0 for open, 1 for added and 2 for limit reached, as sent from the click
         * handler in getView.
         */
        void onGridAction(WorkMenuE depMenu,int Action);
    }

    public FragmentWorkbenchGridMenuAdapter(Context context, List<WorkMenuE> lst, OnGridListener onGridListener, boolean isEdit, int Type) {
        // The resource id 0 is never inflated by the base class, because getView below inflates
        // its own layout.
        super(context, 0, lst);
        this.context = context;
        this.Type = Type;
        this.lst = lst;
        this.onGridListener = onGridListener;
        this.isEdit = isEdit;
        INFLATER = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final WorkMenuE t = getItem(position);
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_grid_item_work, parent, false);
            viewHolder = new ViewHolder();
            // The tag is stored under the layout id as its key, so the same key must be used by
            // getTag in the else branch.
            convertView.setTag(R.layout.basic_grid_item_work, viewHolder);
            viewHolder.workImg = (ImageView) convertView.findViewById(R.id.workImg);
            viewHolder.workTxt = (TextView) convertView.findViewById(R.id.workTxt);
            viewHolder.rllBack = (RelativeLayout) convertView.findViewById(R.id.rllBack);
            viewHolder.flagImg = (ImageView) convertView.findViewById(R.id.flagImg);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_grid_item_work);
        }

        ///判断图标状态类型
        if (t.IconUrl != null && !t.IconUrl.equals("")){
            ImageLoader.with(context)
                    .load(LocalStoreSingleton.getInstance().getServer_ROOT()+t.IconUrl)
                    .into(viewHolder.workImg)
                    .request();
        }else {
            if (Type == 1){
                // For example IconIndex "Repair" looks up a drawable named "repair_2"; with any
                // other Type the same item looks up "repair_2018_1". IconIndex must not be null on
                // this path.
                viewHolder.workImg.setImageResource(Utils.getResIdByName(context, t.IconIndex.toLowerCase() + "_2"));
            }else {
                viewHolder.workImg.setImageResource(Utils.getResIdByName(context, t.IconIndex.toLowerCase() + "_2018_1"));
            }
        }

        viewHolder.workTxt.setText(t.MenuName);
        viewHolder.workTxt.setTextColor(context.getResources().getColor(R.color.text_common_common_color));
        // The flag only shows in edit mode, and the cell background switches to the edit border at
        // the same time.
        viewHolder.flagImg.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewHolder.rllBack.setBackgroundResource(isEdit ? R.drawable.work_menu_edit_boder : R.drawable.all_click_selector);

        // A final copy of the holder lets the click listener update this cell's flag after the
        // add.
        final ViewHolder holder = viewHolder;
        viewHolder.rllBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // isEdit is read when the click happens, so after setIsEdit even listeners set
                // earlier follow the new mode.
                if (isEdit) {
                    //点击添加
                    if (t.IsAddToTopWork == 0) {
                        // For example with 7 custom menus and Type 0 the tap only reports action 2
                        // and adds nothing; Type 1 allows an eighth. Any other Type value is never
                        // limited.
                        if (LocalStoreSingleton.lstCustomMenu.size() >= 7 && FragmentWorkbenchGridMenuAdapter.this.Type == 0) {
                            onGridListener.onGridAction(t, 2);
                        }else if (LocalStoreSingleton.lstCustomMenu.size() >= 8 && FragmentWorkbenchGridMenuAdapter.this.Type == 1) {
                            onGridListener.onGridAction(t, 2);
                        } else {
                            //未添加的菜单变为已添加
                            t.IsAddToTopWork = 1;
                            LocalStoreSingleton.lstCustomMenu.add(t);
                            onGridListener.onGridAction(t, 1);
                            // Only this cell's flag is redrawn here, without notifyDataSetChanged.
                            setIsAddFlag(holder, t.IsAddToTopWork);
                        }
                    }
                } else {
                    //点击跳转
                    onGridListener.onGridAction(t, 0);
                }
            }
        });

        // The flag is reset on every bind so a recycled cell does not keep the previous item's
        // state.
        setIsAddFlag(viewHolder, t.IsAddToTopWork);

        return convertView;
    }

    private void setIsAddFlag(ViewHolder holder, int isAddToTopWork) {
        if (isAddToTopWork == 1) {
            holder.flagImg.setImageResource(R.drawable.work_custom_flag_exist);
        } else {
            holder.flagImg.setImageResource(R.drawable.work_custom_flag_add);
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView workImg;
        public TextView workTxt;
        public RelativeLayout rllBack;
        public ImageView flagImg;
    }
}
