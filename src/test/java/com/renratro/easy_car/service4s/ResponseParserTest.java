/*
 * Feeds ResponseParser hand-built replies and checks how it classes each status code and which
 * order entries it keeps. parse builds one reply from a status, a message of "m" plus that status,
 * and raw data text, then runs the parser for the given request URL. It stores the parser's
 * boolean return in handled, so each test checks both the filled RequestResponse and that flag.
 * handled stays false for the receive-order URL and for an error, and is true for a history list
 * with a success status.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.RequestResponse.ResultType;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.service4s.internet.ResponseParser;
import com.renratro.easy_car.service4s.model.Order;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** ResponseParser's status mapping and the order entries it skips. */
public class ResponseParserTest extends AppTestBase {
    /**
     * Overwritten by every parse call, so it only reflects the latest one.
     */
    private boolean handled;

    private RequestResponse parse(String url, int status, String data) throws Exception {
        RequestResponse response = new RequestResponse();
        // data is spliced in as raw JSON text, so it may be an array holding non-objects, as the
        // second test needs.
        handled = new ResponseParser().parseResponse(url, new JSONObject("{\"status\":" + status
                + ",\"statusMessage\":\"m" + status + "\",\"data\":" + data + "}"), response);
        return response;
    }

    @Test
    public void statusMapping() throws Exception {
        // 999 is unknown: it is taken as a success.
        for (int code : new int[] {105, 107, 110, 206, 612, 614, 622, 623, 637, 999}) {
            // An empty array on the receive-order URL isolates status handling. The message is
            // passed through for success codes too, as the next assertion shows.
            RequestResponse response = parse(URLRequest.ADVISOR_4S_RECEIVE_ORDER, code, "[]");
            // The code is used as the assertion message, so a failure names the status that broke.
            assertEquals(code + "", ResultType.TYPE_SUCCESS, response.getType());
            assertEquals("m" + code, response.getResponseText());
            assertFalse(handled);
        }
        for (int code : new int[] {101, 102, 103, 104, 112, 201, 202, 203, 207, 611, 613, 621, 624,
                638, 645}) {
            assertEquals(code + "", ResultType.TYPE_ERROR,
                    parse(URLRequest.ADVISOR_4S_RECEIVE_ORDER, code, "[]").getType());
        }
        // An error's orders are not parsed.
        RequestResponse error = parse(URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER, 102,
                "[{\"orderNumber\":\"S1\",\"orderUserSubscribeSendTime\":\"t\"}]");
        // result stays null even though the data holds a complete send order.
        assertNull(error.getResult());
        assertEquals("m102", error.getResponseText());
        assertFalse(handled);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void skippedOrderEntries() throws Exception {
        // Not an object, and a receive order without its time, are left out.
        RequestResponse response = parse(URLRequest.ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER, 110,
                "[{\"orderId\":\"1\",\"orderNumber\":\"R1\",\"orderUserSubscribeReceiveTime\":\"t\","
                + "\"orderCarReceiveAddress\":\"a\"},7,{\"orderId\":\"2\",\"orderNumber\":\"R2\","
                + "\"orderCarReceiveAddress\":\"a\"},{\"orderId\":\"3\",\"orderNumber\":\"S3\","
                + "\"orderUserSubscribeSendTime\":\"t\"}]");
        // Success status 110 on a history list makes the parser report the reply as handled.
        assertTrue(handled);
        List<Order> orders = (List<Order>) response.getResult();
        // Of the four entries, the bare 7 and order 2, which lacks orderUserSubscribeReceiveTime,
        // are dropped. Order 3 stays even without a receive time, so orders 1 and 3 remain in
        // their input order.
        assertEquals(2, orders.size());
        assertEquals("1 3", orders.get(0).getId() + " " + orders.get(1).getId());
    }
}
