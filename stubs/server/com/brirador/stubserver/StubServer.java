package com.brirador.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server (the real one can't be had): a JVM-local HTTP server
 * that speaks the app's protocol unchanged and does the work on named collections of records
 * loaded from stubs/server/seed/*.json (see {@link Codes} for the table of API codes).
 *
 * <pre>
 * String base = StubServer.start();   // "http://127.0.0.1:PORT/app/"; reloads the seed, clears requests()
 *   // point the app at it: new ServerE("stub", base, base).save()  (ServerUrl = base + "newseeserver.aspx")
 * StubServer.requests();              // every request received, in order: path, code (NWCode), data (decrypted Data)
 * StubServer.last("1");               // the last request with that code, or null
 * StubServer.collection("users");     // the live records of a collection (JSONObjects; edit under synchronized(StubServer.class))
 * StubServer.stop();
 * </pre>
 * Routes under /app/ (paths compared in lower case, as the app lower-cases them):
 * <ul>
 * <li>POST newseeserver.aspx and ns-face-{sys,hr,oa}/rest/.../m: body Base64(AES/ECB/PKCS5(json,
 * "YJL12345YJL12345")), URL-encoded for sys_ codes; {"Request":{"Head":{"NWCode"..},"Data":..}}
 * answered with the same crypto: {"Response":{"Head":{"NWCode","NWExID"},"Data":{"NWRespCode",
 * "NWErrMsg","RecordCount","Record":[..]}}}.</li>
 * <li>POST apiCode: the same envelope as plain JSON.</li>
 * <li>POST to a path registered as a code (the Java services, e.g. hgj/oauth/token, api/checkhouse/..):
 * plain JSON or form body, answered {"code":"200"|NWRespCode,"msg","data":Record} (api/..: resultCode,
 * resultMsg, resultData).</li>
 * <li>POST newseeserver.aspx?UploadFile=.. and TestOnline.aspx?..: the raw bytes are stored as a
 * "files" record; the reply is "ID#FileName" ("code#summary", code &gt; 0 = success).</li>
 * <li>GET a path registered as a code (place/v2/search): the code runs on the query; the reply is its Record as JSON.</li>
 * <li>GET imgshow.aspx / downLoad.aspx / ShowFile.aspx (?ID= or ?FileID=): the stored bytes;
 * files/NAME: the image stubs/server/files/NAME (the house check's floor plans);
 * any other GET: a plain HTML page naming the path and its parameters.</li>
 * </ul>
 */
public class StubServer {

    public static final String KEY = "YJL12345YJL12345";

    /** One request as the server received it. */
    public static class Req {
        public final String path;
        /** NWCode, or the page name for uploads and GETs */
        public final String code;
        /** the decrypted Data (a JSONObject, or a JSONArray for batch saves), or the query parameters */
        public final Object data;

        Req(String path, String code, Object data) {
            this.path = path;
            this.code = code;
            this.data = data;
        }

        /** data as a JSONObject (an empty one when it is a list) */
        public JSONObject map() {
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }

        @Override
        public String toString() {
            return code + " " + JSON.toJSONString(data);
        }
    }

    private static HttpServer server;
    private static String baseUrl;
    static Store store;
    private static final List<Req> requests = new ArrayList<>();

    /** Starts the server (or reuses the running one), loads the seed afresh and clears requests(). */
    public static synchronized String start() {
        store = Store.load();
        requests.clear();
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized List<Req> requests() {
        return new ArrayList<>(requests);
    }

    public static synchronized Req last(String code) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (code.equals(requests.get(i).code)) return requests.get(i);
        }
        return null;
    }

    public static synchronized List<JSONObject> collection(String name) {
        return store.get(name);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            JSONObject query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && Codes.CODES.containsKey(path.replaceFirst("^/(app/)?", ""))) {
                send(ex, 200, "application/json; charset=utf-8", getCode(path, path.replaceFirst("^/(app/)?", ""), query));
            } else if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, page, query);
            } else if (page.equals("testonline.aspx") || query.containsKey("UploadFile")) {
                send(ex, 200, "text/plain; charset=utf-8", upload(path, page, query, body));
            } else if (Codes.CODES.containsKey(path.replaceFirst("^/(app/)?", ""))) {
                send(ex, 200, "application/json; charset=utf-8", java(path, path.replaceFirst("^/(app/)?", ""), body));
            } else if (page.equals("apicode")) {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", answer(path, req));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.contains("%")) text = URLDecoder.decode(text, "UTF-8");
                JSONObject req = JSON.parseObject(decrypt(text));
                send(ex, 200, "text/plain; charset=utf-8", encrypt(answer(path, req)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Runs the request's code on the store and builds the reply envelope. */
    private static String answer(String path, JSONObject req) {
        JSONObject reqRoot = req.getJSONObject("Request");
        JSONObject head = reqRoot.getJSONObject("Head");
        Object data = reqRoot.get("Data");
        Codes.Call call = new Codes.Call(head.getString("NWCode"), data);
        call.exId = head.getString("NWExID") == null ? "2015" : head.getString("NWExID");
        synchronized (StubServer.class) {
            requests.add(new Req(path, call.code, data));
            Codes.run(call);
        }
        JSONObject d = new JSONObject(true);
        d.put("NWRespCode", call.respCode);
        d.put("NWErrMsg", call.errMsg);
        if (call.record instanceof List) d.put("RecordCount", call.count >= 0 ? call.count : ((List) call.record).size());
        else if (call.count >= 0) d.put("RecordCount", call.count);
        d.put("Record", call.record);
        JSONObject h = new JSONObject(true);
        h.put("NWCode", call.code);
        h.put("NWExID", call.exId);
        JSONObject r = new JSONObject(true);
        r.put("Head", h);
        r.put("Data", d);
        JSONObject root = new JSONObject(true);
        root.put("Response", r);
        // "{base}" in a record (a menu's URL, a BPM path, a floor plan) is the address of this server's own pages
        return root.toJSONString().replace("{base}", baseUrl);
    }

    /** A path route of the Java services (plain JSON or form body, the path is the code): replies {"code","msg","data"} (api/..: resultCode, resultMsg, resultData). */
    private static String java(String path, String route, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Object data = text.startsWith("{") || text.startsWith("[") ? JSON.parse(text) : text.startsWith("--") ? new String(body, StandardCharsets.ISO_8859_1) : query(text);
        Codes.Call call = new Codes.Call(route, data);
        synchronized (StubServer.class) {
            requests.add(new Req(path, route, data));
            Codes.run(call);
        }
        String[] keys = route.startsWith("api/") ? new String[]{"resultCode", "resultMsg", "resultData"} : new String[]{"code", "msg", "data"};
        JSONObject r = new JSONObject(true);
        r.put(keys[0], "0000".equals(call.respCode) ? "200" : call.respCode);
        r.put(keys[1], call.errMsg);
        r.put(keys[2], call.record);
        return r.toJSONString().replace("{base}", baseUrl);
    }

    /** A GET to a path registered as a code (the map's place search): the code runs on the query parameters; the reply is its Record as plain JSON. */
    private static String getCode(String path, String route, JSONObject query) {
        Codes.Call call = new Codes.Call(route, query);
        synchronized (StubServer.class) {
            requests.add(new Req(path, route, query));
            Codes.run(call);
        }
        return JSON.toJSONString(call.record);
    }

    private static String upload(String path, String page, JSONObject query, byte[] body) {
        synchronized (StubServer.class) {
            requests.add(new Req(path, page, query));
            JSONObject f = new JSONObject(true);
            f.putAll(query);
            f.put("ID", store.nextId("files", "ID"));
            f.put("Size", body.length);
            store.get("files").add(f);
            store.bytes.put(f.getLong("ID"), body);
            return f.get("ID") + "#" + (query.getString("FileName") == null ? "" : query.getString("FileName"));
        }
    }

    private static void get(HttpExchange ex, String path, String page, JSONObject query) throws IOException {
        byte[] bytes = null;
        String name = null;
        synchronized (StubServer.class) {
            requests.add(new Req(path, page, query));
            if (page.equals("imgshow.aspx") || page.equals("download.aspx") || page.equals("showfile.aspx")) {
                String id = Codes.Call.value(query, "ID");
                if (id != null && page.equals("showfile.aspx")) {
                    try {
                        id = decrypt(id);
                    } catch (Exception e) {
                        id = null;
                    }
                }
                for (JSONObject f : store.get("files")) {
                    if (id != null ? id.equals(f.getString("ID"))
                            : String.valueOf(Codes.Call.value(query, "FileID")).equals(f.getString("FileID"))) {
                        bytes = store.bytes.get(f.getLong("ID"));
                        name = f.getString("FileName");
                    }
                }
            }
        }
        File plan = new File(Store.seedDir().getParentFile(), "files/" + page);
        if (bytes == null && path.startsWith("/app/files/") && plan.isFile()) {
            bytes = java.nio.file.Files.readAllBytes(plan.toPath());
            name = page;
        }
        if (bytes != null) {
            String type = name == null ? "" : name.toLowerCase();
            type = type.endsWith(".png") ? "image/png" : type.endsWith(".jpg") || type.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream";
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=" + name);
            send(ex, 200, type, bytes);
        } else if (page.matches("imgshow\\.aspx|download\\.aspx|showfile\\.aspx")) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file");
        } else {
            StringBuilder html = new StringBuilder("<html><head><title>" + page + "</title></head><body><h3>" + path + "</h3>");
            for (String k : query.keySet()) html.append("<p>").append(k).append(" = ").append(query.get(k)).append("</p>");
            send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
        }
    }

    private static JSONObject query(String raw) throws IOException {
        JSONObject q = new JSONObject(true);
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
