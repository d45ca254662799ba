package server;

// Stand-in for the app's HTTP API server (api.php), which cannot be had: every path the app calls, answered
// from in-memory state that the requests build, plus the emoji SDK's token paths (/sop/<version>/token...).
// Hosts that are not here get plain /dev paths: the SMS gateway (/dev/sms), the operator (/dev/review,
// /dev/banner), the pay providers' notify call (/dev/pay_notify), and /dev/tokens counts the tokens issued.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {
    static final String[] PROFILE = ("nickname card license address tel companyname car_number card_id lng lat car_type"
            + " car_length car_weight car_frame car_en_num icon license_img driver_img driving_license").split(" ");
    static final List<String> BILLS = Arrays.asList("driverinfo", "driverpay", "driver_delivery", "driver_have_arrived",
            "Goodsinfo", "orderpay", "order_reach", "order_have_arrived");
    static final String DRIVER = "header certification nickname phone car_number car_type car_length car_weight";
    static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> o.getLongValue("addtime"))
            .thenComparingLong(o -> o.getLongValue("orderid")).reversed();

    final Map<Long, JSONObject> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), pacts = new LinkedHashMap<>(),
            routes = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), shops = new LinkedHashMap<>();
    final List<JSONObject> robs = new ArrayList<>(), ledger = new ArrayList<>(), withdrawals = new ArrayList<>(),
            banners = new ArrayList<>();
    final Map<String, JSONObject> pays = new LinkedHashMap<>(), tokens = new HashMap<>(), platforms = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), dict = new HashMap<>();
    final Map<Long, Object[]> files = new HashMap<>();
    final Map<Integer, String> areas = new LinkedHashMap<>();
    final BigDecimal rakePercent = new BigDecimal(System.getProperty("api.rake", "0"));
    final Random rnd = new Random();
    long seq;
    // the request being handled: the server handles one at a time on its dispatcher thread
    Map<String, String> f;
    Object[] upload;
    String host;

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.getInteger("api.port", 18090)));
    }

    /** Starts the server at the port of api.base.url unless that port is bound already (then one answers there). */
    public static String startOnce() {
        String base = System.getProperty("api.base.url", "http://127.0.0.1:18090/api.php/");
        try {
            start(URI.create(base).getPort());
        } catch (BindException e) {
            // started by an earlier test or another class loader
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return base;
    }

    static String start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new ApiServer());
        s.start();
        return "http://127.0.0.1:" + port + "/api.php/";
    }

    ApiServer() throws IOException {
        for (String l : lines("area.txt")) areas.put(Integer.valueOf(l.substring(0, 6)), l.substring(7));
        for (String l : lines("dict.txt")) dict.put(l.substring(0, l.indexOf(' ')), l.substring(l.indexOf(' ') + 1));
    }

    static List<String> lines(String name) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(ApiServer.class.getResourceAsStream(name), UTF_8))) {
            return r.lines().filter(l -> !l.trim().isEmpty()).collect(Collectors.toList());
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type"), type = "application/json; charset=utf-8";
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        }
        f = new HashMap<>();
        upload = null;
        host = x.getRequestHeaders().getFirst("Host");
        int code = 200;
        Object out;
        try {
            form(x.getRequestURI().getRawQuery());
            if (ct != null && ct.startsWith("multipart/")) upload = part(bo.toByteArray(), ct);
            else form(bo.toString("UTF-8"));
            if (p.equals("/api.php/Order_new/get_pact") || p.equals("/api.php/Services/service")) {
                out = page(p);
                type = "text/html; charset=utf-8";
            } else if (p.startsWith("/api.php/")) {
                out = envelope("succ", "成功", api(p.substring(9)));
            } else if (p.startsWith("/dev/")) {
                out = envelope("succ", "成功", dev(p.substring(5)));
            } else if (p.matches("/sop/[^/]+/token(/platform)?")) {
                out = token(p.endsWith("/platform"));
            } else if (p.matches("/img/\\d+") && files.containsKey(Long.valueOf(p.substring(5)))) {
                Object[] img = files.get(Long.valueOf(p.substring(5)));
                type = (String) img[0];
                out = img[1];
            } else {
                code = 404;
                out = "not found";
                type = "text/plain";
            }
        } catch (RuntimeException e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            out = envelope("fail", e instanceof Fail ? e.getMessage() : "请求参数错误", null);
            type = "application/json; charset=utf-8";
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out
                : JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect)).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    Object api(String a) {
        long uid = l("uid");
        JSONObject u, o, g, pc;
        BigDecimal m;
        if (a.startsWith("Order_new/") && BILLS.contains(a.substring(10))) {
            int b = BILLS.indexOf(a.substring(10));
            return page(bills(uid, b < 4, b % 4).map(x -> row(x, uid)));
        }
        switch (a) {
            // accounts
            case "Verify/index":
                need(!s("user").isEmpty(), "请输入手机号");
                need(byPhone(s("user")) == null, "该手机号已注册");
                return sms(s("user"));
            case "Password/sendmsg":
                need(byPhone(s("user")) != null, "该手机号未注册");
                return sms(s("user"));
            case "Password/verify":
                need(code(s("phone")), "验证码错误");
                return null;
            case "Register/index": {
                String phone = s("user");
                int t = (int) l("is_type");
                need(!phone.isEmpty() && t >= 1 && t <= 4, "注册信息不完整");
                need(byPhone(phone) == null, "该手机号已注册");
                need(code(phone), "验证码错误");
                need(!s("password").isEmpty() && s("password").equals(s("repeatpass")), "两次输入的密码不一致");
                u = obj("id", ++seq, "phone", phone, "password", s("password"), "type", t, "header", "", "ctime", now(),
                        "reason", "", "disabled", 0, "coin", BigDecimal.ZERO, "is_pay", 0, "pay_pass", "", "after_type", l("shop_type"));
                for (String k : PROFILE) u.put(k, s(k));
                u.put("certification", !s("icon").isEmpty() && (t == 4 || !s("license_img").isEmpty()) ? 2 : 1);
                users.put(seq, u);
                codes.remove(phone);
                return obj("uid", seq);
            }
            case "Login/index":
                u = byPhone(s("user"));
                need(u != null && u.getString("password").equals(s("password")), "手机号或密码错误");
                return view(u);
            case "Password/findpass":
                u = byPhone(s("phone"));
                need(u != null, "该手机号未注册");
                need(code(s("phone")), "验证码错误");
                need(!s("pass").isEmpty() && s("pass").equals(s("repass")), "两次输入的密码不一致");
                u.put("password", s("pass"));
                codes.remove(s("phone"));
                return null;
            case "Password/pay_pass":
                u = user(uid);
                need(!s("pass").isEmpty() && s("pass").equals(s("repass")), "两次输入的密码不一致");
                u.put("pay_pass", s("pass"));
                u.put("is_pay", 1);
                return null;
            // profile and verification
            case "Client/info":
                return view(user(uid));
            case "Client/user_hed":
                u = user(uid);
                need(!s("url").isEmpty(), "请上传头像");
                u.put("header", s("url"));
                return null;
            case "Img/upload_img":
                need(upload != null, "请选择图片");
                files.put(++seq, upload);
                return "http://" + host + "/img/" + seq;
            case "Driver/edit":
                u = user(uid);
                for (String k : PROFILE) {
                    // a driver's address, lng and lat are his reported position, not form data
                    if (has(k) && !(u.getIntValue("type") == 1 && k.matches("address|lng|lat"))) u.put(k, s(k));
                }
                if (u.getIntValue("type") == 4 && l("shop_type") > 0) u.put("after_type", l("shop_type"));
                u.put("certification", 2);
                u.put("reason", "");
                return null;
            case "Driver/pc_edit":
                u = user(uid);
                u.put("address", s("address"));
                u.put("lng", s("longitude"));
                u.put("lat", s("latitude"));
                return null;
            case "Services/tel":
                return System.getProperty("api.tel", "400-800-6688");
            // dictionaries
            case "CarInfo/car_card":
                return dict("car_card", "name");
            case "CarInfo/car_type":
            case "CarInfo/car_len":
            case "CarInfo/car_weight":
                return dict(a.substring(8), a.substring(8));
            case "Area/area_list":
                return areas.entrySet().stream().filter(e -> parent(e.getKey()) == l("id"))
                        .map(e -> obj("areaid", e.getKey(), "areaname", e.getValue())).collect(Collectors.toList());
            case "Order/get_advantage":
                return dict.get("advantage");
            // driver routes and positions
            case "Order/add_survive":
                user(uid, 1);
                need(!s("start").isEmpty() && !s("end").isEmpty(), "请选择起点和终点");
                routes.put(++seq, fill(obj("path_id", seq, "uid", uid)));
                return null;
            case "Driver/path":
                return routesOf(user(uid, 1));
            case "Driver/editpath":
                return route(uid);
            case "Driver/upPath":
                fill(route(uid));
                return null;
            case "Driver/delPath":
                routes.remove(route(uid).getLongValue("path_id"));
                return null;
            case "Driver/path_order": {
                List<JSONObject> rs = routesOf(user(uid, 1));
                List<JSONObject> os = cargo(x -> visible(x, uid) && rs.stream().anyMatch(r -> near(x.getIntValue("start_id"),
                        r.getIntValue("start_id")) && near(x.getIntValue("end_id"), r.getIntValue("end_id"))), uid);
                return obj("path", rs.isEmpty() ? null : rs, "order", os.isEmpty() ? null : os);
            }
            case "Driver/ln_la":
                u = user(uid, 1);
                o = l("oid") > 0 ? order("oid") : null;
                need(o == null || o.getLongValue("client_id") == uid, "不是您承运的订单");
                u.put("lat", s("latitude"));
                u.put("lng", s("longitude"));
                u.put("address", s("address"));
                u.put("updatetime", now());
                if (o != null) o.getJSONArray("track").add(obj("time", now(), "address", s("address"),
                        "lat", s("latitude"), "lng", s("longitude")));
                return null;
            case "Order_new/get_driver_map":
                u = user(uid, 1);
                return obj("latitude", u.get("lat"), "longitude", u.get("lng"));
            case "Order_new/get_order_map": {
                List<Object> track = new ArrayList<>(order("oid").getJSONArray("track"));
                Collections.reverse(track);
                return track;
            }
            // cargo search
            case "Driver/nearSel":
            case "Order/driver_sel":
                return cargo(x -> !"2".equals(x.getString("order_type")) && x.getLongValue("uid") != uid && area(x), uid);
            case "Driver/assign":
                return cargo(x -> x.getJSONArray("drivers").contains(uid) && area(x), uid);
            case "Driver/driver_type":
                return cargo(x -> !"2".equals(x.getString("order_type")) && cars(x), uid);
            case "Driver/order_map":
                return cargo(x -> visible(x, uid) && km(x, "latitude", "longitude") <= 50, uid);
            case "Order/goods_details":
                return row(order("o_id"), 0);
            case "Order/goods_rob":
                u = user(uid, 1);
                o = order("oid");
                need(o.getIntValue("state") == 1, "该货源已成交");
                need(u.getIntValue("certification") == 3, "认证通过后才能抢货");
                need(rob(o, uid) == null, "您已抢过该货源");
                robs.add(obj("oid", o.getLongValue("orderid"), "cl_id", uid, "or_time", now(), "lng", s("longitude"),
                        "lat", s("latitude"), "is_tag", 1, "is_pact", 0));
                return null;
            case "Order/add_advantage":
                g = rob(order("oid"), uid);
                need(g != null, "请先抢货");
                g.put("advantage", obj("mark", s("mark"), "vehicle", s("vehicle"), "or_t", s("or_t"), "or_s", s("or_s"), "time", s("time")));
                return null;
            // drivers and vehicles for cargo owners
            case "Order/driver_direct":
                return drivers(d -> (d.getString("nickname").contains(s("name")) || d.getString("phone").contains(s("name")))
                        && Stream.of("car_number", "car_type", "car_length", "car_weight").anyMatch(k -> d.getString(k).contains(s("condition")))
                        && (l("start_id") == 0 && l("end_id") == 0 || routesOf(d).stream().anyMatch(r -> area(r))));
            case "Driver/order_type":
                return drivers(this::cars);
            case "Order/driver_map":
                return drivers(d -> km(d, "lat", "lng") <= 50);
            case "Order/patner": {
                Set<Long> ids = orders.values().stream().filter(x -> x.getLongValue("uid") == uid && x.getIntValue("state") >= 2)
                        .sorted(NEWEST).map(x -> x.getLong("client_id")).collect(Collectors.toCollection(LinkedHashSet::new));
                return page(ids.stream().map(id -> drow(users.get(id))));
            }
            case "Order/driver_info":
                u = view(user(uid, 1));
                u.put("order_survive", routesOf(u));
                return u;
            // orders
            case "Order/company_submit":
                user(uid, 2, 3);
                need(!s("goods_name").isEmpty() && l("start_id") != 0 && l("end_id") != 0, "请填写完整的货源信息");
                amount("money");
                if (has("driver_id")) user(l("driver_id"), 1);
                o = fill(obj("orderid", ++seq, "uid", uid, "state", "1", "addtime", now(), "client_id", 0, "goods_num_t", "0",
                        "goods_num_s", "0", "track", new JSONArray(), "drivers", new JSONArray()));
                if (o.getString("goods_num_t").isEmpty()) o.put("goods_num_t", "0");
                if (o.getString("goods_num_s").isEmpty()) o.put("goods_num_s", "0");
                if (has("driver_id")) o.getJSONArray("drivers").add(l("driver_id"));
                orders.put(seq, o);
                return obj("orderid", seq);
            case "Order/assign_driver":
                user(uid, 1);
                o = order("oid");
                need(o.getIntValue("state") == 1, "该订单已成交");
                if (!o.getJSONArray("drivers").contains(uid)) o.getJSONArray("drivers").add(uid);
                return null;
            case "Order_new/order_sta": {
                int[] c = new int[4];
                bills(uid, l("type") == 1, -1).forEach(x -> c[tab(x, uid, l("type") == 1)]++);
                return obj("one", c[0], "two", c[1], "three", c[2], "four", c[3]);
            }
            case "Order_new/driver_list":
                order("oid");
                return page(robs.stream().filter(x -> x.getLongValue("oid") == l("oid")).map(x -> {
                    JSONObject d = users.get(x.getLongValue("cl_id"));
                    boolean busy = orders.values().stream().anyMatch(y -> y.getLongValue("client_id") == d.getLongValue("id")
                            && y.getIntValue("state") >= 2 && y.getIntValue("state") <= 4);
                    return copy(obj("cl_id", d.get("id"), "or_time", x.get("or_time"), "is_tag", x.get("is_tag"), "is_pact",
                            x.get("is_pact"), "children", x.get("advantage"), "is_order", busy ? "1" : "0"), d, DRIVER);
                }));
            case "Order_new/tags":
                g = rob(open(order("oid")), uid);
                need(g != null, "该司机没有抢这个货源");
                g.put("is_tag", 3 - g.getIntValue("is_tag"));
                return null;
            case "Order_new/refresh":
                o = open(mine(uid));
                o.put("addtime", now());
                return null;
            case "Order_new/del_order":
                o = order("oid");
                need(o.getIntValue("state") == 1 || o.getIntValue("state") == 5, "订单进行中，不能删除");
                if (o.getIntValue("state") == 5) o.put("deleted", 1);
                else {
                    orders.remove(o.getLong("orderid"));
                    robs.removeIf(x -> x.getLongValue("oid") == l("oid"));
                }
                return null;
            case "Order_new/driver_reach":
                o = order("oid");
                need(o.getLongValue("client_id") == uid && o.getIntValue("state") == 3, "该订单当前不能确认送达");
                o.put("state", "4");
                return null;
            case "Order_new/order_confirm":
                o = mine(uid);
                need(o.getIntValue("state") == 4, "司机尚未确认送达");
                u = users.get(o.getLongValue("client_id"));
                m = o.getBigDecimal("money").subtract(rake(o));
                u.put("coin", u.getBigDecimal("coin").add(m));
                ledger(u, 3, m, o);
                o.put("state", "5");
                return null;
            case "Order_new/cost_details":
                o = order("oid");
                return copy(obj("rake", fmt(rake(o)), "other", "0.00"), o, "goods_num_t goods_num_s unitprice money");
            case "Order_new/orderpay_page":
                o = order("oid");
                u = users.get(o.getLongValue("uid"));
                return copy(obj("coin", fmt(u.getBigDecimal("coin")), "is_pay", u.get("is_pay")), o, "goods_num_t goods_num_s unitprice money");
            // contracts
            case "Order_new/pact":
                o = open(order("orderid"));
                g = rob(o, uid);
                need(g != null && g.getIntValue("is_tag") == 2, "请先选中该司机");
                need(pact(o) == null, "该订单已有待签的合同");
                pacts.put(++seq, obj("id", seq, "oid", o.get("orderid"), "client_id", uid, "mark", s("mark"), "status", 1));
                g.put("is_pact", 1);
                return null;
            case "Order_new/return_pact":
            case "Order_new/driver_pact":
                o = order("orderid");
                pc = pact(o);
                need(pc != null, "没有待签的合同");
                pc.put("status", a.endsWith("return_pact") ? 3 : 4);
                g = rob(o, pc.getLongValue("client_id"));
                g.put("is_pact", 0);
                if (a.endsWith("driver_pact")) g.put("hidden", 1);
                return null;
            case "Order_new/get_pact_content":
                pc = pact(order("oid"));
                need(pc != null && pc.getLongValue("client_id") == uid, "暂无合同");
                return obj("id", pc.get("id"), "mark", pc.get("mark"));
            case "Order_new/pact_mark":
                o = open(order("oid"));
                pc = pact(o);
                need(pc != null && pc.getLongValue("id") == l("pact_id") && pc.getLongValue("client_id") == l("client_id"), "合同已失效");
                pc.put("status", 2);
                o.put("state", "2");
                o.put("client_id", l("client_id"));
                return null;
            // wallet, cards, payments
            case "Account/wallet": {
                u = user(uid);
                BigDecimal frozen = withdrawals.stream().filter(w -> w.getLongValue("uid") == uid)
                        .map(w -> w.getBigDecimal("money")).reduce(BigDecimal.ZERO, BigDecimal::add);
                List<JSONObject> list = ledger.stream().filter(e -> e.getLongValue("uid") == uid).collect(Collectors.toList());
                Collections.reverse(list);
                return obj("total", fmt(u.getBigDecimal("coin").add(frozen)), "coin", fmt(u.getBigDecimal("coin")), "list", list);
            }
            case "Withdrawal/bind":
                user(uid);
                need(!s("name").isEmpty(), "请输入持卡人姓名");
                need(s("num").matches("\\d{12,19}"), "请输入正确的银行卡号");
                need(card(uid, s("num")) == null, "该银行卡已绑定");
                cards.put(++seq, obj("id", seq, "uid", uid, "name", s("name"), "num", s("num"), "bank_name", bank(s("num")), "url", ""));
                return null;
            case "Withdrawal/bind_list":
                user(uid);
                return cards.values().stream().filter(c -> c.getLongValue("uid") == uid).collect(Collectors.toList());
            case "Withdrawal/del_bank":
                g = cards.get(l("id"));
                need(g != null && g.getLongValue("uid") == uid, "银行卡不存在");
                cards.remove(l("id"));
                return null;
            case "Withdrawal/apply":
                u = user(uid);
                need(l("type") >= 1 && l("type") <= 3 && !s("num").isEmpty(), "请选择提现账户");
                need(l("type") != 1 || card(uid, s("num")) != null, "银行卡不存在");
                payPass(u, s("password"));
                m = amount("money");
                need(u.getBigDecimal("coin").compareTo(m) >= 0, "余额不足");
                u.put("coin", u.getBigDecimal("coin").subtract(m));
                ledger(u, 5, m, null);
                withdrawals.add(obj("uid", uid, "type", l("type"), "money", fmt(m), "num", s("num"), "addtime", now()));
                return null;
            case "Wxpay/recharge":
                return pay(user(uid), null, amount("money"));
            case "Wxpay/now_pay":
                u = user(uid);
                o = mine(uid);
                need(o.getIntValue("state") == 2, "该订单不是待支付状态");
                m = o.getBigDecimal("money");
                if (l("trade_type") != 4) return pay(u, o, m);
                payPass(u, s("pass"));
                need(u.getBigDecimal("coin").compareTo(m) >= 0, "余额不足");
                u.put("coin", u.getBigDecimal("coin").subtract(m));
                paid(o, u, m);
                return null;
            // banners and merchants
            case "Advertisement/index":
                return banners;
            case "Advertisement/driver_index":
                return users.values().stream().filter(x -> x.getIntValue("type") == 4)
                        .sorted(Comparator.comparingDouble(x -> km(x, "lat", "lng")))
                        .map(x -> copy(obj("id", x.get("id"), "header", x.getString("header").isEmpty() ? x.get("icon") : x.get("header"),
                                "shop_type", x.get("after_type")), x, "companyname address")).collect(Collectors.toList());
            case "Advertisement/is_add":
            case "Advertisement/add_shop":
                need(user(uid, 4).getIntValue("certification") == 3, "认证通过后才能发布活动");
                if (a.endsWith("is_add")) return null;
                need(!s("title").isEmpty(), "请输入活动内容");
                shops.put(++seq, obj("s_id", seq, "uid", uid, "s_title", s("title"), "s_time", now(),
                        "children", s("arr").isEmpty() ? new JSONArray() : JSON.parseArray(s("arr"))));
                return null;
            case "Advertisement/shop_list": {
                List<JSONObject> list = shops.values().stream().filter(x -> x.getLongValue("uid") == uid).collect(Collectors.toList());
                Collections.reverse(list);
                return page(list.stream());
            }
            case "Advertisement/shop_del":
                need(shops.remove(l("sid")) != null, "活动不存在");
                return null;
        }
        throw new Fail("接口不存在: " + a);
    }

    /** The hosts that are not here: SMS gateway, operator, pay providers' notify; token count. */
    Object dev(String a) {
        switch (a) {
            case "sms":
                need(codes.containsKey(s("phone")), "没有发给该手机的验证码");
                return codes.get(s("phone"));
            case "review": {
                JSONObject u = user(l("uid"));
                need(l("certification") >= 1 && l("certification") <= 4, "certification 应为 1 到 4");
                u.put("certification", l("certification"));
                u.put("reason", s("reason"));
                return null;
            }
            case "banner":
                need(!s("img").isEmpty() && s("type").matches("[123]"), "需要 img 和 type(1-3)");
                banners.add(obj("img", s("img"), "redirect_url", s("redirect_url"), "type", s("type")));
                return null;
            case "pay_notify": {
                // Alipay and WeChat Pay notifications name the trade and carry the provider's
                // signature. Here no signature is checked, and a call without trade_no settles the
                // newest pending payment of the given uid.
                JSONObject p = has("trade_no") ? pays.get(s("trade_no")) : pays.values().stream()
                        .filter(x -> x.getLongValue("uid") == l("uid") && x.getIntValue("status") == 0).reduce((x, y) -> y).orElse(null);
                need(p != null && p.getIntValue("status") == 0, "没有待支付的交易");
                JSONObject u = users.get(p.getLongValue("uid")), o = orders.get(p.getLongValue("oid"));
                BigDecimal m = p.getBigDecimal("money");
                need(p.getLongValue("oid") == 0 || o != null && o.getIntValue("state") == 2, "订单已不是待支付状态");
                p.put("status", 1);
                if (o != null) paid(o, u, m);
                else {
                    u.put("coin", u.getBigDecimal("coin").add(m));
                    ledger(u, 1, m, null);
                }
                return p;
            }
            case "tokens":
                return tokens.size();
        }
        throw new Fail("没有这个路径: " + a);
    }

    /** The emoji SDK's token service: a token for any app id that names its grant type, or for a platform (whose app id and secret are kept). */
    Object token(boolean platform) {
        need(platform || !s("grant_type").isEmpty(), "grant_type 为空");
        JSONObject d = obj("access_token", hex(), "expires_in", 7200);
        if (platform) {
            d.putAll(platforms.computeIfAbsent(s("platform_id"), k -> obj("app_id", hex().substring(0, 16), "app_secret", hex())));
        }
        tokens.put(d.getString("access_token"), d);
        return obj("data", d);
    }

    String page(String p) {
        if (p.endsWith("service")) {
            try {
                return String.join("\n", lines("service.html"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        JSONObject o = orders.get(l("oid")), d = users.get(l("client_id"));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>运输合同</title></head><body><h3>运输合同</h3><table>");
        if (o == null || d == null) return b.append("</table><p>合同不存在</p></body></html>").toString();
        JSONObject u = users.get(o.getLongValue("uid")), pc = pacts.values().stream().filter(x -> x.getLongValue("oid") == l("oid")
                && x.getLongValue("client_id") == l("client_id")).reduce((x, y) -> y).orElse(obj("id", "-", "mark", "", "status", 0));
        String[] rows = {"合同编号", pc.getString("id"), "状态", new String[]{"未发送", "待司机确认", "已签订", "已撤销", "已拒签"}[pc.getIntValue("status")],
                "托运方", u.getString("companyname") + " " + o.getString("contact") + " " + o.getString("tel"),
                "承运方", d.getString("nickname") + " " + d.getString("phone") + " 车牌 " + d.getString("car_number"),
                "货物", o.getString("goods_name") + " " + o.getString("goods_num_t") + "吨 " + o.getString("goods_num_s") + "方",
                "起运地", o.getString("start") + o.getString("starttwo") + o.getString("startthree") + o.getString("detailaddress"),
                "目的地", o.getString("end") + o.getString("endtwo") + o.getString("endthree") + o.getString("endaddress"),
                "运费", o.getString("money") + "元", "备注", pc.getString("mark")};
        for (int i = 0; i < rows.length; i += 2) {
            b.append("<tr><th>").append(rows[i]).append("</th><td>")
                    .append(String.valueOf(rows[i + 1]).replace("&", "&amp;").replace("<", "&lt;")).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    // ---- rows

    JSONObject view(JSONObject u) {
        JSONObject v = u.clone();
        v.remove("password");
        v.remove("pay_pass");
        v.put("coin", fmt(u.getBigDecimal("coin")));
        return v;
    }

    /** An order as the lists and details show it, with its publisher, and the viewer's grab or (for the owner) the driver. */
    JSONObject row(JSONObject o, long viewer) {
        JSONObject r = o.clone(), u = users.get(o.getLongValue("uid")), g = rob(o, viewer), d = users.get(o.getLongValue("client_id"));
        r.remove("track");
        r.remove("drivers");
        copy(r, u, "companyname header certification ctime nickname address");
        long n = orders.values().stream().filter(x -> x.getLongValue("uid") == u.getLongValue("id")).count();
        r.putAll(obj("company_tel", u.get("tel"), "order_count", n, "oder_count", n, "is_rob", g == null ? 0 : 1,
                "count", robs.stream().filter(x -> x.getLongValue("oid") == o.getLongValue("orderid")).count()));
        if (g != null) copy(r, g, "is_tag is_pact advantage");
        if (d != null && viewer == u.getLongValue("id")) copy(r, d, "nickname certification address phone car_number");
        return r;
    }

    JSONObject drow(JSONObject d) {
        Object t = d.containsKey("updatetime") ? d.get("updatetime") : d.get("ctime");
        return copy(obj("uid", d.get("id"), "client_id", d.get("id"), "addtime", t, "updatetime", t, "latitude", d.get("lat"),
                "longitude", d.get("lng")), d, DRIVER);
    }

    // ---- queries

    List<JSONObject> cargo(Predicate<JSONObject> p, long viewer) {
        Comparator<JSONObject> c = l("state") == 3 ? Comparator.comparing((JSONObject o) -> o.getBigDecimal("money")).reversed()
                : l("state") != 2 && has("latitude") ? Comparator.comparingDouble(o -> km(o, "latitude", "longitude")) : NEWEST;
        return page(orders.values().stream().filter(o -> o.getIntValue("state") == 1).filter(p).sorted(c).map(o -> row(o, viewer)));
    }

    List<JSONObject> drivers(Predicate<JSONObject> p) {
        Stream<JSONObject> s = users.values().stream().filter(d -> d.getIntValue("type") == 1).filter(p);
        if (has("latitude")) s = s.sorted(Comparator.comparingDouble(d -> km(d, "lat", "lng")));
        return page(s.map(this::drow));
    }

    /** Orders on the given waybill tab (0 未成交, 1 未支付, 2 未送达, 3 已送达; -1 all four) of a driver or an owner. */
    Stream<JSONObject> bills(long uid, boolean driver, int tab) {
        return orders.values().stream().filter(o -> tab(o, uid, driver) >= 0 && (tab < 0 || tab(o, uid, driver) == tab)).sorted(NEWEST);
    }

    int tab(JSONObject o, long uid, boolean driver) {
        int st = o.getIntValue("state");
        JSONObject g = rob(o, uid);
        boolean mine = driver ? (st == 1 ? g != null && !g.containsKey("hidden") : o.getLongValue("client_id") == uid)
                : o.getLongValue("uid") == uid && !o.containsKey("deleted");
        return !mine ? -1 : st < 3 ? st - 1 : st < 5 ? 2 : 3;
    }

    boolean visible(JSONObject o, long driver) {
        return !"2".equals(o.getString("order_type")) || o.getJSONArray("drivers").contains(driver);
    }

    /** The request's start_id/end_id filter (0 = anywhere) against x's areas. */
    boolean area(JSONObject x) {
        return near(x.getIntValue("start_id"), (int) l("start_id")) && near(x.getIntValue("end_id"), (int) l("end_id"));
    }

    /** Area codes (province 440000, city 440100, county 440106) that contain one another; 0 is everywhere. */
    static boolean near(int a, int b) {
        return a == 0 || b == 0 || within(a, b) || within(b, a);
    }

    static boolean within(int a, int f) {
        return a == f || f % 10000 == 0 && a / 10000 == f / 10000 || f % 100 == 0 && a / 100 == f / 100;
    }

    static int parent(int code) {
        return code % 10000 == 0 ? 0 : code % 100 == 0 ? code / 10000 * 10000 : code / 100 * 100;
    }

    /** The request's car_type/car_length/car_weight filters (JSON arrays of names, "" = any) against x. */
    boolean cars(JSONObject x) {
        return Stream.of("car_type", "car_length", "car_weight").allMatch(k -> s(k).isEmpty()
                || (s(k).startsWith("[") ? JSON.parseArray(s(k), String.class) : Collections.singletonList(s(k))).contains(x.getString(k)));
    }

    double km(JSONObject x, String lat, String lng) {
        double a1 = Math.toRadians(d("latitude")), a2 = Math.toRadians(x.getDoubleValue(lat)),
                h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2)
                * Math.pow(Math.sin(Math.toRadians(x.getDoubleValue(lng) - d("longitude")) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    List<JSONObject> page(Stream<JSONObject> rows) {
        long p = Math.max(1, l("page"));
        return rows.skip((p - 1) * 20).limit(20).collect(Collectors.toList());
    }

    List<JSONObject> routesOf(JSONObject d) {
        return routes.values().stream().filter(r -> r.getLongValue("uid") == d.getLongValue("id")).collect(Collectors.toList());
    }

    List<JSONObject> dict(String key, String field) {
        String[] v = dict.get(key).split(" ");
        return IntStream.range(0, v.length).mapToObj(i -> obj("id", i + 1, field, v[i])).collect(Collectors.toList());
    }

    String bank(String num) {
        for (String b : dict.get("bank").split(" ")) if (num.startsWith(b.substring(0, 6))) return b.substring(7);
        return "银行卡";
    }

    // ---- lookups (each fails with a message the app shows)

    JSONObject user(long id, int... types) {
        JSONObject u = users.get(id);
        need(u != null, "用户不存在");
        need(types.length == 0 || IntStream.of(types).anyMatch(t -> t == u.getIntValue("type")), "当前账号类型不能进行此操作");
        return u;
    }

    JSONObject byPhone(String phone) {
        return users.values().stream().filter(u -> u.getString("phone").equals(phone)).findFirst().orElse(null);
    }

    JSONObject order(String key) {
        JSONObject o = orders.get(l(key));
        need(o != null, "订单不存在");
        return o;
    }

    JSONObject mine(long uid) {
        JSONObject o = order("oid");
        need(o.getLongValue("uid") == uid, "不是您发布的订单");
        return o;
    }

    static JSONObject open(JSONObject o) {
        need(o.getIntValue("state") == 1, "该订单已成交");
        return o;
    }

    JSONObject route(long uid) {
        JSONObject r = routes.get(l("path_id"));
        need(r != null && r.getLongValue("uid") == uid, "路线不存在");
        return r;
    }

    JSONObject rob(JSONObject o, long driver) {
        return robs.stream().filter(g -> g.getLongValue("oid") == o.getLongValue("orderid") && g.getLongValue("cl_id") == driver)
                .findFirst().orElse(null);
    }

    JSONObject pact(JSONObject o) {
        return pacts.values().stream().filter(p -> p.getLongValue("oid") == o.getLongValue("orderid") && p.getIntValue("status") == 1)
                .findFirst().orElse(null);
    }

    JSONObject card(long uid, String num) {
        return cards.values().stream().filter(c -> c.getLongValue("uid") == uid && c.getString("num").equals(num)).findFirst().orElse(null);
    }

    // ---- money

    BigDecimal rake(JSONObject o) {
        return o.getBigDecimal("money").multiply(rakePercent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    void payPass(JSONObject u, String pass) {
        need(u.getIntValue("is_pay") == 1, "请先设置支付密码");
        need(u.getString("pay_pass").equals(pass), "支付密码错误");
    }

    void ledger(JSONObject u, int type, BigDecimal m, JSONObject o) {
        JSONObject e = obj("uid", u.get("id"), "type", type, "money", fmt(m), "addtime", now());
        if (o != null) e.putAll(obj("order_id", o.get("orderid"), "goods_name", o.get("goods_name"), "start", o.get("start"), "end", o.get("end")));
        ledger.add(e);
    }

    void paid(JSONObject o, JSONObject payer, BigDecimal m) {
        ledger(payer, 2, m, o);
        o.put("state", "3");
    }

    /** A pending WeChat (trade_type 2) or Alipay (1) payment: what the app hands to the provider's SDK. */
    Object pay(JSONObject u, JSONObject o, BigDecimal m) {
        long t = l("trade_type");
        need(t == 1 || t == 2, "不支持的支付方式");
        String no = now() + "" + (++seq), subject = o == null ? "账户充值" : "运费 " + o.get("orderid");
        pays.put(no, obj("trade_no", no, "uid", u.get("id"), "oid", o == null ? 0 : o.get("orderid"), "money", fmt(m), "trade_type", t, "status", 0));
        // Alipay's app payment takes an order string carrying app_id, method, biz_content and an
        // RSA signature. This one has only out_trade_no, total_amount and subject, with no
        // signature.
        if (t == 1) return "out_trade_no=" + no + "&total_amount=" + fmt(m) + "&subject=" + subject;
        // WeChat Pay issues the prepayId from its unified-order call; here it is this server's own
        // trade number. appId and partnerId come from system properties and are empty when those
        // are unset.
        JSONObject w = obj("appId", System.getProperty("api.wx.appid", ""), "partnerId", System.getProperty("api.wx.mchid", ""),
                "prepayId", no, "packageValue", "Sign=WXPay", "nonceStr", hex(), "timeStamp", String.valueOf(now()));
        try {
            // WeChat Pay's APP signature is an uppercase MD5 of the fields sorted by name as
            // key=value pairs joined by "&", with the merchant key appended. This one hashes the
            // JSON text of w with no key, so it is not the value WeChat computes.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(w.toJSONString().getBytes(UTF_8));
            w.put("Sign", String.format("%032X", new java.math.BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return w;
    }

    BigDecimal amount(String k) {
        try {
            BigDecimal m = new BigDecimal(s(k));
            need(m.signum() > 0, "请输入正确的金额");
            return m;
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的金额");
        }
    }

    static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- SMS codes

    Object sms(String phone) {
        // An SMS gateway would text the six-digit code to the phone. Here the code is only stored
        // and printed, and /dev/sms reads it back.
        codes.put(phone, String.format("%06d", rnd.nextInt(1000000)));
        System.out.println("[sms] " + phone + " " + codes.get(phone));
        return null;
    }

    boolean code(String phone) {
        return !s("verify").isEmpty() && s("verify").equals(codes.get(phone));
    }

    // ---- request fields

    void form(String q) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** The part named img of a multipart body: {content type, bytes}. */
    static Object[] part(byte[] body, String ct) {
        String s = new String(body, ISO_8859_1), boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String p : s.split(Pattern.quote(boundary))) {
            int h = p.indexOf("\r\n\r\n");
            if (h > 0 && p.substring(0, h).contains("name=\"img\"")) {
                Matcher m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(p.substring(0, h));
                return new Object[]{m.find() ? m.group(1) : "application/octet-stream", p.substring(h + 4, p.length() - 2).getBytes(ISO_8859_1)};
            }
        }
        return null;
    }

    /** Copies the form into r, except the ids, and except -1 for is_start/is_end (meaning "unchanged"). */
    JSONObject fill(JSONObject r) {
        f.forEach((k, v) -> {
            if (!k.matches("uid|path_id|orderid|state|client_id") && !("-1".equals(v) && k.startsWith("is_"))) r.put(k, v);
        });
        return r;
    }

    String s(String k) {
        return f.getOrDefault(k, "");
    }

    boolean has(String k) {
        return f.containsKey(k);
    }

    long l(String k) {
        String v = s(k).trim();
        return v.isEmpty() ? 0 : v.matches("-?\\d+") ? Long.parseLong(v) : (long) Double.parseDouble(v);
    }

    double d(String k) {
        return s(k).trim().isEmpty() ? 0 : Double.parseDouble(s(k).trim());
    }

    // ---- small things

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject copy(JSONObject to, JSONObject from, String keys) {
        for (String k : keys.split(" ")) to.put(k, from.get(k));
        return to;
    }

    static JSONObject envelope(String result, String msg, Object info) {
        return obj("result", result, "msg", msg, "info", info);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(msg);
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }
}
