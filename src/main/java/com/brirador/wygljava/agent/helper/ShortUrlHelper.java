/*
 * Turns a long URL into a short one through a synchronous GET to a URL-shortening web service,
 * sent with the shared HTTP client from UploadTask. Each method percent-encodes the long URL into
 * the request, reads the short URL from the JSON reply, logs the request, response and result, and
 * returns null if sending or parsing throws.
 */
package com.brirador.wygljava.agent.helper;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortUrlHelper {

    public static String getSinaShortUrl(String longUrl){
        String url = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long=" + URLEncoder.encode(longUrl);
        String shortUrl = null;
        String response = null;
        try {
            response = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.GET, url).readString();
            JSONArray array = new JSONArray(response);
            // isNull also returns true for an empty array, so an empty reply gives null without an
            // exception.
            if(!array.isNull(0)){
                shortUrl = array.getJSONObject(0).getString("url_short");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logout(url, response, shortUrl);
        return shortUrl;
    }

    public static String getFT12ShortUrl(String longUrl){
        String url = "http://api.ft12.com/api.php?format=json&url=" + URLEncoder.encode(longUrl);
        String shortUrl = null;
        String response = null;
        try {
            // 去掉响应中的 BOM
            response = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.GET, url).readString().replace("\ufeff", "");
            JSONObject object = new JSONObject(response);
            // A reply without a "url" field makes getString throw; the catch then leaves shortUrl
            // null.
            shortUrl = object.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        logout(url, response, shortUrl);
        return shortUrl;
    }

    public static String getSuoShortUrl(String longUrl){
        // As in the other two methods, the long URL is percent-encoded here so its own query
        // characters survive.
        String url = "http://api.ft12.com/api.php?format=json&apikey=YOUR_API_KEY&url=" + URLEncoder.encode(longUrl);
        String shortUrl = null;
        String response = null;
        try {
            response = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.GET, url).readString().replace("\ufeff", "");
            JSONObject object = new JSONObject(response);
            shortUrl = new String(object.getString("url").getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The apikey value is replaced with *** so the key is not written to the log; the returned
        // value is unaffected.
        logout(url.replaceAll("apikey=[^&]*", "apikey=***"), response, shortUrl);
        return shortUrl;
    }

    private static void logout(String url, String response, String shortUrl){
        // A failed request logs the text "null" for the response and for the short URL.
        Log.d("ShortUrlHelper", "request=" + url + "\nresponse=" + response + "\nshortUrl=" + shortUrl);
    }
}
