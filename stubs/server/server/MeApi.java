// Back-end stand-in (test source root): the me area's addresses of MainUrl (region tree, delivery
// addresses, coupons: lists, redeem codes, giving, eligible products; orders: lists, detail, cancel,
// tracking, share, invoices and their PDF, reviews and the lucky draw), worked out from me.json,
// the members' records, catalog.json (its reviews) and the coupon kinds of promotions.json.
// An order lives on its member's record under "orders": {PUR_ID, PUR_CODE, at (ms), status (1 unpaid,
// 2 paid, 3 shipped, 4 done, 7 cancelled), items [{PRD_ID, qty, price}], address (AddressModel),
// freight, coupon_amount, point_amount, CSV_ID and points (given back on cancel), pay (its name once
// paid), shipped (ms), EXP_ID, express_code, invoice_request {type, title, code, ivmid} (asked for at
// checkout), invoice {type, title, code, content, number, at, mails} (issued)}.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class MeApi {
    private final StubServer srv;
    private final Seed seed;
    private final AccountApi account;
    final JSONObject me;

    MeApi(StubServer srv) throws Exception {
        this.srv = srv;
        this.seed = srv.seed;
        this.account = new AccountApi(srv);
        me = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "me.json").toPath()), StandardCharsets.UTF_8));
        JSONArray past = me.getJSONArray("orders");
        for (int i = 0; i < past.length(); i++) {
            JSONObject p = past.getJSONObject(i), u = seed.userByMobile(p.getString("mobile"));
            JSONObject o = new JSONObject().put("PUR_ID", p.getInt("PUR_ID")).put("at", seed.loaded - p.getInt("days_ago") * Seed.DAY);
            o.put("PUR_CODE", "P" + Seed.date(o.getLong("at")).replace("-", "") + p.getInt("PUR_ID"));
            JSONArray items = new JSONArray();
            for (int j = 0; j < p.getJSONArray("items").length(); j++) {
                JSONArray it = p.getJSONArray("items").getJSONArray(j);
                items.put(new JSONObject().put("PRD_ID", it.getInt(0)).put("qty", it.getInt(1)).put("price", seed.skus.get(it.getInt(0)).getDouble("price")));
            }
            o.put("items", items).put("freight", p.getDouble("freight")).put("coupon_amount", 0).put("point_amount", 0).put("pay", p.getString("pay"));
            o.put("address", new JSONObject(find(addresses(u), "MBA_ID", "" + p.getInt("MBA_ID")).toString()));
            o.put("status", p.getString("pay").isEmpty() ? 1 : 2);
            if (p.has("shipped_hours_ago")) {
                o.put("status", 3).put("shipped", seed.loaded - p.getLong("shipped_hours_ago") * HOUR);
                o.put("EXP_ID", p.getInt("EXP_ID")).put("express_code", p.getString("express_code"));
            }
            if (p.has("invoice")) issue(o, p.getJSONObject("invoice"));
            orders(u).put(refresh(o));
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("app/api/usernew/get_address", this::regions);
        routes.put("app/api/usernew/get_member_address", r -> ok(addresses(account.member(r))));
        routes.put("api/user/editaddress", this::editAddress);
        routes.put("api/user/deladdress", this::deleteAddress);
        routes.put("app/api/usernew/voucher_list", this::coupons);
        routes.put("api/user/getCoupon", this::redeem);
        routes.put("app/api/usernew/get_coupon_status", this::giveCoupon);
        routes.put("api/user/GetCouponProds", this::couponProducts);
        routes.put("app/api/ordernew/list", this::orderList);
        routes.put("app/api/ordernew/get", this::orderDetail);
        routes.put("api/Shop/CancelOrder", this::cancel);
        routes.put("api/shop/getexpress", this::tracking);
        routes.put("api/prod/addshare", this::share);
        routes.put("api/Invoice/getInvoiceWay", r -> ok(me.getJSONObject("invoice").getJSONArray("ways")).put("InvoiceContent", me.getJSONObject("invoice").getString("content")));
        routes.put("api/Invoice/applyInvoice", this::applyInvoice);
        routes.put("api/Invoice/checkInvoice", this::checkInvoice);
        routes.put("api/Invoice/SendMailByInvoice", this::mailInvoice);
        routes.put("app/api/ordernew/getProdEvaluate", this::reviewItems);
        routes.put("app/api/ordernew/addProdEvaluate", this::review);
        routes.put("edm/raffleactrule", r -> ok(new JSONObject().put("edm_html", me.getJSONObject("draw").getString("rule_html"))));
        routes.put("app/api/ordernew/getluckydraw", this::draw);
    }

    // ---- regions and addresses ----

    /** The region tree, unless the app already holds this version. */
    private JSONObject regions(StubServer.Req r) throws Exception {
        JSONObject regions = me.getJSONObject("regions");
        if (r.get("versions").equals(regions.getString("versions"))) return fail("地区数据已是最新");
        JSONObject o = ok(regions.getJSONArray("list"));
        o.put("versions", regions.getString("versions"));
        return o;
    }

    static JSONArray addresses(JSONObject u) throws Exception {
        if (!u.has("addresses")) u.put("addresses", new JSONArray());
        return u.getJSONArray("addresses");
    }

    /** Adds (edittype 1) or changes (2) an address; a default one, or the first, is the only default. */
    private JSONObject editAddress(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        JSONArray list = addresses(u);
        if (r.get("mbaName").isEmpty() || r.get("mbaAddress").isEmpty()) return fail("请填写收货人和详细地址");
        if (!r.get("mbaMobile").matches("1\\d{10}")) return fail("请输入正确的手机号码");
        JSONObject prv = null, cty = null, reg = null;
        JSONArray ps = me.getJSONObject("regions").getJSONArray("list");
        for (int i = 0; i < ps.length(); i++) {
            JSONArray cs = ps.getJSONObject(i).getJSONArray("citys");
            for (int j = 0; j < cs.length(); j++) {
                if (!r.get("mbaCtyId").equals("" + cs.getJSONObject(j).getInt("CTY_ID"))) continue;
                prv = ps.getJSONObject(i);
                cty = cs.getJSONObject(j);
                JSONArray rs = cty.getJSONArray("regions");
                for (int k = 0; k < rs.length(); k++) if (r.get("mbaRegId").equals("" + rs.getJSONObject(k).getInt("REG_ID"))) reg = rs.getJSONObject(k);
            }
        }
        if (cty == null) return fail("请选择所在地区");
        JSONObject a;
        if (r.get("edittype").equals("2")) {
            a = find(list, "MBA_ID", r.get("mbaId"));
            if (a == null) return fail("地址不存在");
        } else {
            int id = 0;
            for (JSONObject o : seed.userList) {
                JSONArray l = o.optJSONArray("addresses");
                for (int i = 0; l != null && i < l.length(); i++) id = Math.max(id, l.getJSONObject(i).getInt("MBA_ID"));
            }
            a = new JSONObject().put("MBA_ID", id + 1).put("MBA_PSP_ID", u.getInt("ID")).put("MBA_VALID_FLAG", true);
            list.put(a);
        }
        a.put("MBA_NAME", r.get("mbaName")).put("MBA_MOBILE", r.get("mbaMobile")).put("MBA_ADDRESS", r.get("mbaAddress"));
        a.put("PRV_ID", prv.getInt("PRV_ID")).put("PRV_DESC", prv.getString("PRV_DESC"));
        a.put("CTY_ID", cty.getInt("CTY_ID")).put("CTY_DESC", cty.getString("CTY_DESC"));
        a.put("REG_ID", reg == null ? 0 : reg.getInt("REG_ID")).put("REG_DESC", reg == null ? "" : reg.getString("REG_DESC"));
        boolean def = r.get("mbaDefault").equals("true") || list.length() == 1;
        for (int i = 0; def && i < list.length(); i++) list.getJSONObject(i).put("MBA_DEFAULT_FLAG", false);
        a.put("MBA_DEFAULT_FLAG", def || a.optBoolean("MBA_DEFAULT_FLAG"));
        return ok(a.getInt("MBA_ID"));
    }

    private JSONObject deleteAddress(StubServer.Req r) throws Exception {
        JSONArray list = addresses(account.member(r));
        for (int i = 0; i < list.length(); i++) {
            if (!r.get("mbaId").equals("" + list.getJSONObject(i).getInt("MBA_ID"))) continue;
            boolean def = list.getJSONObject(i).optBoolean("MBA_DEFAULT_FLAG");
            list.remove(i);
            if (def && list.length() > 0) list.getJSONObject(0).put("MBA_DEFAULT_FLAG", true);
            return ok(null);
        }
        return fail("地址不存在");
    }

    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        return null;
    }

    // ---- coupons ----

    /** Status 1: usable coupons, soonest to end first; 2: expired unused ones; 20 a page. */
    private JSONObject coupons(StubServer.Req r) throws Exception {
        JSONArray held = account.member(r).getJSONArray("held_coupons");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < held.length(); i++) {
            JSONObject c = held.getJSONObject(i);
            boolean expired = !c.getBoolean("used") && c.getLong("end") <= System.currentTimeMillis();
            if (r.get("status").equals("2") ? expired : AccountApi.usable(c)) out.add(c);
        }
        out.sort(Comparator.comparingLong(c -> c.optLong("end")));
        return ok(page(out, r));
    }

    /** One page (page from 0, pageSize or pagesize, 20 by default) of a list. */
    static JSONArray page(List<JSONObject> list, StubServer.Req r) {
        String ps = r.get("pageSize").isEmpty() ? r.get("pagesize") : r.get("pageSize");
        int size = ps.matches("\\d+") ? Integer.parseInt(ps) : 20, page = CartApi.number(r.get("page"));
        return new JSONArray(list.subList(Math.min(page * size, list.size()), Math.min(page * size + size, list.size())));
    }

    int nextCsvId() throws Exception {
        int id = 0;
        for (JSONObject o : seed.userList) {
            JSONArray held = o.getJSONArray("held_coupons");
            for (int i = 0; i < held.length(); i++) id = Math.max(id, held.getJSONObject(i).getInt("CSV_ID"));
        }
        return id + 1;
    }

    /**
     * Redeems a code: a redeem code of me.json (once per member, while it has uses left) gives a new
     * coupon; the code of another member's shareable, usable coupon moves that coupon over (a gift).
     */
    private JSONObject redeem(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r);
        String code = r.get("csvcode");
        if (code.isEmpty()) return fail("请输入兑换码");
        JSONObject c = find(me.getJSONArray("coupon_codes"), "code", code.toUpperCase());
        if (c != null) {
            if (!u.has("redeemed")) u.put("redeemed", new JSONArray());
            if (u.getJSONArray("redeemed").toString().contains("\"" + c.getString("code") + "\"")) return fail("您已兑换过该兑换码");
            if (c.getInt("left") <= 0) return fail("该兑换码已被领完");
            c.put("left", c.getInt("left") - 1);
            u.getJSONArray("redeemed").put(c.getString("code"));
            JSONObject coupon = seed.issueCoupon(c.getInt("VCA_ID"), System.currentTimeMillis(), nextCsvId());
            u.getJSONArray("held_coupons").put(coupon);
            return ok(coupon);
        }
        for (JSONObject giver : seed.userList) {
            JSONArray held = giver.getJSONArray("held_coupons");
            for (int i = 0; i < held.length(); i++) {
                JSONObject coupon = held.getJSONObject(i);
                if (!coupon.getString("CSV_CODE").equals(code)) continue;
                if (giver == u) return fail("不能领取自己的卡券");
                if (!coupon.getBoolean("VCA_SHAREABLE_FLAG") || !AccountApi.usable(coupon)) return fail("该卡券已被使用或不可转赠");
                held.remove(i);
                u.getJSONArray("held_coupons").put(coupon.put("announced", false));
                return ok(coupon);
            }
        }
        return fail("兑换码无效");
    }

    /** The share card of a coupon the member may give: its link carries the coupon's code. */
    private JSONObject giveCoupon(StubServer.Req r) throws Exception {
        JSONObject c = find(account.member(r).getJSONArray("held_coupons"), "CSV_ID", r.get("csvid"));
        if (c == null || !AccountApi.usable(c)) return fail("该卡券已被使用或已过期");
        if (!c.getBoolean("VCA_SHAREABLE_FLAG")) return fail("该卡券不可转赠");
        JSONObject d = new JSONObject();
        d.put("sharetitle", "送你一张" + c.getString("VCA_NAME"));
        d.put("sharedesc", Seed.money(c.getDouble("VCA_DEDUCT_AMOUNT")) + "元" + c.getString("VCT_DESC") + "，" + c.getString("VCA_DESC"));
        d.put("sharephoto", seed.img("coupon_share"));
        d.put("shareurl", "abschinapp://url=mycoupon&id=" + c.getString("CSV_CODE"));
        return ok(d);
    }

    /** The products a coupon kind is limited to (its prds), in the ProductModel shape. */
    private JSONObject couponProducts(StubServer.Req r) throws Exception {
        account.member(r);
        JSONObject kind = seed.coupon(r.get("vcaId").matches("\\d+") ? Integer.parseInt(r.get("vcaId")) : 0);
        if (kind == null) return fail("卡券不存在");
        JSONArray prds = kind.optJSONArray("prds"), out = new JSONArray();
        for (int i = 0; prds != null && i < prds.length(); i++) out.put(seed.product(seed.skus.get(prds.getInt(i))));
        return ok(out);
    }

    // ---- orders ----

    static final long HOUR = 3600 * 1000L;
    static final String[] STATUS = {"", "待付款", "待发货", "配送中", "已完成", "", "", "已取消"};

    static JSONArray orders(JSONObject u) throws Exception {
        if (!u.has("orders")) u.put("orders", new JSONArray());
        return u.getJSONArray("orders");
    }

    JSONObject order(JSONObject u, String key, String value) throws Exception {
        JSONObject o = find(orders(u), key, value);
        if (o == null) throw new StubServer.Answer(fail("订单不存在"));
        return refresh(o);
    }

    /** A shipped order is done once its parcel has passed the last tracking step; an invoice asked for at checkout is then issued. */
    JSONObject refresh(JSONObject o) throws Exception {
        JSONArray steps = me.getJSONArray("tracking");
        long last = steps.getJSONObject(steps.length() - 1).getLong("hours") * HOUR;
        if (o.getInt("status") != 3 || System.currentTimeMillis() - o.getLong("shipped") < last) return o;
        if (o.has("invoice_request") && !o.has("invoice")) issue(o, o.getJSONObject("invoice_request"));
        return o.put("status", 4);
    }

    static double goods(JSONObject o) throws Exception {
        double sum = 0;
        for (int i = 0; i < o.getJSONArray("items").length(); i++) sum += o.getJSONArray("items").getJSONObject(i).getInt("qty") * o.getJSONArray("items").getJSONObject(i).getDouble("price");
        return sum;
    }

    static double payable(JSONObject o) throws Exception {
        return goods(o) + o.optDouble("freight", 0) - o.optDouble("coupon_amount", 0) - o.optDouble("point_amount", 0);
    }

    /** The tracking steps the parcel has passed, newest first (EXP_DT, EXP_STATE_DETAIL, status). */
    List<JSONObject> steps(JSONObject o) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray steps = me.getJSONArray("tracking");
        for (int i = 0; o.has("shipped") && i < steps.length(); i++) {
            long at = o.getLong("shipped") + steps.getJSONObject(i).getLong("hours") * HOUR;
            if (at > System.currentTimeMillis()) break;
            String text = steps.getJSONObject(i).getString("text").replace("{carrier}", carrier(o).getString("EXP_NAME"))
                    .replace("{city}", o.getJSONObject("address").getString("CTY_DESC"));
            out.add(0, new JSONObject().put("EXP_DT", Seed.dateTime(at)).put("EXP_STATE_DETAIL", text).put("status", steps.getJSONObject(i).getString("status")));
        }
        return out;
    }

    JSONObject carrier(JSONObject o) throws Exception {
        return find(me.getJSONArray("carriers"), "EXP_ID", "" + o.getInt("EXP_ID"));
    }

    /** An order in the OrderModel shape, its products in the CarProductModel shape. */
    JSONObject row(JSONObject o) throws Exception {
        int st = o.getInt("status"), qty = 0;
        JSONObject m = new JSONObject().put("PUR_ID", o.getInt("PUR_ID")).put("PUR_CODE", o.getString("PUR_CODE")).put("PUR_DT", Seed.dateTime(o.getLong("at")));
        m.put("PUR_PUS_ID", st).put("PUS_DESC", STATUS[st]).put("PUR_CNL_ID", 1).put("CNL_DESC", "APP商城").put("PAY_DESC", o.optString("pay"));
        m.put("PUR_AMOUNT", Seed.money(payable(o))).put("TOTAL_AMOUNT", Seed.money(payable(o))).put("PUR_EXP_IN_AMOUNT", Seed.money(o.optDouble("freight", 0)));
        if (o.has("shipped")) {
            m.put("XPU_EXP_ID", o.getInt("EXP_ID")).put("EXP_NAME", carrier(o).getString("EXP_NAME")).put("XPU_EXPRESS_CODE", o.getString("express_code"));
            m.put("XPU_EXPRESS_STATUS", steps(o).get(0).getString("status"));
        }
        m.put("CancelFlag", st == 1).put("PayFlag", st == 1).put("isShowShare", st >= 2 && st <= 4).put("EvaluateFlag", st == 4);
        m.put("applyInvFlag", st != 4 ? 0 : o.has("invoice") ? 2 : 1);
        JSONArray prods = new JSONArray();
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            JSONObject it = o.getJSONArray("items").getJSONObject(i), p = seed.product(seed.skus.get(it.getInt("PRD_ID"))), c = new JSONObject();
            for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "PRD_PIC", "PRD_COLOR", "PRD_SPEC"}) c.put(k, p.get(k));
            c.put("PRD_QTY", it.getInt("qty")).put("PRD_PRICE", Seed.money(it.getDouble("price"))).put("PRD_AMOUNT", Seed.money(it.getInt("qty") * it.getDouble("price")));
            prods.put(c);
            qty += it.getInt("qty");
        }
        return m.put("PRD_QTY", qty).put("Children", new JSONObject().put("prodlist", prods));
    }

    /** status 0 all, else that status; type 1: history (older than history_days), else recent; keyword: order code or product name. */
    private JSONObject orderList(StubServer.Req r) throws Exception {
        JSONArray all = orders(account.member(r));
        long cut = System.currentTimeMillis() - me.getInt("history_days") * Seed.DAY;
        String kw = r.get("keyword");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = refresh(all.getJSONObject(i));
            if ((o.getLong("at") < cut) != r.get("type").equals("1") || (!r.get("status").matches("0?") && !r.get("status").equals("" + o.getInt("status")))) continue;
            boolean hit = o.getString("PUR_CODE").contains(kw);
            for (int j = 0; j < o.getJSONArray("items").length(); j++) hit |= seed.headerOf.get(o.getJSONArray("items").getJSONObject(j).getInt("PRD_ID")).getString("PRH_NAME").contains(kw);
            if (hit) out.add(o);
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("at")).reversed());
        JSONArray rows = page(out, r);
        for (int i = 0; i < rows.length(); i++) rows.put(i, row(rows.getJSONObject(i)));
        return ok(rows);
    }

    private JSONObject orderDetail(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_ID", r.get("orderId")), a = o.getJSONObject("address");
        JSONObject inv = o.has("invoice") ? o.getJSONObject("invoice") : o.optJSONObject("invoice_request");
        JSONObject d = new JSONObject();
        d.put("address", new JSONObject().put("ORA_NAME", a.getString("MBA_NAME")).put("ORA_MOBILE", a.getString("MBA_MOBILE")).put("PRV_DESC", a.getString("PRV_DESC"))
                .put("CTY_DESC", a.getString("CTY_DESC")).put("ORA_ADDRESS", a.optString("REG_DESC") + a.getString("MBA_ADDRESS")));
        JSONObject dt = new JSONObject().put("PUR_DT", Seed.dateTime(o.getLong("at"))).put("PAY_DESC", o.optString("pay")).put("PUR_INVOICE_FLAG", inv != null).put("checkInvFlag", o.has("invoice"));
        if (inv != null) dt.put("PUR_INVOICE_TYPE", inv.getInt("type")).put("PUR_INVOICE_TITLE", inv.getString("title"))
                .put("PUR_INVOICE_CONTENT", inv.optString("content", me.getJSONObject("invoice").getString("content"))).put("PUR_INVOICE_CODE", inv.optString("code"));
        d.put("purdt", dt);
        d.put("puramount", new JSONObject().put("buycnldesc", "APP商城").put("total_amount", Seed.money(goods(o))).put("coupon_amount", Seed.money(o.optDouble("coupon_amount", 0)))
                .put("point_amount", Seed.money(o.optDouble("point_amount", 0))).put("freight", Seed.money(o.optDouble("freight", 0))).put("reality_amount", Seed.money(payable(o))));
        return ok(d.put("data", new JSONArray().put(row(o))));
    }

    /** An unpaid order is cancelled: its stock, coupon and points go back. */
    private JSONObject cancel(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), o = order(u, "PUR_CODE", r.get("purcode"));
        if (o.getInt("status") != 1) return fail("该订单当前不能取消");
        o.put("status", 7);
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            JSONObject it = o.getJSONArray("items").getJSONObject(i), sku = seed.skus.get(it.getInt("PRD_ID"));
            sku.put("stock", sku.getInt("stock") + it.getInt("qty"));
        }
        JSONObject c = find(u.getJSONArray("held_coupons"), "CSV_ID", "" + o.optInt("CSV_ID", -1));
        if (c != null) c.put("used", false);
        u.put("points", u.getInt("points") + o.optInt("points"));
        return ok(o.getInt("PUR_ID"));
    }

    private JSONObject tracking(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_CODE", r.get("pur_code"));
        if (!o.has("shipped")) return fail("订单尚未发货");
        List<JSONObject> steps = steps(o);
        JSONObject parcel = new JSONObject().put("EXP_NAME", carrier(o).getString("EXP_NAME")).put("EXP_CODE", o.getString("express_code"))
                .put("EXP_STATUS", steps.get(0).getString("status")).put("data", new JSONArray(steps));
        return ok(null).put("explist", new JSONArray().put(parcel));
    }

    /** The share page of a paid order (payflag 1: as the pay result shows it); each share is counted. */
    private JSONObject share(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_ID", r.get("purId"));
        if (o.getInt("status") < 2 || o.getInt("status") > 4) return fail("订单支付后才能分享");
        o.put("shares", o.optInt("shares") + 1);
        JSONObject first = seed.product(seed.skus.get(o.getJSONArray("items").getJSONObject(0).getInt("PRD_ID")));
        StringBuilder html = new StringBuilder("<h3>我在示例商城买到了好物</h3><ul>");
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            JSONObject it = o.getJSONArray("items").getJSONObject(i);
            html.append("<li>").append(seed.headerOf.get(it.getInt("PRD_ID")).getString("PRH_NAME")).append(" ×").append(it.getInt("qty")).append("</li>");
        }
        html.append("</ul><a class=\"js_share_activity\">分享给好友</a>");
        JSONObject d = new JSONObject().put(r.get("payflag").equals("1") ? "payresult_html" : "orderconfirm_html", html.toString());
        d.put("sharetitle", "我在示例商城买了" + first.getString("PRD_NAME")).put("sharedesc", "订单" + o.getString("PUR_CODE") + "，快来看看吧")
                .put("sharephoto", first.getString("PRD_PIC")).put("shareurl", "abschinapp://url=item&id=" + first.getInt("PRD_ID")).put("sharebtntips", "分享给好友");
        return ok(d);
    }

    // ---- invoices ----

    /** Issues an electronic invoice: its record on the order and its PDF at files/invoice_<code>.pdf. */
    void issue(JSONObject o, JSONObject inv) throws Exception {
        inv.put("content", me.getJSONObject("invoice").getString("content")).put("number", String.format("%08d", o.getInt("PUR_ID") * 7 % 100000000));
        inv.put("at", System.currentTimeMillis()).put("mails", new JSONArray());
        o.put("invoice", inv);
        srv.files.put("invoice_" + o.getString("PUR_CODE") + ".pdf", pdf("Electronic invoice No. " + inv.getString("number"), "Seller: " + me.getJSONObject("invoice").getString("seller_en"),
                "Order: " + o.getString("PUR_CODE"), "Tax ID: " + inv.optString("code", "-"), "Amount: CNY " + Seed.money(payable(o)), "Date: " + Seed.date(inv.getLong("at"))));
    }

    /** A one-page PDF with these lines of text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 60 760 Td 24 TL");
        for (String l : lines) text.append(" (").append(l.replace("(", "[").replace(")", "]")).append(") '");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n").append(xref).append("trailer\n<< /Size ").append(objs.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(pdf.indexOf("xref\n0 ")).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JSONObject applyInvoice(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_ID", r.get("purId"));
        if (o.getInt("status") != 4) return fail("订单完成后才能申请发票");
        if (o.has("invoice")) return fail("该订单已申请过发票");
        if (r.get("inv_title").isEmpty()) return fail("请填写发票抬头");
        if (r.get("inv_type").equals("2") && r.get("inv_id_no").isEmpty()) return fail("请填写纳税人识别号");
        if (find(me.getJSONObject("invoice").getJSONArray("ways"), "ivmid", r.get("ivmid")) == null) return fail("暂不支持该开票方式");
        issue(o, new JSONObject().put("type", CartApi.number(r.get("inv_type"))).put("title", r.get("inv_title")).put("code", r.get("inv_id_no")).put("ivmid", CartApi.number(r.get("ivmid"))));
        return ok(null).put("msg", "申请成功，电子发票已开具");
    }

    /** type 2 with the PDF's address once an invoice is issued; else type 1 with a message. */
    private JSONObject checkInvoice(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_ID", r.get("purId"));
        if (!o.has("invoice")) return ok("该订单尚未申请发票").put("type", 1);
        return ok(seed.base + "files/invoice_" + o.getString("PUR_CODE") + ".pdf").put("type", 2).put("title", "电子发票");
    }

    private JSONObject mailInvoice(StubServer.Req r) throws Exception {
        JSONObject inv = order(account.member(r), "PUR_ID", r.get("purId")).optJSONObject("invoice");
        if (inv == null) return fail("该订单尚未开具发票");
        if (!r.get("mailbox").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("请输入正确的邮箱");
        inv.getJSONArray("mails").put(r.get("mailbox"));
        return ok(null).put("msg", "发票已发送至" + r.get("mailbox"));
    }

    // ---- reviews and the lucky draw ----

    /** A review of catalog.json's reviews in the EvaluateModel shape. */
    JSONObject reviewView(JSONObject rv) throws Exception {
        JSONArray pics = new JSONArray();
        for (int j = 0; j < rv.getJSONArray("pics").length(); j++) pics.put(new JSONObject().put("WEI_IMAGE_PATH", seed.img(rv.getJSONArray("pics").getString(j))));
        return new JSONObject().put("WPE_ID", rv.getInt("WPE_ID")).put("PRD_ID", rv.getInt("PRD_ID")).put("WPE_GRADE", rv.getInt("WPE_GRADE")).put("WPE_CONTENT", rv.getString("WPE_CONTENT"))
                .put("WPE_EVALUATE_DT", rv.getLong("at") / 1000).put("WPE_REPLY", rv.optString("WPE_REPLY")).put("WPE_PIC_LIST", pics);
    }

    JSONObject reviewOf(JSONObject o, int prdId) throws Exception {
        JSONArray rs = seed.catalog.getJSONArray("reviews");
        for (int i = 0; i < rs.length(); i++) {
            if (rs.getJSONObject(i).optInt("PUR_ID") == o.getInt("PUR_ID") && rs.getJSONObject(i).getInt("PRD_ID") == prdId) return rs.getJSONObject(i);
        }
        return null;
    }

    /** The products of a done order, each with its review once written. */
    private JSONObject reviewItems(StubServer.Req r) throws Exception {
        JSONObject o = order(account.member(r), "PUR_ID", r.get("purId"));
        if (o.getInt("status") != 4) return fail("订单完成后才能评价");
        JSONArray out = new JSONArray();
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            int prd = o.getJSONArray("items").getJSONObject(i).getInt("PRD_ID");
            JSONObject p = seed.product(seed.skus.get(prd)), rv = reviewOf(o, prd), e = rv == null ? new JSONObject() : reviewView(rv);
            for (String k : new String[]{"PRD_ID", "PRD_CODE", "PRD_NAME", "PRD_PIC", "PRD_COLOR", "PRD_SPEC"}) e.put(k, p.get(k));
            out.put(e);
        }
        return ok(out);
    }

    /** A review of one product of a done order: stars 1-5, text, photos (kept and served at img/). */
    private JSONObject review(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), o = order(u, "PUR_ID", r.get("purId"));
        int prd = CartApi.number(r.get("prdId")), grade = CartApi.number(r.get("grade"));
        if (o.getInt("status") != 4) return fail("订单完成后才能评价");
        if (find(o.getJSONArray("items"), "PRD_ID", "" + prd) == null) return fail("该商品不在订单中");
        if (reviewOf(o, prd) != null) return fail("该商品已评价");
        if (grade < 1 || grade > 5) return fail("请选择评分");
        if (r.get("content").isEmpty()) return fail("请输入评价内容");
        JSONArray rs = seed.catalog.getJSONArray("reviews"), pics = new JSONArray();
        int id = 0;
        for (int i = 0; i < rs.length(); i++) id = Math.max(id, rs.getJSONObject(i).getInt("WPE_ID"));
        List<String> parts = new ArrayList<>(r.files.keySet());
        Collections.sort(parts);
        for (String part : parts) {
            pics.put("rev_" + (id + 1) + "_" + pics.length());
            srv.files.put(pics.getString(pics.length() - 1) + ".png", r.files.get(part));
        }
        JSONObject rv = new JSONObject().put("WPE_ID", id + 1).put("PRD_ID", prd).put("member", u.getInt("ID")).put("WPE_GRADE", grade).put("WPE_CONTENT", r.get("content"))
                .put("pics", pics).put("WPE_REPLY", "").put("at", System.currentTimeMillis()).put("PUR_ID", o.getInt("PUR_ID"));
        rs.put(rv);
        return ok(reviewView(rv));
    }

    /** One draw per review of the member's: a coupon of the prize pool while it lasts (code 1), else code 0; msg is "title#text". */
    private JSONObject draw(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), rv = find(seed.catalog.getJSONArray("reviews"), "WPE_ID", r.get("wpeId"));
        if (rv == null || rv.getInt("member") != u.getInt("ID")) return fail("评价不存在");
        if (rv.optBoolean("drawn")) return fail("这条评价已经抽过奖了");
        rv.put("drawn", true);
        JSONArray prizes = me.getJSONObject("draw").getJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject p = prizes.getJSONObject(i);
            if (p.getInt("left") <= 0) continue;
            p.put("left", p.getInt("left") - 1);
            JSONObject c = seed.issueCoupon(p.getInt("VCA_ID"), System.currentTimeMillis(), nextCsvId());
            u.getJSONArray("held_coupons").put(c);
            return ok(new JSONArray().put(c)).put("code", 1).put("msg", "恭喜中奖#" + c.getString("VCA_NAME") + "已放入您的卡券");
        }
        return ok(null).put("code", 0).put("msg", "很遗憾#奖品已经抽完了，感谢参与");
    }
}
