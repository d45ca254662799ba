package com.welteria.app.ui.general.chat;

/**
 * 聊天列表一行的视图持有者
 */
public class BaseHolder {
}
