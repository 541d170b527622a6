// Stand-in for the app's backend server (the /mo/ API): a program of its own on the JDK's HTTP server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Start: {@code java -cp <classes>:<gson.jar> stubserver.StubServer [port]} (0 or nothing = any free port).
 * From a test: {@code StubServer s = new StubServer(); int port = s.start(0); ... s.lastSmsCode(tel); s.stop();}
 * The data files (seed.json, server_private_key.pem) are read from the directory in the system property
 * {@code stubserver.dir}, else from the classpath next to this class, else from stubs/stubserver/.
 */
public class StubServer {
    private static final int PAGE = 10;
    private static final String MISSING_COMMENT = "该评论不存在";

    private final Store store;
    private final ServerCrypto crypto;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws Exception {
        this(readDataFile("seed.json"), readDataFile("server_private_key.pem"));
    }

    public StubServer(String seedJson, String privateKeyPem) throws Exception {
        store = new Store(seedJson);
        crypto = new ServerCrypto(privateKeyPem, store.seedText("desKey"));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int bound = new StubServer().start(port);
        System.out.println("stubserver listening on http://127.0.0.1:" + bound);
    }

    /** Starts listening on 127.0.0.1 and returns the bound port (port 0 = any free port). */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The SMS code last sent to this phone number, whatever its purpose, or null. */
    public String lastSmsCode(String tel) {
        synchronized (store) {
            return store.lastSms.get(tel);
        }
    }

    /** Publishes a release: /mo/ex/app/version announces it (force 1 = forced) and its package is served at its link. */
    public void setRelease(String version, int force) {
        synchronized (store) {
            JsonObject release = store.seedObject("release");
            release.addProperty("version", version);
            release.addProperty("force", force);
            release.addProperty("link", "/download/lingyi-" + version + ".apk");
        }
    }

    static String readDataFile(String name) throws IOException {
        String dir = System.getProperty("stubserver.dir");
        if (dir != null) {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in != null) {
            try (InputStream s = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = s.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File("stubs/stubserver", name).toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- transport

    private static class Answer {
        int status = 200;
        String type;
        byte[] body;
        String code = "";

        Answer(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        String path = ex.getRequestURI().getPath();
        try {
            Request req = new Request(ex);
            synchronized (store) {
                a = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            a = json("500", "服务器错误", null);
            a.status = 500;
        }
        System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " -> " + a.status + " " + a.code);
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    private Answer json(String code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", data);
        Answer a = new Answer("application/json;charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        a.code = code;
        return a;
    }

    private Answer ok(String msg, Object data) {
        return json("200", msg, data);
    }

    private Answer fail(String code, String msg) {
        return json(code, msg, null);
    }

    private Answer html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
        return new Answer("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Answer notFound() {
        Answer a = html("404", "<p>页面不存在</p>");
        a.status = 404;
        return a;
    }

    private Answer route(Request req) throws Exception {
        String path = req.path;
        int mo = path.indexOf("/mo/");
        if (mo > 0) {
            path = path.substring(mo);
        }
        if (path.startsWith("/mo/ex/ad/") && !path.equals("/mo/ex/ad/class") && !path.equals("/mo/ex/ad/list")) {
            return adPage(path.substring("/mo/ex/ad/".length()), "app".equals(req.query.get("from")));
        }
        if (!path.startsWith("/mo/")) {
            return staticGet(path);
        }
        String raw = req.form.get("data");
        if (raw != null && !raw.trim().isEmpty()) {
            String text = raw.trim();
            if (!text.startsWith("{")) {
                try {
                    text = crypto.decrypt(text);
                } catch (Exception e) {
                    return fail("400", "数据解密失败");
                }
                req.encrypted = true;
            }
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                req.data.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        switch (path) {
            case "/mo/ex/key": return ok("获取成功", crypto.wrappedKey());
            case "/mo/ex/app/version": return ok("获取成功", store.seedObject("release"));
            case "/mo/ex/ad/class": return adClasses();
            case "/mo/ex/ad/list": return adList(req);
            case "/mo/ex/sendSMS": return sendSms(req);
            case "/mo/ex/user/register": return register(req);
            case "/mo/ex/register/quick": return registerQuick(req);
            case "/mo/ex/user/findpass": return findPass(req);
            case "/mo/user/info": return userInfo(req);
            case "/mo/user/update": return userUpdate(req);
            case "/mo/user/msg/state": return msgState(req);
            case "/mo/user/msg": return msgList(req);
            case "/mo/user/sign": return sign(req);
            case "/mo/user/sign/list": return signList(req);
            case "/mo/user/sign/info": return signInfo(req);
            case "/mo/user/invite": return invite(req);
            case "/mo/user/invite/profit": return inviteProfit(req);
            case "/mo/ex/comments/list": return commentList(req);
            case "/mo/ex/comments/clild/list": return childCommentList(req);
            case "/mo/comments/add": return commentAdd(req);
            case "/mo/comments/like": return commentLike(req);
            case "/mo/comments/del": return commentDel(req);
            case "/mo/user/comments": return myComments(req);
            case "/mo/user/replys": return repliesToMe(req);
            case "/mo/user/comments/likes": return likesOnMe(req);
            case "/mo/ad/share": return share(req);
            case "/mo/ad/share/confirm": return shareConfirm(req);
            case "/mo/account/share/list": return shareList(req);
            case "/mo/account/dynamic/list": return dynamicList(req);
            case "/mo/account/cashOut": return cashOut(req);
            case "/mo/account/cash/list": return cashList(req);
            case "/mo/account/cash/detail": return cashDetail(req);
            case "/mo/user/chat/add": return chatAdd(req);
            case "/mo/user/chat/del": return chatDel(req);
            case "/mo/user/chat/list": return chatList(req);
            default: return fail("404", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- helpers

    private Store.User auth(Request req) {
        Store.User u = store.userByTel(req.param("userTel"));
        return u != null && u.pass.equals(req.param("userPass")) ? u : null;
    }

    private Answer authFailed() {
        return fail("401", "账号或密码错误");
    }

    private static int page(Request req, String key) {
        try {
            return Math.max(1, Integer.parseInt(req.param(key)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * PAGE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isTel(String tel) {
        return tel.matches("1[0-9]{10}");
    }

    /** A stored image path as the lists want it: no leading slash, a default for users without one. */
    private static String imgPath(String headImg) {
        if (headImg.isEmpty()) {
            return "img/head_default.png";
        }
        return headImg.startsWith("/") ? headImg.substring(1) : headImg;
    }

    private static String firstImg(Store.Ad ad) {
        return ad == null || ad.imgs.isEmpty() ? "" : ad.imgs.get(0);
    }

    private String issueSms(String tel, String purpose) {
        Store.Sms s = new Store.Sms();
        s.code = String.format("%06d", store.random.nextInt(1000000));
        s.purpose = purpose;
        s.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        store.sms.put(purpose + ":" + tel, s);
        store.lastSms.put(tel, s.code);
        System.out.println("[stubserver] SMS to " + tel + " (" + purpose + "): " + s.code);
        return s.code;
    }

    /** Checks and uses up the code sent to tel for purpose. */
    private boolean useSms(String tel, String purpose, String code) {
        Store.Sms s = store.sms.get(purpose + ":" + tel);
        if (s == null || s.expires < System.currentTimeMillis() || !s.code.equals(code)) {
            return false;
        }
        store.sms.remove(purpose + ":" + tel);
        return true;
    }

    // ---------------------------------------------------------------- ads

    private Answer adClasses() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Category c : store.categories) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cid", c.cid);
            m.put("name", c.name);
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Answer adList(Request req) {
        List<Store.Ad> all = new ArrayList<>();
        for (Store.Ad ad : store.ads.values()) {
            if (ad.cids.contains(req.param("classId"))) {
                all.add(ad);
            }
        }
        Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Ad ad : slice(all, page(req, "pageNum"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aid", ad.aid);
            m.put("title", ad.title);
            m.put("time", ad.time);
            m.put("click", String.valueOf(ad.click));
            m.put("price", Fmt.money(ad.price));
            m.put("imgs", ad.imgs);
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Answer adPage(String aid, boolean fromApp) {
        Store.Ad ad = store.ads.get(aid);
        if (ad == null) {
            return notFound();
        }
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(ad.title)).append("</h2><p>").append(ad.time).append(" · ")
                .append(ad.click).append("人阅读</p>");
        for (String img : ad.imgs) {
            b.append("<img style=\"width:100%\" src=\"/").append(esc(img)).append("\">");
        }
        b.append("<div>").append(ad.content).append("</div>");
        if (fromApp) {
            List<Store.Comment> top = topComments(aid);
            b.append("<h3>评论（").append(top.size()).append("）</h3>");
            b.append("<p><a href=\"javascript:demo.mainComment('").append(aid).append("')\">写评论</a></p>");
            for (Store.Comment c : top.subList(0, Math.min(5, top.size()))) {
                Store.User u = store.users.get(c.userId);
                b.append("<div><b>").append(esc(u.userName)).append("</b> ").append(Fmt.minute(c.time))
                        .append("<p>").append(esc(c.content)).append("</p>")
                        .append("<a href=\"javascript:demo.clickForGoodpoint('").append(c.cid).append("')\">赞 ")
                        .append(c.likes.size()).append("</a> ")
                        .append("<a href=\"javascript:demo.replayComment('").append(c.cid).append("')\">回复</a> ")
                        .append("<a href=\"javascript:demo.jumpToChildComment('").append(c.cid).append("')\">")
                        .append(replies(c.cid).size()).append("条回复</a></div>");
            }
            b.append("<p><a href=\"javascript:demo.mainCommentList('").append(aid).append("')\">查看全部评论</a></p>");
            b.append("<h3>相关推荐</h3>");
            for (Store.Ad other : store.ads.values()) {
                if (!other.aid.equals(aid) && !Collections.disjoint(other.cids, ad.cids)) {
                    b.append("<p><a href=\"/mo/ex/ad/").append(other.aid).append("\">").append(esc(other.title))
                            .append("</a></p>");
                }
            }
        }
        return html(ad.title, b.toString());
    }

    // ---------------------------------------------------------------- accounts

    private Answer sendSms(Request req) {
        String tel = req.param("tel");
        if (!isTel(tel)) {
            return fail("400", "手机号格式不正确");
        }
        String purpose;
        if (req.data.containsKey("userPass")) {
            Store.User u = store.userByTel(tel);
            if (u == null || !u.pass.equals(req.param("userPass"))) {
                return authFailed();
            }
            purpose = "cash";
        } else if ("register".equals(req.param("type"))) {
            if (store.userByTel(tel) != null) {
                return fail("400", "该手机号已注册");
            }
            purpose = "register";
        } else if ("forget".equals(req.param("type"))) {
            if (store.userByTel(tel) == null) {
                return fail("404", "该手机号未注册");
            }
            purpose = "forget";
        } else {
            purpose = "bind";
        }
        issueSms(tel, purpose);
        return ok("验证码已发送", null);
    }

    private Store.User createUser(Request req, Store.User inviter) {
        Store.User u = store.newUser(req.param("userTel"));
        u.pass = req.param("userPass");
        u.telMac = req.param("telMac");
        store.credit(u, "新手红包", store.seedCents("newUserReward"));
        if (inviter != null) {
            u.inviterId = inviter.userId;
            Store.Invitation inv = new Store.Invitation();
            inv.inviterId = inviter.userId;
            inv.inviteeId = u.userId;
            inv.time = System.currentTimeMillis();
            inv.money = store.seedCents("inviteReward");
            store.invitations.add(inv);
            store.credit(inviter, "邀请奖励", inv.money);
        }
        Store.ChatMessage welcome = new Store.ChatMessage();
        welcome.sponsor = "s";
        welcome.type = "1";
        welcome.content = store.seedText("chatWelcome");
        welcome.time = System.currentTimeMillis();
        chat(u).add(welcome);
        return u;
    }

    /** Checks the fields both registrations share; null when they pass. */
    private Answer checkRegistration(Request req, String purpose) {
        if (!isTel(req.param("userTel"))) {
            return fail("400", "手机号格式不正确");
        }
        if (req.param("userPass").isEmpty()) {
            return fail("400", "密码不能为空");
        }
        if (!useSms(req.param("userTel"), purpose, req.param("code"))) {
            return fail("400", "验证码错误或已过期");
        }
        return null;
    }

    private Answer register(Request req) {
        if (store.userByTel(req.param("userTel")) != null) {
            return fail("400", "该手机号已注册");
        }
        Store.User inviter = null;
        if (!req.param("pInvitationcode").isEmpty()) {
            inviter = store.userByInvitationCode(req.param("pInvitationcode"));
            if (inviter == null) {
                return fail("400", "邀请码不存在");
            }
        }
        Answer bad = checkRegistration(req, "register");
        if (bad != null) {
            return bad;
        }
        return ok("注册成功", createUser(req, inviter).userId);
    }

    private Answer registerQuick(Request req) {
        String qq = req.param("qqOpenid");
        String wechat = req.param("wechatOpenid");
        if (qq.isEmpty() && wechat.isEmpty()) {
            return fail("400", "缺少第三方账号");
        }
        if (store.userByOpenid(qq, wechat) != null) {
            return fail("400", "该第三方账号已绑定");
        }
        Store.User existing = store.userByTel(req.param("userTel"));
        if (existing != null && !existing.pass.equals(req.param("userPass"))) {
            return fail("400", "该手机号已注册,密码不正确");
        }
        Store.User inviter = null;
        if (existing == null && !req.param("pInvitationcode").isEmpty()) {
            inviter = store.userByInvitationCode(req.param("pInvitationcode"));
            if (inviter == null) {
                return fail("400", "邀请码不存在");
            }
        }
        Answer bad = checkRegistration(req, "bind");
        if (bad != null) {
            return bad;
        }
        Store.User u = existing != null ? existing : createUser(req, inviter);
        if (!qq.isEmpty()) {
            u.qqOpenid = qq;
        } else {
            u.wechatOpenid = wechat;
        }
        if (existing == null) {
            if (!req.param("userName").isEmpty()) {
                u.userName = req.param("userName");
            }
            u.headImg = req.param("userHeadImg");
        }
        return ok(existing != null ? "绑定成功" : "注册成功", u.userId);
    }

    private Answer findPass(Request req) {
        Store.User u = store.userByTel(req.param("tel"));
        if (u == null) {
            return fail("404", "该手机号未注册");
        }
        if (req.param("newPass").isEmpty()) {
            return fail("400", "密码不能为空");
        }
        if (!useSms(req.param("tel"), "forget", req.param("code"))) {
            return fail("400", "验证码错误或已过期");
        }
        u.pass = req.param("newPass");
        return ok("密码修改成功", null);
    }

    private Map<String, String> userData(Store.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userName", u.userName);
        m.put("userTel", u.tel.substring(0, 3) + "****" + u.tel.substring(7));
        m.put("ut", u.tel);
        m.put("up", u.pass);
        m.put("headImg", u.headImg.isEmpty() ? "/img/head_default.png" : u.headImg);
        m.put("aliPay", u.aliPay);
        m.put("aliPayName", u.aliPayName);
        m.put("hx", u.hx);
        m.put("fristLogin", String.valueOf(u.fristLogin));
        m.put("serviceTel", store.seedText("serviceTel"));
        m.put("invitationCode", u.invitationCode);
        return m;
    }

    private Answer userInfo(Request req) throws Exception {
        String method = req.form.get("method");
        Store.User u;
        if (method == null && (req.data.containsKey("qqOpenid") || req.data.containsKey("wechatOpenid"))) {
            u = store.userByOpenid(req.param("qqOpenid"), req.param("wechatOpenid"));
            if (u == null) {
                return json("404", "该账号未注册", new JsonObject());
            }
        } else {
            u = auth(req);
            if (u == null) {
                return json("401", "账号或密码错误", new JsonObject());
            }
            if ("execute".equals(method)) {
                u.fristLogin = false;
            }
        }
        Map<String, String> data = userData(u);
        String msg = "execute".equals(method) ? "获取成功" : "登录成功";
        return ok(msg, req.encrypted ? crypto.encrypt(gson.toJson(data)) : data);
    }

    private Answer userUpdate(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        if (req.files.containsKey("headimg")) {
            String path = "/upload/head/" + u.userId + "_" + System.currentTimeMillis() + ".jpg";
            store.uploads.put(path, req.files.get("headimg"));
            u.headImg = path;
            return ok("头像修改成功", path);
        }
        if (req.data.containsKey("newTel")) {
            String tel = req.param("newTel");
            if (!isTel(tel)) {
                return fail("400", "手机号格式不正确");
            }
            if (store.userByTel(tel) != null) {
                return fail("400", "该手机号已注册");
            }
            if (!useSms(tel, "bind", req.param("code"))) {
                return fail("400", "验证码错误或已过期");
            }
            u.tel = tel;
            return ok("手机号修改成功", null);
        }
        if (req.data.containsKey("newPass")) {
            if (!u.pass.equals(req.param("oldPass"))) {
                return fail("400", "原密码错误");
            }
            u.pass = req.param("newPass");
            return ok("密码修改成功", null);
        }
        if (req.data.containsKey("alipayAccount")) {
            if (req.param("alipayAccount").isEmpty() || req.param("alipayName").isEmpty()) {
                return fail("400", "支付宝账号和姓名不能为空");
            }
            u.aliPay = req.param("alipayAccount");
            u.aliPayName = req.param("alipayName");
            return ok("支付宝绑定成功", null);
        }
        if (!req.param("userName").isEmpty()) {
            u.userName = req.param("userName");
            return ok("昵称修改成功", null);
        }
        return fail("400", "没有要修改的内容");
    }

    // ---------------------------------------------------------------- notices

    private List<Store.Notice> noticesOf(Store.User u) {
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : store.notices) {
            if (n.userId == null || n.userId.equals(u.userId)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((Store.Notice n) -> n.time).reversed());
        return list;
    }

    private Answer msgState(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int unread = 0;
        for (Store.Notice n : noticesOf(u)) {
            if (n.time > u.noticesReadAt) {
                unread++;
            }
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("likeMsg", String.valueOf(u.likeMsg));
        m.put("commentsMsg", String.valueOf(u.commentsMsg));
        m.put("appMsg", String.valueOf(unread));
        return ok("获取成功", m);
    }

    private Answer msgList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int page = page(req, "page");
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Notice n : slice(noticesOf(u), page)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("time", Fmt.minute(n.time));
            m.put("title", n.title);
            m.put("content", n.content);
            list.add(m);
        }
        if (page == 1) {
            u.noticesReadAt = System.currentTimeMillis();
        }
        return ok("获取成功", list);
    }

    // ---------------------------------------------------------------- sign-in

    private List<Store.SignIn> signInsOf(Store.User u) {
        List<Store.SignIn> list = new ArrayList<>();
        for (Store.SignIn s : store.signIns) {
            if (s.userId.equals(u.userId)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparing((Store.SignIn s) -> s.date));
        return list;
    }

    private static boolean signedOn(List<Store.SignIn> list, LocalDate day) {
        for (Store.SignIn s : list) {
            if (s.date.equals(day)) {
                return true;
            }
        }
        return false;
    }

    private Answer sign(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        LocalDate today = LocalDate.now();
        List<Store.SignIn> mine = signInsOf(u);
        if (signedOn(mine, today)) {
            return fail("400", "今天已经签到过了");
        }
        int streak = 1;
        while (signedOn(mine, today.minusDays(streak))) {
            streak++;
        }
        Store.SignIn s = new Store.SignIn();
        s.userId = u.userId;
        s.date = today;
        s.money = Math.min(store.seedCents("signRewardStep") * streak, store.seedCents("signRewardMax"));
        store.signIns.add(s);
        store.credit(u, "签到奖励", s.money);
        return ok("签到成功", Fmt.money(s.money));
    }

    private Answer signList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        LocalDate today = LocalDate.now();
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.SignIn s : signInsOf(u)) {
            if (s.date.getYear() == today.getYear() && s.date.getMonth() == today.getMonth()) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("signTime", s.date.toString());
                m.put("money", Fmt.money(s.money));
                list.add(m);
            }
        }
        return ok("获取成功", list);
    }

    private Answer signInfo(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        LocalDate today = LocalDate.now();
        List<Store.SignIn> mine = signInsOf(u);
        int count = 0;
        long total = 0;
        for (Store.SignIn s : mine) {
            total += s.money;
            if (s.date.getYear() == today.getYear() && s.date.getMonth() == today.getMonth()) {
                count++;
            }
        }
        List<String> days = new ArrayList<>();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            days.add(monday.plusDays(i).format(DateTimeFormatter.ofPattern("MM.dd")));
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("count", String.valueOf(count));
        m.put("canSign", String.valueOf(!signedOn(mine, today)));
        m.put("tatalMoney", total == 0 ? "0" : Fmt.money(total));
        m.put("days", String.join(",", days));
        return ok("获取成功", m);
    }

    // ---------------------------------------------------------------- invitations

    private List<Store.Invitation> invitationsOf(Store.User u) {
        List<Store.Invitation> list = new ArrayList<>();
        for (Store.Invitation i : store.invitations) {
            if (i.inviterId.equals(u.userId)) {
                list.add(i);
            }
        }
        return list;
    }

    private Answer invite(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        long total = 0;
        List<Store.Invitation> mine = invitationsOf(u);
        for (Store.Invitation i : mine) {
            total += i.money;
        }
        JsonObject share = store.seedObject("inviteShare");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("totalMoney", Fmt.money(total));
        m.put("totalPeople", String.valueOf(mine.size()));
        m.put("invitationcode", u.invitationCode);
        m.put("shareTitle", share.get("title").getAsString());
        m.put("shareLink", "/invite/" + u.invitationCode);
        m.put("shareWord", share.get("word").getAsString());
        m.put("shareImg", share.get("img").getAsString());
        return ok("获取成功", m);
    }

    private Answer inviteProfit(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        List<Store.Invitation> mine = invitationsOf(u);
        List<Store.Invitation> byMoney = new ArrayList<>(mine);
        byMoney.sort(Comparator.comparingLong((Store.Invitation i) -> i.money).reversed());
        Collections.reverse(mine);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Invitation i : slice(mine, page(req, "pageNum"))) {
            Store.User invitee = store.users.get(i.inviteeId);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("money", Fmt.money(i.money));
            m.put("tel", invitee.tel.substring(0, 3) + "****" + invitee.tel.substring(7));
            m.put("time", Fmt.day(i.time));
            m.put("headImg", imgPath(invitee.headImg));
            m.put("state", byMoney.indexOf(i) < 3 ? "1" : "0");
            list.add(m);
        }
        return ok("获取成功", list);
    }

    // ---------------------------------------------------------------- comments

    private List<Store.Comment> topComments(String adId) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.adId.equals(adId) && c.rootCid == null && !c.deleted) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private List<Store.Comment> replies(String rootCid) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (rootCid.equals(c.rootCid) && !c.deleted) {
                list.add(c);
            }
        }
        return list;
    }

    private Store.Comment liveComment(String cid) {
        Store.Comment c = store.comments.get(cid);
        return c == null || c.deleted ? null : c;
    }

    private static String canLike(Store.Comment c, Store.User viewer) {
        return String.valueOf(viewer == null || !c.likes.containsKey(viewer.userId));
    }

    private String adTitle(String adId) {
        Store.Ad ad = store.ads.get(adId);
        return ad == null ? "" : ad.title;
    }

    private Answer commentList(Request req) {
        Store.User viewer = auth(req);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Comment c : slice(topComments(req.param("adId")), page(req, "pageNum"))) {
            List<Store.Comment> replies = replies(c.cid);
            List<String> replyImgs = new ArrayList<>();
            for (int i = replies.size() - 1; i >= 0 && replyImgs.size() < 2; i--) {
                String img = imgPath(store.users.get(replies.get(i).userId).headImg);
                if (!replyImgs.contains(img)) {
                    replyImgs.add(img);
                }
            }
            Store.User author = store.users.get(c.userId);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cid", c.cid);
            m.put("username", author.userName);
            m.put("time", Fmt.minute(c.time));
            m.put("content", c.content);
            m.put("like", String.valueOf(c.likes.size()));
            m.put("canLike", canLike(c, viewer));
            m.put("headimg", imgPath(author.headImg));
            m.put("replyImg", String.join(",", replyImgs));
            m.put("countReply", String.valueOf(replies.size()));
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Answer childCommentList(Request req) {
        Store.Comment root = liveComment(req.param("cid"));
        if (root == null) {
            Answer a = new Answer("application/json;charset=utf-8",
                    ("{\"code\":\"400\",\"msg\":\"" + MISSING_COMMENT + "\"}").getBytes(StandardCharsets.UTF_8));
            a.code = "400";
            return a;
        }
        Store.User viewer = auth(req);
        Store.User author = store.users.get(root.userId);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("fcid", root.cid);
        f.put("fusername", author.userName);
        f.put("ftime", Fmt.minute(root.time));
        f.put("fcontent", root.content);
        f.put("flike", String.valueOf(root.likes.size()));
        f.put("fcanLike", canLike(root, viewer));
        f.put("fheadimg", imgPath(author.headImg));
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Comment c : slice(replies(root.rootCid == null ? root.cid : root.rootCid), page(req, "pageNum"))) {
            Store.User a = store.users.get(c.userId);
            Store.Comment target = store.comments.get(c.replyToCid);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cid", c.cid);
            m.put("username", a.userName);
            m.put("time", Fmt.minute(c.time));
            m.put("content", c.content);
            m.put("like", String.valueOf(c.likes.size()));
            m.put("canLike", canLike(c, viewer));
            m.put("headimg", imgPath(a.headImg));
            m.put("replyUserName", target.rootCid == null ? "" : store.users.get(target.userId).userName);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fcomm", f);
        data.put("list", list);
        return ok("获取成功", data);
    }

    private Answer commentAdd(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        if (req.param("content").trim().isEmpty()) {
            return fail("400", "评论内容不能为空");
        }
        Store.Comment c = new Store.Comment();
        if ("2".equals(req.param("type"))) {
            Store.Comment target = liveComment(req.param("cid"));
            if (target == null) {
                return fail("400", MISSING_COMMENT);
            }
            c.adId = target.adId;
            c.replyToCid = target.cid;
            c.rootCid = target.rootCid == null ? target.cid : target.rootCid;
            Store.User owner = store.users.get(target.userId);
            if (owner != u) {
                owner.commentsMsg++;
            }
        } else {
            if (!store.ads.containsKey(req.param("adId"))) {
                return fail("404", "文章不存在");
            }
            c.adId = req.param("adId");
        }
        c.cid = store.nextCid();
        c.userId = u.userId;
        c.content = req.param("content");
        c.time = System.currentTimeMillis();
        store.comments.put(c.cid, c);
        return ok("评论成功", c.cid);
    }

    private Answer commentLike(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        Store.Comment c = liveComment(req.param("cid"));
        if (c == null) {
            return fail("400", MISSING_COMMENT);
        }
        if (c.likes.containsKey(u.userId)) {
            return fail("400", "已经点过赞了");
        }
        c.likes.put(u.userId, System.currentTimeMillis());
        Store.User owner = store.users.get(c.userId);
        if (owner != u) {
            owner.likeMsg++;
        }
        return ok("点赞成功", String.valueOf(c.likes.size()));
    }

    private Answer commentDel(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        Store.Comment c = liveComment(req.param("cid"));
        if (c == null) {
            return fail("400", MISSING_COMMENT);
        }
        if (!c.userId.equals(u.userId)) {
            return fail("403", "只能删除自己的评论");
        }
        c.deleted = true;
        return ok("删除成功", c.cid);
    }

    private Answer myComments(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        List<Store.Comment> mine = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.userId.equals(u.userId) && !c.deleted) {
                mine.add(c);
            }
        }
        Collections.reverse(mine);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Comment c : slice(mine, page(req, "pageNum"))) {
            Store.Comment target = c.replyToCid == null ? null : store.comments.get(c.replyToCid);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cid", c.cid);
            m.put("username", u.userName);
            m.put("time", Fmt.minute(c.time));
            m.put("content", c.content);
            m.put("adTitle", adTitle(c.adId));
            m.put("like", String.valueOf(c.likes.size()));
            m.put("adId", c.adId);
            m.put("headimg", imgPath(u.headImg));
            m.put("adImg", firstImg(store.ads.get(c.adId)));
            m.put("replyName", target == null ? "" : store.users.get(target.userId).userName);
            m.put("replyContent", target == null ? "" : target.content);
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Answer repliesToMe(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int page = page(req, "pageNum");
        List<Store.Comment> replies = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            Store.Comment target = c.replyToCid == null ? null : store.comments.get(c.replyToCid);
            if (target != null && target.userId.equals(u.userId) && !c.userId.equals(u.userId) && !c.deleted) {
                replies.add(c);
            }
        }
        Collections.reverse(replies);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Comment c : slice(replies, page)) {
            Store.Comment target = store.comments.get(c.replyToCid);
            Store.User replier = store.users.get(c.userId);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cid", c.cid);
            m.put("adId", c.adId);
            m.put("replyName", replier.userName);
            m.put("time", Fmt.minute(c.time));
            m.put("replyContent", c.content);
            m.put("like", String.valueOf(c.likes.size()));
            m.put("canLike", canLike(c, u));
            m.put("adTitle", adTitle(c.adId));
            m.put("replyUserImg", imgPath(replier.headImg));
            m.put("adImg", firstImg(store.ads.get(c.adId)));
            m.put("username", u.userName);
            m.put("content", target.content);
            list.add(m);
        }
        if (page == 1) {
            u.commentsMsg = 0;
        }
        return ok("获取成功", list);
    }

    private Answer likesOnMe(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int page = page(req, "pageNum");
        List<Object[]> likes = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.userId.equals(u.userId) && !c.deleted) {
                for (Map.Entry<String, Long> l : c.likes.entrySet()) {
                    if (!l.getKey().equals(u.userId)) {
                        likes.add(new Object[]{c, l.getKey(), l.getValue()});
                    }
                }
            }
        }
        likes.sort(Comparator.comparingLong((Object[] l) -> (Long) l[2]).reversed());
        List<Map<String, String>> list = new ArrayList<>();
        for (Object[] l : slice(likes, page)) {
            Store.Comment c = (Store.Comment) l[0];
            Store.User liker = store.users.get((String) l[1]);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("likeUserName", liker.userName);
            m.put("time", Fmt.minute((Long) l[2]));
            m.put("adTitle", adTitle(c.adId));
            m.put("adId", c.adId);
            m.put("likeHeadImg", imgPath(liker.headImg));
            m.put("adImg", firstImg(store.ads.get(c.adId)));
            m.put("username", u.userName);
            m.put("comment", c.content);
            list.add(m);
        }
        if (page == 1) {
            u.likeMsg = 0;
        }
        return ok("获取成功", list);
    }

    // ---------------------------------------------------------------- sharing

    private Answer share(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        Store.Ad ad = store.ads.get(req.param("aid"));
        if (ad == null) {
            return fail("404", "文章不存在");
        }
        Store.Share s = null;
        for (Store.Share x : store.shares.values()) {
            if (x.userId.equals(u.userId) && x.aid.equals(ad.aid)) {
                s = x;
            }
        }
        if (s == null) {
            s = new Store.Share();
            s.code = store.randomText("abcdefghijkmnpqrstuvwxyz23456789", 8);
            s.userId = u.userId;
            s.aid = ad.aid;
            s.link = "/s/" + s.code;
            s.created = System.currentTimeMillis();
            store.shares.put(s.code, s);
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("link", s.link);
        m.put("shareWord", ad.shareWord);
        m.put("imgs", String.join(",", ad.imgs));
        m.put("content", ad.content);
        return ok("获取成功", m);
    }

    private Answer shareConfirm(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        for (Store.Share s : store.shares.values()) {
            if (s.userId.equals(u.userId) && s.link.equals(req.param("link"))) {
                s.confirmed = true;
                return ok("分享成功", s.link);
            }
        }
        return fail("404", "分享不存在");
    }

    /** A visit to a shared link: counts the click and pays the sharer (and the sharer's inviter). */
    private Answer shareLanding(String code) {
        Store.Share s = store.shares.get(code);
        if (s == null) {
            return notFound();
        }
        Store.Ad ad = store.ads.get(s.aid);
        if (!ad.finished()) {
            ad.click++;
            s.click++;
            s.money += ad.price;
            Store.User sharer = store.users.get(s.userId);
            store.credit(sharer, "分享收益", ad.price);
            if (sharer.inviterId != null) {
                long commission = new BigDecimal(store.seedText("inviteCommission"))
                        .multiply(BigDecimal.valueOf(ad.price)).setScale(0, java.math.RoundingMode.DOWN).longValue();
                if (commission > 0) {
                    store.credit(store.users.get(sharer.inviterId), "好友提成", commission);
                    for (Store.Invitation i : store.invitations) {
                        if (i.inviteeId.equals(sharer.userId)) {
                            i.money += commission;
                        }
                    }
                }
            }
        }
        return adPage(ad.aid, false);
    }

    private Answer shareList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        String type = req.param("type");
        List<Store.Share> mine = new ArrayList<>();
        for (Store.Share s : store.shares.values()) {
            boolean finished = store.ads.get(s.aid).finished();
            if (s.userId.equals(u.userId) && s.confirmed
                    && (type.isEmpty() || "wancheng".equals(type) == finished)) {
                mine.add(s);
            }
        }
        Collections.reverse(mine);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Share s : slice(mine, page(req, "page"))) {
            Store.Ad ad = store.ads.get(s.aid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aid", ad.aid);
            m.put("type", ad.finished() ? "已完成" : "进行中");
            m.put("time", Fmt.day(s.created));
            m.put("title", ad.title);
            m.put("click", String.valueOf(s.click));
            m.put("clickMoney", Fmt.money(ad.price));
            m.put("money", Fmt.money(s.money));
            m.put("imgs", ad.imgs);
            list.add(m);
        }
        return ok("获取成功", list);
    }

    // ---------------------------------------------------------------- money

    private List<Store.Withdrawal> withdrawalsOf(Store.User u) {
        List<Store.Withdrawal> list = new ArrayList<>();
        for (Store.Withdrawal w : store.withdrawals.values()) {
            if (w.userId.equals(u.userId)) {
                list.add(w);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private Answer dynamicList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Withdrawal w : withdrawalsOf(u)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("zid", w.zid);
            m.put("title", "提现");
            m.put("state", w.state);
            m.put("time", Fmt.day(w.applied));
            m.put("week", Fmt.week(w.applied));
            m.put("money", Fmt.money(w.money));
            list.add(m);
        }
        List<Store.Ad> running = new ArrayList<>();
        for (Store.Ad ad : store.ads.values()) {
            if (!ad.finished()) {
                running.add(ad);
            }
        }
        running.sort(Comparator.comparingLong((Store.Ad a) -> a.price).reversed());
        for (Store.Ad ad : running.subList(0, Math.min(PAGE, running.size()))) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("aid", ad.aid);
            m.put("title", ad.title);
            m.put("click", String.valueOf(ad.click));
            m.put("time", ad.time);
            m.put("price", Fmt.money(ad.price));
            m.put("type", ad.type);
            m.put("imgs", String.join(",", ad.imgs));
            list.add(m);
        }
        return ok("获取成功", list);
    }

    private Answer cashOut(Request req) throws Exception {
        Store.User u = auth(req);
        if ("query".equals(req.param("type"))) {
            if (u == null) {
                return json("401", "账号或密码错误", req.encrypted ? crypto.encrypt("{}") : new JsonObject());
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("balance", Fmt.money(u.balance));
            m.put("frozenMoney", Fmt.money(u.frozen));
            return ok("获取成功", req.encrypted ? crypto.encrypt(gson.toJson(m)) : m);
        }
        if (u == null) {
            return authFailed();
        }
        if (u.aliPay.isEmpty()) {
            return fail("400", "请先绑定支付宝");
        }
        long money;
        try {
            money = new BigDecimal(req.param("money")).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return fail("400", "提现金额不正确");
        }
        if (money < store.seedCents("minWithdraw")) {
            return fail("400", "提现金额不能低于" + store.seedText("minWithdraw") + "元");
        }
        if (money > u.balance) {
            return fail("400", "余额不足");
        }
        if (!useSms(u.tel, "cash", req.param("code"))) {
            return fail("400", "验证码错误或已过期");
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.zid = store.nextZid();
        w.userId = u.userId;
        w.money = money;
        w.state = "审核中";
        w.aliAccount = u.aliPay;
        w.aliName = u.aliPayName;
        w.applied = System.currentTimeMillis();
        store.withdrawals.put(w.zid, w);
        u.balance -= money;
        u.frozen += money;
        store.notify(u, "提现申请已提交", "您申请提现" + Fmt.money(money) + "元到支付宝" + u.aliPay + "，将在1-3个工作日内处理。");
        return ok("提现申请已提交", w.zid);
    }

    private Answer cashList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int page = page(req, "page");
        List<Map<String, String>> list = new ArrayList<>();
        if ("tixian".equals(req.param("type"))) {
            for (Store.Withdrawal w : slice(withdrawalsOf(u), page)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("money", Fmt.money(w.money));
                m.put("type", "提现");
                m.put("state", w.state);
                m.put("time", Fmt.day(w.applied));
                m.put("week", Fmt.week(w.applied));
                m.put("zid", w.zid);
                list.add(m);
            }
        } else {
            List<Store.Earning> mine = new ArrayList<>();
            for (Store.Earning e : store.earnings) {
                if (e.userId.equals(u.userId)) {
                    mine.add(e);
                }
            }
            Collections.reverse(mine);
            for (Store.Earning e : slice(mine, page)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("money", Fmt.money(e.money));
                m.put("type", e.label);
                m.put("state", "已到账");
                m.put("time", Fmt.day(e.time));
                m.put("week", Fmt.week(e.time));
                list.add(m);
            }
        }
        return ok("获取成功", list);
    }

    private Answer cashDetail(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        Store.Withdrawal w = store.withdrawals.get(req.param("zid"));
        if (w == null || !w.userId.equals(u.userId)) {
            return fail("404", "提现记录不存在");
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("money", Fmt.money(w.money));
        m.put("state", w.state);
        m.put("reason", w.reason);
        m.put("aliAccount", w.aliAccount);
        m.put("applicationTime", Fmt.minute(w.applied));
        m.put("aliName", w.aliName);
        m.put("releaseTime", w.released == 0 ? "" : Fmt.minute(w.released));
        return ok("获取成功", m);
    }

    // ---------------------------------------------------------------- chat

    private List<Store.ChatMessage> chat(Store.User u) {
        return store.chats.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private Answer chatAdd(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        Store.ChatMessage m = new Store.ChatMessage();
        m.sponsor = "u";
        m.time = System.currentTimeMillis();
        if (req.files.containsKey("img")) {
            String path = "/upload/chat/" + u.userId + "_" + m.time + ".jpg";
            store.uploads.put(path, req.files.get("img"));
            m.type = "2";
            m.content = path;
        } else {
            if (req.param("chatsContent").isEmpty()) {
                return fail("400", "消息不能为空");
            }
            m.type = "1";
            m.content = req.param("chatsContent");
        }
        chat(u).add(m);
        return ok("发送成功", String.valueOf(chat(u).size()));
    }

    private Answer chatDel(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        int n = chat(u).size();
        chat(u).clear();
        return ok("删除成功", String.valueOf(n));
    }

    private Answer chatList(Request req) {
        Store.User u = auth(req);
        if (u == null) {
            return authFailed();
        }
        List<Store.ChatMessage> all = new ArrayList<>(chat(u));
        Collections.reverse(all);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.ChatMessage m : slice(all, page(req, "page"))) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("sponsor", m.sponsor);
            o.put("type", m.type);
            o.put("content", m.content);
            list.add(o);
        }
        return ok("获取成功", list);
    }

    // ---------------------------------------------------------------- plain GETs

    private Answer staticGet(String path) throws IOException {
        JsonObject pages = store.seedObject("pages");
        if (path.equals("/page/about.jsp")) {
            return html("关于我们", pages.get("about").getAsString());
        }
        if (path.equals("/app-agreement.html")) {
            return html("用户协议", pages.get("agreement").getAsString());
        }
        if (path.equals(store.seedObject("release").get("link").getAsString())) {
            return new Answer("application/vnd.android.package-archive", apk());
        }
        if (path.startsWith("/s/")) {
            return shareLanding(path.substring(3));
        }
        if (path.startsWith("/invite/")) {
            Store.User inviter = store.userByInvitationCode(path.substring(8));
            if (inviter == null) {
                return notFound();
            }
            JsonObject share = store.seedObject("inviteShare");
            return html(share.get("title").getAsString(), "<h2>" + esc(share.get("title").getAsString()) + "</h2><p>"
                    + esc(share.get("word").getAsString()) + "</p><p>邀请码：<b>" + inviter.invitationCode + "</b></p>");
        }
        byte[] upload = store.uploads.get(path);
        if (upload != null) {
            return new Answer("image/jpeg", upload);
        }
        if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            return new Answer("image/png", placeholderImage(path));
        }
        return notFound();
    }

    /** The release's package: a zip holding its version and notes. */
    private byte[] apk() throws IOException {
        JsonObject release = store.seedObject("release");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("version=" + release.get("version").getAsString() + "\n" + release.get("desc").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** Seeded image paths have no files behind them: each is drawn as a plain tile coloured by its path. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
