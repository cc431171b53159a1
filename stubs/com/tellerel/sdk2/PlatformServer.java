/*
 * Stand-in for the platform's server (AppConfig.baseUrl), which cannot be had here: a JDK HttpServer on
 * 127.0.0.1 with a free port, built into the tests, its state in memory. It answers every path that
 * ApiCalls, KyzhLib and SdkInitializer.checkUpdate post, each answer computed from the request: accounts
 * and tokens, roles, orders, bound email and mobile, codes per session id, and a few news, gifts, coupons
 * and contacts that it holds. The wallet answers unpaid until a test's own call to setPaid(true).
 * There is no stand-in for the licence server.
 */
package com.tellerel.sdk2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellerel.sdk2.utils.RequestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    private static final int PAGE_SIZE = 2;
    private static final List<Map<String, String>> NEWS = Arrays.asList(
            item("id", "1", "title", "开服公告", "content", "新服今日开启", "time", "1700000000"),
            item("id", "2", "title", "维护公告", "content", "周三维护两小时", "time", "1700100000"),
            item("id", "3", "title", "活动公告", "content", "充值返利活动", "time", "1700200000"));
    private static final List<Map<String, String>> GIFTS = Arrays.asList(
            item("id", "11", "name", "新手礼包", "content", "金币x100"),
            item("id", "12", "name", "进阶礼包", "content", "钻石x10"));
    private static final List<Map<String, String>> COUPONS = Arrays.asList(
            item("id", "21", "name", "满100减10", "money", "10"),
            item("id", "22", "name", "满300减50", "money", "50"));
    private static final Map<String, String> CONTACT = item("qq", "800001", "phone", "400-000-0000", "email", "service@h5portal.example", "time", "9:00-18:00");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> claimed = new HashSet<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    private boolean paid;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized String codeFor(String sessionid) {
        return codes.get(sessionid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        Object answer;
        synchronized (this) {
            answer = answer(form.get("ac"), form);
        }
        byte[] body = gson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String ac, Map<String, String> f) {
        Map<String, String> in = f.containsKey("data")
                ? gson.<Map<String, String>>fromJson(RequestUtils.aesEcbDecode(f.get("data")), new TypeToken<Map<String, String>>() { }.getType())
                : f;
        if ("login".equals(ac)) {
            Map<String, String> account = accounts.get(in.get("username"));
            if (account == null) {
                account = item("uid", String.valueOf(10001 + accounts.size()), "username", in.get("username"),
                        "password", in.get("password"), "email", "", "mobile", "", "realname", "");
                accounts.put(in.get("username"), account);
            } else if (!account.get("password").equals(in.get("password"))) {
                return fail("密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            return ok("登录成功", token);
        }
        if ("game_isupdate".equals(ac)) {
            return item("app_name", "game" + f.get("appid") + "_v" + f.get("version"), "aurl_h5", url() + "h5/" + f.get("appid"));
        }
        if ("Retrieve".equals(ac)) {
            if (!checkCode(in)) {
                return fail("验证码错误");
            }
            String sign = RequestUtils.md5(in.get("phone") + in.get("passwd") + in.get("sessionid") + in.get("code") + in.get("time") + "YOUR_SIGN_KEY");
            if (!sign.equals(in.get("sign"))) {
                return fail("签名错误");
            }
            for (Map<String, String> account : accounts.values()) {
                if (in.get("phone").equals(account.get("email")) || in.get("phone").equals(account.get("mobile"))) {
                    account.put("password", in.get("passwd"));
                    return ok("密码修改成功", "");
                }
            }
            return fail("账号不存在");
        }
        Map<String, String> user = tokens.get(f.get("token"));
        if (user == null) {
            return "checkwhuid".equals(ac) ? item("state", "0", "message", "请先登录") : fail("请先登录");
        }
        switch (ac) {
            case "user_login":
                return ok("", RequestUtils.aesEcb(gson.toJson(item("uid", user.get("uid"), "username", user.get("username")))));
            case "user":
            case "user_info":
                Map<String, String> ball = new HashMap<>(user);
                ball.remove("password");
                return ok("", RequestUtils.aesEcb(gson.toJson(ball)));
            case "news":
                return ok("", page(NEWS, f.get("p")));
            case "news_info":
                for (Map<String, String> news : NEWS) {
                    if (news.get("id").equals(f.get("id"))) {
                        return ok("", news);
                    }
                }
                return fail("消息不存在");
            case "pay":
                List<Map<String, String>> mine = new ArrayList<>();
                int sum = 0;
                for (Map<String, String> order : orders) {
                    if (order.get("uid").equals(user.get("uid")) && "1".equals(order.get("paid"))) {
                        mine.add(order);
                        sum += Integer.parseInt(order.get("money"));
                    }
                }
                Map<String, Object> history = page(mine, f.get("p"));
                history.put("num", mine.size());
                history.put("money", String.valueOf(sum));
                return ok("", history);
            case "lb":
                return ok("", GIFTS);
            case "get_lb":
                if (find(GIFTS, f.get("lbid")) == null) {
                    return fail("礼包不存在");
                }
                return ok("领取成功", "LB" + f.get("lbid") + "-" + user.get("uid"));
            case "Coupon":
                List<Map<String, String>> coupons = new ArrayList<>();
                for (Map<String, String> coupon : COUPONS) {
                    Map<String, String> c = new HashMap<>(coupon);
                    c.put("received", claimed.contains(user.get("uid") + "/" + c.get("id")) ? "1" : "0");
                    coupons.add(c);
                }
                return ok("", coupons);
            case "GetCoupon":
                if (find(COUPONS, f.get("id")) == null) {
                    return fail("代金券不存在");
                }
                return claimed.add(user.get("uid") + "/" + f.get("id")) ? ok("领取成功", "") : fail("已领取过该代金券");
            case "checkwhuid":
                return user.get("uid").equals(f.get("uid")) && !"".equals(f.get("key"))
                        ? item("state", "1", "message", "正常") : item("state", "0", "message", "用户信息不符");
            case "contact":
                return ok("", CONTACT);
            case "Emailcode":
                if (!f.get("email").contains("@")) {
                    return fail("邮箱格式不正确");
                }
                String sessionid = UUID.randomUUID().toString();
                codes.put(sessionid, String.valueOf(100000 + random.nextInt(900000)));
                return ok("验证码已发送", sessionid);
            case "Idcard":
                if (in.get("idcard").length() != 18) {
                    return fail("身份证号格式不对");
                }
                user.put("realname", in.get("name"));
                return ok("实名认证成功", "");
            case "Bindemail":
            case "ClearEmail":
            case "BindMobile":
            case "RemoveMobile":
                if (!checkCode(in)) {
                    return fail("验证码错误");
                }
                user.put(ac.contains("mail") ? "email" : "mobile", ac.startsWith("Bind") ? in.get("phone") : "");
                return ok(ac.startsWith("Bind") ? "绑定成功" : "解除绑定成功", "");
            case "role":
                Map<String, String> role = new HashMap<>(in);
                role.put("uid", user.get("uid"));
                roles.add(role);
                return ok("上传成功", "");
            case "wallet":
                Map<String, String> order = new HashMap<>(in);
                order.put("uid", user.get("uid"));
                order.put("paid", paid ? "1" : "0");
                orders.add(order);
                return paid ? ok("支付成功", in.get("cp_order_sn")) : fail("未支付");
            default:
                return fail("未知接口");
        }
    }

    private boolean checkCode(Map<String, String> in) {
        String code = codes.get(in.get("sessionid"));
        return code != null && code.equals(in.get("code"));
    }

    private static Map<String, String> find(List<Map<String, String>> items, String id) {
        for (Map<String, String> item : items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> page(List<Map<String, String>> items, String p) {
        int page = Math.max(1, Integer.parseInt(p));
        Map<String, Object> data = new HashMap<>();
        data.put("p", page);
        data.put("max_p", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        data.put("list", items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE)));
        return data;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> item(String... keysAndValues) {
        Map<String, String> item = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
