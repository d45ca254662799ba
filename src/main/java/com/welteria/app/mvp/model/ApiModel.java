package com.welteria.app.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.custom.bannerview.BannerInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public interface ApiModel extends BaseContract.BaseModel {
	/**
	 * 登录
	 * 
	 * @param phone
	 *            手机号
	 * @param password
	 *            密码
	 * @param subscriber
	 *            数据订阅者
	 */
	void login(String phone, String password, Subscriber<UserBean> subscriber);

	/**
	 * 注册
	 * 
	 * @param user
	 *            注册用户
	 * @param authenticate
	 *            注册附加信息
	 * @param subscriber
	 *            数据订阅者
	 */
	void register(UserBean user, Map<String, String> authenticate, Subscriber<Integer> subscriber);

	/**
	 * 发送登录短信
	 * 
	 * @param phone
	 *            手机号
	 * @param subscriber
	 *            数据订阅者
	 */
	void sendLoginSMS(String phone, Subscriber<ResultBean> subscriber);

	/**
	 * 发送找回密码验证码短信
	 * 
	 * @param phone
	 *            手机号
	 * @param subscriber
	 *            数据订阅者
	 */
	void sendFindSMS(String phone, Subscriber<ResultBean> subscriber);

	/**
	 * 校验验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param subscriber
	 *            数据订阅者
	 */
	void verifyCode(String phone, String code, Subscriber<ResultBean> subscriber);

	/**
	 * 重新认证
	 * 
	 * @param user
	 *            认证用户
	 * @param authenticate
	 *            认证附加信息
	 * @param subscriber
	 *            数据订阅者
	 */
	void reverify(UserBean user, Map<String, String> authenticate, Subscriber<ResultBean> subscriber);

	/**
	 * 找回密码
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param password
	 *            新密码
	 * @param subscriber
	 *            数据订阅者
	 */
	void findPassword(String phone, String code, String password, Subscriber<ResultBean> subscriber);

	/**
	 * 设置安全码
	 *
	 * @param id
	 *            用户id
	 * @param password
	 *            安全码
	 * @param subscriber
	 *            数据订阅者
	 */
	void setSafePassword(long id, String password, Subscriber<ResultBean> subscriber);

	/**
	 * 查询手续费信息
	 * 
	 * @param id
	 *            用户id
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryCostInfo(long id, Subscriber<JSONObject> subscriber);

	/**
	 * 查询一、三级余额信息
	 * 
	 * @param id
	 *            用户id
	 * @param level
	 *            一级保证金，三级余额
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryMoneyInfo(long id, int level, Subscriber<JSONObject> subscriber);

	/**
	 * 查询配送订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryUnSettled(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已提货订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryUnDelivered(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已交付订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryDelivered(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已支付未完成订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryNoPayment(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 已到达目的地
	 * 
	 * @param waybillId
	 *            订单id
	 * @param subscriber
	 *            数据订阅者
	 */
	void arriveWaybill(long userId, long waybillId, Subscriber<ResultBean> subscriber);
	
	/**
	 * 删除订单
	 * 
	 * @param waybillId
	 *            订单id
	 * @param subscriber
	 *            数据订阅者
	 */
	void delWaybill(long waybillId, Subscriber<ResultBean> subscriber);
	
	/**
	 * 查询订单详情
	 * 
	 * @param waybillId
	 *            订单id
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryBill(long waybillId, Subscriber<JSONObject> subscriber);

	/**
	 * 查询周边货源
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param vehicleType
	 *            车型
	 * @param sort
	 *            综合排序
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param subscriber
	 *            数据订阅者
	 */
	void getNearbyCargo(long id, int page, int isRegion, int vehicleType, int carLength, int carCapacity, int sort, double longitude, double latitude,
			Subscriber<List<JSONObject>> subscriber);

	/**
	 * 根据省份查询联盟货源
	 *
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void acceptWorkListProvince(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 扫描合同二维码验证合同
	 *
	 * @param id
	 *            用户id
	 * @param contractId
	 *            合同id
	 * @param routeId
	 *            合同id
	 * @param subscriber
	 *            数据订阅者
	 */
	void verifyContract(long id, long contractId, long routeId, Subscriber<ResultBean> subscriber);

	/**
	 * 根据省份接单
	 *
	 * @param id
	 *            用户id
	 * @param businessId
	 *            货源id
	 * @param subscriber
	 *            数据订阅者
	 */
	void acceptTagsProvince(long id, long businessId, Subscriber<ResultBean> subscriber);

	/**
	 * 查询已认证骑手
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void getDooperationDriver(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 按条件查询骑手
	 * 
	 * @param id
	 *            用户id
	 * @param vehicleType
	 *            车型
	 * @param carLen
	 *            车长
	 * @param carWeight
	 *            载重
	 * @param provinceSender
	 *            发货地省份
	 * @param provinceAddressee
	 *            收货地省份
	 * @param state
	 *            会员筛选
	 * @param page
	 *            页码
	 * @param key
	 *            关键词
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryConditionDriver(long id, int vehicleType, int carLen, int carWeight, int state, String provinceSender, String provinceAddressee, int page,
			String key, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 根据位置查询货源
	 * 
	 * @param id
	 *            用户id
	 * @param maxLat
	 *            最大纬度
	 * @param maxLng
	 *            最大经度
	 * @param subscriber
	 *            数据订阅者
	 */
	void mapFindCargo(long id, double maxLat, double maxLng, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 根据位置查询车辆
	 * 
	 * @param id
	 *            用户id
	 * @param maxLat
	 *            最大纬度
	 * @param maxLng
	 *            最大经度
	 * @param subscriber
	 *            数据订阅者
	 */
	void mapFindVehicle(long id, double maxLat, double maxLng, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 根据路线查询货源
	 * 
	 * @param id
	 *            用户id
	 * @param subscriber
	 *            数据订阅者
	 */
	void pathFindCargo(long id, Subscriber<JSONObject> subscriber);

	/**
	 * 按条件查询货源
	 * 
	 * @param id
	 *            用户id
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param publisherId
	 *            发货人
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void conditionFindCargo(long id, String province, String city, String publisherId, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 按条件查询车找货
	 * 
	 * @param id
	 *            用户id
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param deliverer
	 *            配送人
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void conditionFindVehicle(long id, String province, String city, String deliverer, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 上传头像
	 * 
	 * @param id
	 *            用户id
	 * @param pic
	 *            头像图片
	 * @param subscriber
	 *            数据订阅者
	 */
	void uploadHeadPic(long id, String pic, Subscriber<ResultBean> subscriber);

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            图片文件
	 * @param subscriber
	 *            数据订阅者
	 */
	void updatePic(File file, Subscriber<ResultBean> subscriber);

	/**
	 * 刷新司机详细
	 * 
	 * @param id
	 *            司机ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void refreshDriverInfo(long id, Subscriber<Map<String, Object>> subscriber);

	/**
	 * 获取配送司机信息
	 * 
	 * @param id
	 *            司机ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryDriverInfo(long id, Subscriber<JSONObject> subscriber);

	/**
	 * 获取配送员实时坐标
	 * 
	 * @param id
	 *            司机ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryDriverLoation(long id, Subscriber<JSONObject> subscriber);

	/**
	 * 更新用户实时位置
	 * 
	 * @param id
	 *            用户ID
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param r
	 *            运动方向
	 * @param subscriber
	 *            数据订阅者
	 */
	void updateLocation(long id, long dooperationId, double longitude, double latitude, String r, Subscriber<ResultBean> subscriber);

	/**
	 * 查询历史位置日志
	 * 
	 * @param id
	 *            用户ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLocationLog(long id, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 刷新用户信息
	 * 
	 * @param id
	 *            用户ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void refreshSelfInfo(long id, Subscriber<UserBean> subscriber);

	/**
	 * 查询车型
	 * 
	 * @param subscriber
	 *            数据订阅者
	 */
	void selectCarType(Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询车长
	 * 
	 * @param subscriber
	 *            数据订阅者
	 */
	void selectCarLen(Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询车载重
	 * 
	 * @param subscriber
	 *            数据订阅者
	 */
	void selectCarWeight(Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询车型，车长，载重，状态筛选数据
	 * 
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryTypeLengthWeightCondition(Subscriber<JSONObject> subscriber);

	/**
	 * 查询所有配送模式
	 * 
	 * @param subscriber
	 *            数据订阅者
	 */
	void selectProvince(Subscriber<List<JSONObject>> subscriber);

	/**
	 * 抢单
	 * 
	 * @param id
	 *            用户id
	 * @param subscriber
	 *            数据订阅者
	 */
	void grabBill(long id, long dooperationId, double longitude, double latitude, Subscriber<ResultBean> subscriber);

	/**
	 * 发送货源意向
	 * 
	 * @param id
	 *            用户id
	 * @param subscriber
	 *            数据订阅者
	 */
	void assignRelease(long id, long dooperationId, Subscriber<ResultBean> subscriber);

	/**
	 * 选择省份查询已有车辆信息
	 * 
	 * @param id
	 *            用户ID
	 * @param rejectTags
	 *            拒绝省份
	 * @param subscriber
	 *            数据订阅者
	 */
	void sendAgreementProvince(long id, long businessId, String rejectTags, Subscriber<ResultBean> subscriber);

	/**
	 * 查询所有行车路线
	 * 
	 * @param id
	 *            用户ID
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryRoutes(long id, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 添加行车路线
	 * 
	 * @param id
	 *            用户ID
	 * @param route
	 *            路线信息
	 * @param subscriber
	 *            数据订阅者
	 */
	void addRoute(long id, Map<String, String> route, Subscriber<ResultBean> subscriber);

	/**
	 * 编辑行车路线
	 * 
	 * @param id
	 *            用户ID
	 * @param route
	 *            路线信息
	 * @param subscriber
	 *            数据订阅者
	 */
	void editRoute(long id, long routeId, Map<String, String> route, Subscriber<ResultBean> subscriber);

	/**
	 * 删除路线
	 * 
	 * @param routeId
	 *            路线id
	 * @param subscriber
	 *            数据订阅者
	 */
	void delRoute(long id, long routeId, Subscriber<ResultBean> subscriber);

	/**
	 * 请求充值
	 * 
	 * @param id
	 *            用户id
	 * @param payType
	 *            支付方式
	 * @param amount
	 *            金额
	 * @param subscriber
	 *            数据订阅者
	 */
	void requestRecharge(long id, String payType, int amount, Subscriber<Object> subscriber);

	/**
	 * 请求支付订单
	 * 
	 * @param id
	 *            用户id
	 * @param orderId
	 *            订单id
	 * @param payType
	 *            支付方式
	 * @param amount
	 *            金额
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryPayData(long id, long orderId, String payType, String subject, int amount, Subscriber<Object> subscriber);

	/**
	 * 绑定银行卡
	 * 
	 * @param id
	 *            用户id
	 * @param cardTag
	 *            银行卡号
	 * @param locationName
	 *            银行
	 * @param subscriber
	 *            数据订阅者
	 */
	void addCard(long id, String cardTag, String locationName, Subscriber<ResultBean> subscriber);

	/**
	 * 删除银行卡
	 * 
	 * @param id
	 *            用户id
	 * @param cardTag
	 *            银行卡
	 * @param subscriber
	 *            数据
	 */
	void delCard(long id, long cardTag, Subscriber<ResultBean> subscriber);

	/**
	 * 查询所有银行卡
	 * 
	 * @param id
	 *            用户id
	 * @return 银行卡数据
	 */
	void queryCards(long id, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询所有支持充值渠道
	 * 
	 * @param id
	 *            用户id
	 * @return 渠道数据
	 */
	void queryAllChannel(long id, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询物流配送订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLogisticsUnSettled(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已提货物流订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLogisticsUnDelivered(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已交付物流订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLogisticsDelivered(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询已支付未完成物流订单
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLogisticsNoPayment(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 查询所有骑手标签
	 * 
	 * @param id
	 *            用户id
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryLableds(long id, Subscriber<List<String>> subscriber);

	/**
	 * 查询单个骑手标签
	 * 
	 * @param id
	 *            用户id
	 * @param recordId
	 *            骑手标记id
	 * @param subscriber
	 *            数据订阅者
	 */
	void queryRouteLableds(long id, long recordId, Subscriber<Map<String, Object>> subscriber);

	/**
	 * 获取物流货源
	 * 
	 * @param id
	 *            用户id
	 * @param page
	 *            页码
	 * @param vehicleType
	 *            车型
	 * @param carLen
	 *            车长
	 * @param carWeight
	 *            载重
	 * @param sort
	 *            综合排序
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param subscriber
	 *            数据订阅者
	 */
	void getLogisticsCargo(long id, int page, int vehicleType, int carLen, int carWeight, int sort, double longitude, double latitude,
			Subscriber<List<JSONObject>> subscriber);

	/**
	 * 发货
	 * 
	 * @param info
	 *            货源信息
	 * @param subscriber
	 *            数据订阅者
	 */
	void sendGoods(Map<String, String> info, Subscriber<ResultBean> subscriber);

	/**
	 * 根据类型获取轮播数据
	 * 
	 * @param type
	 *            类型
	 * @return 轮播图
	 */
	void getBanner(int type, Subscriber<List<BannerInfo>> subscriber);

	/**
	 * 获取推荐信息
	 * 
	 * @param type
	 *            推荐类型
	 * @param position
	 *            位置
	 */
	void getRecommend(int type, PositionBean position, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 获取所有活动
	 *
	 * @param id
	 *            用户id
	 * @param page
	 *            分页页码
	 * @return 活动
	 */
	void getActivitys(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * 管理员活动
	 *
	 * @param id
	 *            用户id
	 * @return 活动
	 */
	void checkReleaseActivity(long id, Subscriber<ResultBean> subscriber);

	/**
	 * 发布活动
	 *
	 * @param id
	 *            用户id
	 * @return 活动
	 */
	void releaseActivity(long id, String message, List<String> pics, Subscriber<ResultBean> subscriber);

	/**
	 * 根据位置查询区域编码
	 */
	void loadCity(String cityName, Subscriber<List<PositionBean>> subscriber);

	/**
	 * 删除活动
	 *
	 * @param id
	 *            活动id
	 * @return 结果
	 */
	void delActivity(long id, Subscriber<ResultBean> subscriber);

	/**
	 * 获取我的货源
	 */
	void getMyCargo(long id, int page, int level, int vehicle, int model, int tonnage, int sort, Subscriber<List<JSONObject>> subscriber);

	/**
	 * Paged like the other list queries. The page is passed through as given, and results are raw
	 * JSON objects.
	 */
	void queryShop(long id, int page, Subscriber<List<JSONObject>> subscriber);

	/**
	 * Answers with a list of strings. submitAdvantage takes exactly five separate advantage
	 * strings, so at most five can be sent in one call.
	 */
	void queryAdvantage(long id, Subscriber<List<String>> subscriber);

	/**
	 * Five fixed advantage slots, keyed by both the user id and dooperationId.
	 */
	void submitAdvantage(long id, long dooperationId, String advantage1, String advantage2, String advantage3, String advantage4, String advantage5,
			Subscriber<ResultBean> subscriber);

	/**
	 * Keyed by the user id and dooperationId, in that order; both are long, so a swap is not
	 * caught by the compiler.
	 */
	void deliveryWaybill(long userId, long dooperationId, Subscriber<ResultBean> subscriber);

	/**
	 * Same parameter shape and ResultBean answer as deliveryWaybill.
	 */
	void resendWaybill(long userId, long dooperationId, Subscriber<ResultBean> subscriber);

	/**
	 * Needs both the user id and the contract id. The state comes back as one raw JSONObject.
	 */
	void queryContractState(long userId, long contractId, Subscriber<JSONObject> subscriber);

	/**
	 * Takes only the contract id, with no user id, unlike queryContractState.
	 */
	void cancelContract(long contractId, Subscriber<ResultBean> subscriber);

	/**
	 * Same shape as cancelContract: contract id only, answered with ResultBean.
	 */
	void rejectContract(long contractId, Subscriber<ResultBean> subscriber);

	/**
	 * The result is a single String, with no wrapping ResultBean.
	 */
	void queryComplain(Subscriber<String> subscriber);

	/**
	 * The elements are boxed Integers. Unboxing one that is null throws NullPointerException, so
	 * check each element before using it as an int.
	 */
	void queryBadge(long id, int type, Subscriber<Integer[]> subscriber);

	/**
	 * Answers with one JSONObject for the user, not a list.
	 */
	void queryBillData(long id, Subscriber<JSONObject> subscriber);

	/**
	 * The answer is an untyped Object. Province, city and areacount are all plain strings, passed
	 * in that order.
	 */
	void updateThirdlyLocation(long userId, String province, String city, String areacount, Subscriber<Object> subscriber);

	/**
	 * 提现
	 */
	void withdraw(long id, int money, String channelId, String locationName, String cardTag, String tradePassword, Subscriber<ResultBean> subscriber);
}
