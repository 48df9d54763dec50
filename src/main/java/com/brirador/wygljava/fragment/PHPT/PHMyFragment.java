package com.brirador.wygljava.fragment.PHPT;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirador.wygljava.fragment.BaseFragment;

/**
 * Page of the PH package's main screen (MainActivityOfStateAdapter shows it only when
 * GlobalApplication.isPackagePH is true, which this build never is). That package's pages are not
 * part of this source, so this is only the plainest page that lets the adapter compile.
 */
public class PHMyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
