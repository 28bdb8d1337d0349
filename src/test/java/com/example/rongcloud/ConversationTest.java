package com.example.rongcloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConversationTest extends AppTestBase {

	@Test
	public void chatFromFriendProfileOpensConversationThroughIntentFilter() {
		UserInfo me = loggedIn("13904000061", "赵一");
		JsonObject friend = store().addMember("13904000062", "abc123", "钱 二");
		JsonObject pair = new JsonObject();
		pair.addProperty("a", me.getId());
		pair.addProperty("b", friend.get("id").getAsString());
		synchronized (store()) {
			store().friendships.add(pair);
		}
		final MemberDetailActivity profile = launch(MemberDetailActivity.class,
				new Intent().putExtra("id", friend.get("id").getAsString()));
		waitUntil(() -> "钱 二".equals(text(profile.getWindow().getDecorView(), R.id.name))
				&& profile.findViewById(R.id.btnadd).getVisibility() == View.GONE);
		click(profile, R.id.btnchat);

		Intent chat = nextStarted();
		assertEquals(ConversationActivity.class.getName(),
				app().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		ActivityController<ConversationActivity> screen = Robolectric
				.buildActivity(ConversationActivity.class, chat.setClass(app(), ConversationActivity.class)).setup();
		TextView title = (TextView) ((ViewGroup) screen.get().getTitleBar()).getChildAt(2);
		assertEquals("钱 二", title.getText().toString().trim());
		assertEquals(friend.get("id").getAsString(), app().chatID);
		screen.destroy();
		assertEquals("", app().chatID);
	}
}
