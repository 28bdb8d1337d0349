/*
 * Lets the signed-in member publish an information item by submitting a link. The send button in
 * the title bar checks that the field is not blank, disables itself and shows a progress dialog.
 * It then starts a task that posts the member id and trimmed URL and parses the reply as a
 * PraiseResult. On success the update step sets RESULT_OK and finishes. Otherwise it shows a toast
 * and enables the button again.
 */
package com.zalvirix.zx;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZxAddActivity extends BaseActivity {
	Button add;
	EditText urltext;
	private MyApplication application;
	private HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.zxadd);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		// The member id sent with each request is read from this application object inside
		// getList.
		application = (MyApplication) abApplication;

		mAbTitleBar.setTitleText("发布资讯");
		urltext = (EditText) findViewById(R.id.url);
		mAbTitleBar.clearRightView();
		View v = LayoutInflater.from(this).inflate(R.layout.rightbutton, null);
		mAbTitleBar.addRightView(v);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbTitleBar
				.getRightLayout().getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// setMargins takes pixels: 10 on the left and 25 on the right of the right-hand title-bar
		// area that holds the send button.
		params.setMargins(10, 0, 25, 0);
		mAbTitleBar.getRightLayout().setLayoutParams(params);

		add = (Button) v.findViewById(R.id.send);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addurl();
			}
		});
	}

	private void addurl(){
		// trim rejects input made only of spaces as well as an empty field.
		if(urltext.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(this, "链接地址不能为空！");
			return;
		}
		// Disabling the button keeps a second tap from sending another request while this one
		// runs; only the failure paths in update enable it again.
		add.setEnabled(false);
		AbDialogUtil.showProgressDialog(ZxAddActivity.this,0,"发布资讯...");
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List getList() {
				List<PraiseResult> list = null;
				String url;
				try {
					// The endpoint is the base URL stored in preferences followed by the addZx
					// string resource.
					url = mPreferenceDao.readBaseUrl()
							+ getString(R.string.addZx);
					L.d("登陆服务器:" + url);

					list = new ArrayList<PraiseResult>();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("memberId", application.member.getId());
					// This is the same trimmed text that addurl checked, but it is read again at
					// the moment the request is built.
					params.addQueryStringParameter("wxUrl", urltext.getText().toString().trim());

					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
							url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					Gson gson = new Gson();
					Type type = new TypeToken<PraiseResult>() {
					}.getType();
					PraiseResult returnResult = gson.fromJson(jsonString, type);
					if (returnResult != null && returnResult.getSuccess()) {
						ZxAddActivity.this.setResult(Activity.RESULT_OK);
						ZxAddActivity.this.finish();
					}
					// An empty reply parses to null; the empty list then shows the failure toast.
					if (returnResult != null) {
						list.add(returnResult);
					}
				} catch (Exception e) {
					// Any network, read or parse exception yields null, which update reports as a
					// failed publish.
					list = null;
				}
				return list;
			}

			@Override
			public void update(List<?> items) {
				AbDialogUtil.removeDialog(ZxAddActivity.this);
				if (items != null && items.size() > 0) {
					PraiseResult returnResult = (PraiseResult) items.get(0);
					// A refusal shows the reply's getResult text and lets the user try again.
					if (!returnResult.getSuccess()) {
						AbToastUtil.showToast(ZxAddActivity.this, returnResult.getResult());
						add.setEnabled(true);
					} else {
						AbToastUtil.showToast(ZxAddActivity.this, "发布成功！");
						// RESULT_OK tells an activity that started this one for a result that a
						// new item was published.
						ZxAddActivity.this.setResult(Activity.RESULT_OK);
						ZxAddActivity.this.finish();
					}
				} else {
					AbToastUtil.showToast(ZxAddActivity.this, "发布失败！");
					add.setEnabled(true);
				}
			}
		});
		mAbTask.execute(item);
	}

}
