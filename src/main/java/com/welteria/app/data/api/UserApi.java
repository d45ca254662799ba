/*
 * Declares the Retrofit endpoints for registration, re-verification, login, SMS codes and password
 * recovery; each method POSTs form fields and returns a cold RxJava 1 Observable of ResultBean.
 * register and reverify send the same long field list, reverify adding uid first, so a field added
 * to one usually belongs in the other. Retrofit leaves a @Field out of the form when its argument
 * is null, so absent items can be passed as null. Apart from uid, only is_type and shop_type are
 * ints; the coordinates lng and lat are sent as Strings.
 */
package com.welteria.app.data.api;

import com.welteria.app.data.bean.ResultBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * <b>功能描述：</b> 该接口不需要登陆 <br>
 */
public interface UserApi {

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("Register/index")
    Observable<ResultBean> register(
            @Field("user") String user
            , @Field("password") String password
            , @Field("repeatpass") String repeatpass
            , @Field("verify") String verify
            , @Field("is_type") int identity
            , @Field("shop_type") int company
            , @Field("nickname") String nickname
            , @Field("card") String card
            , @Field("license") String businessLicenseNumber
            , @Field("address") String businessLicenceAdress
            , @Field("tel") String companyTel
            , @Field("companyname") String companyName
            , @Field("car_number") String carId
            , @Field("card_id") String driverLicense
            , @Field("lng") String lng
            , @Field("lat") String lat
            , @Field("car_type") String carType
            , @Field("car_length") String carLen
            , @Field("car_weight") String load
            , @Field("car_frame") String carFrame
            , @Field("car_en_num") String carEngine
            , @Field("icon") String icon
            , @Field("license_img") String businessLicense
            , @Field("driver_img") String driverFace
            , @Field("driving_license") String drivingLicense);

    /**
     * 重新认证
     */
    @FormUrlEncoded
    @POST("Driver/edit")
    Observable<ResultBean> reverify(
            @Field("uid") long uid
            , @Field("user") String user
            , @Field("password") String password
            , @Field("repeatpass") String repeatpass
            , @Field("verify") String verify
            , @Field("is_type") int identity
            , @Field("shop_type") int company
            , @Field("nickname") String nickname
            , @Field("card") String card
            , @Field("license") String businessLicenseNumber
            , @Field("address") String businessLicenceAdress
            , @Field("tel") String companyTel
            , @Field("companyname") String companyName
            , @Field("car_number") String carId
            , @Field("card_id") String driverLicense
            , @Field("lng") String lng
            , @Field("lat") String lat
            , @Field("car_type") String carType
            , @Field("car_length") String carLen
            , @Field("car_weight") String load
            , @Field("car_frame") String carFrame
            , @Field("car_en_num") String carEngine
            , @Field("icon") String icon
            , @Field("license_img") String businessLicense
            , @Field("driver_img") String driverFace
            , @Field("driving_license") String drivingLicense);

    /**
     * 登录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("Login/index")
    Observable<ResultBean> login(@Field("user") String phone, @Field("password") String password);

    /**
     * Sends the number in field user to Verify/index; the recovery code comes from sendFindSMS at
     * Password/sendmsg instead.
     */
    @FormUrlEncoded
    @POST("Verify/index")
    Observable<ResultBean> sendLoginSMS(@Field("user") String phone);

    /**
     * Its field names phone, verify, pass and repass differ from register's user, verify, password
     * and repeatpass, and both passwords are sent unchanged.
     */
    @FormUrlEncoded
    @POST("Password/findpass")
    Observable<ResultBean> findPassword(@Field("phone") String phone, @Field("verify") String vcode, @Field("pass") String pass, @Field("repass") String passConfirm);

    /**
     * Names the number user, whereas findPassword and verifyCode name theirs phone.
     */
    @FormUrlEncoded
    @POST("Password/sendmsg")
    Observable<ResultBean> sendFindSMS(@Field("user") String phoneNumber);
    /**
     * 效用：验证验证码
     * <br>称呼： 验证验证码
     */
    @FormUrlEncoded
    @POST("Password/verify")
    Observable<ResultBean> verifyCode(@Field("phone") String phoneNumber,@Field("verify") String ver);
}
