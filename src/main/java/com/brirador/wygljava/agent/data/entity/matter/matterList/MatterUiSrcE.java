/*
 * Groups an order position, an icon resource ID and a hint text, all set together by the
 * constructor without checks.
 */
package com.brirador.wygljava.agent.data.entity.matter.matterList;

public class MatterUiSrcE {

	public int Order;							/*顺序*/
	public int IconSrcId;						/*Icon图片id*/
	public String EmptyText;					/*提示文本*/
	
	public MatterUiSrcE(int order,int iconSrcId,String emptyText){
		Order		  = order;
		IconSrcId 	  = iconSrcId;
		EmptyText 	  = emptyText;
	}
}
