package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 验房批次
 */
public class BatchBean implements Serializable {
    public int id;
    public String batchName;
}
