/*
 * Turns a list of orders into rows whose text lines, driver info and action buttons depend on each
 * order's state and send type. getView reuses or inflates a row and hands it to configOrder, which
 * fills each field and then runs setDriverInfo, configLeftButton and configRightButton. Rows are
 * recycled, so every optional view is set to VISIBLE or GONE on each pass, and nothing from a
 * previous order stays shown. The two action listeners come from the activity through the setters,
 * while the call buttons share an internal listener that opens the dialer.
 */
package com.renratro.easy_car.service4s.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.URLRequest;
import com.renratro.easy_car.common.tools.TextUtils;
import com.renratro.easy_car.service4s.R;
import com.renratro.easy_car.service4s.model.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row adapter for orders; lists merged by addData are sorted by OrderTimeComparator. Each action
 * button carries its Order as the tag, so the activity's listeners can read back which order was
 * clicked.
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so that addData and clearData work before any setData call.
     */
    private List<Order> datas = new ArrayList<Order>();
    private LayoutInflater mLayoutInflater;
    /**
     * Used for strings and to start the dial screen from a call button.
     */
    private Context mContext;
    private View.OnClickListener mLeftButtonClickListener;
    private View.OnClickListener mRightButtonClickListener;

    public OrderListAdapter(Context context){
        mContext = context;
        mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * The list is kept by reference and shown in its own order, so it is the one later changed by
     * addData and clearData. datas must not be null, because clearData would fail on it.
     */
    public void setData(List<Order> datas){
        this.datas = datas;

        notifyDataSetChanged();
    }
    
    /**
     * 追加数据
     * @param datas
     */
    public void addData(List<Order> datas){
        // Null or empty input is ignored. Otherwise the merged list is sorted by time and shown
        // through setData.
        if(datas != null && datas.size() > 0){
            this.datas.addAll(datas);
            // The whole merged list is re-sorted, not just the new part, so rows stay in
            // OrderTimeComparator order after every append.
            Collections.sort(this.datas, new Order.OrderTimeComparator());
            // Passing the same list back through setData only triggers the redraw.
            setData(this.datas);
        }
    }
    
    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Null is possible only after setData(null); the count then reads 0.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        View convertView = recycledView;
        // Only a missing row is inflated; a recycled row keeps its old contents until configOrder
        // overwrites them.
        if (recycledView == null)
            convertView = mLayoutInflater.inflate(
                    R.layout.order_item_layout, parent, false);
        // Unlike getCount, this assumes datas is not null.
        configOrder(mContext, convertView, datas.get(position));
        return convertView;
    }
    
    public void setLeftButtonClickListener(View.OnClickListener listener){
        mLeftButtonClickListener = listener;
    }
    
    public void setRightButtonClickListener(View.OnClickListener listener){
        mRightButtonClickListener = listener;
    }
    
    /**
     * Fills an order item view with the data of the given order.
     */
    public View configOrder(Context context, View orderItem, Order order) {
        NetworkImageView imageView = (NetworkImageView) orderItem
                .findViewById(R.id.image_car_brand_icon);
        // The icon name is turned into a full URL and loaded through the shared image loader from
        // InternetRequest.
        imageView.setImageUrl(
                URLRequest.getCarBrandIconUrl(order.getCarBrandIcon()),
                InternetRequest.getInstance().gerImageLoader());

        // set order type
        setTextViewText(orderItem, R.id.text_order_type,
                order.getSendTypeString(context));

        // set order time
        setTextViewText(orderItem, R.id.text_order_time,
                order.getOrderStarTime());

        // set order state
        int state = order.getState();
        setTextViewText(orderItem, R.id.text_line_1,
                Order.getOrderStateString(context, state));

        // set order user info
        String userName = order.getUserName();
        // An empty user name falls back to the car_owner string; for example, an empty name with
        // contact number N gives the car_owner text, a space, then N.
        setTextViewText(orderItem, R.id.text_line_2,
                (TextUtils.isEmpty(userName) ? context
                        .getString(R.string.car_owner) : userName) + " "
                        + order.getContactNumber());

        // set receive car time
        String receiveTime = order.getReceiveCarTime();
        // Only TYPE_SEND_TO_4S gets the send-to-here suffix after the time; every other send type
        // gets the receive-from-here suffix.
        if (order.getSendType() == Order.OrderType.TYPE_SEND_TO_4S)
            receiveTime += mContext.getString(R.string.send_car_to_here);
        else {
            receiveTime += mContext.getString(R.string.receive_car_from_here);
        }
        setTextViewText(orderItem, R.id.text_line_3, receiveTime);

        // set driver info
        setDriverInfo(orderItem, order);

        // set car plate number
        setTextViewText(context, orderItem, R.id.text_order_car_info, -1,
                order.getCarPlateNumber());

        // set note
        String note = order.getNote();
        TextView noteView = (TextView) orderItem.findViewById(R.id.text_line_5);
        // The note view is hidden when the note is empty, so a recycled row never shows a previous
        // order's note; otherwise the note is inserted into note_format.
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(String.format(mContext.getResources()
                    .getString(R.string.note_format), note));
        }
        
        configLeftButton(orderItem, order);
        configRightButton(orderItem, order);
        return orderItem;
    }

    private void setDriverInfo(View orderItem, Order order) {
        Button callButton = (Button) orderItem
                .findViewById(R.id.btn_call_car_owner);
        // The owner's call button is wired on every row, with the contact number as its tag for
        // mCallButtonClickListener.
        callButton.setTag(order.getContactNumber());
        callButton.setOnClickListener(mCallButtonClickListener);

        // set driver info
        int state = order.getState();
        callButton = (Button) orderItem.findViewById(R.id.btn_call_driver);
        // 状态为接单之后，才会显示司机信息
        if (state >= Order.ORDER_DRIVER_CONFIRMED) {
            // This branch is reached for ORDER_DRIVER_CONFIRMED and every larger state code;
            // smaller codes take the else branch and hide both driver views.
            orderItem.findViewById(R.id.text_line_4).setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            // The text after the driver's name defaults to the driver's mobile. It is replaced by
            // a progress string in two cases: a car sent to the shop whose drive has ended, and a
            // home delivery at ORDER_DRIVER_CONFIRMED.
            String name = order.getDriverMobile();
            // 送修途中
            if (order.getSendType() == Order.OrderType.TYPE_SEND_TO_4S
                    && state == Order.ORDER_DRIVER_DRIVE_END)
                name = mContext.getString(R.string.driver_sending_car);
            else if (order.getSendType() == Order.OrderType.TYPE_SEND_TO_HOME
                    && state == Order.ORDER_DRIVER_CONFIRMED)
                name = mContext.getString(R.string.driver_receving_car);
            // An empty driver name is replaced by the driver_mobile label; for example, a home
            // delivery at ORDER_DRIVER_CONFIRMED with no name reads as that label, a space, then
            // the driver_receving_car text.
            setTextViewText(orderItem, R.id.text_line_4, (TextUtils
                    .isEmpty(order.getDriverName()) ? mContext
                    .getString(R.string.driver_mobile) : order.getDriverName())
                    + " " + name);
            // The button always dials the driver's mobile, whatever text the line shows.
            callButton.setTag(order.getDriverMobile());
            callButton.setOnClickListener(mCallButtonClickListener);
        } else {
            orderItem.findViewById(R.id.text_line_4).setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }

    }
    
    /**
     * config click action of left button
     */
    private void configLeftButton(View orderItemView, Order order){
        // Three pairings of state and send type show this button, each with its own label; every
        // other order hides it.
        Button button = (Button) orderItemView.findViewById(R.id.btn_order_action1);
        // set button text
        if(order.getState() == Order.ORDER_TO_BE_CONFIRMED){
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.receive_order);
        }else if(order.getState() == Order.ORDER_DRIVER_CONFIRMED && order.getSendType() == Order.OrderType.TYPE_SEND_TO_HOME){
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.collection_maintenance_paid);
        }else if(order.getState() == Order.ORDER_DRIVER_DRIVE_END && order.getSendType() == Order.OrderType.TYPE_SEND_TO_4S){
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.confrime_to_receive_car);
        }else{
            button.setVisibility(View.GONE);
        }
        
        // Tag and listener are set even when the button is hidden, so the listener must check the
        // order state itself, as the activity's listener does.
        button.setTag(order);
        button.setOnClickListener(mLeftButtonClickListener);
    }
   
    
    private void configRightButton(View orderItemView, Order order){
        Button button = (Button) orderItemView.findViewById(R.id.btn_order_action2);
        // Only an order that is still to be confirmed shows the reject button.
        if(order.getState() == Order.ORDER_TO_BE_CONFIRMED){
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.reject_order);
        }else{
            button.setVisibility(View.GONE);
        }
        
        button.setTag(order);
        button.setOnClickListener(mRightButtonClickListener);
    }
    
    private void setTextViewText(View view, int viewId, String text){
        TextView textView = (TextView) view.findViewById(viewId);
        textView.setText(text);
    }
    
    /**
     * @param formatId if -1, arg will be a String and there is only one args
     */
    private void setTextViewText(Context context, View view, int viewId, int formatId, Object ... args){
        String text;
        // With -1, only args[0] is used and it must be a String; otherwise all args fill the
        // format string taken from the resource.
        if(formatId == -1)
            text = (String) args[0];
        else
            text = String.format(context.getResources().getString(formatId), args);
        
        setTextViewText(view, viewId, text);
    }
    
    private View.OnClickListener mCallButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // The tag is the phone number placed by setDriverInfo.
            String mobile = (String) view.getTag();
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            Intent intent=new Intent(Intent.ACTION_DIAL);
            Uri data=Uri.parse("tel:"+mobile);
            intent.setData(data);
            mContext.startActivity(intent);
        }
    };
}
