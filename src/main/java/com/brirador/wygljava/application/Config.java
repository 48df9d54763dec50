/*
 * Holds static configuration: a fixed key string and a list of three debug servers, each given a
 * label, a newseeserver.aspx address and a base address.
 */
package com.brirador.wygljava.application;

import com.brirador.wygljava.agent.data.entity.common.ServerE;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public final static String ServerKey = "PLACEHOLDER_KEY_";

    //所有测试配置
    public static final List<ServerE> ALL_DEBUG_SERVER_ROOT = new ArrayList<ServerE>() {
        // An anonymous ArrayList subclass filled by an instance initializer; it declares
        // serialVersionUID because ArrayList is Serializable.
        private static final long serialVersionUID = 1L;
        {
            add(new ServerE("示例物业", "http://app.customer.example:8007/newseeserver.aspx",
                    "http://oa.customer.example:8001"));
            add(new ServerE("示例联盟", "http://oa.alliance.example:90/newseeserver/newseeserver.aspx",
                    "http://oa.alliance.example:90"));
            add(new ServerE("示例物业-测试版", "http://test.customer.example:8002/newseetest/newseeserver.aspx",
                    "http://test.customer.example:8002"));
        }
    };

}
