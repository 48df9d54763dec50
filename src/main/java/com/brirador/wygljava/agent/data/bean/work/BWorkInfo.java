package com.brirador.wygljava.agent.data.bean.work;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;
import java.util.List;

/**
 * 工作菜单
 */
public class BWorkInfo extends BBase {
    // 菜单列表（WorkMenuE）
    public List<JSONObject> Menus;
    // 服务管理是否是新版
    public int IsNewServiceManagement;
    // 全程可视的ID
    public String QualityPhotoControl;
    // H5地址
    public String Value;

    /**
     * 工作页的全部菜单
     */
    @Override
    public HashMap<String, String> getReqData() {
        APICode = "2513";
        return super.getReqData();
    }

    /**
     * 要事页上方的常用工作
     */
    public HashMap<String, String> getReqDataAtMatter() {
        APICode = "251301";
        return super.getReqData();
    }

    /**
     * H5地址
     */
    public HashMap<String, String> getH5Url() {
        APICode = "2552";
        return super.getReqData();
    }
}
