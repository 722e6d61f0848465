// Back-end stand-in (test source root): content addresses of MainUrl, from content.json and the
// 好物优选 picks of articles.json: topics (专题 types and lists, a topic's page, likes, comments and
// their likes, its products), the picks list, buyer photos (晒单 list, detail, praise, comments),
// home-tech articles (types, list, detail, views, likes), nearby stores, promotion pages and the
// share-for-coupon campaigns. Counts change on the live seed objects; a member's likes are kept in
// their record (liked_acts, praised_photos, liked_dcvs, share_claims).
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class ContentApi {
    private final Seed seed;
    private final AccountApi account;
    private final JSONObject data;
    private int nextMsg;

    ContentApi(StubServer srv) throws Exception {
        seed = srv.seed;
        account = new AccountApi(srv);
        data = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "content.json").toPath()), StandardCharsets.UTF_8));
        JSONArray cs = data.getJSONArray("comments");
        for (int i = 0; i < cs.length(); i++) cs.getJSONObject(i).put("messageId", ++nextMsg);
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/prod/SubjectActType", r -> ok(data.getJSONArray("topic_types")));
        routes.put("api/prod/SubjectActList", this::topics);
        routes.put("api/prod/GoodsOptimizationList", this::picks);
        routes.put("api/prod/getadactpage", this::actPage);
        routes.put("api/prod/addactlikes", r -> {
            JSONObject a = act(GroupApi.num(r, "baaId"));
            return a == null ? fail("内容不存在") : toggle(account.member(r), "liked_acts", a, "BAA_ID", "BAA_LIKE_QTY");
        });
        routes.put("api/prod/getadactprodlist", r -> {
            JSONObject a = act(GroupApi.num(r, "baaId"));
            return a == null ? fail("内容不存在") : ok(products(a.getJSONArray("skus")));
        });
        routes.put("api/ChosenOrder/getSpecialMessageList", r -> comments(r, "act", "baaId"));
        routes.put("api/ChosenOrder/addSpecialMessage", r -> addComment(r, "act", act(GroupApi.num(r, "baaId")) != null, "baaId"));
        routes.put("api/ChosenOrder/giveLikeToSpecial", r -> likeComment(r, "act"));
        routes.put("api/ChosenOrder/List", this::photos);
        routes.put("api/ChosenOrder/Info", this::photo);
        routes.put("api/ChosenOrder/Good", this::praise);
        routes.put("api/ChosenOrder/getChosenMessageList", r -> comments(r, "photo", "weeId"));
        routes.put("api/ChosenOrder/addChosenOrderMessage", r -> addComment(r, "photo", photo(GroupApi.num(r, "weeId")) != null, "weeId"));
        routes.put("api/ChosenOrder/giveLikeToChosen", r -> likeComment(r, "photo"));
        routes.put("api/discover/hometechtype", r -> ok(data.getJSONArray("tech_types")));
        routes.put("api/discover/hometechlist", this::techList);
        routes.put("api/discover/discover", r -> {
            JSONObject d = dcv(GroupApi.num(r, "id"));
            return d == null ? fail("文章不存在") : ok(lifeModel(d, member(r)));
        });
        routes.put("api/discover/getdcvviews", r -> {
            JSONObject d = dcv(GroupApi.num(r, "dcvid"));
            if (d == null) return fail("文章不存在");
            d.put("DCV_VIEW_QTY", d.getInt("DCV_VIEW_QTY") + 1);
            return ok(null).put("viewqty", d.getInt("DCV_VIEW_QTY"));
        });
        routes.put("api/discover/getdcvlikes", r -> {
            JSONObject d = dcv(GroupApi.num(r, "dcvid"));
            if (d == null) return fail("文章不存在");
            JSONObject o = toggle(account.member(r), "liked_dcvs", d, "DCV_ID", "DCV_LIKE_QTY");
            return o.put("likeqty", d.getInt("DCV_LIKE_QTY"));
        });
        routes.put("api/discover/gethasdcvlikes", r -> liked(account.member(r), "liked_dcvs", GroupApi.num(r, "dcvid")) ? ok(null) : fail("未点赞"));
        routes.put("api/home/NearbyStores", this::stores);
        routes.put("api/home/GetEdmDetails", this::edm);
        routes.put("api/prod/shareactlist", this::shareList);
        routes.put("api/discover/appshareactivity", this::shareAct);
        routes.put("api/discover/addcashvoucher", this::addVoucher);
    }

    /** The member when the request carries a valid pspcode, else null (pages anyone may read). */
    JSONObject member(StubServer.Req r) {
        return r.get("pspcode").isEmpty() ? null : seed.userByPsp(r.get("pspcode"));
    }

    static boolean liked(JSONObject u, String key, int id) throws Exception {
        return u != null && u.has(key) && GroupApi.has(u.getJSONArray(key), id);
    }

    /** Likes or unlikes (whichever the member has not done) and moves the count with it. */
    static JSONObject toggle(JSONObject u, String key, JSONObject item, String idKey, String countKey) throws Exception {
        if (!u.has(key)) u.put(key, new JSONArray());
        JSONArray ids = u.getJSONArray(key), rest = new JSONArray();
        boolean was = GroupApi.has(ids, item.getInt(idKey));
        for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) != item.getInt(idKey)) rest.put(ids.getInt(i));
        if (!was) rest.put(item.getInt(idKey));
        u.put(key, rest);
        item.put(countKey, item.getInt(countKey) + (was ? -1 : 1));
        return ok(null).put("likeflag", !was);
    }

    JSONArray products(JSONArray skus) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < skus.length(); i++) out.put(seed.product(seed.skus.get(skus.getInt(i))));
        return out;
    }

    static JSONArray page(List<JSONObject> all, StubServer.Req r, String pageKey, String sizeKey) {
        int size = GroupApi.num(r, sizeKey) > 0 ? GroupApi.num(r, sizeKey) : 20, from = GroupApi.num(r, pageKey) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.put(all.get(i));
        return out;
    }

    // ---- topics and picks ----

    /** Every topic: the picks (kind 1, with their type and date from content.json) and the others. */
    List<JSONObject> acts() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray picks = seed.articles.getJSONArray("articles"), topics = data.getJSONArray("topics");
        for (int i = 0; i < picks.length(); i++) {
            JSONObject a = picks.getJSONObject(i);
            String id = "" + a.getInt("BAA_ID");
            a.put("kind", 1).put("type", data.getJSONObject("pick_types").getInt(id)).put("days_ago", data.getJSONObject("pick_days_ago").getInt(id));
            out.add(a);
        }
        for (int i = 0; i < topics.length(); i++) out.add(topics.getJSONObject(i));
        return out;
    }

    JSONObject act(int id) throws Exception {
        for (JSONObject a : acts()) if (a.getInt("BAA_ID") == id) return a;
        return null;
    }

    /** A topic in the SpecialModel / OptimizationModel shape. */
    JSONObject actModel(JSONObject a, JSONObject u) throws Exception {
        JSONObject m = new JSONObject();
        for (String k : new String[]{"BAA_ID", "BAA_TITLE", "BAA_SUBTITLE", "BAA_READ_QTY", "BAA_LIKE_QTY"}) m.put(k, a.get(k));
        m.put("BAA_SHOW_IMAGE", seed.img(a.getString("img")));
        m.put("BAA_URL", "url=special_" + a.getInt("kind") + "&id=" + a.getInt("BAA_ID"));
        m.put("BAA_LIKE_FLAG", liked(u, "liked_acts", a.getInt("BAA_ID")));
        if (a.has("PCG_ID")) m.put("BAA_PCG_DESC", seed.categories.get(a.getInt("PCG_ID")).getString("PCG_NAME"));
        return m;
    }

    /** orderbyStr 1: newest first; 2: most read first. */
    JSONArray sortedActs(List<JSONObject> list, StubServer.Req r) throws Exception {
        list.sort(r.get("orderbyStr").equals("2") ? Comparator.comparingInt((JSONObject a) -> -a.optInt("BAA_READ_QTY"))
                : Comparator.comparingInt((JSONObject a) -> a.optInt("days_ago")));
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject a : list) models.add(actModel(a, member(r)));
        return page(models, r, "page", "pagesize");
    }

    private JSONObject topics(StubServer.Req r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : acts()) if (GroupApi.num(r, "typeId") == 0 || a.getInt("type") == GroupApi.num(r, "typeId")) list.add(a);
        return ok(sortedActs(list, r));
    }

    private JSONObject picks(StubServer.Req r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : acts()) {
            if (a.getInt("kind") == 1 && a.has("PCG_ID") && (GroupApi.num(r, "pcgid") == 0 || seed.under(a.getInt("PCG_ID"), GroupApi.num(r, "pcgid")))) list.add(a);
        }
        return ok(sortedActs(list, r));
    }

    /** A topic's page: one more read; its web page (kind 1, 3) or pictures (kind 2); likes; sharing. */
    private JSONObject actPage(StubServer.Req r) throws Exception {
        JSONObject a = act(GroupApi.num(r, "baaId"));
        if (a == null) return fail("内容不存在");
        a.put("BAA_READ_QTY", a.getInt("BAA_READ_QTY") + 1);
        JSONObject d = new JSONObject();
        String html = a.getInt("kind") == 1 ? data.getJSONObject("pick_content").optString("" + a.getInt("BAA_ID")) : a.optString("content");
        if (a.getInt("kind") != 2) d.put("contenturl", "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        JSONArray pics = new JSONArray();
        for (int i = 0; a.has("pics") && i < a.getJSONArray("pics").length(); i++) pics.put(seed.img(a.getJSONArray("pics").getString(i)));
        d.put("piclist", pics);
        d.put("readqty", a.getInt("BAA_READ_QTY"));
        d.put("likeqty", a.getInt("BAA_LIKE_QTY"));
        d.put("likeflag", liked(member(r), "liked_acts", a.getInt("BAA_ID")));
        d.put("sharetitle", a.getString("BAA_TITLE"));
        d.put("sharedesc", a.getString("BAA_SUBTITLE"));
        d.put("sharephoto", seed.img(a.getString("img")));
        d.put("shareurl", seed.base + "share/special_" + a.getInt("kind") + "/" + a.getInt("BAA_ID"));
        return ok(d);
    }

    // ---- comments (on topics and photos) ----

    static String nick(JSONObject u) throws Exception {
        String n = u.optString("UserName").isEmpty() ? u.getString("Mobile") : u.getString("UserName");
        return n.length() <= 2 ? n.substring(0, 1) + "***" : n.charAt(0) + "***" + n.charAt(n.length() - 1);
    }

    JSONObject user(int id) {
        for (JSONObject u : seed.userList) if (u.optInt("ID") == id) return u;
        return null;
    }

    /** Newest first, in the CommentModel shape. */
    private JSONObject comments(StubServer.Req r, String on, String idKey) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray cs = data.getJSONArray("comments");
        JSONObject me = member(r);
        for (int i = cs.length() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            if (!c.getString("on").equals(on) || c.getInt("id") != GroupApi.num(r, idKey)) continue;
            JSONObject u = user(c.getInt("member"));
            JSONObject m = new JSONObject().put("messageId", c.getInt("messageId")).put("message", c.getString("message"))
                    .put("photo", seed.img(u.optString("photo"))).put("nickname", nick(u)).put("reply", c.optString("reply"))
                    .put("msg_likeqty", c.getJSONArray("likes").length())
                    .put("msg_likeflag", me != null && GroupApi.has(c.getJSONArray("likes"), me.getInt("ID")));
            list.add(m);
        }
        return ok(page(list, r, "pageIndex", "pageSize"));
    }

    private JSONObject addComment(StubServer.Req r, String on, boolean exists, String idKey) throws Exception {
        JSONObject u = account.member(r);
        if (!exists) return fail("内容不存在");
        String text = r.get("message");
        if (text.isEmpty()) return fail("请输入评论内容");
        if (text.length() > 500) return fail("评论最多500字哦！");
        JSONObject c = new JSONObject().put("on", on).put("id", GroupApi.num(r, idKey)).put("member", u.getInt("ID"))
                .put("message", text).put("days_ago", 0).put("likes", new JSONArray()).put("messageId", ++nextMsg);
        data.getJSONArray("comments").put(c);
        return ok(c.getInt("messageId"));
    }

    private JSONObject likeComment(StubServer.Req r, String on) throws Exception {
        JSONObject u = account.member(r);
        JSONObject c = GroupApi.find(data.getJSONArray("comments"), "messageId", GroupApi.num(r, "msgId"));
        if (c == null || !c.getString("on").equals(on)) return fail("评论不存在");
        JSONArray likes = c.getJSONArray("likes"), rest = new JSONArray();
        for (int i = 0; i < likes.length(); i++) if (likes.getInt(i) != u.getInt("ID")) rest.put(likes.getInt(i));
        if (rest.length() == likes.length()) rest.put(u.getInt("ID"));
        c.put("likes", rest);
        return ok(null);
    }

    // ---- buyer photos ----

    JSONObject photo(int weeId) throws Exception {
        return GroupApi.find(data.getJSONArray("photos"), "WEE_ID", weeId);
    }

    private JSONObject photos(StubServer.Req r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ps = data.getJSONArray("photos");
        for (int i = 0; i < ps.length(); i++) list.add(ps.getJSONObject(i));
        list.sort(Comparator.comparingInt(p -> p.optInt("days_ago")));
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject p : list) {
            JSONObject u = user(p.getInt("member")), pic = p.getJSONArray("pics").getJSONObject(0);
            models.add(new JSONObject().put("WEE_ID", p.getInt("WEE_ID")).put("WEE_PSP_ID", u.getInt("ID")).put("WPE_ID", p.getInt("WPE_ID"))
                    .put("Content", p.getString("Content")).put("UserPhoto", seed.img(u.optString("photo"))).put("NicName", nick(u))
                    .put("GoodCount", p.getInt("GoodCount")).put("GoodStatus", liked(member(r), "praised_photos", p.getInt("WEE_ID")))
                    .put("ImgUrl", seed.img(pic.getString("img"))).put("Scale", pic.getString("Scale")));
        }
        return ok(page(models, r, "pageIndex", "pageSize"));
    }

    private JSONObject photo(StubServer.Req r) throws Exception {
        JSONObject p = photo(GroupApi.num(r, "weeId"));
        if (p == null) return fail("晒单不存在");
        JSONObject u = user(p.getInt("member")), sku = seed.skus.get(p.getInt("PRD_ID")), prd = seed.product(sku);
        JSONArray pics = new JSONArray();
        for (int i = 0; i < p.getJSONArray("pics").length(); i++) {
            JSONObject pic = p.getJSONArray("pics").getJSONObject(i);
            pics.put(new JSONObject().put("PicUrl", seed.img(pic.getString("img"))).put("Scale", pic.getString("Scale")));
        }
        JSONObject flash = seed.flashItem(p.getInt("PRD_ID"));
        JSONObject d = new JSONObject().put("Pics", pics).put("GoodsCount", p.getInt("GoodCount"))
                .put("GoodStatus", liked(member(r), "praised_photos", p.getInt("WEE_ID"))).put("UserPhoto", seed.img(u.optString("photo")))
                .put("NicName", nick(u)).put("Content", p.getString("Content"))
                .put("PingLunTime", Seed.date(seed.loaded - p.getInt("days_ago") * Seed.DAY)).put("ProImgUrl", prd.getString("WPP_LIST_PIC"))
                .put("ProName", prd.getString("PRD_NAME")).put("Activity", flash != null).put("Id", p.getInt("PRD_ID"))
                .put("ProPrice", Seed.money(flash != null ? flash.getDouble("FLP_PRICE") : sku.getDouble("price")))
                .put("ProOriPrice", Seed.money(sku.getDouble("list_price")));
        return ok(d);
    }

    /** goodStatus 1 praises, 0 takes the praise back. */
    private JSONObject praise(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), p = photo(GroupApi.num(r, "weeId"));
        if (p == null) return fail("晒单不存在");
        boolean want = r.get("goodStatus").equals("1");
        if (want == liked(u, "praised_photos", p.getInt("WEE_ID"))) return fail(want ? "您已经赞过了" : "您还没有赞过");
        return toggle(u, "praised_photos", p, "WEE_ID", "GoodCount");
    }

    // ---- home-tech articles ----

    JSONObject dcv(int id) throws Exception {
        return GroupApi.find(data.getJSONArray("tech"), "DCV_ID", id);
    }

    /** An article in the LifeModel shape (with its products for the detail page). */
    JSONObject lifeModel(JSONObject d, JSONObject u) throws Exception {
        JSONObject m = new JSONObject();
        for (String k : new String[]{"DCV_ID", "DCV_DCT_ID", "DCV_TITLE", "DCV_SUBTITLE", "DCV_CONTENT", "DCV_VIEW_QTY", "DCV_LIKE_QTY", "DCV_COMMENT_QTY"}) m.put(k, d.get(k));
        JSONObject type = GroupApi.find(data.getJSONArray("tech_types"), "DCT_ID", d.getInt("DCV_DCT_ID"));
        m.put("DCV_SUBTITLE_PIC", seed.img(d.getString("img")));
        m.put("DCT_DESC", type.getString("DCT_DESC"));
        m.put("DCT_DESC_COLOR", type.getString("DCT_DESC_COLOR"));
        m.put("Like_Flag", liked(u, "liked_dcvs", d.getInt("DCV_ID")));
        m.put("sharetitle", d.getString("DCV_TITLE"));
        m.put("sharedesc", d.getString("DCV_SUBTITLE"));
        m.put("sharephoto", seed.img(d.getString("img")));
        m.put("shareurl", seed.base + "share/hometech/" + d.getInt("DCV_ID"));
        m.put("Prod_List", products(d.getJSONArray("skus")));
        return m;
    }

    /** dctid 0: all types; wd: words in title or subtitle; order VIEW: most viewed first, else newest. */
    private JSONObject techList(StubServer.Req r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ts = data.getJSONArray("tech");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject d = ts.getJSONObject(i);
            if ((GroupApi.num(r, "dctid") == 0 || d.getInt("DCV_DCT_ID") == GroupApi.num(r, "dctid"))
                    && (d.getString("DCV_TITLE") + d.getString("DCV_SUBTITLE")).contains(r.get("wd"))) list.add(d);
        }
        list.sort(r.get("order").equals("VIEW") ? Comparator.comparingInt((JSONObject d) -> -d.optInt("DCV_VIEW_QTY"))
                : Comparator.comparingInt((JSONObject d) -> d.optInt("days_ago")));
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject d : list) models.add(lifeModel(d, member(r)));
        return ok(page(models, r, "currentpage", "pagesize"));
    }

    // ---- stores ----

    /**
     * Stores whose name or address holds the keyword; nearest first when the app sends where it
     * is (its lng_x carries the latitude and lat_y the longitude, as StoreModel's fields do).
     */
    private JSONObject stores(StubServer.Req r) throws Exception {
        boolean located = r.get("lng_x").matches("-?[\\d.]+") && r.get("lat_y").matches("-?[\\d.]+");
        double lat = located ? Double.parseDouble(r.get("lng_x")) : 0, lng = located ? Double.parseDouble(r.get("lat_y")) : 0;
        List<JSONObject> list = new ArrayList<>();
        JSONArray ss = data.getJSONArray("stores");
        for (int i = 0; i < ss.length(); i++) {
            JSONObject s = ss.getJSONObject(i);
            if ((s.getString("storename") + s.getString("storeaddress")).contains(r.get("keyword"))) list.add(s);
        }
        if (located) list.sort(Comparator.comparingDouble(s -> Math.hypot(s.optDouble("lat") - lat, (s.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat)))));
        JSONArray out = new JSONArray();
        for (JSONObject s : list) {
            JSONObject m = new JSONObject();
            for (String k : new String[]{"storename", "storeaddress", "opentime", "storetel"}) m.put(k, s.get(k));
            out.put(m.put("lng_x", "" + s.getDouble("lat")).put("lat_y", "" + s.getDouble("lng")));
        }
        return ok(out);
    }

    // ---- promotion pages and share campaigns ----

    private JSONObject edm(StubServer.Req r) throws Exception {
        JSONObject e = GroupApi.find(data.getJSONArray("edms"), "ID", GroupApi.num(r, "edmId"));
        if (e == null) return fail("活动不存在");
        JSONObject d = new JSONObject().put("title", e.getString("title")).put("type", e.getInt("type"));
        if (e.getInt("type") == 1) {
            JSONArray html = new JSONArray();
            for (int i = 0; i < e.getJSONArray("data_html").length(); i++) html.put(new JSONObject().put("content", e.getJSONArray("data_html").getString(i)));
            d.put("data_html", html);
        } else {
            JSONArray pics = new JSONArray();
            for (int i = 0; i < e.getJSONArray("pics").length(); i++) {
                JSONObject p = e.getJSONArray("pics").getJSONObject(i);
                pics.put(new JSONObject().put("img", seed.img(p.getString("img"))).put("url", p.getString("url")));
            }
            d.put("data_img", pics).put("data_prd", products(e.getJSONArray("skus")));
        }
        return ok(d);
    }

    long start(JSONObject s) throws Exception {
        return seed.loaded - s.getInt("start_days_ago") * Seed.DAY;
    }

    long end(JSONObject s) throws Exception {
        return seed.loaded + s.getInt("end_days") * Seed.DAY;
    }

    boolean running(JSONObject s) throws Exception {
        long now = System.currentTimeMillis();
        return start(s) <= now && now < end(s);
    }

    /** The campaigns running now, as list pictures that open their page. */
    private JSONObject shareList(StubServer.Req r) throws Exception {
        JSONArray ss = data.getJSONArray("share_acts"), out = new JSONArray();
        for (int i = 0; i < ss.length(); i++) {
            JSONObject s = ss.getJSONObject(i);
            if (running(s)) out.put(new JSONObject().put("img", seed.img(s.getString("img"))).put("url", "url=activity_share&id=" + s.getInt("SCA_ID")));
        }
        return ok(out).put("title", data.getString("share_title"));
    }

    /** A campaign page; one that is over offers no sharing (no share address, no coupon). */
    private JSONObject shareAct(StubServer.Req r) throws Exception {
        JSONObject s = GroupApi.find(data.getJSONArray("share_acts"), "SCA_ID", GroupApi.num(r, "id"));
        if (s == null) return fail("活动不存在");
        JSONObject m = new JSONObject();
        for (String k : new String[]{"SCA_ID", "SCA_TITLE", "SCA_CONTNET", "SCA_SHARE_TITLE", "SCA_SHARE_DESC"}) m.put(k, s.get(k));
        m.put("SCA_SHARE_PIC", seed.img(s.getString("img")));
        m.put("SCA_START_DT", Seed.dateTime(start(s)));
        m.put("SCA_END_DT", Seed.dateTime(end(s)));
        m.put("SCA_SHARE_URL", running(s) ? seed.base + "share/activity/" + s.getInt("SCA_ID") : "");
        m.put("SCA_VCA_ID", running(s) ? s.getInt("VCA_ID") : 0);
        return ok(m);
    }

    /** The coupon of a running campaign, once per member and campaign, after they shared it. */
    private JSONObject addVoucher(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), s = null;
        JSONArray ss = data.getJSONArray("share_acts");
        for (int i = 0; i < ss.length(); i++) if (running(ss.getJSONObject(i)) && ss.getJSONObject(i).getInt("VCA_ID") == GroupApi.num(r, "vca_id")) s = ss.getJSONObject(i);
        if (s == null) return fail("活动已结束");
        if (liked(u, "share_claims", s.getInt("SCA_ID"))) return fail("您已领取过该优惠券");
        int csv = 0;
        for (JSONObject o : seed.userList) {
            JSONArray held = o.getJSONArray("held_coupons");
            for (int i = 0; i < held.length(); i++) csv = Math.max(csv, held.getJSONObject(i).getInt("CSV_ID"));
        }
        u.getJSONArray("held_coupons").put(seed.issueCoupon(s.getInt("VCA_ID"), System.currentTimeMillis(), csv + 1));
        if (!u.has("share_claims")) u.put("share_claims", new JSONArray());
        u.getJSONArray("share_claims").put(s.getInt("SCA_ID"));
        return ok(null).put("msg", "领取成功，优惠券已放入您的账户");
    }
}
