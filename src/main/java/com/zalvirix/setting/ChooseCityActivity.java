/*
 * Shows a city picker. A background task posts to the member-cities endpoint and parses the JSON
 * reply. On success the city list is stored in the shared citys field. The UI-side update then
 * turns each entry into a sort model keyed by the first letter of its pinyin, and the sorted list
 * backs the list view and the letter side bar. Tapping a row hands that row's name back to the
 * caller under the "city" extra and closes the screen.
 */
package com.zalvirix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.SortAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.SortModel;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.CharacterParser;
import util.PinyinComparator;
import util.SideBar;

public class ChooseCityActivity extends BaseActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private HttpUtils mHttpUtils;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_choose_city);
		mAbTitleBar.setTitleText("选择城市");
		
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// SourceDateList stays null until the task's update has run, so taps before
				// loading do nothing.
				if (SourceDateList != null) {
					// The position indexes the sorted list that the adapter was built from, so the
					// tapped row and the returned name agree.
					String str = SourceDateList.get(position).getName();
					Log.e("222", "点击了城市---》：" + str);
					Intent mIntent = new Intent();
					mIntent.putExtra("city", str);
					setResult(RESULT_OK, mIntent);
					finish();
				}

			}
		});

		initCityList();

	}

	private void initCityList() {

		final AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> result) {
				// The loop reads the citys field that getCity filled on the worker thread; the
				// result argument is ignored because getList returns null. If the request failed,
				// citys stays null and no adapter is set.
				SourceDateList = new ArrayList<SortModel>();
				if (citys != null) {
					for (int i = 0; i < citys.size(); i++) {
						SortModel model = new SortModel();
						DictData oneData = citys.get(i);
						if (oneData != null) {
							// The shown and returned name is the entry's dictionary code.
							model.setName(citys.get(i).getDictCode());

							String pinyin = characterParser
									.getSelling(citys.get(i).getDictCode());
							// Worked case: a pinyin of "shanghai" gives "S". An empty pinyin gives
							// "", which fails the [A-Z] match below and is filed under "#".
							String sortString = pinyin.length() > 0 ? pinyin
									.substring(0, 1).toUpperCase() : "";

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								model.setSortLetters(sortString.toUpperCase());
							} else {
								model.setSortLetters("#");
							}

							SourceDateList.add(model);
							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);

							adapter = new SortAdapter(
									ChooseCityActivity.this, SourceDateList);
							sortListView.setAdapter(adapter);

							sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

								@Override
								public void onTouchingLetterChanged(String s) {
									// 该字母首次出现的位置
									int position = adapter
											.getPositionForSection(s.charAt(0));
									// -1 means no city starts with the touched letter, so the list
									// keeps its position.
									if (position != -1) {
										sortListView.setSelection(position);
									}

								}
							});
						}
					}
				}

			}

			@Override
			public List<?> getList() {
				// This runs off the UI thread, and the cities come back through the citys field
				// rather than the return value.
				getCity();
				return null;
			}

		});

		mAbTask.execute(item);

	}

	List<DictData> citys;

	/**
	 * Returns the parsed city list. It returns null when the server reports failure or when any
	 * exception (network, unreadable body, bad JSON) occurs, and such exceptions produce no
	 * message.
	 */
	List<DictData> getCity() {
		List<DictData> HttpResult = null;
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.MemberCitys);
		L.d("登陆服务器:" + url);

		try {
			// 发送请求
			ResponseStream responseStream = mHttpUtils.sendSync(
					HttpRequest.HttpMethod.POST, url, null);

			String YdyxContent = responseStream.readString();
			L.e("YdyxContent:" + YdyxContent);

			Gson gson = new Gson();
			Type listType = new TypeToken<DictDataResult>() {
			}.getType();

			DictDataResult returnResult = gson.fromJson(YdyxContent, listType);
			if (!returnResult.getSuccess()) {
				// showToastInThread is used because this code runs on the worker thread.
				AbToastUtil.showToastInThread(this, returnResult.getMessage());
			} else {

				// Only a successful reply updates citys, and update reads it afterwards.
				citys = returnResult.getResult();
				HttpResult = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return HttpResult;
	}
}
