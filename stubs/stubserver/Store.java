// Stand-in for the app's backend server (the /mo/ API): its in-memory state, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        String userId, tel, pass, userName, headImg = "", aliPay = "", aliPayName = "", hx;
        String qqOpenid, wechatOpenid, invitationCode, inviterId, telMac;
        boolean fristLogin = true;
        long balance, frozen, created, noticesReadAt;
        int likeMsg, commentsMsg;
    }

    public static class Category {
        String cid, name;
    }

    public static class Ad {
        String aid, title, time, type, content, shareWord;
        List<String> cids = new ArrayList<>();
        List<String> imgs = new ArrayList<>();
        long price;
        int maxClicks, click;

        boolean finished() {
            return click >= maxClicks;
        }
    }

    public static class Share {
        String code, userId, aid, link;
        boolean confirmed;
        long created;
        int click;
        long money;
    }

    /** One line of a user's earnings (收益). */
    public static class Earning {
        String userId, label;
        long money, time;
    }

    public static class Withdrawal {
        String zid, userId, state, reason = "", aliAccount, aliName;
        long money, applied, released;
    }

    public static class SignIn {
        String userId;
        LocalDate date;
        long money;
    }

    public static class Invitation {
        String inviterId, inviteeId;
        long time, money;
    }

    public static class Comment {
        String cid, adId, userId, rootCid, replyToCid, content;
        long time;
        boolean deleted;
        /** userId of each like, with the time it was given, in order. */
        Map<String, Long> likes = new LinkedHashMap<>();
    }

    public static class Notice {
        String userId, title, content;
        long time;
    }

    public static class ChatMessage {
        String sponsor, type, content;
        long time;
    }

    public static class Sms {
        String code, purpose;
        long expires;
    }

    public final JsonObject seed;
    public final SecureRandom random = new SecureRandom();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final Map<String, Ad> ads = new LinkedHashMap<>();
    public final Map<String, Share> shares = new LinkedHashMap<>();
    public final List<Earning> earnings = new ArrayList<>();
    public final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    public final List<SignIn> signIns = new ArrayList<>();
    public final List<Invitation> invitations = new ArrayList<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Map<String, List<ChatMessage>> chats = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Key purpose + ":" + tel. */
    public final Map<String, Sms> sms = new HashMap<>();
    public final Map<String, String> lastSms = new HashMap<>();

    private int nextUserId = 10001;
    private int nextCid = 1;
    private int nextZid = 1;

    public Store(String seedJson) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            Category c = new Category();
            c.cid = str(e, "cid");
            c.name = str(e, "name");
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            Ad a = new Ad();
            a.aid = str(o, "aid");
            a.title = str(o, "title");
            a.time = str(o, "time");
            a.type = str(o, "type");
            a.content = str(o, "content");
            a.shareWord = str(o, "shareWord");
            a.price = cents(str(o, "price"));
            a.maxClicks = o.get("maxClicks").getAsInt();
            a.click = o.has("click") ? o.get("click").getAsInt() : 0;
            for (JsonElement c : o.getAsJsonArray("cids")) {
                a.cids.add(c.getAsString());
            }
            for (JsonElement i : o.getAsJsonArray("imgs")) {
                a.imgs.add(i.getAsString());
            }
            ads.put(a.aid, a);
        }
        JsonArray ns = seed.getAsJsonArray("notices");
        for (JsonElement e : ns) {
            Notice n = new Notice();
            n.title = str(e, "title");
            n.content = str(e, "content");
            n.time = Fmt.parseMinute(str(e, "time"));
            notices.add(n);
        }
    }

    public String seedText(String key) {
        return seed.get(key).getAsString();
    }

    public long seedCents(String key) {
        return cents(seedText(key));
    }

    public JsonObject seedObject(String key) {
        return seed.getAsJsonObject(key);
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long cents(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    public User newUser(String tel) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.tel = tel;
        u.userName = "用户" + tel.substring(Math.max(0, tel.length() - 4));
        u.hx = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 12);
        do {
            u.invitationCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByInvitationCode(u.invitationCode) != null);
        u.created = System.currentTimeMillis();
        users.put(u.userId, u);
        return u;
    }

    public User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    public User userByInvitationCode(String code) {
        for (User u : users.values()) {
            if (u.invitationCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    public User userByOpenid(String qqOpenid, String wechatOpenid) {
        for (User u : users.values()) {
            if (!qqOpenid.isEmpty() && qqOpenid.equals(u.qqOpenid)
                    || !wechatOpenid.isEmpty() && wechatOpenid.equals(u.wechatOpenid)) {
                return u;
            }
        }
        return null;
    }

    public String nextCid() {
        return String.valueOf(nextCid++);
    }

    public String nextZid() {
        return String.format("Z%06d", nextZid++);
    }

    public String randomText(String alphabet, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** Credits money to a user's balance and writes the line to the earnings list. */
    public void credit(User u, String label, long money) {
        u.balance += money;
        Earning e = new Earning();
        e.userId = u.userId;
        e.label = label;
        e.money = money;
        e.time = System.currentTimeMillis();
        earnings.add(e);
    }

    public void notify(User u, String title, String content) {
        Notice n = new Notice();
        n.userId = u.userId;
        n.title = title;
        n.content = content;
        n.time = System.currentTimeMillis();
        notices.add(n);
    }
}
