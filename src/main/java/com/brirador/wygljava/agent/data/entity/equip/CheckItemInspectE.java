package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

/** 巡检项：上传的字段，加上本地表与列表用的字段 */
public class CheckItemInspectE extends CheckItemInspectE_Save {
    public long PrecinctID;
    public int IsUpLoad;
    public String PrecinctName;
    public String OperationType;
    public String TaskDate;

    public class CheckItemInspectE_IsReprot implements Serializable {
        public long ID;
        public long ServicesID;
        public int IsReport;
    }
}
