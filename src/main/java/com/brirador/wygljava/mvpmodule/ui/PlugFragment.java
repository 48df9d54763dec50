package com.brirador.wygljava.mvpmodule.ui;

import android.support.v4.app.Fragment;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.MatterFragment;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoNewFragment;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 要事页的无界面插件：为 MatterFragment 取验房待处理的问题（要事类型 91），为 NeedToDoNewFragment
 * 取会议中心（要事类型 15），结果作为要事行交给所在的页面。
 */
public class PlugFragment extends BaseFragment implements PlugContract.View {

    @InjectPresenter
    PlugPresenter mPlugPresenter;
    @InjectPresenter
    PlugOldPresenter mPlugOldPresenter;

    private Fragment mParent;

    public void setParentFragment(Fragment parent) {
        mParent = parent;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (mParent instanceof NeedToDoNewFragment) {
            loadConferenceCenter();
        } else {
            loadUnRead();
        }
    }

    public void loadUnRead() {
        mPlugPresenter.loadUnReadCount(LocalStoreSingleton.getInstance().getUserAccount(),
                LocalStoreSingleton.getInstance().getUserId());
    }

    public void loadConferenceCenter() {
        mPlugOldPresenter.loadConferenceCenterCount(LocalStoreSingleton.getInstance().getUserId());
    }

    /**
     * CheckHouseUnReadBean carries no fields in this source, so each bean counts as one problem
     * waiting in the details check.
     */
    @Override
    public void onGetCheckHouseUnReadSuccess(List<CheckHouseUnReadBean> checkHouseUnReadBeans) {
        if (!(mParent instanceof MatterFragment)) {
            return;
        }
        MatterDetailE row = new MatterDetailE();
        row.RecordType = 91;
        row.RecordTypeName = CheckStage.CheckTheDetails.getName();
        row.UnReadCount = checkHouseUnReadBeans == null ? 0 : checkHouseUnReadBeans.size();
        List<MatterDetailE> rows = new ArrayList<>();
        rows.add(row);
        ((MatterFragment) mParent).notifyMsg(rows);
    }

    @Override
    public void onLoadConferenceCenterCountSuccess(ConferenceCountBean bean) {
        if (!(mParent instanceof NeedToDoNewFragment)) {
            return;
        }
        MatterDetailE row = new MatterDetailE();
        row.RecordType = 15;
        row.RecordTypeName = bean.name;
        row.UnReadCount = bean.count;
        ((NeedToDoNewFragment) mParent).notifyMsg(row);
    }
}
