/*
 * Builds the work tab: a pull-to-refresh list of work menus grouped into module sections, plus a
 * four-column grid of menus pinned to the top that can be dragged, swiped away or tapped off while
 * editing. A network request fetches the menus. onHttpSuccess groups them into SuperWorkMenuE
 * sections, then checkWorkMenusPermission keeps only stored pinned menus still present in the
 * fetch and saves that result. The pinned list is the shared static
 * LocalStoreSingleton.lstCustomMenu, which the grid adapter reads directly, so every change to it
 * must be followed by the matching notify call. The title-bar button toggles edit mode, and
 * leaving edit mode saves the pinned list and broadcasts "UpdateMatterTopWork".
 */
package com.brirador.wygljava.fragment;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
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
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.FullyGridLayoutManager;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecycleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作
 */
public class WorkFragment extends BaseFragment implements FragmentWorkbenchGridMenuAdapter.OnGridListener {

    private final String TAG = WorkFragment.class.getSimpleName();

    private PullToRefreshScrollView work_pull_refresh_scrollview;

    private FullSizeListView lv_work;
    /**
     * Grouped list adapter; it gets this fragment as its OnGridListener, so its item actions
     * arrive in onGridAction.
     */
    private FragmentWorkbenchListAdapter adapter;

    //返回实体
    private List<SuperWorkMenuE> lstAllMenu = new ArrayList<>();

    private HomeTitleBar titleBar;

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on this empty list throws.
     */
    public static final List<String> PSMenuIDs = Arrays.asList(new String[0]);

    //自定义工作项
    private RecyclerView work_custom_grid;
    private CustomWorkMenuAdapter adpCustom;

    /**
     * True while the pinned grid is shown in edit mode; flipped only by
     * setCustomWorkGridVisibility.
     */
    private boolean isTopWorkMenusEdit = false;
    /**
     * Local store for pinned menus; rc is the result holder passed into its calls and replaced by
     * each save result.
     */
    private B_SystemCustomModule_Sql bllOff;
    private ReturnCodeE rc;
    private LinearLayout lnlWorkCustom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        initView(view);
        // Must run after initView, because titleBar is only assigned there.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), titleBar);
        // Runs after initView because it attaches adapters to lv_work and work_custom_grid.
        initData();
        return view;
    }

    private void initView(View rootView) {
        titleBar = (HomeTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.GONE);
        titleBar.setCenterTitle("工作");

        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("管理");

        work_pull_refresh_scrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.work_pull_refresh_scrollview);
        lv_work = (FullSizeListView) rootView.findViewById(R.id.lv_work);
        work_custom_grid = (RecyclerView) rootView.findViewById(R.id.work_custom_grid);
        lnlWorkCustom = (LinearLayout) rootView.findViewById(R.id.lnlWorkCustom);
        // The pinned section stays hidden until edit mode is entered.
        lnlWorkCustom.setVisibility(View.GONE);
    }

    private void initData() {
        bllOff = B_SystemCustomModule_Sql.getInstance(getActivity());
        rc = new ReturnCodeE();

        lstAllMenu = new ArrayList<>();
        // The adapter receives the same list object that onHttpSuccess later clears and refills.
        adapter = new FragmentWorkbenchListAdapter(getActivity(), lstAllMenu, this, false, 1);
        lv_work.setAdapter(adapter);

        // Reset before the grid adapter is built, since getItemCount and onBindViewHolder read
        // this shared list.
        LocalStoreSingleton.lstCustomMenu = new ArrayList<>();
        initCustomMenuRecycleView();

        // False selects the network path through TaskFactory rather than LocalTask.
        runRunnable(false);
    }

    private void initCustomMenuRecycleView() {
        FullyGridLayoutManager mGridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        work_custom_grid.setLayoutManager(mGridLayoutManager);
        RecycleItemTouchHelperCallback callback = new RecycleItemTouchHelperCallback(getActivity(), new RecycleItemTouchHelperCallback.onMoveAndSwipedListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Remove then insert moves one item; for [A,B,C] moving 0 to 2 gives remove(0)=A,
                // leaving [B,C], then add(2,A) gives [B,C,A].
                LocalStoreSingleton.lstCustomMenu.add(toPosition, LocalStoreSingleton.lstCustomMenu.remove(fromPosition));
                adpCustom.notifyItemMoved(fromPosition, toPosition);
                // Returning true reports the move as accepted to the touch callback.
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
                // The shared list must shrink before notifyItemRemoved so the count the grid sees
                // already matches.
                LocalStoreSingleton.lstCustomMenu.remove(position);
                adpCustom.notifyItemRemoved(position);
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(work_custom_grid);
        adpCustom = new CustomWorkMenuAdapter(getActivity());
        work_custom_grid.setAdapter(adpCustom);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume, replacing the previous ones.
        work_pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnable(false);
            }
        });

        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                // After this call the flag holds the new mode, so the check below is true exactly
                // when edit mode was just left.
                setCustomWorkGridVisibility(!isTopWorkMenusEdit);
                if (!isTopWorkMenusEdit) {
                    // Saves the pinned list as edited, including drag order and removals.
                    saveCustomWorkMenusAndNotifyMatterUpdate(LocalStoreSingleton.lstCustomMenu);
                }
            }
        });
    }

    private void runRunnable(boolean isLoadLocalData) {
        BaseRequestBean<BWorkInfo> mBaseRequestBean = new BaseRequestBean<>();
        BWorkInfo mBWorkInfo = new BWorkInfo();
        mBaseRequestBean.t = mBWorkInfo;
        // The request carries BWorkInfo both as its typed object and as the payload built by
        // getReqData.
        mBaseRequestBean.Data = mBWorkInfo.getReqData();
        if (isLoadLocalData) {
            new LocalTask(getActivity(), this).doRequest(mBaseRequestBean);
        } else {
            // "2513" is the method key that comes back to onHttpSuccess, which acts only on that
            // key.
            new TaskFactory(getActivity(), mHttpTask, this, "2513").mTask.doRequest(mBaseRequestBean);
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String method) {
        super.onHttpSuccess(result, method);
        if (method.equals("2513")) {
            BWorkInfo returnE = (BWorkInfo) result.record;
            // Cleared before rebuilding so a repeated refresh does not append a second copy of
            // every section.
            lstAllMenu.clear();
            if (returnE != null) {
                LocalStoreSingleton.getInstance().storeIsNewServiceManagement(returnE.IsNewServiceManagement);
                LocalStoreSingleton.getInstance().storeQualityPhotoControl(returnE.QualityPhotoControl);
                SuperWorkMenuE superWorkMenuE;
                if (returnE.Menus != null) {
                    for (int i = 0; i < returnE.Menus.size(); i++) {
                        // Each entry is turned back into JSON text and parsed with fastjson into a
                        // WorkMenuE.
                        WorkMenuE workMenuE = JSON.parseObject(returnE.Menus.get(i).toJSONString(), WorkMenuE.class);

                        // Only the last section is compared, so ModuleIDs A,A,B,A produce three
                        // sections: A with two menus, B with one, A with one.
                        if (lstAllMenu.size() == 0) {
                            superWorkMenuE = new SuperWorkMenuE();
                            superWorkMenuE.ModuleID = workMenuE.ModuleID;
                            superWorkMenuE.ModuleName = workMenuE.ModuleName;
                            superWorkMenuE.list.add(workMenuE);
                            lstAllMenu.add(superWorkMenuE);
                        } else {
                            if (lstAllMenu.get(lstAllMenu.size() - 1).ModuleID.equals(workMenuE.ModuleID)) {
                                lstAllMenu.get(lstAllMenu.size() - 1).list.add(workMenuE);
                            } else {
                                superWorkMenuE = new SuperWorkMenuE();
                                superWorkMenuE.ModuleID = workMenuE.ModuleID;
                                superWorkMenuE.ModuleName = workMenuE.ModuleName;
                                superWorkMenuE.list.add(workMenuE);
                                lstAllMenu.add(superWorkMenuE);
                            }
                        }
                    }
                }
                adapter.update(lstAllMenu);

                // Runs after the sections are rebuilt, because filtering matches stored pinned
                // menus against them.
                checkWorkMenusPermission();
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        if (work_pull_refresh_scrollview != null) {
            // Stops the pull-to-refresh indicator once the request ends.
            work_pull_refresh_scrollview.onRefreshComplete();
        }
    }

    /**
     * 设置“推送至顶部”的工作项菜单的显示状态
     *
     * @param visible true 可见并设置为编辑状态   false 不显示
     */
    private void setCustomWorkGridVisibility(final boolean visible) {
        isTopWorkMenusEdit = visible;
        if (visible) {
            // False makes the next method reload the pinned list from the local store before
            // marking menus.
            setWorkMenuHasAddToTopWork(false);
        }
        adapter.setIsEdit(visible);
        adpCustom.setIsEdit(visible);
        lnlWorkCustom.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The button reads "完成" while editing and "管理" otherwise.
        titleBar.setRightBtnTextXZ(visible ? "完成" : "管理");
    }

    /**
     * 设置“推送至顶部”的工作项菜单按钮的显示状态
     */
    private void setWorkMenuHasAddToTopWork(boolean firstLoad) {
        //加载本地数据
        if (!firstLoad) {
            // Clear and addAll keep the same list object, which the grid adapter keeps reading.
            LocalStoreSingleton.lstCustomMenu.clear();
            LocalStoreSingleton.lstCustomMenu.addAll(bllOff.getMatterWorkMenus(rc));
        }
        //AllMenus
        List<WorkMenuE> allMenus = new ArrayList<>();
        for (SuperWorkMenuE superMenu : lstAllMenu) {
            allMenus.addAll(superMenu.list);
        }
        // Each menu gets IsAddToTopWork 1 if its MenuID is in the pinned list, otherwise 0, so the
        // list adapter can show which menus are already pinned.
        for (WorkMenuE menu : allMenus) {
            menu.IsAddToTopWork = 0;
            for (WorkMenuE topMenu : LocalStoreSingleton.lstCustomMenu) {
                if (menu.MenuID.equals(topMenu.MenuID)) {
                    menu.IsAddToTopWork = 1;
                    break;
                }
            }
        }
    }

    /**
     * 校验权限，过滤掉没有权限的WorkMenu
     */
    private void checkWorkMenusPermission() {
        // The stored custom menus are read on the calling thread. Filtering then runs on a worker
        // thread and walks a copy of lstAllMenu taken here.
        final List<WorkMenuE> lstCustom = bllOff.getMatterWorkMenus(rc);
        // Only the outer list is copied; the section objects and their inner lists are shared with
        // lstAllMenu.
        final List<SuperWorkMenuE> lstMenusCopy = new ArrayList<>(lstAllMenu);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkMenuE> allMenus = new ArrayList<>();
                for (SuperWorkMenuE superMenu : lstMenusCopy) {
                    allMenus.addAll(superMenu.list);
                }
                final List<WorkMenuE> lstCustomHasPermission = new ArrayList<>();
                // Output follows the stored pinned order and holds the fetched menu objects;
                // stored [X,Y] with only Y fetched yields [Y].
                for (WorkMenuE custom : lstCustom) {
                    for (WorkMenuE menu : allMenus) {
                        if (custom.MenuID.equals(menu.MenuID)) {
                            lstCustomHasPermission.add(menu);
                            break;
                        }
                    }
                }
                // getActivity returns null once the fragment is detached, and then nothing is
                // saved.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saving and the broadcast run back on the UI thread.
                            saveCustomWorkMenusAndNotifyMatterUpdate(lstCustomHasPermission);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 保存自定义数据到本地数据库
     */
    private void saveCustomWorkMenusAndNotifyMatterUpdate(List<WorkMenuE> lstMenus) {
        rc = bllOff.saveMatterWorkMenus(lstMenus, rc);
        // A Code above zero counts as a successful save; otherwise the store's Summary text is
        // shown.
        if (rc.Code > 0) {
            //刷新待办页放置的工作项信息
            Intent intent = new Intent();
            intent.setAction("UpdateMatterTopWork");
            // A local broadcast reaches only receivers registered in this app process.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGridAction(WorkMenuE workMenuE, int position) {
        // Position here is an action code, not a list index: 0 opens the menu, 1 means it was
        // pinned, 2 means no more can be pinned.
        if (position == 0) {
            //点击菜单，跳转到功能页
            ((MainActivity) getActivity()).gotoWorkDetail(workMenuE);
        }
        if (position == 1) {
            //菜单添加到自定义
            work_custom_grid.setVisibility(View.VISIBLE);
            // Only tells the grid its last item is new; the menu is not added to lstCustomMenu
            // here.
            adpCustom.notifyItemInserted(LocalStoreSingleton.lstCustomMenu.size() - 1);
        }
        if (position == 2) {
            toastShow("不能添加更多了！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Pinned-menu grid adapter with no list of its own; count and binding both read
     * LocalStoreSingleton.lstCustomMenu.
     */
    public class CustomWorkMenuAdapter extends RecyclerView.Adapter<CustomWorkMenuAdapter.ViewHolder> {

        private Context context;
        private boolean isEdit = false;

        public CustomWorkMenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int t) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            View view = View.inflate(context, R.layout.basic_grid_item_work, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            WorkMenuE menu = LocalStoreSingleton.lstCustomMenu.get(position);
            holder.bindData(menu);
        }

        @Override
        public int getItemCount() {
            return LocalStoreSingleton.lstCustomMenu.size();
        }

        public void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
            // Rebinds every item so each removal flag follows the new mode.
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView workImg;
            public TextView workTxt;
            public RelativeLayout rllBack;
            public ImageView flagImg;

            public ViewHolder(View v) {
                super(v);
                workImg = (ImageView) v.findViewById(R.id.workImg);
                workTxt = (TextView) v.findViewById(R.id.workTxt);
                rllBack = (RelativeLayout) v.findViewById(R.id.rllBack);
                flagImg = (ImageView) v.findViewById(R.id.flagImg);
            }

            public void bindData(WorkMenuE data) {
                // A non-empty IconUrl is loaded from the server root plus that path; otherwise a
                // drawable is looked up by name, so IconIndex "Repair" looks up "repair_2".
                if (data.IconUrl != null && !data.IconUrl.equals("")) {
                    ImageLoader.with(context).load(LocalStoreSingleton.getInstance().getServer_ROOT()
                            + data.IconUrl).into(workImg).request();
                } else {
                    workImg.setImageResource(Utils.getResIdByName(
                            context, data.IconIndex.toLowerCase() + "_2"));
                }
                workTxt.setText(data.MenuName);
                rllBack.setBackgroundResource(R.drawable.work_menu_edit_boder);
                // The removal flag shows only in edit mode.
                flagImg.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                // A new listener is set on each bind, replacing the one from the holder's previous
                // item.
                rllBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEdit) {
                            // getAdapterPosition gives the current position after drags, and
                            // NO_POSITION while the item is being removed.
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The menu is read before removal so its MenuID is still available for
                            // the loop below.
                            WorkMenuE menu = LocalStoreSingleton.lstCustomMenu.get(position);
                            LocalStoreSingleton.lstCustomMenu.remove(position);
                            notifyItemRemoved(position);
                            if (LocalStoreSingleton.lstCustomMenu.size() == 0) {
                                // Hides the grid once nothing is pinned.
                                work_custom_grid.setVisibility(View.GONE);
                            }
                            //再次设置“顶部显示”按钮状态为可见
                            for (SuperWorkMenuE superMenu : lstAllMenu) {
                                for (WorkMenuE m : superMenu.list) {
                                    // Clears the pinned mark on the first menu with that MenuID,
                                    // refreshes the list and stops searching.
                                    if (m.MenuID.equals(menu.MenuID)) {
                                        m.IsAddToTopWork = 0;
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
