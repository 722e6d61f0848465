// Back-end stand-in (test source root): placing an order and paying it. An order is made from the
// pre-order CartApi prices for the same form (a cart checkout or a buy-now), with the coupons, points
// and free-shipping card the member holds (the rules of the pay screens: one coupon of the kinds
// other than cash coupons, cash coupons (VCT 5) add up, cart.json's mutex kinds never together,
// points in hundreds and no more than the goods left, freight below promotions.json's free_amount
// unless a VIP or a free-shipping card (VCT 4)); it goes to the member's "orders" in the shape MeApi
// documents, with the stock, coupons, points and cart lines it takes. The pay channels are billing
// services: WeChat and UnionPay hand out their prepay data for apps that are not installed here,
// the bank pages (一网通, 壹钱包, 建行) answer unpaid; only an Alipay result that reports the
// order's code and amount as paid (SYNC_NOTIFY) marks it paid.
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.CartApi.number;
import static server.CartApi.refuse;
import static server.StubServer.fail;
import static server.StubServer.ok;

class OrderApi {
    private final Seed seed;
    private final AccountApi account;
    private final CartApi cart;

    OrderApi(StubServer srv) throws Exception {
        seed = srv.seed;
        account = new AccountApi(srv);
        cart = new CartApi(srv);
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/shop/CreateMOrder", r -> create(r, false));
        routes.put("api/shop/CreateMOrderSKU", r -> create(r, true));
        routes.put("api/Shop/orderprice", this::orderPrice);
        StubServer.Route redeem = routes.get("api/user/getCoupon");
        routes.put("api/user/getCoupon", r -> {
            // redeemed on the coupon screen of a checkout (prodparams): the coupon as that order takes it
            JSONObject a = redeem.answer(r), pre = account.member(r).optJSONObject("pre_order");
            return a.optBoolean("success") && r.params.containsKey("prodparams") && pre != null ? a.put("data", entry(seed, a.getJSONObject("data"), pre)) : a;
        });
        routes.put("api/system/getpaytype", this::payTypes);
        routes.put("app/api/wxpay/pay", this::wechat);
        routes.put("app/api/Alipay/pay", this::alipay);
        routes.put("app/AlipayApp/SyncNotify", this::syncNotify);
        routes.put("app/api/unionpay/pay", r -> new JSONObject().put("retcode", 0).put("data", "TN" + unpaid(r).getString("PUR_CODE")));
        routes.put("app/api/unionpay/Query", r -> paid(r) ? new JSONObject().put("retcode", 1) : new JSONObject().put("retcode", 0).put("retmsg", "订单未支付"));
        routes.put("app/api/ccbpay/pay", r -> ok(seed.base + "app/api/ccbpay/page?purcode=" + unpaid(r).getString("PUR_CODE")));
        routes.put("app/api/ccbpay/VerifyPayStatus", r -> paid(r) ? ok(null) : fail("订单未支付"));
        for (String bank : new String[]{"app/api/cmbpay/pay", "app/api/eqianbao/pay", "app/api/ccbpay/page"}) routes.put(bank, r -> fail("支付未完成"));
    }

    // ---- coupons and totals ----

    /** A held coupon in the OrderCoupons shape; usable_flag: the order (pre-order o) can take it (a free-shipping card: while valid). */
    static JSONObject entry(Seed seed, JSONObject c, JSONObject o) throws Exception {
        JSONObject kind = seed.coupon(c.getInt("CSV_VCA_ID")), e = new JSONObject(c.toString());
        JSONArray lines = o.getJSONArray("data").getJSONObject(0).getJSONArray("prodlist"), deduct = new JSONArray();
        double base = Double.parseDouble(o.getString("Amount"));
        if (kind.getInt("VCA_VCT_ID") == 3) {
            base = 0;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                if (!CartApi.has(kind.getJSONArray("prds"), l.getInt("PRD_ID"))) continue;
                base += Double.parseDouble(l.getString("PRD_AMOUNT"));
                deduct.put(seed.product(seed.skus.get(l.getInt("PRD_ID"))).put("DeductAmount", Seed.money(Math.min(kind.getDouble("VCA_DEDUCT_AMOUNT"), Double.parseDouble(l.getString("PRD_AMOUNT"))))));
            }
        }
        e.put("VCA_ID", kind.getInt("VCA_ID")).put("VCT_ID", kind.getInt("VCA_VCT_ID")).put("VCA_MIN_AMOUNT", kind.getDouble("min_amount")).put("CouponDeduct", deduct);
        e.put("CSV_START_DT_DESC", c.getString("CSV_START_DT")).put("CSV_END_DT_DESC", c.getString("CSV_END_DT"));
        e.put("will_expire_flag", c.getLong("end") - System.currentTimeMillis() < seed.promotions.getInt("expiring_days") * Seed.DAY);
        return e.put("usable_flag", AccountApi.usable(c) && base >= kind.getDouble("min_amount") && (kind.getInt("VCA_VCT_ID") != 3 || deduct.length() > 0));
    }

    /** The coupons a pre-order offers (coupon), those it cannot take (disabledcoupon), the free-shipping card and the mutex groups. */
    static void offer(Seed seed, JSONArray mutex, JSONObject u, JSONObject o) throws Exception {
        JSONArray held = u.getJSONArray("held_coupons"), yes = new JSONArray(), no = new JSONArray(), groups = new JSONArray();
        int expiring = 0;
        for (int i = 0; i < held.length(); i++) {
            if (!AccountApi.usable(held.getJSONObject(i))) continue;
            JSONObject e = entry(seed, held.getJSONObject(i), o);
            if (e.getInt("VCT_ID") == 4) o.put("freightcoupon", e);
            else (e.getBoolean("usable_flag") ? yes : no).put(e);
            if (e.getBoolean("usable_flag") && e.getBoolean("will_expire_flag")) expiring++;
        }
        for (int i = 0; i < mutex.length(); i++) groups.put(new JSONObject().put("mutexvocher", mutex.get(i)));
        o.put("coupon", yes).put("disabledcoupon", no).put("will_expire_nums", expiring).put("vochermutexgroup", groups);
    }

    /**
     * The totals of a pre-order with these coupon codes (csv), points and free-shipping card (fcsv):
     * used (the coupons), card, goods, coupon_amount, points, point_amount, freight and total; a
     * refusal throws.
     */
    JSONObject price(JSONObject u, JSONObject pre, String csv, int points, String fcsv) throws Exception {
        JSONArray used = new JSONArray(), mutex = cart.rules.getJSONArray("mutex");
        double goods = Double.parseDouble(pre.getString("Amount")), cut = 0, cash = 0;
        for (String code : csv.split(",")) {
            if (code.isEmpty()) continue;
            JSONObject c = MeApi.find(u.getJSONArray("held_coupons"), "CSV_CODE", code), e = c == null ? null : entry(seed, c, pre);
            if (e == null || !e.getBoolean("usable_flag") || e.getInt("VCT_ID") == 4 || used.toString().contains(code)) throw refuse("优惠券不可用");
            for (int i = 0; i < mutex.length(); i++) {
                for (int j = 0; CartApi.has(mutex.getJSONArray(i), e.getInt("VCA_ID")) && j < used.length(); j++) {
                    if (CartApi.has(mutex.getJSONArray(i), used.getJSONObject(j).getInt("CSV_VCA_ID"))) throw refuse("此券不能和（" + used.getJSONObject(j).getString("VCA_NAME") + "）同时使用");
                }
            }
            JSONArray ds = e.getJSONArray("CouponDeduct");
            double v = ds.length() > 0 ? 0 : e.getDouble("VCA_DEDUCT_AMOUNT");
            for (int i = 0; i < ds.length(); i++) v = Math.max(v, ds.getJSONObject(i).getDouble("DeductAmount"));
            if (e.getInt("VCT_ID") == 5) cash += v;
            else if (cut > 0) throw refuse("该券不能使用多张，且不能与其他券混合使用");
            else cut = Math.min(v, goods);
            used.put(c);
        }
        if (points < 0 || points % 100 != 0) throw refuse("使用积分必须是100的整数倍");
        if (points > u.getInt("points")) throw refuse("使用积分不能大于总积分");
        double pm = points / 100.0, rest = goods - cut - pm, freight = 0;
        if (rest < 0) throw refuse("使用积分不能大于商品实际金额");
        JSONObject f = seed.promotions.getJSONObject("freight"), card = null;
        if (!pre.getBoolean("vip_flag") && rest < f.getDouble("free_amount")) {
            card = fcsv.isEmpty() ? null : MeApi.find(u.getJSONArray("held_coupons"), "CSV_CODE", fcsv);
            if (!fcsv.isEmpty() && (card == null || !AccountApi.usable(card) || seed.coupon(card.getInt("CSV_VCA_ID")).getInt("VCA_VCT_ID") != 4)) throw refuse("免邮卡不可用");
            if (card == null) freight = f.getDouble("amount");
        }
        double total = Math.round(Math.max(0, rest + freight - cash) * 100) / 100.0;
        return new JSONObject().put("used", used).putOpt("card", card).put("goods", goods).put("freight", freight).put("points", points).put("point_amount", pm)
                .put("coupon_amount", Math.round((goods + freight - pm - total) * 100) / 100.0).put("total", total);
    }

    /** The totals of the member's last pre-order with other coupons (CSV), points (POINTS) or card (FCSV). */
    private JSONObject orderPrice(StubServer.Req r) throws Exception {
        JSONObject u = account.member(r), pre = u.optJSONObject("pre_order");
        if (pre == null) return fail("订单已失效，请重新结算");
        JSONObject p = price(u, pre, r.get("CSV"), number(r.get("POINTS")), r.get("FCSV"));
        return ok(null).put("pamount", Seed.money(p.getDouble("goods"))).put("ucf", !r.get("CSV").isEmpty()).put("uca", Seed.money(p.getDouble("coupon_amount")))
                .put("points", Seed.money(p.getDouble("point_amount"))).put("ucff", p.has("card")).put("Freight", Seed.money(p.getDouble("freight")))
                .put("totalAmount", Seed.money(p.getDouble("total")));
    }

    // ---- placing an order ----

    /**
     * Places the order of a cart checkout (prodparam) or a buy-now (prdId, prdqty, giftdata) to an
     * address (mba_id) with coupons (coupon), points, card (freecoupon) and an invoice request
     * (inv_flag, inv_type, inv_title, inv_id_no, ivmid). Nothing to pay: it is paid at once.
     */
    private JSONObject create(StubServer.Req r, boolean buyNow) throws Exception {
        JSONObject u = account.member(r), pre = buyNow ? cart.preOrderSku(r) : cart.preOrder(r);
        if (!pre.optBoolean("success")) return pre;
        if (pre.optInt("type") == 1) return fail("请选择赠品");
        JSONObject a = MeApi.find(MeApi.addresses(u), "MBA_ID", r.get("mba_id"));
        if (a == null) return fail("请选择收货地址");
        JSONObject p = price(u, pre, r.get("coupon"), number(r.get("points")), r.get("freecoupon"));
        boolean inv = r.get("inv_flag").equals("true");
        if (inv && r.get("inv_title").isEmpty()) return fail("请填写发票抬头");
        if (inv && r.get("inv_type").equals("2") && r.get("inv_id_no").isEmpty()) return fail("请填写纳税人识别号");
        JSONObject g = pre.getJSONArray("data").getJSONObject(0);
        JSONArray items = new JSONArray(), lines = new JSONArray(), used = p.getJSONArray("used");
        for (String k : new String[]{"prodlist", "rewardprdList"}) for (int i = 0; i < g.getJSONArray(k).length(); i++) lines.put(g.getJSONArray(k).get(i));
        for (String k : new String[]{"aolbagList", "packagelist"}) {
            for (int i = 0; i < g.getJSONArray(k).length(); i++) {
                JSONArray prds = g.getJSONArray(k).getJSONObject(i).getJSONArray("group_prds");
                for (int j = 0; j < prds.length(); j++) lines.put(prds.get(j));
            }
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i), sku = seed.skus.get(l.getInt("PRD_ID"));
            if (sku.getInt("stock") < l.getInt("PRD_QTY")) return fail(l.getString("PRD_NAME") + " 库存不足");
            items.put(new JSONObject().put("PRD_ID", l.getInt("PRD_ID")).put("qty", l.getInt("PRD_QTY")).put("price", Double.parseDouble(l.getString("PRD_PRICE"))));
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i), sku = seed.skus.get(it.getInt("PRD_ID")), flash = seed.flashItem(it.getInt("PRD_ID"));
            sku.put("stock", sku.getInt("stock") - it.getInt("qty"));
            if (flash != null && it.getDouble("price") == flash.getDouble("FLP_PRICE")) flash.put("FLP_LEFT", Math.max(0, flash.getInt("FLP_LEFT") - it.getInt("qty")));
        }
        for (int i = 0; i < used.length(); i++) used.getJSONObject(i).put("used", true);
        if (p.has("card")) p.getJSONObject("card").put("used", true);
        u.put("points", u.getInt("points") - p.getInt("points"));
        if (!buyNow) {
            StringBuilder ids = new StringBuilder();
            JSONArray main = new JSONObject(r.get("prodparam")).getJSONArray("mainprod");
            for (int i = 0; i < main.length(); i++) ids.append(main.getJSONObject(i).optInt("spbid")).append(',');
            cart.remove(u, ids.toString());
        }
        int id = 0;
        for (JSONObject o : seed.userList) {
            JSONArray os = o.optJSONArray("orders");
            for (int i = 0; os != null && i < os.length(); i++) id = Math.max(id, os.getJSONObject(i).getInt("PUR_ID"));
        }
        long now = System.currentTimeMillis();
        double total = p.getDouble("total");
        JSONObject o = new JSONObject().put("PUR_ID", ++id).put("PUR_CODE", "P" + Seed.date(now).replace("-", "") + id).put("at", now)
                .put("status", total > 0 ? 1 : 2).put("pay", total > 0 ? "" : "优惠全额抵扣").put("items", items).put("address", new JSONObject(a.toString()))
                .put("freight", p.getDouble("freight")).put("coupon_amount", p.getDouble("coupon_amount")).put("point_amount", p.getDouble("point_amount")).put("points", p.getInt("points"));
        if (used.length() > 0) o.put("CSV_ID", used.getJSONObject(0).getInt("CSV_ID"));
        if (inv) o.put("invoice_request", new JSONObject().put("type", number(r.get("inv_type"))).put("title", r.get("inv_title")).put("code", r.get("inv_id_no")).put("ivmid", number(r.get("ivmid"))));
        MeApi.orders(u).put(o);
        return ok(null).put("pur_id", id).put("code", o.getString("PUR_CODE")).put("pur_amount", Seed.money(total));
    }

    // ---- paying ----

    private JSONObject payTypes(StubServer.Req r) throws Exception {
        JSONArray types = new JSONArray(cart.rules.getJSONArray("pay_types").toString());
        for (int i = 0; i < types.length(); i++) types.getJSONObject(i).put("img", seed.img(types.getJSONObject(i).getString("img")));
        return ok(types);
    }

    /** The member's unpaid order by its code (purcode), else the refusal in the pay answers' form. */
    JSONObject unpaid(StubServer.Req r) throws Exception {
        JSONObject o = MeApi.find(MeApi.orders(account.member(r)), "PUR_CODE", r.get("purcode"));
        String why = o == null ? "订单不存在" : o.getInt("status") != 1 ? "订单已支付或已取消" : null;
        if (why != null) throw new StubServer.Answer(fail(why).put("retcode", 1).put("retmsg", why));
        return o;
    }

    boolean paid(StubServer.Req r) throws Exception {
        JSONObject o = MeApi.find(MeApi.orders(account.member(r)), "PUR_CODE", r.get("purcode"));
        return o != null && o.getInt("status") >= 2 && o.getInt("status") <= 4;
    }

    /** The WeChat prepay answer; the app hands it to WeChat, which is not installed here. */
    private JSONObject wechat(StubServer.Req r) throws Exception {
        JSONObject o = unpaid(r);
        long ts = System.currentTimeMillis() / 1000;
        return new JSONObject().put("retcode", 0).put("appid", "wxstub").put("partnerid", "stub").put("prepayid", "wx" + o.getString("PUR_CODE"))
                .put("package", "Sign=WXPay").put("noncestr", Long.toHexString(ts * 7919)).put("timestamp", "" + ts).put("sign", "stub");
    }

    /** The Alipay order string the SDK pays (out_trade_no: the order code). */
    private JSONObject alipay(StubServer.Req r) throws Exception {
        JSONObject o = unpaid(r);
        JSONObject biz = new JSONObject().put("out_trade_no", o.getString("PUR_CODE")).put("total_amount", Seed.money(MeApi.payable(o))).put("subject", "订单" + o.getString("PUR_CODE"));
        return new JSONObject().put("retcode", 0).put("data", "app_id=stub&method=alipay.trade.app.pay&biz_content=" + biz);
    }

    /** The Alipay result the app reports: paid (code 10000) with the order's code and amount marks the order paid. */
    private JSONObject syncNotify(StubServer.Req r) throws Exception {
        JSONObject res = r.get("result").startsWith("{") ? new JSONObject(r.get("result")).optJSONObject("alipay_trade_app_pay_response") : null;
        for (JSONObject u : seed.userList) {
            JSONObject o = res == null ? null : MeApi.find(MeApi.orders(u), "PUR_CODE", res.optString("out_trade_no"));
            if (o == null) continue;
            if (!"10000".equals(res.optString("code")) || !Seed.money(MeApi.payable(o)).equals(res.optString("total_amount"))) return fail("支付未完成");
            if (o.getInt("status") == 1) o.put("status", 2).put("pay", "支付宝");
            return ok(null);
        }
        return fail("订单不存在");
    }
}
