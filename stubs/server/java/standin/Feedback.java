// Stand-in for the feedback service (test support, not part of the app).
// Replaces the outside servers behind .../api/smb/feedbackFile/uploadFile (www.scanservice.example)
// and .../api/smb/feedback/{commitFeedback, selectFeedBackList, findInfo} (www.scanservice.example,
// feedback.example): it keeps each user's uploaded pictures and feedback, and serves the pictures
// back at the downloadPath it hands out.
package standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Feedback {
    static final String DOWNLOAD_PATH = "/api/smb/feedbackFile/download/";

    static class Picture {
        int id;
        String userId;
        String contentType;
        byte[] data;
    }

    static class Item {
        int feedbackId;
        String userId;
        String appVersion;
        String appType;
        String feedbackContent;
        String makeTime;
        String replyContent = "";
        String replyTime = "";
        List<Integer> fileIds = new ArrayList<>();
    }

    private final Map<Integer, Picture> pictures = new HashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private int nextPicture = 1;
    private int nextItem = 1;

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- F1 multipart uploadFile: file=<image>, type="1" -> {feedbackFileId} ------------------
    Object uploadFile(Req r, Accounts.User u) {
        Req.Part file = r.parts.get("file");
        if (file == null || file.data.length == 0) {
            return Req.fail(Accounts.CODE_REFUSED, "请选择图片");
        }
        String type = Images.type(file.data);
        if (type == null) {
            return Req.fail(Accounts.CODE_REFUSED, "仅支持图片文件");
        }
        Picture p = new Picture();
        p.id = nextPicture++;
        p.userId = u.userId;
        p.contentType = type;
        p.data = file.data;
        pictures.put(p.id, p);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("feedbackId", 0);
        d.put("feedbackFileId", p.id);
        return Req.reply(200, "上传成功", d);
    }

    // ---- F2 commitFeedback {appVersion, appType, feedbackContent, feedbackFileIds?} -----------
    Object commitFeedback(Req r, Accounts.User u) {
        String content = r.str("feedbackContent").trim();
        if (content.isEmpty()) {
            return Req.fail(Accounts.CODE_REFUSED, "反馈内容不能为空");
        }
        Item it = new Item();
        JsonElement ids = r.json == null ? null : r.json.get("feedbackFileIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                Picture p = pictures.get(e.getAsInt());
                if (p == null || !p.userId.equals(u.userId)) {
                    return Req.fail(Accounts.CODE_REFUSED, "图片不存在");
                }
                it.fileIds.add(p.id);
            }
        }
        it.feedbackId = nextItem++;
        it.userId = u.userId;
        it.appVersion = r.str("appVersion");
        it.appType = r.str("appType");
        it.feedbackContent = content;
        it.makeTime = now();
        items.put(it.feedbackId, it);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("feedbackId", it.feedbackId);
        d.put("feedbackFileId", 0);
        return Req.reply(200, "提交成功", d);
    }

    private static Map<String, Object> row(Item it) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedbackId", it.feedbackId);
        m.put("feedbackContent", it.feedbackContent);
        m.put("makeTime", it.makeTime);
        m.put("replyTime", it.replyTime);
        m.put("replyContent", it.replyContent);
        m.put("whetherReply", it.replyContent.isEmpty() ? "0" : "1");
        return m;
    }

    // ---- F3 form selectFeedBackList: currentPage ("" = 1), pageSize -> {content:[...]} --------
    Object selectFeedBackList(Req r, Accounts.User u) {
        int page;
        int size;
        try {
            page = r.str("currentPage").isEmpty() ? 1 : Integer.parseInt(r.str("currentPage"));
            size = r.str("pageSize").isEmpty() ? 10 : Integer.parseInt(r.str("pageSize"));
        } catch (NumberFormatException e) {
            return Req.fail(Accounts.CODE_REFUSED, "参数错误");
        }
        List<Item> mine = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.userId.equals(u.userId)) {
                mine.add(0, it); // newest first
            }
        }
        List<Object> content = new ArrayList<>();
        for (int i = Math.max(page - 1, 0) * size; i < mine.size() && content.size() < size; i++) {
            content.add(row(mine.get(i)));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", content);
        d.put("totalElements", mine.size());
        return Req.ok(d);
    }

    // ---- F4 form findInfo: feedbackId -> {...row, pictures:[{downloadPath}]} -------------------
    Object findInfo(Req r, Accounts.User u) {
        Item it;
        try {
            it = items.get(Integer.parseInt(r.str("feedbackId")));
        } catch (NumberFormatException e) {
            it = null;
        }
        if (it == null || !it.userId.equals(u.userId)) {
            return Req.fail(404, "反馈不存在");
        }
        Map<String, Object> d = row(it);
        List<Object> pics = new ArrayList<>();
        for (int id : it.fileIds) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("downloadPath", "https://www.scanservice.example" + DOWNLOAD_PATH + id);
            pics.add(p);
        }
        d.put("pictures", pics);
        return Req.ok(d);
    }

    /** GET /api/smb/feedbackFile/download/{id}: an uploaded picture. */
    boolean serve(Req r) throws IOException {
        Picture p;
        try {
            p = pictures.get(Integer.parseInt(r.path.substring(DOWNLOAD_PATH.length())));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            return false;
        }
        r.send(200, p.contentType, p.data);
        return true;
    }

    /** For tests: the service's answer to a feedback (shown as replied). */
    boolean reply(int feedbackId, String text) {
        Item it = items.get(feedbackId);
        if (it == null) {
            return false;
        }
        it.replyContent = text;
        it.replyTime = now();
        return true;
    }

    void drop(String userId) {
        items.values().removeIf(it -> it.userId.equals(userId));
        pictures.values().removeIf(p -> p.userId.equals(userId));
    }
}
