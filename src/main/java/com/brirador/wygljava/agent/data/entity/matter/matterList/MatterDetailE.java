package com.brirador.wygljava.agent.data.entity.matter.matterList;

/**
 * 要事列表的一行：一类要事的未读数与最新一条记录
 */
public class MatterDetailE {
	public int RecordType;				/*要事类型*/
	public String RecordTypeName;		/*类型名称*/
	public int UnReadCount;				/*未读数*/
	public String TypeFlag;				/*计划总结：空或0为原生页面*/
	public MatterDetailRecordE LastRecord;	/*最新一条记录*/
	public boolean IsRead;				/*本地：已点开过*/
}
