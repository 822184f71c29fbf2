// Stand-in for the watch maker's IM core library (com.brirevan.im): turns a bean into
// tag-length-value bytes and back. Each non-static field is one entry: a 2-byte name length, the
// UTF-8 name, a 4-byte value length and the UTF-8 text of the value; null fields are left out.
package com.brirevan.im.core.common.request;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

public class TLVObjectUtil {

    public static byte[] parseByteArray(Object entity) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value == null) {
                        continue;
                    }
                    byte[] name = field.getName().getBytes(StandardCharsets.UTF_8);
                    byte[] text = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                    out.writeShort(name.length);
                    out.write(name);
                    out.writeInt(text.length);
                    out.write(text);
                }
            }
            out.flush();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("tlv encode failed", e);
        }
        return bytes.toByteArray();
    }

    public static Object parseEntity(byte[] data, Class<?> clazz) throws Exception {
        Object entity = clazz.newInstance();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        while (in.available() > 0) {
            byte[] name = new byte[in.readUnsignedShort()];
            in.readFully(name);
            byte[] text = new byte[in.readInt()];
            in.readFully(text);
            Field field = findField(clazz, new String(name, StandardCharsets.UTF_8));
            if (field != null) {
                field.setAccessible(true);
                field.set(entity, convert(field.getType(), new String(text, StandardCharsets.UTF_8)));
            }
        }
        return entity;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object convert(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        throw new IllegalArgumentException("unsupported tlv field type " + type);
    }
}
