package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 筛选弹窗的右侧选项
 */
public class HxPopRightE {
    public int rightItemId;
    public String name;
    public boolean isSelect;
}
