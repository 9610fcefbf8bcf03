/*
 * Shows orders that are still waiting for confirmation and lets the advisor accept or reject each
 * one. The list comes from the two URLs in getUrls and is narrowed by filterOrders. Row buttons
 * call the two listeners, which read the clicked Order from the button tag. Accepting posts at
 * once, while rejecting first asks for a reason in a dialog and then posts through rejectOrder.
 * Replies to both actions arrive in onResponse, which reloads the list on success and hands every
 * other URL to the base class.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Order;

import java.util.List;

import org.json.JSONObject;

public class NewOrderListActivity extends CommonOrderListActivity{
    public static final int LOAD_TYPE_TO_HOME = 1;
    public static final int LOAD_TYPE_TO_4S = 0;
    public static final String EXTRA_LOAD_TYPE = "load_type";
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are field initializers, so they already exist when onCreate registers
        // them here.
        setLeftButtonListener(mLeftButtonClickListener);
        setRightButtonListener(mRightButtonClickListener);
    }

    private View.OnClickListener mLeftButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The tag is the Order that OrderListAdapter attaches to each action button.
            Order order = (Order) v.getTag();
            // The adapter also shows this button for driver-confirmed home deliveries and for
            // finished drives to the shop; clicks on those orders stop here with only a log entry.
            if(order.getState() != Order.ORDER_TO_BE_CONFIRMED){
                MyLog.e(NewOrderListActivity.this, "error status order here, skip");
                return;
            }
            
            try {
                
                // If building the body or starting the request throws, the error is only logged
                // and nothing is sent.
                JSONObject json = JsonBuilder.createReceiveOrderData(order
                        .getNumber());
                // The activity is passed in both callback slots, so the reply reaches onResponse
                // under this URL.
                InternetRequest
                        .getInstance()
                        .startRequest(
                                Request.Method.POST,
                                URLRequest.ADVISOR_4S_RECEIVE_ORDER,
                                json, NewOrderListActivity.this, NewOrderListActivity.this);
            } catch (Exception e) {
                MyLog.e(this,
                        "parse json error when create recieve order data");
            }
        }
    };
    
    private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Order order = (Order) v.getTag();
            if(order.getState() != Order.ORDER_TO_BE_CONFIRMED){
                MyLog.e(NewOrderListActivity.this, "error status order here, skip");
                return;
            }
            
            showInputReasonDialog(order.getNumber());
        }
    };
    
    @Override
    public void onResponse(String url, RequestResponse result) {
        // Both order actions share one path: success calls refreshData to reload the list, and any
        // other result type is ignored without notice.
        if(URLRequest.ADVISOR_4S_RECEIVE_ORDER.equals(url) || URLRequest.ADVISOR_4S_REJECT_ORDER.equals(url)){
            if(result.getType() == RequestResponse.ResultType.TYPE_SUCCESS){
                refreshData();
            }
        }else{
            super.onResponse(url, result);
        }
    }
    
    /**
     * The hint and the empty-input fallback use the same string, so confirming an empty field
     * sends exactly the reason the hint showed. Only the positive button sends anything; closing
     * the dialog any other way sends no request.
     */
    private void showInputReasonDialog(final String number){
        final EditText editText = new EditText(NewOrderListActivity.this);
        editText.setHint(R.string.default_reject_order_reason);
        new AlertDialog.Builder(NewOrderListActivity.this)
        .setView(editText)
        .setTitle(R.string.input_reject_order_reason)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String reason = editText.getText().toString();
                if(TextUtils.isEmpty(reason)){
                    reason = getResources().getString(R.string.default_reject_order_reason);
                }
                rejectOrder(number, reason);
            }
        }).create().show();
        
    }
    
    /**
     * Follows the accept path: the JSON carries the order number and the reason, the reply comes
     * back to onResponse, and a failure to build or send is only logged.
     */
    private void rejectOrder(String orderNumber, String reason){
        try {
            JSONObject json = JsonBuilder
                    .createRejectOrderData(orderNumber, reason);
            InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest.ADVISOR_4S_REJECT_ORDER,
                    json, this, this);
        } catch (Exception e) {
            MyLog.e(this, "parse json error when create recieve order data");
        }
    }

    @Override
    protected String[] getUrls() {
        // Orders come from both active lists, the receive one and the send one; filterOrders then
        // keeps only those that Order.getOrderNeedConfirm returns.
        return new String[]{
                URLRequest.ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER,
                URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER
            };
    }

    @Override
    protected String getActionBarTitle() {
        return this.getResources().getString(R.string.new_order);
    }

    @Override
    protected List<Order> filterOrders(List<Order> orders) {
        return Order.getOrderNeedConfirm(orders);
    }

}
