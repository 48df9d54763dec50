package com.brirador.wygljava.activity.matter;

/**
 * 流程类型（分类树的一项）: 待办 250101 / 已办 255101 的回复
 */
public class MatterFlowBean {
    public String ProcessName;
    public String BpmVersion;
    public int HasChild;                // 0 末级，可选；其他 有下级，可展开
    public String mShowProcessName;     // 含路径的显示名，选中时由选流程页填写
}
