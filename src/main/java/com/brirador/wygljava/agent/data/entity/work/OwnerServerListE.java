package com.brirador.wygljava.agent.data.entity.work;

/** A service record of the owner (2019 ServiceList). */
public class OwnerServerListE implements java.io.Serializable {
	public String ServicesID;
	public String ReceptionDate;
	public String Title;
	public String ReportPhoto;
}
