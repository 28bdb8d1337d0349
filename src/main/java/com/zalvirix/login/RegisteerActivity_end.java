/*
 * Completes a registration using the mobile number, password and verification code that the
 * launching Intent supplies. On creation it starts two background tasks that fetch industry tags
 * and member types from the server and fill two spinners with them; picking an entry stores that
 * entry's id or code in a field. The button checks the four text inputs and both picks in order,
 * then regis posts everything to the registration endpoint. On success, login posts the same
 * credentials, stores the returned member in the application, broadcasts an action and closes the
 * screen.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.LoginResult;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegisteerActivity_end extends BaseActivity {
	private HttpUtils mHttpUtils;
	/**
	 * Holds the mobile number; it is read from the "name" extra and sent as "mobile" in both the
	 * registration and login requests.
	 */
	private String user_name;//账号
	private String password;
	private String code;

	private Button go;
	private Spinner hangye;//行业类型
	private Spinner shenfen;//身份类型

	private EditText name;   //姓名
	private EditText company;  //公司名称
	private EditText duty;  //职务
	private EditText phone;//联系方式

	private ArrayAdapter adapter_1;
	private ArrayAdapter adapter_2;



	/**
	 * These four are set only when the button is clicked, just before regis runs, so the request
	 * sees the trimmed text from that click.
	 */
	private String name1;
	private String company1;
	private String duty1;
	private String phone1;
	/**
	 * Stays null until the industry spinner reports a selection, so the empty check on click
	 * blocks registration if the tag list never loaded.
	 */
	private String hangye1;
	private String shenfen1;

	/**
	 * Written inside the background task in init and read later by update and the spinner
	 * listener; spinner position i maps to index i here.
	 */
	List<IndustryTag> hangye_list;
	List<DictData> m_PeopleType;
	private MyApplication application;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist_end);

		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		user_name = this.getIntent().getStringExtra("name");
		password = this.getIntent().getStringExtra("password");
		code = this.getIntent().getStringExtra("code");


		name = (EditText) this.findViewById(R.id.name_zuce);
		company = (EditText) this.findViewById(R.id.company_zuce);
		duty = (EditText) this.findViewById(R.id.duty_zuce);
		phone = (EditText) this.findViewById(R.id.phone_zuce);

		hangye = (Spinner) findViewById(R.id.hangye_type_zuce);//行业类型
		shenfen = (Spinner) findViewById(R.id.shenfen_type_zuce);//身份类型

		go = (Button) this.findViewById(R.id.registbtn);

		// abApplication is inherited from BaseActivity and is cast so login can update the member
		// and the remember flag.
		application = (MyApplication) abApplication;

		// The two loading tasks run independently, so either spinner may be filled first.
		init();
		initPopPeopleType();
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name1 = name.getText().toString().trim();
				company1 = company.getText().toString().trim();
				duty1 = duty.getText().toString().trim();
				phone1 = phone.getText().toString().trim();


				// Only the first empty field produces a toast; the spinner picks are checked last,
				// after all text fields.
				if (TextUtils.isEmpty(name1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请输入姓名！");
				}else if (TextUtils.isEmpty(company1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请输入公司名称！");
				}else if (TextUtils.isEmpty(duty1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请输入职务！");
				}else if (TextUtils.isEmpty(phone1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请输入联系方式！");
				}else if (TextUtils.isEmpty(hangye1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请选择行业类型！");
				}else if (TextUtils.isEmpty(shenfen1)){
					AbToastUtil.showToast(RegisteerActivity_end.this, "请选择身份类型！");
				}else {
					regis();
				}
			}
		});
	}
	/**
	 * The task reports its outcome through the list it returns: null means the server accepted the
	 * registration, and a one-element list carries the message to show.
	 */
	private void regis() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				AbDialogUtil.showProgressDialog(RegisteerActivity_end.this, 0, "正在登陆...");
				try {
					String url = mPreferenceDao.readBaseUrl() + getString(R.string.regist);
					L.d("登陆服务器:" + url);
					List<Object> results = new ArrayList<Object>();
					try {

						RequestParams params = new RequestParams();
						// All fields but the password go in the query string even though the method is POST.
						params.addQueryStringParameter("mobile", user_name);
						params.addQueryStringParameter("validateCode", code);
						// The password alone goes in the request body.
						params.addBodyParameter("pwd", password);
						params.addQueryStringParameter("realname", name1);
						params.addQueryStringParameter("companyName", company1);
						params.addQueryStringParameter("duty", duty1);
						params.addQueryStringParameter("contactWay", phone1);
						params.addQueryStringParameter("industry", hangye1);
						params.addQueryStringParameter("type", shenfen1);
						// sendSync blocks until the whole response arrives, which is why the call
						// sits inside the task's getList.
						ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
						String jsonString = rs.readString();
						L.d("YdyxContent:" + jsonString);

						Gson gson = new Gson();
						Type type = new TypeToken<PraiseResult>() {
						}.getType();
						PraiseResult returnResult = gson.fromJson(jsonString, type);
						if (returnResult != null) {
							if (!returnResult.getSuccess()) {
								results.add("注册失败，请联系工作人员");
							} else {
								// Null is the success signal that update checks before calling
								// login.
								results = null;
							}
						} else {
							results.add("注册失败，请联系工作人员");
						}

					} catch (Exception ee) {
						// The exception text becomes the message toasted by update.
						results.add(ee.getMessage());
					}
					return results;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			public void update(List<?> result) {
				// Removes the progress dialog shown at the start of getList, whether the
				// registration succeeded or not.
				AbDialogUtil.removeDialog(RegisteerActivity_end.this);

				if (result == null) {
					AbToastUtil.showToastInThread(RegisteerActivity_end.this, "注册成功！");
					login();
				} else {
					// On the failure path only strings are added, so the first element is cast to
					// String.
					String info = (String) result.get(0);
					AbToastUtil.showToastInThread(RegisteerActivity_end.this, info);
				}

			}
		});
		mAbTask.execute(item);
	}

	/**
	 * The loaded list is kept in hangye_list rather than returned, so update reads the field and
	 * ignores its result argument.
	 */
	public void init() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					hangye_list = getTags();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> result) {
				if (hangye_list != null) {
					List hangyeNames = new ArrayList();
					// Names are added in list order so that a spinner position matches the same
					// index in hangye_list.
					for (int i = 0; i < hangye_list.size(); i++) {
						hangyeNames.add(hangye_list.get(i).getName());
					}


					adapter_1 = new ArrayAdapter(RegisteerActivity_end.this,
							R.layout.spinner_11, hangyeNames);
					adapter_1
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					hangye.setAdapter(adapter_1);

					// A Spinner normally reports its initial selection once it has an adapter, so
					// hangye1 usually gets the first tag's id without a user tap.
					hangye.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The tag id, not its displayed name, is what registration sends as
							// "industry".
							hangye1=hangye_list.get(position).getId();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				}
			}
		});

		mAbTask.execute(item);
	}


	/**
	 * 获取所有的标签
	 * tags
	 */
	List<IndustryTag> getTags() {
		// Returns null when the request or parsing throws, or when the server reports failure; in
		// the failure case the server's message is also toasted.
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);
		List<IndustryTag> result1 = null;
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();
			IndustryTagResult returnResult = gson.fromJson(jsonString, type);
			// A null parse result makes this call throw, and the catch below turns that into a
			// null return.
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(RegisteerActivity_end.this, returnResult.getMessage());
			} else {
				result1 = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return result1;
	}

	public void initPopPeopleType() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				// The list is both returned and stored in m_PeopleType; update reads the field.
				List<DictData> result = null;

				try {
					result = getPeopleType();
					m_PeopleType = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void update(List<?> result) {
				if (m_PeopleType != null) {
					List shenfenNames = new ArrayList();
					for (int i = 0; i < m_PeopleType.size(); i++) {
						// Shows each entry's dict name, while the code of the same entry is what
						// gets submitted.
						shenfenNames.add(m_PeopleType.get(i).getDictName());
					}

					adapter_2 = new ArrayAdapter(RegisteerActivity_end.this,
							R.layout.spinner_11, shenfenNames);
					adapter_2
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					shenfen.setAdapter(adapter_2);

					shenfen.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The dict code becomes the "type" parameter of the registration
							// request.
							shenfen1 = m_PeopleType.get(position).getDictCode();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

				}
			}
		});
		mAbTask.execute(item);
	}
	/**
	 * 获取所有的身份类型
	 */
	List<DictData> getPeopleType() {
		// Unlike getTags, a reply with success false yields null without a toast, so the identity
		// spinner just stays empty.
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberTypes);
		L.d("登陆服务器:" + url);
		List<DictData> result1 = null;
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {
			}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				result1 = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return result1;
	}



	/**
	 * Logs in with the credentials just registered; getList returns a one-element list holding the
	 * parsed LoginResult, or null when parsing gives nothing or a request error is caught.
	 */
	public void login() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				AbDialogUtil.showProgressDialog(RegisteerActivity_end.this, 0, "正在获取...");
				try {
					String url = mPreferenceDao.readBaseUrl() + getString(R.string.loginpwd);
					L.d("登陆服务器:" + url);
					List<Object> results = new ArrayList<Object>();
					try {

						RequestParams params = new RequestParams();
						params.addQueryStringParameter("mobile", user_name);
						// As in regis, the mobile number goes in the query string and the password
						// in the body.
						params.addBodyParameter("pwd", password);
						ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
						String jsonString = rs.readString();
						L.d("YdyxContent:" + jsonString);

						Gson gson = new Gson();
						Type type = new TypeToken<LoginResult>() {
						}.getType();
						LoginResult returnResult = gson.fromJson(jsonString, type);
						if (returnResult == null) {
							return null;

						} else {
							results.add(returnResult);
						}

						return results;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			public void update(List<?> result) {
				AbDialogUtil.removeDialog(RegisteerActivity_end.this);

				if (result == null) {
					// A null result from any failure path in getList ends here with a generic
					// failure toast.
					AbToastUtil.showToast(RegisteerActivity_end.this, "登录失败！");
				} else {
					LoginResult info = (LoginResult) result.get(0);
					// When the server answers with success false, nothing is shown beyond removing
					// the dialog and the screen stays open.
					if (info.getSuccess()) {
						application.updateMember(info.getResult());
						// Marks the password as remembered both in the application object and in
						// shared preferences under "cookieRemember".
						application.userPasswordRemember = true;
						AbSharedUtil.putBoolean(RegisteerActivity_end.this, "cookieRemember", true);
						// Broadcasts the "callback_closesplash_action" action so any receiver
						// registered for it can react to the finished login before this screen
						// closes.
						Intent intent = new Intent("callback_closesplash_action");
						sendBroadcast(intent);

						finish();
					}
				}
			}
		});
		mAbTask.execute(item);
	}
}
