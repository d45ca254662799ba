package com.welteria.app.mvp.model;

import com.welteria.app.base.BaseContract;
import com.welteria.app.data.bean.UserBean;

/**
 * Same login methods as MemoryModel, plus guide-page state. A true from checkGuide means the guide
 * has not been viewed yet.
 */
public interface DiskModel extends BaseContract.BaseModel {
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
	 * @return 当前登录用户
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

	/**
	 * 检查引导页状态
	 * 
	 * @return true，未查看过；否则，false
	 */
	boolean checkGuide();

	/**
	 * 更新引导页状态
	 */
	void updateGuide();
}
