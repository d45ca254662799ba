package com.welteria.app.ui.general.chat;

/**
 * EventBus 事件：IM 连接状态已更新
 */
public class EventUpdateConnectState {
}
