/*
 * Builds the property-payment request parameters and a signed payment URL. getPayUrl copies the
 * caller's fields into a nested RequestBody and serializes it with fastjson. It signs the JSON
 * text followed by MD5Key with MD5, then appends the URL-encoded JSON and the signature to Url. It
 * returns null when the argument is null or its Url is empty, and otherwise always returns a URL.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class B_WY_PayInfoNew extends BBase
{
    //MD5加密字符串
    public String MD5Key;

    //物业缴费URL
    public String Url;

    //物管缴费接口合作伙伴
    public String NWPartner;

    //管辖区域
    public String PrecinctShortName;

    //住户ID
    public long CustomerID;

    //住户名称
    public String CustomerName;

    //房屋ID
    public long HouseID;

    //房屋名称
    public String HouseName;

    //房屋简称
    public String HouseShortName;

    public String ServerAddress;

    //获取物业缴费配置字符串
    public HashMap<String, String> getPayUrlConfig(final long customerID)
    {
        APICode = "8071";
        HashMap<String, String> map = super.getReqData();
        map.put("OwnerID", customerID + "");
        return map;
    }

    //获取物业缴费URL
    public String getPayUrl(B_WY_PayInfoNew PayInfo)
    {
        String url = null;

        // The guard is what makes null the result for a missing object or an empty Url. Past this
        // point no exception is caught.
        if (PayInfo != null && !TextUtils.isEmpty(PayInfo.Url))
        {
            RequestBody data = new RequestBody();
            data.Head.NWVersion = 1;
            data.Head.NWCode = "wappay";
            // NWVersion, NWCode and NWGUID are fixed literals. Only the partner and the Data
            // fields come from PayInfo.
            data.Head.NWGUID = "201109090001";
            data.Head.NWPartner = PayInfo.NWPartner;
            data.Data.PrecinctShortName = PayInfo.PrecinctShortName;
            data.Data.CustomerID = PayInfo.CustomerID;
            data.Data.CustomerName = PayInfo.CustomerName;
            data.Data.HouseID = PayInfo.HouseID;
            data.Data.HouseName = PayInfo.HouseName;

            String json = JSON.toJSONString(data);
            // The hash covers the unencoded JSON exactly as serialized. Any change to the
            // RequestBody fields therefore changes both the Request text and the Sign value.
            String md5 = Utils.getMD5((json + PayInfo.MD5Key).getBytes());

            // The one-argument URLEncoder.encode uses the platform default charset. The MD5
            // signature is appended without encoding.
            url = PayInfo.Url + "?Request=" + URLEncoder.encode(json) + "&Sign=" + md5;
            Log.d("B_WY_PayInfo", "物业缴费url===" + url);
        }

        return url;
    }

    /**
     * Head and Data are created eagerly so getPayUrl can assign their fields directly. The public
     * fields are serialized by fastjson under their own names.
     */
    public static class RequestBody
    {
        public Head Head = new Head();
        public Data Data = new Data();

        public static class Head
        {
            public int NWVersion;
            public String NWCode;
            public String NWGUID;
            public String NWPartner;
        }

        public static class Data
        {
            public String PrecinctShortName;
            public long CustomerID;
            public String CustomerName;
            public long HouseID;
            public String HouseName;
        }
    }
}
