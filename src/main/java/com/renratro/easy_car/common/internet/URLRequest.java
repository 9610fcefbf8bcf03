/*
 * Holds every server address the app uses, all built once when the class loads from one base
 * address. That base is taken from the JVM property service4s.baseUrl if set, otherwise from one
 * of two hosts chosen by whether the build is a debug version. Most addresses are ready-made
 * public strings, while those needing a value (an identifier, an app code, a city) are private
 * templates reached only through the static helpers at the bottom. Some informational pages live
 * on a separate fixed host and never follow the base address.
 */
package com.renratro.easy_car.common.internet;

import android.net.Uri;
import android.text.TextUtils;

import com.renratro.easy_car.common.tools.VersionType;

public class URLRequest {

    /**
     * Must stay declared above BASE_URL, because static fields initialise in text order and this
     * one is a method result rather than a constant, so BASE_URL would otherwise see false.
     */
    private static final boolean TEST = VersionType.isDebugVersion();
    // The JVM property service4s.baseUrl points the app at another server, e.g. one on this machine.
    private static final String BASE_URL = System.getProperty("service4s.baseUrl",
            TEST ? "http://203.0.113.10:8080" : "http://203.0.113.20:8080");
    /**
     * Every address below is concatenated once at class load, so setting the base URL property
     * after this class is first touched has no effect. This one is private and is only reached
     * through createGetIdentifyAuthUrl, which adds the phone number as a query parameter.
     */
    private static final String GET_PHONE_IDENTIFY_AUTH_URL = BASE_URL + "/easy_car/login/IdentifyingCode.do";
    public static final String REGISTER_URL = BASE_URL + "/easy_car/login/register.do";
    public static final String LOGIN_URL = BASE_URL + "/easy_car/login.do";
    public static final String QUERY_CAR_BRAND_URL = BASE_URL + "/easy_car/carBrand/carBrandInfo.do";
    /**
     * The %s is filled by getCarBrandIconUrl, so an icon name "abc" gives BASE_URL +
     * "/easy_car/carBrand/icon/abc.do".
     */
    public static final String CAR_BRAND_ICON_URL = BASE_URL + "/easy_car/carBrand/icon/%s.do";
    public static final String GET_4S_SHOP_LIST_URL = BASE_URL + "/easy_car/4S/list4SShop.do";
    public static final String GET_USER_CAR_LIST_URL = BASE_URL + "/easy_car/car/list.do";
    public static final String RESET_PASSWORD_URL = BASE_URL + "/easy_car/login/resetPwd.do";
    public static final String UPDATE_CAR_INFO_URL = BASE_URL + "/easy_car/car/modify.do";
    public static final String ADD_USER_CAR_URL = BASE_URL + "/easy_car/car/add.do";
    public static final String REMOVE_USER_CAR_URL = BASE_URL + "/easy_car/car/delete.do";
    public static final String GET_DEFAULT_CAR_BRAND = BASE_URL + "/easy_car/ad/adBrand.do";
    public static final String SEND_ORDER_TO_4S_URL = BASE_URL + "/easy_car/order/orderReceiveDrive.do";
    public static final String SEND_ORDER_TO_HOME_URL = BASE_URL + "/easy_car/order/orderSendDrive.do";
    public static final String GET_SEND_TO_4S_ORDERS_URL = BASE_URL + "/easy_car/order/listActiveReceiveOrder.do";
    public static final String GET_SEND_TO_HOME_ORDERS_URL = BASE_URL + "/easy_car/order/listActiveSendOrder.do";
    public static final String GET_SHOP_ADVISOR = BASE_URL + "/easy_car/advisor/listShopAdvisor.do";
    public static final String ALIPAY_RETURN_URL = BASE_URL + "/easy_car/pay/alipayNotify.do";
    public static final String GET_OLD_SEND_TO_4S_ORDER_URL = BASE_URL + "/easy_car/order/listHistoryReceiveOrder.do";
    public static final String GET_OLD_SEND_TO_HOME_ORDER_URL = BASE_URL + "/easy_car/order/listHistorySendOrder.do";
    public static final String CANCEL_ORDER_URL = BASE_URL + "/easy_car/order/cancel.do";
    public static final String GET_USER_COUPONS = BASE_URL + "/easy_car/coupons/listCoupons.do";
    public static final String ZERO_PAY_ORDER = BASE_URL + "/easy_car/order/zeroPay.do";
    public static final String GUESS_DRIVE_PRICE = BASE_URL + "/easy_car/price/estimate.do";
    public static final String GET_ORDER_DETAIL = BASE_URL + "/easy_car/order/detail.do";
    public static final String GET_IN_SERVICE_CITY = BASE_URL + "/easy_car/city/listBusinessCoveredCity.do";
    /**
     * The setMealCoupon paths are split across roles: active and show are declared with the car
     * owner addresses, carry with the driver ones and consume with the advisor ones, all on the
     * same server prefix.
     */
    public static final String GET_COUPONT = BASE_URL + "/easy_car/setMealCoupon/active.do";
    public static final String GET_MEAL_COUPON_LIST = BASE_URL + "/easy_car/setMealCoupon/show.do";

    /**
     * Driver app endpoints. Most working-day actions sit under /driver/work, while login,
     * registration and password reset sit directly under /driver.
     */
    public static final String DRIVER_LOGIN_URL = BASE_URL + "/easy_car/driver/login.do";
    public static final String DRIVER_REGISTER_URL = BASE_URL + "/easy_car/driver/register.do";
    public static final String DRIVER_RESET_PASSWORD_URL = BASE_URL + "/easy_car/driver/resetPwd.do";
    public static final String DRIVER_UPLOAD_POSITION_URL = BASE_URL + "/easy_car/driver/work/position.do";
    public static final String DRIVER_START_WORK_URL = BASE_URL + "/easy_car/driver/work/on.do";
    public static final String DRIVER_STOP_WORK_URL = BASE_URL + "/easy_car/driver/work/off.do";
    public static final String DRIVER_RECEIVE_ORDER_URL = BASE_URL + "/easy_car/driver/work/receiveOrder.do";
    public static final String DRIVER_START_DRIVING_URL = BASE_URL + "/easy_car/driver/work/reachPosition.do";
    public static final String DRIVER_END_DRIVING_URL = BASE_URL + "/easy_car/driver/work/driverFinish.do";
    public static final String DRIVER_UPLOAD_DRIVER_ID_CARD_URL = BASE_URL + "/easy_car/driver/work/driverIdCardUpload.do";
    public static final String DRIVER_UPLOAD_DRIVER_LICENSE_CARD_URL = BASE_URL + "/easy_car/driver/work/driverLisenceUpload.do";
    public static final String DRIVER_UPLOAD_CAR_LICENSE_CARD_URL = BASE_URL + "/easy_car/driver/work/carPermitUpload.do";
    public static final String DRIVER_UPLOAD_ORDER_NUMERURL = BASE_URL + "/easy_car/driver/work/carMaintenanceUpload.do";
    /**
     * Unlike the similarly named upload addresses above, these two sit directly under /driver
     * rather than /driver/work, so they reach different server paths.
     */
    public static final String DRIVER_UPLOAD_DRIVER_DRIVE_LICENSE_URL = BASE_URL + "/easy_car/driver/driverLisenceUpload.do";
    public static final String DRIVER_UPLOAD_ID_CARD_URL = BASE_URL + "/easy_car/driver/driverIdCardUpload.do";
    public static final String DRIVER_QUERY_WORKING_RECEIVE_ORDER = BASE_URL + "/easy_car/driver/work/listRunningReceiveOrder.do";
    public static final String DRIVER_QUERY_WORKING_SEND_ORDER = BASE_URL + "/easy_car/driver/work/listRunningSendOrder.do";
    public static final String DRIVER_GET_HISTORY_SEND_CAR_ORDER = BASE_URL + "/easy_car/driver/work/listMonthSendHistory.do";
    public static final String DRIVER_GET_HISTORY_RECEIVE_CAR_ORDER = BASE_URL + "/easy_car/driver/work/listMonthReceiveHistory.do";
    public static final String DRIVER_CARRY_COUPON = BASE_URL + "/easy_car/setMealCoupon/carry.do";

    public static final String ADVISOR_4S_LOGIN_URL = BASE_URL + "/easy_car/advisor/login.do";
    public static final String ADVISOR_4S_LIST_ACTIVE_RECEIVE_ORDER = BASE_URL + "/easy_car/advisor/work/listActiveReceiveOrder.do";
    public static final String ADVISOR_4S_LIST_ACTIVE_SEND_ORDER = BASE_URL + "/easy_car/advisor/work/listActiveSendOrder.do";
    public static final String ADVISOR_4S_RECEIVE_ORDER = BASE_URL + "/easy_car/advisor/work/receiveOrder.do";
    public static final String ADVISOR_4S_REJECT_ORDER = BASE_URL + "/easy_car/advisor/work/rejectOrder.do";
    public static final String ADVISOR_4S_RECEIVE_CAR = BASE_URL + "/easy_car/advisor/work/receiveCar.do";
    public static final String ADVISOR_4s_GET_MAINTENANCE_PAID = BASE_URL + "/easy_car/advisor/work/maintainCost.do";
    public static final String ADVISOR_4S_LIST_HISTORY_RECEIVE_ORDER = BASE_URL + "/easy_car/advisor/work/listHistoryReceiveOrder.do";
    public static final String ADVISOR_4S_LIST_HISTORY_SEND_ORDER = BASE_URL + "/easy_car/advisor/work/listHistorySendOrder.do";
    public static final String REGISTER_NEW_SERVICE = BASE_URL + "/easy_car/4S/register.do";
    public static final String REGISTER_NEW_ADVISOR = BASE_URL + "/easy_car/advisor/register.do";
    public static final String ADVISOR_RESET_PASSWORD = BASE_URL + "/easy_car/advisor/resetPwd.do";
    public static final String ADVISOR_CHECK_COUPON = BASE_URL + "/easy_car/setMealCoupon/consume.do";

    public static final String REQUEST_WEIXIN_PREPAY_ID = BASE_URL + "/easy_car/pay/wechat/prepare.do";
    public static final String PAY_WEIXIN_CALLBACK = BASE_URL +"/easy_car/pay/wechatPayNotify.do";
    /**
     * Addresses on this fixed host are not built from BASE_URL, so neither the debug switch nor
     * the base URL property changes them.
     */
    public static final String ABOUT_PAGE = "http://www.mobile-portal.example/mobile/app/aboutus.do";
    private static final String DRIVE_PRICE = "http://www.mobile-portal.example/mobile/app/initprice.do";
    /**
     * Filled by getSubBrandImage, so an id "42" gives ".../subBrandPicDownload/42.jpg.do".
     */
    private static final String CAR_BRAND_TYPE_IMAGE_URL = BASE_URL + "/easy_car/carBrand/subBrandPicDownload/%s.jpg.do";
    /**
     * The appCode placeholder is filled with a per-role code by the get*CheckVersionUrl helpers.
     * GET_NEW_VERSION_DETAILS takes the same codes, so a role's check and detail addresses always
     * match.
     */
    private static final String CHECK_FOR_NEW_VERSION = "http://www.mobile-portal.example/mobile/version.do?appCode=%s";
    private static final String GET_NEW_VERSION_DETAILS = "http://www.mobile-portal.example/mobile/versiondetail.do?appCode=%s";




    //V2
    public static final String REGISTER_V2 = BASE_URL + "/easy_car/carOwner/v2/register.do";
    /**
     * The v2 head portrait endpoints come in pairs per role (car owner, driver, advisor): a public
     * upload address and a private download template read through the matching get*HearImageUrl
     * helper.
     */
    public static final String UPLOAD_USER_HEAD_IMAGE = BASE_URL + "/easy_car/carOwner/v2/headPortraitUpload.do";
    public static final String UPDATE_USER_INFO = BASE_URL + "/easy_car/carOwner/v2/addInfo.do";
    private static final String HEAD_IMAGE_URL_FORMAT = BASE_URL + "/easy_car/carOwner/v2/headPortraitDownload/%s.do";
    public static final String MODIFY_PASSWORD = BASE_URL + "/easy_car/carOwner/v2/modifyPwd.do";

    public static final String UPLOAD_HEAD_IMAGE = BASE_URL + "/easy_car/driver/v2/headPortraitUpload.do";
    private static final String DRIVER_HEAD_IMAGE_URL_FORMAT = BASE_URL + "/easy_car/driver/v2/headPortraitDownload/%s.do";

    public static final String DRIVER_MODIFY_PASSWORD = BASE_URL + "/easy_car/driver/v2/modifyPwd.do";




    public static final String DRIVE_SERVICE_PROTOCOL = "http://www.mobile-portal.example/mobile/app/registdeal.do";
    public static final String SERVICE_PROTOCOL = "http://www.mobile-portal.example/mobile/app/registdeal_service.do";

    public static final String UPLOAD_ADVISOR_HEAD_IMAGE = BASE_URL + "/easy_car/advisor/v2/headPortraitUpload.do";
    private static final String ADVISOR_HEAD_IMAGE_URL_FORMAT = BASE_URL + "/easy_car/advisor/v2/headPortraitDownload/%s.do";




    /**
     * Uri.Builder percent-encodes the value before appending it, so a number "123" gives
     * ".../IdentifyingCode.do?mobileNumber=123" and reserved characters cannot break the query.
     */
    public static String createGetIdentifyAuthUrl(String phoneNumber) {
        Uri uri = Uri.parse(GET_PHONE_IDENTIFY_AUTH_URL);
        return uri.buildUpon().appendQueryParameter("mobileNumber", phoneNumber).build().toString();
    }

    /**
     * String.format inserts the name unencoded, so the caller must pass a path-safe value; a null
     * name becomes the literal text "null" in the path.
     */
    public static String getCarBrandIconUrl(String iconName) {
        return String.format(CAR_BRAND_ICON_URL, iconName);
    }

    /**
     * Like the driver and advisor variants below, this formats the name into the path without
     * encoding and turns null into "null".
     */
    public static String getCarOwnerHearImageUrl(String name) {
        return String.format(HEAD_IMAGE_URL_FORMAT, name);
    }

    public static String getDriverHearImageUrl(String name) {
        return String.format(DRIVER_HEAD_IMAGE_URL_FORMAT, name);
    }

    public static String getAdvisorHearImageUrl(String name) {
        return String.format(ADVISOR_HEAD_IMAGE_URL_FORMAT, name);
    }

    /**
     * The owner, driver and service apps each check for updates under their own fixed app code on
     * the shared version endpoint.
     */
    public static String getCarOwnerCheckVersionUrl() {
        return String.format(CHECK_FOR_NEW_VERSION, "androidowner");
    }

    public static String getDriverCheckVersionUrl() {
        return String.format(CHECK_FOR_NEW_VERSION, "androiddriver");
    }

    public static String getServiceCheckVersionUrl() {
        return String.format(CHECK_FOR_NEW_VERSION, "androidservice");
    }

    /**
     * Uses the same app code as getCarOwnerCheckVersionUrl so the details match the version that
     * check reports.
     */
    public static String getCarOwnerVersionDetailUrl() {
        return String.format(GET_NEW_VERSION_DETAILS, "androidowner");
    }

    public static String getDriverVersionDetailUrl() {
        return String.format(GET_NEW_VERSION_DETAILS, "androiddriver");
    }

    public static String getServiceVersionDetailUrl() {
        return String.format(GET_NEW_VERSION_DETAILS, "androidservice");
    }

    /**
     * The id is placed unencoded before the ".jpg.do" suffix.
     */
    public static String getSubBrandImage(String subBrandId) {
        return String.format(CAR_BRAND_TYPE_IMAGE_URL, subBrandId);
    }

    /**
     * The province is only used when a city is present. An empty or null city returns the bare
     * page even if a province is given. City "A B" with no province gives "?city=A%20B". Province
     * "P" with city "C" gives "?province=P&city=C". Uri.encode escapes spaces and reserved
     * characters in both values.
     */
    public static String getDrivePricePage(String city, String province) {
        if (TextUtils.isEmpty(city)) {
            return DRIVE_PRICE;
        } else {
            // The empty start value is always replaced by one of the two branches below.
            String provinceParameter = "";
            if (!TextUtils.isEmpty(province)) {
                // Province is written before city here. When the province is empty or null, only
                // the city parameter is sent.
                provinceParameter = "?province=" + Uri.encode(province) + "&city=" + Uri.encode(city);
            } else {
                provinceParameter = "?city=" + Uri.encode(city);
            }
            return DRIVE_PRICE + provinceParameter;
        }
    }


}
