/*
 * Models one car service order: its state code, order number, 4S store, car, advisor, driver and
 * customer details. parseJson builds an Order from a JSONObject. writeToParcel and CREATOR move an
 * Order between Android components. The static filters and comparators select and sort lists of
 * orders. The order number carries the order's kind as letters: getSendType, getMaintainType and
 * getCollaborateType each search it for marker letters, and both the filters and parseJson branch
 * on the result. getOrderStateString turns the state constants into localized text.
 */
package com.renratro.easy_car.service4s.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renratro.easy_car.common.tools.JsonTools;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class Order implements Parcelable {
	// 0 待确认 1 用户已取消订单 2 4s店已确认 3 服务顾问已确认 4 司机已确认 5 司机正在路上 6 司机行驶结束 7 
	// 4s店已接车 9 待支付 10 已支付
	public static final int ORDER_TO_BE_CONFIRMED = 0;
	public static final int ORDER_CAR_OWNER_CANCELED = 1;
	public static final int ORDER_4S_CONFIRMED = 2;
	public static final int ORDER_SA_CONFIRMED = 3;
	public static final int ORDER_DRIVER_CONFIRMED = 4;
	public static final int ORDER_IS_DRIVERING = 5;
	public static final int ORDER_DRIVER_DRIVE_END = 6;
	public static final int ORDER_4S_RECEIVE_CAR = 7;
	/**
	 * No constant has the value 8; getOrderStateString logs 8, like any other unlisted code, and
	 * returns null.
	 */
	public static final int ORDER_WAITING_FOR_PAYMENT = 9;
	public static final int ORDER_ALREADY_PAID = 10;
	
	/**
	 * Each type getter returns UNKNOWN or one pair. getSendType gives SEND_TO_4S or SEND_TO_HOME,
	 * getMaintainType gives MAINTAIN or NORMAL, and getCollaborateType gives COLLABORATE or
	 * NON_COLLABORATE.
	 */
	public enum OrderType {
		TYPE_UNKNOWN,
		TYPE_SEND_TO_4S, 
		TYPE_SEND_TO_HOME, 
		TYPE_MAINTAIN, 
		TYPE_NORMAL, 
		TYPE_COLLABORATE, 
		TYPE_NON_COLLABORATE
		}
	// 订单id
	private String id;
	// 订单号
	private String number;
	// 订单状态
	private int state;
	// 订单开始时间
	private String orderStarTime;
	// 备注
	private String comment;
	// 用户期望接车时间
	private String receiveCarTime;
	// 联系电话
	private String contactNumber;
	// 用户期望接车地址
	private String receiveCarAddress;
	// 4s店
	private String serviceName;
	// 4s店id
	private String serviceId;
	// 订单所在市
	private String city;
	// 4s店地址
	private String serviceAddress;
	// 车牌号
	private String carPlateNumber;
	// 汽车id
	private String carId;
	// 顾问电话
	private String advisorMobile;
	// 顾问姓名
	private String advisorName;
	//距离4s店的距离
	private double distance2end;

	/**
	 * carBrand, carBrandIcon and the four fields below are not constructor arguments; parseJson
	 * and CREATOR fill them through setters once the object exists.
	 */
	private String carBrand;
	private String carBrandIcon;
	
	private String driverName;
	private String driverMobile;
	private String note;
	private String userName;
	/**
	 * 获取待确认订单
	 */
	public static List<Order> getOrderNeedConfirm(List<Order> originList) {
		// Always returns a new list, empty for a null input, keeping the input's order and leaving
		// the input unchanged.
		List<Order> output = new ArrayList<Order>();
		if (originList != null) {
			for (Order od : originList) {
				if (od.getState() == Order.ORDER_TO_BE_CONFIRMED) {
					output.add(od);
				}
			}
		}
		return output;
	}

	/**
	 * Keeps orders whose number contains "R" and whose state is anything other than 0, so canceled
	 * (1) and paid (10) orders stay in the result.
	 */
	public static List<Order> getOrderNeedReceiveCar(List<Order> originList) {
		List<Order> output = new ArrayList<Order>();
		if (originList != null) {
			for (Order od : originList) {
				if (od.getSendType() == OrderType.TYPE_SEND_TO_4S) {
					if(od.getState() != Order.ORDER_TO_BE_CONFIRMED)
						output.add(od);
				}
			}
		}
		return output;
	}
	/**
	 * Same state test without the number check: an "S" order in state 3 is kept, while any order
	 * in state 0 is dropped.
	 */
	public static List<Order> getNonNeedConfirmedActiveOrder(List<Order> originList) {
		List<Order> output = new ArrayList<Order>();
		if (originList != null) {
			for (Order od : originList) {
				if (od.getState() != Order.ORDER_TO_BE_CONFIRMED) {
					output.add(od);
				}
			}
		}
		return output;
	}
	/**
	 * 获取送车订单
	 */
	public static List<Order> getOrderNeedSendCar(List<Order> originList) {
		List<Order> output = new ArrayList<Order>();
		if (originList != null) {
			for (Order od : originList) {
				// getSendType tests "R" first, so a number holding both "R" and "S" counts as
				// send-to-4S and is left out here.
				if (od.getSendType() == OrderType.TYPE_SEND_TO_HOME) {
					if(od.getState() != Order.ORDER_TO_BE_CONFIRMED)
						output.add(od);
				}
			}
		}
		return output;
	}

	/**
	 * Maps a state code to its string resource; an unknown code is logged and null is returned, so
	 * callers that show the text must handle null.
	 */
	public static String getOrderStateString(Context context, int orderStatus) {
		Resources res = context.getResources();
		String output = null;
		switch (orderStatus) {
		case Order.ORDER_TO_BE_CONFIRMED:
			output = res.getString(R.string.order_state_wait_for_ensure);
			break;
		case Order.ORDER_CAR_OWNER_CANCELED:
			output = res.getString(R.string.order_state_user_canceled);
			break;
		case Order.ORDER_4S_CONFIRMED:
			output = res.getString(R.string.order_state_4s_confirmed);
			break;
		case Order.ORDER_SA_CONFIRMED:
			output = res.getString(R.string.order_state_sa_confirmed);
			break;
		case Order.ORDER_DRIVER_CONFIRMED:
			output = res.getString(R.string.order_state_driver_confirmed);
			break;
		case Order.ORDER_IS_DRIVERING:
			output = res.getString(R.string.order_state_driver_is_driving);
			break;
		case Order.ORDER_DRIVER_DRIVE_END:
			output = res.getString(R.string.order_state_driver_drive_end);
			break;
		case Order.ORDER_4S_RECEIVE_CAR:
			output = res.getString(R.string.order_state_4s_receive_car);
			break;
		case Order.ORDER_WAITING_FOR_PAYMENT:
			output = res.getString(R.string.order_state_wait_for_payment);
			break;
		case Order.ORDER_ALREADY_PAID:
			output = res.getString(R.string.order_status_paid);
			break;
		default:
			MyLog.e("Order", "Unknown status:" + orderStatus);
		}
		return output;
	}

	/**
	 * Applies the same "R"-before-"S" test as getSendType but returns the localized label; a
	 * number with neither letter gives null.
	 */
	public String getSendTypeString(Context context) {
		String output = null;
		if(this.number.indexOf("R") != -1) {
			output = context.getResources().getString(R.string.receive_to_4s);
		} else if(this.number.indexOf("S") != -1) {
			output = context.getResources().getString(R.string.send_car_to_home);
		}
		return output;
	}
	
	/**
	 * The marker letter can sit anywhere in the number: "MRC01" yields TYPE_SEND_TO_4S here,
	 * TYPE_MAINTAIN from getMaintainType and TYPE_COLLABORATE from getCollaborateType. A null or
	 * empty number gives TYPE_UNKNOWN.
	 */
	public OrderType getSendType() {
		if(TextUtils.isEmpty(this.number))
			return OrderType.TYPE_UNKNOWN;
		if(this.number.indexOf("R") != -1) {
			return OrderType.TYPE_SEND_TO_4S;
		} else if(this.number.indexOf("S") != -1) {
			return OrderType.TYPE_SEND_TO_HOME;
		} else {
			return OrderType.TYPE_UNKNOWN;
		}
	}
	
	public OrderType getMaintainType() {
		if(TextUtils.isEmpty(this.number))
			return OrderType.TYPE_UNKNOWN;
		// As in getSendType, the first letter tested wins, so a number holding both "M" and "O" is
		// TYPE_MAINTAIN.
		if(this.number.indexOf("M") != -1) {
			return OrderType.TYPE_MAINTAIN;
		} else if(this.number.indexOf("O") != -1) {
			return OrderType.TYPE_NORMAL;
		} else {
			return OrderType.TYPE_UNKNOWN;
		}
	}
	
	/**
	 * "C" is tested before "N".
	 */
	public OrderType getCollaborateType() {
		if(TextUtils.isEmpty(this.number))
			return OrderType.TYPE_UNKNOWN;
		if(this.number.indexOf("C") != -1) {
			return OrderType.TYPE_COLLABORATE;
		} else if(this.number.indexOf("N") != -1) {
			return OrderType.TYPE_NON_COLLABORATE;
		} else {
			return OrderType.TYPE_UNKNOWN;
		}
	}
	/**
	 * Static form of the "R" test; parseJson calls it before any Order exists to decide which JSON
	 * keys hold the time and the address.
	 */
	public static boolean isSendTo4s(String number) {
		if(number.indexOf("R") != -1) {
			return true;
		}else 
			return false;
	}
	/**
	 * Takes the seventeen fields that CREATOR and parseJson read first; the six remaining fields
	 * are set afterwards through setters.
	 */
	public Order(String id, String number, int state, String orderStarTime, String comment, String receiveCarTime, String contactNumber,
			String receiveCarAddress, String serviceName, String serviceId, String serviceAddress,
			String carPlateNumber, String carId, String city, double distance2end, String advisorMobile, String advisorName) {
		super();
		this.id = id;
		this.number = number;
		this.state = state;
		this.orderStarTime = orderStarTime;
		this.comment = comment;
		this.receiveCarTime = receiveCarTime;
		this.contactNumber = contactNumber;
		this.receiveCarAddress = receiveCarAddress;
		this.serviceName = serviceName;
		this.serviceId = serviceId;
		this.serviceAddress = serviceAddress;
		this.carPlateNumber = carPlateNumber;
		this.carId = carId;
		this.city = city;
		this.distance2end = distance2end;
		this.advisorMobile = advisorMobile;
		this.advisorName = advisorName;
	}

	
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public void setAdvisorMobile(String advisorMobile) {
		this.advisorMobile = advisorMobile;
	}

	public void setAdvisorName(String advisorName) {
		this.advisorName = advisorName;
	}

	

	public String getCarId() {
		return carId;
	}

	public String getCarBrandIcon() {
		return carBrandIcon;
	}

	public void setCarBrandIcon(String carBrandIcon) {
		this.carBrandIcon = carBrandIcon;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getComment() {
		return comment;
	}

	public String getCity() {
		return city;
	}

	public String getReceiveCarTime() {
		return receiveCarTime;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getReceiveCarAddress() {
		return receiveCarAddress;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}


	public String getAdvisorMobile() {
		return advisorMobile;
	}

	public String getAdvisorName() {
		return advisorName;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public int getState() {
		return state;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getCarPlateNumber() {
		return carPlateNumber;
	}

	public double getDistance2end() {
		return distance2end;
	}

	public String getOrderStarTime() {
		return orderStarTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in exactly the order CREATOR reads them: the seventeen constructor
		// fields, then carBrand, carBrandIcon, driverName, driverMobile, note and userName. Parcel
		// stores no field names, so any change on one side must be made on the other.
		dest.writeString(this.id);
		dest.writeString(this.number);
		dest.writeInt(this.state);
		dest.writeString(this.orderStarTime);
		dest.writeString(this.comment);
		dest.writeString(this.receiveCarTime);
		dest.writeString(this.contactNumber);
		dest.writeString(this.receiveCarAddress);
		dest.writeString(this.serviceName);
		dest.writeString(this.serviceId);
		dest.writeString(this.serviceAddress);
		dest.writeString(this.carPlateNumber);
		dest.writeString(this.carId);
		dest.writeString(this.city);
		dest.writeDouble(this.distance2end);
		dest.writeString(this.advisorMobile);
		dest.writeString(this.advisorName);
		dest.writeString(this.carBrand);
		dest.writeString(this.carBrandIcon);
		dest.writeString(this.driverName);
		dest.writeString(this.driverMobile);
		dest.writeString(this.note);
		dest.writeString(this.userName);
	}

	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}

		@Override
		public Order createFromParcel(Parcel source) {
			String id = source.readString();
			String number = source.readString();
			int state = source.readInt();
			String orderStarTime = source.readString();
			String comment = source.readString();
			String receiveCarTime = source.readString();
			String contactNumber = source.readString();
			String receiveCarAddress = source.readString();

			String serviceName = source.readString();
			String serviceId = source.readString();
			String serviceAddress = source.readString();
			String carPlateNumber = source.readString();
			String carId = source.readString();
			String city = source.readString();
			double distance2end = source.readDouble();
			String advisorMobile = source.readString();
			String advisorName = source.readString();
			String carBrand = source.readString();
			String carBrandIcon = source.readString();
			String driverName = source.readString();
			String driverMobile = source.readString();
			String note = source.readString();
			String userName = source.readString();
			// Built with the constructor first and then completed with setters, following the same
			// order as the write.
			Order order = new Order(id, number, state, orderStarTime, comment, receiveCarTime, contactNumber, receiveCarAddress, serviceName,
					serviceId, serviceAddress, carPlateNumber, carId, city, distance2end, advisorMobile, advisorName);
			order.setCarBrand(carBrand);
			order.setCarBrandIcon(carBrandIcon);
			order.setDriverName(driverName);
			order.setDriverMobile(driverMobile);
			order.setNote(note);
			order.setUserName(userName);
			return order;
		}
	};
	public static Order parseJson(JSONObject jsonObject) {
		Order output = null;
			// Every field starts as null, 0 or 0.0, and values that are not read below keep these
			// defaults. Advisor fields are read only for orders without "R", and driver fields
			// only from state 4 upward.
			String comment = null, id = null, number = null, receiveCarTime = null, contactNumber = null, receiveCarAddress = null, serviceName = null, serviceId = null, serviceAddress = null, carPlateNumber = null, carId = null, advisorMobile = null, advisorName = null, city = null,carBrand=null,carBrandIcon = null,driverName = null,driverMobile = null; 
			String orderStarTime = null;
			double distance2end = 0;
			int state = 0;
			try {
				comment = JsonTools.getString(jsonObject, "orderComment");
				
				id = JsonTools.getString(jsonObject, "orderId");
				number = JsonTools.getString(jsonObject, "orderNumber");
				// Pickup orders, with "R" in the number, read the subscribed receive time and the
				// receive address. All other orders read the send time, the advisor details and
				// the send address into those same fields.
				if(isSendTo4s(number)) {
					// jsonObject.getString throws JSONException when the key is missing; control
					// then jumps to the catch, and the whole parse returns null.
					receiveCarTime = jsonObject.getString("orderUserSubscribeReceiveTime");
					receiveCarAddress = jsonObject.getString("orderCarReceiveAddress");
				} else {
					receiveCarTime = jsonObject.getString("orderUserSubscribeSendTime");
					advisorMobile = JsonTools.getString(jsonObject, "advisorMobile");
					advisorName = JsonTools.getString(jsonObject, "advisorName");
					receiveCarAddress = JsonTools.getString(jsonObject, "orderCarSendAddress");
				}
				serviceName = JsonTools.getString(jsonObject, "serviceName");
				serviceId = JsonTools.getString(jsonObject, "serviceId");
				serviceAddress = JsonTools.getString(jsonObject, "serviceAddress");
				contactNumber = JsonTools.getString(jsonObject, "orderContactNumber");
				carId = JsonTools.getString(jsonObject, "carId");
				carPlateNumber = JsonTools.getString(jsonObject,
						"carPlateNumber");
				orderStarTime = JsonTools.getString(jsonObject, "orderStartTime");
				city = JsonTools.getString(jsonObject, "orderCity");
				carBrand = JsonTools.getString(jsonObject, "carBrand");
				carBrandIcon=JsonTools.getString(jsonObject, "brandIconName");
				// orderStatus is read here because the driver check below depends on it.
				state = JsonTools.getInt(jsonObject, "orderStatus");
				distance2end = JsonTools.getDouble(jsonObject, "orderDistance");
				// Every state from 4 upward, including 9 and 10, reads driver details; an order in
				// state 3 leaves driverName and driverMobile null.
				if(state >= Order.ORDER_DRIVER_CONFIRMED) {
					driverName = JsonTools.getString(jsonObject, "driverName");
					driverMobile = JsonTools.getString(jsonObject, "driverMobile");
				}
				// note is read from the same "orderComment" key as comment, so both hold the same
				// text.
				String note = JsonTools.getString(jsonObject, "orderComment");
				String userName = JsonTools.getString(jsonObject, "userName");
				output = new Order(id, number, state, orderStarTime, comment, receiveCarTime, contactNumber, receiveCarAddress, serviceName,
						serviceId, serviceAddress, carPlateNumber, carId, city, distance2end, advisorMobile, advisorName);
				output.setCarBrand(carBrand);
				output.setCarBrandIcon(carBrandIcon);
				output.setDriverName(driverName);
				output.setDriverMobile(driverMobile);
				output.setNote(note);
				output.setUserName(userName);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.e(Order.class, "parse json error when create order");
			}
		 return output;
	} 
	
	/**
	 * Non-empty start times are ordered newest first by plain string comparison. The text must
	 * therefore sort the same way as the time it holds, for example with fixed-width fields. Empty
	 * or missing times come after all others, and two of them tie.
	 */
	public static class OrderTimeComparator implements Comparator<Order> {

		@Override
		public int compare(Order o1, Order o2) {
			int output = 0;
			String time1 = o1.orderStarTime;
			String time2 = o2.orderStarTime;
			
			// Example: "10:30" compared with "09:15" gives a positive value, which is negated to a
			// negative one, so the 10:30 order comes first.
			if(!TextUtils.isEmpty(time1)) {
				//降序排列
				output = TextUtils.isEmpty(time2) ? -1 : -time1.compareTo(time2);
			} else {
				if(!TextUtils.isEmpty(time2)) {
					output = 1;
				}
			}
			return output;
		}
	}
	
	/**
	 * Puts orders in state 4 ahead of all others and sorts each group newest first. A state-4
	 * order from 09:00 comes before a state-5 order from 10:00, while two state-5 orders fall back
	 * to OrderTimeComparator.
	 */
	public static class SendCarActionComparetor implements Comparator<Order> {
		@Override
		public int compare(Order lhs, Order rhs) {
			int output = 0;
			if(lhs.getState() == Order.ORDER_DRIVER_CONFIRMED && rhs.getState() != Order.ORDER_DRIVER_CONFIRMED) {
				output = -1;
			} else if(lhs.getState() != Order.ORDER_DRIVER_CONFIRMED && rhs.getState() == Order.ORDER_DRIVER_CONFIRMED) {
				output = 1;
			} else {
				// Reached when both orders are in state 4 or neither is, so only the start time
				// can separate them.
				return new OrderTimeComparator().compare(lhs, rhs);
			}
			return output;
		}
	}
	
	/**
	 * Same scheme as SendCarActionComparetor, with state 6 as the leading group and start time
	 * newest first within each group.
	 */
	public static class ReceiveCarActionComparetor implements Comparator<Order> {
		@Override
		public int compare(Order lhs, Order rhs) {
			int output = 0;
			if(lhs.getState() == Order.ORDER_DRIVER_DRIVE_END && rhs.getState() != Order.ORDER_DRIVER_DRIVE_END) {
				output = -1;
			} else if(lhs.getState() != Order.ORDER_DRIVER_DRIVE_END && rhs.getState() == Order.ORDER_DRIVER_DRIVE_END) {
				output = 1;
			} else {
				output = new OrderTimeComparator().compare(lhs, rhs);
			}
			return output;
		}
	}

	@Override
	public String toString() {
		// Covers the constructor fields only; brand, driver, note and user name are not included.
		return "Order [id=" + id + ", number=" + number + ", state=" + state + ", orderStarTime=" + orderStarTime
				+ ", comment=" + comment + ", receiveCarTime=" + receiveCarTime + ", contactNumber=" + contactNumber
				+ ", receiveCarAddress=" + receiveCarAddress + ", city=" + city + ", distance2end=" + distance2end
				+ ", serviceName=" + serviceName + ", serviceId=" + serviceId + ", serviceAddress=" + serviceAddress
				+ ", carPlateNumber=" + carPlateNumber + ", carId=" + carId + ", advisorMobile=" + advisorMobile
				+ ", advisorName=" + advisorName + "]";
	}

}
