/*
 * Option row (ID, value, name) whose single method builds a request for API 9904 asking for the
 * options of one parameter type.
 */
package com.brirador.wygljava.agent.data.bean;

import java.util.HashMap;

/**
 * * @描述 选项表
 * 
 */
public class CheckParamBean extends BBase
{
	/**
	 * 参数值ID
	 */
	public int ParamValueID;
	/**
	 * 参数值
	 */
	public String ParamValue;
	/**
	 * 参数值名称
	 */
	public String ParamValueName;

	public HashMap<String, String> getServiceParamType(String ParamTypeID)
		{
			// APICode is set on the instance before the map is built and stays "9904" for any
			// later use of this object.
			APICode = "9904";
			HashMap<String, String> paramsMap = super.getReqData();
			paramsMap.put("ParamTypeID", ParamTypeID);
			return paramsMap;
		}
}
