/*
 * Drives the side drawer of MainActivity. It fills in the advisor's name, phone and head image,
 * and builds a list of eight rows in which positions 1, 4 and 6 are separator lines and the other
 * five map in order to the five entries of TITLE_RES and ICON_RES. A tap on a non-separator row
 * maps its position back to a title resource and switches on it to open a screen, dial support or
 * ask to log out, then asks MainActivity to close the drawer.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.qrcode.view.ActionListAdapter;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.model.Advisor;

public class LeftActionBarView implements AdapterView.OnItemClickListener {
	private static final int[] TITLE_RES = { R.string.persional_info,
			R.string.contact_service, R.string.about_us,
			R.string.alter_password, R.string.login_out };
	private static final int[] ICON_RES = { R.drawable.user_order,
			R.drawable.user_contact, R.drawable.user_about,
			R.drawable.user_password, R.drawable.user_aout };

	/**
	 * Five entries plus three separator rows gives 8.
	 */
	private static final int ITEMS_SIZE = TITLE_RES.length + 3;

	/**
	 * Separator positions in the list; getTitleRes and getIconRes subtract the number of
	 * separators above a row to find its array index.
	 */
	private static final int first_line = 1;
	private static final int second_line = 4;
	private static final int third_line = 6;

	private View mRootView;

	private ListView mActionList;
	private ActionListAdapter mActionListAdapter;

	private Advisor mAdvisor = null;

	private MainActivity mMainActivity;

	public LeftActionBarView(MainActivity context, View rootView) {
		mMainActivity = context;
		mRootView = rootView;
	}

	public void initViews(Advisor info) {
		// Skips a null advisor and one equal to mAdvisor; otherwise rebuilds the header and the
		// list adapter from scratch.
		if (info != null && !info.equals(mAdvisor)) {
			// 初始化用户头像显示
			setTextViewText(R.id.text_user_name, info.getRealName());
			setTextViewText(R.id.text_user_phone_number, info.getPhoneNumber());
			setHeadImageUrl(info.getHeadUrl());

			mActionList = (ListView) this.mRootView
					.findViewById(R.id.list_action);
			mActionListAdapter = new ActionListAdapter(initActionItems(),
					this.mMainActivity);
			mActionList.setAdapter(mActionListAdapter);
			mActionList.setOnItemClickListener(this);
		}
	}

	private void setHeadImageUrl(String url) {
		// A null or empty URL leaves the image view as it is.
		if (!TextUtils.isEmpty(url)) {
			NetworkImageView imageView = (NetworkImageView) this.mRootView
					.findViewById(R.id.user_head_portrait);
			imageView.setImageUrl(URLRequest.getAdvisorHearImageUrl(url),
					InternetRequest.getInstance().gerImageLoader());
		}
	}

	private void setTextViewText(int id, String text) {
		TextView textView = (TextView) this.mRootView.findViewById(id);
		textView.setText(text);
	}

	private ActionListAdapter.ActionItem[] initActionItems() {
		ActionListAdapter.ActionItem[] items = new ActionListAdapter.ActionItem[ITEMS_SIZE];
		for (int i = 0; i < items.length; i++) {
			ActionListAdapter.ActionItem lineItem = new ActionListAdapter.ActionItem();
			if (i == first_line || i == second_line || i == third_line) {
				lineItem.isLine = true;
			} else {
				lineItem.isLine = false;
				lineItem.titleId = this.getTitleRes(i);
				lineItem.resourceId = this.getIconRes(i);
			}
			items[i] = lineItem;
		}
		return items;
	}

	/**
	 * Maps a list position to a TITLE_RES entry: 0 to 0, 2 to 1, 3 to 2, 5 to 3, 7 to 4. Callers
	 * skip separator positions.
	 */
	private int getTitleRes(int position) {
		int titleRes = 0;
		if (position > first_line && position < second_line) {
			titleRes = TITLE_RES[position - 1];
		} else if (position > second_line && position < third_line) {
			titleRes = TITLE_RES[position - 2];
		} else if (position > third_line) {
			titleRes = TITLE_RES[position - 3];
		} else {
			titleRes = TITLE_RES[position];
		}
		return titleRes;
	}

	/**
	 * Uses the same position mapping as getTitleRes, so a row's icon matches its title, e.g.
	 * position 5 gives ICON_RES[3], the password icon.
	 */
	private int getIconRes(int position) {
		int iconRes = 0;
		if (position > first_line && position < second_line) {
			iconRes = ICON_RES[position - 1];
		} else if (position > second_line && position < third_line) {
			iconRes = ICON_RES[position - 2];
		} else if (position > third_line) {
			iconRes = ICON_RES[position - 3];
		} else {
			iconRes = ICON_RES[position];
		}
		return iconRes;
	}

	/**
	 * Only the positive button logs out: it clears the stored advisor, shows a toast, opens
	 * LoginActivity and finishes MainActivity; cancel just dismisses.
	 */
	private void showLoginOutComfirmDialog() {
		new AlertDialog.Builder(mMainActivity)
				.setTitle(R.string.login_out)
				.setMessage(R.string.confirm_to_login_out)
				.setCancelable(true)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((AppApplication)mMainActivity.getApplication()).setLoginedAdvisor(null);
								Toast.makeText(mMainActivity, R.string.login_out_success, Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(mMainActivity, LoginActivity.class);
								mMainActivity.startActivity(intent);
								mMainActivity.finish();
							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Separator taps do nothing, not even closing the drawer.
		if (position != first_line && position != second_line
				&& position != third_line) {
			int titleRes = getTitleRes(position);
			// Dispatches on the title resource rather than the position, so reordering TITLE_RES
			// and ICON_RES together keeps each action tied to its label.
			switch (titleRes) {
			case R.string.persional_info:
				Intent persionalInfointent = new Intent(mMainActivity,
						PersionalInfoActivity.class);
				mMainActivity.startActivity(persionalInfointent);
				break;
			case R.string.contact_service:
			{
				// ACTION_DIAL only fills in the dialer with the support number from resources; the
				// user still places the call.
				Intent callServiceIntent=new Intent(Intent.ACTION_DIAL);
				String number=mMainActivity.getResources().getString(R.string.customer_service_phone_nunber);
				callServiceIntent.setData(Uri.parse("tel:"+number));
				mMainActivity.startActivity(callServiceIntent);
				break;
			}	
			case R.string.about_us:
			{
				Intent aboutIntent=new Intent(mMainActivity,AboutPageActivity.class);
				mMainActivity.startActivity(aboutIntent);
				break;
			}
			case R.string.alter_password:
			{
				Intent resetPasswordIntent=new Intent(mMainActivity, ResetPasswordActivity.class);
				mMainActivity.startActivity(resetPasswordIntent);
				break;
			}
			case R.string.login_out:
				this.showLoginOutComfirmDialog();
				break;
			default:
				break;
			}
			// Runs after every handled row, including log-out, where the drawer is asked to close
			// right after the confirmation dialog is shown.
			this.mMainActivity.requestCloseLeftView();
		}
	}
}
