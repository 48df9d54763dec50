package com.brirador.wygljava.activity.equip;

import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderViewBaseFragment;

/**
 * 设备保养计划筛选面板: 本身不存筛选条件, 清除时无事可做
 */
public class EquipMaintainPlanFilterFragment extends FilterSliderViewBaseFragment {

  @Override
  public void setData(String dataToJsonString) {
  }

  @Override
  public Object getData() {
    return null;
  }

  public void clearData() {
  }
}
