// Back-end stand-in (test source root): the catalogue and home feed addresses of MainUrl (category
// tree, home feed, hot / new lists, recommendations, a category's home page), computed from
// catalog.json, home.json, promotions.json and articles.json.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class ShopApi {
    private final Seed seed;

    ShopApi(StubServer srv) {
        this.seed = srv.seed;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/prod/pcglist", this::classifyList);
        routes.put("api/home/gethome", this::home);
        routes.put("api/prod/hotornewprodlist", this::hotOrNew);
        routes.put("api/home/GetRecommendPrds", this::recommend);
        routes.put("api/prod/pcgprodlist", this::categoryHome);
    }

    /** A category in the LevelModel shape, with its sub-levels under Data. */
    JSONObject level(JSONObject c) throws Exception {
        JSONObject l = new JSONObject();
        for (String k : new String[]{"PCG_ID", "PCG_NAME", "PCG_PARENT_ID", "PCG_ORDER_NUM", "PCG_DEPTH"}) l.put(k, c.get(k));
        l.put("PCG_TITLE", c.getString("PCG_NAME"));
        l.put("PCG_DESC", c.optString("PCG_DESC"));
        l.put("PCG_INTLNAME", "");
        l.put("PCG_VALID_FLAG", true);
        l.put("APP_ORDER_NUM", "" + c.getInt("PCG_ORDER_NUM"));
        l.put("PCG_IMG_URL", seed.img(c.optString("img")));
        JSONArray children = c.optJSONArray("children");
        if (children != null) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < children.length(); i++) data.put(level(children.getJSONObject(i)));
            l.put("Data", data);
        }
        if (c.has("pics")) l.put("PicList", ads(c.getJSONArray("pics")));
        return l;
    }

    /** Picture links in the shape of AdsModel / RecommendAdsModel / ImgModel (img and pic, url). */
    JSONArray ads(JSONArray pics) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < pics.length(); i++) {
            JSONObject a = new JSONObject();
            a.put("img", seed.img(pics.getJSONObject(i).getString("img")));
            a.put("pic", a.getString("img"));
            a.put("url", pics.getJSONObject(i).optString("url"));
            out.put(a);
        }
        return out;
    }

    JSONArray products(List<JSONObject> skus, int limit) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < skus.size() && (limit <= 0 || i < limit); i++) out.put(seed.product(skus.get(i)));
        return out;
    }

    int sales(JSONObject sku) {
        return seed.headerOf.get(sku.optInt("PRD_ID")).optInt("sales");
    }

    long added(JSONObject sku) {
        return seed.headerOf.get(sku.optInt("PRD_ID")).optLong("added");
    }

    /** The top categories (data) and the classify tab's recommend entry (recommend). */
    private JSONObject classifyList(StubServer.Req r) throws Exception {
        JSONArray tops = seed.catalog.getJSONArray("categories"), data = new JSONArray();
        for (int i = 0; i < tops.length(); i++) data.put(level(tops.getJSONObject(i)));
        JSONObject rec = seed.catalog.getJSONObject("recommend");
        JSONObject l = new JSONObject();
        l.put("PCG_ID", 0);
        l.put("PCG_NAME", rec.getString("PCG_NAME"));
        l.put("PCG_DESC", rec.getString("PCG_DESC"));
        l.put("PicList", ads(rec.getJSONArray("pics")));
        JSONArray featured = rec.getJSONArray("featured"), sub = new JSONArray();
        for (int i = 0; i < featured.length(); i++) sub.put(level(seed.categories.get(featured.getInt(i))));
        l.put("Data", sub);
        JSONObject o = ok(data);
        o.put("recommend", l);
        return o;
    }

    /** Products added after the given time (ms), newest first. */
    List<JSONObject> newSince(long since) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sku : seed.displaySkus(0)) if (added(sku) > since) out.add(sku);
        out.sort(Comparator.comparingLong(this::added).reversed());
        return out;
    }

    List<JSONObject> popular(int underPcg) throws Exception {
        List<JSONObject> out = seed.displaySkus(underPcg);
        out.sort(Comparator.comparingInt(this::sales).reversed());
        return out;
    }

    private JSONObject home(StubServer.Req r) throws Exception {
        JSONObject h = seed.home;
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        data.put("data1", ads(h.getJSONArray("banners")));
        // Icon menu (TypeModel) and its "new" counts.
        long newDays = now - h.getInt("new_days") * Seed.DAY;
        long since = r.get("last_dt").matches("\\d+") ? Long.parseLong(r.get("last_dt")) * 1000 : newDays;
        JSONArray menu = h.getJSONArray("menu"), types = new JSONArray(), tagnums = new JSONArray();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject m = menu.getJSONObject(i);
            JSONObject img = new JSONObject();
            img.put("title", m.getString("title"));
            img.put("img", seed.img(m.getString("img")));
            img.put("url", m.getString("url"));
            JSONObject t = new JSONObject();
            t.put("title", m.getString("title"));
            t.put("subtitle", m.getString("subtitle"));
            t.put("data", img);
            types.put(t);
            tagnums.put(m.optBoolean("new_since") ? newSince(since).size() : 0);
        }
        data.put("data2", types);
        data.put("data3", new JSONObject().put("data", ads(h.getJSONArray("ads"))));
        data.put("data4", flash(now));
        JSONObject group = group();
        if (group != null) data.put("data5", group);
        JSONObject week = new JSONObject();
        week.put("title", h.getJSONObject("week").getString("title"));
        JSONArray weekSkus = h.getJSONObject("week").getJSONArray("skus"), weekData = new JSONArray();
        for (int i = 0; i < weekSkus.length(); i++) {
            JSONObject p = seed.product(seed.skus.get(weekSkus.getInt(i)));
            p.put("title", p.getString("PRD_NAME"));
            p.put("img", p.getString("WPP_LIST_PIC"));
            p.put("url", "url=item&id=" + p.getInt("PRD_ID"));
            weekData.put(p);
        }
        week.put("data", weekData);
        data.put("data6", week);
        data.put("data7", new JSONObject().put("title", h.getString("optimization_title")).put("data", optimization()));
        JSONObject topic = new JSONObject();
        topic.put("title", h.getJSONObject("sale_topic").getString("title"));
        topic.put("data", ads(h.getJSONObject("sale_topic").getJSONArray("data")));
        data.put("data8", topic);
        // Hot topics: one per top category, its best sellers.
        JSONArray tops = seed.catalog.getJSONArray("categories"), hot = new JSONArray();
        for (int i = 0; i < tops.length(); i++) {
            JSONObject c = tops.getJSONObject(i);
            JSONObject t = new JSONObject();
            t.put("title", c.getString("PCG_NAME"));
            t.put("subtitle", c.optString("PCG_DESC"));
            t.put("url", "url=category&id=" + c.getInt("PCG_ID"));
            t.put("list", ads(c.getJSONArray("pics")));
            t.put("data", products(popular(c.getInt("PCG_ID")), h.getInt("hot_top")));
            hot.put(t);
        }
        data.put("data9", hot);
        JSONObject o = ok(data);
        o.put("currenttime", now / 1000); // the app counts server times in seconds
        o.put("tagnums", tagnums);
        JSONArray hints = h.getJSONArray("placeholders");
        for (int i = 0; i < 3; i++) o.put("placeholder" + (i + 1), i < hints.length() ? hints.getString(i) : "");
        return o;
    }

    /** Today's flash sale: ends at midnight; items in the PurchaseModel shape (qty = left). */
    private JSONObject flash(long now) throws Exception {
        JSONObject f = seed.promotions.getJSONObject("flash");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        JSONArray items = f.getJSONArray("items"), data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject sku = seed.skus.get(it.getInt("PRD_ID"));
            JSONObject p = new JSONObject();
            p.put("flp_prd_id", it.getInt("PRD_ID"));
            p.put("flp_price", it.getDouble("FLP_PRICE"));
            p.put("flp_title", it.getString("FLP_TITLE"));
            p.put("flp_stock", it.getInt("FLP_STOCK"));
            p.put("qty", Math.min(it.getInt("FLP_LEFT"), sku.getInt("stock")));
            p.put("flp_prd_name", seed.headerOf.get(it.getInt("PRD_ID")).getString("PRH_NAME"));
            p.put("flp_mem_price", Seed.money(sku.getDouble("price")));
            p.put("flp_image", seed.img(seed.headerOf.get(it.getInt("PRD_ID")).getString("img")));
            data.put(p);
        }
        JSONObject o = new JSONObject();
        o.put("title", f.getString("title"));
        o.put("flp_end_time", c.getTimeInMillis() / 1000);
        o.put("data", data);
        return o;
    }

    /** The first group buy whose product is in stock, else the first one. */
    private JSONObject group() throws Exception {
        JSONArray gs = seed.promotions.getJSONArray("groups");
        if (gs.length() == 0) return null;
        JSONObject g = gs.getJSONObject(0);
        for (int i = gs.length() - 1; i >= 0; i--) {
            if (seed.skus.get(gs.getJSONObject(i).getInt("PRD_ID")).getInt("stock") > 0) g = gs.getJSONObject(i);
        }
        JSONObject o = new JSONObject();
        o.put("title", seed.home.getString("group_title"));
        o.put("GPP_ID", g.getInt("GPP_ID"));
        o.put("GPP_TITLE", g.getString("GPP_TITLE"));
        o.put("GPP_PRICE", Seed.money(g.getDouble("GPP_PRICE")));
        o.put("GPP_QTY", g.getInt("GPP_QTY"));
        o.put("V_PRODUCT1", seed.product(seed.skus.get(g.getInt("PRD_ID"))));
        return o;
    }

    /** The 好物优选 articles in the OptimizationModel shape. */
    JSONArray optimization() throws Exception {
        JSONArray as = seed.articles.getJSONArray("articles"), out = new JSONArray();
        for (int i = 0; i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            String cat = seed.categories.get(a.getInt("PCG_ID")).getString("PCG_NAME");
            JSONObject m = new JSONObject();
            for (String k : new String[]{"BAA_ID", "BAA_TITLE", "BAA_SUBTITLE", "BAA_READ_QTY", "BAA_LIKE_QTY"}) m.put(k, a.get(k));
            m.put("BAA_SHOW_IMAGE", seed.img(a.getString("img")));
            m.put("BAA_PCG_DESC", cat);
            m.put("img", seed.img(a.getString("img")));
            m.put("url", "url=optimization&id=" + a.getInt("BAA_ID"));
            m.put("BAA_URL", m.getString("url"));
            m.put("name", a.getString("BAA_TITLE"));
            m.put("type", cat);
            m.put("views", a.getInt("BAA_READ_QTY"));
            m.put("BAA_LIKE_FLAG", false);
            out.put(m);
        }
        return out;
    }

    /** type 1: popular (best sellers); type 2: new (added within new_days, newest first); isTop: the first hot_top only. */
    private JSONObject hotOrNew(StubServer.Req r) throws Exception {
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2")) return fail("type 参数错误");
        List<JSONObject> list = type.equals("2")
                ? newSince(System.currentTimeMillis() - seed.home.getInt("new_days") * Seed.DAY) : popular(0);
        JSONObject o = ok(null);
        o.put("prod_data", products(list, r.get("isTop").equals("true") ? seed.home.getInt("hot_top") : 0));
        o.put("banner_data", ads(seed.home.getJSONObject("list_banners").getJSONArray(type)));
        return o;
    }

    /**
     * Recommendations: for a member, products of the categories of what they viewed or bought
     * (footprints, orders) come first; then best sellers. At most 10.
     */
    private JSONObject recommend(StubServer.Req r) throws Exception {
        JSONObject u = r.get("pspcode").isEmpty() ? null : seed.userByPsp(r.get("pspcode"));
        List<Integer> seen = new ArrayList<>();
        if (u != null) {
            for (String key : new String[]{"footprints", "bought"}) {
                JSONArray ids = u.optJSONArray(key);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject prh = seed.headerOf.get(ids.getInt(i));
                    if (prh != null) seen.add(seed.categories.get(prh.getInt("PCG_ID")).getInt("PCG_PARENT_ID"));
                }
            }
        }
        List<JSONObject> list = popular(0);
        list.sort(Comparator.comparingInt(sku -> seen.contains(
                seed.categories.get(seed.headerOf.get(sku.optInt("PRD_ID")).optInt("PCG_ID")).optInt("PCG_PARENT_ID")) ? 0 : 1));
        JSONObject data = new JSONObject();
        data.put("title", seed.home.getString(u == null ? "recommend_title" : "recommend_title_member"));
        data.put("data", products(list, 10));
        return ok(data);
    }

    /** A top category's home tab: its pictures (piclist) and per second-level category its products (data). */
    private JSONObject categoryHome(StubServer.Req r) throws Exception {
        JSONObject c = r.get("pcgid").matches("\\d+") ? seed.categories.get(Integer.parseInt(r.get("pcgid"))) : null;
        if (c == null) return fail("分类不存在");
        JSONArray data = new JSONArray();
        JSONArray children = c.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject sub = children.getJSONObject(i);
            JSONObject m = new JSONObject();
            m.put("pcgdata", level(sub));
            m.put("prodlist", products(popular(sub.getInt("PCG_ID")), 0));
            data.put(m);
        }
        JSONObject o = ok(data);
        o.put("piclist", ads(c.optJSONArray("pics") == null ? new JSONArray() : c.getJSONArray("pics")));
        return o;
    }
}

