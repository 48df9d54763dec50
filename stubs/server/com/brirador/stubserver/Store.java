package com.brirador.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data: named collections of JSON records, loaded from
 * stubs/server/seed/NAME.json (a JSON array each); a collection without a file starts empty.
 * Uploaded file bytes are kept by their "files" record ID.
 */
class Store {
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    final Map<Long, byte[]> bytes = new HashMap<>();

    static Store load() {
        Store s = new Store();
        File dir = seedDir();
        File[] files = dir.listFiles();
        if (files == null) throw new IllegalStateException("no seed folder " + dir.getAbsolutePath());
        for (File f : files) {
            if (!f.getName().endsWith(".json")) continue;
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                s.get(f.getName().substring(0, f.getName().length() - 5)).addAll(JSON.parseArray(text, JSONObject.class));
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
        return s;
    }

    /** stubs/server/seed under the working folder (Maven runs tests in the project folder) or above target/test-classes */
    static File seedDir() {
        File dir = new File("stubs/server/seed");
        if (dir.isDirectory()) return dir;
        try {
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/server/seed");
        } catch (Exception e) {
            return dir;
        }
    }

    List<JSONObject> get(String name) {
        List<JSONObject> c = collections.get(name);
        if (c == null) collections.put(name, c = new ArrayList<>());
        return c;
    }

    long nextId(String name, String idField) {
        long max = 0;
        for (JSONObject r : get(name)) {
            Long id = r.getLong(idField);
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }
}
