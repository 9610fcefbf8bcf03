/*
 * Order history screen built on CommonOrderListActivity. It queries both the received-order and
 * sent-order history URLs, and because there are two URLs each reply is appended, so the list
 * shows both kinds together. Orders are kept unfiltered.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;

import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.model.Order;

import java.util.List;

public class HistoryOrderListActivity extends CommonOrderListActivity {
	public static final String EXTRA_RECEIVE_OR_SEND_CAR = "receive_or_send";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String[] getUrls() {
		return new String[] { URLRequest.ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER,
				URLRequest.ADVISOR_4S_LIST_HISTORY_SEND_ORDER };

	}

	@Override
	protected List<Order> filterOrders(List<Order> data) {
		return data;
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.history_order);
	}

}
