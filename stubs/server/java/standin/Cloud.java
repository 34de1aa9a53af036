// Stand-in for the cloud storage service (test support, not part of the app).
// Replaces the outside server behind https://cloud.example/api/cloudStorage/* (compareFolder,
// queryFolder, getBase64, updateFolder, updateFile, deleteFolder, deleteFile): it keeps each
// user's folders and pictures in memory and works out what the app must upload and download.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Cloud {
    static final long QUOTA_BYTES = 50L * 1024 * 1024;

    static class Folder {
        String createTime = "";
        boolean toppingFlag;
        final Map<String, StoredFile> files = new LinkedHashMap<>();
    }

    static class StoredFile {
        String createTime = "";
        String updateTime = "";
        String fileType = "";
        byte[] data;
    }

    /** userId -> folder name -> folder. */
    private final Map<String, Map<String, Folder>> byUser = new HashMap<>();

    Map<String, Folder> folders(String userId) {
        return byUser.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    long usedBytes(String userId) {
        long n = 0;
        for (Folder f : folders(userId).values()) {
            for (StoredFile sf : f.files.values()) {
                n += sf.data.length;
            }
        }
        return n;
    }

    static String mb(long bytes) {
        return String.format("%.2fMB", bytes / 1024.0 / 1024.0);
    }

    void drop(String userId) {
        byUser.remove(userId);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Newer when both are numbers and a > b, or when they differ as text and b is empty. */
    private static boolean newer(String a, String b) {
        if (a.isEmpty()) {
            return false;
        }
        try {
            return Long.parseLong(a.trim()) > Long.parseLong(b.trim());
        } catch (NumberFormatException e) {
            return b.isEmpty() || a.compareTo(b) > 0;
        }
    }

    // ---- C1 compareFolder {folderName, folderList:[{folderName, createTime, fileList:[{fileName, updateTime}]}]}
    Object compareFolder(Req r, Accounts.User u) {
        if (r.json == null) {
            return Req.fail(Accounts.CODE_REFUSED, "参数错误");
        }
        Map<String, Folder> mine = folders(u.userId);
        Map<String, List<String>> update = new LinkedHashMap<>();
        Map<String, List<String>> downLoad = new LinkedHashMap<>();
        Map<String, Map<String, String>> theirs = new LinkedHashMap<>();
        JsonElement list = r.json.get("folderList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement fe : list.getAsJsonArray()) {
                JsonObject fo = fe.getAsJsonObject();
                String name = s(fo, "folderName");
                Map<String, String> files = theirs.computeIfAbsent(name, k -> new LinkedHashMap<>());
                JsonElement fl = fo.get("fileList");
                if (fl != null && fl.isJsonArray()) {
                    for (JsonElement e : fl.getAsJsonArray()) {
                        files.put(s(e.getAsJsonObject(), "fileName"), s(e.getAsJsonObject(), "updateTime"));
                    }
                }
            }
        }
        // What the app holds and this store lacks (or holds older) goes up.
        for (Map.Entry<String, Map<String, String>> f : theirs.entrySet()) {
            Folder held = mine.get(f.getKey());
            List<String> up = new ArrayList<>();
            for (Map.Entry<String, String> file : f.getValue().entrySet()) {
                StoredFile sf = held == null ? null : held.files.get(file.getKey());
                if (sf == null || newer(file.getValue(), sf.updateTime)) {
                    up.add(file.getKey());
                }
            }
            if (held == null || !up.isEmpty()) {
                update.put(f.getKey(), up);
            }
        }
        // What this store holds and the app lacks comes down.
        for (Map.Entry<String, Folder> f : mine.entrySet()) {
            Map<String, String> app = theirs.get(f.getKey());
            List<String> down = new ArrayList<>();
            for (String fileName : f.getValue().files.keySet()) {
                if (app == null || !app.containsKey(fileName)) {
                    down.add(fileName);
                }
            }
            if (app == null || !down.isEmpty()) {
                downLoad.put(f.getKey(), down);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("update", update);
        d.put("downLoad", downLoad);
        return Req.ok(d);
    }

    // ---- C2 queryFolder {folderName} ("" = all) -> [{folderName, createTime, toppingFlag}] -----
    Object queryFolder(Req r, Accounts.User u) {
        String name = r.str("folderName");
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Folder> f : folders(u.userId).entrySet()) {
            if (name.isEmpty() || name.equals(f.getKey())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("folderName", f.getKey());
                m.put("createTime", f.getValue().createTime);
                m.put("toppingFlag", f.getValue().toppingFlag);
                out.add(m);
            }
        }
        return Req.ok(out);
    }

    // ---- C3 getBase64 {fileName, folderName} -> {base64, fileName, folderName} ----------------
    Object getBase64(Req r, Accounts.User u) {
        Folder f = folders(u.userId).get(r.str("folderName"));
        StoredFile sf = f == null ? null : f.files.get(r.str("fileName"));
        if (sf == null) {
            return Req.fail(404, "文件不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("base64", Base64.getEncoder().encodeToString(sf.data));
        d.put("fileName", r.str("fileName"));
        d.put("folderName", r.str("folderName"));
        return Req.ok(d);
    }

    // ---- C4 updateFolder {createTime, toppingFlag, folderName, newFolderName} ----------------
    Object updateFolder(Req r, Accounts.User u) {
        Map<String, Folder> mine = folders(u.userId);
        String name = r.str("folderName");
        String newName = r.str("newFolderName");
        if (name.isEmpty()) {
            return Req.fail(Accounts.CODE_REFUSED, "文件夹名称不能为空");
        }
        Folder f = mine.get(name);
        if (!newName.isEmpty() && !newName.equals(name)) {
            if (f == null) {
                return Req.fail(404, "文件夹不存在");
            }
            if (mine.containsKey(newName)) {
                return Req.fail(Accounts.CODE_REFUSED, "文件夹名称已存在");
            }
            mine.remove(name);
            mine.put(newName, f);
        } else if (f == null) {
            f = new Folder();
            mine.put(name, f);
        }
        if (!r.str("createTime").isEmpty()) {
            f.createTime = r.str("createTime");
        }
        f.toppingFlag = Boolean.parseBoolean(r.str("toppingFlag"));
        return Req.reply(200, "成功", null);
    }

    // ---- C5 updateFile {folderName, fileName, newFileName, createTime, updateTime, fileType, folderCreateTime, base64}
    Object updateFile(Req r, Accounts.User u) {
        String folderName = r.str("folderName");
        String fileName = r.str("fileName");
        if (folderName.isEmpty() || fileName.isEmpty()) {
            return Req.fail(Accounts.CODE_REFUSED, "参数错误");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.str("base64"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            return Req.fail(Accounts.CODE_REFUSED, "文件内容为空");
        }
        Map<String, Folder> mine = folders(u.userId);
        Folder f = mine.get(folderName);
        StoredFile old = f == null ? null : f.files.get(fileName);
        if (usedBytes(u.userId) - (old == null ? 0 : old.data.length) + data.length > QUOTA_BYTES) {
            return Req.fail(413, "云空间不足");
        }
        if (f == null) {
            f = new Folder();
            f.createTime = r.str("folderCreateTime");
            mine.put(folderName, f);
        }
        String newName = r.str("newFileName");
        if (!newName.isEmpty()) {
            f.files.remove(fileName);
            fileName = newName;
        }
        StoredFile sf = new StoredFile();
        sf.createTime = r.str("createTime");
        sf.updateTime = r.str("updateTime");
        sf.fileType = r.str("fileType");
        sf.data = data;
        f.files.put(fileName, sf);
        return Req.reply(200, "上传成功", null);
    }

    // ---- C6 deleteFolder {folderName} ----------------------------------------------------------
    Object deleteFolder(Req r, Accounts.User u) {
        if (folders(u.userId).remove(r.str("folderName")) == null) {
            return Req.fail(404, "文件夹不存在");
        }
        return Req.reply(200, "删除成功", null);
    }

    // ---- C7 deleteFile {fileName, folderName} --------------------------------------------------
    Object deleteFile(Req r, Accounts.User u) {
        Folder f = folders(u.userId).get(r.str("folderName"));
        if (f == null || f.files.remove(r.str("fileName")) == null) {
            return Req.fail(404, "文件不存在");
        }
        return Req.reply(200, "删除成功", null);
    }

    /** For tests: folder name -> file names held for a user. */
    Map<String, List<String>> inventory(String userId) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, Folder> f : folders(userId).entrySet()) {
            out.put(f.getKey(), new ArrayList<>(f.getValue().files.keySet()));
        }
        return out;
    }
}
