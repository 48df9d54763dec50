/*
 * Pairs a parameter value ID with its display name; the no-argument constructor leaves both at
 * their defaults.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

public class BusinessFlagTypeE {
	public int ParamValueID;
	public String ParamValueName;

	public BusinessFlagTypeE(){

	}

	public BusinessFlagTypeE(int paramValueID,String paramValueName){
		this.ParamValueID = paramValueID;
		this.ParamValueName = paramValueName;
	}
}
