// Back-end stand-in (test source root): group buys and packages. Group buys (promotions.json "groups"
// with group.json's details): the list, one buy's page, joining a forming group (LPP), the group
// order (kept in the member's "group_orders" in the GroupModel shape; a group's members are the
// seeded ones and whoever paid an order in it), its Alipay / WeChat pay requests, the Alipay result
// (SYNC_NOTIFY) that marks it paid and so fills the group, its details.
// Packages (group.json "packages"): the package page and adding a chosen package to the member's
// "bag_packages".
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class GroupApi {
    static final String SYNC = "app/AlipayApp/SyncNotify";
    private final Seed seed;
    private final AccountApi account;
    private final JSONObject data;
    /** SYNC_NOTIFY of whoever registered it before (the orders' Alipay results). */
    private StubServer.Route otherSync;

    GroupApi(StubServer srv) throws Exception {
        seed = srv.seed;
        account = new AccountApi(srv);
        data = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "group.json").toPath()), StandardCharsets.UTF_8));
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/prod/grouppurchaselist", this::list);
        routes.put("api/prod/grouppurchaseprditem", this::item);
        routes.put("api/GroupPurchase/addgrouppur", this::join);
        routes.put("api/GroupPurchase/creategrouppur", this::create);
        routes.put("app/api/Alipay/Grouppur_Pay", this::alipay);
        routes.put("app/api/wxpay/grouppur_pay", this::wechat);
        otherSync = routes.get(SYNC);
        routes.put(SYNC, this::syncNotify);
        routes.put("app/api/ordernew/gurpurdetails", this::details);
        routes.put("api/prod/getpackage", this::pkg);
        routes.put("api/prod/addpackagebag", this::addPackage);
    }

    JSONObject group(int gppId) throws Exception {
        JSONArray gs = seed.promotions.getJSONArray("groups");
        for (int i = 0; i < gs.length(); i++) if (gs.getJSONObject(i).getInt("GPP_ID") == gppId) return gs.getJSONObject(i);
        return null;
    }

    JSONObject extra(JSONObject g) throws Exception {
        return data.getJSONObject("groups").getJSONObject("" + g.getInt("GPP_ID"));
    }

    long end(JSONObject g) throws Exception {
        return seed.loaded + extra(g).getInt("end_days") * Seed.DAY;
    }

    /** A group buy in the FightGroupsModel shape. */
    JSONObject model(JSONObject g) throws Exception {
        JSONObject sku = seed.skus.get(g.getInt("PRD_ID")), x = extra(g);
        JSONObject m = new JSONObject();
        for (String k : new String[]{"GPP_ID", "GPP_TITLE", "GPP_PRICE", "GPP_QTY", "PRD_ID"}) m.put(k, g.get(k));
        m.put("GPP_NAME", seed.headerOf.get(sku.getInt("PRD_ID")).getString("PRH_NAME"));
        m.put("GPP_MEMBER_PRICE", Seed.money(sku.getDouble("price")));
        m.put("GPP_IMG", seed.img(seed.headerOf.get(sku.getInt("PRD_ID")).getString("img")));
        m.put("GPP_END_DT", end(g) / 1000); // the app counts server times in seconds
        m.put("GPP_FEATURE", x.getString("GPP_FEATURE"));
        m.put("GPP_CONTENT", x.getString("GPP_CONTENT"));
        return m;
    }

    /** Group buys that have not ended, with the server time their countdowns run from. */
    private JSONObject list(StubServer.Req r) throws Exception {
        long now = System.currentTimeMillis();
        JSONArray gs = seed.promotions.getJSONArray("groups"), out = new JSONArray();
        for (int i = 0; i < gs.length(); i++) if (end(gs.getJSONObject(i)) > now) out.put(model(gs.getJSONObject(i)));
        JSONObject o = ok(out);
        o.put("currenttime", now / 1000);
        return o;
    }

    /** The SKUs of a product header as the spec picker reads them (colors, specs, prdlist). */
    JSONObject spec(JSONObject prh) throws Exception {
        Map<String, JSONArray> colors = new LinkedHashMap<>();
        Map<String, JSONObject> specs = new LinkedHashMap<>();
        JSONArray prdlist = new JSONArray(), list = prh.getJSONArray("skus");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = seed.product(list.getJSONObject(i));
            prdlist.put(p);
            JSONObject s = new JSONObject().put("spec", p.getString("PRD_SPEC")).put("dis_spec", p.getString("PRD_SPEC"));
            specs.put(p.getString("PRD_SPEC"), s);
            colors.computeIfAbsent(p.getString("PRD_COLOR"), c -> new JSONArray()).put(s);
        }
        JSONArray cs = new JSONArray();
        for (Map.Entry<String, JSONArray> e : colors.entrySet()) cs.put(new JSONObject().put("color", e.getKey()).put("specs", e.getValue()));
        return new JSONObject().put("colors", cs).put("specs", new JSONArray(specs.values())).put("prdlist", prdlist);
    }

    /** One group buy's page in the ProductMsgModel shape (data, pictures, spec picker, gppmodel). */
    private JSONObject item(StubServer.Req r) throws Exception {
        JSONObject g = group(num(r, "gppid"));
        if (g == null) return fail("拼团活动不存在");
        JSONObject sku = seed.skus.get(g.getInt("PRD_ID")), prh = seed.headerOf.get(g.getInt("PRD_ID"));
        String pic = seed.img(prh.getString("img"));
        JSONObject o = ok(seed.product(sku));
        o.put("currenttime", System.currentTimeMillis() / 1000);
        o.put("gppmodel", model(g));
        o.put("psvqty", sku.getInt("stock"));
        o.put("prhpic", new JSONArray().put(new JSONObject().put("PHP_PIC_L", pic).put("PHP_PIC_M", pic)));
        o.put("prddetail", new JSONArray().put(new JSONObject().put("img", pic)));
        o.put("prhspec", spec(prh));
        JSONObject u = seed.userByPsp(r.get("pspcode"));
        o.put("likeflag", u != null && u.has("favorites") && has(u.getJSONArray("favorites"), prh.getInt("PRH_ID")));
        return o;
    }

    static int num(StubServer.Req r, String name) {
        return r.get(name).matches("\\d+") ? Integer.parseInt(r.get(name)) : 0;
    }

    JSONObject lpp(int id) throws Exception {
        JSONArray ls = data.getJSONArray("lpps");
        for (int i = 0; i < ls.length(); i++) if (ls.getJSONObject(i).getInt("LPP_ID") == id) return ls.getJSONObject(i);
        return null;
    }

    static boolean has(JSONArray a, int v) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getInt(i) == v) return true;
        return false;
    }

    /** The SKU a member may buy in this group buy: one of the header's SKUs, in stock. */
    JSONObject groupSku(JSONObject g, int prdId) throws Exception {
        JSONObject sku = seed.skus.get(prdId);
        if (sku == null || seed.headerOf.get(prdId) != seed.headerOf.get(g.getInt("PRD_ID"))) throw new StubServer.Answer(fail("该商品不参加此拼团"));
        if (sku.getInt("stock") <= 0) throw new StubServer.Answer(fail("该商品库存不足"));
        return sku;
    }

    /** Everyone in a forming group: those seeded in group.json, then whoever paid an order in it. */
    List<Integer> members(JSONObject lpp) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < lpp.getJSONArray("members").length(); i++) ids.add(lpp.getJSONArray("members").getInt(i));
        for (JSONObject u : seed.userList) {
            JSONArray os = u.optJSONArray("group_orders");
            for (int i = 0; os != null && i < os.length(); i++) {
                JSONObject o = os.getJSONObject(i);
                if (o.getBoolean("paid") && o.getInt("LPP_ID") == lpp.getInt("LPP_ID") && !ids.contains(u.getInt("ID"))) ids.add(u.getInt("ID"));
            }
        }
        return ids;
    }

    /** The next free id of this key over the group orders (and the forming groups). */
    int nextId(String key) throws Exception {
        int max = 0;
        JSONArray ls = data.getJSONArray("lpps");
        for (int i = 0; key.equals("LPP_ID") && i < ls.length(); i++) max = Math.max(max, ls.getJSONObject(i).getInt(key));
        for (JSONObject u : seed.userList) {
            JSONArray os = u.optJSONArray("group_orders");
            for (int i = 0; os != null && i < os.length(); i++) max = Math.max(max, os.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }

    /** Joining: a forming group of this buy the member is not in yet (the oldest), else a new one. */
    private JSONObject join(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), g = group(num(r, "gppId"));
        if (g == null || end(g) < System.currentTimeMillis()) return fail("拼团活动已结束");
        groupSku(g, num(r, "prdid"));
        JSONArray ls = data.getJSONArray("lpps");
        JSONObject lpp = null;
        for (int i = 0; i < ls.length() && lpp == null; i++) {
            JSONObject l = ls.getJSONObject(i);
            List<Integer> in = members(l);
            if (l.getInt("GPP_ID") == g.getInt("GPP_ID") && in.size() < g.getInt("GPP_QTY") && !in.contains(u.getInt("ID"))) lpp = l;
        }
        if (lpp == null) {
            lpp = new JSONObject().put("LPP_ID", nextId("LPP_ID")).put("GPP_ID", g.getInt("GPP_ID"))
                    .put("members", new JSONArray());
            ls.put(lpp);
        }
        JSONObject o = ok(null);
        o.put("lspId", lpp.getInt("LPP_ID"));
        o.put("cnldesc", extra(g).getString("cnldesc"));
        o.put("gur_amount", Seed.money(g.getDouble("GPP_PRICE")));
        o.put("gur_freight", Seed.money(extra(g).getDouble("freight")));
        return o;
    }

    static JSONObject find(JSONArray a, String key, Object v) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) if (String.valueOf(a.getJSONObject(i).opt(key)).equals(String.valueOf(v))) return a.getJSONObject(i);
        return null;
    }

    /** The group order: group price x qty + freight, to the chosen address; the stock is taken. */
    private JSONObject create(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), lpp = lpp(num(r, "lspId"));
        if (lpp == null) return fail("拼团不存在");
        JSONObject g = group(lpp.getInt("GPP_ID"));
        List<Integer> in = members(lpp);
        if (in.size() >= g.getInt("GPP_QTY") || in.contains(u.getInt("ID"))) return fail("该团已满，请重新参团");
        JSONObject addr = find(u.optJSONArray("addresses"), "MBA_ID", num(r, "mba_id"));
        if (addr == null) return fail("请选择收货地址");
        int qty = Math.max(1, num(r, "prdqty"));
        JSONObject sku = groupSku(g, num(r, "prdId"));
        if (sku.getInt("stock") < qty) return fail("该商品库存不足");
        sku.put("stock", sku.getInt("stock") - qty);
        JSONObject p = seed.product(sku), x = extra(g);
        long now = System.currentTimeMillis();
        int id = nextId("GUR_ID");
        JSONObject o = new JSONObject();
        o.put("GUR_ID", id);
        o.put("GUR_PUR_CODE", String.format("GP%s%04d", Seed.date(now).replace("-", ""), id));
        for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "WPP_LIST_PIC", "PRD_COLOR"}) o.put(k, p.get(k));
        o.put("PRD_DISPLAY_SPEC", p.getString("PRD_SPEC"));
        o.put("MEMBER_PRICE", Seed.money(sku.getDouble("price")));
        o.put("CHANNEL_PRICE", Seed.money(g.getDouble("GPP_PRICE")));
        o.put("favorable", Seed.money((sku.getDouble("price") - g.getDouble("GPP_PRICE")) * qty));
        o.put("LPP_ID", lpp.getInt("LPP_ID"));
        o.put("LPP_STATUS", 0);
        o.put("LPP_GPP_QTY", g.getInt("GPP_QTY"));
        o.put("qty", qty);
        o.put("paid", false);
        o.put("PAY_DESC", "待支付");
        o.put("WTG_DESC", x.getString("cnldesc"));
        o.put("GUR_PUR_DT", Seed.dateTime(now));
        o.put("GUR_PUR_AMOUNT", Seed.money(g.getDouble("GPP_PRICE") * qty + x.getDouble("freight")));
        o.put("GOA_ORA_NAME", addr.getString("MBA_NAME"));
        o.put("GOA_ORA_MOBILE", addr.getString("MBA_MOBILE"));
        o.put("GOA_ORA_ADDRESS", addr.getString("MBA_ADDRESS"));
        for (String k : new String[]{"PRV_DESC", "CTY_DESC", "REG_DESC"}) o.put(k, addr.getString(k));
        if (!u.has("group_orders")) u.put("group_orders", new JSONArray());
        u.getJSONArray("group_orders").put(o);
        JSONObject a = ok(null);
        a.put("gurid", id);
        a.put("gurcode", o.getString("GUR_PUR_CODE"));
        a.put("guramount", o.getDouble("GUR_PUR_AMOUNT"));
        return a;
    }

    /** The member's unpaid group order by code, or an answer in the pay requests' retcode form. */
    JSONObject unpaid(StubServer.Req r) throws Exception {
        JSONObject o = find(account.member(r).optJSONArray("group_orders"), "GUR_PUR_CODE", r.get("gurcode"));
        String why = o == null ? "订单不存在" : o.getBoolean("paid") ? "订单已支付" : null;
        if (why != null) throw new StubServer.Answer(new JSONObject().put("retcode", 1).put("retmsg", why));
        return o;
    }

    /** The Alipay order string the SDK signs and pays (out_trade_no = the group order code). */
    private JSONObject alipay(StubServer.Req r) throws Exception {
        JSONObject o = unpaid(r);
        JSONObject biz = new JSONObject().put("out_trade_no", o.getString("GUR_PUR_CODE"))
                .put("total_amount", o.getString("GUR_PUR_AMOUNT")).put("subject", o.getString("PRD_NAME"));
        return new JSONObject().put("retcode", 0).put("data", "app_id=stub&method=alipay.trade.app.pay&biz_content=" + biz);
    }

    /** The WeChat prepay answer; the app hands it to WeChat, which is not installed here. */
    private JSONObject wechat(StubServer.Req r) throws Exception {
        JSONObject o = unpaid(r);
        long ts = System.currentTimeMillis() / 1000;
        return new JSONObject().put("retcode", 0).put("appid", "wxstub").put("partnerid", "stub")
                .put("prepayid", "wx" + o.getString("GUR_PUR_CODE")).put("package", "Sign=WXPay")
                .put("noncestr", Long.toHexString(ts * 7919)).put("timestamp", "" + ts).put("sign", "stub");
    }

    /**
     * The Alipay result the app reports: a paid result (code 10000, amount matching) of a group
     * order marks it paid and adds the member to its group; a group that fills up succeeds for
     * all its members. Results of other orders go to the SYNC_NOTIFY registered before.
     */
    private JSONObject syncNotify(StubServer.Req r) throws Exception {
        JSONObject res = r.get("result").startsWith("{") ? new JSONObject(r.get("result")).optJSONObject("alipay_trade_app_pay_response") : null;
        String code = res == null ? "" : res.optString("out_trade_no");
        JSONObject order = null;
        for (JSONObject u : seed.userList) {
            JSONObject o = find(u.optJSONArray("group_orders"), "GUR_PUR_CODE", code);
            if (o != null) order = o;
        }
        if (order == null) return otherSync != null ? otherSync.answer(r) : fail("订单不存在");
        if (!"10000".equals(res.optString("code")) || !order.getString("GUR_PUR_AMOUNT").equals(res.optString("total_amount"))) return fail("支付未完成");
        if (order.getBoolean("paid")) return ok(null);
        order.put("paid", true);
        order.put("PAY_DESC", "支付宝");
        JSONObject lpp = lpp(order.getInt("LPP_ID"));
        if (members(lpp).size() >= order.getInt("LPP_GPP_QTY")) {
            for (JSONObject u : seed.userList) {
                JSONArray os = u.optJSONArray("group_orders");
                for (int i = 0; os != null && i < os.length(); i++) {
                    if (os.getJSONObject(i).getInt("LPP_ID") == lpp.getInt("LPP_ID")) os.getJSONObject(i).put("LPP_STATUS", 1);
                }
            }
        }
        return ok(null);
    }

    private JSONObject details(StubServer.Req r) throws Exception {
        JSONObject o = find(account.member(r).optJSONArray("group_orders"), "GUR_ID", num(r, "gurId"));
        return o == null ? fail("订单不存在") : ok(o);
    }

    // ---- packages ----

    JSONObject pack(int id) throws Exception {
        return find(data.getJSONArray("packages"), "PPG_ID", id);
    }

    /** A package in the PackageModel shape: per slot its products, each with its SKUs to pick from. */
    private JSONObject pkg(StubServer.Req r) throws Exception {
        JSONObject p = pack(num(r, "id"));
        if (p == null) return fail("套餐不存在");
        JSONObject m = new JSONObject();
        for (String k : new String[]{"PPG_ID", "PPG_NAME", "PPG_MEMO", "PPG_PRICE"}) m.put(k, p.get(k));
        JSONArray slots = p.getJSONArray("slots"), out = new JSONArray();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject s = slots.getJSONObject(i), pst = new JSONObject();
            for (String k : new String[]{"PST_ID", "PST_NAME", "PST_OPTIONAL_QTY"}) pst.put(k, s.get(k));
            pst.put("PST_PPG_ID", p.getInt("PPG_ID"));
            JSONArray prhs = s.getJSONArray("prhs"), prds = new JSONArray();
            for (int j = 0; j < prhs.length(); j++) {
                JSONObject prh = find(seed.catalog.getJSONArray("products"), "PRH_ID", prhs.getInt(j));
                JSONObject d = spec(prh);
                d.put("prdobj", d.getJSONArray("prdlist").getJSONObject(0));
                prds.put(d);
            }
            pst.put("PRD_List", prds);
            out.put(pst);
        }
        m.put("PPG_PRD_LIST", out);
        return ok(m);
    }

    /**
     * Adds the package with the picked SKUs ("pstId$prdId,prdId|pstId$...") to the member's cart
     * (bag_packages): each slot needs exactly its optional quantity of its own products, in stock.
     * The same picks again raise that entry's quantity.
     */
    private JSONObject addPackage(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), p = pack(num(r, "ppgId"));
        if (p == null) return fail("套餐不存在");
        Map<Integer, List<Integer>> picks = new LinkedHashMap<>();
        for (String part : r.get("prdIds").split("\\|")) {
            String[] kv = part.split("\\$");
            List<Integer> ids = new ArrayList<>();
            for (String id : kv.length > 1 ? kv[1].split(",") : new String[0]) if (id.matches("\\d+")) ids.add(Integer.parseInt(id));
            if (kv[0].matches("\\d+")) picks.put(Integer.parseInt(kv[0]), ids);
        }
        JSONArray slots = p.getJSONArray("slots"), prds = new JSONArray();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject s = slots.getJSONObject(i);
            List<Integer> ids = picks.get(s.getInt("PST_ID"));
            if (ids == null || ids.size() != s.getInt("PST_OPTIONAL_QTY")) return fail("套餐商品数量有误");
            for (int id : ids) {
                JSONObject sku = seed.skus.get(id);
                if (sku == null || !has(s.getJSONArray("prhs"), seed.headerOf.get(id).getInt("PRH_ID"))) return fail("套餐商品有误");
                if (sku.getInt("stock") <= 0) return fail(seed.headerOf.get(id).getString("PRH_NAME") + " 库存不足");
                prds.put(new JSONObject().put("PST_ID", s.getInt("PST_ID")).put("PRD_ID", id));
            }
        }
        if (!u.has("bag_packages")) u.put("bag_packages", new JSONArray());
        JSONArray bag = u.getJSONArray("bag_packages");
        for (int i = 0; i < bag.length(); i++) {
            JSONObject b = bag.getJSONObject(i);
            if (b.getInt("PPG_ID") == p.getInt("PPG_ID") && b.getJSONArray("prds").toString().equals(prds.toString())) {
                b.put("SPB_WAC_QTY", b.getInt("SPB_WAC_QTY") + 1);
                return ok(null);
            }
        }
        bag.put(new JSONObject().put("PPG_ID", p.getInt("PPG_ID")).put("PPG_NAME", p.getString("PPG_NAME"))
                .put("PPG_PRICE", p.getDouble("PPG_PRICE")).put("SPB_WAC_QTY", 1).put("prds", prds));
        return ok(null);
    }
}
