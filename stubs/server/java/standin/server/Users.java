// Stand-in for the app's user server ("userservice", JwtAuth on apiHost) and upload service: accounts, SMS codes, tokens, messages, files.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

final class Users {
    private static final SecureRandom RND = new SecureRandom();
    private final Store st;
    /** The captcha's id (gt) and the challenges GtInit gave out, by their id: [challenge, phone]. */
    private final String gt = newToken();
    private final Map<String, String[]> challenges = new HashMap<>();
    /** Names given for videos in upload tokens, not uploaded yet. */
    private final Set<String> videos = new HashSet<>();

    Users(StandInServer srv) {
        this.st = srv.store;
    }

    Reply handle(Req q) {
        JsonObject me = me(q);
        String path = q.rest().toLowerCase();
        switch (path) {
            case "passportuser/smscheckcode/get": return sendCode(q, "sms", phone(q));
            case "passportuser/smscheckcode/password/forgot": return sendCode(q, "forgot", phone(q));
            case "passportuser/bind/smscheckcode": return sendCode(q, "bind", phone(q));
            case "auth/login": return login(q);
            case "passportuser/register": return register(q);
            case "passportuser/password/forgot/submit": return forgot(q);
            case "passportuser/address/get": return address(q);
            default:
        }
        if (!path.startsWith("passportuser/")) return q.notFound();
        if (me == null) return q.unauthorized("登录已失效，请重新登录");
        String uid = s(me, "uid");
        switch (path) {
            case "passportuser/userinfo/get": return q.ok(info(me));
            case "passportuser/userinfo/modify": return modify(q, me);
            case "passportuser/bind/submit": return bind(q, me);
            case "passportuser/idnumber/submit": return identity(q, me);
            case "passportuser/idnumber/info": {
                String id = s(me, "idNumber");
                return q.ok(obj("realName", s(me, "realName"), "isIDNumberValid", !id.isEmpty(),
                        "idNumber", id.length() < 8 ? id : id.substring(0, 4) + "**********" + id.substring(id.length() - 4)));
            }
            case "passportuser/account/close/smscheckcode/get":
                if (s(me, "phone").isEmpty()) return q.err(400, "请先绑定手机号");
                return sendCode(q, "cancel", s(me, "phone"));
            case "passportuser/account/close":
                if (!checkCode("cancel", s(me, "phone"), code(q))) return q.err(400, "验证码错误或已过期");
                st.users.remove(uid);
                st.tokens.values().removeIf(uid::equals);
                st.refresh.values().removeIf(uid::equals);
                st.favs.remove(uid);
                st.history.remove(uid);
                st.messages.remove(uid);
                return q.ok("账户已注销", null);
            case "passportuser/jiangsuzhengwu/token":
                if (s(me, "idNumber").isEmpty()) return q.err(400, "请先完成实名认证");
                return q.ok(obj("token", newToken(), "uuid", uid, "realName", s(me, "realName")));
            default:
                return q.notFound();
        }
    }

    /** apiHost JwtAuth/...: Token (a guest token, or a fresh pair for a valid token), RefreshToken, AppGetWebToken. */
    Reply jwt(Req q) {
        String uid = st.uidOf(q.token);
        switch (q.rest().toLowerCase()) {
            case "token":
                if (uid != null) return q.ok(pair(uid));
                String t = newToken();
                st.guestTokens.add(t);
                return q.ok(obj("accessToken", t, "expiresIn", 7200));
            case "refreshtoken": {
                String rt = q.p("refreshToken");
                if (rt.isEmpty()) rt = String.valueOf(q.token);
                String owner = st.until.getOrDefault(rt, Long.MAX_VALUE) < st.now() ? null : st.refresh.get(rt);
                st.refresh.remove(rt);
                if (owner == null || !st.users.containsKey(owner)) return q.unauthorized("登录已失效，请重新登录");
                st.tokens.values().removeIf(owner::equals);
                return q.ok(pair(owner));
            }
            case "appgetwebtoken": {
                if (uid == null) return q.unauthorized("请先登录");
                String w = "web-" + newToken();
                st.tokens.put(w, uid);
                return q.ok(obj("accessToken", w));
            }
            default:
                return q.notFound();
        }
    }

    JsonObject me(Req q) {
        String uid = st.uidOf(q.token);
        return uid == null ? null : st.users.get(uid);
    }

    private static String phone(Req q) {
        return q.p("phone", "mobile", "userId", "credentials");
    }

    private static String code(Req q) {
        return q.p("code", "smsCode", "checkCode", "verifyCode", "validateCode");
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : st.users.values()) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    /** Issues a 6-digit code for the phone (5 minutes); the SMS goes to the server log. */
    private Reply sendCode(Req q, String purpose, String phone) {
        if (!phone.matches("1\\d{10}")) return q.err(400, "手机号码格式不正确");
        long type = l(st.site.getAsJsonObject("app").getAsJsonObject("appSetting"), "validateCodeType");
        if (type == 2 && !purpose.equals("cancel") && !captchaPassed(q, phone)) return q.err(400, "请先完成安全验证");
        boolean known = byPhone(phone) != null;
        if (purpose.equals("forgot") && !known) return q.err(400, "该手机号未注册");
        if (purpose.equals("bind") && known) return q.err(400, "该手机号已被其他账号绑定");
        int code = 100000 + RND.nextInt(900000);
        st.sms.put(purpose + "|" + phone, new long[]{code, st.now() + 300_000});
        String text = "您的验证码是" + code + "，5分钟内有效。";
        st.inbox.put(phone, text);
        StandInServer.log("SMS to " + phone + ": " + text + "(" + purpose + ")");
        return q.ok("验证码已发送", null);
    }

    /**
     * geetest api/Geetest/GtInit?userId=&lt;phone&gt;: a challenge for that phone, as the captcha SDK's API1 reply
     * (success 1 = the captcha runs online).
     */
    Reply gtInit(Req q) {
        String id = String.valueOf(st.next()), challenge = md5(newToken());
        challenges.put(id, new String[]{challenge, q.p("userId")});
        return q.json(obj("success", 1, "gt", gt, "challenge", challenge, "new_captcha", true, "id", id));
    }

    /**
     * The captcha solved before an SMS code (validateCodeType 2): geetestValidate {id, challenge, validate, seccode}
     * answers a GtInit challenge of this phone, once; validate = MD5(challenge + gt), seccode = validate + "|jordan",
     * as the captcha reports a pass.
     */
    private boolean captchaPassed(Req q, String phone) {
        JsonObject v = q.body.has("geetestValidate") && q.body.get("geetestValidate").isJsonObject() ? q.body.getAsJsonObject("geetestValidate") : null;
        String[] c = v == null ? null : challenges.remove(s(v, "id"));
        if (c == null || !c[0].equals(s(v, "challenge")) || !c[1].equals(phone)) return false;
        String validate = md5(c[0] + gt);
        return validate.equals(s(v, "validate")) && (validate + "|jordan").equals(s(v, "seccode"));
    }

    private boolean checkCode(String purpose, String phone, String code) {
        long[] c = st.sms.get(purpose + "|" + phone);
        if (c == null || c[1] < st.now() || !String.valueOf(c[0]).equals(code.trim())) return false;
        st.sms.remove(purpose + "|" + phone);
        return true;
    }

    /** Passwords arrive as upper-case MD5 hex; anything else is hashed the same way. */
    private static String pw(String p) {
        return p.matches("[0-9a-fA-F]{32}") ? p.toUpperCase() : md5(p).toUpperCase();
    }

    /** MD5 as lower-case hex. */
    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply login(Req q) {
        long platform = q.pl(1, "platform");
        String cred = q.p("credentials", "phone");
        JsonObject u;
        if (platform == 1) {
            u = byPhone(cred);
            if (u == null) return q.err(400, "该手机号未注册");
            if (!s(u, "password").equals(pw(q.p("password")))) return q.err(400, "手机号或密码错误");
        } else {
            if (cred.isEmpty()) return q.err(400, "登录信息不完整");
            String openid = platform + ":" + cred;
            u = null;
            for (JsonObject x : st.users.values()) if (s(x, "openid").equals(openid)) u = x;
            if (u == null) {
                u = newUser("", "");
                u.addProperty("openid", openid);
                u.addProperty("platform", platform);
                if (!q.p("userName").isEmpty()) u.addProperty("userName", q.p("userName"));
                u.addProperty("userPortrait", q.p("userPhoto"));
                u.addProperty("userThumbnail", q.p("userThumbnail"));
            }
        }
        return q.ok("登录成功", pair(s(u, "uid")));
    }

    private Reply register(Req q) {
        String phone = phone(q), pass = q.p("password", "pwd");
        if (!phone.matches("1\\d{10}")) return q.err(400, "手机号码格式不正确");
        if (pass.isEmpty()) return q.err(400, "请输入密码");
        if (byPhone(phone) != null) return q.err(400, "该手机号已注册");
        if (!checkCode("sms", phone, code(q))) return q.err(400, "验证码错误或已过期");
        JsonObject u = newUser(phone, pw(pass));
        if (!q.p("userName", "nickName").isEmpty()) u.addProperty("userName", q.p("userName", "nickName"));
        return q.ok("注册成功", pair(s(u, "uid")));
    }

    private JsonObject newUser(String phone, String password) {
        String uid = String.valueOf(10000 + st.next());
        JsonObject u = obj("uid", uid, "phone", phone, "password", password, "userName", "用户" + (phone.length() == 11 ? phone.substring(7) : uid),
                "gender", "", "userPortrait", "~/img/avatar_120x120.png", "userThumbnail", "~/img/avatar_120x120.png", "invitationCode", "JS" + uid);
        st.users.put(uid, u);
        st.welcome(uid);
        return u;
    }

    private Reply forgot(Req q) {
        String phone = phone(q), pass = q.p("password", "newPassword", "pwd");
        JsonObject u = byPhone(phone);
        if (u == null) return q.err(400, "该手机号未注册");
        if (pass.isEmpty()) return q.err(400, "请输入新密码");
        if (!checkCode("forgot", phone, code(q))) return q.err(400, "验证码错误或已过期");
        u.addProperty("password", pw(pass));
        String uid = s(u, "uid");
        st.tokens.values().removeIf(uid::equals);
        st.refresh.values().removeIf(uid::equals);
        return q.ok("密码已重置，请重新登录", null);
    }

    /** BINDPHONE: success is status 0 (UserBiz.bindPhone); failures carry status 1. */
    private Reply bind(Req q, JsonObject me) {
        String phone = phone(q);
        String msg = null;
        JsonObject other = byPhone(phone);
        if (!phone.matches("1\\d{10}")) msg = "手机号码格式不正确";
        else if (other != null && other != me) msg = "该手机号已被其他账号绑定";
        else if (!checkCode("bind", phone, code(q))) msg = "验证码错误或已过期";
        if (msg != null) return q.json(obj("code", 400, "status", 1, "message", msg));
        me.addProperty("phone", phone);
        if (!q.p("password", "pwd").isEmpty()) me.addProperty("password", pw(q.p("password", "pwd")));
        return q.json(obj("code", 200, "status", 0, "message", "绑定成功", "data", info(me)));
    }

    private Reply modify(Req q, JsonObject me) {
        String[] keys = {"userName", "gender", "birthday", "birthdayTimestamp", "userPortrait", "userThumbnail", "provinceId", "cityId", "districtId", "address"};
        for (String k : keys) {
            boolean given = q.params.containsKey(k) || q.body.keySet().stream().anyMatch(k::equalsIgnoreCase);
            if (given && k.equals("userName") && q.p(k).trim().isEmpty()) return q.err(400, "昵称不能为空");
            if (given) me.addProperty(k, q.p(k).trim());
        }
        return q.ok("修改成功", info(me));
    }

    private Reply identity(Req q, JsonObject me) {
        String name = q.p("realName", "name", "trueName"), id = q.p("idNumber", "idCard", "idNo", "cardNo").trim();
        if (name.trim().isEmpty()) return q.err(400, "请输入真实姓名");
        if (!id.matches("\\d{17}[0-9Xx]")) return q.err(400, "身份证号码格式不正确");
        me.addProperty("realName", name.trim());
        me.addProperty("idNumber", id.toUpperCase());
        return q.ok("认证成功", info(me));
    }

    /** UserInfoBean of a user (no password, no id number). */
    JsonObject info(JsonObject u) {
        JsonObject v = u.deepCopy();
        for (String k : new String[]{"password", "idNumber", "realName", "openid", "platform"}) v.remove(k);
        v.addProperty("isIDNumberValid", !s(u, "idNumber").isEmpty());
        v.addProperty("isV", 0);
        JsonArray p = new JsonArray();
        if (!s(u, "phone").isEmpty()) p.add(1);
        if (u.has("platform")) p.add(l(u, "platform"));
        v.add("platforms", p);
        return v;
    }

    private JsonObject pair(String uid) {
        String at = newToken(), rt = newToken();
        st.tokens.put(at, uid);
        st.refresh.put(rt, uid);
        st.until.put(at, st.now() + 7200_000L);
        st.until.put(rt, st.now() + 30 * 86400_000L);
        return obj("userId", uid, "token", at, "refreshToken", rt, "expiresIn", 7200);
    }

    private static String newToken() {
        return new BigInteger(128, RND).toString(36);
    }

    /** ADDRESS: provinces → cities → districts from site.json "areas" ([name, id, children]). */
    private Reply address(Req q) {
        return q.ok(areas(st.site.getAsJsonArray("areas"), 0, 1));
    }

    private static JsonArray areas(JsonArray src, long parentId, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : src) {
            JsonArray x = e.getAsJsonArray();
            JsonObject a = obj("id", x.get(1).getAsLong(), "geo_Level", level, "name", x.get(0).getAsString(), "parentID", parentId);
            out.add(level == 3 ? a : obj("address", a, "subAddressList", areas(x.size() > 2 ? x.get(2).getAsJsonArray() : new JsonArray(), x.get(1).getAsLong(), level + 1)));
        }
        return out;
    }

    /** MESSAGE_GET: the reader's messages, newest first, paged by messageId (= orderIndex). */
    Reply messages(Req q) {
        String uid = st.uidOf(q.token);
        if (uid == null) return q.unauthorized("请先登录");
        return q.ok(StandInServer.page(st.messages.getOrDefault(uid, List.of()), q.pl(0, "orderIndex"), q.pl(20, "pageSize"), JsonObject::deepCopy));
    }

    Reply messageRead(Req q) {
        String uid = st.uidOf(q.token);
        if (uid == null) return q.unauthorized("请先登录");
        for (JsonObject m : st.messages.getOrDefault(uid, List.of())) {
            if (s(m, "messageId").equals(q.p("messageId", "id"))) {
                m.addProperty("isRead", 1);
                return q.ok("ok", null);
            }
        }
        return q.err(404, "消息不存在");
    }

    /**
     * UPLOAD_TOKEN: a Qiniu-style token (ak:sign:base64(policy)) the SDK accepts, plus where the file will be; imageUrl
     * is the file itself, for a video (fileType 2) the poster made when it arrives.
     */
    Reply uploadToken(Req q) {
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is a random string, unlike Qiniu, where it is a URL-safe Base64
        // HMAC-SHA1 of the encoded policy under the account's secret key.
        String t = "standin:" + newToken() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        st.uploadTokens.add(t);
        String name = q.p("fileName");
        boolean video = q.pl(1, "fileType") == 2;
        if (video) videos.add(name);
        return q.ok(obj("token", t, "url", "~/files/", "imageUrl", "~/files/" + name + (video ? ".png" : "")));
    }

    /** A video's poster: a picture of the video's size (its MP4 track header, tkhd; else 320x200), at most 1280 a side. */
    private byte[] poster(byte[] video) {
        int w = 320, h = 200;
        String boxes = new String(video, StandardCharsets.ISO_8859_1);
        for (int i = boxes.indexOf("tkhd"); i >= 0 && i + 4 < video.length; i = boxes.indexOf("tkhd", i + 4)) {
            int at = i + (video[i + 4] == 1 ? 92 : 80);
            if (at + 8 > video.length) break;
            ByteBuffer b = ByteBuffer.wrap(video, at, 8);
            int tw = b.getInt() >>> 16, th = b.getInt() >>> 16;
            if (tw > 0 && th > 0) {
                w = tw;
                h = th;
                break;
            }
        }
        double k = Math.min(1, 1280.0 / Math.max(w, h));
        return st.png("poster_" + Math.round(w * k) + "x" + Math.round(h * k) + ".png");
    }

    /** UPlOAD_IMAGE: multipart upload; data = the file's address. */
    Reply upload(Req q) {
        if (q.parts == null || q.fileNames.isEmpty()) return q.err(400, "没有文件");
        String part = q.fileNames.keySet().iterator().next();
        String key = "up/" + st.next() + "-" + q.fileNames.get(part).replaceAll("[^\\w.-]", "_");
        keep(key, q.parts.get(part));
        return q.ok("上传成功", new com.google.gson.JsonPrimitive("~/files/" + key));
    }

    /** The Qiniu form upload (fields token, key, file) sent by the SDK when its zone points here. */
    Reply qiniuUpload(Req q) {
        String token = q.p("token");
        byte[] file = q.parts.get("file");
        // This stub only checks that the token was issued here, and it never reads the policy's
        // deadline back. Qiniu, by contrast, verifies the token's signature and rejects a token
        // past its deadline.
        if (!st.uploadTokens.contains(token) || file == null) {
            Reply r = Reply.text(401, "application/json", "{\"error\":\"invalid upload token\"}");
            r.headers.put("X-Reqid", "standin-" + st.next());
            return r;
        }
        String key = q.p("key");
        if (key.isEmpty()) key = "up/" + st.next();
        keep(key, file);
        if (videos.remove(key)) keep(key + ".png", poster(file));
        // The hash here is the hex of Java's Arrays.hashCode over the bytes, unlike Qiniu, whose
        // hash is the file's SHA-1-based etag.
        Reply r = q.json(obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file))));
        r.headers.put("X-Reqid", "standin-" + st.next());
        return r;
    }

    private void keep(String key, byte[] data) {
        String ext = key.replaceFirst(".*\\.", "").toLowerCase();
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "mp4", "video/mp4", "mp3", "audio/mpeg", "pdf", "application/pdf", "aac", "audio/aac");
        st.files.put(key, new Store.Blob(types.getOrDefault(ext, "application/octet-stream"), data));
        StandInServer.log("kept upload " + key + " (" + data.length + " bytes)");
    }
}
