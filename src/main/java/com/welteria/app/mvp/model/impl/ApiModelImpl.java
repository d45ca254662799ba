/*
 * Implements ApiModel by turning each call into a single request on a Retrofit service interface
 * obtained from HttpClient.getInstance().getRetrofit(), run through the same RxJava 1 chain every
 * time. onErrorReturn(new NetErr()) turns a failed request into an ordinary ResultBean item. One
 * of the base class's DataHandle, ObjectDataHandle or ArrayDataHandle mappers follows, and some
 * methods add a further map that builds a UserBean, PositionBean list, JSONObject list or payment
 * object. The chain subscribes on Schedulers.io() and delivers on the Android main thread to the
 * caller's Subscriber, which is the only way a result comes back, since every method returns void
 * and starts the request at once. A few methods use Observable.zip to join two or three requests
 * into one emission, and the class declares no fields, so calls share no state here.
 */
package com.welteria.app.mvp.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseModelImpl;
import com.welteria.app.data.api.GeneralApi;
import com.welteria.app.data.api.UserApi;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.tool.HttpClient;
import com.welteria.app.ui.custom.bannerview.BannerInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Api网络模型实现类
 */

public class ApiModelImpl extends BaseModelImpl implements ApiModel {
    /**
     * Logs in with phone and password and emits a UserBean built from the response's info object.
     * The mapping runs off the main thread because observeOn sits after every map, so only the
     * subscriber's callbacks reach the main thread. To drop the result early the caller must
     * unsubscribe the Subscriber it passed in, since nothing else is returned.
     */
    @Override
    public void login(String phone, String pass, Subscriber<UserBean> subscriber) {
        // A new Retrofit proxy for UserApi is created on every call; this method keeps no
        // reference to it after building the chain.
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // onErrorReturn sits before the mappers on purpose: a network or HTTP failure is replaced
        // by whatever NetErr returns, and that value then goes through ObjectDataHandle like a
        // normal response instead of jumping straight to onError.
        api.login(phone, pass)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean resultBean) {
                        UserBean userBean = new UserBean();
                        // The cast requires info to be a JSON object. Any other shape throws
                        // ClassCastException inside map, and RxJava hands that to the subscriber's
                        // onError rather than to the caller.
                        JSONObject jo = (JSONObject) resultBean.getInfo();
                        // fastjson's getIntValue, getLongValue and getDoubleValue give 0 for a
                        // missing key and getString gives null, so absent fields leave 0 or null
                        // in the bean instead of failing. ctime is in seconds and is scaled to
                        // milliseconds for Date, so 1500000000 becomes 1500000000000. num_password
                        // is true only when is_pay is exactly 1; 0, 2 or a missing key all give
                        // false.
                        userBean.setId(jo.getLongValue("id"))
                                .setPhone(jo.getString("phone"))
                                .setHeadpic(jo.getString("header"))
                                .setType(jo.getIntValue("type"))
                                .setRegister_time(new Date(jo.getLongValue("ctime") * 1000))
                                .setCertification(jo.getIntValue("certification"))
                                .setState(jo.getIntValue("disabled"))
                                .setBalance(jo.getDoubleValue("coin"))
                                .setNum_password(1 == jo.getIntValue("is_pay"));
                        // The type stored in the bean picks which group of role fields to fill. A
                        // type that matches none of the TypeCode roles below keeps only the common
                        // fields set above.
                        int type = userBean.getType();
                        if (type == TypeCode.USER_TYPE_DRIVER.codeOf()) {
                            // Vehicle type, length and weight stay as strings. The response's icon
                            // and license_img keys fill the driver picture fields, the same keys
                            // the company branch uses for its own pictures.
                            userBean.setDriver_name(jo.getString("nickname"))
                                    .setDriver_id_number(jo.getString("card"))
                                    .setDriver_driver_number(jo.getString("license"))
                                    .setDriver_type(jo.getString("car_type"))
                                    .setDriver_length(jo.getString("car_length"))
                                    .setDriver_weight(jo.getString("car_weight"))
                                    .setDriver_license(jo.getString("car_number"))
                                    .setDriver_pic(jo.getString("icon"))
                                    .setDriver_licensepic(jo.getString("license_img"));
                        } else if (type == TypeCode.USER_TYPE_COMPANY.codeOf() ||
                                type == TypeCode.USER_TYPE_LOGISTICS.codeOf()) {
                            // Company and logistics accounts share one layout. For them nickname
                            // is stored as the contact person rather than as a name.
                            userBean.setCompany_name(jo.getString("companyname"))
                                    .setCompany_addr(jo.getString("address"))
                                    .setCompany_tel(jo.getString("tel"))
                                    .setCompany_contacts(jo.getString("nickname"))
                                    .setCompany_pic(jo.getString("icon"))
                                    .setCompany_licensepic(jo.getString("license_img"));
                        } else if (type == TypeCode.USER_TYPE_THIRDLY.codeOf()) {
                            // after_type is the only numeric role field here. lng and lat are kept
                            // as strings and are not parsed, so a malformed coordinate is passed
                            // on unchanged.
                            userBean.setThirdly_type(jo.getIntValue("after_type"))
                                    .setThirdly_name(jo.getString("companyname"))
                                    .setThirdly_contacts(jo.getString("nickname"))
                                    .setThirdly_lon(jo.getString("lng"))
                                    .setThirdly_lat(jo.getString("lat"))
                                    .setThirdly_addr(jo.getString("address"))
                                    .setThirdly_pic(jo.getString("icon"));
                        }
                        return userBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Asks for an SMS code for the phone. The subscriber receives the ResultBean exactly as
     * ObjectDataHandle leaves it, with no extra mapping.
     */
    @Override
    public void sendLoginSMS(String phone, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.sendLoginSMS(phone)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Checks an SMS code for the phone. Whatever the server reports, including a failure already
     * turned into a value by NetErr, arrives inside the ResultBean rather than through onError.
     */
    @Override
    public void verifyCode(String phone, String code, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.verifyCode(phone, code)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches all banners from the server and keeps only those whose type string equals the
     * decimal text of the type argument. The filtering happens on the client, so the request
     * itself does not depend on type.
     */
    @Override
    public void getBanner(final int type, Subscriber<List<BannerInfo>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getBanner()
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<BannerInfo>>() {
                    @Override
                    public List<BannerInfo> call(ResultBean resultBean) {
                        // A fresh list is returned each time. An empty array gives an empty list,
                        // never null.
                        List<BannerInfo> infos = new ArrayList<>();
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        for (int i = 0; i < ja.size(); i++) {
                            // fastjson binds each element to a new BannerInfo by matching field
                            // names, so keys that BannerInfo lacks are ignored.
                            BannerInfo info = ja.getObject(i, BannerInfo.class);
                            // The comparison is on strings. With type 2 only a banner type of "2"
                            // matches, while "02", " 2" or a null type are dropped.
                            if (String.valueOf(type).equals(info.getType())) {
                                infos.add(info);
                            }
                        }
                        return infos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests the SMS code used by the password-recovery flow. The result passes through
     * unchanged.
     */
    @Override
    public void sendFindSMS(String phone, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.sendFindSMS(phone)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void findPassword(String phone, String code, String newpass, Subscriber<ResultBean> subscriber) {
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // newpass is sent twice, filling both the new-password and the confirmation parameter, so
        // the two always carry the same value.
        api.findPassword(phone, code, newpass, newpass)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Registers a user and emits the uid the server assigns. Common fields come from the bean,
     * role fields are chosen by type, and some driver image fields come from the data map.
     * reverify repeats this collection code field by field, so the two stay aligned only when they
     * are edited together.
     */
    @Override
    public void register(UserBean user, Map<String, String> data, Subscriber<Integer> subscriber) {
        String phone = user.getPhone();
        String password = user.getPassword();
        // repassword reads the same getter as password, so the confirmation parameter can never
        // differ from the password.
        String repassword = user.getPassword();
        String verifycode = user.getVerify_code();
        int type = user.getType();
        // These defaults are what the server receives for each field the chosen role does not set:
        // 0 for after_type and empty strings for the rest.
        int after_type = 0;
        String nickname = "";
        String card = "";
        String license = "";
        String address = "";
        String tel = "";
        String companyname = "";
        String license_number = "";
        String license_img = "";
        String lng = "", lat = "";
        String car_length = "", car_type = "", car_weight = "";
        String car_frame = "", car_motor = "";
        String icon = "", license_img1 = "";
        String driver_img = "", driving_license = "";
        // A null map is swapped for an empty one so the driver branch can call get without its own
        // null check.
        if (data == null) {
            data = new HashMap<>();
        }

        // Only one branch runs, so a driver never sends company fields and the reverse. Company
        // and logistics types share the same branch.
        if (type == TypeCode.USER_TYPE_DRIVER.codeOf()) {
            nickname = user.getDriver_name();
            card = user.getDriver_id_number();
            license = user.getDriver_driver_number();
            license_number = user.getDriver_license();
            // Map.get returns null for a missing key, so a driver registration without
            // "license_id", "vehicle_frame", "vehicle_motor", "driver_img" or "driving_license"
            // sends null for that field in place of the empty-string default.
            license_img = data.get("license_id");
            car_type = user.getDriver_type();
            car_length = user.getDriver_length();
            car_weight = user.getDriver_weight();
            car_frame = data.get("vehicle_frame");
            car_motor = data.get("vehicle_motor");
            driver_img = data.get("driver_img");
            driving_license = data.get("driving_license");
            icon = user.getDriver_pic();
            license_img1 = user.getDriver_licensepic();
        } else if (type == TypeCode.USER_TYPE_COMPANY.codeOf() ||
                type == TypeCode.USER_TYPE_LOGISTICS.codeOf()) {
            companyname = user.getCompany_name();
            address = user.getCompany_addr();
            tel = user.getCompany_tel();
            nickname = user.getCompany_contacts();
            icon = user.getCompany_pic();
            license_img1 = user.getCompany_licensepic();
        } else if (type == TypeCode.USER_TYPE_THIRDLY.codeOf()) {
            after_type = user.getThirdly_type();
            nickname = user.getThirdly_contacts();
            companyname = user.getThirdly_name();
            lng = user.getThirdly_lon();
            lat = user.getThirdly_lat();
            address = user.getThirdly_addr();
            icon = user.getThirdly_pic();
        }

        // The arguments must match UserApi.register position by position. Most are plain strings,
        // so two swapped values would still compile and be sent under the wrong names.
        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        api.register(phone, password, repassword, verifycode,
                type, after_type, nickname, card, license,
                address, tel, companyname, license_number, license_img,
                lng, lat, car_type, car_length, car_weight,
                car_frame, car_motor, icon, license_img1,
                driver_img, driving_license)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, Integer>() {
                    @Override
                    public Integer call(ResultBean resultBean) {
                        // getIntValue gives 0 when uid is absent, so a response without it emits 0
                        // rather than an error. The boxed Integer is what the subscriber receives.
                        return ((JSONObject) resultBean.getInfo()).getIntValue("uid");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Resubmits an existing account's details keyed by the bean's id. Apart from uid it builds
     * exactly the parameter set that register builds, and the subscriber gets the ResultBean
     * unchanged rather than a uid.
     */
    @Override
    public void reverify(UserBean user, Map<String, String> data, Subscriber<ResultBean> subscriber) {
        long uid = user.getId();
        String phone = user.getPhone();
        String password = user.getPassword();
        String repassword = user.getPassword();
        String verifycode = user.getVerify_code();
        int type = user.getType();
        int after_type = 0;
        String nickname = "";
        String card = "";
        String license = "";
        String address = "";
        String tel = "";
        String companyname = "";
        String license_number = "";
        String license_img = "";
        String lng = "", lat = "";
        String car_length = "", car_type = "", car_weight = "";
        String car_frame = "", car_motor = "";
        String icon = "", license_img1 = "";
        String driver_img = "", driving_license = "";
        // As in register, a null map becomes an empty one so the driver lookups below are safe to
        // call.
        if (data == null) {
            data = new HashMap<>();
        }

        // The role branches mirror register's exactly, including the fields read from data, which
        // become null when their key is missing.
        if (type == TypeCode.USER_TYPE_DRIVER.codeOf()) {
            nickname = user.getDriver_name();
            card = user.getDriver_id_number();
            license = user.getDriver_driver_number();
            license_number = user.getDriver_license();
            license_img = data.get("license_id");
            car_type = user.getDriver_type();
            car_length = user.getDriver_length();
            car_weight = user.getDriver_weight();
            car_frame = data.get("vehicle_frame");
            car_motor = data.get("vehicle_motor");
            driver_img = data.get("driver_img");
            driving_license = data.get("driving_license");
            icon = user.getDriver_pic();
            license_img1 = user.getDriver_licensepic();
        } else if (type == TypeCode.USER_TYPE_COMPANY.codeOf() ||
                type == TypeCode.USER_TYPE_LOGISTICS.codeOf()) {
            companyname = user.getCompany_name();
            address = user.getCompany_addr();
            tel = user.getCompany_tel();
            nickname = user.getCompany_contacts();
            icon = user.getCompany_pic();
            license_img1 = user.getCompany_licensepic();
        } else if (type == TypeCode.USER_TYPE_THIRDLY.codeOf()) {
            after_type = user.getThirdly_type();
            nickname = user.getThirdly_contacts();
            companyname = user.getThirdly_name();
            lng = user.getThirdly_lon();
            lat = user.getThirdly_lat();
            address = user.getThirdly_addr();
            icon = user.getThirdly_pic();
        }

        UserApi api = HttpClient.getInstance().getRetrofit().create(UserApi.class);
        // uid comes first and the rest follow register's order. The UserApi.reverify signature and
        // these locals must stay aligned position by position.
        api.reverify(uid, phone, password, repassword, verifycode,
                type, after_type, nickname, card, license,
                address, tel, companyname, license_number, license_img,
                lng, lat, car_type, car_length, car_weight, car_frame,
                car_motor, icon, license_img1, driver_img, driving_license)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads the child areas of the given id and turns each into a PositionBean holding a numeric
     * code and a title.
     */
    @Override
    public void loadCity(String id, Subscriber<List<PositionBean>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.loadCity(id)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<PositionBean>>() {
                    @Override
                    public List<PositionBean> call(ResultBean resultBean) {
                        // Server order is kept. An empty array yields an empty list.
                        List<PositionBean> citySelectBeen = new ArrayList<>();
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        for (int i = 0; i < ja.size(); i++) {
                            PositionBean bean = new PositionBean();
                            // areaid becomes the code, 0 if missing, and areaname the title, null
                            // if missing. getJSONObject(i) is called twice on the same index and
                            // returns the same element both times.
                            bean.setCode(ja.getJSONObject(i).getIntValue("areaid"))
                                    .setTitle(ja.getJSONObject(i).getString("areaname"));
                            citySelectBeen.add(bean);
                        }
                        return citySelectBeen;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uploads one image file as multipart data. HttpClient.parsePart builds the part from the file
     * together with the "img" label, and the reply goes through DataHandle and reaches the
     * subscriber as a ResultBean.
     */
    @Override
    public void updatePic(File file, Subscriber<ResultBean> subscriber) {
        MultipartBody.Part img = HttpClient.parsePart("img", file);
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.uploadImage(img)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Asks for recommendations near the position p and keeps only entries whose shop_type equals
     * type. p must be non-null, because its getters run on the caller's thread while the chain is
     * built, before anything is scheduled.
     */
    @Override
    public void getRecommend(final int type, PositionBean p, Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getRecommend(p.getLat(), p.getLon())
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        // The elements kept are the response's own objects, added in server order.
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JSONObject jo = (JSONObject) ja.getJSONObject(i);
                            // A missing shop_type reads as 0, so when type is 0, entries that lack
                            // the key are kept as well.
                            if (jo.getIntValue("shop_type") == type) {
                                list.add(jo);
                            }
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of records for id and collects them into a new ArrayList in server order.
     * The list is new, but its elements are the objects from the response array.
     */
    @Override
    public void getDooperationDriver(long id, int page, Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getDooperationDriver(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JSONObject jo = (JSONObject) ja.getJSONObject(i);
                            list.add(jo);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same shape as the method above, for the getActivitys endpoint: one page for id, collected
     * into a list that is empty when the array is empty.
     */
    @Override
    public void getActivitys(long id, int page, Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getActivitys(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JSONObject jo = (JSONObject) ja.getJSONObject(i);
                            list.add(jo);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void releaseActivity(long id, String title, List<String> urls, Subscriber<ResultBean> subscriber) {
        // Each url becomes its own one-key object, so ["a.jpg", "b.jpg"] is sent as the text
        // [{"url":"a.jpg"},{"url":"b.jpg"}] and an empty list as "[]". urls must not be null: the
        // loop runs on the caller's thread, so a null throws there and the subscriber is never
        // called.
        JSONArray ja = new JSONArray();
        for (String url : urls) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            ja.add(map);
        }
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        // The array is sent as one JSON string parameter, not as separate form fields.
        api.releaseActivity(id, title, ja.toJSONString())
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes the activity with this id. The reply goes through DataHandle and reaches the
     * subscriber as a ResultBean.
     */
    @Override
    public void delActivity(long id, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.delActivity(id)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Queries release status for id. Like the other single-step calls it emits one ResultBean and
     * then completes.
     */
    @Override
    public void checkReleaseActivity(long id, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.checkReleaseActivity(id)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of cargo filtered by start and destination city and county and by vehicle
     * type, around lon and lat. Here lon comes before lat, as in grabBill, while updateLocation,
     * mapFindCargo and mapFindVehicle take lat first, so check each signature when passing a
     * position.
     */
    @Override
    public void getNearbyCargo(long id, int startCity, int startCounty, int destCity,
                               int destCounty, int vehicleType, int startPage, double lon,
                               double lat, Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getNearbyCargo(id, startCity, startCounty, destCity, destCounty,
                vehicleType, startPage, lon, lat)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        // The elements are collected in server order. An empty array yields an
                        // empty list, never null.
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JSONObject jo = (JSONObject) ja.getJSONObject(i);
                            list.add(jo);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the same route and vehicle filters as getNearbyCargo but sends no position. Results are
     * collected into a new list in server order.
     */
    @Override
    public void getMyCargo(long id, int startCity, int startCounty, int destCity,
                           int destCounty, int vehicleType, int startPage,
                           Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getMyCargo(id, startCity, startCounty, destCity, destCounty,
                vehicleType, startPage)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JSONObject jo = (JSONObject) ja.getJSONObject(i);
                            list.add(jo);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends a grab for bill billID by user uid together with the current lon and lat. The reply is
     * a plain ResultBean.
     */
    @Override
    public void grabBill(long uid, long billID, double lon, double lat,
                         Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.grabBill(uid, billID, lon, lat)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads a comma-separated label string and splits it into a list. The cast needs info to be a
     * String; a JSON object or a null info fails inside map and reaches onError.
     */
    @Override
    public void queryAdvantage(long uid, final Subscriber<List<String>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryAdvantage(uid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .map(new Func1<ResultBean, List<String>>() {
                    @Override
                    public List<String> call(ResultBean resultBean) {
                        String info = (String) resultBean.getInfo();

                        // String.split drops trailing empty pieces, so "fast,cheap," gives
                        // ["fast", "cheap"], while "fast,,cheap" keeps an empty middle entry.
                        // Arrays.asList returns a fixed-size view, so callers cannot add to or
                        // remove from it.
                        String[] array = info.split(",");
                        List<String> result = Arrays.asList(array);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Submits the chosen advantages, the price and the three unit values for a bill. All of them
     * are strings passed through unparsed, so formatting them is up to the caller.
     */
    @Override
    public void submitAdvantage(long uid, long billID, String advantages, String price,
                                String unitWeight, String unitCube, String unitLoadingTime,
                                Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.submitAdvantage(uid, billID, advantages, price, unitWeight, unitCube, unitLoadingTime)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the bill query's info object for uid as a raw JSONObject, so callers read its fields
     * by key themselves.
     */
    @Override
    public void queryBill(long uid, final Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryBill(uid)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches cargo for the route with this id. The payload is emitted as one JSONObject, not as a
     * list.
     */
    @Override
    public void pathFindCargo(long id, final Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.pathFindCargo(id)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Filters cargo by type, length and weight strings for one page. Serialising the array and
     * parsing it again gives new JSONObject instances, so changes the caller makes do not touch
     * the response's own array.
     */
    @Override
    public void conditionFindCargo(long id, String type, String length, String weight, int page,
                                   final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.conditionFindCargo(id, type, length, weight, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void queryTypeLengthWeightCondition(Subscriber<JSONObject> subscriber) {
        // Runs three lookups for types, lengths and weights, each with its own proxy and error
        // handling, and zips them into one object. zip emits once all three sources have produced
        // an item, so the subscriber gets a single value. A failed request does not stop the
        // others because each source has onErrorReturn, but an exception thrown in any source's
        // map ends the whole zip with onError.
        Observable.zip(HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryCarType()
                        .onErrorReturn(new NetErr())
                        .map(new ArrayDataHandle()),
                HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryCarLength()
                        .onErrorReturn(new NetErr())
                        .map(new ArrayDataHandle()),
                HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryWeight()
                        .onErrorReturn(new NetErr())
                        .map(new ArrayDataHandle()),
                new Func3<ResultBean, ResultBean, ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean, ResultBean resultBean2, ResultBean resultBean3) {
                        JSONObject object = new JSONObject();
                        // The keys "type", "length" and "weight" hold whatever info each response
                        // carries after ArrayDataHandle, unconverted. Subscribers must read them
                        // by exactly these names.
                        object.put("type", resultBean.getInfo());
                        object.put("length", resultBean2.getInfo());
                        object.put("weight", resultBean3.getInfo());
                        return object;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Calls the getActivitys endpoint with id and page, the same request getActivitys makes, but
     * emits freshly parsed objects rather than the response's own elements.
     */
    @Override
    public void queryShop(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getActivitys(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends path as a string for user id's head picture. This call uploads no file data itself.
     */
    @Override
    public void uploadHeadPic(long id, String path, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.uploadHeadPic(id, path)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of records for id from the queryUnSettled endpoint and returns them as new
     * JSONObjects in server order. page is passed on unchanged, so its numbering base is whatever
     * the server uses.
     */
    @Override
    public void queryUnSettled(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryUnSettled(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern as queryUnSettled for the queryUnDelivered endpoint. An empty array gives an
     * empty list.
     */
    @Override
    public void queryUnDelivered(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryUnDelivered(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern for the queryNoPayment endpoint: one page for id, parsed into new objects.
     */
    @Override
    public void queryNoPayment(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryNoPayment(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern for the queryDelivered endpoint.
     */
    @Override
    public void queryDelivered(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryDelivered(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * @功能描述 查询省
     */
    @Override
    public void selectProvince(Subscriber<List<JSONObject>> subscriber) {
        // The service proxy is used inline without a local variable, with the same behaviour as
        // elsewhere: the full list with no paging or filtering, parsed into new JSONObjects.
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).selectProvince()
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Fetches the vehicle type list and returns it whole as new JSONObjects. It takes no
     * parameters, so every call asks for the same list.
     */
    @Override
    public void selectCarType(Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).selectCarType()
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as selectCarType for the vehicle length list.
     */
    @Override
    public void selectCarLen(Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).selectCarLen()
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as selectCarType for the vehicle weight list.
     */
    @Override
    public void selectCarWeight(Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).selectCarWeight()
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Filters vehicles by type, length and weight strings for one page of id's results, returning
     * new JSONObjects in server order.
     */
    @Override
    public void conditionFindVehicle(long id, String type, String length, String weight, int page, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).conditionFindVehicle(id, type, length, weight, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Every field of the goods form comes from params as given; this method adds or checks nothing
     * before sending it.
     */
    @Override
    public void sendGoods(Map<String, String> params, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).sendGoods(params)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the driver info object for id as a raw JSONObject. refreshDriverInfo makes the same
     * request and pairs it with a fresh UserBean.
     */
    @Override
    public void queryDriverInfo(long id, Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryDriverInfo(id)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of cargo for a logistics account with route filters and a position, but no
     * vehicle type. It parses getInfo().toString() instead of casting, so any info whose text form
     * is a JSON array works. A null info throws NullPointerException into onError, and text that
     * is not an array makes parseArray fail there.
     */
    @Override
    public void getLogisticsCargo(long id, int startCity, int startCounty, int destCity,
                                  int destCounty, int startPage, double lon, double lat,
                                  Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.getLogisticsCargo(id, startCity, startCounty, destCity, destCounty, startPage, lon, lat)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        return JSON.parseArray(resultBean.getInfo().toString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the cost info object for id unchanged. A non-object info fails the cast and reaches
     * onError.
     */
    @Override
    public void queryCostInfo(long id, Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryCostInfo(id)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reports a position for a bill, with lat before lon here, plus a readable address string.
     */
    @Override
    public void updateLocation(long uid, long billID, double lat, double lon,
                               String addr, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.updateLocation(uid, billID, lat, lon, addr)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Marks the waybill id as delivered by user uid. The reply reaches the subscriber as a
     * ResultBean.
     */
    @Override
    public void deliveryWaybill(long uid, long id, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.deliveryWaybill(uid, id)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the contract-state object for waybill id and user uid as a raw JSONObject.
     */
    @Override
    public void queryContractState(long uid, long id, Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryContractState(uid, id)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Confirms contract pactid for waybill id on behalf of uid. The three ids are all longs, so
     * their order must match GeneralApi.verifyContract exactly.
     */
    @Override
    public void verifyContract(long uid, long id, long pactid, Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.verifyContract(uid, id, pactid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of work items for orderID, parsed into new JSONObjects.
     */
    @Override
    public void acceptWorkListProvince(long orderID, int page, final Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).acceptWorkListProvince(orderID, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The method takes orderID first, but the API call receives uid first. Keep this swap in mind
     * when changing either signature, since both are longs and a mistake would still compile.
     */
    @Override
    public void acceptTagsProvince(long orderID, long uid, final Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).acceptTagsProvince(uid, orderID)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * As in acceptTagsProvince, uid and orderID change places on the way to the API, and remark
     * follows them unchanged.
     */
    @Override
    public void sendAgreementProvince(long orderID, long uid, String remark, final Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).sendAgreementProvince(uid, orderID, remark)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Forwards every filter to GeneralApi.queryDriver in the same order: route cities and
     * counties, name, condition, page and city. The result comes back as new JSONObjects.
     */
    @Override
    public void queryConditionDriver(long uid, int startCity, int startCounty, int destCity,
                                     int destCounty, String name, String condition,
                                     int page, String city, final Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryDriver(uid, startCity, startCounty, destCity,
                destCounty, name, condition, page, city)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of unsettled records for a logistics account id, parsed into new objects in
     * server order.
     */
    @Override
    public void queryLogisticsUnSettled(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryLogisticsUnSettled(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern as queryLogisticsUnSettled for undelivered logistics records.
     */
    @Override
    public void queryLogisticsUnDelivered(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryLogisticsUnDelivered(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern for unpaid logistics records.
     */
    @Override
    public void queryLogisticsNoPayment(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryLogisticsNoPayment(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern for delivered logistics records.
     */
    @Override
    public void queryLogisticsDelivered(long id, int page, final Subscriber<List<JSONObject>> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryLogisticsDelivered(id, page)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Resends waybill orderId on behalf of uid. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void resendWaybill(long uid, long orderId, final Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.resendWaybill(uid, orderId)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes the waybill by orderId alone; unlike the calls around it, no user id is sent.
     */
    @Override
    public void delWaybill(long orderId, final Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.delWaybill(orderId)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Marks waybill orderid as arrived for uid. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void arriveWaybill(long uid, long orderid, final Subscriber<ResultBean> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.arriveWaybill(uid, orderid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the bill data object for oID unchanged.
     */
    @Override
    public void queryBillData(long oID, Subscriber<JSONObject> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryBillData(oID)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests payment data for order oid and turns it into whatever the chosen payment type
     * needs. The literal 1 is always sent as the last API argument. The password and money strings
     * are forwarded unchanged.
     */
    @Override
    public void queryPayData(final long id, final long oid, String password,
                             final String money, final int type, Subscriber<Object> subscriber) {
        GeneralApi api = HttpClient.getInstance().getRetrofit().create(GeneralApi.class);
        api.queryPayData(id, oid, password, money, type, 1)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .map(new Func1<ResultBean, Object>() {
                    @Override
                    public Object call(ResultBean resultBean) {
                        Object payBillData = null;
                        // For the WXPAY type, info must be a JSON object whose fields are copied
                        // one by one into the SDK's PayReq.
                        if (type == TypeCode.MONEY_RECHARGE_WXPAY.codeOf()) {
                            JSONObject jo = (JSONObject) resultBean.getInfo();
                            //微信支付消息实体
                            PayReq req = new PayReq();
                            req.appId = jo.getString("appId");
                            req.partnerId = jo.getString("partnerId");
                            req.prepayId = jo.getString("prepayId");
                            req.packageValue = jo.getString("packageValue");
                            req.nonceStr = jo.getString("nonceStr");
                            req.timeStamp = jo.getString("timeStamp");
                            // The response key is "Sign" with a capital S, unlike the other
                            // camel-case keys. A lowercase key would leave sign null.
                            req.sign = jo.getString("Sign");
                            payBillData = req;
                        } else if (type == TypeCode.MONEY_RECHARGE_ALIPAY.codeOf()) {
                            // For the ALIPAY type the subscriber gets info's string form, which
                            // throws NullPointerException into onError if info is null.
                            payBillData = resultBean.getInfo().toString();
                        }
                        // For any other type this returns null, and RxJava 1 passes the null to
                        // onNext. requestRecharge instead throws in that case.
                        return payBillData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reloads the current user's profile for id with the same field mapping as login, plus the
     * review note.
     */
    @Override
    public void refreshSelfInfo(long id, final Subscriber<UserBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).refreshSelfInfo(id)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, UserBean>() {
                    @Override
                    public UserBean call(ResultBean resultBean) {
                        UserBean userBean = new UserBean();
                        JSONObject jo = (JSONObject) resultBean.getInfo();
                        // Differs from login only in setVerify_mark, which reads "reason". Missing
                        // keys again give 0 or null.
                        userBean.setId(jo.getLongValue("id"))
                                .setPhone(jo.getString("phone"))
                                .setHeadpic(jo.getString("header"))
                                .setType(jo.getIntValue("type"))
                                .setRegister_time(new Date(jo.getLongValue("ctime") * 1000))
                                .setCertification(jo.getIntValue("certification"))
                                .setVerify_mark(jo.getString("reason"))
                                .setState(jo.getIntValue("disabled"))
                                .setBalance(jo.getDoubleValue("coin"))
                                .setNum_password(1 == jo.getIntValue("is_pay"));
                        int type = userBean.getType();
                        if (type == TypeCode.USER_TYPE_DRIVER.codeOf()) {
                            userBean.setDriver_name(jo.getString("nickname"))
                                    .setDriver_id_number(jo.getString("card"))
                                    .setDriver_driver_number(jo.getString("license"))
                                    .setDriver_type(jo.getString("car_type"))
                                    .setDriver_length(jo.getString("car_length"))
                                    .setDriver_weight(jo.getString("car_weight"))
                                    .setDriver_license(jo.getString("car_number"))
                                    .setDriver_pic(jo.getString("icon"))
                                    .setDriver_licensepic(jo.getString("license_img"));
                        } else if (type == TypeCode.USER_TYPE_COMPANY.codeOf() ||
                                type == TypeCode.USER_TYPE_LOGISTICS.codeOf()) {
                            userBean.setCompany_name(jo.getString("companyname"))
                                    .setCompany_addr(jo.getString("address"))
                                    .setCompany_tel(jo.getString("tel"))
                                    .setCompany_contacts(jo.getString("nickname"))
                                    .setCompany_pic(jo.getString("icon"))
                                    .setCompany_licensepic(jo.getString("license_img"));
                        } else if (type == TypeCode.USER_TYPE_THIRDLY.codeOf()) {
                            userBean.setThirdly_type(jo.getIntValue("after_type"))
                                    .setThirdly_name(jo.getString("companyname"))
                                    .setThirdly_contacts(jo.getString("nickname"))
                                    .setThirdly_lon(jo.getString("lng"))
                                    .setThirdly_lat(jo.getString("lat"))
                                    .setThirdly_addr(jo.getString("address"))
                                    .setThirdly_pic(jo.getString("icon"));
                        }
                        return userBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads the profile and the driver info for the same id and zips them into one map. zip waits
     * for both sources, so the subscriber gets one map after both have produced a value, or
     * onError if either mapping throws.
     */
    @Override
    public void refreshDriverInfo(long id, final Subscriber<Map<String, Object>> subscriber) {
        Observable.zip(HttpClient.getInstance().getRetrofit().create(GeneralApi.class).refreshSelfInfo(id)
                        .onErrorReturn(new NetErr())
                        .map(new ObjectDataHandle())
                        .map(new Func1<ResultBean, UserBean>() {
                            @Override
                            public UserBean call(ResultBean resultBean) {
                                UserBean userBean = new UserBean();
                                JSONObject jo = (JSONObject) resultBean.getInfo();
                                userBean.setId(jo.getLongValue("id"))
                                        .setPhone(jo.getString("phone"))
                                        .setHeadpic(jo.getString("header"))
                                        .setType(jo.getIntValue("type"))
                                        .setRegister_time(new Date(jo.getLongValue("ctime") * 1000))
                                        .setCertification(jo.getIntValue("certification"))
                                        .setVerify_mark(jo.getString("reason"))
                                        .setState(jo.getIntValue("disabled"))
                                        .setBalance(jo.getDoubleValue("coin"))
                                        .setNum_password(1 == jo.getIntValue("is_pay"));
                                int type = userBean.getType();
                                if (type == TypeCode.USER_TYPE_DRIVER.codeOf()) {
                                    // The driver branch here also fills driver_car and
                                    // driver_travel from "driver_img" and "driving_license". These
                                    // are the same names register reads from its data map, and the
                                    // plain refreshSelfInfo mapping skips them.
                                    userBean.setDriver_name(jo.getString("nickname"))
                                            .setDriver_id_number(jo.getString("card"))
                                            .setDriver_driver_number(jo.getString("license"))
                                            .setDriver_type(jo.getString("car_type"))
                                            .setDriver_length(jo.getString("car_length"))
                                            .setDriver_weight(jo.getString("car_weight"))
                                            .setDriver_license(jo.getString("car_number"))
                                            .setDriver_pic(jo.getString("icon"))
                                            .setDriver_licensepic(jo.getString("license_img"))
                                            .setDriver_car(jo.getString("driver_img"))
                                            .setDriver_travel(jo.getString("driving_license"));
                                } else if (type == TypeCode.USER_TYPE_COMPANY.codeOf() ||
                                        type == TypeCode.USER_TYPE_LOGISTICS.codeOf()) {
                                    userBean.setCompany_name(jo.getString("companyname"))
                                            .setCompany_addr(jo.getString("address"))
                                            .setCompany_tel(jo.getString("tel"))
                                            .setCompany_contacts(jo.getString("nickname"))
                                            .setCompany_pic(jo.getString("icon"))
                                            .setCompany_licensepic(jo.getString("license_img"));
                                } else if (type == TypeCode.USER_TYPE_THIRDLY.codeOf()) {
                                    userBean.setThirdly_type(jo.getIntValue("after_type"))
                                            .setThirdly_name(jo.getString("companyname"))
                                            .setThirdly_contacts(jo.getString("nickname"))
                                            .setThirdly_lon(jo.getString("lng"))
                                            .setThirdly_lat(jo.getString("lat"))
                                            .setThirdly_addr(jo.getString("address"))
                                            .setThirdly_pic(jo.getString("icon"));
                                }
                                return userBean;
                            }
                        }),
                HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryDriverInfo(id)
                        .onErrorReturn(new NetErr())
                        .map(new ObjectDataHandle())
                        .map(new Func1<ResultBean, JSONObject>() {
                            @Override
                            public JSONObject call(ResultBean resultBean) {
                                return (JSONObject) resultBean.getInfo();
                            }
                        }),
                new Func2<UserBean, JSONObject, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(UserBean userBean, JSONObject jsonObject) {
                        Map<String, Object> map = new HashMap<>();
                        // Callers must read the results under the exact keys "UserBean" and
                        // "JSONObject", as the map is untyped.
                        map.put("UserBean", userBean);
                        map.put("JSONObject", jsonObject);
                        return map;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Updates the address and coordinates for uid. lng and lat are strings here, matching how the
     * login mapping stores them.
     */
    @Override
    public void updateThirdlyLocation(long uid, String address, String lng, String lat, Subscriber<Object> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).updateThirdlyLocation(uid, address, lng, lat)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Lists all routes saved for uid, parsed into new JSONObjects.
     */
    @Override
    public void queryRoutes(long uid, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryRoutes(uid)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Edits route lineID for user id. All editable fields travel in parms exactly as the caller
     * built them.
     */
    @Override
    public void editRoute(long id, long lineID, Map<String, String> parms, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).editRoute(id, lineID, parms)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes route lineID for user id. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void delRoute(long id, long lineID, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).delRoute(id, lineID)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Adds a route for user id from the params map as given.
     */
    @Override
    public void addRoute(long id, Map<String, String> params, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).addRoute(id, params)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Performs the same queryAdvantage request and comma split as queryAdvantage. The result is a
     * fixed-size list, and a non-String info reaches onError.
     */
    @Override
    public void queryLableds(long uid, final Subscriber<List<String>> subscriber) {
        HttpClient.getInstance()
                .getRetrofit().create(GeneralApi.class).queryAdvantage(uid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .map(new Func1<ResultBean, List<String>>() {
                    @Override
                    public List<String> call(ResultBean resultBean) {
                        String info = (String) resultBean.getInfo();

                        String[] array = info.split(",");
                        List<String> result = Arrays.asList(array);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Zips the label list for uid with the route lineID's details. The map is emitted once, after
     * both requests have produced a value.
     */
    @Override
    public void queryRouteLableds(long uid, long lineID, Subscriber<Map<String, Object>> subscriber) {
        Observable.zip(HttpClient.getInstance().getRetrofit().create(GeneralApi.class)
                        .queryAdvantage(uid)
                        .onErrorReturn(new NetErr())
                        .map(new DataHandle())
                        .map(new Func1<ResultBean, List<String>>() {
                            @Override
                            public List<String> call(ResultBean resultBean) {
                                String info = (String) resultBean.getInfo();
                                // "a,b," splits to ["a", "b"] because trailing empty pieces are
                                // dropped, as in queryAdvantage.
                                String[] array = info.split(",");
                                List<String> result = Arrays.asList(array);
                                return result;
                            }
                        }),
                HttpClient.getInstance().getRetrofit().create(GeneralApi.class)
                        .queryRoute(uid, lineID)
                        .onErrorReturn(new NetErr())
                        .map(new ObjectDataHandle())
                        .map(new Func1<ResultBean, JSONObject>() {
                            @Override
                            public JSONObject call(ResultBean resultBean) {
                                return (JSONObject) resultBean.getInfo();
                            }
                        }),
                new Func2<List<String>, JSONObject, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(List<String> strings, JSONObject jsonObject) {
                        Map<String, Object> map = new HashMap<>();
                        // The keys "List" and "JSONObject" are how callers get the two results
                        // back out of the untyped map.
                        map.put("List", strings);
                        map.put("JSONObject", jsonObject);
                        return map;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the money info object for uid and type unchanged.
     */
    @Override
    public void queryMoneyInfo(long uid, int type, Subscriber<JSONObject> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryMoneyInfo(uid, type)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Lists the saved cards for uid, parsed into new JSONObjects.
     */
    @Override
    public void queryCards(long uid, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryCards(uid)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes card cardid for user id. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void delCard(long id, long cardid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).delCard(id, cardid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Adds a card for user id, sending the holder name and the account number as given.
     */
    @Override
    public void addCard(long id, String name, String account, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).addCard(id, name, account)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the queryCards endpoint and tags each card as a bank withdrawal channel.
     */
    @Override
    public void queryAllChannel(long id, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryCards(id)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        List<JSONObject> jsonObjects = JSON.parseArray(ja.toJSONString(), JSONObject.class);
                        for (JSONObject jsonObject : jsonObjects) {
                            // This overwrites any "type" the server sent with the
                            // MONEY_WITHDRAW_BANK code. The objects are freshly parsed, so the tag
                            // changes only this list.
                            jsonObject.put("type", TypeCode.MONEY_WITHDRAW_BANK.codeOf());
                        }
                        return jsonObjects;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Withdraws money of the given type to the named account, checked by the payment password.
     * money stays a string, so formatting it is up to the caller.
     */
    @Override
    public void withdraw(long uid, int type, String money, String name, String number, String password,
                         Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).withdraw(uid, type, money,
                name, number, password)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests recharge data for id and account and builds the payment object that mode selects,
     * in the same way as queryPayData.
     */
    @Override
    public void requestRecharge(long id, String account, final int mode, Subscriber<Object> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class)
                .requestRecharge(id, account, mode)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .map(new Func1<ResultBean, Object>() {
                    @Override
                    public Object call(ResultBean resultBean) {
                        Object payBill = null;
                        // The WXPAY mode expects a JSON object and copies its fields into a
                        // PayReq, including the capital-S "Sign" key.
                        if (mode == TypeCode.MONEY_RECHARGE_WXPAY.codeOf()) {
                            JSONObject jo = (JSONObject) resultBean.getInfo();
                            //微信支付消息实体
                            PayReq req = new PayReq();
                            req.appId = jo.getString("appId");
                            req.partnerId = jo.getString("partnerId");
                            req.prepayId = jo.getString("prepayId");
                            req.packageValue = jo.getString("packageValue");
                            req.nonceStr = jo.getString("nonceStr");
                            req.timeStamp = jo.getString("timeStamp");
                            req.sign = jo.getString("Sign");
                            payBill = req;
                        } else if (mode == TypeCode.MONEY_RECHARGE_ALIPAY.codeOf()) {
                            // The ALIPAY mode uses info's string form as is.
                            payBill = resultBean.getInfo().toString();
                        }
                        // Any mode other than the two above leaves payBill null, and the thrown
                        // NullPointerException reaches the subscriber's onError instead of a null
                        // onNext.
                        if (payBill == null) {
                            throw new NullPointerException("pay bill data is empty");
                        }
                        return payBill;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Finds cargo around lat and lon for id, with lat first, and parses it into new JSONObjects.
     */
    @Override
    public void mapFindCargo(long id, double lat, double lon, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).mapFindCargo(id, lat, lon)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as mapFindCargo for vehicles near lat and lon.
     */
    @Override
    public void mapFindVehicle(long id, double lat, double lon, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).mapFindVehicle(id, lat, lon)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * pass is sent twice, as both the password and its confirmation, so the two never differ.
     */
    @Override
    public void setSafePassword(long id, String pass, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).setSafePassword(id, pass, pass)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Releases order orderid to a chosen party for user id. The reply reaches the subscriber as a
     * ResultBean.
     */
    @Override
    public void assignRelease(long id, long orderid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).assignRelease(id, orderid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits the location object for uid unchanged.
     */
    @Override
    public void queryDriverLoation(long uid, Subscriber<JSONObject> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryDriverLoation(uid)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, JSONObject>() {
                    @Override
                    public JSONObject call(ResultBean resultBean) {
                        return (JSONObject) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Emits info cast to String. Any non-String info fails the cast and reaches onError.
     */
    @Override
    public void queryComplain(Subscriber<String> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryComplain()
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .map(new Func1<ResultBean, String>() {
                    @Override
                    public String call(ResultBean resultBean) {
                        return (String) resultBean.getInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads four badge counts for uid and type into a fixed array of length four.
     */
    @Override
    public void queryBadge(long uid, int type, Subscriber<Integer[]> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryBadge(uid, type)
                .onErrorReturn(new NetErr())
                .map(new ObjectDataHandle())
                .map(new Func1<ResultBean, Integer[]>() {
                    @Override
                    public Integer[] call(ResultBean resultBean) {
                        // Each slot starts at 0, and getIntValue also gives 0 for a missing key,
                        // so {"one":3,"three":1} becomes [3, 0, 1, 0].
                        Integer[] counts = {0, 0, 0, 0};
                        JSONObject jsonObject = (JSONObject) resultBean.getInfo();
                        counts[0] = jsonObject.getIntValue("one");
                        counts[1] = jsonObject.getIntValue("two");
                        counts[2] = jsonObject.getIntValue("three");
                        counts[3] = jsonObject.getIntValue("four");
                        return counts;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Lists the location history for id, parsed into new JSONObjects in server order.
     */
    @Override
    public void queryLocationLog(long id, Subscriber<List<JSONObject>> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).queryLocationLog(id)
                .onErrorReturn(new NetErr())
                .map(new ArrayDataHandle())
                .map(new Func1<ResultBean, List<JSONObject>>() {
                    @Override
                    public List<JSONObject> call(ResultBean resultBean) {
                        JSONArray ja = (JSONArray) resultBean.getInfo();
                        return JSON.parseArray(ja.toJSONString(), JSONObject.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Cancels the contract by id. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void cancelContract(long id, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).cancelContract(id)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Rejects the contract for orderid. The reply reaches the subscriber as a ResultBean.
     */
    @Override
    public void rejectContract(long orderid, Subscriber<ResultBean> subscriber) {
        HttpClient.getInstance().getRetrofit().create(GeneralApi.class).rejectContract(orderid)
                .onErrorReturn(new NetErr())
                .map(new DataHandle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
