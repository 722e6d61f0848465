// Back-end stand-in (test source root): the start-up chain and the account addresses of MainUrl
// (version check, month gift, new coupons, unread counts, push token, location, SMS code, login,
// member info, password reset, linking WeChat/QQ/Weibo accounts), worked out from the seed members
// and their in-memory state.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class AccountApi {
    private final StubServer srv;
    private final Seed seed;
    /** Password reset tokens handed out by reset_pwd_check: token -> mobile. */
    private final Map<String, String> resetTokens = new HashMap<>();

    AccountApi(StubServer srv) {
        this.srv = srv;
        this.seed = srv.seed;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("app/getversion", this::version);
        routes.put("api/user/HasFirstMonthGift", r -> monthGiftOpen(member(r)) ? ok(null) : fail("本月没有可领取的会员礼包"));
        routes.put("app/api/usernew/getnewVoucher", this::newVouchers);
        routes.put("app/api/usernew/get_unread_msg_count", this::unreadCount);
        routes.put("api/user/ClearClientToken", r -> {
            member(r).put("pushtoken", "");
            return ok(null);
        });
        routes.put("api/system/RecordLocation", this::recordLocation);
        routes.put("api/user/send_sms", this::sendSms);
        routes.put("api/user/login", this::login);
        routes.put("app/api/usernew/get", r -> ok(userInfo(member(r))));
        routes.put("app/api/usernew/reset_pwd_check", this::resetCheck);
        routes.put("app/api/usernew/reset_pwd", this::resetPwd);
        routes.put("api/user/bind_oauth", this::bindOauth);
        routes.put("api/user/unbind_oauth", r -> {
            JSONObject oauth = member(r).optJSONObject("oauth");
            if (oauth == null || oauth.remove(r.get("oauth_type")) == null) return fail("该账号尚未绑定");
            return ok(null);
        });
    }

    /**
     * The member a request speaks for. Its pspcode is the login credential: each login issues a new
     * one, and a code that is no longer a member's current one is refused with "auth": false,
     * which HitRequest hands to the screen's onTokenError.
     */
    JSONObject member(StubServer.Req r) throws Exception {
        String psp = r.get("pspcode");
        if (psp.isEmpty()) throw new StubServer.Answer(fail("请先登录"));
        JSONObject u = seed.userByPsp(psp);
        if (u != null) return u;
        boolean replaced = false;
        for (JSONObject o : seed.userList) {
            JSONArray old = o.getJSONArray("old_codes");
            for (int i = 0; i < old.length(); i++) replaced |= old.getString(i).equals(psp);
        }
        JSONObject o = fail(replaced ? "您的账号在其他设备登录！" : "登录已失效，请重新登录");
        o.put("auth", false);
        throw new StubServer.Answer(o);
    }

    /** Gives the member a new login credential; the old one is refused from now on. */
    static void newPspcode(JSONObject u, String code) throws Exception {
        if (u.has("PSP_CODE")) u.getJSONArray("old_codes").put(u.getString("PSP_CODE"));
        u.put("PSP_CODE", code != null ? code : String.format("PSP%d%06X", u.getInt("ID"), (int) (Math.random() * 0xFFFFFF)));
    }

    // ---- version ----

    private JSONObject version(StubServer.Req r) throws Exception {
        int platform = r.get("platform").isEmpty() ? 2 : Integer.parseInt(r.get("platform"));
        String current = r.get("version");
        JSONArray vs = seed.app.getJSONArray("versions");
        JSONObject latest = null;
        boolean force = false;
        for (int i = 0; i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            if (v.getInt("platform") != platform || compare(v.getString("AVS_VERSION"), current) <= 0) continue;
            force |= v.optBoolean("AVS_FORCE_FLAG");
            if (latest == null || compare(v.getString("AVS_VERSION"), latest.getString("AVS_VERSION")) > 0) latest = v;
        }
        if (latest == null) return fail("已是最新版本");
        JSONObject info = new JSONObject();
        info.put("AVS_VERSION", latest.getString("AVS_VERSION"));
        info.put("AVS_UPDATE_MSG", latest.getString("AVS_UPDATE_MSG"));
        info.put("AVS_DT", Seed.date(seed.loaded - latest.optInt("released_days_ago") * Seed.DAY));
        info.put("AVS_FORCE_FLAG", force);
        info.put("AVS_UPDATE_URL", seed.base + "download/" + latest.getString("file"));
        return ok(info);
    }

    /** Compares dotted version numbers, e.g. "1.10" > "1.9"; an empty version is the lowest. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** The file of a published build (its bytes name the build), or null. */
    static byte[] build(Seed seed, String file) throws Exception {
        JSONArray vs = seed.app.getJSONArray("versions");
        for (int i = 0; i < vs.length(); i++) {
            if (vs.getJSONObject(i).getString("file").equals(file)) {
                return ("stand-in build " + vs.getJSONObject(i).getString("AVS_VERSION")).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- member state ----

    /** End (ms) of the member's free months, counted from registration; 0 when none. */
    long memberEnd(JSONObject u) throws Exception {
        if (u.getInt("free_months") <= 0) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(u.getLong("registered"));
        c.add(Calendar.MONTH, u.getInt("free_months"));
        return c.getTimeInMillis();
    }

    /** Months of membership left, counting the current one. */
    int monthsLeft(JSONObject u) throws Exception {
        long end = memberEnd(u);
        int left = 0;
        Calendar c = Calendar.getInstance();
        while (c.getTimeInMillis() < end) {
            left++;
            c.add(Calendar.MONTH, 1);
        }
        return left;
    }

    static String thisMonth() {
        return Seed.date(System.currentTimeMillis()).substring(0, 7);
    }

    /** A member within the free months who has not claimed this month's gift. */
    boolean monthGiftOpen(JSONObject u) throws Exception {
        if (System.currentTimeMillis() >= memberEnd(u)) return false;
        JSONArray claims = u.getJSONArray("gift_claims");
        for (int i = 0; i < claims.length(); i++) if (claims.getString(i).equals(thisMonth())) return false;
        return true;
    }

    static boolean usable(JSONObject coupon) throws Exception {
        return !coupon.getBoolean("used") && coupon.getLong("end") > System.currentTimeMillis();
    }

    /**
     * The member's usable coupons not announced yet. The app sends the home feed's time as last_dt, which its
     * home request has already moved to now, so a coupon counts as new until it has been answered here once.
     */
    private JSONObject newVouchers(StubServer.Req r) throws Exception {
        JSONObject u = member(r);
        JSONArray held = u.getJSONArray("held_coupons"), out = new JSONArray();
        for (int i = 0; i < held.length(); i++) {
            JSONObject c = held.getJSONObject(i);
            if (usable(c) && !c.optBoolean("announced")) out.put(c.put("announced", true));
        }
        return ok(out);
    }

    private JSONObject unreadCount(StubServer.Req r) throws Exception {
        JSONObject u = member(r);
        JSONArray msgs = u.getJSONArray("messages");
        int unread = 0;
        for (int i = 0; i < msgs.length(); i++) if (!msgs.getJSONObject(i).getBoolean("read")) unread++;
        long soon = System.currentTimeMillis() + seed.promotions.getInt("expiring_days") * Seed.DAY;
        JSONArray held = u.getJSONArray("held_coupons");
        int expiring = 0;
        for (int i = 0; i < held.length(); i++) {
            if (usable(held.getJSONObject(i)) && held.getJSONObject(i).getLong("end") <= soon) expiring++;
        }
        JSONObject o = ok(null);
        o.put("news_count", unread);
        o.put("coupons_nums", expiring);
        o.put("nowgiftflag", monthGiftOpen(u));
        return o;
    }

    private JSONObject recordLocation(StubServer.Req r) throws Exception {
        if (!r.get("geo").matches("-?[\\d.]+,-?[\\d.]+")) return fail("坐标格式不正确");
        JSONObject loc = new JSONObject();
        loc.put("geo", r.get("geo"));
        loc.put("dt", r.get("dt"));
        loc.put("ip", r.get("ip"));
        loc.put("pspcode", r.get("pspcode"));
        srv.locations.add(loc);
        return ok(null);
    }

    // ---- SMS code and login ----

    private JSONObject sendSms(StubServer.Req r) throws Exception {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String type = r.get("typeId");
        if (type.equals("6") && seed.userByMobile(mobile) == null) return fail("该手机号尚未注册");
        JSONObject s = new JSONObject();
        s.put("code", String.format("%06d", (int) (Math.random() * 1000000)));
        s.put("typeId", type);
        s.put("at", System.currentTimeMillis());
        srv.sms.put(mobile, s);
        JSONObject o = ok(null);
        o.put("msg", "验证码已发送");
        return o;
    }

    /** True when the code is the last one sent to the mobile for this purpose, within 10 minutes; it is then used up. */
    boolean takeSms(String mobile, String type, String code) throws Exception {
        JSONObject s = srv.sms.get(mobile);
        if (s == null || !s.getString("typeId").equals(type) || !s.getString("code").equals(code)
                || System.currentTimeMillis() - s.getLong("at") > 10 * 60 * 1000L) return false;
        srv.sms.remove(mobile);
        return true;
    }

    private JSONObject login(StubServer.Req r) throws Exception {
        String mobile = r.get("mobile");
        JSONObject u = seed.userByMobile(mobile);
        String ivcode = "";
        if (r.get("logintype").equals("2")) {
            if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(r.params.get("password"))) {
                return fail("手机号或密码错误");
            }
        } else {
            if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
            checkInvite(mobile, r.get("invitedCode"));
            if (!takeSms(mobile, "5", r.get("smsCode"))) return fail("验证码错误或已过期");
            if (u == null) ivcode = r.get("invitedCode");
            u = memberOrNew(mobile, r.get("invitedCode"));
        }
        JSONObject o = ok(signIn(u, r));
        o.put("ivcode", ivcode);
        return o;
    }

    /** A login's answer data (UserData): a new pspcode for the member, who is now on this device. */
    private JSONObject signIn(JSONObject u, StubServer.Req r) throws Exception {
        newPspcode(u, null);
        u.put("imei", r.get("imei"));
        u.put("pushtoken", r.get("pushtoken"));
        JSONObject data = new JSONObject();
        data.put("ID", u.getInt("ID"));
        data.put("PSP_CODE", u.getString("PSP_CODE"));
        data.put("Mobile", u.getString("Mobile"));
        return data;
    }

    /** The member of this mobile, or one signed up now (invited by the member whose code is given). */
    private JSONObject memberOrNew(String mobile, String invitedCode) throws Exception {
        JSONObject u = seed.userByMobile(mobile);
        return u != null ? u : register(mobile, inviter(invitedCode));
    }

    /** The member whose invite code this is, or null. */
    private JSONObject inviter(String code) throws Exception {
        for (JSONObject o : seed.userList) if (o.getString("invite_code").equals(code)) return o;
        return null;
    }

    /** Refuses a new mobile signing up with an invite code no member has. */
    private void checkInvite(String mobile, String code) throws Exception {
        if (seed.userByMobile(mobile) == null && !code.isEmpty() && inviter(code) == null) throw new StubServer.Answer(fail("邀请码不存在"));
    }

    /**
     * Links a WeChat/QQ/Weibo account (oauth_type, openid) to a member: with an SMS code to the
     * member of that mobile (signed up when new), who is then signed in; without one to the member
     * signed in (pspcode).
     */
    private JSONObject bindOauth(StubServer.Req r) throws Exception {
        String type = r.get("oauth_type"), openid = r.get("openid");
        if (!type.matches("wx|qq|wb") || openid.isEmpty()) return fail("授权信息不完整");
        JSONObject u;
        if (r.get("smsCode").isEmpty()) {
            u = member(r);
        } else {
            if (!r.get("mobile").matches("1\\d{10}")) return fail("请输入正确的手机号");
            checkInvite(r.get("mobile"), r.get("invitedCode"));
            if (!takeSms(r.get("mobile"), "5", r.get("smsCode"))) return fail("验证码错误或已过期");
            u = memberOrNew(r.get("mobile"), r.get("invitedCode"));
        }
        for (JSONObject o : seed.userList) {
            JSONObject oauth = o.optJSONObject("oauth");
            if (o != u && oauth != null && openid.equals(oauth.optString(type))) return fail("该账号已绑定其他手机号");
        }
        if (!u.has("oauth")) u.put("oauth", new JSONObject());
        u.getJSONObject("oauth").put(type, openid);
        return ok(r.get("smsCode").isEmpty() ? null : signIn(u, r));
    }

    /** Forgotten / changed password, step 1: the SMS code (typeId 6) buys a one-time reset token. */
    private JSONObject resetCheck(StubServer.Req r) throws Exception {
        String mobile = r.get("mobile");
        if (seed.userByMobile(mobile) == null) return fail("该手机号尚未注册");
        if (!takeSms(mobile, "6", r.get("smsCode"))) return fail("验证码错误或已过期");
        String token = "PWD" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        resetTokens.put(token, mobile);
        return ok(token);
    }

    /** Step 2: sets the password of the token's member (6-16 characters with letters and digits). */
    private JSONObject resetPwd(StubServer.Req r) throws Exception {
        String mobile = resetTokens.remove(r.get("pwdtoken"));
        if (mobile == null) return fail("验证已失效，请重新获取验证码");
        String pwd = r.params.get("password");
        if (pwd == null || !pwd.matches("(?=.*[A-Za-z])(?=.*\\d).{6,16}")) return fail("密码须为6-16位数字和字母组合");
        seed.userByMobile(mobile).put("password", pwd);
        return ok(null);
    }

    /** A new member signed up by an SMS login. */
    private JSONObject register(String mobile, JSONObject inviter) throws Exception {
        int id = 0;
        for (JSONObject o : seed.userList) id = Math.max(id, o.getInt("ID"));
        id++;
        JSONObject u = new JSONObject();
        u.put("ID", id);
        u.put("old_codes", new JSONArray());
        u.put("Mobile", mobile);
        u.put("password", "");
        for (String k : new String[]{"UserName", "BirthDay", "ChildBirthDay", "CityName", "photo"}) u.put(k, "");
        for (String k : new String[]{"Gender", "CityID", "ProvID", "FamilySize", "points", "free_months"}) u.put(k, 0);
        u.put("HasChild", false);
        u.put("level", 1);
        u.put("amount", "0.00");
        u.put("registered", System.currentTimeMillis());
        u.put("invite_code", "IV" + id);
        u.put("invited_by", inviter == null ? 0 : inviter.getInt("ID"));
        u.put("held_coupons", new JSONArray().put(seed.issueCoupon(1, System.currentTimeMillis(), 1000 + id)));
        u.put("messages", new JSONArray());
        u.put("gift_claims", new JSONArray());
        seed.users.getJSONArray("users").put(u);
        seed.userList.add(u);
        return u;
    }

    /** The member in the UserInfoModel shape. */
    JSONObject userInfo(JSONObject u) throws Exception {
        JSONObject i = new JSONObject();
        JSONObject level = seed.level(u.getInt("level"));
        i.put("UserID", u.getInt("ID"));
        i.put("Mobile", u.getString("Mobile"));
        i.put("UserName", u.getString("UserName"));
        i.put("PSP_REGISTRATION_DT", Seed.dateTime(u.getLong("registered")));
        i.put("Amount", u.getString("amount"));
        for (String k : new String[]{"BirthDay", "Gender", "FamilySize", "HasChild", "ChildBirthDay", "CityID", "CityName", "ProvID", "PSP_CODE"}) {
            i.put(k, u.get(k));
        }
        i.put("Points", u.getInt("points"));
        long end = memberEnd(u);
        i.put("XPS_START_FREE_DT", end == 0 ? "" : Seed.date(u.getLong("registered")));
        i.put("XPS_END_FREE_DT", end == 0 ? "" : Seed.date(end));
        i.put("XPS_MOBILE_IMEI", u.optString("imei"));
        i.put("XPS_CTG_ID", level.getInt("XPS_CTG_ID"));
        i.put("CTG_NAME", level.getString("CTG_NAME"));
        i.put("CTG_NAME_DESC", level.getString("CTG_NAME_DESC"));
        i.put("CTG_ICON", seed.img(level.getString("img")));
        i.put("Photo", u.has("photo_url") ? u.getString("photo_url") : seed.img(u.getString("photo")));
        i.put("TotalMonths", u.getInt("free_months"));
        i.put("FreeMonths", monthsLeft(u));
        int coupons = 0;
        JSONArray held = u.getJSONArray("held_coupons");
        for (int k = 0; k < held.length(); k++) if (usable(held.getJSONObject(k))) coupons++;
        i.put("CouponsCount", coupons);
        int[] counts = new int[4];
        JSONArray orders = u.optJSONArray("orders");
        for (int k = 0; orders != null && k < orders.length(); k++) {
            int st = orders.getJSONObject(k).optInt("status");
            if (st >= 1 && st <= 3) counts[st]++;
        }
        i.put("OrderCount_1", counts[1]);
        i.put("OrderCount_2", counts[2]);
        i.put("OrderCount_3", counts[3]);
        i.put("OpenUrl", "");
        JSONArray stewards = u.optJSONArray("stewards");
        i.put("StewardNum", stewards == null ? 0 : stewards.length());
        i.put("Auth", "");
        JSONObject oauth = u.optJSONObject("oauth");
        i.put("WSP_QQ_OAUTH_FLAG", oauth != null && oauth.has("qq"));
        i.put("WSP_WX_OAUTH_FLAG", oauth != null && oauth.has("wx"));
        i.put("WSP_WB_OAUTH_FLAG", oauth != null && oauth.has("wb"));
        i.put("pwd_set_flag", !u.getString("password").isEmpty());
        return i;
    }
}

