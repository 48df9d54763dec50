/*
 * Carries every field of a service work order as it is submitted: customer, contact, scheduling,
 * classification, equipment and department data. The display-name fields sit beside their IDs.
 * Several equipment and style fields carry the project's NoSqlField annotation. The dispatcher
 * name and ID are filled from LocalStoreSingleton when the object is created. All other fields
 * stay at Java defaults until set.
 */
package com.brirador.wygljava.agent.data.entity.service;

import com.brirador.wygljava.agent.annotation.NoSqlField;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.Date;

public class ServiceCommitE {

    public long 	CustomerRoomID;				   		    /*客户房间编码*/
    public String 	CustomerName; 							/*客户姓名*/
    public String 	Title;									/*服务标题 */
    public String 	Content; 								/*服务内容描述 */
    public long 	WyglEquipID; 							/*设备ID  */
    public String	AppointDate; 							/*预约日期*/
    public long		ReceptionUserID; 					    /*接待人员*/
    public String   ExpectedDate;                           /*期望完成日期*/

    public long		CustomerID;                             /*用户id*/
    public String	ContactName;							/*联系人*/
    public long		PrecinctID;                             /*小区id*/
    public String	ContactAddress;							/*联系地址*/
    public String	ContactPhone;							/*联系电话*/
    public String	SpotCircs;					   		    /*服务现场情况*/
    public String	CustomerClass;					   		/*业主分类*/
    public String	CustomerClassName;				   		/*业主分类名称*/
    public int		ServiceKind;					   		/*服务工单类型*/
    public int		ServiceLevel;					   		/*关注等级*/
    /**
     * ReceptionDate is a java.util.Date, while AppointDate, ExpectedDate and SaveDate are Strings.
     * Code that fills or reads this object must convert each kind accordingly.
     */
    public Date		ReceptionDate;					   		/*接待时间*/
    public String	Advice;						   		    /*关注事项*/
    public long		ServiceTypeID;					   		/*服务类型*/
    public String	Sources;				   		        /*来源*/
    public String   FileName;                               /*附件*/
    /**
     * NoSqlField annotates only this field, not the neighbouring AppointBeginTime. Code that reads
     * the annotation sees it per field.
     */
    @NoSqlField
    public String   MaintainEquipName;                      /*设备*/
    public String	AppointBeginTime;				   		/*预约开始时间*/
    public String   AppointEndTime;							/*预约结束时间*/
    public int IsChargePay;									/*是否是付费工单*/
    public String	StyleID;								/*风格id*/
    public String	BindUsers;

    public int		CurrStepID;				   		    /*当前待处理步骤*/
    public String	SaveDate;				   		        /*新建工单时间*/
    public String   CustomerDepartmentName;                 /*处理部门名称*/
    /**
     * The department ID is held as a String, unlike the numeric IDs elsewhere in this class.
     */
    public String   CustomerDepartmentID;                   /*处理部门ID*/

    /**
     * The annotation here covers only StyleSoures. StyleID and BindUsers above it are not
     * annotated.
     */
    @NoSqlField
    public int		StyleSoures;				   		    /*风格来源：0网络+语音,1网络,2语音*/

    /**
     * An int flag like IsChargePay and IsNightService. It defaults to 0 when unset.
     */
    public int      IsDirectReply;                          /*是否直接回复*/

    //服务工单状态ID
    public int      ActionId;
    //工单类型ID
    public long     FlowID;
    //报修用户ID
    public long     CustomerUserID;
    //小区名称
    public String   PrecinctName;
    //工单办理场合名称
    public String   SiteName;
    //来源名称
    public String   SourcesName;
    //宁静等级名称
    public String   ServiceLevelName;
    //服务类别名称
    public String   ServiceTypeName;
    //是否夜间服务名称
    public String   IsNightServiceName;
    //是否夜间服务
    public int      IsNightService;

    //设备档案中的编码
    @NoSqlField
    public long     MaintainEquipID;
    //设备所属楼宇编码
    @NoSqlField
    public long     MaintainBuildID;
    //申报设备所属楼幢
    @NoSqlField
    public String   MaintainBuildName;

    // 热线工单号
    public int    ServiceID;

    /**
     * Site has no initializer here, so it starts at 0.
     */
    public int	Site;					                        /*工单办理场合*/

    /**
     * Field initializers run on every construction, so each new instance captures the user name
     * stored at that moment. Later changes in LocalStoreSingleton do not update objects already
     * built.
     */
    public String   DispatchingUserName = LocalStoreSingleton.getInstance().getUserName();                    /*派工人名称*/
    /**
     * The dispatcher ID is read separately from the name. If the stored user changes between the
     * two calls, the name and ID could come from different states.
     */
    public long     DispatchingUserID   = LocalStoreSingleton.getInstance().getUserId();                      /*派工人ID*/
}
