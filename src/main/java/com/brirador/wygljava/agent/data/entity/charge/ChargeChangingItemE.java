/*
 * Holds an ID, a name and a numeric value, all set by the one constructor and kept in public
 * fields.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 收费变更-挂靠相关
 * 
 * 
 */
public class ChargeChangingItemE
{
	/**
	 * ID
	 */
	public Object ID;
	/**
	 * 名称
	 */
	public String Name;
	
	/**
	 * 值
	 */
	public double Value;
	
	public ChargeChangingItemE(Object id, String name, double value)
	{
		ID 		= id;
		Name 	= name;
		Value	= value;
	}
}
