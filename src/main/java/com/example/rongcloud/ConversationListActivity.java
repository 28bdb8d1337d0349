/*
 * Shows the conversation list layout under the title bar, with the bar's text set to a fixed
 * chat-list label.
 */
package com.example.rongcloud;

import android.os.Bundle;

import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

/**
 * 会话列表Activity
 *
 */
public class ConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题
        mAbTitleBar.setTitleText("聊天列表");
        // 视图
        setAbContentView(R.layout.conversation_list);
    }
}
