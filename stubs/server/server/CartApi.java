// Back-end stand-in (test source root): the cart and checkout addresses of MainUrl. The cart is kept
// on the member's record under "bag" (bag() is the one place it lives; 加价购 lines carry their
// reward's "aol"; packages are GroupApi's "bag_packages"); a buy-now pre-order prices one SKU with
// its chosen reward gifts, a cart checkout the selected lines with the cart promotions of cart.json
// (满折, 满赠, 满额赠, 加价购); the default delivery address comes from the member's addresses. Prices
// and totals are computed from catalog.json and promotions.json (flash prices, reward gifts,
// freight); the coupons a pre-order offers from OrderApi. The last pre-order stays on the member
// ("pre_order") for ORDER_PRICE.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class CartApi {
    private final Seed seed;
    private final AccountApi account;
    final JSONObject rules;

    CartApi(StubServer srv) throws Exception {
        this.seed = srv.seed;
        this.account = new AccountApi(srv);
        rules = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "cart.json").toPath()), StandardCharsets.UTF_8));
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/shop/addbag", this::addBag);
        routes.put("api/shop/getPreOrderSKU", this::preOrderSku);
        routes.put("app/api/usernew/get_default_address", r -> ok(defaultAddress(account.member(r))));
        routes.put("api/shop/bag", this::bagList);
        routes.put("api/shop/ChangeBagPrd", this::changeLine);
        routes.put("api/shop/ChangeBagPckPrd", this::changePackage);
        routes.put("api/shop/DeleteBagPrd", r -> remove(account.member(r), r.get("spbIds")) ? ok(null) : fail("购物车中没有这些商品"));
        routes.put("api/shop/getPreOrder", this::preOrder);
        routes.put("api/shop/AddAolToBag", this::addAddOns);
        routes.put("api/prod/getdiscountprod", this::discountProducts);
    }

    /** The member's cart: one line {SPB_ID, PRD_ID, qty, selected} per SKU (and "aol": a 加价购 reward's lines; "month_gift": MemberApi's free one). */
    static JSONArray bag(JSONObject u) throws Exception {
        if (!u.has("bag")) u.put("bag", new JSONArray());
        return u.getJSONArray("bag");
    }

    static int number(String s) {
        return s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    static boolean has(JSONArray ids, int id) throws Exception {
        for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == id) return true;
        return false;
    }

    /** What one piece of the SKU costs now: the flash price while the flash sale has some left. */
    double price(JSONObject sku) throws Exception {
        JSONObject flash = seed.flashItem(sku.getInt("PRD_ID"));
        return flash != null && flash.getInt("FLP_LEFT") > 0 ? flash.getDouble("FLP_PRICE") : sku.getDouble("price");
    }

    private JSONObject addBag(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        JSONObject sku = seed.skus.get(number(r.get("prd")));
        int qty = number(r.get("qty"));
        if (sku == null) return fail("商品不存在");
        if (qty <= 0) return fail("请选择购买数量");
        JSONArray bag = bag(u);
        JSONObject line = null;
        int id = 0, count = qty;
        for (int i = 0; i < bag.length(); i++) {
            JSONObject l = bag.getJSONObject(i);
            if (l.getInt("PRD_ID") == sku.getInt("PRD_ID") && !l.has("aol") && !l.optBoolean("month_gift")) line = l;
            else count += l.getInt("qty");
            id = Math.max(id, l.getInt("SPB_ID"));
        }
        int total = qty + (line == null ? 0 : line.getInt("qty"));
        if (total > sku.getInt("stock")) return fail("库存不足，最多可购买" + sku.getInt("stock") + "件");
        if (line == null) {
            line = new JSONObject().put("SPB_ID", id + 1).put("PRD_ID", sku.getInt("PRD_ID")).put("selected", true);
            bag.put(line);
        }
        line.put("qty", total);
        return ok(count + line.getInt("qty") - qty);
    }

    /** The reward gift groups (promotions.json) that come with buying this SKU. */
    List<JSONObject> giftGroups(int prdId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray gs = seed.promotions.getJSONArray("reward_gifts");
        for (int i = 0; i < gs.length(); i++) {
            if (has(gs.getJSONObject(i).getJSONArray("skus"), prdId)) out.add(gs.getJSONObject(i));
        }
        return out;
    }

    /**
     * Buy now: type 1 lists the reward gift groups to choose from (no giftdata yet); type 2 is the
     * priced order the confirm screen shows, with the chosen gifts (giftdata [{rwgId, prdId}]).
     */
    JSONObject preOrderSku(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        JSONObject sku = seed.skus.get(number(r.get("prdId")));
        int qty = number(r.get("prdqty"));
        if (sku == null) return fail("商品不存在");
        if (qty <= 0) return fail("请选择购买数量");
        if (qty > sku.getInt("stock")) return fail("库存不足");
        List<JSONObject> groups = giftGroups(sku.getInt("PRD_ID"));
        if (!groups.isEmpty() && r.get("giftdata").isEmpty()) {
            JSONArray data = new JSONArray();
            for (JSONObject g : groups) data.put(new JSONObject().put("rwgId", g.getInt("rwgId")));
            return ok(data).put("type", 1);
        }
        JSONArray chosen = r.get("giftdata").isEmpty() ? new JSONArray() : new JSONArray(r.get("giftdata"));
        JSONArray gifts = new JSONArray();
        for (int i = 0; i < chosen.length(); i++) {
            int rwgId = chosen.getJSONObject(i).getInt("rwgId"), gift = chosen.getJSONObject(i).getInt("prdId");
            JSONObject group = null;
            for (JSONObject g : groups) if (g.getInt("rwgId") == rwgId) group = g;
            if (group == null) return fail("赠品活动已结束");
            if (gift == 0) continue;
            if (!has(group.getJSONArray("gifts"), gift)) return fail("请选择活动内的赠品");
            if (seed.skus.get(gift).getInt("stock") <= 0) return fail("赠品已赠完，请另选");
            gifts.put(line(seed.skus.get(gift), 1, 0));
        }
        JSONArray lines = new JSONArray().put(line(sku, qty, price(sku)));
        return order(u, lines, gifts, new JSONArray(), new JSONArray()).put("type", 2);
    }

    /** One SKU in the CarProductModel shape the order screens read. */
    JSONObject line(JSONObject sku, int qty, double price) throws Exception {
        JSONObject p = seed.product(sku);
        JSONObject l = new JSONObject();
        for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "PRD_COLOR", "PRD_SPEC", "PRD_MEMBER_PRICE", "PRD_PIC"}) l.put(k, p.get(k));
        l.put("PRD_QTY", qty);
        l.put("SPB_QTY", qty);
        l.put("PRD_PRICE", Seed.money(price));
        l.put("PRD_AMOUNT", Seed.money(price * qty));
        l.put("SPB_MAIN_FLAG", price > 0);
        return l;
    }

    /**
     * The order the confirm screen shows: the lines and gifts, the 加价购 and package groups, amounts,
     * freight, the member's points and the coupons it can take.
     */
    JSONObject order(JSONObject u, JSONArray lines, JSONArray gifts, JSONArray aols, JSONArray packs) throws Exception {
        double amount = 0;
        int qty = 0;
        for (int i = 0; i < lines.length(); i++) {
            amount += Double.parseDouble(lines.getJSONObject(i).getString("PRD_AMOUNT"));
            qty += lines.getJSONObject(i).getInt("PRD_QTY");
        }
        for (JSONArray gs : new JSONArray[]{aols, packs}) {
            for (int i = 0; i < gs.length(); i++) {
                amount += gs.getJSONObject(i).getDouble("group_amount");
                for (int j = 0; j < gs.getJSONObject(i).getJSONArray("group_prds").length(); j++) qty += gs.getJSONObject(i).getJSONArray("group_prds").getJSONObject(j).getInt("PRD_QTY");
            }
        }
        amount = Math.round(amount * 100) / 100.0;
        JSONObject f = seed.promotions.getJSONObject("freight");
        double freight = amount >= f.getDouble("free_amount") || u.getInt("level") > 1 ? 0 : f.getDouble("amount");
        JSONObject group = new JSONObject().put("tagname", "").put("prodlist", lines).put("rewardprdList", gifts);
        group.put("aolbagList", aols).put("packagelist", packs).put("bagamount", amount).put("prodnums", qty);
        JSONObject o = ok(new JSONArray().put(group));
        o.put("Amount", Seed.money(amount));
        o.put("freight", Seed.money(freight));
        o.put("totalAmount", Seed.money(amount + freight));
        o.put("free_amount", Seed.money(f.getDouble("free_amount")));
        o.put("freight_amount", Seed.money(f.getDouble("amount")));
        o.put("totalprdqty", qty);
        o.put("points", u.getInt("points"));
        o.put("vip_flag", u.getInt("level") > 1);
        OrderApi.offer(seed, rules.getJSONArray("mutex"), u, o);
        u.put("pre_order", o);
        return o;
    }

    /** The member's default delivery address, or none. */
    static JSONObject defaultAddress(JSONObject u) throws Exception {
        JSONArray list = MeApi.addresses(u);
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optBoolean("MBA_DEFAULT_FLAG")) return list.getJSONObject(i);
        return null;
    }

    // ---- the cart ----

    static StubServer.Answer refuse(String msg) throws Exception {
        return new StubServer.Answer(fail(msg));
    }

    static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        o.keys().forEachRemaining(out::add);
        return out;
    }

    static JSONArray arr(JSONObject o, String key) throws Exception {
        if (!o.has(key)) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** GroupApi's packages in the cart, each given an SPB_ID of its own range on first sight. */
    static JSONArray packages(JSONObject u) throws Exception {
        if (!u.has("bag_packages")) u.put("bag_packages", new JSONArray());
        JSONArray ps = u.getJSONArray("bag_packages");
        int id = 500000;
        for (int i = 0; i < ps.length(); i++) id = Math.max(id, ps.getJSONObject(i).optInt("SPB_ID"));
        for (int i = 0; i < ps.length(); i++) if (!ps.getJSONObject(i).has("SPB_ID")) ps.getJSONObject(i).put("SPB_ID", ++id);
        return ps;
    }

    /** A cart line in the CarModel shape, its member price the line's price; a month gift is free and marked 月礼. */
    JSONObject carLine(JSONObject l) throws Exception {
        JSONObject sku = seed.skus.get(l.getInt("PRD_ID")), p = seed.product(sku).put("SPB_ID", l.getInt("SPB_ID")).put("SPB_QTY", l.getInt("qty"));
        double price = l.optBoolean("month_gift") ? 0 : price(sku);
        p.put("PRD_PRICE", price).put("PRD_MEMBER_PRICE", Seed.money(price));
        return l.optBoolean("month_gift") ? p.put("SPB_WAC_ID", 3).put("SPB_WAC_DESC", "月礼").put("SPB_WAC_BGCOLOR", "#E53935") : p;
    }

    /** A cart.json rule copied with each reward's "prds" (SKU ids, or SKU id: quantity) as products (prodlist). */
    JSONObject expand(JSONObject rule) throws Exception {
        JSONObject o = new JSONObject(rule.toString());
        for (int i = 0; i < o.getJSONArray("rewards").length(); i++) {
            JSONObject rw = o.getJSONArray("rewards").getJSONObject(i);
            Object prds = rw.remove("prds");
            JSONArray ids = prds instanceof JSONArray ? (JSONArray) prds : ((JSONObject) prds).names(), list = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                JSONObject p = seed.product(seed.skus.get(Integer.parseInt(ids.get(j).toString())));
                list.put(prds instanceof JSONObject ? p.put("AOP_QTY", ((JSONObject) prds).getInt(ids.getString(j))) : p);
            }
            rw.put("prodlist", list);
        }
        return o;
    }

    /** The 加价购 rule and reward of an aolid, or null. */
    JSONObject[] addOn(int aolid) throws Exception {
        JSONArray rs = rules.getJSONArray("add_ons");
        for (int i = 0; i < rs.length(); i++) {
            JSONArray ws = rs.getJSONObject(i).getJSONArray("rewards");
            for (int j = 0; j < ws.length(); j++) if (ws.getJSONObject(j).getInt("aolid") == aolid) return new JSONObject[]{rs.getJSONObject(i), ws.getJSONObject(j)};
        }
        return null;
    }

    /** The 加价购 groups (AolPrdsModel) of these aolids in the cart. */
    JSONArray aolGroups(JSONArray bag, List<Integer> aolids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < bag.length(); i++) {
            JSONObject l = bag.getJSONObject(i);
            if (!aolids.contains(l.optInt("aol", -1))) continue;
            JSONObject g = MeApi.find(out, "AOL_ID", "" + l.getInt("aol"));
            if (g == null) {
                JSONObject[] a = addOn(l.getInt("aol"));
                out.put(g = new JSONObject().put("AOL_ID", l.getInt("aol")).put("AOL_PAO_ID", a[0].getInt("paoid")).put("PAO_ID", a[0].getInt("paoid"))
                        .put("AOL_AMOUNT", a[1].getDouble("aolamount")).put("PrdList", new JSONArray()));
            }
            g.getJSONArray("PrdList").put(carLine(l));
        }
        return out;
    }

    /** The cart (data_bag), its promotions (data_act) and the free-shipping line (data_freight). */
    private JSONObject bagList(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        JSONArray bag = bag(u), prds = new JSONArray(), packs = new JSONArray(), ps = packages(u);
        List<Integer> aolids = new ArrayList<>();
        for (int i = 0; i < bag.length(); i++) {
            if (bag.getJSONObject(i).has("aol")) aolids.add(bag.getJSONObject(i).getInt("aol"));
            else prds.put(carLine(bag.getJSONObject(i)));
        }
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            JSONArray items = new JSONArray();
            for (int j = 0; j < p.getJSONArray("prds").length(); j++) {
                items.put(carLine(new JSONObject().put("SPB_ID", p.getInt("SPB_ID")).put("qty", 1).put("PRD_ID", p.getJSONArray("prds").getJSONObject(j).getInt("PRD_ID"))));
            }
            packs.put(new JSONObject().put("PPG_ID", p.getInt("PPG_ID")).put("PPG_NAME", p.getString("PPG_NAME")).put("PPG_PRICE", p.getDouble("PPG_PRICE"))
                    .put("SPB_WAC_QTY", p.getInt("SPB_WAC_QTY")).put("PackageList", items));
        }
        JSONArray rew = new JSONArray(), above = new JSONArray(), adds = new JSONArray(), gs = seed.promotions.getJSONArray("reward_gifts");
        for (int i = 0; i < gs.length(); i++) {
            // all of the gifts come (selectsign): a tier each; else one tier to pick from
            JSONObject g = gs.getJSONObject(i);
            JSONArray tiers = new JSONArray(), gifts = g.getJSONArray("gifts");
            for (int j = 0; j < gifts.length(); j++) {
                if (g.getBoolean("selectsign") || j == 0) tiers.put(new JSONObject().put("rwcid", tiers.length() + 1).put("rwcqty", 1).put("prodlist", new JSONArray()));
                tiers.getJSONObject(tiers.length() - 1).getJSONArray("prodlist").put(seed.product(seed.skus.get(gifts.getInt(j))));
            }
            rew.put(new JSONObject().put("rwgid", g.getInt("rwgId")).put("rwgname", g.getString("acttitle")).put("selectsign", g.getBoolean("selectsign"))
                    .put("rwgsingle", g.getBoolean("singleflag")).put("condition", g.getJSONArray("skus")).put("rewards", tiers));
        }
        for (int i = 0; i < rules.getJSONArray("above").length(); i++) {
            JSONObject a = expand(rules.getJSONArray("above").getJSONObject(i));
            above.put(a.put("condition", new JSONObject().put("minamount", a.remove("minamount")).put("maxamount", a.remove("maxamount"))));
        }
        for (int i = 0; i < rules.getJSONArray("add_ons").length(); i++) adds.put(expand(rules.getJSONArray("add_ons").getJSONObject(i)));
        JSONObject o = ok(null);
        o.put("data_bag", new JSONObject().put("bagprds", prds).put("packprds", packs).put("aolprds", aolGroups(bag, aolids)));
        o.put("data_act", new JSONObject().put("allnmactlist", rules.getJSONArray("allnmact")).put("rewardgifts", rew).put("abovegifts", above).put("prodaddlist", adds));
        o.put("data_freight", new JSONObject().put("vip_flag", u.getInt("level") > 1).put("free_amount", seed.promotions.getJSONObject("freight").getDouble("free_amount")));
        return o;
    }

    /** A line's quantity, or its spec (another SKU of the product; one already in the cart takes the quantity over). */
    private JSONObject changeLine(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), line = null, other = null, sku = seed.skus.get(number(r.get("prdId")));
        JSONArray bag = bag(u);
        for (int i = 0; i < bag.length(); i++) {
            JSONObject l = bag.getJSONObject(i);
            if (l.has("aol") || l.optBoolean("month_gift") && !r.get("spbId").equals("" + l.getInt("SPB_ID"))) continue;
            if (r.get("spbId").equals("" + l.getInt("SPB_ID"))) line = l;
            else if (sku != null && l.getInt("PRD_ID") == sku.getInt("PRD_ID")) other = l;
        }
        int qty = number(r.get("prdqty"));
        if (line == null) return fail("购物车中没有该商品");
        if (line.optBoolean("month_gift")) return fail("月礼商品不能修改");
        if (sku == null || seed.headerOf.get(sku.getInt("PRD_ID")) != seed.headerOf.get(line.getInt("PRD_ID"))) return fail("商品规格有误");
        if (qty < 1) return fail("购买数量不能小于1");
        if (other != null) qty += other.getInt("qty");
        if (qty > sku.getInt("stock")) return fail("库存不足，最多可购买" + sku.getInt("stock") + "件");
        if (other != null) {
            for (int i = 0; i < bag.length(); i++) if (bag.getJSONObject(i) == line) bag.remove(i);
            line = other;
        }
        line.put("PRD_ID", sku.getInt("PRD_ID")).put("qty", qty);
        return ok(line.getInt("SPB_ID"));
    }

    /** The number of a package in the cart (pckqty), as far as its products' stock goes. */
    private JSONObject changePackage(StubServer.Req r) throws Exception {
        JSONObject p = MeApi.find(packages(account.member(r)), "SPB_ID", r.get("spbId"));
        int qty = number(r.get("pckqty"));
        if (p == null) return fail("购物车中没有该套餐");
        if (qty < 1) return fail("购买数量不能小于1");
        for (int i = 0; i < p.getJSONArray("prds").length(); i++) {
            int id = p.getJSONArray("prds").getJSONObject(i).getInt("PRD_ID");
            if (seed.skus.get(id).getInt("stock") < qty) return fail(seed.headerOf.get(id).getString("PRH_NAME") + " 库存不足");
        }
        p.put("SPB_WAC_QTY", qty);
        return ok(null);
    }

    /** Takes these lines (spbIds "1,2"; a 加价购 line takes its whole group; a package's id the package) out of the cart. */
    boolean remove(JSONObject u, String spbIds) throws Exception {
        List<String> ids = Arrays.asList(spbIds.split(","));
        JSONArray bag = bag(u), ps = packages(u);
        List<Integer> aols = new ArrayList<>();
        int before = bag.length() + ps.length();
        for (int i = 0; i < bag.length(); i++) if (bag.getJSONObject(i).has("aol") && ids.contains("" + bag.getJSONObject(i).getInt("SPB_ID"))) aols.add(bag.getJSONObject(i).getInt("aol"));
        for (int i = bag.length() - 1; i >= 0; i--) if (ids.contains("" + bag.getJSONObject(i).getInt("SPB_ID")) || aols.contains(bag.getJSONObject(i).optInt("aol", -1))) bag.remove(i);
        for (int i = ps.length() - 1; i >= 0; i--) if (ids.contains("" + ps.getJSONObject(i).getInt("SPB_ID"))) ps.remove(i);
        return bag.length() + ps.length() < before;
    }

    /** A group of the confirm screen (ConfirmGroupModel); its price sits on the first product. */
    JSONObject group(String title, double amount, List<JSONObject[]> skuQty) throws Exception {
        JSONArray prds = new JSONArray();
        for (JSONObject[] sq : skuQty) {
            int qty = sq[1].getInt("qty");
            if (qty > sq[0].getInt("stock")) throw refuse(seed.headerOf.get(sq[0].getInt("PRD_ID")).getString("PRH_NAME") + " 库存不足");
            prds.put(line(sq[0], qty, prds.length() == 0 ? amount / qty : 0));
        }
        return new JSONObject().put("group_title", title).put("group_amount", amount).put("group_prds", prds);
    }

    /** Adds the picked gifts ({prdid, prdqty}) to into: each one of allowed, at most max pieces, one kind unless all. */
    void pick(JSONArray picks, JSONArray allowed, int max, boolean all, JSONArray into) throws Exception {
        if (picks != null && !all && picks.length() > 1) throw refuse("请选择一件赠品");
        for (int i = 0; picks != null && i < picks.length(); i++) {
            JSONObject sku = seed.skus.get(picks.getJSONObject(i).optInt("prdid"));
            int qty = picks.getJSONObject(i).optInt("prdqty");
            if (sku == null || !has(allowed, sku.getInt("PRD_ID"))) throw refuse("请选择活动内的赠品");
            if (qty < 1 || qty > max) throw refuse("赠品数量有误");
            if (sku.getInt("stock") < qty) throw refuse("赠品已赠完，请另选");
            into.put(line(sku, qty, 0));
        }
    }

    /** Why the selected goods (total, lines) miss a 加价购 rule: type 1 a total, type 2 (any one) a SKU's quantity; or null. */
    static String unmet(JSONObject rule, double total, JSONArray lines) throws Exception {
        boolean prd = false, met = false;
        for (int i = 0; i < rule.getJSONArray("condition").length(); i++) {
            JSONObject c = rule.getJSONArray("condition").getJSONObject(i);
            if (c.getInt("type") == 1 && total < c.getDouble("amount")) return "未满足" + rule.getString("paotitle") + "的条件";
            if (c.getInt("type") != 2) continue;
            prd = true;
            for (int j = 0; j < lines.length(); j++) met |= lines.getJSONObject(j).getInt("PRD_ID") == c.getInt("prdid") && lines.getJSONObject(j).getInt("PRD_QTY") >= c.getInt("prdqty");
        }
        return prd && !met ? "未满足" + rule.getString("paotitle") + "的条件" : null;
    }

    /**
     * The selected cart (mainprod: spbids, reward gift picks under addition; appendprod: 满额赠 picks)
     * priced: lines (满折 taken when cheaper), gifts, 加价购 groups (aols), packages (packs) and goods,
     * the total the 加价购 conditions see.
     */
    JSONObject checkout(JSONObject u, JSONArray main, JSONArray append) throws Exception {
        JSONArray bag = bag(u), lines = new JSONArray(), gifts = new JSONArray(), aols = new JSONArray(), packs = new JSONArray();
        Map<JSONObject, List<JSONObject>> byRule = new LinkedHashMap<>();
        List<Integer> aolids = new ArrayList<>();
        JSONArray acts = rules.getJSONArray("allnmact");
        for (int i = 0; i < main.length(); i++) {
            JSONObject m = main.getJSONObject(i), l = MeApi.find(bag, "SPB_ID", "" + m.optInt("spbid")), p = MeApi.find(packages(u), "SPB_ID", "" + m.optInt("spbid"));
            if (p != null) {
                List<JSONObject[]> items = new ArrayList<>();
                for (int j = 0; j < p.getJSONArray("prds").length(); j++) {
                    items.add(new JSONObject[]{seed.skus.get(p.getJSONArray("prds").getJSONObject(j).getInt("PRD_ID")), new JSONObject().put("qty", p.getInt("SPB_WAC_QTY"))});
                }
                packs.put(group(p.getString("PPG_NAME") + " ×" + p.getInt("SPB_WAC_QTY"), p.getDouble("PPG_PRICE") * p.getInt("SPB_WAC_QTY"), items));
                continue;
            }
            if (l == null) throw refuse("购物车已变化，请刷新后再结算");
            if (l.has("aol")) {
                if (!aolids.contains(l.getInt("aol"))) aolids.add(l.getInt("aol"));
                continue;
            }
            JSONObject sku = seed.skus.get(l.getInt("PRD_ID")), line = line(sku, l.getInt("qty"), l.optBoolean("month_gift") ? 0 : price(sku));
            if (l.getInt("qty") > sku.getInt("stock")) throw refuse(seed.headerOf.get(sku.getInt("PRD_ID")).getString("PRH_NAME") + " 库存不足");
            lines.put(l.optBoolean("month_gift") ? line.put("SPB_WAC_ID", 3) : line);
            JSONObject rule = null;
            for (int j = acts.length() - 1; j >= 0; j--) if (has(acts.getJSONObject(j).getJSONArray("PrdIds"), sku.getInt("PRD_ID"))) rule = acts.getJSONObject(j);
            if (rule != null && !l.optBoolean("month_gift")) byRule.computeIfAbsent(rule, k -> new ArrayList<>()).add(line);
            JSONArray adds = m.optJSONArray("addition");
            for (int j = 0; adds != null && j < adds.length(); j++) {
                JSONObject g = null, a = adds.getJSONObject(j);
                JSONArray gs = seed.promotions.getJSONArray("reward_gifts");
                for (int k = 0; k < gs.length(); k++) if (gs.getJSONObject(k).getInt("rwgId") == a.optInt("actid")) g = gs.getJSONObject(k);
                if (g == null || !has(g.getJSONArray("skus"), sku.getInt("PRD_ID"))) throw refuse("赠品活动已结束");
                pick(a.optJSONArray("prdlist"), g.getJSONArray("gifts"), g.getBoolean("singleflag") ? 1 : l.getInt("qty"), g.getBoolean("selectsign"), gifts);
            }
        }
        // 满折: the rule's lines together reach a tier (the largest LNM_QTY within their quantity); the discount is on the line's price, as the cart counts it
        for (Map.Entry<JSONObject, List<JSONObject>> e : byRule.entrySet()) {
            int qty = 0, best = 0;
            double now = 0, off = 0, d = 1;
            for (JSONObject l : e.getValue()) qty += l.getInt("PRD_QTY");
            JSONArray tiers = e.getKey().getJSONArray("Discount");
            for (int j = 0; j < tiers.length(); j++) {
                if (tiers.getJSONObject(j).getInt("LNM_QTY") <= qty && tiers.getJSONObject(j).getInt("LNM_QTY") >= best) {
                    best = tiers.getJSONObject(j).getInt("LNM_QTY");
                    d = tiers.getJSONObject(j).getDouble("LNM_DISCOUNT");
                }
            }
            for (JSONObject l : e.getValue()) {
                now += Double.parseDouble(l.getString("PRD_AMOUNT"));
                off += Double.parseDouble(l.getString("PRD_PRICE")) * d * l.getInt("PRD_QTY");
            }
            for (int j = 0; off < now && j < e.getValue().size(); j++) {
                JSONObject l = e.getValue().get(j);
                double unit = Double.parseDouble(l.getString("PRD_PRICE")) * d;
                l.put("PRD_PRICE", Seed.money(unit)).put("PRD_AMOUNT", Seed.money(unit * l.getInt("PRD_QTY")));
            }
        }
        double goods = 0, total;
        for (int i = 0; i < lines.length(); i++) goods += Double.parseDouble(lines.getJSONObject(i).getString("PRD_AMOUNT"));
        for (int i = 0; i < packs.length(); i++) goods += packs.getJSONObject(i).getDouble("group_amount");
        total = goods;
        for (int aolid : aolids) {
            JSONObject[] a = addOn(aolid);
            String why = unmet(a[0], goods, lines);
            if (why != null) throw refuse(why);
            List<JSONObject[]> items = new ArrayList<>();
            for (String id : keys(a[1].getJSONObject("prds"))) items.add(new JSONObject[]{seed.skus.get(Integer.parseInt(id)), new JSONObject().put("qty", a[1].getJSONObject("prds").getInt(id))});
            aols.put(group(a[0].getString("paotitle"), a[1].getDouble("aolamount"), items));
            total += a[1].getDouble("aolamount");
        }
        // 满额赠 picks, for a total in (minamount, maxamount]
        for (int i = 0; append != null && i < append.length(); i++) {
            JSONObject a = MeApi.find(rules.getJSONArray("above"), "rwgid", "" + append.getJSONObject(i).optInt("actid"));
            JSONArray picks = append.getJSONObject(i).optJSONArray("prdlist"), allowed = new JSONArray();
            if (a == null) throw refuse("满额赠活动已结束");
            if (picks == null || picks.length() == 0) continue;
            if (total <= a.getDouble("minamount") || total > a.getDouble("maxamount")) throw refuse("未满足" + a.getString("rwgname") + "的条件");
            for (int j = 0; j < a.getJSONArray("rewards").length(); j++) {
                for (int k = 0; k < a.getJSONArray("rewards").getJSONObject(j).getJSONArray("prds").length(); k++) allowed.put(a.getJSONArray("rewards").getJSONObject(j).getJSONArray("prds").get(k));
            }
            pick(picks, allowed, a.getJSONArray("rewards").getJSONObject(0).getInt("rwcqty"), a.getBoolean("selectsign"), gifts);
        }
        return new JSONObject().put("lines", lines).put("gifts", gifts).put("aols", aols).put("packs", packs).put("goods", goods);
    }

    /** A cart checkout (prodparam) priced as the confirm screen shows it. */
    JSONObject preOrder(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), pp = new JSONObject(r.get("prodparam").startsWith("{") ? r.get("prodparam") : "{}");
        JSONArray main = pp.optJSONArray("mainprod");
        if (main == null || main.length() == 0) return fail("请选择结算商品");
        JSONObject c = checkout(u, main, pp.optJSONArray("appendprod"));
        return order(u, c.getJSONArray("lines"), c.getJSONArray("gifts"), c.getJSONArray("aols"), c.getJSONArray("packs"));
    }

    /**
     * Puts the chosen 加价购 rewards (aolIds) of one rule in the cart in place of the rule's earlier
     * ones, when the selected lines (spbIds) meet its conditions; answers the rule's groups.
     */
    private JSONObject addAddOns(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), rule = null;
        JSONArray bag = bag(u), main = new JSONArray();
        List<Integer> aolids = new ArrayList<>();
        for (String id : r.get("aolIds").split(",")) {
            JSONObject[] a = addOn(number(id));
            if (a == null || rule != null && rule != a[0]) return fail("加价购商品不存在");
            rule = a[0];
            aolids.add(number(id));
        }
        if (rule.getBoolean("paoflag") && aolids.size() > 1) return fail("该活动只能选择一组商品");
        for (String id : r.get("spbIds").split(",")) {
            JSONObject l = MeApi.find(bag, "SPB_ID", id);
            if (l != null && !l.has("aol") || MeApi.find(packages(u), "SPB_ID", id) != null) main.put(new JSONObject().put("spbid", number(id)));
        }
        JSONObject c = checkout(u, main, null);
        String why = unmet(rule, c.getDouble("goods"), c.getJSONArray("lines"));
        if (why != null) return fail(why);
        int id = 0;
        for (int i = bag.length() - 1; i >= 0; i--) {
            id = Math.max(id, bag.getJSONObject(i).getInt("SPB_ID"));
            JSONObject[] a = bag.getJSONObject(i).has("aol") ? addOn(bag.getJSONObject(i).getInt("aol")) : null;
            if (a != null && a[0] == rule) bag.remove(i);
        }
        for (int aolid : aolids) {
            JSONObject prds = addOn(aolid)[1].getJSONObject("prds");
            for (String prd : keys(prds)) bag.put(new JSONObject().put("SPB_ID", ++id).put("PRD_ID", Integer.parseInt(prd)).put("qty", prds.getInt(prd)).put("aol", aolid));
        }
        return ok(aolGroups(bag, aolids));
    }

    /** The products of a 满折 rule (id), one entry per product with its SKUs and their colours and specs. */
    private JSONObject discountProducts(StubServer.Req r) throws Exception {
        JSONObject rule = MeApi.find(rules.getJSONArray("allnmact"), "BNM_ID", r.get("id"));
        if (rule == null) return fail("活动已结束");
        Map<JSONObject, JSONObject> byPrh = new LinkedHashMap<>();
        for (int i = 0; i < rule.getJSONArray("PrdIds").length(); i++) {
            JSONObject sku = seed.skus.get(rule.getJSONArray("PrdIds").getInt(i));
            JSONObject m = byPrh.computeIfAbsent(seed.headerOf.get(sku.getInt("PRD_ID")), k -> new JSONObject());
            JSONObject spec = new JSONObject().put("spec", sku.getString("PRD_SPEC")).put("dis_spec", sku.getString("PRD_SPEC"));
            arr(m, "proddata").put(seed.product(sku).put("PRD_PRICE", price(sku)));
            if (MeApi.find(arr(m, "specs"), "spec", sku.getString("PRD_SPEC")) == null) arr(m, "specs").put(spec);
            JSONObject color = MeApi.find(arr(m, "colors"), "color", sku.getString("PRD_COLOR"));
            if (color == null) arr(m, "colors").put(color = new JSONObject().put("color", sku.getString("PRD_COLOR")));
            arr(color, "specs").put(spec);
        }
        return ok(new JSONArray(byPrh.values()));
    }
}
