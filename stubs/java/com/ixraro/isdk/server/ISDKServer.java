/*
 * STAND-IN for the ISDK server, the SDK maker's own service, which can't be had here. A small HTTP
 * server on loopback (the JDK's own), reached through the manifest's isdk.server_url and
 * mbi.upload_url settings. It does the small real work on what it is sent: registers devices,
 * binds, unbinds and switches accounts, serves the goods list (isdkserver/goods.json) and the
 * banners (isdkserver/banners.json), checks and records orders, and takes MBI log uploads. Each
 * request is logged under the tag "ISDKServer". Refusals carry a non-zero "status".
 */
package com.ixraro.isdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ISDKServer {
    private static HttpServer server;
    private static int nextUid = 100001;
    private static int nextOrder = 1;
    /** uid by token */
    private static final Map<String, String> tokens = new HashMap<String, String>();
    /** uid by "platform:open id" */
    private static final Map<String, String> bindings = new HashMap<String, String>();
    private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** the banners served; a test may empty it */
    public static final List<JSONObject> banners = new ArrayList<JSONObject>();
    /** MBI uploads received, as "name: content" */
    public static final List<String> uploads = new ArrayList<String>();

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(resource("banners.json"));
            for (int i = 0; i < list.length(); i++) {
                banners.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        byte[] out;
        String type = "application/json";
        try {
            if (path.equals("/banner/image.png")) {
                out = read(ISDKServer.class.getResourceAsStream("/isdkserver/banner.png"));
                type = "image/png";
            } else if (path.equals("/mbi/upload")) {
                synchronized (ISDKServer.class) {
                    uploads.add(p.get("name") + ": " + new String(body, "UTF-8"));
                }
                out = ok().toString().getBytes("UTF-8");
            } else {
                p.putAll(parse(new String(body, "UTF-8")));
                out = answer(path, p).toString().getBytes("UTF-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("ISDKServer: " + path + " " + p + " -> " + (type.startsWith("image") ? type : new String(out, "UTF-8")));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException, IOException {
        String platformId = p.get("platform") + ":" + p.get("oid");
        if (path.equals("/account/regist")) {
            String uid = String.valueOf(nextUid++);
            return ok().put("uid", uid).put("token", newToken(uid));
        } else if (path.equals("/account/bind")) {
            String bound = bindings.get(platformId);
            if (!tokens.containsValue(p.get("uid"))) {
                return refuse(1004, "unknown user");
            }
            if (bound != null && !bound.equals(p.get("uid"))) {
                return refuse(1001, "this account is bound to another user");
            }
            bindings.put(platformId, p.get("uid"));
            return ok().put("uid", p.get("uid")).put("platform", p.get("platform")).put("oid", p.get("oid"))
                    .put("name", p.get("name"));
        } else if (path.equals("/account/unbind")) {
            if (p.get("uid") == null || !p.get("uid").equals(bindings.get(platformId))) {
                return refuse(1002, "this account is not bound to the user");
            }
            bindings.remove(platformId);
            return ok();
        } else if (path.equals("/account/switch")) {
            String uid = bindings.get(platformId);
            if (uid == null) {
                return refuse(1003, "no user is bound to this account");
            }
            return ok().put("uid", uid).put("token", newToken(uid));
        } else if (path.equals("/pay/goods")) {
            JSONObject goods = new JSONObject(resource("goods.json"));
            if (!goods.has(p.get("channel"))) {
                return refuse(1005, "unknown channel");
            }
            return ok().put("goods", goods.getJSONArray(p.get("channel")));
        } else if (path.equals("/pay/order")) {
            JSONObject item = goods(p.get("goods_regist_id"));
            if (item == null || !item.getString("goods_price").equals(p.get("goods_price"))) {
                return refuse(1006, "unknown goods or wrong price");
            }
            JSONObject order = new JSONObject(p).put("order_id", "ISDK" + (nextOrder++)).put("state", "pending");
            orders.put(order.getString("order_id"), order);
            return ok().put("order_id", order.getString("order_id"));
        } else if (path.equals("/pay/check")) {
            JSONObject order = orders.get(p.get("order_id"));
            if (order == null || !order.getString("goods_regist_id").equals(p.get("sku"))) {
                return refuse(1007, "unknown order");
            }
            if (!"pending".equals(order.getString("state"))) {
                return refuse(1008, "order already delivered");
            }
            order.put("state", "delivered").put("purchase_token", p.get("purchase_token"));
            return ok().put("order_id", order.getString("order_id")).put("goods_id", order.getString("goods_id"))
                    .put("goods_price", order.getString("goods_price")).put("uid", order.getString("uid"));
        } else if (path.equals("/pay/pending")) {
            JSONArray pending = new JSONArray();
            for (JSONObject order : orders.values()) {
                if ("pending".equals(order.getString("state")) && order.getString("uid").equals(p.get("uid"))) {
                    pending.put(new JSONObject().put("order_id", order.getString("order_id"))
                            .put("goods_regist_id", order.getString("goods_regist_id")));
                }
            }
            return ok().put("orders", pending);
        } else if (path.equals("/banner/list")) {
            JSONArray list = new JSONArray();
            for (JSONObject banner : banners) {
                list.put(new JSONObject(banner.toString()).put("image", "http://127.0.0.1:"
                        + server.getAddress().getPort() + banner.getString("image")));
            }
            return ok().put("banners", list);
        }
        return refuse(404, "no such path");
    }

    private static JSONObject goods(String sku) throws JSONException, IOException {
        JSONArray list = new JSONObject(resource("goods.json")).getJSONArray("4001");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("goods_register_id").equals(sku)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 0);
    }

    private static JSONObject refuse(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String resource(String name) throws IOException {
        return new String(read(ISDKServer.class.getResourceAsStream("/isdkserver/" + name)), "UTF-8");
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
