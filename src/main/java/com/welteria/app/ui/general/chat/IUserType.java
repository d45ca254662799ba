/*
 * String codes that tell a driver user ("1") from a company user ("2").
 */
package com.welteria.app.ui.general.chat;

public interface IUserType {
    String USER_TYPE_DRIVER = "1";
    String USER_TYPE_COMPANY = "2";
}
