/*
 * Lets the user pick either a car brand or one series of a brand, chosen by two boolean extras,
 * and returns the choice to the caller as result extras before finishing. Brand data comes from
 * the shared DataCahce or, when that is empty, from one GET request whose result is then cached.
 * Brands are sorted, grouped into letter sections and shown in a list with pinned section headers,
 * and the adapter doubles as the A-Z index listener so scrolling and letter touches keep each
 * other in step.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.view.AmazingListView;
import com.renratro.easy_car.common.view.AzView;
import com.renratro.easy_car.common.view.SimpleAmazingAdapter;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.model.CarBrand;
import com.renratro.easy_car.service4s.model.CarType;
import com.renratro.easy_car.service4s.tools.CollectionTools;
import com.renratro.easy_car.service4s.tools.DataCahce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 此Activity有两种工作模式 1 : 单选车辆品牌 2 : 单选车辆型号
 */
public class ChooseCarBrandActivity extends ActivityWithBackActionBar implements AdapterView.OnItemClickListener {

	/**
	 * 为true时,表示进入此Activity表示选择车辆的品牌
	 */
	public static final String EXTRA_GET_CAR_BRAND = "get_car_brand";

	/**
	 * 为true时,表示进入此Activity表示选择车辆的品牌系列
	 */
	public static final String EXTRA_GET_CAR_BRAND_SERISE = "get_car_brand_serise";

	/**
	 * 选中的品牌
	 */
	public static final String EXTRA_CAR_BRAND = "car_brand";

	/**
	 * 选中的品牌系列
	 */
	public static final String EXTRA_CAR_BRAND_SERISE = "car_brand_serise";

	public static int sScreenWidth = 1;

	/**
	 * If both mode extras are true, brand mode wins because onItemClick checks it first; if both
	 * are false, taps do nothing.
	 */
	private boolean mChooseBrand;

	private boolean mChooseBrandSerise;

	private AzView mAzView;
	private AmazingListView mCarBrandListView;
	private BranAmazingAdapter mAdapter;
	private DrawerLayout mContainer;

	/**
	 * Brands mapped to their types, set from the cache or from the brand request's result.
	 */
	private Map<CarBrand, List<CarType>> mValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_car_brand_activity);

		mChooseBrand = getIntent().getBooleanExtra(EXTRA_GET_CAR_BRAND, false);
		mChooseBrandSerise = getIntent().getBooleanExtra(EXTRA_GET_CAR_BRAND_SERISE, false);

		mCarBrandListView = (AmazingListView) findViewById(R.id.choose_car_brand_list);

		// getHeadView later finds the header label inside this pinned view.
		mCarBrandListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.list_item_city_head, mCarBrandListView, false));

		// Starts with no sections, so the list is empty until updateBrandsData supplies them.
		mAdapter = new BranAmazingAdapter(new ArrayList<Pair<String, List<CarBrand>>>());
		mCarBrandListView.setAdapter(mAdapter);
		mAzView = (AzView) findViewById(R.id.choose_car_az_view);
		mAzView.setOnTouchedLetterChangedListener(mAdapter);

		mCarBrandListView.setOnItemClickListener(this);

		mContainer = (DrawerLayout) findViewById(R.id.container);

		configDrawerLayout();

		loadBrandList();

	}

	private void configDrawerLayout() {

		DrawerLayout.DrawerListener drawerToggle = new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Unlocked while open so it can be swiped shut; once closed it is locked, so a
				// swipe cannot open it.
				mContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		};
		mContainer.setDrawerListener(drawerToggle);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void loadBrandList() {
		Map<CarBrand, List<CarType>> map = DataCahce.getInstance().getCarBrandMap();
		// A null or empty cached map triggers the network request; otherwise no request is made.
		if (map == null || map.size() <= 0) {
			InternetRequest.getInstance().startRequest(Request.Method.GET, URLRequest.QUERY_CAR_BRAND_URL, null, new RequestListener() {

				@Override
				public void onResponse(String which, RequestResponse requestResult) {
					// On error only a toast shows and the list stays empty.
					if (requestResult.getType() == RequestResponse.ResultType.TYPE_ERROR) {
						showToast(requestResult.getResponseText());
					} else {
						// Cast without a check: the parser for this URL must return a
						// brand-to-types map.
						mValues = (Map<CarBrand, List<CarType>>) requestResult.getResult();
						DataCahce.getInstance().setCarBrandMap(mValues);
						updateBrandsData();
					}
				}
			}, this);
		} else {
			mValues = map;
			updateBrandsData();
		}

	}

	private void updateBrandsData() {
		// The sorted brand list has its own cache entry and is rebuilt from mValues only when that
		// entry is null or empty.
		List<CarBrand> brands = DataCahce.getInstance().getCarBrands();
		if (brands == null || brands.size() <= 0) {
			brands = CollectionTools.mapKeyToList(mValues);
			Collections.sort(brands, new CarBrand.StartCharComparetor());
			DataCahce.getInstance().setCarBrands(brands);
		}

		// The adapter and the index letters are both built from this one sectioned list.
		List<Pair<String, List<CarBrand>>> listDatas = CollectionTools.parsePairs(brands);
		mAdapter.setData(listDatas);
		mAzView.setLetters(CollectionTools.getPairLetters(listDatas));
	}

	private Toast mToast;

	/**
	 * One toast is reused, so a new message replaces the text instead of queueing another toast.
	 */
	private void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	private void showChooseCarBrandSeriseDialog(final String brandName, final List<String> serises) {
		// Items are in list order, so the tapped index picks the same entry from serises.
		new AlertDialog.Builder(this).setItems(list2Array(serises), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String serise = serises.get(which);
				setResultCarBrandSerise(brandName, serise);
			}
		}).show();
	}

	private String[] list2Array(List<String> serises) {
		// Copies in order, so an empty list yields an empty array and a dialog with no items.
		String[] array = new String[serises.size()];
		for (int i = 0; i < serises.size(); i++) {
			array[i] = serises.get(i);
		}
		return array;
	}

	private void setResultCarBrandSerise(String name, String serise) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CAR_BRAND_SERISE, serise);
		intent.putExtra(EXTRA_CAR_BRAND, name);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CarBrand brand = mAdapter.getItem(position);
		if (adapterView.equals(mCarBrandListView)) {
			if (mChooseBrand) {
				Intent intent = new Intent();
				// The brand object itself is returned, so CarBrand must be Parcelable or
				// Serializable.
				intent.putExtra(EXTRA_CAR_BRAND, brand);
				setResult(RESULT_OK, intent);
				finish();

			} else if (mChooseBrandSerise) {
				List<String> serises = brand.getModelSeries();
				// Exactly one series returns it at once, e.g. a list holding only "S1" returns
				// "S1"; zero or several open the picker dialog.
				if (serises.size() == 1) {
					setResultCarBrandSerise(brand.getName(), serises.get(0));
				} else {
					showChooseCarBrandSeriseDialog(brand.getName(), serises);
				}
			}
		}
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.choose_car_brand_title);
	}

	private class BranAmazingAdapter extends SimpleAmazingAdapter<CarBrand> implements AzView.onTouchedLetterChangeListener {

		public BranAmazingAdapter(List<Pair<String, List<CarBrand>>> t) {
			super(t);
		}

		@Override
		protected View createAmazingView() {
			return getLayoutInflater().inflate(R.layout.list_item_car_brand, mCarBrandListView, false);
		}

		@Override
		protected void bindView(View view, CarBrand carBrand) {
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.choose_brand_item_icon);
			image.setImageUrl(URLRequest.getCarBrandIconUrl(carBrand.getCarBrandIconPicName()), InternetRequest.getInstance().gerImageLoader());
			TextView text = (TextView) view.findViewById(R.id.choose_brand_item_text);
			text.setText(carBrand.getName());
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			super.configurePinnedHeader(header, position, alpha);
			// Scrolling highlights the index letter of the section shown in the pinned header.
			mAzView.setCurrentTouchedLetter(getSectionForPosition(position));
		}

		@Override
		protected View getHeadView(View convertView) {
			// Returns null when no view is given.
			return convertView == null ? null : convertView.findViewById(R.id.list_item_city_header);
		}

		@Override
		public void onTouchedLetterChange(int position) {
			// Touching a letter jumps the list to the first row of that section.
			mCarBrandListView.setSelection(getPositionForSection(position));
		}

	}

}
