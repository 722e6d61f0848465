// Back-end stand-in (test source root): the product addresses of MainUrl: category / search / new
// product lists (sorted and paged), search hot words, suggestions and records, article search, the
// flash sale list, a product's page (pictures, specs, promotions, reviews), favourites and
// footprints, and the gift lists. Worked out from catalog.json, promotions.json, articles.json,
// product.json and the members' records ("favorites": PRH ids, "footprints": SKU ids, newest
// first; "searches").
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.CartApi.has;
import static server.CartApi.number;
import static server.StubServer.fail;
import static server.StubServer.ok;

class ProductApi {
    private final Seed seed;
    private final ShopApi shop;
    private final CartApi cart;
    private final AccountApi account;
    final JSONObject data;

    ProductApi(StubServer srv) throws Exception {
        seed = srv.seed;
        shop = new ShopApi(srv);
        cart = new CartApi(srv);
        account = new AccountApi(srv);
        data = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "product.json").toPath()), StandardCharsets.UTF_8));
        JSONArray rs = seed.catalog.getJSONArray("reviews");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject rv = rs.getJSONObject(i);
            rv.put("at", seed.loaded - rv.getInt("days_ago") * Seed.DAY);
            if (rv.has("reply_days_ago")) rv.put("reply_at", seed.loaded - rv.getInt("reply_days_ago") * Seed.DAY);
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/prod/productlist", this::productList);
        routes.put("api/prod/newproductlist", r -> ok(page(sort(shop.newSince(System.currentTimeMillis()
                - seed.home.getInt("new_days") * Seed.DAY), r), r)));
        routes.put("api/prod/flashprodlist", this::flashList);
        routes.put("api/system/gethotkey", r -> ok(new JSONArray(hotWords())));
        routes.put("api/prod/GetSearchKeyWords", this::suggestions);
        routes.put("api/prod/addsearchkeyword", this::countKeyword);
        routes.put("api/user/AddASearchRecords", this::searchRecord);
        routes.put("api/prod/articlelist", r -> ok(page(articles(r.get("keywords")), r)));
        routes.put("api/prod/prditem", this::item);
        routes.put("api/prod/getprodpromotions", r -> ok(promotions(number(r.get("prdId")))));
        routes.put("api/user/AddWAppVistor", this::footprint);
        routes.put("api/user/AddWAppFavorites", this::favourite);
        routes.put("api/prod/getevaluatelist", this::reviews);
        routes.put("api/prod/getsalesgiftprdlist", this::giftList);
        routes.put("api/prod/getrewardgiftprdlist", this::rewardGiftLists);
    }

    // ---- lists ----

    static <T> JSONArray page(List<T> all, StubServer.Req r) {
        int size = number(r.get("pagesize")) > 0 ? number(r.get("pagesize")) : 20, from = number(r.get("page")) * size;
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) out.put(all.get(i));
        return out;
    }

    /** Sorts display SKUs by orderbyStr (4 price, 5 time on sale, 6 sales; else as given) and orderby; returns them as products. */
    List<JSONObject> sort(List<JSONObject> skus, StubServer.Req r) throws Exception {
        Comparator<JSONObject> by = null;
        switch (r.get("orderbyStr")) {
            case "4": by = Comparator.comparingDouble(s -> s.optDouble("price")); break;
            case "5": by = Comparator.comparingLong(shop::added); break;
            case "6": by = Comparator.comparingInt(shop::sales); break;
        }
        if (by != null) skus.sort(r.get("orderby").equals("desc") ? by.reversed() : by);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : skus) out.add(seed.product(s));
        return out;
    }

    /** True when the product header's name, feature, categories or any SKU's colour / spec contain the words. */
    boolean matches(JSONObject sku, String words) throws Exception {
        JSONObject prh = seed.headerOf.get(sku.getInt("PRD_ID"));
        StringBuilder text = new StringBuilder(prh.getString("PRH_NAME") + prh.getString("PRH_FEATURE"));
        for (JSONObject c = seed.categories.get(prh.getInt("PCG_ID")); c != null; c = seed.categories.get(c.getInt("PCG_PARENT_ID"))) text.append(c.getString("PCG_NAME"));
        JSONArray skus = prh.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) text.append(skus.getJSONObject(i).getString("PRD_COLOR")).append(skus.getJSONObject(i).getString("PRD_SPEC"));
        return text.toString().toLowerCase().contains(words.toLowerCase());
    }

    /** A category's products, or the search results for keywords with (first page) the matching articles and, when nothing matched, best sellers to try. */
    private JSONObject productList(StubServer.Req r) throws Exception {
        int pcg = number(r.get("pcgid"));
        if (pcg != 0 && !seed.categories.containsKey(pcg)) return fail("分类不存在");
        String words = r.get("keywords");
        List<JSONObject> skus = new ArrayList<>();
        for (JSONObject s : seed.displaySkus(pcg)) if (words.isEmpty() || matches(s, words)) skus.add(s);
        JSONObject o = ok(page(sort(skus, r), r));
        if (!words.isEmpty() && number(r.get("page")) == 0) {
            o.put("articledata", page(articles(words), r));
            if (skus.isEmpty()) o.put("recommenddata", shop.products(shop.popular(0), 6));
        }
        return o;
    }

    /** The 好物优选 articles whose title, subtitle, category or featured products contain the words; each opens its detail page. */
    List<JSONObject> articles(String words) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = shop.optimization(), seedArts = seed.articles.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            StringBuilder text = new StringBuilder(a.getString("BAA_TITLE") + a.getString("BAA_SUBTITLE") + a.getString("BAA_PCG_DESC"));
            JSONArray skus = seedArts.getJSONObject(i).getJSONArray("skus");
            for (int j = 0; j < skus.length(); j++) text.append(seed.headerOf.get(skus.getInt(j)).getString("PRH_NAME"));
            if (!text.toString().contains(words)) continue;
            a.put("BAA_URL", "url=special_1&id=" + a.getInt("BAA_ID"));
            out.add(a);
        }
        return out;
    }

    /** Today's flash sale (it runs from midnight to midnight) when today lies within startdt..enddt. */
    private JSONObject flashList(StubServer.Req r) throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis(), end = start + Seed.DAY;
        String today = Seed.date(start);
        JSONArray items = seed.promotions.getJSONObject("flash").getJSONArray("items"), list = new JSONArray();
        boolean open = (r.get("startdt").isEmpty() || r.get("startdt").compareTo(today) <= 0) && (r.get("enddt").isEmpty() || r.get("enddt").compareTo(today) >= 0);
        for (int i = 0; open && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i), sku = seed.skus.get(it.getInt("PRD_ID"));
            JSONObject f = new JSONObject().put("flp_prd_id", it.getInt("PRD_ID")).put("flp_price", Seed.money(it.getDouble("FLP_PRICE")));
            f.put("flp_start_time", start / 1000).put("flp_end_time", end / 1000).put("flp_stock", it.getInt("FLP_STOCK"));
            f.put("qty", Math.min(it.getInt("FLP_LEFT"), sku.getInt("stock"))).put("V_PRODUCT1", seed.product(sku));
            list.put(f);
        }
        if (list.length() == 0) return fail("本期闪购尚未开始").put("defaultimage", seed.img(data.getString("flash_default")));
        return ok(list).put("currenttime", System.currentTimeMillis() / 1000).put("end_time", end / 1000); // seconds, as the app counts
    }

    // ---- search words ----

    List<String> hotWords() throws Exception {
        JSONArray hw = data.getJSONArray("hot_words");
        List<JSONObject> ws = new ArrayList<>();
        for (int i = 0; i < hw.length(); i++) ws.add(hw.getJSONObject(i));
        ws.sort(Comparator.comparingInt((JSONObject w) -> w.optInt("count")).reversed());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ws.size() && i < 20; i++) out.add(ws.get(i).getString("word"));
        return out;
    }

    /** Up to 10 hot words, product names and category names that contain what was typed. */
    private JSONObject suggestions(StubServer.Req r) throws Exception {
        String k = r.get("keywords");
        if (k.isEmpty()) return fail("请输入关键字");
        Set<String> all = new LinkedHashSet<>(hotWords());
        for (JSONObject s : seed.displaySkus(0)) all.add(seed.headerOf.get(s.getInt("PRD_ID")).getString("PRH_NAME"));
        for (JSONObject c : seed.categories.values()) all.add(c.getString("PCG_NAME"));
        JSONArray out = new JSONArray();
        for (String w : all) if (w.contains(k) && out.length() < 10) out.put(w);
        return ok(out);
    }

    private JSONObject countKeyword(StubServer.Req r) throws Exception {
        String k = r.get("keyword");
        if (k.isEmpty()) return fail("关键字不能为空");
        JSONArray hw = data.getJSONArray("hot_words");
        for (int i = 0; i < hw.length(); i++) {
            if (hw.getJSONObject(i).getString("word").equals(k)) {
                hw.getJSONObject(i).put("count", hw.getJSONObject(i).getInt("count") + 1);
                return ok(null);
            }
        }
        hw.put(new JSONObject().put("word", k).put("count", 1));
        return ok(null);
    }

    /** A member's search history ("searches", newest first); a guest's searches are not kept. */
    private JSONObject searchRecord(StubServer.Req r) throws Exception {
        if (r.get("keywords").isEmpty()) return fail("关键字不能为空");
        JSONObject u = seed.userByPsp(r.get("pspcode"));
        if (u == null) return ok(null);
        if (!u.has("searches")) u.put("searches", new JSONArray());
        JSONArray list = u.getJSONArray("searches");
        for (int i = list.length() - 1; i >= 0; i--) if (list.getJSONObject(i).getString("keywords").equals(r.get("keywords"))) list.remove(i);
        JSONArray out = new JSONArray().put(new JSONObject().put("keywords", r.get("keywords")).put("imei", r.get("imei")).put("at", System.currentTimeMillis()));
        for (int i = 0; i < list.length(); i++) out.put(list.get(i));
        u.put("searches", out);
        return ok(null);
    }

    // ---- the product page ----

    private JSONObject item(StubServer.Req r) throws Exception {
        JSONObject sku = seed.skus.get(number(r.get("ID")));
        if (sku == null) return fail("商品不存在或已下架");
        JSONObject u = seed.userByPsp(r.get("pspcode"));
        JSONObject prh = seed.headerOf.get(sku.getInt("PRD_ID"));
        String pic = prh.getString("img");
        JSONObject p = seed.product(sku);
        double price = cart.price(sku);
        if (price < sku.getDouble("price")) p.put("PRD_MEMBER_PRICE", Seed.money(sku.getDouble("price")));
        p.put("PRD_PRICE", price);
        p.put("PRH_DESC", prh.getString("PRH_TIPS"));
        JSONObject o = ok(p);
        o.put("prhFeature", prh.getString("PRH_FEATURE"));
        o.put("psvqty", sku.getInt("stock"));
        o.put("likeflag", u != null && has(list(u, "favorites"), prh.getInt("PRH_ID")));
        o.put("magnifyflag", true);
        JSONArray pics = new JSONArray(), details = new JSONArray(), safe = new JSONArray();
        for (String n : new String[]{pic, pic + "_2"}) pics.put(new JSONObject().put("PHP_PIC_M", seed.img(n)).put("PHP_PIC_L", seed.img(n)));
        for (int i = 1; i <= data.getInt("detail_pics"); i++) details.put(new JSONObject().put("img", seed.img(pic + "_detail_" + i)));
        for (int i = 0; i < data.getJSONArray("safeguard").length(); i++) safe.put(new JSONObject().put("title", data.getJSONArray("safeguard").getString(i)));
        o.put("prhpic", pics).put("prddetail", details).put("safeguard", safe);
        // The spec picker: every colour with its specs, all specs, and the SKUs priced as now.
        JSONArray skus = prh.getJSONArray("skus"), colors = new JSONArray(), specs = new JSONArray(), prds = new JSONArray();
        Map<String, JSONArray> byColor = new java.util.LinkedHashMap<>();
        Set<String> specNames = new LinkedHashSet<>();
        for (int i = 0; i < skus.length(); i++) {
            JSONObject s = skus.getJSONObject(i);
            JSONObject spec = new JSONObject().put("spec", s.getString("PRD_SPEC")).put("dis_spec", s.getString("PRD_SPEC"));
            byColor.computeIfAbsent(s.getString("PRD_COLOR"), k -> new JSONArray()).put(spec);
            if (specNames.add(s.getString("PRD_SPEC"))) specs.put(spec);
            prds.put(seed.product(s).put("PRD_PRICE", cart.price(s)));
        }
        for (Map.Entry<String, JSONArray> e : byColor.entrySet()) colors.put(new JSONObject().put("color", e.getKey()).put("specs", e.getValue()));
        o.put("prhspec", new JSONObject().put("colors", colors).put("specs", specs).put("prdlist", prds));
        o.put("promotions", promotions(sku.getInt("PRD_ID")));
        o.put("shareinfo", new JSONObject().put("sharetitle", prh.getString("PRH_NAME")).put("sharedesc", prh.getString("PRH_FEATURE"))
                .put("sharephoto", seed.img(pic)).put("shareurl", data.getString("share_url").replace("{id}", "" + sku.getInt("PRD_ID"))));
        List<JSONObject> reviews = reviewsOf(prh.getInt("PRH_ID"), false);
        if (!reviews.isEmpty()) o.put("evaluate", reviews.get(0));
        o.put("evalcount", reviews.size()).put("havepicevalcount", reviewsOf(prh.getInt("PRH_ID"), true).size());
        JSONArray actlist = new JSONArray(), arts = seed.articles.getJSONArray("articles");
        for (int i = 0; i < arts.length(); i++) {
            JSONArray ids = arts.getJSONObject(i).getJSONArray("skus");
            for (int j = 0; j < ids.length(); j++) {
                if (seed.headerOf.get(ids.getInt(j)) != prh) continue;
                JSONObject a = arts.getJSONObject(i);
                actlist.put(new JSONObject().put("title", a.getString("BAA_TITLE")).put("img", seed.img(a.getString("img"))).put("url", "url=special_1&id=" + a.getInt("BAA_ID")));
                break;
            }
        }
        o.put("actlist", actlist);
        // Also in this category: the best sellers of the same second-level category.
        JSONArray same = new JSONArray();
        for (JSONObject s : shop.popular(seed.categories.get(prh.getInt("PCG_ID")).getInt("PCG_PARENT_ID"))) {
            if (seed.headerOf.get(s.getInt("PRD_ID")) != prh) same.put(seed.product(s));
        }
        o.put("pcgdata", same);
        return o;
    }

    static JSONArray list(JSONObject u, String key) throws Exception {
        if (!u.has(key)) u.put(key, new JSONArray());
        return u.getJSONArray(key);
    }

    /** The text promotions that cover the SKU, then its reward gift groups (type 5, opening the gift list). */
    JSONArray promotions(int prdId) throws Exception {
        JSONArray out = new JSONArray(), ps = seed.promotions.getJSONArray("prod_promotions");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.getJSONArray("skus").length() > 0 && !has(p.getJSONArray("skus"), prdId)) continue;
            JSONObject m = new JSONObject();
            for (String k : new String[]{"PROM_ID", "PROM_TYPE", "PROM_NAME", "PROM_MARK", "PROM_COLOR", "PROM_CONTENT", "PROM_URL"}) m.put(k, p.get(k));
            out.put(m);
        }
        for (JSONObject g : cart.giftGroups(prdId)) {
            out.put(new JSONObject().put("PROM_ID", g.getInt("rwgId")).put("PROM_TYPE", 5).put("PROM_NAME", "赠品").put("PROM_MARK", "赠品")
                    .put("PROM_COLOR", "#43A047").put("PROM_CONTENT", g.getString("acttitle") + "，" + g.getString("actsubtitle")).put("PROM_URL", ""));
        }
        return out;
    }

    /** Records a visit among the member's footprints (a guest's visits are not kept). */
    private JSONObject footprint(StubServer.Req r) throws Exception {
        JSONObject sku = seed.skus.get(number(r.get("prdId")));
        if (sku == null) return fail("商品不存在");
        JSONObject u = seed.userByPsp(r.get("pspcode"));
        if (u == null) return ok(null);
        JSONArray old = list(u, "footprints"), now = new JSONArray().put(sku.getInt("PRD_ID"));
        for (int i = 0; i < old.length(); i++) if (old.getInt(i) != sku.getInt("PRD_ID")) now.put(old.getInt(i));
        u.put("footprints", now);
        return ok(null);
    }

    /** Adds the product to the member's favourites, or takes it out again; type 1 only adds. */
    private JSONObject favourite(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        int prh = number(r.get("prhId"));
        boolean known = false;
        for (JSONObject h : seed.headerOf.values()) known |= h.getInt("PRH_ID") == prh;
        if (!known) return fail("商品不存在");
        JSONArray favs = list(u, "favorites"), now = new JSONArray();
        boolean had = has(favs, prh);
        if (!had || r.get("type").equals("1")) now.put(prh);
        for (int i = 0; i < favs.length(); i++) if (favs.getInt(i) != prh) now.put(favs.getInt(i));
        u.put("favorites", now);
        return ok(null).put("msg", had && !r.get("type").equals("1") ? "取消收藏" : "收藏成功");
    }

    // ---- reviews ----

    /** The reviews of a product header, newest first; withPics: only those with photos. */
    List<JSONObject> reviewsOf(int prhId, boolean withPics) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rs = seed.catalog.getJSONArray("reviews");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject rv = rs.getJSONObject(i);
            JSONObject sku = seed.skus.get(rv.getInt("PRD_ID"));
            if (seed.headerOf.get(sku.getInt("PRD_ID")).getInt("PRH_ID") != prhId || (withPics && rv.getJSONArray("pics").length() == 0)) continue;
            JSONObject p = seed.product(sku), e = new JSONObject();
            for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "PRD_COLOR", "PRD_SPEC", "PRD_PIC"}) e.put(k, p.get(k));
            for (String k : new String[]{"WPE_ID", "WPE_GRADE", "WPE_CONTENT", "WPE_REPLY"}) e.put(k, rv.get(k));
            e.put("WPE_EVALUATE_DT", rv.getLong("at") / 1000).put("WPE_REPLY_DT", rv.optLong("reply_at") / 1000).put("at", rv.getLong("at"));
            JSONArray pics = new JSONArray();
            for (int j = 0; j < rv.getJSONArray("pics").length(); j++) pics.put(new JSONObject().put("WEI_IMAGE_PATH", seed.img(rv.getJSONArray("pics").getString(j))));
            e.put("WPE_PIC_LIST", pics);
            JSONObject m = null;
            for (JSONObject o : seed.userList) if (o.getInt("ID") == rv.getInt("member")) m = o;
            String mobile = m.getString("Mobile");
            e.put("PSP_NAME", m.getString("UserName").isEmpty() ? mobile.substring(0, 3) + "****" + mobile.substring(7) : m.getString("UserName"));
            e.put("PSP_PHOTO", seed.img(m.getString("photo"))).put("PSP_CTG_NAME", seed.level(m.getInt("level")).getString("CTG_NAME"));
            out.add(e);
        }
        out.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("at")).reversed());
        return out;
    }

    /** typeid 0: all reviews of the header; 1: those with photos. */
    private JSONObject reviews(StubServer.Req r) throws Exception {
        return ok(page(reviewsOf(number(r.get("prhid")), r.get("typeid").equals("1")), r));
    }

    // ---- gifts ----

    JSONObject giftGroup(int rwgId) throws Exception {
        JSONArray gs = seed.promotions.getJSONArray("reward_gifts");
        for (int i = 0; i < gs.length(); i++) if (gs.getJSONObject(i).getInt("rwgId") == rwgId) return gs.getJSONObject(i);
        return null;
    }

    /** A gift group's products (FullDonateModel / DonatePrdModel shape) with its titles. */
    JSONObject gifts(JSONObject g) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < g.getJSONArray("gifts").length(); i++) {
            out.put(seed.product(seed.skus.get(g.getJSONArray("gifts").getInt(i))).put("SPB_QTY", 1).put("GIFT_NUM", 1).put("singleflag", g.getBoolean("singleflag")));
        }
        JSONObject o = new JSONObject().put("rwgId", g.getInt("rwgId")).put("data", out);
        for (String k : new String[]{"acttitle", "actsubtitle", "selectsign", "singleflag"}) o.put(k, g.get(k));
        return o;
    }

    private JSONObject giftList(StubServer.Req r) throws Exception {
        JSONObject g = giftGroup(number(r.get("rwgId")));
        if (g == null) return fail("赠品活动不存在");
        JSONObject o = gifts(g), a = ok(o.get("data"));
        for (String k : new String[]{"acttitle", "actsubtitle", "selectsign", "singleflag"}) a.put(k, o.get(k));
        return a;
    }

    /** The groups named in rwgIds ("1,2"), each with its gifts. */
    private JSONObject rewardGiftLists(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : r.get("rwgIds").split(",")) {
            JSONObject g = giftGroup(number(id.trim()));
            if (g == null) return fail("赠品活动已结束");
            out.put(gifts(g));
        }
        return ok(out);
    }
}
