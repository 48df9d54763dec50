package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 问题的一步处理记录
 */
public class CheckProblemProgressBean implements Serializable {
    public int processType;
    public String processUsername;
    public String processTime;
    public int processResult;
    public String processMemo;
    public List<FileResultBean> fileList;
}
