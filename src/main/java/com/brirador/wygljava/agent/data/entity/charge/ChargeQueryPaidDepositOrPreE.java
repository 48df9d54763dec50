package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 已缴押金/预存记录：字段同 ChargeQueryPaidDepositE，可随 Intent 传递
 */
public class ChargeQueryPaidDepositOrPreE extends ChargeQueryPaidDepositE implements java.io.Serializable {
}
