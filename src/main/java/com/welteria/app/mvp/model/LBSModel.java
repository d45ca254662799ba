package com.welteria.app.mvp.model;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.RouteBean;

import java.util.List;

import rx.Subscriber;

/**
 * Positioning and routing. One-shot lookups answer through an RxJava Subscriber, while
 * startLocation and stopLocation report through OnLocationListener.
 */
public interface LBSModel extends BaseContract.BaseModel {
	/**
	 * 启动手机定位
	 * 
	 * @param listener
	 *            定位接口
	 */
	void startLocation(OnLocationListener listener);

	/**
	 * 停止手机定位
	 * 
	 * @param listener
	 *            定位接口
	 */
	void stopLocation(OnLocationListener listener);

	/**
	 * 快速获取当前位置
	 * 
	 * @param subscriber
	 *            数据请求订阅者
	 * @return 当前地点位置数据
	 */
	void quickLocation(Subscriber<PositionBean> subscriber);

	/**
	 * 获取当前地点周边POI信息，一般地点为位置信息
	 * 
	 * @param subscriber
	 *            数据请求订阅者
	 * @return POI信息
	 */
	void getPoiInfos(String key, Subscriber<List<PositionBean>> subscriber);

	/**
	 * 获取当前地点周边POI信息
	 * 
	 * @param city
	 *            城市名
	 * @param key
	 *            关键词
	 * @param subscriber
	 *            数据请求订阅者
	 * @return POI信息
	 */
	void getPoiInfos(String city, String key, int page, Subscriber<List<PositionBean>> subscriber);

	/**
	 * 获取推算路线
	 * 
	 * @param startPos
	 *            起始位置
	 * @param destPos
	 *            终点位置
	 * @param carType 车型
	 * @param subscriber
	 *            数据请求订阅者
	 * @return 推算路线
	 */
	void imputedRoute(PositionBean startPos, PositionBean destPos, int carType, Subscriber<RouteBean> subscriber);

	/**
	 * Overload that takes both ends as province and city names instead of PositionBean values. It
	 * answers with the same RouteBean type.
	 */
	void imputedRoute(String startProvince, String startCity, String destProvince, String destCity, int carType, Subscriber<RouteBean> subscriber);

	/**
	 * 反查位置信息
	 * 
	 * @param position
	 *            当前位置
	 * @param subscriber
	 *            数据请求订阅者
	 * @return 位置
	 */
	void reverseGeoCode(PositionBean position, Subscriber<PositionBean> subscriber);

	/**
	 * Listener for startLocation. onFailure carries no reason, and stopLocation also takes a
	 * listener argument.
	 */
	interface OnLocationListener {
		/**
		 * 定位成功
		 * 
		 * @param position
		 *            位置
		 */
		void onSucceed(PositionBean position);

		/**
		 * 定位失败
		 */
		void onFailure();
	}
}
