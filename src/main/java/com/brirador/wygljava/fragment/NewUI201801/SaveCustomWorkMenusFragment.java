/*
 * Shows every work menu grouped by module in a list and, above it, a four-column grid of the menus
 * the user pinned, letting the user reorder, remove and save that pinned set. Menu data arrives
 * through onHttpSuccess, first from a local task and then from the network request "2513". Each
 * result rebuilds the grouped list. While in edit mode, each result also reloads the pinned menus
 * from B_SystemCustomModule_Sql and re-saves those still present. The pinned grid keeps no copy of
 * its own: it reads LocalStoreSingleton.lstCustomMenu, which drag, swipe and tap change in place.
 * Leaving edit mode through the title bar button writes the pinned list to local storage and sends
 * the "UpdateMatterTopWork" local broadcast.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.FragmentWorkbenchGridMenuAdapter;
import com.brirador.wygljava.adapter.FragmentWorkbenchListAdapter;
import com.brirador.wygljava.agent.Factory.LocalTask;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.system.B_SystemCustomModule_Sql;
import com.brirador.wygljava.agent.data.bean.work.BWorkInfo;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.work.SuperWorkMenuE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.FullyGridLayoutManager;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecycleItemTouchHelperCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnGridListener so the grouped list adapter can report, via onGridAction, that a menu
 * was added to the pinned set or that the limit was reached.
 */
public class SaveCustomWorkMenusFragment extends BaseFragment implements FragmentWorkbenchGridMenuAdapter.OnGridListener {

    /**
     * Fixed-size empty list from Arrays.asList; calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> PSMenuIDs = Arrays.asList(new String[0]);
    private final String TAG = SaveCustomWorkMenusFragment.class.getSimpleName();
    /**
     * Grouped menus: each SuperWorkMenuE holds one run of consecutive menus that share a ModuleID.
     * The same instance is handed to the list adapter and refilled in place by onHttpSuccess.
     */
    private List<SuperWorkMenuE> lstAllMenu = new ArrayList<>();
    private FragmentWorkbenchListAdapter adapter;
    private HomeTitleBar titleBar;
    private PullToRefreshScrollView work_pull_refresh_scrollview;
    private FullSizeListView lv_work;
    private RecyclerView work_custom_grid;
    private LinearLayout lnlWorkCustom;
    private CustomWorkMenuAdapter adpCustom;
    /**
     * Local store for pinned menus; rc is passed into its calls and carries back the result Code
     * and Summary.
     */
    private B_SystemCustomModule_Sql bllOff;
    private ReturnCodeE rc;

    /**
     * True while the pinned grid is editable; it starts true so the first menu result opens the
     * page in edit mode.
     */
    private boolean isTopWorkMenusEdit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_cuswork, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Finds the views and sets up the title bar; the right button stays hidden until menus arrive
     * in onHttpSuccess.
     */
    private void initView(View view) {
        titleBar = (HomeTitleBar) view.findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setCenterTitle("自定义应用");
        titleBar.setRightBtnVisibleXZ(View.GONE);
        titleBar.setRightBtnTextXZ("保存");

        work_pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.work_pull_refresh_scrollview);
        lv_work = (FullSizeListView) view.findViewById(R.id.lv_work);
        work_custom_grid = (RecyclerView) view.findViewById(R.id.work_custom_grid);
        lnlWorkCustom = (LinearLayout) view.findViewById(R.id.lnlWorkCustom);
    }

    /**
     * Must run after initView because it binds adapters to the views found there. lstCustomMenu is
     * replaced with an empty list before the grid adapter, which reads it, is created.
     */
    private void initData() {
        bllOff = B_SystemCustomModule_Sql.getInstance(getActivity());
        rc = new ReturnCodeE();

        lstAllMenu = new ArrayList<>();
        adapter = new FragmentWorkbenchListAdapter(getActivity(), lstAllMenu, this, true);
        lv_work.setAdapter(adapter);
        LocalStoreSingleton.lstCustomMenu = new ArrayList<>();
        initCustomMenuRecycleView();
        //先加载本地数据
        runRunnable(true);
        //再更新新的数据
        runRunnable(false);
    }

    private void initCustomMenuRecycleView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 4);
        work_custom_grid.setLayoutManager(manager);

        // Drag reorders and swipe removes pinned menus; both change lstCustomMenu directly and
        // then notify the adapter at the same positions.
        ItemTouchHelper.Callback callback = new RecycleItemTouchHelperCallback(getActivity(), new RecycleItemTouchHelperCallback.onMoveAndSwipedListener() {
            // Example: [a, b, c] moved from 0 to 2 becomes [b, c] after the remove and [b, c, a]
            // after the add, matching the move the adapter animates.
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Move the item in the list first so that the next bind reads the moved order.
                LocalStoreSingleton.lstCustomMenu.add(toPosition, LocalStoreSingleton.lstCustomMenu.remove(fromPosition));
                adpCustom.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
                LocalStoreSingleton.lstCustomMenu.remove(position);
                adpCustom.notifyItemRemoved(position);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(work_custom_grid);

        adpCustom = new CustomWorkMenuAdapter(getActivity());
        work_custom_grid.setAdapter(adpCustom);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both listeners are set again on every resume, each replacing the previous one; a pull
        // reruns only the network request.
        work_pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnable(false);
            }
        });

        // The button toggles edit mode; the pinned list is saved only on the switch out of edit
        // mode, after setCustomWorkGridVisibility has already updated the flag read below.
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                setCustomWorkGridVisibility(!isTopWorkMenusEdit);
                //真正保存修改内容
                if (!isTopWorkMenusEdit) {
                    saveCustomWorkMenusAndNotifyMatterUpdate(LocalStoreSingleton.lstCustomMenu);
                }
            }
        });
    }

    /**
     * Both paths send the same BWorkInfo request: true reads it through LocalTask, false sends it
     * over HTTP as task "2513" through TaskFactory. This fragment is passed as the callback
     * receiver in both cases.
     */
    private void runRunnable(final boolean isLoadLocalData) {
        BaseRequestBean taskBean = new BaseRequestBean();

        BWorkInfo b = new BWorkInfo();

        taskBean.t = b;
        taskBean.Data = b.getReqData();

        if (isLoadLocalData) {
            new LocalTask(getActivity(), this).doRequest(taskBean);
        } else {
            new TaskFactory(getActivity(), mHttpTask,
                    SaveCustomWorkMenusFragment.this, "2513").mTask.doRequest(taskBean);
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String task) {
        super.onHttpSuccess(result, task);

        // Only task "2513" is handled here; the grouping below relies on menus of one module being
        // listed next to each other.
        if (task.equals("2513")) {
            BWorkInfo be = (BWorkInfo) result.record;

            // Cleared before the null check; adapter.update below runs only for a non-null record.
            lstAllMenu.clear();

            if (be != null) {
                //项目个性化-新版服务是否使用的标识
                LocalStoreSingleton.getInstance().storeIsNewServiceManagement(be.IsNewServiceManagement);

                //服务质量照片开关
                LocalStoreSingleton.getInstance().storeQualityPhotoControl(be.QualityPhotoControl);

                if (be.Menus != null) {
                    for (int i = 0; i < be.Menus.size(); i++) {
                        // Each entry is turned back into JSON text and parsed with fastjson to get
                        // a typed WorkMenuE.
                        WorkMenuE menuE = JSON.parseObject(be.Menus.get(i).toJSONString(), WorkMenuE.class);

                        // Grouping merges only adjacent menus. ModuleIDs A, A, B, A give three
                        // groups: A with two menus, B with one, then A again with one.
                        if (lstAllMenu.size() == 0) {
                            SuperWorkMenuE superMenuE = new SuperWorkMenuE();

                            superMenuE.ModuleID = menuE.ModuleID;
                            superMenuE.ModuleName = menuE.ModuleName;

                            superMenuE.list.add(menuE);

                            lstAllMenu.add(superMenuE);
                        } else {
                            if (lstAllMenu.get(lstAllMenu.size() - 1).ModuleID.equals(menuE.ModuleID)) {
                                lstAllMenu.get(lstAllMenu.size() - 1).list.add(menuE);
                            } else {
                                SuperWorkMenuE superMenuE = new SuperWorkMenuE();

                                superMenuE.ModuleID = menuE.ModuleID;
                                superMenuE.ModuleName = menuE.ModuleName;

                                superMenuE.list.add(menuE);

                                lstAllMenu.add(superMenuE);
                            }
                        }
                    }
                }

                adapter.update(lstAllMenu);
                // In edit mode the pinned menus are reloaded from storage, list flags are
                // recomputed, and the stored set is checked against the menus just received. The
                // button text set here replaces the "完成" set by setCustomWorkGridVisibility.
                if (isTopWorkMenusEdit) {
                    lnlWorkCustom.setVisibility(View.VISIBLE);

                    setCustomWorkGridVisibility(true);
                    setWorkMenuHasAddToTopWork(true);
                    titleBar.setRightBtnVisibleXZ(View.VISIBLE);
                    titleBar.setRightBtnTextXZ("保存");
                    checkWorkMenusPermission();
                }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();

        if (work_pull_refresh_scrollview != null) {
            work_pull_refresh_scrollview.onRefreshComplete();
        }
    }

    /**
     * 设置自定义的列表视图结构
     */
    private void setCustomWorkGridVisibility(boolean isTopWorkMenusEdit) {
        // The field is stored first because onAction reads it right after this call.
        this.isTopWorkMenusEdit = isTopWorkMenusEdit;

        // Entering edit mode scrolls to the top, reloads the pinned menus from storage and
        // disables pulling. Leaving edit mode re-enables pulling from the top.
        if (isTopWorkMenusEdit) {
            work_pull_refresh_scrollview.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
            setWorkMenuHasAddToTopWork(false);
            work_pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            work_pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // An empty pinned list hides the grid. Nothing here shows it again; onGridAction with code
        // 1 does that.
        if (LocalStoreSingleton.lstCustomMenu.size() == 0) {
            work_custom_grid.setVisibility(View.GONE);
        }
        // Both adapters rebind, so the edit markers appear or vanish together.
        adapter.setIsEdit(isTopWorkMenusEdit);
        adpCustom.setIsEdit(isTopWorkMenusEdit);
        lnlWorkCustom.setVisibility(isTopWorkMenusEdit ? View.VISIBLE : View.GONE);

        titleBar.setRightBtnTextXZ(isTopWorkMenusEdit ? "完成" : "管理");
    }

    /**
     * 判断是哪些菜单已经被添加到顶部
     */
    private void setWorkMenuHasAddToTopWork(boolean isRefreshWorkMenus) {
        // false replaces lstCustomMenu with the stored menus; true keeps the current pinned list
        // and only recomputes the flags.
        if (!isRefreshWorkMenus) {
            LocalStoreSingleton.lstCustomMenu.clear();
            LocalStoreSingleton.lstCustomMenu.addAll(bllOff.getMatterWorkMenus(rc));
        }

        List<WorkMenuE> lstWorkMenus = new ArrayList<>();
        for (SuperWorkMenuE s : lstAllMenu) {
            lstWorkMenus.addAll(s.list);
        }
        // Every menu is reset to 0 and set to 1 only when some pinned menu has the same MenuID, so
        // a menu no longer pinned loses its mark. The cost is the menu count times the pinned
        // count.
        for (WorkMenuE allMenu : lstWorkMenus) {
            allMenu.IsAddToTopWork = 0;
            for (WorkMenuE topMenu : LocalStoreSingleton.lstCustomMenu) {
                if (allMenu.MenuID.equals(topMenu.MenuID)) {
                    allMenu.IsAddToTopWork = 1;
                    break;
                }
            }
        }
    }

    /**
     * 判断登陆帐号是否还有具有本地保存项的权限
     */
    private void checkWorkMenusPermission() {
        // Stored menus are read on the calling thread; the matching runs on a new thread.
        List<WorkMenuE> lstCustom = bllOff.getMatterWorkMenus(rc);

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<WorkMenuE> lstWorkMenus = new ArrayList<>();
                for (SuperWorkMenuE s : lstAllMenu) {
                    lstWorkMenus.addAll(s.list);
                }
                final List<WorkMenuE> lstCustomHasPermission = new ArrayList<>();
                // Keeps the stored order but uses the menu object from the fresh list and drops
                // menus no longer present. For example, stored X, Y checked against current Y, Z
                // saves only Y.
                for (WorkMenuE menuCus : lstCustom) {
                    for (WorkMenuE workMenu : lstWorkMenus) {
                        if (menuCus.MenuID.equals(workMenu.MenuID)) {
                            lstCustomHasPermission.add(workMenu);
                            break;
                        }
                    }
                }

                // The fragment may be detached by the time the thread ends; in that case nothing
                // is saved.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveCustomWorkMenusAndNotifyMatterUpdate(lstCustomHasPermission);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 改变自定义Adapter数据，保存到本地
     */
    private void saveCustomWorkMenusAndNotifyMatterUpdate(List<WorkMenuE> lstCustom) {
        // rc is replaced by the store's result. A Code above 0 counts as success and is announced
        // through a local broadcast; otherwise its Summary is shown as a toast.
        rc = bllOff.saveMatterWorkMenus(lstCustom, rc);
        if (rc.Code > 0) {
            Intent intent = new Intent();
            intent.setAction("UpdateMatterTopWork");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            toastShow(rc.Summary, 0);
        }
    }

    @Override
    public void onGridAction(WorkMenuE workMenu, int code) {
        //=1添加，=2超出最大值
        if (code == 1) {
            // Code 1 makes the grid visible again and announces an insertion at the last index of
            // lstCustomMenu, so the new menu must already be appended there.
            work_custom_grid.setVisibility(View.VISIBLE);
            adpCustom.notifyItemInserted(LocalStoreSingleton.lstCustomMenu.size() - 1);
        }
        if (code == 2) {
            toastShow("不能添加更多了！", 0);
        }
    }

    /**
     * 自定义的常用功能Adapter
     */
    public class CustomWorkMenuAdapter extends RecyclerView.Adapter<CustomWorkMenuAdapter.ViewHolder> {

        /**
         * The adapter keeps no item list: count and items come from
         * LocalStoreSingleton.lstCustomMenu, so every change to that list must be followed by a
         * matching notify call.
         */
        private Context context;
        private boolean isEdit = false;

        public CustomWorkMenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CustomWorkMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params of the item root in its XML are not
            // applied.
            View convertView = View.inflate(context, R.layout.basic_grid_item_work, null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(CustomWorkMenuAdapter.ViewHolder holder, int position) {
            holder.bindData(LocalStoreSingleton.lstCustomMenu.get(position));
        }

        @Override
        public int getItemCount() {
            return LocalStoreSingleton.lstCustomMenu.size();
        }

        /**
         * Rebinds all items so each flagImg follows the new mode.
         */
        public void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView workImg, flagImg;
            public TextView workTxt;
            public RelativeLayout rllBack;

            public ViewHolder(View itemView) {
                super(itemView);
                workImg = (ImageView) itemView.findViewById(R.id.workImg);
                workTxt = (TextView) itemView.findViewById(R.id.workTxt);
                rllBack = (RelativeLayout) itemView.findViewById(R.id.rllBack);
                flagImg = (ImageView) itemView.findViewById(R.id.flagImg);
            }

            public void bindData(final WorkMenuE item) {
                // A non-empty IconUrl is loaded from the server root plus that path. Otherwise a
                // local drawable is looked up by name; for example, IconIndex "Repair" gives
                // "repair_2018_1".
                if(item.IconUrl != null && !item.IconUrl.equals("")) {
                    ImageLoader.getInstance().displayImage(LocalStoreSingleton.getInstance().getServer_ROOT() + item.IconUrl, workImg);
                } else {
                    workImg.setImageResource(Utils.getResIdByName(context, item.IconIndex.toLowerCase() + "_2018_1"));
                }
                workTxt.setText(item.MenuName);
                rllBack.setBackgroundResource(R.drawable.work_menu_edit_boder);
                flagImg.setVisibility(isEdit ? View.VISIBLE : View.GONE);

                //点击事件
                rllBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isEdit is read at click time, so listeners bound before a mode change
                        // follow the current mode.
                        if (isEdit) {
                            // The position is taken at click time rather than at bind time, since
                            // drags and removals shift items. NO_POSITION means the holder is
                            // being removed or is not yet laid out.
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            WorkMenuE workMenu = LocalStoreSingleton.lstCustomMenu.get(position);
                            LocalStoreSingleton.lstCustomMenu.remove(position);
                            notifyItemRemoved(position);
                            if (LocalStoreSingleton.lstCustomMenu.size() == 0) {
                                work_custom_grid.setVisibility(View.GONE);
                            }
                            // Clears the pinned mark on the first list menu with the same MenuID
                            // and refreshes the list; the return stops at that first match.
                            for (SuperWorkMenuE s : lstAllMenu) {
                                for (WorkMenuE all : s.list) {
                                    if (all.MenuID.equals(workMenu.MenuID)) {
                                        all.IsAddToTopWork = 0;
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
