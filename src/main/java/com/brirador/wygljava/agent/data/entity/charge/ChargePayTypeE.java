/*
 * Builds the list of payment methods offered on this device. getPayType creates one ChargePayTypeE
 * per option, then checks installed packages in a fixed order. The first installed payment package
 * decides which card and scan options are added, and cash is appended when app setting 8 equals 1.
 * If none of those packages is installed, app settings 5 and 6 add the scan and QR pairs of the
 * two wallet platforms instead.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.content.Context;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付类型
 * 
 * 
 */
public class ChargePayTypeE
{
	/**
	 * ID holds one of the PAY_TYPE_ constants and platform holds one of the PAY_PLATFORM_ ones;
	 * logo is a drawable resource ID.
	 */
	public int ID;
	public String name;
	public String describe;
	public int logo;
	public int platform;

	/** 现金支付 */
	public static final int PAY_TYPE_CASH 			= -1;
	
	/** 支付宝扫描支付 */
	public static final int PAY_TYPE_ALIPAY_SCAN 	= 0;
	/** 支付宝二维码（移动物管）*/
	public static final int PAY_TYPE_ALIPAY_QR 		= 1;
	/** 微信扫描支付 */
	public static final int PAY_TYPE_WEIXIN_SCAN 	= 2;
	/** 微信二维码（移动物管）*/
	public static final int PAY_TYPE_WEIXIN_QR 		= 3;
	/** 信e付pos */
	public static final int PAY_TYPE_QINGDONG		= 4;
	/** 银联（刷卡）*/
	public static final int PAY_TYPE_YINLIAN_CARD	= 5;
	/** 银联（二维码）*/
	public static final int PAY_TYPE_YINLIAN_CODE	= 6;
	
	//中国建设银行
	/** （刷卡）*/
	public static final int PAY_TYPE_JIANHANG_CARD	= 7;
	/**
	 * These two IDs are used only by type10 and type11, which the getPayType branch for one
	 * terminal package offers together with type9.
	 */
	public static final int PAY_TYPE_JIANHANG_SCAN	= 8;
	public static final int PAY_TYPE_JIANHANG_BE_SCAN	= 9;
	
	/** 支付宝*/
	public static final int PAY_PLATFORM_ALIPAY 	= 0;
	/** 微信 */
	public static final int PAY_PLATFORM_WEIXIN 	= 3;
	/** 信e付pos */
	public static final int PAY_PLATFORM_QINGDONG	= 6;
	/** 银联 */
	public static final int PAY_PLATFORM_YINLIAN 	= 7;
	/** 农行聚合码支付 */
	public static final int PAY_PLATFORM_NONGHANG_YJL 	= 8;
	
	/**
	 * Only cashType uses this platform value.
	 */
	public static final int PAY_PLATFORM_CASH 		= 4;
	/**
	 * 获取可用的支付方式
	 * @param context
	 * @return
	 */
	public static List<ChargePayTypeE> getPayType(Context context)
	{
		// Options are added in the order they should be shown; the list is returned even when
		// nothing was added, so callers may get an empty list.
		List<ChargePayTypeE> payTypes = new ArrayList<ChargePayTypeE>();

		LocalStoreSingleton localStore = LocalStoreSingleton.getInstance();
		// Every option object is built up front, but only the ones added by the matching branch
		// below reach the list.
		ChargePayTypeE cashType = new ChargePayTypeE();
		cashType.ID = PAY_TYPE_CASH;
		cashType.name = "现金支付";
		cashType.describe = "物业收费人员直接收取业主现金，完成收款";
		cashType.logo = R.drawable.owner_pay_type_cash;
		cashType.platform = PAY_PLATFORM_CASH;

		ChargePayTypeE type0 = new ChargePayTypeE();
		type0.ID = PAY_TYPE_ALIPAY_SCAN;
		type0.name = "支付宝扫描支付";
		type0.describe = "业主打开支付宝钱包中的“扫一扫”功能，扫描二维码并进行支付";
		type0.logo = R.drawable.owner_pay_type_zhifubao;
		type0.platform = PAY_PLATFORM_ALIPAY;

		ChargePayTypeE type1 = new ChargePayTypeE();
		type1.ID = PAY_TYPE_ALIPAY_QR;
		type1.name = "支付宝二维码支付";
		type1.describe = "物业收费人员使用“移动物管”扫描业主支付宝钱包上的条码/二维码，完成收款";
		type1.logo = R.drawable.owner_pay_type_zhifubao;
		type1.platform = PAY_PLATFORM_ALIPAY;

		ChargePayTypeE type2 = new ChargePayTypeE();
		type2.ID = PAY_TYPE_WEIXIN_SCAN;
		type2.name = "微信扫描支付";
		type2.describe = "业主打开微信的“扫一扫”功能，扫描二维码并进行支付";
		type2.logo = R.drawable.owner_pay_type_weixin;
		type2.platform = PAY_PLATFORM_WEIXIN;

		ChargePayTypeE type3 = new ChargePayTypeE();
		type3.ID = PAY_TYPE_WEIXIN_QR;
		type3.name = "微信二维码支付";
		type3.describe = "物业收费人员使用“移动物管”扫描业主微信钱包上的条码/二维码，完成收款";
		type3.logo = R.drawable.owner_pay_type_weixin;
		type3.platform = PAY_PLATFORM_WEIXIN;

		ChargePayTypeE type4 = new ChargePayTypeE();
		type4.ID = PAY_TYPE_QINGDONG;
		type4.name = "信e付POS支付";
		type4.describe = "包含刷卡等多种支付方式";
		type4.logo = R.drawable.owner_pay_type_qingdong;
		type4.platform = PAY_PLATFORM_QINGDONG;

		ChargePayTypeE type5 = new ChargePayTypeE();
		type5.ID = PAY_TYPE_YINLIAN_CARD;
		type5.name = "POS刷卡";
		type5.describe = "刷银行卡";
		type5.logo = R.drawable.owner_pay_type_yinlian;
		type5.platform = PAY_PLATFORM_YINLIAN;

		ChargePayTypeE type6 = new ChargePayTypeE();
		type6.ID = PAY_TYPE_YINLIAN_CODE;
		type6.name = "POS扫一扫";
		type6.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
		type6.logo = R.drawable.owner_pay_type_qrcode;
		type6.platform = PAY_PLATFORM_YINLIAN;
		
		// type7 and type8 reuse the IDs, platform, logos and descriptions of type5 and type6 and
		// differ only in their shorter names.
		ChargePayTypeE type7 = new ChargePayTypeE();
		type7.ID = PAY_TYPE_YINLIAN_CARD;
		type7.name = "刷卡";
		type7.describe = "刷银行卡";
		type7.logo = R.drawable.owner_pay_type_yinlian;
		type7.platform = PAY_PLATFORM_YINLIAN;

		ChargePayTypeE type8 = new ChargePayTypeE();
		type8.ID = PAY_TYPE_YINLIAN_CODE;
		type8.name = "扫一扫";
		type8.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
		type8.logo = R.drawable.owner_pay_type_qrcode;
		type8.platform = PAY_PLATFORM_YINLIAN;
		
		// type9 to type11 keep the card platform value while each uses its own ID, so they can be
		// told apart by ID but not by platform.
		ChargePayTypeE type9 = new ChargePayTypeE();
		type9.ID = PAY_TYPE_JIANHANG_CARD;
		type9.name = "POS刷卡";
		type9.describe = "刷银行卡";
		type9.logo = R.drawable.owner_pay_type_yinlian;
		type9.platform = PAY_PLATFORM_YINLIAN;
		
		ChargePayTypeE type10 = new ChargePayTypeE();
		type10.ID = PAY_TYPE_JIANHANG_SCAN;
		type10.name = "业主扫一扫";
		type10.describe = "业主打开支付宝或者微信的“扫一扫”功能，扫描二维码并进行支付";
		type10.logo = R.drawable.icon_qr_scan;
		type10.platform = PAY_PLATFORM_YINLIAN;

		ChargePayTypeE type11 = new ChargePayTypeE();
		type11.ID = PAY_TYPE_JIANHANG_BE_SCAN;
		type11.name = "POS扫一扫";
		type11.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
		type11.logo = R.drawable.owner_pay_type_qrcode;
		type11.platform = PAY_PLATFORM_YINLIAN;

		// Only the first branch whose package is installed runs, so a device with several of these
		// packages gets just the earliest one's options; this first branch adds no cash option.
		if (Utils.checkPackage(context, "cn.com.qdone.android.payment.xinefuplugin"))
		{
			payTypes.add(type4);
		} // 银联刷卡
		else if (Utils.checkPackage(context, "com.ums.tss.mastercontrol"))
		{
			payTypes.add(type5);
			payTypes.add(type6);
			// Each terminal branch appends cash last, and only when app setting 8 equals 1.
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		} // 通联（收款宝PRO）
		else if (Utils.checkPackage(context, "com.landicorp.android.allinpay"))
		{
			payTypes.add(type5);
			payTypes.add(type6);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		} // 通联（通联just易付）
		else if (Utils.checkPackage(context, "com.allinpay.usdk"))
		{
			payTypes.add(type5);
			payTypes.add(type6);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		} // 银生宝
		else if (Utils.checkPackage(context, "net.worthtech.worthcasher"))
		{
			payTypes.add(type5);
			payTypes.add(type6);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		}//中国建设银行
		else if (Utils.checkPackage(context, "com.ccb.smartpos.bankpay"))
		{
			payTypes.add(type9);
			payTypes.add(type10);
			payTypes.add(type11);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		}//中国农业银行（聚合码）
		else if (Utils.checkPackage(context, "com.echase.cashier"))
		{
			// This branch rewrites the platform of type5 and type6 before adding them; the objects
			// are created fresh in each call, so other calls are unaffected.
			type5.platform = PAY_PLATFORM_NONGHANG_YJL;
			payTypes.add(type5);
			type6.platform = PAY_PLATFORM_NONGHANG_YJL;
			payTypes.add(type6);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		}//惠享宝
		else if (Utils.checkPackage(context, "com.hxb.smartpos.bankpay"))
		{	
			payTypes.add(type7);
			payTypes.add(type8);
			if(localStore.getAppSettingByIndex(8) == 1)
			{
				payTypes.add(cashType);
			}
		}
		else 
		{
			// With no terminal package installed, setting 5 equal to 1 adds both platform-0
			// options and setting 6 equal to 1 adds both platform-3 options, in that order; with
			// settings 5, 6 and 8 all off, the list is empty.
			if (localStore.getAppSettingByIndex(5) == 1)
			{
				payTypes.add(type0);
				payTypes.add(type1);
			}
			if (localStore.getAppSettingByIndex(6) == 1)
			{
				payTypes.add(type2);
				payTypes.add(type3);
			}
			if (localStore.getAppSettingByIndex(8) == 1)
			{// 需要现金支付
				payTypes.add(cashType);// 添加现金支付
			}
		}

		return payTypes;
	}
}
