/*
 * Holds a server's name and two addresses, compares and normalises addresses, and saves the chosen
 * server. Normalising lowercases an address, then trims a trailing newseeserver.aspx and one
 * trailing slash. save writes the service URL and root into LocalStoreSingleton's static fields
 * and also stores them through Utils.setData.
 */
package com.brirador.wygljava.agent.data.entity.common;

import android.content.Context;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

public class ServerE {
    public String ServerName;
    public String WyglAddress;
    public String ServerAddress;

    public ServerE() {

    }

    public ServerE(String _ServerName, String _ServerAddress, String _WyglAddress) {
        this.ServerName = _ServerName;
        this.WyglAddress = _WyglAddress;
        this.ServerAddress = _ServerAddress;
    }

    public static boolean isEquals(String orgAddress, String newAddress) {
        return getFormatAddress(orgAddress).equals(getFormatAddress(newAddress));
    }

    public static String getFormatAddress(String address) {
        if (address == null) {
            return "";
        }
        String lowerAddress = address.toLowerCase();
        if (lowerAddress.endsWith("newseeserver.aspx")) {
            lowerAddress = lowerAddress.substring(0, lowerAddress.length() - 18);
        }

        // Only one slash is trimmed, so "a.com//" becomes "a.com/".
        if (lowerAddress.endsWith("/")) {
            lowerAddress = lowerAddress.substring(0, lowerAddress.length() - 1);
        }

        return lowerAddress.toLowerCase();
    }

    public ServerE getFormat() {
        ServerE newE = new ServerE();
        newE.ServerName = (ServerName == null) ? "" : ServerName;
        newE.WyglAddress = getFormatAddress(WyglAddress);
        newE.ServerAddress = getFormatAddress(ServerAddress);

        return newE;
    }

    /**
     * 保存信息
     */
    public void save() {
        Context context = GlobalApplication.getInstance().getApplicationContext();
        LocalStoreSingleton.ServerUrl = addPrefix(ServerAddress) + "/newseeserver.aspx";
        LocalStoreSingleton.Server_ROOT = addPrefix(WyglAddress) + "/";

        Utils.setData(context, "Server_ROOT_KEY", ServerName);
        Utils.setData(context, "Server_ROOT", LocalStoreSingleton.Server_ROOT);
        Utils.setData(context, "ServerUrl", LocalStoreSingleton.ServerUrl);
    }

    /**
     * 自动加HTTP前缀
     *
     * @param url
     * @return
     */
    public String addPrefix(String url) {
        boolean addPrefix = !url.contains("http://") && !url.contains("https://");
        return (addPrefix ? "http://" : "") + url;
    }
}
