package com.brirador.wygljava.fragment.NewUI201801;

import com.brirador.wygljava.fragment.WorkFragment;

/**
 * 工作台：2018 版界面（AppSetting 第 25 位为 2）的第一页，显示工作菜单，与 WorkFragment 相同。
 */
public class WorkbenchFragment extends WorkFragment {
}
