/*
 * A STAND-IN for the app's server, not the real one: the real server cannot be had here.
 * A small HTTP server (the JDK's com.sun.net.httpserver plus org.json) that answers the URLRequest
 * addresses the service advisor app calls. All state lives in memory, loaded at start from a JSON
 * seed (advisors, shops, brands with types, orders, coupons, versions); every reply is computed
 * from that state and the request.
 *
 * Run: java -cp <compile class path> stubserver.StubServer [port] [seed.json]
 * The /mobile/... addresses live on another host: point http.proxyHost/http.proxyPort at this
 * server, requests then arrive with an absolute URI and are routed by its path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {
    // Status codes, taken from ResponseParser's success and error lists.
    private static final int OK = 110;
    private static final int WRONG_PASSWORD = 101, NO_ACCOUNT = 102, WRONG_CODE = 103, NAME_TAKEN = 104;
    private static final int BAD_REQUEST = 201, NOT_FOUND = 202, WRONG_STATE = 203;
    private static final int COUPON_OTHER_SHOP = 621, COUPON_USED = 638, COUPON_UNKNOWN = 645;

    // Order states, as Order's constants.
    private static final int TO_BE_CONFIRMED = 0, CANCELED = 1, SA_CONFIRMED = 3, DRIVER_CONFIRMED = 4,
            DRIVE_END = 6, RECEIVE_CAR = 7, WAITING_FOR_PAYMENT = 9, PAID = 10;

    private static final String UPLOAD = "/easy_car/advisor/v2/headPortraitUpload.do";

    private final HttpServer server;
    private final JSONArray advisors, shops, brands, orders, coupons;
    private final JSONObject versions;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 5000;

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Stub server (stand-in, not the real server) on port " + stub.port());
    }

    /** Starts on the port (0: any free one) with the seed file, or the default seed when null. */
    public static StubServer start(int port, String seedPathOrNull) throws Exception {
        InputStream in = seedPathOrNull == null ? StubServer.class.getResourceAsStream("seed.json") : null;
        byte[] seed = in != null ? in.readAllBytes()
                : Files.readAllBytes(Paths.get(seedPathOrNull != null ? seedPathOrNull : "stubs/stubserver/seed.json"));
        return new StubServer(port, new JSONObject(new String(seed, UTF_8)));
    }

    private StubServer(int port, JSONObject seed) throws IOException, JSONException {
        advisors = seed.getJSONArray("advisors");
        shops = seed.getJSONArray("shops");
        brands = seed.getJSONArray("brands");
        orders = seed.getJSONArray("orders");
        coupons = seed.getJSONArray("coupons");
        versions = seed.getJSONObject("versions");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last auth code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The order with this number as the server holds it, or null. */
    public synchronized JSONObject order(String number) throws JSONException {
        return find(orders, "orderNumber", number);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // getPath also works for an absolute URI, as a proxied request carries.
        String path = ex.getRequestURI().getPath();
        String name = path.replaceAll(".*/|\\.do$", "");
        try {
            if (path.startsWith("/easy_car/carBrand/icon/") && find(brands, "carBrandIconPicName", name) != null) {
                send(ex, 200, "image/png", icon(name));
            } else if (path.startsWith("/easy_car/advisor/v2/headPortraitDownload/") && images.containsKey(name)) {
                send(ex, 200, "image/jpeg", images.get(name));
            } else {
                JSONObject reply = UPLOAD.equals(path) ? upload(ex) : answer(path, params(ex));
                if (reply == null) {
                    send(ex, 404, "text/plain", ("No such address: " + path).getBytes(UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject in) throws JSONException {
        switch (path) {
        case "/easy_car/login/IdentifyingCode.do":
            return sendCode(in.optString("mobileNumber"));
        case "/easy_car/advisor/login.do":
            return login(in);
        case "/easy_car/advisor/register.do":
            return register(in);
        case "/easy_car/advisor/resetPwd.do":
            return resetPassword(in);
        case "/easy_car/4S/list4SShop.do":
            return listShops(in);
        case "/easy_car/4S/register.do":
            return registerShop(in);
        case "/easy_car/carBrand/carBrandInfo.do":
            return reply(OK, brands.length() + " brands", brands);
        case "/easy_car/advisor/work/listActiveReceiveOrder.do":
        case "/easy_car/advisor/work/listActiveSendOrder.do":
        case "/easy_car/advisor/work/listHistoryReceiveOrder.do":
        case "/easy_car/advisor/work/listHistorySendOrder.do":
            return listOrders(path, in);
        case "/easy_car/advisor/work/receiveOrder.do":
        case "/easy_car/advisor/work/rejectOrder.do":
        case "/easy_car/advisor/work/receiveCar.do":
        case "/easy_car/advisor/work/maintainCost.do":
            return changeOrder(path, in);
        case "/easy_car/setMealCoupon/consume.do":
            return consumeCoupon(in);
        case "/mobile/version.do":
        case "/mobile/versiondetail.do":
            JSONObject version = versions.optJSONObject(in.optString("appCode"));
            return version == null ? reply(NOT_FOUND, "Unknown app") : reply(OK, "OK", one(version));
        default:
            return null;
        }
    }

    private JSONObject sendCode(String phone) throws JSONException {
        if (phone.isEmpty()) {
            return reply(BAD_REQUEST, "The mobile number is missing");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS to " + phone + "] Your verification code is " + code);
        return reply(OK, "The verification code was sent to " + phone);
    }

    private boolean codeMatches(String phone, JSONObject in) {
        return !phone.isEmpty() && in.optString("identifyingCode").equals(codes.get(phone));
    }

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject advisor = find(advisors, "advisorLoginName", in.optString("loginName"));
        if (advisor == null) {
            return reply(NO_ACCOUNT, "No such account");
        }
        if (!advisor.optString("advisorPassword").equals(in.optString("loginPwd"))) {
            return reply(WRONG_PASSWORD, "Wrong password");
        }
        return reply(OK, "Welcome, " + advisor.optString("advisorRealName"), one(withoutPassword(advisor)));
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String phone = in.optString("advisorMobile");
        String loginName = in.optString("advisorLoginName");
        String password = in.optString("advisorPassword");
        if (!codeMatches(phone, in)) {
            return reply(WRONG_CODE, "Wrong verification code");
        }
        if (find(shops, "serviceId", in.optString("serviceServiceId")) == null) {
            return reply(NOT_FOUND, "No such shop");
        }
        if (loginName.isEmpty() || password.isEmpty() || !password.equals(in.optString("repeatPwd"))) {
            return reply(BAD_REQUEST, "Login name and two equal passwords are needed");
        }
        if (find(advisors, "advisorLoginName", loginName) != null) {
            return reply(NAME_TAKEN, "This login name is already taken");
        }
        codes.remove(phone);
        JSONObject advisor = new JSONObject()
                .put("advisorId", "A" + (++lastId))
                .put("serviceServiceId", in.optString("serviceServiceId"))
                .put("advisorLoginName", loginName)
                .put("advisorPassword", password)
                .put("advisorRealName", in.optString("advisorRealName"))
                .put("advisorMobile", phone)
                .put("advisorIsDiscard", "0");
        advisors.put(advisor);
        return reply(OK, "Registered", one(withoutPassword(advisor)));
    }

    private JSONObject resetPassword(JSONObject in) throws JSONException {
        String phone = in.optString("advisorMobile");
        String password = in.optString("advisorPassword");
        JSONObject advisor = find(advisors, "advisorMobile", phone);
        if (advisor == null) {
            return reply(NO_ACCOUNT, "No account has this mobile number");
        }
        if (!codeMatches(phone, in)) {
            return reply(WRONG_CODE, "Wrong verification code");
        }
        if (password.isEmpty() || !password.equals(in.optString("repassword"))) {
            return reply(BAD_REQUEST, "Two equal passwords are needed");
        }
        codes.remove(phone);
        advisor.put("advisorPassword", password);
        return reply(OK, "The password was changed");
    }

    /** By serviceId, or by serviceCity and serviceSubBrand (a model series of the shop's brand). */
    private JSONObject listShops(JSONObject in) throws JSONException {
        String id = in.optString("serviceId");
        String series = in.optString("serviceSubBrand");
        JSONArray list = new JSONArray();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONObject brand = find(brands, "carBrandName", shop.optString("serviceBrand"));
            boolean match = !id.isEmpty() ? id.equals(shop.optString("serviceId"))
                    : shop.optString("serviceCity").equalsIgnoreCase(in.optString("serviceCity"))
                    && brand != null && find(brand.getJSONArray("carBrandTypeList"), "carModelSeries", series) != null;
            if (match) {
                list.put(shop);
            }
        }
        return reply(OK, list.length() + " shops", list);
    }

    private JSONObject registerShop(JSONObject in) throws JSONException {
        if (in.optString("serviceStoreName").isEmpty() || in.optString("servicePhone").isEmpty()
                || in.optString("serviceAddress").isEmpty()) {
            return reply(BAD_REQUEST, "Name, address and phone of the shop are needed");
        }
        JSONObject brand = find(brands, "carBrandName", in.optString("serviceBrand"));
        JSONObject shop = new JSONObject(in.toString())
                .put("serviceId", "S" + (++lastId))
                .put("serviceBrandIconName", brand == null ? null : brand.optString("carBrandIconPicName"))
                .put("serviceIsPartner", "0")
                .put("serviceDisplayOrder", String.valueOf(shops.length() + 1));
        shops.put(shop);
        return reply(OK, "The shop was registered", one(shop));
    }

    /**
     * The orders of the advisor's shop: receive orders have "R" in their number, send orders not.
     * History holds cancelled or rejected orders, receive orders from car received (7) on and paid
     * send orders (10); every other order is active.
     */
    private JSONObject listOrders(String path, JSONObject in) throws JSONException {
        JSONObject advisor = find(advisors, "advisorId", in.optString("advisorId"));
        JSONObject shop = advisor == null ? null : find(shops, "serviceId", advisor.optString("serviceServiceId"));
        if (shop == null) {
            return reply(NO_ACCOUNT, "Unknown advisor, please log in again");
        }
        boolean receive = path.contains("Receive");
        boolean history = path.contains("History");
        JSONArray list = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            int state = order.optInt("orderStatus");
            boolean done = state == CANCELED || (receive ? state >= RECEIVE_CAR : state == PAID);
            if (shop.optString("serviceId").equals(order.optString("serviceId"))
                    && order.optString("orderNumber").contains("R") == receive && done == history) {
                list.put(order.put("serviceName", shop.optString("serviceStoreName"))
                        .put("serviceAddress", shop.optString("serviceAddress")));
            }
        }
        return reply(OK, list.length() + " orders", list);
    }

    /**
     * receiveOrder: 0 -> 3; rejectOrder: 0 -> 1 (history); receiveCar (receive order): 6 -> 7
     * (history); maintainCost (send order): 4 -> 9, or 10 (history) when the cost is 0.
     */
    private JSONObject changeOrder(String path, JSONObject in) throws JSONException {
        JSONObject order = find(orders, "orderNumber", in.optString("orderNumber"));
        if (order == null) {
            return reply(NOT_FOUND, "No such order");
        }
        int state = order.optInt("orderStatus");
        boolean receive = order.optString("orderNumber").contains("R");
        int next = -1;
        String message;
        if (path.endsWith("receiveOrder.do")) {
            next = state == TO_BE_CONFIRMED ? SA_CONFIRMED : -1;
            message = "The order was accepted";
        } else if (path.endsWith("rejectOrder.do")) {
            next = state == TO_BE_CONFIRMED ? CANCELED : -1;
            message = "The order was rejected";
        } else if (path.endsWith("receiveCar.do")) {
            next = receive && state == DRIVE_END ? RECEIVE_CAR : -1;
            message = "The car was received";
        } else {
            double amount;
            try {
                amount = Double.parseDouble(in.optString("amount"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount < 0) {
                return reply(BAD_REQUEST, "Enter the maintenance cost as a number");
            }
            if (!receive && state == DRIVER_CONFIRMED) {
                next = amount > 0 ? WAITING_FOR_PAYMENT : PAID;
                order.put("orderMaintainCost", amount);
            }
            message = "The maintenance cost of " + in.optString("amount") + " was recorded";
        }
        if (next < 0) {
            return reply(WRONG_STATE, "This order does not allow that now");
        }
        if (next == CANCELED) {
            order.put("rejectReason", in.optString("reason"));
        }
        order.put("orderStatus", next);
        return reply(OK, message, one(order));
    }

    private JSONObject consumeCoupon(JSONObject in) throws JSONException {
        JSONObject coupon = find(coupons, "number", in.optString("number"));
        if (coupon == null) {
            return reply(COUPON_UNKNOWN, "No such coupon");
        }
        if (!coupon.optString("serviceId").equals(in.optString("serviceId"))) {
            return reply(COUPON_OTHER_SHOP, "This coupon is not for your shop");
        }
        if (coupon.optBoolean("used")) {
            return reply(COUPON_USED, "This coupon has already been used");
        }
        coupon.put("used", true);
        return reply(OK, "Coupon accepted: " + coupon.optString("name"), one(coupon));
    }

    /** Multipart form: the text field advisorId and one file part; the reply names the stored image. */
    private JSONObject upload(HttpExchange ex) throws IOException, JSONException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return reply(BAD_REQUEST, "A multipart form is expected");
        }
        // ISO-8859-1 keeps every byte as one char, so the image bytes come back unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] image = null;
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            byte[] content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                image = content;
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, UTF_8));
            }
        }
        JSONObject advisor = find(advisors, "advisorId", String.valueOf(fields.get("advisorId")));
        if (advisor == null || image == null) {
            return reply(BAD_REQUEST, "An advisorId and an image are needed");
        }
        String imageName = "head" + advisor.optString("advisorId") + "n" + (++lastId);
        images.put(imageName, image);
        advisor.put("advisorHeadPortraitPath", imageName);
        return reply(OK, "The head image was saved", one(new JSONObject().put("advisorHeadPortraitPath", imageName)));
    }

    /** Query parameters and the fields of a JSON body, in one object. */
    private static JSONObject params(HttpExchange ex) throws IOException, JSONException {
        JSONObject in = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                in.put(key, json.get(key));
            }
        }
        return in;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (!value.isEmpty() && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject withoutPassword(JSONObject advisor) throws JSONException {
        JSONObject copy = new JSONObject(advisor.toString());
        copy.remove("advisorPassword");
        return copy;
    }

    private static JSONArray one(JSONObject item) {
        return new JSONArray().put(item);
    }

    private static JSONObject reply(int status, String message) throws JSONException {
        return reply(status, message, new JSONArray());
    }

    private static JSONObject reply(int status, String message, JSONArray data) throws JSONException {
        return new JSONObject().put("status", status).put("statusMessage", message).put("data", data);
    }

    /** A 48x48 PNG in one colour taken from the name. */
    private static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, name.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
