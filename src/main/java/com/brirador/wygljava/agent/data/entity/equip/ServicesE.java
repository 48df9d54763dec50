/*
 * Describes a service order created on the device and not yet synced. The constructor takes the
 * contact, content, precinct, creator and picture-name values. It derives the rest: the creator ID
 * also fills the data-entry and reception user IDs, and the appointment and expected dates are set
 * to tomorrow. The data-create date is set to today, and the status fields get the unsynced,
 * unhandled defaults. All three dates are plain "yyyy-MM-dd" strings with no time part.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ServicesE {

    public  long    PrecinctID;										/*小区id*/
    public  String  ContactPhone;									/*联系电话*/
    public  String  ContactAddress;									/*联系地址*/
    public  String  Content;										/*服务内容*/
    public  long    CreateUserID;									/*创建人id*/
    public  String  CustomerName;											/*业主姓名*/
    public  long    DataUserId;										/*数据接入人id*/
    public  long    ReceptionUserID;								/*接待人id*/

    public  String  AppointDate;									/*预约时间*/
    public  String  ExpectedDate;									/*期望完成时间*/
    public  String  DataCreateDate;								    /*数据接入时间*/

    public  int		IsSync = 0;										    /*服务单是否同步，默认为0,未同步*/
    public  String 	ServicesID = "离线数据";										/*服务单号*/
    public  String	ServiceStateName = "未处理";								/*服务状态*/
    public  int		ServiceState = 1;									/*服务状态id*/
    public  int		Site = 1;											/*工单办理场合*/
    public  String  SpotPictureName;								/*服务现场图片名称*/

    public ServicesE(long _PrecinctID,String _ContactPhone,String _ContactAddress,String _Content,long _CreateUserID,String _CustomerName,String _SpotPictureName) {
        this.PrecinctID 		= _PrecinctID;
        this.ContactPhone 		= _ContactPhone;
        this.ContactAddress 	= _ContactAddress;
        this.Content 			= _Content;
        this.CreateUserID 		= _CreateUserID;
        this.CustomerName 		= _CustomerName;
        // The same _CreateUserID is copied into three fields, so CreateUserID, DataUserId and
        // ReceptionUserID are always equal on a freshly built instance.
        this.DataUserId 		= _CreateUserID;
        this.ReceptionUserID 	= _CreateUserID;
        this.IsSync 			= 0;

        SimpleDateFormat df 	= new SimpleDateFormat("yyyy-MM-dd");         // 设置日期格式
        Calendar calendar 		= Calendar.getInstance();
        calendar.setTime(new Date());
        // Adding one DAY_OF_YEAR rolls over month and year boundaries. For example, a run on Dec
        // 31 gives Jan 1 of the next year for both AppointDate and ExpectedDate.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        AppointDate 			= df.format(calendar.getTime());
        ExpectedDate 			= df.format(calendar.getTime());
        DataCreateDate 			= df.format(new Date());

        // These assignments repeat the field initializers with identical values, so the defaults
        // hold either way.
        ServicesID 				= "离线数据";
        ServiceStateName 		= "未处理";
        ServiceState 			= 1;
        Site 					= 1;
        this.SpotPictureName 	= _SpotPictureName;
    }
}
