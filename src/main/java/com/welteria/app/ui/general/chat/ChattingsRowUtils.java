/*
 * Stateless helpers that classify chat messages from the messaging SDK. getChattingMessageType
 * returns a numeric category, splitting text messages by sender prefix and red-packet checks.
 * getMessageRowType picks a ChattingRowType id from the message type and direction.
 */
package com.welteria.app.ui.general.chat;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;

public class ChattingsRowUtils {

    public static int getChattingMessageType(ECMessage msg, String msgFrom) {
        // Defaults to 2000, which is kept for plain text messages and for any type not listed
        // below.
        int msgType = 2000;

        ECMessage.Type messageType = msg.getType();
        if (messageType == ECMessage.Type.TXT) {
            // The sender-prefix test runs before the red-packet checks, so text from a matching
            // sender gets 110 even if it carries a red packet.
            if (!TextUtils.isEmpty(msgFrom) && (msgFrom.startsWith("yuntongxun009"))) {
                msgType = 110;
            } else {

                // 是否是红包的消息
                if (CheckRedPacketMessageUtil.isRedPacketMessage(msg) != null) {
                    msgType = 7000;
                } else if (CheckRedPacketMessageUtil.isRedPacketAckMessage(msg) != null) {
                    msgType = 8000;
                }
            }
        } else if (messageType == ECMessage.Type.VOICE) {
            msgType = 60;
        } else if (messageType == ECMessage.Type.FILE) {
            msgType = 1024;
        } else if (messageType == ECMessage.Type.IMAGE) {
            msgType = 200;

        } else if (messageType == ECMessage.Type.VIDEO) {
            // Video shares category 1024 with file.
            msgType = 1024;

        } else if (messageType == ECMessage.Type.LOCATION) {
            msgType = 2200;

        } else if (messageType == ECMessage.Type.CALL) {
            msgType = 2400;

        } else if(messageType == ECMessage.Type.RICH_TEXT) {
            msgType = 2600;

        }
        return msgType;
    }

    /**
     * 返回消息的行类型
     *
     * @param iMessage
     * @return
     */
    public static Integer getMessageRowType(ECMessage iMessage) {
        // Stays -1 for types without a row mapping, such as call and rich text.
        int type = -1;
        ECMessage.Type messageType = iMessage.getType();
        ECMessage.Direction direction = iMessage.getDirection();
        if (messageType == ECMessage.Type.TXT) {
            type = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId() : ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (messageType == ECMessage.Type.VOICE) {
            type = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.VOICE_ROW_RECEIVED.getId() : ChattingRowType.VOICE_ROW_RECEIVED.getId();
        } else if (messageType == ECMessage.Type.FILE || messageType == ECMessage.Type.VIDEO) {
            type = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.FILE_ROW_RECEIVED.getId() : ChattingRowType.FILE_ROW_RECEIVED.getId();
        } else if (messageType == ECMessage.Type.IMAGE) {
            type = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.IMAGE_ROW_RECEIVED.getId() : ChattingRowType.IMAGE_ROW_RECEIVED.getId();
        } else if (messageType == ECMessage.Type.LOCATION) {
            type = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.LOCATION_ROW_RECEIVED.getId() : ChattingRowType.LOCATION_ROW_TRANSMIT.getId();
        }

        return type;
    }
}
