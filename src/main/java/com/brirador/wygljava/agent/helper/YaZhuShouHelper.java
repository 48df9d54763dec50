package com.brirador.wygljava.agent.helper;

import android.text.TextUtils;

/**
 * The YaZhuShou partner service of the com.agile.yazhushou build: its access data is stored at
 * login (LocalStoreSingleton.storeYaZhuShouAccessToken) and its pages live under that apiUrl.
 */
public class YaZhuShouHelper {

    /**
     * Access data of the YaZhuShou service.
     */
    public static class YaZhuShouE {
        public String accessToken;
        public String session_key;
        public String session_secret;
        public String apiUrl;
    }

    public interface OnGetToken {
        /**
         * yaZhuShouE is never null; an empty accessToken comes with the error text.
         */
        void get(YaZhuShouE yaZhuShouE, String error);
    }

    /**
     * Hands over the stored access data, with an error text when there is no token.
     */
    public static void getAccessToken(HttpTask httpTask, OnGetToken onGetToken) {
        YaZhuShouE yaZhuShouE = LocalStoreSingleton.getInstance().getYaZhuShouAccessToken();
        onGetToken.get(yaZhuShouE, TextUtils.isEmpty(yaZhuShouE.accessToken) ? "未获取到授权，请重新登录" : "");
    }

    /**
     * Address of a YaZhuShou page; the caller appends the business id. 1001 is the message
     * detail page.
     */
    public static String getYaZhuShouURL(int page) {
        String apiUrl = LocalStoreSingleton.getInstance().getYaZhuShouAccessToken().apiUrl;
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }
        return apiUrl + "page/" + page + "?id=";
    }
}
