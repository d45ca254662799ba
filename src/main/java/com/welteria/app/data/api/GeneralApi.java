/*
 * Declares the Retrofit service for the general, user-specific and order endpoints. Each method
 * POSTs to a path relative to the Retrofit base URL and returns a cold RxJava 1 Observable of
 * ResultBean, so no request is made until it is subscribed. Methods marked @FormUrlEncoded send
 * each @Field argument as a form field, with numbers written as decimal text, and add every
 * @FieldMap entry as a further field. The methods without that annotation send no parameters. Most
 * calls take the user's uid as an explicit argument.
 */
package com.welteria.app.data.api;

import com.welteria.app.data.bean.ResultBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * <b>功能描述：</b> 该接口不分用户 <br>
 */
public interface GeneralApi {

    @POST("Advertisement/index")
    Observable<ResultBean> getBanner();

    /**
     * Sends only the picture's url text, not image bytes; uploadImage is the multipart call in
     * this interface.
     */
    @FormUrlEncoded
    @POST("Client/user_hed")
    Observable<ResultBean> uploadHeadPic(@Field("uid") long id, @Field("url") String url);


    /**
     * Sends just the uid field; for example, uid 42 goes out as uid=42.
     */
    @FormUrlEncoded
    @POST("Client/info")
    Observable<ResultBean> refreshSelfInfo(@Field("uid") long id);





    /**
     * Sends a bare POST with no fields, like getBanner.
     */
    @POST("Services/tel")
    Observable<ResultBean> queryComplain();

    /**
     * Despite the method name, this posts to CarInfo/car_card; area lists come from loadCity.
     */
    @POST("CarInfo/car_card")
    Observable<ResultBean> selectProvince();

    /**
     * Retrofit rejects a null map, key or value, and a map entry named uid would be sent as a
     * second uid field.
     */
    @FormUrlEncoded
    @POST("Order/add_survive")
    Observable<ResultBean> addRoute(@Field("uid") long id, @FieldMap Map<String, String> map);

    /**
     * Lists routes for one uid; queryRoute, editRoute and delRoute then address a single route by
     * path_id.
     */
    @FormUrlEncoded
    @POST("Driver/path")
    Observable<ResultBean> queryRoutes(@Field("uid") long id);

    /**
     * Fetches one route through the Driver/editpath endpoint, identified by both uid and path_id.
     */
    @FormUrlEncoded
    @POST("Driver/editpath")
    Observable<ResultBean> queryRoute(@Field("uid") long id, @Field("path_id") long pathId);

    /**
     * path_id selects the route, and the map supplies its fields the same way as in addRoute.
     */
    @FormUrlEncoded
    @POST("Driver/upPath")
    Observable<ResultBean> editRoute(@Field("uid") long id, @Field("path_id") long pathId,
                                     @FieldMap Map<String, String> map);

    /**
     * Deletes the route named by path_id for the given uid.
     */
    @FormUrlEncoded
    @POST("Driver/delPath")
    Observable<ResultBean> delRoute(@Field("uid") long id, @Field("path_id") long pathId);

    /**
     * Sends both password entries exactly as given; nothing in this method compares them.
     */
    @FormUrlEncoded
    @POST("Password/pay_pass")
    Observable<ResultBean> setSafePassword(@Field("uid") long id, @Field("pass") String pass, @Field("repass") String repass);

    /**
     * page is an int passed through unchanged; the paging base is set by the caller.
     */
    @FormUrlEncoded
    @POST("Order_new/driverpay")
    Observable<ResultBean> queryNoPayment(@Field("uid") long id, @Field("page") int page);

    /**
     * Sends the coordinates as doubles and ties the position to an order through oid.
     */
    @FormUrlEncoded
    @POST("Driver/ln_la")
    Observable<ResultBean> updateLocation(@Field("uid") long id, @Field("oid") long orderId, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("address") String address);

    /**
     * Takes coordinates as Strings, so the caller controls their formatting, and sends no order
     * id, unlike updateLocation.
     */
    @FormUrlEncoded
    @POST("Driver/pc_edit")
    Observable<ResultBean> updateThirdlyLocation(@Field("uid") long id, @Field("address") String address, @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * This and the next two calls fetch car length, type and weight choices without parameters.
     */
    @POST("CarInfo/car_len")
    Observable<ResultBean> selectCarLen();

    @POST("CarInfo/car_type")
    Observable<ResultBean> selectCarType();

    @POST("CarInfo/car_weight")
    Observable<ResultBean> selectCarWeight();

    /**
     * Shares its path with selectCarType, so both methods make the same request; queryCarLength
     * and queryWeight likewise repeat selectCarLen and selectCarWeight.
     */
    @POST("CarInfo/car_type")
    Observable<ResultBean> queryCarType();

    @POST("CarInfo/car_len")
    Observable<ResultBean> queryCarLength();

    @POST("CarInfo/car_weight")
    Observable<ResultBean> queryWeight();


    /**
     * 获取物流公司运单
     *
     * @param id
     * @param page
     * @param province
     * @param isProvinceSelected
     * @param city
     * @param isCitySelected
     * @return
     */
    @FormUrlEncoded
    @POST("Order/driver_sel")
    Observable<ResultBean> getLogisticsCargo(@Field("uid") long id, @Field("start_id") int province, @Field("is_start") int isProvinceSelected, @Field("end_id") int city, @Field("is_end") int isCitySelected, @Field("page") int page, @Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * 获取附近运单
     *
     * @param id                 司机id
     * @param province           省id
     * @param isProvinceSelected 装货地是否限定
     * @param city               市id
     * @param isCitySelected     到达地是否限定
     * @param page               第几页
     * @param longitude          经度
     * @param latitude           纬度
     * @return
     */
    @FormUrlEncoded
    @POST("Driver/nearSel")
    Observable<ResultBean> getNearbyCargo(@Field("uid") long id, @Field("start_id") int province, @Field("is_start") int isProvinceSelected, @Field("end_id") int city, @Field("is_end") int isCitySelected, @Field("state") int type, @Field("page") int page, @Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * 获取我的运单
     *
     * @param id
     * @param province
     * @param isProvinceSelected
     * @param city
     * @param isCitySelected
     * @return
     */
    @FormUrlEncoded
    @POST("Driver/assign")
    Observable<ResultBean> getMyCargo(@Field("uid") long id, @Field("start_id") int province, @Field("is_start") int isProvinceSelected, @Field("end_id") int city, @Field("is_end") int isCitySelected, @Field("state") int type, @Field("page") int page);

    /**
     * The longitude argument goes in field or_t and latitude in or_s, while the advantage text
     * goes in mark.
     */
    @FormUrlEncoded
    @POST("Order/add_advantage")
    Observable<ResultBean> submitAdvantage(@Field("uid") long uid, @Field("oid") long id, @Field("mark") String advantage, @Field("vehicle") String vehicle, @Field("or_t") String longitude, @Field("or_s") String latitude, @Field("time") String time);

    /**
     * Sends only the user and order ids.
     */
    @FormUrlEncoded
    @POST("Order/assign_driver")
    Observable<ResultBean> assignRelease(@Field("uid") long uid, @Field("oid") long oid);

    /**
     * Sends one multipart part, which the caller builds with its form-data name and file body.
     */
    @Multipart
    @POST("Img/upload_img")
    Observable<ResultBean> uploadImage(@Part MultipartBody.Part covers);


    /**
     * Posts to Order_new/order_confirm, while deliveryWaybill below posts to
     * Order_new/driver_reach.
     */
    @FormUrlEncoded
    @POST("Order_new/order_confirm")
    Observable<ResultBean> arriveWaybill(@Field("uid") long id, @Field("oid") long oid);

    @FormUrlEncoded
    @POST("Order_new/driver_reach")
    Observable<ResultBean> deliveryWaybill(@Field("uid") long id, @Field("oid") long oid);

    /**
     * Sends the driver's current coordinates with the order being claimed.
     */
    @FormUrlEncoded
    @POST("Order/goods_rob")
    Observable<ResultBean> grabBill(@Field("uid") long id, @Field("oid") long oid, @Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * Sends uid and oid to Order_new/refresh.
     */
    @FormUrlEncoded
    @POST("Order_new/refresh")
    Observable<ResultBean> resendWaybill(@Field("uid") long id, @Field("oid") long oid);

    /**
     * Builds the whole body from the map with no uid argument, so any user id must be one of the
     * map's entries.
     */
    @FormUrlEncoded
    @POST("Order/company_submit")
    Observable<ResultBean> sendGoods(@FieldMap Map<String, String> map);

    /**
     * This endpoint names the order field o_id rather than oid.
     */
    @FormUrlEncoded
    @POST("Order/goods_details")
    Observable<ResultBean> queryBill(@Field("o_id") long id);

    /**
     * Fetches payment-page data for a single order id.
     */
    @FormUrlEncoded
    @POST("Order_new/orderpay_page")
    Observable<ResultBean> queryBillData(@Field("oid") long oid);

    /**
     * This and cancelContract name the order field orderid.
     */
    @FormUrlEncoded
    @POST("Order_new/driver_pact")
    Observable<ResultBean> rejectContract(@Field("orderid") long id);

    @FormUrlEncoded
    @POST("Order_new/return_pact")
    Observable<ResultBean> cancelContract(@Field("orderid") long id);

    /**
     * 搜索指定用户地址信息
     *
     * @param id      用户id
     * @param address 关键字
     * @return
     */
    @FormUrlEncoded
    @POST("Order/driver_direct")
    Observable<ResultBean> queryDriver(@Field("uid") long id, @Field("start_id") int province, @Field("is_start") int isProvinceSelected, @Field("end_id") int city, @Field("is_end") int isCitySelected, @Field("name") String driverName, @Field("condition") String address, @Field("page") int page, @Field("address") String typedAddress);

    /**
     * Pages the list for the given uid.
     */
    @FormUrlEncoded
    @POST("Order/patner")
    Observable<ResultBean> getDooperationDriver(@Field("uid") long id, @Field("page") int page);

    @FormUrlEncoded
    @POST("")
    Observable<ResultBean> queryShop(@Field("id") long id);

    /**
     * Sends the uid alone.
     */
    @FormUrlEncoded
    @POST("Order/driver_info")
    Observable<ResultBean> queryDriverInfo(@Field("uid") long uid);

    /**
     * Latitude comes before longitude here, the reverse of updateThirdlyLocation.
     */
    @FormUrlEncoded
    @POST("Advertisement/driver_index")
    Observable<ResultBean> getRecommend(@Field("latitude") double latitude, @Field("longitude") double longitude);

    /**
     * money is a String, so "12.50" keeps both decimals, whereas a double would go out as 12.5.
     */
    @FormUrlEncoded
    @POST("Withdrawal/apply")
    Observable<ResultBean> withdraw(@Field("uid") long uid, @Field("type") int type, @Field("money") String money, @Field("name") String name, @Field("num") String num,@Field("password") String password);

    /**
     * The amount goes as text, and trade_type is passed through as an int.
     */
    @FormUrlEncoded
    @POST("Wxpay/recharge")
    Observable<ResultBean> requestRecharge(@Field("uid") long uid, @Field("money") String money, @Field("trade_type") int trade_type);

    /**
     * Combines the order, payment password, amount, trade_type and pay_port in one request.
     */
    @FormUrlEncoded
    @POST("Wxpay/now_pay")
    Observable<ResultBean> queryPayData(@Field("uid") long uid,@Field("oid") long oid,@Field("pass") String pass,@Field("money") String money,@Field("trade_type") int trade_type,@Field("pay_port") int pay_port);
    /**
     * 添加银行卡
     * @param uid
     * @param bank
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("Withdrawal/bind")
    Observable<ResultBean> addCard(@Field("uid") long uid, @Field("name") String bank, @Field("num") String id);
    /**
     * 查询银行卡列表
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Withdrawal/bind_list")
    Observable<ResultBean> queryCards(@Field("uid") long uid);
    /**
     * 删除银行卡
     * @param uid
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("Withdrawal/del_bank")
    Observable<ResultBean> delCard(@Field("uid") long uid, @Field("id") long id);

    /**
     * type is passed through to Account/wallet together with the uid.
     */
    @FormUrlEncoded
    @POST("Account/wallet")
    Observable<ResultBean> queryMoneyInfo(@Field("uid") long uid, @Field("type") int type);

    /**
     * This call and the next two driver lists, plus the four logistics lists from
     * queryLogisticsUnSettled on, differ only in path; each takes uid and page.
     */
    @FormUrlEncoded
    @POST("Order_new/driverinfo")
    Observable<ResultBean> queryUnSettled(@Field("uid") long uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("Order_new/driver_delivery")
    Observable<ResultBean> queryUnDelivered(@Field("uid") long uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("Order_new/driver_have_arrived")
    Observable<ResultBean> queryDelivered(@Field("uid") long uid, @Field("page") int page);

    /**
     * Logistics-side counterpart of queryUnSettled.
     */
    @FormUrlEncoded
    @POST("Order_new/Goodsinfo")
    Observable<ResultBean> queryLogisticsUnSettled(@Field("uid") long uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("Order_new/orderpay")
    Observable<ResultBean> queryLogisticsNoPayment(@Field("uid") long uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("Order_new/order_reach")
    Observable<ResultBean> queryLogisticsUnDelivered(@Field("uid") long uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("Order_new/order_have_arrived")
    Observable<ResultBean> queryLogisticsDelivered(@Field("uid") long uid, @Field("page") int page);

    /**
     * Looks up cost details by order id only.
     */
    @FormUrlEncoded
    @POST("Order_new/cost_details")
    Observable<ResultBean> queryCostInfo(@Field("oid") long oid);

    /**
     * type is sent next to uid to Order_new/order_sta.
     */
    @FormUrlEncoded
    @POST("Order_new/order_sta")
    Observable<ResultBean> queryBadge(@Field("uid") long uid,@Field("type") int type);

    /**
     * The three filters are sent as Strings and the results are paged.
     */
    @FormUrlEncoded
    @POST("Driver/order_type")
    Observable<ResultBean> conditionFindVehicle(@Field("uid") long uid,@Field("car_type") String carType,@Field("car_length") String carLength,@Field("car_weight") String carWeight,@Field("page") int page);

    /**
     * Takes no page, unlike conditionFindVehicle, and sends latitude before longitude.
     */
    @FormUrlEncoded
    @POST("Order/driver_map")
    Observable<ResultBean> mapFindVehicle(@Field("uid") long uid,@Field("latitude") double latitude,@Field("longitude") double longitude);
    /**
     * 效用：获取线路所有货物
     * <br>称呼： 获取线路所有货物
     */
    @FormUrlEncoded
    @POST("Driver/path_order")
    Observable<ResultBean> pathFindCargo(@Field("uid") long driverUid);

    /**
     * 效用：按条件获取车源
     * <br>称呼： 按条件获取车源
     */
    @FormUrlEncoded
    @POST("Driver/driver_type")
    Observable<ResultBean> conditionFindCargo(@Field("uid") long driverUid,@Field("car_type") String carType,@Field("car_length") String carLength,@Field("car_weight") String carWeight,@Field("page") int page);
    /**
     * 效用：地图显示车源
     * <br>称呼： 地图显示车源
     */
    @FormUrlEncoded
    @POST("Driver/order_map")
    Observable<ResultBean> mapFindCargo(@Field("uid") long driverUid,@Field("latitude") double latitude,@Field("longitude") double longitude);

    /**
     * 货源-获取后台推荐的司机
     * */
    @FormUrlEncoded
    @POST("Order_new/tags")
    Observable<ResultBean> acceptTagsProvince(@Field("uid") long uid,@Field("oid") long oid);
    /**
     * 货源-获取已接单司机列表
     * */
    @FormUrlEncoded
    @POST("Order_new/driver_list")
    Observable<ResultBean> acceptWorkListProvince(@Field("oid") long oid,@Field("page") int page);
    /**
     * 货源-反馈司机
     * */
    @FormUrlEncoded
    @POST("Order_new/pact")
    Observable<ResultBean> sendAgreementProvince(@Field("uid") long uid,@Field("orderid") long orderid,@Field("mark") String mark);
    /**
     * 司机-已签合同--同意
     * */
    @FormUrlEncoded
    @POST("Order_new/pact_mark")
    Observable<ResultBean> verifyContract(@Field("client_id") long client_id,@Field("oid") long oid,@Field("pact_id") long pact_id);
    /**
     * 司机-获取已签合同状态
     * */
    @FormUrlEncoded
    @POST("Order_new/get_pact_content")
    Observable<ResultBean> queryContractState(@Field("uid") long uid,@Field("oid") long oid);
    /**
     * app轮询获取司机位置
     * */
    @FormUrlEncoded
    @POST("Order_new/get_driver_map")
    Observable<ResultBean> queryDriverLoation(@Field("uid") long uid);

    /**
     * app获取指定订单地图行驶路线
     * */
    @FormUrlEncoded
    @POST("Order_new/get_order_map")
    Observable<ResultBean> queryLocationLog(@Field("oid") long oid);

    /**
     * Sends the uid alone to Advertisement/is_add.
     */
    @FormUrlEncoded
    @POST("Advertisement/is_add")
    Observable<ResultBean> checkReleaseActivity(@Field("uid") long id);

    /**
     * arr is sent as one String field, so any list must already be encoded by the caller.
     */
    @FormUrlEncoded
    @POST("Advertisement/add_shop")
    Observable<ResultBean> releaseActivity(@Field("uid") long id,@Field("title") String title,@Field("arr") String arr);

    /**
     * Pages the activity list for one uid.
     */
    @FormUrlEncoded
    @POST("Advertisement/shop_list")
    Observable<ResultBean> getActivitys(@Field("uid") long id,@Field("page") int page);

    /**
     * The activity id travels in a field named sid.
     */
    @FormUrlEncoded
    @POST("Advertisement/shop_del")
    Observable<ResultBean> delActivity(@Field("sid") long id);

    /**
     * Sends only the order id, with no uid.
     */
    @FormUrlEncoded
    @POST("Order_new/del_order")
    Observable<ResultBean> delWaybill(@Field("oid") long id);

    /**
     * 下级地区，id 为上级地区 id，"0" 为省
     */
    @FormUrlEncoded
    @POST("Area/area_list")
    Observable<ResultBean> loadCity(@Field("id") String id);

    /**
     * 优势标签，逗号分隔
     */
    @FormUrlEncoded
    @POST("Order/get_advantage")
    Observable<ResultBean> queryAdvantage(@Field("uid") long id);
}
