/*
 * Holds property-payment settings and builds the property payment URL from them. The Request query
 * parameter carries a URL-encoded JSON text with a Head and a Data part. Sign is the MD5 of that
 * same text, unencoded, followed by MD5Key. getPayUrlConfig only prepares the 8071 lookup keyed by
 * owner ID.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.util.Log;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class B_WY_PayInfo extends BBase
{
  //MD5加密字符串
  public String MD5Key;

  //物业缴费URL
  public String Url;

  //物管缴费接口合作伙伴
  public String NWPartner;

  //管辖区域
  public String PrecinctShortName;

  //房屋ID
  public Long HouseID;

  //住户名称
  public String CustomerName;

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
  public String getPayUrl(B_WY_PayInfo PayInfo)
  {
    String url = null;

    try
    {
      url = PayInfo.Url;

      //请求串
      url = url + "?Request=";

      // URLEncoder.encode with a named charset declares a checked exception. Any exception in this
      // block makes the method return null.
      url = url + URLEncoder.encode("{", "utf-8");

      url = url + URLEncoder.encode("\"Head\":{\"NWVersion\":1,\"NWCode\":\"wappay\",\"NWGUID\":\"201109090001\",\"NWPartner\":\"" + PayInfo.NWPartner + "\"},", "utf-8");

      url = url + URLEncoder.encode("\"Data\":{\"PrecinctShortName\":\"", "utf-8");
      url = url + URLEncoder.encode("", "utf-8");
      // The Data entry PrecinctShortName carries CustomerName followed directly by HouseName. The
      // signed source text below repeats exactly this value so that the signature matches.
      url = url + URLEncoder.encode(PayInfo.CustomerName, "utf-8");
      url = url + URLEncoder.encode(PayInfo.HouseName, "utf-8");
      url = url + URLEncoder.encode("\"}}", "utf-8");

      String source = "{\"Head\":{\"NWVersion\":1,\"NWCode\":\"wappay\",\"NWGUID\":\"201109090001\",\"NWPartner\":\"" + PayInfo.NWPartner + "\"}," +
      "\"Data\":{\"PrecinctShortName\":\"" + "" + PayInfo.CustomerName + PayInfo.HouseName + "\"}}" + PayInfo.MD5Key;

      // getBytes() uses the platform default charset to produce the bytes that are hashed.
      String md5 = Utils.getMD5(source.getBytes());

      // After encoding, the colons and commas are turned back into literal characters, so they
      // appear raw in the query string.
      url = url.replace("%3A", ":");
      url = url.replace("%2C", ",");

      url = url + "&Sign=" + md5;

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      url = null;
    }

    Log.d("B_WY_PayInfo", "物业缴费-url===" + url);

    return url;
  }
}
