/*
 * One-to-one chat screen. onInitData reads the peer account and the title from the extras,
 * initView sets up the message list and loads it, and initListener wires the send and location
 * buttons. Sending goes through send, which hands an ECMessage to ECChatManager. On success,
 * refresh reloads every message for the peer. A location picked in LocationActivity comes back in
 * onActivityResult and is sent as a LOCATION message holding its address.
 */
package com.welteria.app.ui.general.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.welteria.app.ui.general.seting.LocationActivity;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;

/**
 * 单聊：与对方的消息，输入文字发送
 */
public class ChattingActivity extends BaseActivity {

    public static final String EXTRA_NAME = "ChattingActivity_name";
    public static final String EXTRA_PHONE = "ChattingActivity_phone";
    /**
     * Request code that onActivityResult matches to recognize the location picker's result.
     */
    private static final int REQUEST_CODE_LOCATION = 1;//选择位置

    private String mPhone;//对方的 IM 账号或群组 id
    private RecyclerView mRecyclerView;
    private EditText mContent;
    private CommonAdapter<ECMessage> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
    }

    @Override
    protected void onInitData() {
        // Read before initView, so refresh has the peer account when the list first loads.
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_chatting_list);
        mContent = (EditText) findViewById(R.id.activity_chatting_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<ECMessage>(new ArrayList<ECMessage>(), R.layout.item_chatting) {
            @Override
            public void convert(ViewHolder holder, ECMessage item, int position) {
                // The message direction decides both the row alignment and the bubble color.
                boolean send = item.getDirection() == ECMessage.Direction.SEND;
                // 自己发的靠右，对方的靠左
                ((LinearLayout) holder.getContentView()).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
                // Uses the same text function as the conversation list, so location messages get
                // the same prefix in both places.
                holder.setText(R.id.item_chatting_text, getText(item))
                        .setBackgroundColor(R.id.item_chatting_text, ContextCompat.getColor(ChattingActivity.this,
                                send ? R.color.chat_bubble_send : R.color.chat_bubble_receive));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        refresh();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_chatting_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is not
                // sent.
                String text = mContent.getText().toString().trim();
                if (text.isEmpty()) {
                    ToastUtil.sToastShort(ChattingActivity.this, "请输入内容");
                } else if (send(ECMessage.Type.TXT, text)) {
                    // The box is cleared only after a successful send, so text that failed to send
                    // stays for a retry.
                    mContent.setText("");
                }
            }
        });
        findViewById(R.id.activity_chatting_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CHAT tells the picker to return a LocationInfo under RESULT_CHAT.
                startActivityForResult(new Intent(ChattingActivity.this, LocationActivity.class)
                        .setAction(LocationActivity.ACTION_CHAT), REQUEST_CODE_LOCATION);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and sends nothing.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            LocationInfo info = data.getParcelableExtra(LocationActivity.RESULT_CHAT);
            send(ECMessage.Type.LOCATION, info.getAddress());
        }
    }

    /**
     * 消息列表、会话列表中显示的内容
     */
    static String getText(ECMessage msg) {
        // Location bodies get the "[位置] " prefix; every other type shows the raw body.
        return msg.getType() == ECMessage.Type.LOCATION ? "[位置] " + msg.getBody() : msg.getBody();
    }

    private boolean send(ECMessage.Type type, String text) {
        // A false return means the message was not sent, and the toast asks the user to log in
        // again.
        if (!ECChatManager.sendMessage(new ECMessage(type, mPhone, text))) {
            ToastUtil.sToastShort(this, "发送失败，请重新登录");
            return false;
        }
        // Reloads from ECChatManager instead of appending locally, so the list shows what the
        // manager holds.
        refresh();
        return true;
    }

    private void refresh() {
        mAdapter.getDataList().clear();
        mAdapter.getDataList().addAll(ECChatManager.getMessages(mPhone));
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message at the end of the list.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }
}
