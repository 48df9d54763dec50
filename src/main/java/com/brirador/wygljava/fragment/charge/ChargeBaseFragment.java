package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.fragment.BaseFragment;

/**
 * 收费模块 Fragment 基类, the fragment side of ChargeBaseActivity: inflates getContentView(), then
 * calls initView, initData and initListener.
 */
public abstract class ChargeBaseFragment extends BaseFragment {

    protected Activity mActivity;

    protected abstract int getContentView();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    public static String getHouseNameFormatStr(String houseName) {
        return ChargeBaseActivity.getHouseNameFormatStr(houseName);
    }

    public static String getHouseNameFormatStr(String houseName, boolean isShowPrecinct) {
        return ChargeBaseActivity.getHouseNameFormatStr(houseName, isShowPrecinct);
    }
}
