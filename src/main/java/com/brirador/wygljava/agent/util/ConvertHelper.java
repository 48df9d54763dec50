package com.brirador.wygljava.agent.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns query rows into entities: each column fills the public field of the same name (exact
 * name first, else ignoring case). Columns without a field, NULL values, fields marked NoSqlField
 * and fields of other than simple types are left alone.
 */
public class ConvertHelper {

    /**
     * One entity per row, read from the cursor's current position to its end. The cursor is not
     * closed.
     */
    public static <T> List<T> cursor2VOList(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        Field[] columnFields = getColumnFields(cursor, clazz);
        while (cursor.moveToNext()) {
            list.add((T) cursor2VO(cursor, clazz, columnFields));
        }
        return list;
    }

    /**
     * The first row of the query as an entity, or null when it returns no row.
     */
    public static Object sql2VO(SQLiteDatabase db, String sql, Class clazz) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor2VO(cursor, clazz, getColumnFields(cursor, clazz));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static Field[] getColumnFields(Cursor cursor, Class clazz) {
        // The most derived class first, so a field that hides an inherited one of the same name
        // is the one filled.
        Map<String, Field> exact = new HashMap<>();
        Map<String, Field> lower = new HashMap<>();
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isFinal(mod)
                        || f.isAnnotationPresent(NoSqlField.class)) {
                    continue;
                }
                if (!exact.containsKey(f.getName())) {
                    exact.put(f.getName(), f);
                }
                String key = f.getName().toLowerCase(Locale.US);
                if (!lower.containsKey(key)) {
                    lower.put(key, f);
                }
            }
        }
        String[] columns = cursor.getColumnNames();
        Field[] fields = new Field[columns.length];
        for (int i = 0; i < columns.length; i++) {
            Field f = exact.get(columns[i]);
            fields[i] = f != null ? f : lower.get(columns[i].toLowerCase(Locale.US));
        }
        return fields;
    }

    private static Object cursor2VO(Cursor cursor, Class clazz, Field[] fields) {
        Object entity;
        try {
            entity = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f == null || cursor.isNull(i)) {
                continue;
            }
            try {
                setField(entity, f, cursor, i);
            } catch (Exception e) {
                Log.e("ConvertHelper", f.getName() + ": " + e.getMessage());
            }
        }
        return entity;
    }

    private static void setField(Object entity, Field f, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (type == String.class) {
            f.set(entity, cursor.getString(i));
        } else if (type == int.class || type == Integer.class) {
            f.set(entity, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            f.set(entity, cursor.getLong(i));
        } else if (type == short.class || type == Short.class) {
            f.set(entity, cursor.getShort(i));
        } else if (type == double.class || type == Double.class) {
            f.set(entity, cursor.getDouble(i));
        } else if (type == float.class || type == Float.class) {
            f.set(entity, cursor.getFloat(i));
        } else if (type == boolean.class || type == Boolean.class) {
            String text = cursor.getString(i);
            f.set(entity, "1".equals(text) || "true".equalsIgnoreCase(text));
        } else if (type == byte[].class) {
            f.set(entity, cursor.getBlob(i));
        } else if (type == byte.class || type == Byte.class) {
            f.set(entity, (byte) cursor.getInt(i));
        }
    }
}
