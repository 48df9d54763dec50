package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;

/**
 * 定位信息: 拍照水印用 (地址、项目、功能、拍照人)
 */
public class LocationE implements Serializable {
    public String Addr;
    public String projectName;
    public String functionName;
    public String Name;
}
