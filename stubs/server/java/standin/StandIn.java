// Stand-in server (test support, not part of the app): one local server that answers every outside
// address the app calls, so that nothing leaves this machine. It replaces the outside servers on the
// placeholder hosts *.example (cloud storage, accounts, feedback, OCR, push targets) over TLS on
// 127.0.0.1:443, and the billing server at the fixed address http://203.0.113.10:8889, whose
// requests arrive on the plain-http port through -Dhttp.proxyHost/-Dhttp.proxyPort with the absolute
// URL. The same path on any host is one endpoint. State is kept in memory while it runs.
//
// Start: java -cp <classes>:gson.jar standin.StandIn [httpPort] [httpsPort] [keystore] [storepass]
// (defaults 8889, 443, target/standin/standin.p12, changeit; system properties standin.httpPort,
// standin.httpsPort, standin.keystore, standin.storepass), or StandIn.start()/stop() from a test.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandIn {
    public static final int DEFAULT_HTTP_PORT = 8889;
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final String DEFAULT_KEYSTORE = "target/standin/standin.p12";
    public static final String DEFAULT_STOREPASS = "changeit";

    private static StandIn running;

    Accounts accounts = new Accounts();
    Cloud cloud = new Cloud();
    Feedback feedback = new Feedback();
    Billing billing = new Billing();
    final Ocr ocr = new Ocr();
    Push push = new Push();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    // ---- entry points ----------------------------------------------------------------------

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.httpPort", DEFAULT_HTTP_PORT);
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.httpsPort", DEFAULT_HTTPS_PORT);
        String keystore = args.length > 2 ? args[2] : System.getProperty("standin.keystore", DEFAULT_KEYSTORE);
        String pass = args.length > 3 ? args[3] : System.getProperty("standin.storepass", DEFAULT_STOREPASS);
        start(httpPort, httpsPort, keystore, pass);
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::stop));
    }

    /** Starts with the system properties or the defaults (http 8889, https 443). */
    public static synchronized void start() throws IOException {
        start(Integer.getInteger("standin.httpPort", DEFAULT_HTTP_PORT),
                Integer.getInteger("standin.httpsPort", DEFAULT_HTTPS_PORT),
                System.getProperty("standin.keystore", DEFAULT_KEYSTORE),
                System.getProperty("standin.storepass", DEFAULT_STOREPASS));
    }

    /**
     * Starts on 127.0.0.1; an https port below 0 leaves TLS off. Does nothing when it already runs
     * (its state is kept: reset() forgets it, stop() first to change ports).
     */
    public static synchronized void start(int httpPort, int httpsPort, String keystore, String storepass) throws IOException {
        if (running != null) {
            return;
        }
        StandIn s = new StandIn();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        try {
            s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            if (httpsPort >= 0) {
                s.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
                s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass)));
                s.https.createContext("/", s::handle);
                s.https.setExecutor(s.pool);
            }
        } catch (IOException | RuntimeException e) {
            if (s.http != null) {
                s.http.stop(0);
            }
            s.pool.shutdownNow();
            throw e;
        }
        s.http.start();
        if (s.https != null) {
            s.https.start();
        }
        running = s;
        log("listening on http 127.0.0.1:" + s.http.getAddress().getPort()
                + (s.https != null ? ", https 127.0.0.1:" + s.https.getAddress().getPort() : ""));
    }

    public static synchronized void stop() {
        StandIn s = running;
        running = null;
        if (s == null) {
            return;
        }
        s.http.stop(0);
        if (s.https != null) {
            s.https.stop(0);
        }
        s.pool.shutdownNow();
        log("stopped");
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** The plain-http port (the one to give as -Dhttp.proxyPort). */
    public static int httpPort() {
        return current().http.getAddress().getPort();
    }

    private static SSLContext sslContext(String keystore, String storepass) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, storepass.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, storepass.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("stand-in keystore " + keystore + ": " + e, e);
        }
    }

    private static StandIn current() {
        StandIn s = running;
        if (s == null) {
            throw new IllegalStateException("stand-in server is not running");
        }
        return s;
    }

    // ---- test hooks (same JVM only) ---------------------------------------------------------

    /** The last SMS code issued for the phone (also GET /standin/smsCode?phone=...), or null. */
    public static String lastSmsCode(String phone) {
        StandIn s = current();
        synchronized (s) {
            return s.accounts.lastSmsCode(phone);
        }
    }

    /** A one-time WeChat auth code for getUserInfoByCode, as the WeChat app would hand out. */
    public static String issueWxCode(String unionid) {
        StandIn s = current();
        synchronized (s) {
            return s.accounts.issueWxCode(unionid);
        }
    }

    /** Sets the yuanbao balance of the account with this phone number (not reachable over HTTP). */
    public static void setBalance(String phone, int yuanbao) {
        StandIn s = current();
        synchronized (s) {
            Accounts.User u = s.accounts.byPhone(phone);
            if (u == null) {
                throw new IllegalArgumentException("no account with phone " + phone);
            }
            u.balance = yuanbao;
        }
    }

    /** Adds a user name and password that the push targets accept. */
    public static void addPushUser(String username, String password) {
        StandIn s = current();
        synchronized (s) {
            s.push.addUser(username, password);
        }
    }

    /** Every file the push targets received, in order. */
    public static List<Push.Pushed> pushedFiles() {
        StandIn s = current();
        synchronized (s) {
            return new ArrayList<>(s.push.received);
        }
    }

    /** Answers a feedback as the service staff would; false when there is no such feedback. */
    public static boolean replyFeedback(int feedbackId, String text) {
        StandIn s = current();
        synchronized (s) {
            return s.feedback.reply(feedbackId, text);
        }
    }

    /** Folder name -> file names held in cloud storage for the account with this phone number. */
    public static Map<String, List<String>> cloudFiles(String phone) {
        StandIn s = current();
        synchronized (s) {
            Accounts.User u = s.accounts.byPhone(phone);
            return u == null ? Collections.emptyMap() : s.cloud.inventory(u.userId);
        }
    }

    /** "METHOD host path httpStatus code=N" of every request so far, oldest first. */
    public static List<String> requests() {
        StandIn s = current();
        synchronized (s.requests) {
            return new ArrayList<>(s.requests);
        }
    }

    /** Forgets everything (accounts, files, feedback, orders, push data, request log). */
    public static void reset() {
        StandIn s = current();
        synchronized (s) {
            s.accounts = new Accounts();
            s.cloud = new Cloud();
            s.feedback = new Feedback();
            s.billing = new Billing();
            s.push = new Push();
            s.requests.clear();
        }
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    void dropUser(String userId) {
        accounts.drop(userId);
        cloud.drop(userId);
        feedback.drop(userId);
        billing.drop(userId);
    }

    // ---- dispatch --------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Req r;
        try {
            r = new Req(ex);
        } catch (IOException e) {
            ex.close();
            return;
        }
        try {
            if (!serve(r)) {
                Object reply = route(r);
                if (reply == null) {
                    r.send(404, "application/json; charset=utf-8",
                            Req.GSON.toJson(Req.fail(404, "接口不存在")).getBytes(StandardCharsets.UTF_8));
                } else {
                    r.sendJson(reply);
                }
            }
        } catch (RuntimeException e) {
            log("error in " + r.path + ": " + e);
            r.send(500, "application/json; charset=utf-8",
                    Req.GSON.toJson(Req.fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            String line = r.method + " " + r.host + " " + r.path + " " + r.status
                    + (r.replyCode != null ? " code=" + r.replyCode : "");
            requests.add(line);
            log(line);
            ex.close();
        }
    }

    /** GET resources: uploaded pictures and the stand-in's own read-outs. */
    private boolean serve(Req r) throws IOException {
        if (!"GET".equals(r.method)) {
            return false;
        }
        synchronized (this) {
            if (r.path.startsWith(Feedback.DOWNLOAD_PATH)) {
                return feedback.serve(r);
            }
            if (r.path.startsWith("/api/weixin/avatar/")) {
                return accounts.serveAvatar(r);
            }
            if (r.path.equals("/api/weixin/getIpAddr")) {
                // the caller's address as plain text (AppUtils.getNetIp)
                r.send(200, "text/plain; charset=utf-8",
                        r.ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
                return true;
            }
            if (r.path.equals("/standin/smsCode")) {
                String code = accounts.lastSmsCode(r.str("phone"));
                r.send(code == null ? 404 : 200, "text/plain; charset=utf-8",
                        (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
                return true;
            }
            if (r.path.equals("/standin/wxCode")) {
                String unionid = r.str("unionid");
                r.send(unionid.isEmpty() ? 400 : 200, "text/plain; charset=utf-8",
                        (unionid.isEmpty() ? "" : accounts.issueWxCode(unionid)).getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }
        return false;
    }

    private Object route(Req r) {
        // OCR runs tesseract and may take seconds, so it holds no lock (it keeps no state).
        switch (r.path) {
            case "/api/ocr/universal":
                return ocr.universal(r);
            case "/api/ocr/correct":
                return ocr.correct(r);
            case "/api/ocr/recogCard":
                return ocr.card(r);
            default:
                break;
        }
        synchronized (this) {
            Object reply = routeLocked(r);
            if (reply != null) {
                return reply;
            }
        }
        // Addresses known only by what they receive: a push target's check and upload at an
        // address the user typed, and the OCR service under another path.
        if (r.json != null && r.json.has("username") && r.json.has("password")) {
            synchronized (this) {
                return push.check(r);
            }
        }
        if (r.parts.containsKey("fileList")) {
            synchronized (this) {
                return push.upload(r);
            }
        }
        if (r.form.containsKey("pid") && r.form.containsKey("filedata")) {
            return ocr.correct(r);
        }
        if (r.form.containsKey("pid") && r.form.containsKey("file")) {
            return ocr.universal(r);
        }
        if (r.parts.containsKey("filedata")) {
            return ocr.card(r);
        }
        return null;
    }

    private Object routeLocked(Req r) {
        Accounts.User u = accounts.byToken(r);
        switch (r.path) {
            // sign-in and account
            case "/api/weixin/getVerificationCode":
                return accounts.getVerificationCode(r);
            case "/api/weixin/checkPhoneNumber":
                return accounts.checkPhoneNumber(r);
            case "/api/weixin/getUserInfoByCode":
                return accounts.getUserInfoByCode(r);
            case "/api/weixin/bindPhoneNumber":
                return accounts.bindPhoneNumber(r, this);
            case "/api/weixin/queryUserInfo":
                return accounts.queryUserInfo(r, this);
            case "/api/weixin/modifyUserName":
                return accounts.modifyUserName(r);
            case "/api/weixin/modifyUserPic":
                return accounts.modifyUserPic(r);
            case "/api/weixin/unbindingWx":
                return accounts.unbindingWx(r);
            case "/api/weixin/checkVerificationCode":
                return accounts.checkVerificationCode(r);
            case "/api/applet/login/accountDeletion":
                return accounts.accountDeletion(r, this);
            // billing (an unknown token is a user with nothing)
            case "/transaction/queryBalance":
                return billing.queryBalance(r, u);
            case "/transaction/buyServer":
                return billing.buyServer(r, u);
            case "/transaction/queryRecord":
                return billing.queryRecord(r, u);
            // push target (ConstantUtil.PUSH_FINANCIAL_CHECK_URL, ConstantUtil.PUSH_URL)
            case "/push/checkUser":
                return push.check(r);
            case "/push/uploadFiles":
                return push.upload(r);
            default:
                break;
        }
        boolean cloudPath = r.path.startsWith("/api/cloudStorage/");
        boolean feedbackPath = r.path.equals("/api/smb/feedbackFile/uploadFile") || r.path.startsWith("/api/smb/feedback/");
        if ((cloudPath || feedbackPath) && u == null) {
            return Req.fail(Accounts.CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        switch (r.path) {
            case "/api/cloudStorage/compareFolder":
                return cloud.compareFolder(r, u);
            case "/api/cloudStorage/queryFolder":
                return cloud.queryFolder(r, u);
            case "/api/cloudStorage/getBase64":
                return cloud.getBase64(r, u);
            case "/api/cloudStorage/updateFolder":
                return cloud.updateFolder(r, u);
            case "/api/cloudStorage/updateFile":
                return cloud.updateFile(r, u);
            case "/api/cloudStorage/deleteFolder":
                return cloud.deleteFolder(r, u);
            case "/api/cloudStorage/deleteFile":
                return cloud.deleteFile(r, u);
            case "/api/smb/feedbackFile/uploadFile":
                return feedback.uploadFile(r, u);
            case "/api/smb/feedback/commitFeedback":
                return feedback.commitFeedback(r, u);
            case "/api/smb/feedback/selectFeedBackList":
                return feedback.selectFeedBackList(r, u);
            case "/api/smb/feedback/findInfo":
                return feedback.findInfo(r, u);
            default:
                return null;
        }
    }
}
