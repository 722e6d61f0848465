// Back-end stand-in (test source root): loads the seed data files of stubs/server/data and keeps
// them as the server's live, mutable state; lookups and the shapes the app's models parse.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Seed {
    static final long DAY = 24L * 3600 * 1000;

    final File dir;
    final JSONObject catalog, users, promotions, home, articles, app;
    /** Every category of the tree by PCG_ID (all three levels), with PCG_PARENT_ID and PCG_DEPTH set. */
    final Map<Integer, JSONObject> categories = new HashMap<>();
    /** Every SKU by PRD_ID, and its product header (PRH) by PRD_ID. */
    final Map<Integer, JSONObject> skus = new HashMap<>();
    final Map<Integer, JSONObject> headerOf = new HashMap<>();
    final List<JSONObject> userList = new ArrayList<>();
    final long loaded = System.currentTimeMillis();
    String base = "";

    Seed(File dir) throws Exception {
        this.dir = dir;
        catalog = read("catalog.json");
        users = read("users.json");
        promotions = read("promotions.json");
        home = read("home.json");
        articles = read("articles.json");
        app = read("app.json");
        index(catalog.getJSONArray("categories"), 0, 1);
        JSONArray prhs = catalog.getJSONArray("products");
        for (int i = 0; i < prhs.length(); i++) {
            JSONObject prh = prhs.getJSONObject(i);
            prh.put("added", loaded - prh.getInt("added_days_ago") * DAY);
            JSONArray list = prh.getJSONArray("skus");
            for (int j = 0; j < list.length(); j++) {
                JSONObject sku = list.getJSONObject(j);
                headerOf.put(sku.getInt("PRD_ID"), prh);
                skus.put(sku.getInt("PRD_ID"), sku);
            }
        }
        JSONArray us = users.getJSONArray("users");
        int csv = 1;
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            u.put("registered", loaded - u.getInt("registered_days_ago") * DAY);
            // Issued coupons become instances (CSV_*) with their own dates.
            JSONArray issued = u.getJSONArray("coupons");
            JSONArray held = new JSONArray();
            for (int j = 0; j < issued.length(); j++) {
                long at = loaded - issued.getJSONObject(j).getInt("issued_days_ago") * DAY;
                held.put(issueCoupon(issued.getJSONObject(j).getInt("VCA_ID"), at, csv++));
            }
            u.put("held_coupons", held);
            JSONArray msgs = u.getJSONArray("messages");
            for (int j = 0; j < msgs.length(); j++) {
                msgs.getJSONObject(j).put("at", loaded - msgs.getJSONObject(j).getInt("days_ago") * DAY);
            }
            u.put("gift_claims", new JSONArray());
            u.put("old_codes", new JSONArray());
            userList.add(u);
        }
    }

    private JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void index(JSONArray list, int parent, int depth) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            c.put("PCG_PARENT_ID", parent);
            c.put("PCG_DEPTH", "" + depth);
            c.put("PCG_ORDER_NUM", i + 1);
            categories.put(c.getInt("PCG_ID"), c);
            JSONArray children = c.optJSONArray("children");
            if (children != null) index(children, c.getInt("PCG_ID"), depth + 1);
        }
    }

    JSONObject coupon(int vcaId) throws Exception {
        JSONArray kinds = promotions.getJSONArray("coupons");
        for (int i = 0; i < kinds.length(); i++) {
            if (kinds.getJSONObject(i).getInt("VCA_ID") == vcaId) return kinds.getJSONObject(i);
        }
        return null;
    }

    /** One coupon held by a member, in the CouponsModel shape plus "issued" (ms) and "used". */
    JSONObject issueCoupon(int vcaId, long at, int csvId) throws Exception {
        JSONObject kind = coupon(vcaId);
        JSONObject c = new JSONObject();
        for (String k : new String[]{"VCA_NAME", "VCA_DEDUCT_AMOUNT", "VCA_VCT_ID", "VCT_DESC", "VCA_DESC", "VCA_SHAREABLE_FLAG"}) {
            c.put(k, kind.get(k));
        }
        c.put("CSV_ID", csvId);
        c.put("CSV_CODE", String.format("CP%08d", csvId * 7919));
        c.put("CSV_VCA_ID", vcaId);
        c.put("CSV_START_DT", date(at));
        c.put("CSV_END_DT", date(at + kind.getInt("valid_days") * DAY));
        c.put("end", at + kind.getInt("valid_days") * DAY);
        c.put("issued", at);
        c.put("used", false);
        return c;
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : userList) if (u.optString("Mobile").equals(mobile)) return u;
        return null;
    }

    JSONObject userByPsp(String psp) {
        for (JSONObject u : userList) if (u.optString("PSP_CODE").equals(psp)) return u;
        return null;
    }

    JSONObject level(int id) throws Exception {
        JSONArray ls = users.getJSONArray("levels");
        for (int i = 0; i < ls.length(); i++) if (ls.getJSONObject(i).getInt("XPS_CTG_ID") == id) return ls.getJSONObject(i);
        return ls.getJSONObject(0);
    }

    /** Image address for a name; an empty name stays empty. */
    String img(String name) throws Exception {
        return name == null || name.isEmpty() ? "" : base + "img/" + name + ".png";
    }

    /** True when the category equals or lies below the ancestor. */
    boolean under(int pcgId, int ancestor) throws Exception {
        JSONObject c = categories.get(pcgId);
        while (c != null) {
            if (c.getInt("PCG_ID") == ancestor) return true;
            c = categories.get(c.getInt("PCG_PARENT_ID"));
        }
        return false;
    }

    /** Display SKU of each product header (the first in stock, else the first), optionally inside a category. */
    List<JSONObject> displaySkus(int underPcg) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray prhs = catalog.getJSONArray("products");
        for (int i = 0; i < prhs.length(); i++) {
            JSONObject prh = prhs.getJSONObject(i);
            if (underPcg != 0 && !under(prh.getInt("PCG_ID"), underPcg)) continue;
            JSONArray list = prh.getJSONArray("skus");
            JSONObject pick = list.getJSONObject(0);
            for (int j = list.length() - 1; j >= 0; j--) {
                if (list.getJSONObject(j).getInt("stock") > 0) pick = list.getJSONObject(j);
            }
            out.add(pick);
        }
        return out;
    }

    JSONObject flashItem(int prdId) throws Exception {
        JSONArray items = promotions.getJSONObject("flash").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("PRD_ID") == prdId) return items.getJSONObject(i);
        }
        return null;
    }

    /** A SKU in the ProductModel shape. */
    JSONObject product(JSONObject sku) throws Exception {
        JSONObject prh = headerOf.get(sku.getInt("PRD_ID"));
        JSONObject p = new JSONObject();
        p.put("PRD_ID", sku.getInt("PRD_ID"));
        p.put("PRD_CODE", sku.getString("PRD_CODE"));
        p.put("PRD_NAME", prh.getString("PRH_NAME"));
        p.put("PRD_PRH_ID", prh.getInt("PRH_ID"));
        p.put("PRD_COLOR", sku.getString("PRD_COLOR"));
        p.put("PRD_SPEC", sku.getString("PRD_SPEC"));
        p.put("PRD_DISPLAY_SPEC", sku.getString("PRD_COLOR") + " " + sku.getString("PRD_SPEC"));
        p.put("PRD_PRICE", sku.getDouble("price"));
        p.put("PRD_MEMBER_PRICE", money(sku.getDouble("list_price")));
        p.put("PRH_NAME", prh.getString("PRH_NAME"));
        p.put("PRH_FEATURE", prh.getString("PRH_FEATURE"));
        p.put("PRH_TIPS", prh.getString("PRH_TIPS"));
        String pic = img(prh.getString("img"));
        for (String k : new String[]{"WPP_LIST_PIC", "WPP_S_PIC", "WPP_M_PIC", "WPP_L_PIC", "PRD_PIC"}) p.put(k, pic);
        p.put("PRD_NUM", sku.getInt("stock"));
        p.put("PSV_QTY", sku.getInt("stock"));
        p.put("PRD_VALID_FLAG", sku.getInt("stock") > 0);
        p.put("FLASH_FLAG", flashItem(sku.getInt("PRD_ID")) != null);
        p.put("PRD_TAG_DESC", prh.optString("tag"));
        p.put("PRD_TAG_COLOR", prh.optString("tag_color"));
        return p;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}

