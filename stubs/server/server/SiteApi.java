// Back-end stand-in (test source root): the CMS pages by edmid (WEBVIEW_URL), the launch ad, WeChat
// sign-in (LOGIN_OAUTH, WeChat's side from the seed accounts), and the
// statistics the app's polling services send (page views and clicks, API timings, home clicks, error
// reports), kept in data("app") under "stats". Seed data: stubs/server/data/site.json.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.StubServer.fail;
import static server.StubServer.ok;

class SiteApi {
    private final Seed seed;
    final JSONObject site, stats = new JSONObject();

    SiteApi(StubServer srv) throws Exception {
        seed = srv.seed;
        site = new JSONObject(new String(Files.readAllBytes(new File(seed.dir, "site.json").toPath()), StandardCharsets.UTF_8));
        for (String k : new String[]{"records", "timings", "home_clicks", "errors"}) stats.put(k, new JSONArray());
        seed.app.put("stats", stats);
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/prod/getedm", r -> {
            JSONObject page = site.getJSONObject("pages").optJSONObject(r.get("edmid"));
            if (page == null) return fail("页面不存在");
            return ok(new JSONObject().put("EDM_ID", r.get("edmid")).put("EDM_TITLE", page.getString("title"))
                    .put("edm_html", page.getString("html")));
        });
        // WeChat sign-in: the back end trades the code WeChat gave the app for the WeChat user, and
        // names the member that account is bound to (mobile empty when none).
        routes.put("api/user/login_oauth", r -> {
            JSONArray accounts = site.getJSONArray("wechat");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                if (!a.getString("code").equals(r.get("code"))) continue;
                String mobile = "";
                for (JSONObject u : seed.userList) {
                    JSONObject oauth = u.optJSONObject("oauth");
                    if (oauth != null && a.getString("openid").equals(oauth.optString("wx"))) mobile = u.getString("Mobile");
                }
                return ok(new JSONObject(a, new String[]{"openid", "unionid", "nickname"}).put("headimgurl", seed.img(a.getString("headimgurl"))).put("mobile", mobile));
            }
            return fail("微信授权已失效，请重试");
        });
        routes.put("api/home/GetAppLaunch", r -> {
            JSONObject ad = site.optJSONObject("launch");
            if (ad == null) return fail("暂无启动广告");
            return ok(new JSONObject().put("url", seed.img(ad.getString("img"))).put("version", ad.getString("version")));
        });
        // Page views and clicks: "data" holds the device fields and the records as a JSON text in data1.
        routes.put("api/System/addrecord", r -> {
            JSONObject data = new JSONObject(r.get("data"));
            JSONArray list = new JSONArray(data.getString("data1"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject rec = list.getJSONObject(i);
                if (rec.optString("pageurl").isEmpty()) return fail("记录缺少页面地址");
                stats.getJSONArray("records").put(rec.put("uuid", data.optString("uuid")).put("appversion", data.optString("appversion")));
            }
            return ok(null);
        });
        routes.put("api/system/addPortStatistics", r -> store("timings", r));
        routes.put("api/system/addflowstatis", r -> store("home_clicks", r));
        routes.put("api/user/AddHErrorReport", r -> {
            stats.getJSONArray("errors").put(new JSONObject(r.params));
            return ok(null);
        });
    }

    /** Appends the records of the JSON array in "data" to the named list. */
    private JSONObject store(String list, StubServer.Req r) throws Exception {
        JSONArray in = new JSONArray(r.get("data"));
        for (int i = 0; i < in.length(); i++) stats.getJSONArray(list).put(in.getJSONObject(i));
        return ok(null);
    }
}
