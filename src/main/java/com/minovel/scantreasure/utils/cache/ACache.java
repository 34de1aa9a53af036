/*
 * Stores Serializable objects on disk, one file per key in the "ACache" folder of the app cache
 * directory, written and read with Java object streams. get hands out one shared instance per
 * directory path, so all callers work on the same files; put overwrites, and getAsObject returns
 * null on any miss or failure.
 */
package com.minovel.scantreasure.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘缓存：每个 key 一个文件，存序列化后的对象，目录为应用缓存目录下的 "ACache"。
 */
public class ACache {

    private static final Map<String, ACache> mInstanceMap = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * One instance per cache directory.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // Lookup and creation run under the map's lock so two threads cannot create two instances
        // for one path.
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File newFile(String key) {
        // The file is named by the key's hashCode in decimal, for example key "a" gives file "97";
        // negative hash codes give names starting with "-".
        return new File(cacheDir, key.hashCode() + "");
    }

    /**
     * 保存对象（覆盖旧值）
     */
    public void put(String key, Serializable value) {
        // Recreated in case the cache directory was cleared after get.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(newFile(key)))) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，不存在或读取失败返回 null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 移除某个 key 的缓存
     */
    public boolean remove(String key) {
        // false when no file exists for the key or it cannot be deleted.
        return newFile(key).delete();
    }
}
