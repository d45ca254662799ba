package com.zipingfang.yst.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the customer-service SDK's online chat screen: that service cannot be reached from this host. */
public class ChatServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView text = new TextView(this);
        text.setText("在线客服在本机不可用");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
