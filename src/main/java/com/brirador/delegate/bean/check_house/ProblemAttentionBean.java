package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 标准问题
 */
public class ProblemAttentionBean implements Serializable {
    public int id;
    public String problemCode;
    public String problemContent;
    public String problemStandard;
    public String problemLevelName;
    public String problemTypeName;
}
