package com.brirador.wygljava.agent.data.entity.work;

import java.io.Serializable;

/**
 * 签到地点微调/搜索的一个地点(名称,地址,坐标)
 */
public class SignTuneSurround implements Serializable {
    public String name;
    public String address;
    public SignSurround location;

    @Override
    public String toString() {
        return name + " " + address;
    }
}
