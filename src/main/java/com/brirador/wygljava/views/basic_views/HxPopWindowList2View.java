/*
 * Shows a full-screen popup with a left list of HxPopLeftE groups and, in two-level mode (Type 1),
 * a right list of the chosen group's HxPopRightE items, and reports each choice to
 * OnHxPopListener. Callers build it with the constructor, call createWindow to inflate the layout
 * and wire the listeners, and only then may call setShowClearView. Selection lives in the isSelect
 * flags of the shared list, so what the caller passes in decides the first highlight.
 * LeftAdapter.getView also writes leftSelectedPosition, letfId and the right adapter while it
 * draws rows, so redrawing the left list is what moves the right list to a new group. Every way
 * the window closes ends in a report with type close (-1).
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向弹出列表2级菜单
 */
public class HxPopWindowList2View {
    private Solve7PopupWindow mPopupWindow;
    private ListView leftlistView, rightlistView;
    private List<HxPopLeftE> list = new ArrayList<>();
    private Context context;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private OnHxPopListener onHxPopListener;
    /**
     * Index of the highlighted left row, or -1 for none; item clicks set it, and so does
     * LeftAdapter.getView whenever it draws a row whose isSelect flag is true.
     */
    private int leftSelectedPosition = -1;
    private int rightSelectedPosition = -1;
    /**
     * Decides the layout (right list hidden when 0) and is the type passed to the listener for
     * real choices.
     */
    private int Type = 0; //0:单级选择   1：2级选择
    private LinearLayout all_check, bottom_LL;
    private Button btnClear;

    /**
     * Passed as the type argument to mean the window closed or "all" was picked, with no name
     * chosen.
     */
    private final int close = -1;
    /**
     * Stay -99 until a left or right row is chosen or drawn as selected; every callback passes the
     * current values, including the close reports.
     */
    private int letfId = -99;
    private int rightId = -99;

    public HxPopWindowList2View(int Type, Context context, List<HxPopLeftE> list, OnHxPopListener onHxPopListener) {
        this.list = list;
        this.context = context;
        this.onHxPopListener = onHxPopListener;
        this.Type = Type;
    }

    /**
     * 创建popwindow
     */
    public Solve7PopupWindow createWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.a_hx_list_pop, null);
        // Fills the screen and is focusable, so the dimmed area around the lists is part of the
        // popup and catches outside touches.
        mPopupWindow = new Solve7PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        leftlistView = (ListView) view.findViewById(R.id.leftListView);
        rightlistView = (ListView) view.findViewById(R.id.rightListView);

        all_check = (LinearLayout) view.findViewById(R.id.all_check);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        bottom_LL = (LinearLayout) view.findViewById(R.id.bottom_LL);

        //listview增加一个footerView
        rightlistView.addFooterView(new View(context));
        // Footers are added before setAdapter, which older ListView versions require.
        leftlistView.addFooterView(new View(context));

        if (Type == 0) {
            rightlistView.setVisibility(View.GONE);
        }

        leftAdapter = new LeftAdapter();
        leftlistView.setAdapter(leftAdapter);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消多余的选中状态
                if (leftSelectedPosition != -1) list.get(leftSelectedPosition).isSelect = false;
                if (Type == 1) {
                    // Two-level mode puts the highlight back on the first group (the list must not
                    // be empty) and clears every right item in every group.
                    list.get(0).isSelect = true;
                    for (int i = 0; i < list.size(); i++) {
                        for (int k = 0; k < list.get(i).rightEs.size(); k++) {
                            list.get(i).rightEs.get(k).isSelect = false;
                        }
                    }
                }
                // The name is null to mean "cleared"; letfId and rightId are not reset, so the
                // last chosen ids are reported.
                if (onHxPopListener != null)
                    onHxPopListener.onMainAction(list, null, Type, letfId, rightId);
                mPopupWindow.dismiss();
            }
        });

        //点击全部
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "All" sends the same close report as a plain dismiss; the caller tells them
                // apart only by call count.
                if (onHxPopListener != null)
                    onHxPopListener.onMainAction(list, null, close, letfId, rightId);
                mPopupWindow.dismiss();
            }
        });
        //点击左边列表
        leftlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取消选中
                if (leftSelectedPosition != -1) list.get(leftSelectedPosition).isSelect = false;
                list.get(position).isSelect = true;
                leftSelectedPosition = position;
                // Redrawing calls LeftAdapter.getView, which in two-level mode binds the right
                // list to the newly selected group; that is how a left click changes the right
                // list.
                leftAdapter.notifyDataSetChanged();
                letfId = list.get(position).LeftItemId;
                // Only single-level mode reports and closes on a left click; in two-level mode the
                // user must still pick a right item.
                if (Type == 0) {
                    if (null != onHxPopListener)
                        onHxPopListener.onMainAction(list, list.get(position).name, Type, letfId, rightId);
                    mPopupWindow.dismiss();
                }
            }
        });
        //点击右边列表
        rightlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取消选中
                if (rightSelectedPosition != -1) {
                    // Clears every group, not only the current one, so at most one right item is
                    // flagged across the whole tree.
                    for (int i = 0; i < list.size(); i++) {
                        for (int k = 0; k < list.get(i).rightEs.size(); k++) {
                            list.get(i).rightEs.get(k).isSelect = false;
                        }
                    }
                }
                // Relies on leftSelectedPosition pointing at the group whose items the right list
                // is showing.
                list.get(leftSelectedPosition).rightEs.get(position).isSelect = true;
                rightSelectedPosition = position;
                rightId = list.get(leftSelectedPosition).rightEs.get(position).rightItemId;
                if (null != onHxPopListener)
                    onHxPopListener.onMainAction(list, list.get(leftSelectedPosition).rightEs.get(position).name, Type, letfId, rightId);
                // The report above carries the real type; dismissing then runs the dismiss
                // listener, which sends a second report with close.
                mPopupWindow.dismiss();
            }
        });
        // 消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches and back presses, so the
                // caller always hears a close.
                if (onHxPopListener != null)
                    onHxPopListener.onMainAction(list, null, close, letfId, rightId);
            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000); // 透明背景
        // A background drawable is set so outside touches and back presses can dismiss the window;
        // the alpha of 100 applies to a colour that is already fully transparent.
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.getBackground().setAlpha(100);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        return mPopupWindow;
    }


    /**
     * bottom_LL is only found in createWindow, so this must be called after it.
     */
    public void setShowClearView(boolean isShow) {
        bottom_LL.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the shared group list and, as a side effect of drawing, keeps the selection state and
     * right list in step with the isSelect flags.
     */
    class LeftAdapter extends BaseAdapter {
        private int type;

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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.a_hx_list_pop_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.item_RL = (RelativeLayout) convertView.findViewById(R.id.item_RL);
                viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(list.get(position).name);
            // Two-level rows show the left_image and no check mark or picture.
            if (Type == 1) {
                viewHolder.selected.setVisibility(View.GONE);
                viewHolder.left_image.setVisibility(View.VISIBLE);
                viewHolder.img.setVisibility(View.GONE);
            }

            if (Type == 0) {
                viewHolder.left_image.setVisibility(View.GONE);
                // A picId of -1 means no picture; any other value is used as a drawable resource
                // id.
                if (list.get(position).picId != -1) {
                    viewHolder.img.setVisibility(View.VISIBLE);
                    viewHolder.img.setImageResource(list.get(position).picId);
                } else {
                    viewHolder.img.setVisibility(View.GONE);
                }
            }
            if (Type == 1) {
                if (list.get(position).isSelect) {
                    viewHolder.item_RL.setSelected(true);
                    leftSelectedPosition = position;
                    letfId = list.get(position).LeftItemId;
                    // Each time a selected group row is drawn, a fresh RightAdapter is built over
                    // that group's own rightEs list, so isSelect changes made on the right land in
                    // the shared data.
                    rightAdapter = new RightAdapter(list.get(position).rightEs);
                    rightlistView.setAdapter(rightAdapter);
                } else {
                    viewHolder.item_RL.setSelected(false);
                }
            } else {
                if (list.get(position).isSelect) {
                    viewHolder.item_RL.setSelected(true);
                    leftSelectedPosition = position;
                    // Single-level rows mark the choice with the check image instead of a right
                    // list.
                    viewHolder.selected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.item_RL.setSelected(false);
                    viewHolder.selected.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        class ViewHolder {
            public TextView name;
            public ImageView selected, img,left_image;
            public RelativeLayout item_RL;
        }
    }

    /**
     * Draws one group's right-hand items over the list it was given and records which item is
     * flagged.
     */
    class RightAdapter extends BaseAdapter {
        public List<HxPopRightE> rightEs;

        public RightAdapter(List<HxPopRightE> rightEs) {
            this.rightEs = rightEs;
        }

        @Override
        public int getCount() {
            return rightEs.size();
        }

        @Override
        public Object getItem(int position) {
            return rightEs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.a_hx_list_pop_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.item_RL = (RelativeLayout) convertView.findViewById(R.id.item_RL);
                viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every right row uses the selected background; the chosen item is shown by the check
            // image instead.
            viewHolder.item_RL.setSelected(true);
            viewHolder.name.setText(rightEs.get(position).name);
            if (rightEs.get(position).isSelect) {
                viewHolder.selected.setVisibility(View.VISIBLE);
                // Drawing a flagged item also sets rightSelectedPosition, which makes the next
                // right click clear the old flags first.
                rightSelectedPosition = position;
            } else {
                viewHolder.selected.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView selected;
            public TextView name;
            public RelativeLayout item_RL;
        }
    }

    /**
     * name is null for clear and close reports; type is 0, 1 or close (-1).
     */
    public interface OnHxPopListener {
        public void onMainAction(List<HxPopLeftE> list, String name, int type, int letfId, int rightId);
    }
}
