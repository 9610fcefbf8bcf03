/*
 * Checks Order's static filters, comparators, type getters, state names and parseJson, using the
 * seed's orders read as the server sends them. orders() parses every seed entry in seed order, and
 * ids() joins their ids with spaces so a whole list compares as one string. numbered() builds a
 * minimal order from a number and the fields parseJson needs, so the number's letters can be
 * tested alone.
 */
package com.renratro.easy_car.service4s;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renratro.easy_car.service4s.model.Order;
import com.renratro.easy_car.service4s.model.Order.OrderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

/** Order's lists, types and comparators, on the seed's orders parsed as the server sends them. */
public class OrderRulesTest extends AppTestBase {
    /**
     * Reads seed.json next to the StubServer class and returns its "orders" array; each call
     * parses anew, so a test may change the result freely.
     */
    private static JSONArray seed() throws Exception {
        return new JSONObject(new String(StubServer.class.getResourceAsStream("seed.json")
                .readAllBytes(), UTF_8)).getJSONArray("orders");
    }

    private static List<Order> orders() throws Exception {
        JSONArray seed = seed();
        List<Order> out = new ArrayList<>();
        for (int i = 0; i < seed.length(); i++) {
            out.add(Order.parseJson(seed.getJSONObject(i)));
        }
        return out;
    }

    private static String ids(List<Order> orders) {
        StringBuilder out = new StringBuilder();
        for (Order order : orders) {
            out.append(' ').append(order.getId());
        }
        return out.toString().trim();
    }

    /**
     * Both time fields are given because parseJson returns null when one is missing, as the last
     * test shows.
     */
    private static Order numbered(String number) throws Exception {
        return Order.parseJson(new JSONObject().put("orderNumber", number)
                .put("orderUserSubscribeReceiveTime", "t").put("orderCarReceiveAddress", "a")
                .put("orderUserSubscribeSendTime", "t"));
    }

    @Test
    public void listFiltersAndComparators() throws Exception {
        List<Order> all = orders();
        // Five seed orders need confirming.
        assertEquals("1 2 11 12 19", ids(Order.getOrderNeedConfirm(all)));
        // 15 active orders are past confirming.
        assertEquals(15, Order.getNonNeedConfirmedActiveOrder(all).size());
        List<Order> receive = Order.getOrderNeedReceiveCar(all);
        List<Order> send = Order.getOrderNeedSendCar(all);
        // Drive ended (6) or driver confirmed (4) first, then newest first.
        Collections.sort(receive, new Order.ReceiveCarActionComparetor());
        Collections.sort(send, new Order.SendCarActionComparetor());
        assertEquals("6 7 4 3 5 8 9 10", ids(receive));
        assertEquals("20 14 15 13 16 17 18", ids(send));
        // An order without a start time goes after all the others.
        all.add(0, numbered("RMC99"));
        Collections.sort(all, new Order.OrderTimeComparator());
        // The first six after the time sort are 20 12 2 11 1 19.
        assertEquals("20 12 2 11 1 19", ids(all.subList(0, 6)));
        assertEquals("RMC99", all.get(all.size() - 1).getNumber());
        // A null list gives an empty result from each of the four filters, not an exception; the
        // four sizes are summed so one check covers them all.
        assertEquals(0, Order.getOrderNeedConfirm(null).size() + Order.getOrderNeedReceiveCar(null).size()
                + Order.getOrderNeedSendCar(null).size() + Order.getNonNeedConfirmedActiveOrder(null).size());
    }

    @Test
    public void typesAndStateStrings() throws Exception {
        Order receive = numbered("RMC1");
        Order send = numbered("SON1");
        // "RMC1" and "SON1" give the opposite value in each of the three types, so all six getters
        // are checked.
        assertEquals(OrderType.TYPE_SEND_TO_4S, receive.getSendType());
        assertEquals(OrderType.TYPE_MAINTAIN, receive.getMaintainType());
        assertEquals(OrderType.TYPE_COLLABORATE, receive.getCollaborateType());
        assertEquals(OrderType.TYPE_SEND_TO_HOME, send.getSendType());
        assertEquals(OrderType.TYPE_NORMAL, send.getMaintainType());
        assertEquals(OrderType.TYPE_NON_COLLABORATE, send.getCollaborateType());
        assertEquals(app.getString(R.string.receive_to_4s), receive.getSendTypeString(app));
        assertEquals(app.getString(R.string.send_car_to_home), send.getSendTypeString(app));
        // "R" wins over "S"; a number with neither letter has no type.
        assertEquals(OrderType.TYPE_SEND_TO_4S, numbered("SR1").getSendType());
        Order none = numbered("X1");
        assertEquals(OrderType.TYPE_UNKNOWN, none.getSendType());
        assertEquals(OrderType.TYPE_UNKNOWN, none.getMaintainType());
        assertEquals(OrderType.TYPE_UNKNOWN, none.getCollaborateType());
        // An order with no send type also has no send type text.
        assertNull(none.getSendTypeString(app));

        // The index is the state number: states 0 to 7, 9 and 10 have names, and the 0 entries
        // mark states 8 and 11, which have none.
        int[] names = {R.string.order_state_wait_for_ensure, R.string.order_state_user_canceled,
                R.string.order_state_4s_confirmed, R.string.order_state_sa_confirmed,
                R.string.order_state_driver_confirmed, R.string.order_state_driver_is_driving,
                R.string.order_state_driver_drive_end, R.string.order_state_4s_receive_car, 0,
                R.string.order_state_wait_for_payment, R.string.order_status_paid, 0};
        for (int state = 0; state < names.length; state++) {
            // A 0 entry expects null; any other entry expects that string resource's text.
            assertEquals(names[state] == 0 ? null : app.getString(names[state]),
                    Order.getOrderStateString(app, state));
        }
    }

    @Test
    public void parseJsonByNumberAndState() throws Exception {
        JSONArray seed = seed();
        // A send order takes the send time, address and advisor; a receive order no advisor.
        Order send = Order.parseJson(seed.getJSONObject(10));
        assertEquals("2024-06-02 17:00 12 Huaqiang Road, Futian Zhang Wei",
                send.getReceiveCarTime() + " " + send.getReceiveCarAddress() + " " + send.getAdvisorName());
        // Seed entry 0 is a receive order, so the added advisor name is ignored and reads back as
        // null.
        Order receive = Order.parseJson(seed.getJSONObject(0).put("advisorName", "Zhang Wei"));
        assertEquals("2024-06-02 10:00 12 Huaqiang Road, Futian null",
                receive.getReceiveCarTime() + " " + receive.getReceiveCarAddress() + " " + receive.getAdvisorName());
        // The driver is read from state 4 (driver confirmed) on.
        assertNull(Order.parseJson(seed.getJSONObject(2).put("driverName", "Sun Hao")).getDriverName());
        // Seed entry 3 is at state 4 or later, so its driver name and mobile are read.
        Order driven = Order.parseJson(seed.getJSONObject(3));
        assertEquals("Sun Hao 13600000001", driven.getDriverName() + " " + driven.getDriverMobile());
        // A missing time gives no order.
        seed.getJSONObject(0).remove("orderUserSubscribeReceiveTime");
        seed.getJSONObject(10).remove("orderUserSubscribeSendTime");
        // Each order type needs its own time field; once it is removed, parseJson returns null.
        assertNull(Order.parseJson(seed.getJSONObject(0)));
        assertNull(Order.parseJson(seed.getJSONObject(10)));
    }
}
