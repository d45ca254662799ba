package com.welteria.app.mvp.model;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

/**
 * Holds the same login methods as DiskModel but has no guide-page state.
 */
public interface MemoryModel extends BaseContract.BaseModel {
	/**
	 * 保存登录用户
	 * 
	 * @param user
	 *            登录用户
	 */
	void saveLogin(UserBean user);

	/**
	 * 获取当前登录用户
	 * 
	 * @return 用户类
	 */
	UserBean obtainUser();

	/**
	 * 清除当前登录用户
	 */
	void clearUser();

	/**
	 * 是否登录
	 * 
	 * @return true，已登录；否则，false
	 */
	boolean isLogin();
}
