/*
 * Shows a chat screen whose title and target id are cut from the launching intent's data string,
 * and keeps that id in the application-wide chatID while the screen exists. onDestroy empties
 * chatID again.
 */
package com.example.rongcloud;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 会话界面
 *
 */
public class ConversationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTitleBar.setTitleText("聊天");
        mAbTitleBar.setVisibility(View.VISIBLE);
        Intent it=getIntent();
        String info= it.getDataString();

		try {
			// The title is the URL-decoded text after the last "title=" (6 characters skipped).
			// The target id is the text between "targetId=" (9 characters) and "&title=". For
			// example, "...targetId=42&title=Bob" sets chatID to "42" and the title to "Bob  ".
			mAbTitleBar.setTitleText(URLDecoder.decode(info.substring(info.lastIndexOf("title=")+6),"UTF-8")+"  ");
			MyApplication.getInstance().chatID =info.substring(info.lastIndexOf("targetId=")+9,info.lastIndexOf("&title="));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        setAbContentView(R.layout.conversation);
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes any posted notification with id 9999.
        mgr.cancel(9999);
    }
    @Override
    public void onDestroy() {
    	// Resets the chatID set in onCreate to an empty string before normal teardown.
    	MyApplication.getInstance().chatID ="";
    	super.onDestroy();
    }
    

    
}
