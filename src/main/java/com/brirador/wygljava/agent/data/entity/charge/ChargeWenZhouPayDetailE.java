package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeWenZhouPayDetailE implements Serializable {
	private String trxid;
	public String getTrxid() { return trxid; }
	public void setTrxid(String trxid) { this.trxid = trxid; }
	private String trxstatus;
	public String getTrxstatus() { return trxstatus; }
	public void setTrxstatus(String trxstatus) { this.trxstatus = trxstatus; }
	private String trxcode;
	public String getTrxcode() { return trxcode; }
	public void setTrxcode(String trxcode) { this.trxcode = trxcode; }
	private String ret_code;
	public String getRet_code() { return ret_code; }
	public void setRet_code(String ret_code) { this.ret_code = ret_code; }
	private String ret_msg;
	public String getRet_msg() { return ret_msg; }
	public void setRet_msg(String ret_msg) { this.ret_msg = ret_msg; }
	private String errmsg;
	public String getErrmsg() { return errmsg; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
	private String timestamp;
	public String getTimestamp() { return timestamp; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
