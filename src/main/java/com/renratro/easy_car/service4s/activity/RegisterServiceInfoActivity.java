/*
 * Collects a service's details, either a 4S shop tied to a car brand or a plain service, registers
 * it on the server if needed, and hands the shop on to RegisterPersonalInfoActivity. A four-row
 * list is rebuilt from fields: mIs4s, the chosen brand, the chosen shop and the last known
 * location. In 4S mode, row 0 opens the brand chooser. Its result starts a shop-list query for the
 * city, and the reply fills the adapter that the shop dialog later shows. Choosing a listed shop
 * or typing a custom name sets mChoosedShop. The next button then either registers the shop or, if
 * it already has a service id, moves straight on.
 */
package com.renratro.easy_car.service4s.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.android.volley.Request;
import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestListener;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.MapTools;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.AppApplication;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.internet.JsonBuilder;
import com.renratro.easy_car.service4s.model.Shop4s;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterServiceInfoActivity extends ActivityWithBackActionBar implements AdapterView.OnItemClickListener,RequestListener {

    /**
     * Background used for row 1 in 4S mode while no brand series has been chosen.
     */
    private static final int COLOR_DISABLED = 0xffe5e5e5;
    private static final int COLOR_ENABLED = Color.WHITE;
    public static final String EXTRA_IS_4S = "is_4s";
    /**
     * Set once in onCreate from the intent. It decides which layouts rows 0 and 1 use and whether
     * clicks on list items do anything.
     */
    private boolean mIs4s = false;
    private static final int REQUEST_CODE_CHOOSE_BRAND = 1;
    private BDLocation mBdLocation;
    /**
     * Besides holding the chosen series, an empty value makes row 1 grey and makes onItemClick
     * ignore taps on it.
     */
    private String mCarBrandSerise = null; // only for is4s
    private String mCarBrandName = null; // only for is 4s
    /**
     * Stays null until a shop is picked from the dialog, typed in the custom-name dialog, or
     * returned by a successful registration. A new brand choice resets it to null. An empty
     * service id means the shop still has to be registered.
     */
    private Shop4s mChoosedShop = null;
    /**
     * Filled from the last successful shop-list reply. Its order matches mMyArrayAdapter's rows,
     * so a dialog position indexes straight into it.
     */
    private List<Shop4s> mShops = null;

    @InjectView(R.id.list_item_action)
    ListView mActionItemsList;

    /**
     * Every call inflates a new row and ignores containerView, so after notifyDataSetChanged each
     * row reflects the current fields.
     */
    private BaseAdapter mItemActionAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Fixed rows: 0 is the brand (4S) or the service name, 1 is the shop (4S) or the
            // address, 2 is the phone number, 3 is the city.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View containerView, ViewGroup viewGroup) {
            View view = null;
            if(position == 0)
            {
                // the brand line for 4s, the service name input otherwise
                if(mIs4s) {
                    view = getClickLine(R.drawable.information_ico_name, R.string.brand, viewGroup);
                    // Shows the chosen series in the row's content text, leaving the layout's
                    // default if none has been chosen.
                    if(!TextUtils.isEmpty(mCarBrandSerise))
                    {
                        TextView contentTextView = (TextView) view.findViewById(R.id.text_content);
                        contentTextView.setText(mCarBrandSerise);
                    }
                }
                else
                {
                    view = getEditLine(R.drawable.information_ico_name, R.string.input_service_name, viewGroup);
                }
                view.setBackgroundResource(R.drawable.list_corner_white_bg_top);
            }
            else if(position == 1)
            {
                if(mIs4s) {
                    view = getClickLine(R.drawable.information_ico_place, R.string.service_name, viewGroup);
                    if(TextUtils.isEmpty(mCarBrandSerise))
                    {
                        view.setBackgroundColor(COLOR_DISABLED);
                    }
                    else
                    {
                        view.setBackgroundColor(COLOR_ENABLED);
                        if(mChoosedShop != null) {
                            TextView tv = (TextView) view.findViewById(R.id.text_content);
                            tv.setText(mChoosedShop.getName());
                        }
                    }
                }
                else
                {
                    view = getEditLine(R.drawable.information_ico_place, R.string.input_service_address, viewGroup);
                    EditText input = ((EditText) view.findViewById(R.id.edit_input));
                    // Prefills the address from the saved location, so mBdLocation must not be
                    // null when rows are built.
                    input.setText(mBdLocation.getAddrStr());
                }
            }
            else if(position == 2)
            {
                view = getEditLine(R.drawable.information_ico_phone, R.string.service_phone_number, viewGroup);
                EditText input = ((EditText) view.findViewById(R.id.edit_input));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                // Prefills the phone number only when the chosen shop carries a non-empty one.
                if(mChoosedShop != null && !TextUtils.isEmpty(mChoosedShop.getPhoneNumber()))
                {
                    setListEditViewText(2, mChoosedShop.getPhoneNumber(), view);
                }
            }
            else if(position == 3)
            {
                view = getClickLine(R.drawable.information_ico_city, R.string.city, viewGroup);
                TextView tv = (TextView) view.findViewById(R.id.text_content);
                // City comes from the location. The row uses the clickable layout, but onItemClick
                // does nothing at position 3.
                tv.setText(MapTools.getCityFromBdLocation(mBdLocation));
            }
            // Only row 3 matches, because getCount() - 1 = 3; its rounded bottom background
            // replaces any earlier one.
            if(position == getCount()-1)
            {
                view.setBackgroundResource(R.drawable.list_corner_grey_bg_bottom);
            }

            return view;
        }

        // Builds an input row: the icon plus an EditText whose hint is the given string.
        private View getEditLine(int iconRes, int tipRes, ViewGroup viewGroup)
        {
            View line = getLayoutInflater().inflate(R.layout.list_item_action_edittext, viewGroup, false);
            ImageView iconImageView = ((ImageView) line.findViewById(R.id.image_item_icon));
            iconImageView.setImageResource(iconRes);
            EditText editText = ((EditText) line.findViewById(R.id.edit_input));
            editText.setHint(tipRes);
            return line;
        }

        // Builds a tappable row: the icon plus a title. Callers fill its separate text_content
        // view with the current value.
        private View getClickLine(int iconRes, int tipRes, ViewGroup viewGroup)
        {
            View line = getLayoutInflater().inflate(R.layout.list_item_action_can_click, viewGroup, false);
            ImageView iconImageView = ((ImageView)line.findViewById(R.id.image_item_icon));
            TextView textView = ((TextView) line.findViewById(R.id.text_title));

            iconImageView.setImageResource(iconRes);
            textView.setText(tipRes);
            return line;
        }
    };

    // the choose 4s dialog
    private AlertDialog mChoose4SAlertDialog;
    /**
     * Rebuilt on each show and read by getInputDialogText.
     */
    private AlertDialog mInputServiceNameDialog;
    /**
     * Null until the first successful shop-list reply. The choose dialog shows no list until then.
     */
    private MyArrayAdapter mMyArrayAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the adapter is attached, because getView branches on it.
        mIs4s = getIntent().getBooleanExtra(EXTRA_IS_4S, false);

        setContentView(R.layout.activity_register_service_detail);
        ButterKnife.inject(this);
        mActionItemsList.setAdapter(mItemActionAdapter);
        mActionItemsList.setOnItemClickListener(this);

        // Rows 1 and 3 and createNewService all read the location. When it is missing the activity
        // finishes.
        mBdLocation = ((AppApplication) getApplication()).getLastBDLocation();
        if(mBdLocation == null)
        {
            MyLog.e(this, "db location is null, return ");
            finish();
        }
    }

    @OnClick(R.id.btn_net_setup)
    void OnNextSetupClick()
    {
        if(mIs4s)
        {
            if(mChoosedShop != null)
            {
                if(TextUtils.isEmpty(mChoosedShop.getServiceId()))
                {
                    // Reads the shop name back from row 1, where getView wrote
                    // mChoosedShop.getName().
                    String serviceName = getListTextViewText(1);
                    String servicePhoneNumber = getListEditViewText(2);
                    createNewService(mCarBrandName, mCarBrandSerise, serviceName, servicePhoneNumber);
                }
                else // the service already exist, just start the new advisor page
                {
                    startCreateAdvisorPage();
                }
            }
        }
        else
        {
            String serviceName = getListEditViewText(0);
            String servicePhoneNumber = getListEditViewText(2);
            createNewService(null, null, serviceName, servicePhoneNumber);
        }
    }

    /**
     * Gathers the address, position string, city and province from the saved location, adds the
     * given fields, and posts to REGISTER_NEW_SERVICE. The reply is handled in onResponse. A JSON
     * failure is only logged.
     */
    private void createNewService( String brand, String brandSerise, String serviceName, String
            phoneNumber)
    {
        String address = mBdLocation.getAddrStr();
        String position = MapTools.bdLocation2String(mBdLocation);
        String city = MapTools.getCityFromBdLocation(mBdLocation);
        String province = mBdLocation.getProvince();
        // save to server
        JSONObject requestData;
        try {
            requestData = JsonBuilder.createNewServiceData(serviceName, address, position, city,
                    province, phoneNumber, brand,
                    brandSerise);
            InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest
                    .REGISTER_NEW_SERVICE, requestData, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.e(this, "error ! parse json when create new service data");
        }
    }

    private void startCreateAdvisorPage()
    {
        // The chosen shop travels as the EXTRA_SHOP4S Parcelable, which the next screen needs for
        // its service id. finish() then drops this screen from the back stack.
        Intent intent = new Intent(this, RegisterPersonalInfoActivity.class);
        intent.putExtra(RegisterPersonalInfoActivity.EXTRA_SHOP4S, mChoosedShop);
        startActivity(intent);
        finish();
    }

    /**
     * getChildAt counts visible children, so the position matches the row only while row 0 is the
     * first visible child.
     */
    private String getListTextViewText(int position)
    {
        TextView textView = ((TextView) mActionItemsList.getChildAt(position).findViewById(R
                .id.text_content));
        return textView.getText().toString();
    }

    /**
     * Uses the same visible-child indexing as getListTextViewText.
     */
    private String getListEditViewText(int position)
    {
        EditText editText = ((EditText)mActionItemsList.getChildAt(position).findViewById(R.id
                .edit_input));
        return editText.getText().toString();
    }

    /**
     * Writes into the given row view rather than looking one up, so it works on a row that getView
     * is still building and has not yet attached.
     */
    private void setListEditViewText(int position, String str, View view)
    {
        EditText editText = ((EditText)view.findViewById(R.id.edit_input));
        editText.setText(str);
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.create_4s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            mCarBrandSerise = data.getStringExtra(ChooseCarBrandActivity.EXTRA_CAR_BRAND_SERISE);
            mCarBrandName = data.getStringExtra(ChooseCarBrandActivity.EXTRA_CAR_BRAND);
            mChoosedShop = null;
            mItemActionAdapter.notifyDataSetChanged();
            // query the 4s shops of the chosen brand in the current city
            String city = MapTools.getCityFromBdLocation(mBdLocation);
            JSONObject jsonData = null;
            try {
                jsonData = JsonBuilder.createQuery4sListData(city,
                        mCarBrandSerise);
                InternetRequest.getInstance().startRequest(Request.Method.POST, URLRequest
                        .GET_4S_SHOP_LIST_URL,
                        jsonData, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLog.e(this, "parse json error when create query 4s list data");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.equals(mActionItemsList))
        {
            if(mIs4s) {
                if (position == 0) {
                    // choose car brand
                    Intent intent = new Intent(this, ChooseCarBrandActivity.class);
                    intent.putExtra(ChooseCarBrandActivity.EXTRA_GET_CAR_BRAND_SERISE, true);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_BRAND);
                } else if (position == 1) {
                    if (!TextUtils.isEmpty(mCarBrandSerise))
                    {
                        // show the dialog
                        showChooseServiceDialog();
                    }
                }
            }
        }
        else
        {
            mChoosedShop = mShops.get(position);
            mItemActionAdapter.notifyDataSetChanged();
            dismissChooseDialog();
        }
    }

    private void dismissChooseDialog()
    {
        if(mChoose4SAlertDialog != null || mChoose4SAlertDialog.isShowing())
        {
            mChoose4SAlertDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog each time. The shop list is attached only if a shop-list reply has
     * arrived. The custom button leads to the name-input dialog.
     */
    private void showChooseServiceDialog()
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_choose_service_list_layout, null);
        ListView listView = ((ListView)view.findViewById(R.id.list_service));
        if (mMyArrayAdapter != null)
        {
            listView.setAdapter(mMyArrayAdapter);
        }
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.btn_custom).setOnClickListener(new OnCustomBtnClick());
        mChoose4SAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        mChoose4SAlertDialog.show();
    }

    private void showInputServiceDialog()
    {
        // Both dialog buttons get an OnCustomBtnClick, which tells them apart by id.
        View view = getLayoutInflater().inflate(R.layout.dialog_input_service_name_layout, null);
        view.findViewById(R.id.btn_positive).setOnClickListener(new OnCustomBtnClick());
        view.findViewById(R.id.btn_negative).setOnClickListener(new OnCustomBtnClick());
        mInputServiceNameDialog = new AlertDialog.Builder(this).setView(view).create();
        mInputServiceNameDialog.show();
    }

    /**
     * Reads the typed name from the name dialog's own view, so that dialog must have been created.
     */
    private String getInputDialogText()
    {
        return ((EditText)mInputServiceNameDialog.findViewById(R.id.edit_service_name))
                .getText()
                .toString();
    }

    /**
     * Keeps the shops' order, so name position i matches shop position i.
     */
    private List<String> returnServiceNameList(List<Shop4s> shop4sList)
    {
        List<String> output = new ArrayList<>();
        for(Shop4s shop: shop4sList)
        {
            output.add(shop.getName());
        }
        return output;
    }

    @Override
    public void onResponse(String url, RequestResponse response) {
        if(URLRequest.GET_4S_SHOP_LIST_URL.equals(url)) {
            if(response.getType() == RequestResponse.ResultType.TYPE_SUCCESS)
            {
                mShops =
                        (List<Shop4s>) response.getResult();
                mMyArrayAdapter = new MyArrayAdapter(RegisterServiceInfoActivity.this,
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        returnServiceNameList(mShops));
            }
        }
        else if(URLRequest.REGISTER_NEW_SERVICE.equals(url))
        {
            // register success, jump to create advisor page
            showWithResponse(response);
            if(response.getType() == RequestResponse.ResultType.TYPE_SUCCESS)
            {
                List<Shop4s> shop4sList = (List<Shop4s>) response.getResult();
                if(shop4sList.size() > 0)
                {
                    mChoosedShop = shop4sList.get(0);
                    startCreateAdvisorPage();
                }
            }
        }
    }

    private class OnCustomBtnClick implements View.OnClickListener
    {

        @Override
        public void onClick(View view) {
            // btn_custom opens the name dialog and closes the shop dialog. btn_positive makes a
            // Shop4s with the typed name, the brand series and the city but no service id, so the
            // next step will register it. It then falls through into btn_negative, which closes
            // the name dialog.
            switch (view.getId())
            {
                case R.id.btn_custom:
                    showInputServiceDialog();
                    dismissChooseDialog();
                    break;
                case R.id.btn_positive:
                    // use a new service with the input name, then dismiss the dialog
                    Shop4s shop4s = new Shop4s(getInputDialogText(), null, null, null, mCarBrandSerise,
                            null, null, MapTools.getCityFromBdLocation(mBdLocation), false);
                    mChoosedShop = shop4s;
                    mItemActionAdapter.notifyDataSetChanged();
                case R.id.btn_negative:
                    // dismiss the dialog
                    if(mInputServiceNameDialog != null && mInputServiceNameDialog.isShowing())
                    {
                        mInputServiceNameDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Behaves as a plain ArrayAdapter, showing each shop name in android.R.id.text1.
     */
    private class MyArrayAdapter extends ArrayAdapter<String>
    {

        public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }


}
