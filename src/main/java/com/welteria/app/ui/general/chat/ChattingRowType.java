/*
 * Row kinds for the chat list. getId returns the ordinal, so reordering the constants changes
 * every id.
 */
package com.welteria.app.ui.general.chat;

/**
 * 聊天列表的行类型
 */
public enum ChattingRowType {
    DESCRIPTION_ROW_RECEIVED,
    DESCRIPTION_ROW_TRANSMIT,
    VOICE_ROW_RECEIVED,
    FILE_ROW_RECEIVED,
    IMAGE_ROW_RECEIVED,
    LOCATION_ROW_RECEIVED,
    LOCATION_ROW_TRANSMIT;

    public int getId() {
        return ordinal();
    }
}
