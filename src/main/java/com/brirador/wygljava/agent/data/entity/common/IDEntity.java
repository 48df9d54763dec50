package com.brirador.wygljava.agent.data.entity.common;

/**
 * 下载列表的主键 (服务器只返回ID列表)
 */
public class IDEntity {
    public long ID;
}
