package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 问题在户型图上的位置
 */
public class ProblemCoordinateBean implements Serializable {
    public int layoutimgId;
    public float xnumber;
    public float ynumber;
}
