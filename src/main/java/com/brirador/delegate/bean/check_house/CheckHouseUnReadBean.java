package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 一条未读的验房问题；调用方只数条数
 */
public class CheckHouseUnReadBean implements Serializable {
}
