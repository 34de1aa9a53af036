// Stand-in for the push targets (test support, not part of the app).
// Replaces the outside servers at ConstantUtil.PUSH_FINANCIAL_CHECK_URL (check of a target's user
// name and password, JSON {username, password}) and at the push address the user configures
// (ConstantUtil.PUSH_URL or a typed address; multipart sysType, docNotes, username, fileList).
// Accounts of a target exist only when a test adds them (StandIn.addPushUser); it keeps every file
// it receives (StandIn.pushedFiles).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Push {
    /** One file received by a push target. */
    public static class Pushed {
        public String host;
        public String path;
        public String username;
        public String sysType;
        public String docNotes;
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    private final Map<String, String> users = new HashMap<>();
    final List<Pushed> received = new ArrayList<>();

    void addUser(String username, String password) {
        users.put(username, password);
    }

    // ---- U1 {username, password} ---------------------------------------------------------------
    Object check(Req r) {
        String pass = users.get(r.str("username"));
        if (pass == null || !pass.equals(r.str("password"))) {
            return Req.fail(Accounts.CODE_REFUSED, "用户名或密码错误");
        }
        return Req.reply(200, "校验成功", null);
    }

    // ---- U2 multipart sysType, docNotes, username, fileList=<file> ------------------------------
    Object upload(Req r) {
        if (!users.containsKey(r.str("username"))) {
            return Req.fail(Accounts.CODE_BAD_TOKEN, "用户不存在");
        }
        Req.Part file = r.parts.get("fileList");
        if (file == null || file.data.length == 0) {
            return Req.fail(Accounts.CODE_REFUSED, "文件为空");
        }
        Pushed p = new Pushed();
        p.host = r.host;
        p.path = r.path;
        p.username = r.str("username");
        p.sysType = r.str("sysType");
        p.docNotes = r.str("docNotes");
        p.fileName = file.fileName;
        p.contentType = file.contentType;
        p.data = file.data;
        received.add(p);
        return Req.reply(200, "推送成功", null);
    }
}
