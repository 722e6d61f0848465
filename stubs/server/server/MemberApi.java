// Back-end stand-in (test source root): the "me" addresses of MainUrl for points and giving points,
// favourites and footprints, my group buys, housekeeping records, the monthly gift, messages, the help
// centre, feedback and profile changes, worked out from member.json and the member records.
// State on each member record: point_records [{title, desc, amount, at}], favorites [PRH_ID...] and
// footprints [PRD_ID...] (newest first, kept by ProductApi) with when each was added (favorited, visited;
// none: today),
// stewards [{PRD_ID, qty, at}], gift_history [{FRE_ID, PRD_ID, at}], feedback [{content, images, at}];
// my group buys are the paid group_orders that GroupApi keeps (their teams: group.json plus who paid).
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class MemberApi {
    private final StubServer srv;
    private final Seed seed;
    private final AccountApi acc;
    private final JSONObject data;
    /** group.json (GroupApi's data), read for the buys' end days and delivery and the teams as seeded. */
    private final JSONObject groups;

    MemberApi(StubServer srv) throws Exception {
        this.srv = srv;
        this.seed = srv.seed;
        this.acc = new AccountApi(srv);
        data = read("member.json");
        groups = read("group.json");
        JSONObject members = data.getJSONObject("members");
        for (JSONObject u : seed.userList) {
            JSONObject m = members.getJSONObject(u.getString("Mobile"));
            for (java.util.Iterator<String> k = m.keys(); k.hasNext(); ) {
                String key = k.next();
                u.put(key, m.get(key));
            }
            for (String k : new String[]{"point_records", "stewards"}) dated(u.getJSONArray(k));
            JSONArray orders = u.getJSONArray("group_orders");
            for (int i = 0; i < orders.length(); i++) orders.put(i, groupOrder(u, orders.getJSONObject(i)));
            for (String m2 : new String[]{"favorited", "visited"}) {
                JSONObject days = u.getJSONObject(m2);
                for (java.util.Iterator<String> k = days.keys(); k.hasNext(); ) {
                    String key = k.next();
                    days.put(key, seed.loaded - days.getInt(key) * Seed.DAY);
                }
            }
            u.put("gift_history", new JSONArray());
            u.put("feedback", new JSONArray());
        }
    }

    private JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(seed.dir, name).toPath()), StandardCharsets.UTF_8));
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("app/api/usernew/get_points", this::points);
        routes.put("app/api/usernew/pointgiven", this::givePoints);
        routes.put("api/user/getWAppFavorites", this::favorites);
        routes.put("api/user/getWAppVistorList", this::footprints);
        routes.put("api/user/clearAppVistor", r -> {
            JSONObject u = acc.member(r);
            u.put("footprints", new JSONArray());
            u.put("visited", new JSONObject());
            return ok(null);
        });
        routes.put("app/api/ordernew/gurlist", this::groupBuys);
        routes.put("app/api/ordernew/deletegurpur", this::deleteGroupBuy);
        routes.put("app/api/ordernew/gurdetails", this::groupBuy);
        routes.put("api/steward/list", this::stewards);
        routes.put("api/steward/item", this::stewardItems);
        routes.put("api/steward/detail", this::stewardDetail);
        routes.put("api/user/get_month_gift", r -> ok(acc.monthGiftOpen(acc.member(r)) ? gifts(monthStart(0)) : new JSONArray()));
        routes.put("api/prod/addmemberbag", this::claimGift);
        routes.put("app/api/usernew/get_month_gift_before", this::giftHistory);
        routes.put("app/api/usernew/get_msg", this::messages);
        routes.put("app/api/usernew/update_msg_status", this::readMessage);
        routes.put("app/api/faq/get_faq_type", this::faqTypes);
        routes.put("app/api/faq/get_faq", this::faqs);
        routes.put("api/User/AddSuggestion", this::feedback);
        routes.put("app/api/usernew/update_userinfo", this::updateProfile);
    }

    /** Gives each entry with days_ago its time (at, ms). */
    private void dated(JSONArray list) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o.has("days_ago")) o.put("at", seed.loaded - o.getInt("days_ago") * Seed.DAY);
        }
    }

    /** One page of rows (page from 0 or currentpage, pageSize, default 20). */
    private static JSONArray page(List<JSONObject> rows, StubServer.Req r) {
        String p = r.get("page").isEmpty() ? r.get("currentpage") : r.get("page");
        int size = r.get("pageSize").matches("\\d+") ? Integer.parseInt(r.get("pageSize")) : 20;
        int from = (p.matches("\\d+") ? Integer.parseInt(p) : 0) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) out.put(rows.get(i));
        return out;
    }

    private static List<JSONObject> newestFirst(JSONArray list) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) out.add(list.getJSONObject(i));
        out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("at")).reversed());
        return out;
    }

    private static String mask(JSONObject u) {
        String m = u.optString("Mobile");
        return m.substring(0, 3) + "****" + m.substring(7);
    }

    // ---- points ----

    /** A whole number of points as a long, else rounded to two decimals. */
    private static Object pointValue(double v) {
        v = Math.round(v * 100) / 100.0;
        return v == Math.rint(v) ? (Object) (long) v : v;
    }

    private void addPoints(JSONObject u, double amount, String title, String desc) throws Exception {
        u.put("points", pointValue(u.getDouble("points") + amount));
        u.getJSONArray("point_records").put(new JSONObject().put("title", title).put("desc", desc)
                .put("amount", pointValue(amount)).put("at", System.currentTimeMillis()));
    }

    /** status 1: points earned, 2: points spent, newest first; "points" the balance. */
    private JSONObject points(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        boolean earned = !r.get("status").equals("2");
        JSONArray recs = u.getJSONArray("point_records");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < recs.length(); i++) {
            JSONObject p = recs.getJSONObject(i), m = new JSONObject();
            if ((p.getDouble("amount") > 0) != earned) continue;
            m.put("HPT_ID", i + 1);
            m.put("HPT_TITLE", p.getString("title"));
            m.put("HPT_DESC", p.optString("desc"));
            m.put("HPT_POINT_AMOUNT", p.get("amount"));
            m.put("HPT_DT", Seed.dateTime(p.getLong("at")));
            rows.add(m);
        }
        rows.sort(Comparator.comparing((JSONObject m) -> m.optString("HPT_DT")).reversed());
        JSONObject o = ok(page(rows, r));
        o.put("points", String.valueOf(u.get("points")));
        return o;
    }

    private JSONObject givePoints(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        JSONObject to = seed.userByMobile(r.get("mobile"));
        if (to == null) return fail("该手机号尚未注册会员");
        if (to == u) return fail("积分不能转赠给自己的账户哦！");
        double amount;
        try {
            amount = Double.parseDouble(r.get("point"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的积分值");
        }
        if (amount <= 0) return fail("积分不能小于0");
        if (amount > u.getDouble("points")) return fail("积分不足");
        addPoints(u, -amount, "积分转赠", "转赠给" + mask(to));
        addPoints(to, amount, "积分转赠", "来自" + mask(u));
        return ok(null);
    }

    // ---- favourites and footprints ----

    /** A product in the CollectionModel shape, DT the day it was added. */
    private JSONObject collected(int prdId, long at) throws Exception {
        JSONObject sku = seed.skus.get(prdId), p = seed.product(sku), m = new JSONObject();
        for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "PRD_PRH_ID", "PRD_MEMBER_PRICE", "WPP_LIST_PIC", "PRD_NUM"}) m.put(k, p.get(k));
        m.put("PRD_PRICE", Seed.money(sku.getDouble("price")));
        m.put("PCG_ID", seed.headerOf.get(prdId).getInt("PCG_ID"));
        m.put("DT", Seed.date(at));
        return m;
    }

    /** Favourites (product header ids, newest first), each as its first SKU in stock. */
    private JSONObject favorites(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r), at = u.getJSONObject("favorited");
        JSONArray favs = u.getJSONArray("favorites");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < favs.length(); i++) {
            for (JSONObject sku : seed.displaySkus(0)) {
                if (seed.headerOf.get(sku.getInt("PRD_ID")).getInt("PRH_ID") == favs.getInt(i)) rows.add(collected(sku.getInt("PRD_ID"), at.optLong("" + favs.getInt(i), System.currentTimeMillis())));
            }
        }
        return ok(page(rows, r));
    }

    /** Footprints: the SKUs viewed, the latest first. */
    private JSONObject footprints(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r), visited = u.getJSONObject("visited");
        JSONArray fp = u.getJSONArray("footprints");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < fp.length(); i++) rows.add(collected(fp.getInt(i), visited.optLong("" + fp.getInt(i), System.currentTimeMillis())));
        return ok(page(rows, r));
    }

    // ---- my group buys ----

    /** The group buy (promotions.json) whose product is the SKU's product. */
    private JSONObject offerOf(int prdId) throws Exception {
        JSONArray gs = seed.promotions.getJSONArray("groups");
        for (int i = 0; i < gs.length(); i++) {
            if (seed.headerOf.get(gs.getJSONObject(i).getInt("PRD_ID")) == seed.headerOf.get(prdId)) return gs.getJSONObject(i);
        }
        return null;
    }

    private JSONObject offerExtra(JSONObject g) throws Exception {
        return groups.getJSONObject("groups").getJSONObject("" + g.getInt("GPP_ID"));
    }

    /** A seeded paid group order in the shape GroupApi keeps in group_orders. */
    private JSONObject groupOrder(JSONObject u, JSONObject c) throws Exception {
        JSONObject g = offerOf(c.getInt("PRD_ID")), x = offerExtra(g), sku = seed.skus.get(c.getInt("PRD_ID")), p = seed.product(sku);
        long at = seed.loaded - c.getInt("days_ago") * Seed.DAY;
        int qty = c.getInt("qty");
        JSONObject o = new JSONObject(), a = u.getJSONArray("addresses").getJSONObject(0);
        o.put("GUR_ID", c.getInt("GUR_ID"));
        o.put("GUR_PUR_CODE", String.format("GP%s%04d", Seed.date(at).replace("-", ""), c.getInt("GUR_ID")));
        for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "WPP_LIST_PIC", "PRD_COLOR"}) o.put(k, p.get(k));
        o.put("PRD_DISPLAY_SPEC", p.getString("PRD_SPEC"));
        o.put("MEMBER_PRICE", Seed.money(sku.getDouble("price")));
        o.put("CHANNEL_PRICE", Seed.money(g.getDouble("GPP_PRICE")));
        o.put("favorable", Seed.money((sku.getDouble("price") - g.getDouble("GPP_PRICE")) * qty));
        o.put("LPP_ID", c.getInt("LPP_ID"));
        o.put("LPP_STATUS", 0);
        o.put("LPP_GPP_QTY", g.getInt("GPP_QTY"));
        o.put("qty", qty);
        o.put("paid", true);
        o.put("PAY_DESC", "支付宝");
        o.put("WTG_DESC", x.getString("cnldesc"));
        o.put("GUR_PUR_DT", Seed.dateTime(at));
        o.put("GUR_PUR_AMOUNT", Seed.money(g.getDouble("GPP_PRICE") * qty + x.getDouble("freight")));
        o.put("GOA_ORA_NAME", a.getString("MBA_NAME"));
        o.put("GOA_ORA_MOBILE", a.getString("MBA_MOBILE"));
        o.put("GOA_ORA_ADDRESS", a.getString("MBA_ADDRESS"));
        for (String k : new String[]{"PRV_DESC", "CTY_DESC", "REG_DESC"}) o.put(k, a.getString(k));
        return o;
    }

    /** A team's members (user IDs, leader first): those seeded in group.json, then whoever paid an order in it. */
    private List<Integer> members(int lppId) throws Exception {
        List<Integer> ids = new ArrayList<>();
        JSONArray ls = groups.getJSONArray("lpps");
        for (int i = 0; i < ls.length(); i++) {
            JSONArray ms = ls.getJSONObject(i).getJSONArray("members");
            for (int j = 0; j < ms.length() && ls.getJSONObject(i).getInt("LPP_ID") == lppId; j++) ids.add(ms.getInt(j));
        }
        for (JSONObject u : seed.userList) {
            for (JSONObject o : paidOrders(u)) if (o.getInt("LPP_ID") == lppId && !ids.contains(u.getInt("ID"))) ids.add(u.getInt("ID"));
        }
        return ids;
    }

    private long offerEnd(JSONObject order) throws Exception {
        return seed.loaded + offerExtra(offerOf(order.getInt("PRD_ID"))).getInt("end_days") * Seed.DAY;
    }

    /** The member's paid group orders, newest first, with their team's state: 0 forming, 1 formed, 2 failed (the buy ended first). */
    private List<JSONObject> paidOrders(JSONObject u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray os = u.optJSONArray("group_orders");
        for (int i = 0; os != null && i < os.length(); i++) if (os.getJSONObject(i).getBoolean("paid")) out.add(os.getJSONObject(i));
        out.sort(Comparator.comparing((JSONObject o) -> o.optString("GUR_PUR_DT")).reversed());
        return out;
    }

    private JSONObject refreshed(JSONObject o) throws Exception {
        int status = members(o.getInt("LPP_ID")).size() >= o.getInt("LPP_GPP_QTY") ? 1 : offerEnd(o) < System.currentTimeMillis() ? 2 : 0;
        o.put("LPP_STATUS", status);
        o.put("WPP_LIST_PIC", seed.img(seed.headerOf.get(o.getInt("PRD_ID")).getString("img")));
        return o;
    }

    private JSONObject ownOrder(JSONObject u, String gurId) throws Exception {
        for (JSONObject o : paidOrders(u)) if (String.valueOf(o.getInt("GUR_ID")).equals(gurId)) return refreshed(o);
        throw new StubServer.Answer(fail("拼团订单不存在"));
    }

    private JSONObject groupBuys(StubServer.Req r) throws Exception {
        List<JSONObject> rows = paidOrders(acc.member(r));
        for (JSONObject o : rows) refreshed(o);
        return ok(page(rows, r));
    }

    private JSONObject deleteGroupBuy(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r), o = ownOrder(u, r.get("gurId"));
        if (o.getInt("LPP_STATUS") == 0) return fail("拼团进行中，暂不能删除");
        JSONArray os = u.getJSONArray("group_orders");
        for (int i = 0; i < os.length(); i++) if (os.get(i) == o) os.remove(i);
        return ok(null);
    }

    /** data1 the group order, data2 its team (members, times in seconds), data3 the invitation while it forms. */
    private JSONObject groupBuy(StubServer.Req r) throws Exception {
        JSONObject o = ownOrder(acc.member(r), r.get("gurId"));
        int status = o.getInt("LPP_STATUS");
        List<Integer> ids = members(o.getInt("LPP_ID"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            for (JSONObject m : seed.userList) {
                if (m.getInt("ID") == ids.get(i)) list.put(new JSONObject().put("LSP_TYPE_ID", i == 0 ? 1 : 2).put("LSP_PSP_ID", ids.get(i)).put("WSP_NICK_PIC", seed.img(m.getString("photo"))));
            }
        }
        JSONObject d2 = new JSONObject();
        d2.put("RefundInform", status == 2 ? "拼团未成功，已付款项将在3-7个工作日内原路退回" : "");
        d2.put("LPP_QTY", ids.size());
        d2.put("LPP_END_DT", "" + offerEnd(o) / 1000);
        d2.put("CurrentTime", "" + System.currentTimeMillis() / 1000);
        d2.put("LPP_PSP_LIST", list);
        JSONObject share = new JSONObject();
        if (status == 0) {
            share.put("share_title", "我在拼团：" + offerOf(o.getInt("PRD_ID")).getString("GPP_TITLE"));
            share.put("share_desc", "还差" + (o.getInt("LPP_GPP_QTY") - ids.size()) + "人成团，快来一起拼！");
            share.put("share_pic", o.getString("WPP_LIST_PIC"));
            share.put("share_url", seed.base + "group/" + o.getInt("LPP_ID"));
        }
        return ok(null).put("data1", o).put("data2", d2).put("data3", share);
    }

    // ---- housekeeping ----

    /** The member's purchases under care of one product header, earliest first. */
    private List<JSONObject> purchases(JSONObject u, int prhId) throws Exception {
        List<JSONObject> out = newestFirst(u.getJSONArray("stewards"));
        out.removeIf(s -> seed.headerOf.get(s.optInt("PRD_ID")).optInt("PRH_ID") != prhId);
        java.util.Collections.reverse(out);
        return out;
    }

    /** Per product header bought: the latest purchase, quantity bought in all. */
    private JSONObject stewards(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        List<JSONObject> rows = new ArrayList<>();
        List<Integer> done = new ArrayList<>();
        for (JSONObject s : newestFirst(u.getJSONArray("stewards"))) {
            JSONObject prh = seed.headerOf.get(s.getInt("PRD_ID"));
            if (done.contains(prh.getInt("PRH_ID"))) continue;
            done.add(prh.getInt("PRH_ID"));
            int qty = 0;
            for (JSONObject b : purchases(u, prh.getInt("PRH_ID"))) qty += b.getInt("qty");
            JSONObject m = new JSONObject();
            m.put("LPK_PRD_ID", s.getInt("PRD_ID"));
            m.put("PRD_PRH_ID", prh.getInt("PRH_ID"));
            m.put("PRH_NAME", prh.getString("PRH_NAME"));
            m.put("WPP_M_PIC", seed.img(prh.getString("img")));
            m.put("PUR_DT", Seed.dateTime(s.getLong("at")));
            m.put("PUR_DT_DESC", Seed.date(s.getLong("at")));
            m.put("LPK_QTY", qty);
            m.put("PRH_PCT_ID", prh.getInt("PCG_ID"));
            m.put("PCG_NAME", seed.categories.get(prh.getInt("PCG_ID")).getString("PCG_NAME"));
            rows.add(m);
        }
        JSONObject o = ok(page(rows, r));
        if (rows.isEmpty()) o.put("msg_html", "<p>购买商品后，爱管家会在这里记录使用与保养提醒。</p>");
        return o;
    }

    /** The guides of a product header that are due since the member's first purchase of it. */
    private JSONObject stewardItems(StubServer.Req r) throws Exception {
        int prhId = r.get("prh_id").matches("\\d+") ? Integer.parseInt(r.get("prh_id")) : 0;
        List<JSONObject> bought = purchases(acc.member(r), prhId);
        if (bought.isEmpty()) return fail("没有该商品的爱管家记录");
        long first = bought.get(0).getLong("at");
        JSONArray guides = data.getJSONArray("steward_guides"), out = new JSONArray();
        for (int i = 0; i < guides.length(); i++) {
            JSONObject g = guides.getJSONObject(i);
            long due = first + g.getInt("after_days") * Seed.DAY;
            if (g.getInt("PRH_ID") != prhId || due > System.currentTimeMillis()) continue;
            out.put(new JSONObject().put("id", g.getInt("id")).put("title", g.getString("title")).put("time", Seed.date(due)));
        }
        return ok(out);
    }

    private JSONObject stewardDetail(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        JSONArray guides = data.getJSONArray("steward_guides");
        for (int i = 0; i < guides.length(); i++) {
            JSONObject g = guides.getJSONObject(i);
            if (String.valueOf(g.getInt("id")).equals(r.get("detail_id")) && !purchases(u, g.getInt("PRH_ID")).isEmpty()) {
                return ok(new JSONObject().put("title", g.getString("title")).put("content", g.getString("content")));
            }
        }
        return fail("记录不存在");
    }

    // ---- monthly gift ----

    /** The start (ms) of the month the given number of months from this one. */
    private static long monthStart(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /** The gift of one SKU in the GiftModel shape: free (PRD_PRICE 0) against its price, with its colour and spec. */
    private JSONObject gift(int freId, int prdId, long at) throws Exception {
        JSONObject sku = seed.skus.get(prdId), prh = seed.headerOf.get(prdId), g = new JSONObject();
        g.put("FRE_ID", freId);
        g.put("FRE_APP_PIC", seed.img(prh.getString("img")));
        g.put("LFC_START_TIME", Seed.date(at));
        g.put("LFP_ITEM_TITLE", new SimpleDateFormat("yyyy年MM月").format(at) + "会员月礼");
        g.put("PRD_NAME", prh.getString("PRH_NAME"));
        g.put("PRD_PRICE", 0);
        g.put("PRD_MEMBER_PRICE", Seed.money(sku.getDouble("price")));
        JSONObject spec = new JSONObject().put("spec", sku.getString("PRD_SPEC")).put("dis_spec", sku.getString("PRD_SPEC"));
        JSONObject color = new JSONObject().put("color", sku.getString("PRD_COLOR")).put("specs", new JSONArray().put(spec));
        g.put("prhspec", new JSONObject().put("colors", new JSONArray().put(color)).put("specs", new JSONArray().put(spec))
                .put("prdlist", new JSONArray().put(seed.product(sku))));
        return g;
    }

    /** The month's gifts: one per SKU of promotions.json month_gift, FRE_ID its place there. */
    private JSONArray gifts(long month) throws Exception {
        JSONArray skus = seed.promotions.getJSONObject("month_gift").getJSONArray("skus"), out = new JSONArray();
        for (int i = 0; i < skus.length(); i++) out.put(gift(i + 1, skus.getInt(i), month));
        return out;
    }

    /** Claims this month's gift: once a month within the free months; it goes to the bag at no charge. */
    private JSONObject claimGift(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        if (!acc.monthGiftOpen(u)) return fail("本月没有可领取的会员礼包");
        JSONArray skus = seed.promotions.getJSONObject("month_gift").getJSONArray("skus");
        int fre = r.get("freid").matches("\\d+") ? Integer.parseInt(r.get("freid")) : 0;
        if (fre < 1 || fre > skus.length() || !String.valueOf(skus.getInt(fre - 1)).equals(r.get("prdid"))) return fail("月礼商品不存在");
        if (seed.skus.get(skus.getInt(fre - 1)).getInt("stock") <= 0) return fail("该月礼已领完");
        u.getJSONArray("gift_claims").put(AccountApi.thisMonth());
        u.getJSONArray("gift_history").put(new JSONObject().put("FRE_ID", fre).put("PRD_ID", skus.getInt(fre - 1)).put("at", System.currentTimeMillis()));
        JSONArray bag = CartApi.bag(u);
        int id = 0;
        for (int i = 0; i < bag.length(); i++) id = Math.max(id, bag.getJSONObject(i).getInt("SPB_ID"));
        bag.put(new JSONObject().put("SPB_ID", id + 1).put("PRD_ID", skus.getInt(fre - 1)).put("qty", 1).put("selected", true).put("month_gift", true));
        return ok(null);
    }

    /** status 1: the gifts claimed, newest first; 2: the gifts of past member months left unclaimed. */
    private JSONObject giftHistory(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        List<JSONObject> rows = new ArrayList<>();
        if (!r.get("status").equals("2")) {
            for (JSONObject h : newestFirst(u.getJSONArray("gift_history"))) rows.add(gift(h.getInt("FRE_ID"), h.getInt("PRD_ID"), h.getLong("at")));
        } else {
            String claims = u.getJSONArray("gift_claims").toString();
            for (int m = -1; monthStart(m + 1) > u.getLong("registered") && monthStart(m) < acc.memberEnd(u); m--) {
                if (claims.contains(Seed.date(monthStart(m)).substring(0, 7))) continue;
                JSONArray gs = gifts(monthStart(m));
                for (int i = 0; i < gs.length(); i++) rows.add(gs.getJSONObject(i));
            }
        }
        return ok(page(rows, r));
    }

    // ---- messages ----

    private static final String[] MSG_KINDS = {"", "系统消息", "活动消息", "物流消息"};

    private JSONObject messages(StubServer.Req r) throws Exception {
        JSONArray msgs = acc.member(r).getJSONArray("messages");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = msgs.length() - 1; i >= 0; i--) {
            JSONObject g = msgs.getJSONObject(i), m = new JSONObject();
            int kind = g.optInt("type", 1);
            m.put("MSG_ID", i + 1);
            m.put("MSG_TITLE", g.getString("title"));
            m.put("MSG_CONTENT", "<p>" + g.getString("content") + "</p>");
            m.put("MSG_DT", Seed.date(g.getLong("at")));
            m.put("MSG_DT2", Seed.dateTime(g.getLong("at")));
            m.put("LPM_STATUS", g.getBoolean("read"));
            m.put("MSG_URL", g.optString("url"));
            m.put("MSG_RMT_ID", kind);
            m.put("MSG_RMT_DESC", MSG_KINDS[kind]);
            rows.add(m);
        }
        rows.sort(Comparator.comparing((JSONObject m) -> m.optString("MSG_DT2")).reversed());
        return ok(page(rows, r));
    }

    private JSONObject readMessage(StubServer.Req r) throws Exception {
        JSONArray msgs = acc.member(r).getJSONArray("messages");
        int id = r.get("msgId").matches("\\d+") ? Integer.parseInt(r.get("msgId")) : 0;
        if (id < 1 || id > msgs.length()) return fail("消息不存在");
        msgs.getJSONObject(id - 1).put("read", true);
        return ok(null);
    }

    // ---- help centre ----

    private JSONObject faqTypes(StubServer.Req r) throws Exception {
        JSONArray types = data.getJSONArray("faq_types"), out = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            out.put(new JSONObject().put("FQT_ID", t.getInt("FQT_ID")).put("FQT_NAME", t.getString("FQT_NAME")).put("FQT_ICON", seed.img(t.getString("img"))));
        }
        return ok(out);
    }

    /** The questions of a type (fqtId) and/or containing the keywords in the title or answer. */
    private JSONObject faqs(StubServer.Req r) throws Exception {
        JSONArray all = data.getJSONArray("faqs");
        List<JSONObject> rows = new ArrayList<>();
        String words = r.get("keywords").toLowerCase();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (!r.get("fqtId").isEmpty() && !r.get("fqtId").equals("" + f.getInt("FQT_ID"))) continue;
            String text = (f.getString("FAQ_TITLE") + f.getString("FAQ_CONTENT").replaceAll("<[^>]*>", "")).toLowerCase();
            if (!words.isEmpty() && !text.contains(words)) continue;
            rows.add(f);
        }
        return ok(page(rows, r));
    }

    // ---- feedback and profile ----

    private JSONObject feedback(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        if (r.get("content").isEmpty()) return fail("请输入反馈内容");
        if (r.files.size() > 4) return fail("最多上传4张图片");
        JSONArray images = new JSONArray();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) images.put(new JSONObject().put("field", f.getKey()).put("size", f.getValue().length));
        u.getJSONArray("feedback").put(new JSONObject().put("content", r.get("content")).put("images", images).put("at", System.currentTimeMillis()));
        return ok(null);
    }

    /** One profile field (parameter) set to value; the photo comes as the file "file" and answers its address. */
    private JSONObject updateProfile(StubServer.Req r) throws Exception {
        JSONObject u = acc.member(r);
        String v = r.get("value");
        switch (r.get("parameter")) {
            case "username":
                if (v.isEmpty()) return fail("会员名不能为空");
                u.put("UserName", v);
                break;
            case "gender":
                if (!v.matches("[0-3]")) return fail("性别不正确");
                u.put("Gender", Integer.parseInt(v));
                break;
            case "birthday":
            case "childbirthday":
                if (!v.matches("\\d{4}-\\d{2}-\\d{2}") || v.compareTo(Seed.date(System.currentTimeMillis())) > 0) return fail("日期不正确");
                u.put(r.get("parameter").equals("birthday") ? "BirthDay" : "ChildBirthDay", v);
                break;
            case "familysize":
                if (!v.matches("\\d+") || Integer.parseInt(v) < 1) return fail("家庭人数至少为1人");
                u.put("FamilySize", Integer.parseInt(v));
                break;
            case "haschild":
                u.put("HasChild", v.equals("true"));
                break;
            case "cityId":
                return city(u, v);
            case "photo":
                byte[] img = r.files.get("file");
                if (img == null || img.length == 0) return fail("请选择头像图片");
                String name = "avatar_" + u.getInt("ID") + "_" + System.currentTimeMillis() + ".jpg";
                srv.files.put(name, img);
                u.put("photo_url", seed.base + "files/" + name);
                return ok(u.getString("photo_url"));
            default:
                return fail("不支持修改该资料");
        }
        return ok(null);
    }

    /** Sets the member's city and its province from the region tree (me.json, MeApi's data). */
    private JSONObject city(JSONObject u, String cityId) throws Exception {
        JSONArray provs = read("me.json").getJSONObject("regions").getJSONArray("list");
        for (int i = 0; i < provs.length(); i++) {
            JSONArray cs = provs.getJSONObject(i).getJSONArray("citys");
            for (int j = 0; j < cs.length(); j++) {
                if (!cityId.equals("" + cs.getJSONObject(j).getInt("CTY_ID"))) continue;
                u.put("CityID", cs.getJSONObject(j).getInt("CTY_ID"));
                u.put("CityName", cs.getJSONObject(j).getString("CTY_DESC"));
                u.put("ProvID", provs.getJSONObject(i).getInt("PRV_ID"));
                return ok(null);
            }
        }
        return fail("城市不存在");
    }
}
