package com.evronia.administrator.absclient;


import android.view.View;

import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.CarFragment;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** Test helper for the cart, order and pay jobs: a member's cart filled as the product pages fill it, rows of a list, dialogs. */
final class CartFlow {

    private CartFlow() {
    }

    /** Posts a form to the server stand-in as the signed-in member's app does. */
    static JSONObject post(StubServer server, String mobile, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder("pspcode=" + server.pspcode(mobile));
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs the member in with these SKUs (id, quantity, ...) put in the cart from the product pages. */
    static void signInWithCart(StubServer server, String mobile, int... skuQty) throws Exception {
        Backend.signIn(server, mobile);
        for (int i = 0; i < skuQty.length; i += 2) {
            post(server, mobile, "api/shop/addbag", "prd", "" + skuQty[i], "qty", "" + skuQty[i + 1]);
        }
    }

    /** The cart tab's screen (MainActivity's CarFragment). */
    static View cart(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }
}
