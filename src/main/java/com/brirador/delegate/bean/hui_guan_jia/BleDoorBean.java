package com.brirador.delegate.bean.hui_guan_jia;

import java.io.Serializable;

/**
 * 蓝牙门禁设备
 */
public class BleDoorBean implements Serializable {
    private String name;
    private PropsBean props;

    public String getName() {
        return name;
    }

    public PropsBean getProps() {
        return props;
    }

    /** 开门所需的设备参数 */
    public static class PropsBean implements Serializable {
        private String sn;
        private String mac;
        private String type;
        private String ekey;

        public String getSn() {
            return sn;
        }

        public String getMac() {
            return mac;
        }

        public String getType() {
            return type;
        }

        public String getEkey() {
            return ekey;
        }
    }
}
