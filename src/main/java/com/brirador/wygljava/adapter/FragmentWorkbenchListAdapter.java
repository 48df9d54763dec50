/*
 * Shows one row per workbench module, with the module's name as a title and a FullSizeGridView of
 * its menus under it. Each bind builds a fresh FragmentWorkbenchGridMenuAdapter for that row,
 * passing on the shared click listener, the edit flag and the icon Type. Before that, any menu
 * that AssetsWarehouseMainActivity.WarehouseMenu.containsMenu matches is removed from the module's
 * own list, which changes the caller's data. setIsEdit and update both redraw, which rebuilds
 * every row's grid adapter with the current values.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseMainActivity;
import com.brirador.wygljava.agent.data.entity.work.SuperWorkMenuE;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;

import java.util.List;

/**
 * 首页 列表
 */
public class FragmentWorkbenchListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SuperWorkMenuE> list;
    private boolean isEdit = false;
    private FragmentWorkbenchGridMenuAdapter.OnGridListener gridListener;
    private int Type = 0;//传给 FragmentWorkbenchGridMenuAdapter 的图标类型


    /**
     * The shorter constructors leave isEdit false and Type 0.
     */
    public FragmentWorkbenchListAdapter(Context context, List<SuperWorkMenuE> list, FragmentWorkbenchGridMenuAdapter.OnGridListener gridListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.gridListener = gridListener;
    }

    public FragmentWorkbenchListAdapter(Context context, List<SuperWorkMenuE> list, FragmentWorkbenchGridMenuAdapter.OnGridListener gridListener, boolean isEdit) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.isEdit = isEdit;
        this.gridListener = gridListener;
    }

    public FragmentWorkbenchListAdapter(Context context, List<SuperWorkMenuE> list, FragmentWorkbenchGridMenuAdapter.OnGridListener gridListener, boolean isEdit,int Type  ) {
        this.inflater = LayoutInflater.from(context);
        this.Type = Type;
        this.context = context;
        this.list = list;
        this.isEdit = isEdit;
        this.gridListener = gridListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /*
     * 获取界面的view，创建ViewHolder来优化代码
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // A row is inflated only when none is recycled; the holder in the tag saves the
            // lookups on reuse.
            view = inflater.inflate(R.layout.a_workbench_list_item, null);
            holder.tv_titleName = (TextView) view.findViewById(R.id.tv_titleName);
            holder.grid_work = (FullSizeGridView) view.findViewById(R.id.grid_work);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_titleName.setText(list.get(position).ModuleName);
        holder.tv_titleName.setTextColor(context.getResources().getColor(R.color.text_workbench_text_color_3));
        // 从后往前处理，否则会出现越界
        if (list.get(position).list != null) {
            // For example, with menus [A, W, B] where W is a warehouse menu, i runs 2, 1, 0: B
            // stays, W is removed, A stays, leaving [A, B].
            for (int i = list.get(position).list.size() - 1; i >= 0; i--) {
                // The removal works on the module's list itself, so the warehouse menus are gone
                // from the caller's data after the first bind, and later binds find nothing left
                // to remove.
                if (AssetsWarehouseMainActivity.WarehouseMenu.containsMenu(list.get(position).list.get(i).MenuID))
                {
                    // 仓库菜单不在此处显示
                    list.get(position).list.remove(i);
                }
            }
        }
        // A new grid adapter per bind means a changed isEdit or Type reaches the grid only when
        // this row is bound again.
        FragmentWorkbenchGridMenuAdapter workGridMenuAdapter = new FragmentWorkbenchGridMenuAdapter(context, list.get(position).list, gridListener, isEdit,Type);
        holder.grid_work.setAdapter(workGridMenuAdapter);
        return view;
    }

    /**
     * Takes the new list as it is, without copying; warehouse menus in it are removed as each row
     * is bound.
     */
    public void update(List<SuperWorkMenuE> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 优化类
     */
    private static class ViewHolder {
        public TextView tv_titleName;
        public FullSizeGridView grid_work;
    }

}
