// Stand-in for the account and sign-in service (test support, not part of the app).
// Replaces the outside servers behind .../api/weixin/* and .../api/applet/login/accountDeletion
// (api.example, scan.example, api.scan.example, www.scanservice.example, service.example,
// ocr-service.example): SMS codes, phone and WeChat-code login, phone binding, user info,
// nickname and avatar, WeChat unbinding and account deletion. Sign-in is a service that is not
// rebuilt, so this is a plain stand-in: the SMS code is not sent anywhere but kept here for a run to
// read (StandIn.lastSmsCode), and WeChat codes are handed out by StandIn.issueWxCode.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Accounts {
    static final int CODE_BAD_TOKEN = 401;
    static final int CODE_REFUSED = 400;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    static class User {
        String userId;
        String phoneNumber = "";
        String unionid = "";
        String nickName = "";
        String avatarUrl = "";
        byte[] avatar;
        int avatarVersion;
        int balance;
    }

    private static class SmsCode {
        String code;
        long sentAt;
        boolean used;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>();
    private int nextUser = 10001;

    // ---- lookups used by the other services -----------------------------------------------

    /** The user that the request's accessToken header belongs to, or null. */
    User byToken(Req r) {
        String id = tokens.get(r.token);
        return id == null ? null : users.get(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phoneNumber.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User byUnionid(String unionid) {
        for (User u : users.values()) {
            if (!unionid.isEmpty() && u.unionid.equals(unionid)) {
                return u;
            }
        }
        return null;
    }

    private User newUser() {
        User u = new User();
        u.userId = String.valueOf(nextUser++);
        users.put(u.userId, u);
        return u;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.userId);
        return t;
    }

    String lastSmsCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    String issueWxCode(String unionid) {
        String code = "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        wxCodes.put(code, unionid);
        return code;
    }

    /** A phone number as the app's CheckUtil expects: 11 digits starting with 1. */
    private static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    private boolean takeSmsCode(String phone, String vCode) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.used || vCode.isEmpty() || !c.code.equals(vCode)
                || System.currentTimeMillis() - c.sentAt > SMS_VALID_MS) {
            return false;
        }
        c.used = true;
        return true;
    }

    // ---- A1 getVerificationCode {phoneNumber} ---------------------------------------------
    Object getVerificationCode(Req r) {
        String phone = r.str("phoneNumber");
        if (!isPhone(phone)) {
            return Req.fail(CODE_REFUSED, "手机号格式不正确");
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%04d", random.nextInt(10000));
        c.sentAt = System.currentTimeMillis();
        smsCodes.put(phone, c);
        StandIn.log("sms code for " + phone + ": " + c.code);
        return Req.reply(200, "发送成功", null);
    }

    // ---- A2 checkPhoneNumber {phoneNumber, vCode, ...} -> {userId, accessToken} -------------
    Object checkPhoneNumber(Req r) {
        String phone = r.str("phoneNumber");
        if (!takeSmsCode(phone, r.str("vCode"))) {
            return Req.fail(CODE_REFUSED, "验证码错误或已失效");
        }
        User u = byPhone(phone);
        if (u == null) {
            u = newUser();
            u.phoneNumber = phone;
        }
        return Req.reply(200, "登录成功", loginData(u, newToken(u)));
    }

    private static Map<String, Object> loginData(User u, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", u.userId);
        d.put("accessToken", token);
        return d;
    }

    // ---- A3 getUserInfoByCode {code} -> {userId, unionid, accessToken, phoneNumber} ---------
    Object getUserInfoByCode(Req r) {
        String unionid = wxCodes.remove(r.str("code"));
        if (unionid == null) {
            return Req.fail(CODE_REFUSED, "微信授权失败");
        }
        User u = byUnionid(unionid);
        if (u == null) {
            u = newUser();
            u.unionid = unionid;
        }
        Map<String, Object> d = loginData(u, newToken(u));
        d.put("unionid", u.unionid);
        d.put("phoneNumber", u.phoneNumber);
        return Req.reply(200, "登录成功", d);
    }

    // ---- A4 bindPhoneNumber {phoneNumber, vCode, bindFlag, unionid, ...} ----------------------
    Object bindPhoneNumber(Req r, StandIn s) {
        String phone = r.str("phoneNumber");
        User wx = byUnionid(r.str("unionid"));
        if (wx == null) {
            return Req.fail(CODE_REFUSED, "微信账号不存在");
        }
        if (!takeSmsCode(phone, r.str("vCode"))) {
            return Req.fail(CODE_REFUSED, "验证码错误或已失效");
        }
        User owner = byPhone(phone);
        if (owner == null) {
            wx.phoneNumber = phone;
            owner = wx;
        } else if (owner != wx) {
            if (!owner.unionid.isEmpty()) {
                return Req.fail(CODE_REFUSED, "该手机号已绑定其他微信");
            }
            // The phone account takes the WeChat login over; the WeChat-only account goes away.
            owner.unionid = wx.unionid;
            if (owner.nickName.isEmpty()) {
                owner.nickName = wx.nickName;
            }
            s.dropUser(wx.userId);
        }
        return Req.reply(200, "绑定成功", loginData(owner, newToken(owner)));
    }

    // ---- A5 queryUserInfo {userId} -----------------------------------------------------------
    Object queryUserInfo(Req r, StandIn s) {
        User u = byToken(r);
        if (u == null || !u.userId.equals(r.str("userId"))) {
            return Req.fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("avatarUrl", u.avatarUrl);
        d.put("nickName", u.nickName);
        d.put("balance", String.valueOf(u.balance));
        d.put("phoneNumber", u.phoneNumber);
        d.put("existsInviter", "0");
        d.put("inviterPhoneNumber", "");
        d.put("customeQQ", "");
        d.put("useMemory", Cloud.mb(s.cloud.usedBytes(u.userId)));
        d.put("countMemory", Cloud.mb(Cloud.QUOTA_BYTES));
        return Req.ok(d);
    }

    // ---- A6 modifyUserName {userName, userId} ------------------------------------------------
    Object modifyUserName(Req r) {
        User u = byToken(r);
        if (u == null || !u.userId.equals(r.str("userId"))) {
            return Req.fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        String name = r.str("userName").trim();
        if (name.isEmpty() || name.length() > 20) {
            return Req.fail(CODE_REFUSED, "昵称长度需为1到20个字符");
        }
        u.nickName = name;
        return Req.reply(200, "修改成功", null);
    }

    // ---- A7 modifyUserPic {basedata, userId} --------------------------------------------------
    Object modifyUserPic(Req r) {
        User u = byToken(r);
        if (u == null || !u.userId.equals(r.str("userId"))) {
            return Req.fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.str("basedata"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0 || Images.type(img) == null) {
            return Req.fail(CODE_REFUSED, "头像图片格式错误");
        }
        u.avatar = img;
        u.avatarVersion++;
        u.avatarUrl = "https://scan.example/api/weixin/avatar/" + u.userId + "?v=" + u.avatarVersion;
        return Req.reply(200, "修改成功", null);
    }

    /** GET .../api/weixin/avatar/{userId}: the picture uploaded with modifyUserPic. */
    boolean serveAvatar(Req r) throws java.io.IOException {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        User u = users.get(id);
        if (u == null || u.avatar == null) {
            return false;
        }
        r.send(200, Images.type(u.avatar), u.avatar);
        return true;
    }

    // ---- A8 unbindingWx {phoneNumber, bindType, "verifyCode ", unionid} ---------------------
    Object unbindingWx(Req r) {
        User u = byToken(r);
        if (u == null) {
            return Req.fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        if (u.unionid.isEmpty() || !u.unionid.equals(r.str("unionid"))) {
            return Req.fail(CODE_REFUSED, "未绑定该微信");
        }
        if (u.phoneNumber.isEmpty() || !u.phoneNumber.equals(r.str("phoneNumber"))) {
            return Req.fail(CODE_REFUSED, "请先绑定手机号");
        }
        u.unionid = "";
        return Req.reply(200, "解绑成功", null);
    }

    // ---- A9 checkVerificationCode {phoneNumber, vCode} ---------------------------------------
    Object checkVerificationCode(Req r) {
        if (!takeSmsCode(r.str("phoneNumber"), r.str("vCode"))) {
            return Req.fail(CODE_REFUSED, "验证码错误或已失效");
        }
        return Req.reply(200, "验证成功", null);
    }

    // ---- A10 GET accountDeletion (header accessToken) ----------------------------------------
    Object accountDeletion(Req r, StandIn s) {
        User u = byToken(r);
        if (u == null) {
            return Req.fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        s.dropUser(u.userId);
        return Req.reply(200, "注销成功", null);
    }

    /** Removes the user and every token of it. */
    void drop(String userId) {
        users.remove(userId);
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(userId)) {
                gone.add(e.getKey());
            }
        }
        tokens.keySet().removeAll(gone);
    }
}
