/*
 * Lists the advisor's active send-car orders and lets the advisor record a maintenance fee for one
 * of them. getUrls supplies the single list URL and filterOrders keeps the orders that need a car
 * sent, in sorted order, for the CommonOrderListActivity base. The left-button listener reads the
 * Order from the clicked view's tag and opens a numeric dialog, and setMaintenancePaid posts the
 * chosen fee. onResponse shows the fee result and hands every other response to the base class.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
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

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedSendCarOrderListActivity extends CommonOrderListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener field is initialized at construction, so it is non-null when registered
        // here.
        setLeftButtonListener(mLeftButtonClickListener);
    }

    private View.OnClickListener mLeftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requires the clicked view's tag to hold its Order; any other tag type throws
            // ClassCastException.
            Order order = (Order) v.getTag();
            showMaintenancePaidDialog(order.getNumber());
        }
    };

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.my_order_tohome);
    }

    @Override
    protected String[] getUrls() {
        return new String[]{URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER};
    }

    private void showMaintenancePaidDialog(final String orderNumber) {
        final EditText editText = new EditText(this);
        // Limits the keyboard to digits with a decimal point. The text is sent as typed, with no
        // check before sending.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setView(editText)
                .setTitle(R.string.input_maintenance_paid_title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String price = editText.getText().toString();
                        setMaintenancePaid(orderNumber, price);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.do_not_neet_maintenance_paid, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral choice records a fee of "0" without reading the field;
                        // Cancel sends nothing.
                        setMaintenancePaid(orderNumber, "0");
                    }
                }).create().show();
    }

    private void setMaintenancePaid(String orderNumber, String price) {
        try {
            JSONObject jsonObject = JsonBuilder.createPayMaintainCost(orderNumber, price);
            // The answer returns to this activity's onResponse under the maintenance-paid URL.
            InternetRequest.getInstance().startRequest(Request.Method.POST,
                    URLRequest.ADVISOR_4s_GET_MAINTENANCE_PAID, jsonObject, this, this);
        } catch (JSONException e) {
            MyLog.e(this, "parse json error when create maintenance paid");
            e.printStackTrace();
        }
    }

    @Override
    protected List<Order> filterOrders(List<Order> data) {
        // Keeps only the orders needing a car sent, then orders them with SendCarActionComparetor.
        List<Order> tempDatas = Order.getOrderNeedSendCar(data);
        Collections.sort(tempDatas, new Order.SendCarActionComparetor());
        return tempDatas;
    }

    @Override
    public void onResponse(String url, RequestResponse response) {
        // Fee results, success or failure, are only shown to the user; any other URL goes to the
        // base handling.
        if (URLRequest.ADVISOR_4s_GET_MAINTENANCE_PAID.equals(url)) {
            showWithResponse(response);
        } else {
            super.onResponse(url, response);
        }
    }
}
