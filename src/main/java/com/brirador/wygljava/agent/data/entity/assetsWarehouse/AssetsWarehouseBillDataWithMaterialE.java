/*
 * Carries one stock item line: material identity, quantities and balances, price, supplier and
 * warranty details, and asset classification. It is plain serializable data with no behaviour.
 * Callers fill the fields directly or through the five-argument constructor. Several fields start
 * at non-zero defaults that a caller must overwrite or accept.
 */
package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 现品票
 *
 */
@SuppressWarnings("serial")
public class AssetsWarehouseBillDataWithMaterialE implements Serializable{

    public int	ID;
    /**
     * 资产编号
     */
    public String	AssetCode;
    /**
     * 物料ID
     */
    public String	MaterialID;
    /**
     * 实例编号
     */
    public String	BatchNo;
    /**
     * 余额
     */
    public float	Balance;
    /**
     * 余额
     */
    public float	AvailableBalance;
    /**
     * 单位
     */
    public String	Unit;
    public int CostCheckItemID;
    public String	CostCheckItemName;
    /**
     * 入库数量
     */
    public float	BuyUnInStockAmount;
    public float	InStockAmount;
    /**
     * 供应商
     */
    public String	Supplier;
    /**
     * 供应商联络信息
     */
    public String	SupplierContact;
    /**
     * 供货商发票号码
     */
    public String	Invoice;
    /**
     * 质保期
     */
    public String	Warranty;
    /**
     * 图片编号
     */
    public String	PicFileID;
    public String Remark;
    /**
     * 单位换算比率
     * (备注：入库单位无换算率，请填1)
     */
    public String	UnitConvertRate;

    /**
     * 生产日期
     */
    public String ProductionDate;
    /**
     * 质保期限(备注：天数(数字))
     */
    public String WarrantyPeriod;
    /**
     *资产分类编码(0:存货1:低值易耗品2:固定资产)
     */
    public int AssetClass = 0;
    /**
     *资产分类名称
     */
    public String AssetClassName;
    /**
     *规格型号
     */
    public String Model;
    /**
     * 使用金额 Amount 单位金额 Price Price 总计金额 TotalMoney
     */
    public float Price = 1;
    /**
     * Price starts at 1 and TotalMoney at 0. Nothing in this class multiplies Price by Amount, so
     * TotalMoney stays 0 until a caller sets it.
     */
    public float TotalMoney;
    /**
     * Defaults to -99 instead of Java's 0, so an object whose field was never set reports -99
     * here.
     */
    public float AvailableAmount = -99;
    public float Amount = 1;
    /**
     * 资产分类编码
     */
    public String NCCode;
    /**
     * 物料编码
     */
    public String MaterialCode;
    /**
     * 物料名称
     */
    public String MaterialName;
    /**
     * 品牌描述
     */
    public String Brand;
    /**
     * 规格描述
     */
    public String Spec;

    /**
     * 子流水ID(默认为0)
     */
    public String FromDetailID ="0";

    /**
     * 用于标记是否已经保存过的 未保存 为0 已保存 为 1
     */
    public List<String> lst = new ArrayList<>();

    /**
     * Sets only the five material-description fields. Quantities, price and the rest keep their
     * declared defaults, e.g. Amount 1, AssetClass 0 and FromDetailID "0".
     */
    public AssetsWarehouseBillDataWithMaterialE(String MaterialCode, String MaterialName, String Brand, String Spec, String Model) {
        this.MaterialCode = MaterialCode;
        this.MaterialName = MaterialName;
        this.Brand = Brand;
        this.Spec = Spec;
        this.Model = Model;
    }

    /**
     * Leaves every field at its declared default, including the empty lst.
     */
    public AssetsWarehouseBillDataWithMaterialE() {
    }


}
