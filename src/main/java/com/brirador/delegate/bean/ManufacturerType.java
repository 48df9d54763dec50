/*
 * Fixed set of seven manufacturer constants, each pairing a display name with a distinct integer
 * code from 1 to 7; both fields are public and not final.
 */
package com.brirador.delegate.bean;

public enum ManufacturerType {
    GeTui("GeTui",1),//个推本身
    DingDing("DingDing",2),//钉钉
    HuaWei("HuaWei",3),//华为
    XiaoMi("XiaoMi",4),//小米
    Oppo("Oppo",5),//Oppo
    Vivo("Vivo",6),//Vivo
    MeiZu("MeiZu",7),//魅族
    ;

    public String mManufacturerName;
    public int mManufacturerCode;

    ManufacturerType(String manufacturerName, int manufacturerCode) {
        mManufacturerName = manufacturerName;
        mManufacturerCode = manufacturerCode;
    }

}
