/*
 * Lists active orders fetched from a receive-order and a send-order endpoint, keeping only those
 * that need no confirmation, and handles each row's left button. A home pickup order asks for the
 * maintenance fee in a dialog and posts it; a 4S pickup order whose drive has ended posts a
 * receive-car request. The same activity listens for every response: receive-car reloads the list,
 * the fee post shows its result, and the rest go to the shared list handling.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveOrdersActivity extends CommonOrderListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener reads the clicked view's tag as the row's Order, so the left buttons must
		// carry it.
		setLeftButtonListener(mLeftButtonClick);
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.my_order_to4s);
	}

	@Override
	protected String[] getUrls() {
		return new String[]{ URLRequest.ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER,
							 URLRequest.ADVISOR_4S_LIST_ACTIVE_SEND_ORDER };
	}
	
	private View.OnClickListener mLeftButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Order order = (Order) v.getTag();
			// Other send types, and 4S orders in any other state, are ignored.
			if (order.getSendType() == Order.OrderType.TYPE_SEND_TO_HOME) {
				// 到家取车服务,设置保养付款表单
				showMaintenancePaidDialog(order.getNumber());
			} else if (order.getSendType() == Order.OrderType.TYPE_SEND_TO_4S) {
				// 到4S店取车服务,状态值为6时点击"接车"后直接更新
				if (order.getState() == Order.ORDER_DRIVER_DRIVE_END) {
					try {
						JSONObject data = JsonBuilder.createReceiveOrderData(order.getNumber());
						InternetRequest.getInstance().startRequest(
								Request.Method.POST,
								URLRequest.ADVISOR_4S_RECEIVE_CAR,
								data,
								ActiveOrdersActivity.this,
								ActiveOrdersActivity.this);
					} catch (Exception e) {
						// Any failure building or sending the request is only logged; the user
						// sees nothing.
						MyLog.e(this, "parse json error when create recieve order data");
					}
				}
			}
		}
	};
	
	private void showMaintenancePaidDialog(final String orderNumber) {
		final EditText editText = new EditText(this);
		// Digits with a decimal point, e.g. 350.5; an empty field is still sent as an empty
		// string.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(this)
				.setView(editText)
				.setTitle(R.string.input_maintenance_paid_title)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String maintenancePaid = editText.getText().toString();
						setMaintenancePaid(orderNumber, maintenancePaid);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setNeutralButton(R.string.do_not_neet_maintenance_paid, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the fee posts the string "0" through the same request as a
						// typed amount.
						setMaintenancePaid(orderNumber, "0");
					}
				})
				.create().show();
	}
	
	private void setMaintenancePaid(String orderNumber, String maintenancePaid) {
		try {
			JSONObject jsonObject = JsonBuilder.createPayMaintainCost(orderNumber, maintenancePaid);
			InternetRequest.getInstance().startRequest(
					Request.Method.POST,
					URLRequest.ADVISOR_4s_GET_MAINTENANCE_PAID,
					jsonObject,
					this,
					this);
		} catch (JSONException e) {
			MyLog.e(this, "parse json error when create maintenance paid");
			e.printStackTrace();
		}
	}

	@Override
	protected List<Order> filterOrders(List<Order> totalData) {
		// A null list becomes an empty one so the caller never gets null.
		return totalData == null ? new ArrayList<Order>() : Order.getNonNeedConfirmedActiveOrder(totalData);
	}
	
	@Override
	public void onResponse(String which, RequestResponse requestResult) {
		// which holds the request URL, so responses are routed by comparing it to each endpoint.
		if (URLRequest.ADVISOR_4S_RECEIVE_CAR.equals(which)) {
			refreshData();
		} else if (URLRequest.ADVISOR_4s_GET_MAINTENANCE_PAID.equals(which)) {
			showWithResponse(requestResult);
		} else {
			super.onResponse(which, requestResult);
		}
	}
}
