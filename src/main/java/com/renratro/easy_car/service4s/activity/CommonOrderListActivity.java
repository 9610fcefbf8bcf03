/*
 * Shared base for screens that list orders. On each resume it clears the list, then POSTs one
 * query built from the logged-in advisor's ID to every URL a subclass supplies, and fills a single
 * adapter from the replies. Subclasses choose the URLs and may drop orders in filterOrders. With a
 * single URL each reply replaces the list, while with several URLs each reply is appended, so the
 * list becomes their union. Pull-to-refresh goes through a handler message to rerun the same load.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.common.view.RefreshableView;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Order;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonOrderListActivity extends ActivityWithBackActionBar implements
		RequestListener, RefreshableView.PullToRefreshListener {
	@InjectView(R.id.list_orders)
	ListView mListView;
	@InjectView(R.id.refreshj_view)
	RefreshableView mRefreshableView;

	/**
	 * Created in onCreate, so the adapter setters below must not run before it.
	 */
	private OrderListAdapter mAdapter;

	/**
	 * Serializes onResponse so replies from several URLs are applied one at a time.
	 */
	private Object mLock = new Object();

	/**
	 * Built during field initialization, so its messages are handled on the thread that creates
	 * the activity.
	 */
	private MyHandler mHandler = new MyHandler(this);

	private static final int MESSAGE_REFRESH_DATA = 1;

	abstract protected List<Order> filterOrders(List<Order> data);

	abstract protected String[] getUrls();

	protected void setAdapterData(List<Order> datas) {
		mAdapter.setData(datas);
	}

	protected void addAdapterData(List<Order> datas) {
		mAdapter.addData(datas);
	}

	protected void setLeftButtonListener(View.OnClickListener onClickListener) {
		mAdapter.setLeftButtonClickListener(onClickListener);
	}

	protected void setRightButtonListener(View.OnClickListener onClickListener) {
		mAdapter.setRightButtonClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_order_list);
		ButterKnife.inject(this);

		mRefreshableView.setOnRefreshListener(this, -1);
		mAdapter = new OrderListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void dismissUi() {
		super.dismissUi();
		mRefreshableView.finishRefreshing();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rows are dropped on pause and onResume reloads them, so returning to the screen starts
		// from an empty list rather than stale rows.
		mAdapter.clearData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Clears first so the replies of this round start from an empty list; with no logged-in
	 * advisor the list stays empty and nothing is requested.
	 */
	protected void refreshData() {
		mAdapter.clearData();

		Advisor advisor = ((AppApplication) getApplication())
				.getLoginedAdvisor();
		if (advisor == null) {
			MyLog.e(this, "not logined advisor skip loading data");
		} else {
			try {

				JSONObject jsonObject = JsonBuilder
						.createQueryActiveOrderData(advisor.getId());
				// The same query body is sent to every URL, and each reply arrives separately
				// through onResponse.
				for (String url : getUrls()) {
					InternetRequest.getInstance().startRequest(
							Request.Method.POST, url,
							jsonObject, this, this);
				}

			} catch (JSONException e) {
				MyLog.e(this, "create json error when crete query active order data");
			}
		}
	}

	/**
	 * Invoked on a pull gesture; rather than loading inline, it queues MESSAGE_REFRESH_DATA so
	 * refreshData runs from mHandler.
	 */
	@Override
	public void onRefresh() {
		sendRefreshDataMessage();
	}

	/**
	 * send a message to refresh data
	 */
	private void sendRefreshDataMessage() {
		Message message = mHandler.obtainMessage(MESSAGE_REFRESH_DATA);
		message.sendToTarget();
	}

	@Override
	public void onResponse(String url, RequestResponse response) {
		synchronized (mLock) {
			// With one URL the reply replaces the list. With several URLs each matching reply is
			// appended, e.g. two URLs yielding 3 and 2 orders give 5 rows. Replies from URLs not
			// in getUrls are ignored.
			if (getUrls().length == 1) {
				if (url.equals(getUrls()[0])) {
					@SuppressWarnings("unchecked")
					List<Order> orders = (List<Order>) response.getResult();
					List<Order> filteredOrders = filterOrders(orders);
					setAdapterData(filteredOrders);
				}
			} else {
				for (String strUrl : getUrls()) {
					if (url.equals(strUrl)) {
						@SuppressWarnings("unchecked")
						List<Order> orders = (List<Order>) response.getResult();
						List<Order> filteredOrders = filterOrders(orders);
						addAdapterData(filteredOrders);
					}
				}
			}
		}
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a finished activity alive; a
	 * message arriving after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CommonOrderListActivity> refs;

		public MyHandler(CommonOrderListActivity activity) {
			refs = new WeakReference<CommonOrderListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonOrderListActivity activity = refs.get();
			if (activity != null) {
				switch (msg.what) {
				case MESSAGE_REFRESH_DATA:
					activity.refreshData();
					break;
				default:
					break;
				}
			}
		}
	}

}
