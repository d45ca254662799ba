/*
 * Both checks parse the message body as a JSON object and return the object stored under their
 * key. A body that fails to parse, parses to null, or lacks the key gives null, so callers test
 * for null instead of catching errors.
 */
package com.welteria.app.ui.general.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 红包消息：文字消息的内容是 JSON，红包在 "red_packet" 下，领取回执在 "red_packet_ack" 下
 */
public class CheckRedPacketMessageUtil {

    /**
     * @return 红包的内容，不是红包时为 null
     */
    public static JSONObject isRedPacketMessage(ECMessage msg) {
        return find(msg, "red_packet");
    }

    /**
     * @return 回执的内容，不是回执时为 null
     */
    public static JSONObject isRedPacketAckMessage(ECMessage msg) {
        return find(msg, "red_packet_ack");
    }

    private static JSONObject find(ECMessage msg, String key) {
        try {
            JSONObject json = JSON.parseObject(msg.getBody());
            // getJSONObject returns null when the key is absent.
            return json == null ? null : json.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
