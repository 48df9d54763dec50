package com.brirador.delegate.bean.hui_guan_jia;

import java.io.Serializable;

/**
 * 本系统小区在慧管家中对应的小区（字段名沿用服务端的拼写）
 */
public class CommunityBean implements Serializable {
    private int porjectId;

    public int getPorjectId() {
        return porjectId;
    }
}
