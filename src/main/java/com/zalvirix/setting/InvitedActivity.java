/*
 * Collects phone contacts to invite and posts their numbers to the server. The grid starts with
 * only an "add friend" placeholder (id -1). A "callback_add_action" broadcast opens the system
 * contact picker, and each picked contact that has a phone number is inserted before the last
 * entry with an increasing id. A "callback_del_action" broadcast removes the entry whose id equals
 * the "index" extra. Submitting joins the numbers and sends them with the member id on a
 * background task; the shared returnResult field carries the reply to the UI-side update, which
 * toasts it and closes the screen on success.
 */
package com.zalvirix.setting;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.InvitedListAdapter;
import com.lorsavex.gjdw.bean.InviteFriend;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.ui.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InvitedActivity extends BaseActivity {
	public AbSqliteStorage mAbSqliteStorage = null;
	private AbHttpUtil mAbHttpUtil = null;
	InvitedListAdapter inviteAdapter;
	private MyGridView inviteGridView;
	List<InviteFriend> inviteList = new ArrayList<InviteFriend>();
	Button registbtn;
	private HttpUtils mHttpUtils;
	private MyApplication application;
	/**
	 * Holds the last id given to a picked contact. It is pre-incremented, so contacts get ids
	 * starting at 1, apart from the placeholder's -1.
	 */
	int m_Index = 0;

	/**
	 * publish writes this on the worker thread and update reads it on the UI thread. If a later
	 * request fails, it keeps the previous reply.
	 */
	PraiseResult returnResult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.invitefriend);

		application = (MyApplication) abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10 * 1000);
		mHttpUtils = MyApplication.getInstance()
				.getHttpUtils();
		mAbTitleBar.setTitleText("邀请好友");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// These are two instances of the same receiver class, one per action, and onReceive tells
		// them apart by the action string. Both are unregistered in onDestroy.
		callDelReceiver = new CallDelReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("callback_del_action");
		registerReceiver(callDelReceiver, mFilter);

		callAddReceiver = new CallDelReceiver();
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("callback_add_action");
		registerReceiver(callAddReceiver, mFilter1);

		inviteList = new ArrayList<InviteFriend>();

		// This placeholder tile is the entry that submitInvites skips as the last list element.
		InviteFriend yy = new InviteFriend();
		yy.setId(-1);
		yy.setName("添加好友");
		yy.setTp(R.drawable.tianjiahaoyou2x);
		inviteList.add(yy);
		inviteGridView = (MyGridView) findViewById(R.id.nryyGridView);

		registbtn = (Button) findViewById(R.id.registbtn);
		inviteAdapter = new InvitedListAdapter(this, inviteList);
		// 设置GridView的列数
		inviteGridView.setNumColumns(4);
		inviteGridView.setAdapter(inviteAdapter);
		inviteAdapter.notifyDataSetChanged();
		registbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				submitInvites();
			}

		});
	}

	/**
	 * Sends the semicolon-joined numbers and the current member id as query parameters of a
	 * synchronous POST. It blocks, so it belongs only in the background task. On any exception it
	 * returns whatever returnResult already held, which is null on the first call.
	 */
	PraiseResult publish(String cont) {
		PraiseResult HttpResult;
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.inviteFriends);
		L.d("登陆服务器:" + url);

		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobiles", cont);
			// application.member must already be set; a null member throws inside the try and ends
			// in the catch.
			params.addQueryStringParameter("userId", application.member.getId());

			// 发送请求并且上传参数
			ResponseStream responseStream = mHttpUtils.sendSync(
					HttpRequest.HttpMethod.POST, url, params);

			String YdyxContent = responseStream.readString();
			L.d("getIndustryTags:" + YdyxContent);

			Gson gson = new Gson();
			Type listType = new TypeToken<PraiseResult>() {
			}.getType();

			returnResult = gson.fromJson(YdyxContent, listType);
			HttpResult = returnResult;
		} catch (Exception e) {
			HttpResult = returnResult;
		}
		return HttpResult;
	}

	/**
	 * Built on the UI thread before the task starts and read by getList on the worker thread.
	 */
	String mobiles = "";

	private void submitInvites() {

		// the last item is always the "add friend" entry
		if (inviteList != null && inviteList.size() > 1) {
			// Reached only when at least one contact sits besides the placeholder. The reset stops
			// a second submit from resending numbers left in the earlier string.
			mobiles = "";
			for (int i = 0; i < inviteList.size() - 1; i++) {
				// Each number is followed by ';', so contacts with numbers A and B give "A;B;",
				// trailing separator included.
				mobiles = mobiles + inviteList.get(i).getUrl() + ";";
			}
			final AbTask mAbTask = new AbTask();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {

				@Override
				public void update(List<?> result) {
					// If no reply was ever parsed, nothing is shown and the screen stays open. The
					// server's result text is toasted on both outcomes, but only success closes
					// the screen.
					if (returnResult != null) {
						if (!returnResult.getSuccess()) {
							AbToastUtil.showToast(InvitedActivity.this,
									returnResult.getResult());
						} else {
							AbToastUtil.showToast(InvitedActivity.this,
									returnResult.getResult());
							finish();
						}
					}
				}

				@Override
				public List<?> getList() {
					publish(mobiles);
					return null;
				}
			});
			mAbTask.execute(item);
		} else {
			AbToastUtil.showToast(this, "请选择要邀请的联系人");
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(callDelReceiver);
		unregisterReceiver(callAddReceiver);
		super.onDestroy();
	}

	class CallDelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Deletion matches by id, not by grid position. The default index 0 matches no entry,
			// since contact ids start at 1 and the placeholder uses -1.
			if (intent.getAction().equals("callback_del_action")) {
				int idx = intent.getIntExtra("index", 0);
				for (int i = 0; i < inviteList.size(); i++) {
					if (idx == inviteList.get(i).getId()) {
						inviteList.remove(i);
						break;
					}
				}
				inviteAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("callback_add_action")) {
				try {
					// Request code 1 is what onActivityResult checks to route the picked contact.
					Intent it = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(it, 1);
				} catch (Exception e) {

					AbToastUtil.showToast(InvitedActivity.this, "读取通讯录失败！");
				}
			}
		}
	}

	private CallDelReceiver callDelReceiver;
	private CallDelReceiver callAddReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the contact picker's request code is handled, and a pick that does not return
		// RESULT_OK changes nothing.
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					Uri contactData = data.getData();
					// The cursor is moved to its first row, the picked contact, before
					// getContactPhone reads its columns.
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					getContactPhone(cursor);
				} catch (Exception e) {
					AbToastUtil.showToast(InvitedActivity.this, "读取通讯录失败！");
				}
			}
			break;
		}
	}

	/**
	 * Returns the contact's first phone number, or "" when HAS_PHONE_NUMBER is 0. When there is a
	 * number, it also adds an InviteFriend for the contact and refreshes the grid.
	 */
	private String getContactPhone(Cursor cursor) {

		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);

		String phoneResult = "";
		if (phoneNum > 0) {

			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);

			// Selects the phone rows whose CONTACT_ID equals the picked id. Only the first row is
			// read, so a contact with several numbers adds just one.
			Cursor phone = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				if (!phone.isAfterLast()) {

					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					phoneResult = phoneNumber;

					// 取得联系人名字
					index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					String name = phone.getString(index);

					// 取得联系人头像
					// photoid 大于0 表示联系人有头像
					index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
					Long photoid = phone.getLong(index);
					Bitmap contactPhoto = null;
					// Without a photo the friend keeps a null bitmap. With one, the photo is
					// looked up by the contact id parsed to int.
					if (photoid > 0) {
						ContentResolver cr = getContentResolver();
						Uri uri = ContentUris
								.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										Integer.parseInt(contactId));
						InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(cr, uri);
						contactPhoto = BitmapFactory.decodeStream(input);
					}
					InviteFriend one = new InviteFriend();
					one.setId(++m_Index);
					one.setName(name);
					one.setLx(contactPhoto);
					one.setUrl(phoneNumber);
					// Inserting at size-1 keeps the last element at the end, which is the entry
					// submitInvites skips.
					inviteList.add(inviteList.size() - 1, one);
				}
				inviteAdapter.notifyDataSetChanged();
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}

		return phoneResult;
	}
}
