/*
 * Lets the user browse a tree of flow entries and pick one. Each level is fetched through the
 * presenter, using the joined breadcrumb path and the current BpmVersion. Tapping a row that has
 * children pushes it onto both the FolderPathView and mFolderList, which are kept in step. Tapping
 * a breadcrumb pops back to that level. A checkbox marks one row, and the title's right button
 * posts that bean on EventBus with its full slash-joined name, then closes the screen.
 */
package com.brirador.wygljava.activity.matter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;
import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

public class MatterSelectFlowActivity extends BaseActivity implements MatterSelectFlowContract.View {

    /**
     * Key for the int extra read in initView; if it is absent the default of 1 is kept.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    //region Control Bind
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.folderPath)
    FolderPathView folderPath;

    //endregion

    @InjectPresenter
    private MatterSelectFlowPresenter mPresenter;
    private int mPageType = 1; // 事项类型：1等待办2已办
    /**
     * BpmVersion of the folder currently shown, sent with every request; empty at the root.
     */
    private String mBpmVersion = "";
    private SimpleListAdapter<MatterFlowBean> mAdapter;
    private List<MatterFlowBean> mFlowList;
    /**
     * Breadcrumb names in the same order as folderPath, starting with an empty root entry that
     * getProcessName strips out.
     */
    private List<String> mFolderList = new ArrayList<>();
    /**
     * Index into mFlowList of the checked row, or -1 when none is checked.
     */
    private int mCurrPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matter_select_flow;
    }

    @Override
    protected void initView() {
        String title = "", folderRoot = "";
        mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, mPageType);
        // Any other page type leaves the title and root folder name empty.
        switch (mPageType) {
            case 1:
                title = "流程类型选择";
                folderRoot = "类型";
                break;
            case 2:
                title = "流程类别选择";
                folderRoot = "类别";
                break;
        }

        titleView.setTitle(title).showBack(true).setRightText("确定").setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does nothing until a row is checked.
                if (mCurrPosition != -1) {
                    if (mFlowList.size() >= 0) {
                        MatterFlowBean flowBean = mFlowList.get(mCurrPosition);
                        flowBean.mShowProcessName = getProcessName() + "/" + flowBean.ProcessName;
                        // At the root getProcessName returns "", giving "/C", which is trimmed to
                        // "C"; under ["", "A"] it gives "A/C".
                        flowBean.mShowProcessName = flowBean.mShowProcessName.startsWith("/") ? flowBean.mShowProcessName.substring(1, flowBean.mShowProcessName.length()) : flowBean.mShowProcessName;
                        EventBus.getDefault().post(flowBean);
                        // Posting happens before the screen is closed, so the chosen bean is
                        // already on the bus when this activity goes away.
                        AppManager.getInstance().detachLastActivity();
                    }
                }
            }
        });

        initAdapter();

        folderPath.setRootFolder(folderRoot);
        folderPath.setFolderItemClickListener(new FolderPathView.OnFolderItemClickListener() {
            @Override
            public void onFolderItemClick(int position, String folderName, Object folderTag, boolean isRootFolder) {
                // Clicking the root resets to the single empty entry, matching the state set up at
                // the end of initView.
                if (isRootFolder) {
                    mFolderList.clear();
                    mFolderList.add("");
                    mBpmVersion = "";
                } else {
                    mBpmVersion = (String) folderTag;
                    // drop every folder after the clicked one
                    for (int i = mFolderList.size() - 1; i >= 0; i--) {
                        if (!folderName.equals(mFolderList.get(i))) {
                            mFolderList.remove(i);
                        } else break;
                    }
                }
                loadMatterType();
            }
        });
        folderPath.addRootFolderTag("");
        mFolderList.add("");
    }

    private void initAdapter() {
        mFlowList = new ArrayList<>();
        mAdapter = new SimpleListAdapter<MatterFlowBean>(mContext, mFlowList, R.layout.adapter_matter_select_flow) {
            @Override
            public void convert(ViewHolder holder, MatterFlowBean matterFlowBean, int position) {
                holder.setText(R.id.tv_type_name, matterFlowBean.ProcessName);
                // The right arrow is shown only when HasChild is nonzero; setCompoundDrawables
                // needs the bounds set first.
                Drawable drawableRight = MatterSelectFlowActivity.this.getResources().getDrawable(R.mipmap.arrow_right_01);
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                ((TextView) holder.getView(R.id.tv_type_name)).setCompoundDrawables(null, null, matterFlowBean.HasChild == 0 ? null : drawableRight, null);
                // Every bind sets the unchecked icon first, so only the row equal to mCurrPosition
                // ends up checked.
                holder.setImageRes(R.id.iv_checked, R.drawable.icon_cb_normal)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the checked row again clears the selection; tapping
                                // another row moves it there.
                                mCurrPosition = mCurrPosition == position ? -1 : position;
                                notifyDataSetChanged();
                            }
                        });
                if (mCurrPosition != -1 && mCurrPosition < mFlowList.size()) {
                    if (mCurrPosition == position) {
                        holder.setImageRes(R.id.iv_checked, R.drawable.icon_cb_checked);
                    }
                }
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MatterFlowBean flowBean = mFlowList.get(position);
                // Leaf rows (HasChild 0) don't drill down; they can only be chosen with the
                // checkbox.
                if (flowBean.HasChild == 0) return;

                mBpmVersion = flowBean.BpmVersion;
                folderPath.addFolder(flowBean.ProcessName, mBpmVersion);
                mFolderList.add(flowBean.ProcessName);

                loadMatterType();
            }
        });

    }

    @Override
    protected void initData() {
        loadMatterType();
    }

    /**
     * With ["", "A", "B"], the buffer becomes "/A/B/", the trailing slash is dropped, and then the
     * leading one, giving "A/B".
     */
    private String getProcessName() {
        StringBuffer processNameBuf = new StringBuffer();
        for (String folderName : mFolderList) {
            processNameBuf.append(folderName).append("/");
        }

        if (processNameBuf.length() > 0) {
            processNameBuf.delete(processNameBuf.length() - 1, processNameBuf.length());
        }
        String processNameTmp = processNameBuf.toString();
        return processNameTmp.startsWith("/") ? processNameTmp.substring(1, processNameTmp.length()) : processNameTmp;
    }

    private void loadMatterType() {
        showLoading();
        // Page type 1 asks waitFlowType and page type 2 asks handleFlowType, both for the current
        // path and version.
        switch (mPageType) {
            case 1:
                mPresenter.waitFlowType(getProcessName(), mBpmVersion);
                break;
            case 2:
                mPresenter.handleFlowType(getProcessName(), mBpmVersion);
                break;
        }
    }

    @Override
    public void onGetFlowSuccess(List<MatterFlowBean> flowList) {
        // The selection is cleared because old positions don't refer to rows in the new list.
        mCurrPosition = -1;
        mFlowList.clear();
        mFlowList.addAll(flowList);
        mAdapter.notifyDataSetChanged();
    }
}
