package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 责任单位
 */
public class ResponseDepartmentBean implements Serializable {
    public int id;
    public String unitName;
}
