package com.brirador.wygljava.agent.data.entity.equip;

/** 维保抽查上传：设备与楼宇的抽查共用，计划带设备与楼宇两种键 */
public class MaintainPlanE_SaveRecheck extends com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE {
}
