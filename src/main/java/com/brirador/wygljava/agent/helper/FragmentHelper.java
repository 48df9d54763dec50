/*
 * Switches which fragment from a fixed list is shown in one container. It uses either an
 * activity's fragment manager or a parent fragment's child manager. A fragment is added the first
 * time it is selected and only hidden or shown after that, so each fragment keeps its view state.
 * nowFragment tracks the one on screen, so the next switch can hide it.
 */
package com.brirador.wygljava.agent.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 管理fragment切换
 *
 */
public class FragmentHelper {

    /**
     * 切换fragment的容器
     */
    private FrameLayout content;
    /**
     * 当前显示的Fragment
     */
    private Fragment nowFragment;
    /**
     * 碎片管理类
     */
    private FragmentManager fragmentManager;
    /**
     * 碎片事务类
     */
    private FragmentTransaction fragmentTransaction;

    private List<Fragment> lstFragment;


    /**
     * Shows the fragment at fragIndex right away.
     */
    public FragmentHelper(FragmentActivity activity, FrameLayout content, List<Fragment> lstFragment, int fragIndex) {
        this.fragmentManager = activity.getSupportFragmentManager();
        init(content, lstFragment, fragIndex);
    }

    /**
     * Uses the child manager, so the fragments are nested inside the given parent fragment.
     */
    public FragmentHelper(Fragment fragment, FrameLayout content, List<Fragment> lstFragment, int fragIndex) {
        this.fragmentManager = fragment.getChildFragmentManager();
        init(content, lstFragment, fragIndex);
    }

    private void init(FrameLayout content, List<Fragment> lstFragment, int fragIndex) {
        this.content = content;
        this.lstFragment = lstFragment;
        changeFragment(fragIndex);
    }

    /**
     * An index at or past the end of the list is ignored. Each accepted call commits its own
     * transaction.
     */
    public void changeFragment(int index) {
        if (lstFragment != null && lstFragment.size() > index) {
            Fragment targetFragment = lstFragment.get(index);

            fragmentTransaction = fragmentManager.beginTransaction();
            // First display: hide the current fragment, then add the target into the container by
            // its view ID.
            if (!targetFragment.isAdded()) {
                hideNowFragment();
                fragmentTransaction.add(content.getId(), targetFragment);
            } else {
                // Choosing the fragment that is already visible commits an empty transaction and
                // changes nothing on screen.
                if (!targetFragment.isVisible()) {
                    hideNowFragment();
                    fragmentTransaction.show(targetFragment);
                }
            }
            fragmentTransaction.commit();

            // Updated even when nothing changed, so nowFragment always matches the last accepted
            // index.
            nowFragment = targetFragment;
        }
    }

    /**
     * 隐藏当前显示的Fragment
     */
    private void hideNowFragment() {
        if (nowFragment != null) {
            fragmentTransaction.hide(nowFragment);
        }
    }

    /**
     * 通知子Fragment隐藏状态改变。
     */
    public void notifyChildFragmentHiddenChanged() {
        // Calls the callback directly with false, which tells the current fragment it is visible
        // again; no transaction is involved.
        if (nowFragment != null) {
            nowFragment.onHiddenChanged(false);
        }
    }
}
