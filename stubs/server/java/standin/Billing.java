// Stand-in for the billing service (test support, not part of the app).
// Replaces the outside server at http://203.0.113.10:8889/transaction/* (queryBalance, buyServer,
// queryRecord). It answers unpaid: every balance starts at zero and nothing over HTTP can raise it,
// so buyServer refuses whenever the balance does not cover the price. Only a test in the same JVM
// may set a balance (StandIn.setBalance).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Billing {
    static final int CODE_NOT_ENOUGH = 402;

    /** The services the app sells (serverId as PayProductActivity sends it). */
    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("1001", new Product("双面合成", 2, "3"));
        PRODUCTS.put("1002", new Product("A4合成", 2, "3"));
        PRODUCTS.put("1003", new Product("打包分享", 1, "2"));
        PRODUCTS.put("1004", new Product("文字识别", 3, "5"));
    }

    static class Product {
        final String name;
        final int currentPrice;
        final String originalPrice;

        Product(String name, int currentPrice, String originalPrice) {
            this.name = name;
            this.currentPrice = currentPrice;
            this.originalPrice = originalPrice;
        }
    }

    static class Order {
        String userId;
        String serverName;
        String createTime;
        int yuanbao;
    }

    private final List<Order> orders = new ArrayList<>();

    // ---- P1 queryBalance {serverId} -> {currentPrice, originalPrice, userYuanbao} -------------
    Object queryBalance(Req r, Accounts.User u) {
        Product p = PRODUCTS.get(r.str("serverId"));
        if (p == null) {
            return Req.fail(404, "服务不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("currentPrice", p.currentPrice);
        d.put("originalPrice", p.originalPrice);
        d.put("userYuanbao", String.valueOf(u == null ? 0 : u.balance));
        return Req.ok(d);
    }

    // ---- P2 buyServer {serverId, ipaddr, osName, phoneType, free} ------------------------------
    Object buyServer(Req r, Accounts.User u) {
        Product p = PRODUCTS.get(r.str("serverId"));
        if (p == null) {
            return Req.fail(404, "服务不存在");
        }
        if (u == null) {
            return Req.fail(Accounts.CODE_BAD_TOKEN, "请先登录");
        }
        // The price is this service's own; the app's "free" flag does not lower it.
        if (u.balance < p.currentPrice) {
            return Req.fail(CODE_NOT_ENOUGH, "元宝余额不足，请先充值");
        }
        u.balance -= p.currentPrice;
        Order o = new Order();
        o.userId = u.userId;
        o.serverName = p.name;
        o.createTime = Feedback.now();
        o.yuanbao = p.currentPrice;
        orders.add(o);
        return Req.reply(200, "支付成功", null);
    }

    // ---- P3 queryRecord {osName} -> [{serverName, createTime, yuanbao}] -----------------------
    Object queryRecord(Req r, Accounts.User u) {
        if (u == null) {
            return Req.fail(Accounts.CODE_BAD_TOKEN, "请先登录");
        }
        List<Object> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(u.userId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("serverName", o.serverName);
                m.put("createTime", o.createTime);
                m.put("yuanbao", o.yuanbao);
                out.add(0, m);
            }
        }
        return Req.ok(out);
    }

    void drop(String userId) {
        orders.removeIf(o -> o.userId.equals(userId));
    }
}
