/*
 * Activity screen where the signed-in member edits and saves their profile. On create it binds the
 * form views and wires the buttons, then initSpinners fetches the industry and member-type lists,
 * fills the two spinners and chains into refreshTask, which loads the member record and fills the
 * form. The save button sends the form directly, or, when a gallery photo was picked, first
 * uploads a compressed copy through upload and uploadonepic, which call save only after the server
 * accepts it. Each task's getList step writes shared fields (industrys, membertypes, m_UserInfo,
 * m_Phone, saveResult), and the matching update step reads them back to fill the views, so that
 * order must hold.
 */
package com.zalvirix.setting;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.PictureResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.ImageLoaderUtils;
import util.ImageUtil;

/**
 * Holds the form views plus the data fetched for them; industrys and membertypes are kept in the
 * same order as the adapters built from them, so a spinner position indexes straight into the
 * list.
 */
public class UserConfigActivity extends BaseActivity {
	EditText name;
	EditText company;
	EditText jianjie;
	private EditText txtxgfwz;
	EditText duty;
	ImageView headimg;
	TextView txtczcs;
	Spinner txtsflx;
	Spinner txtszhy;
	EditText txtsxly;
	EditText txtxqah;
	EditText txtclwcs;
	EditText txtxhdgj;
	EditText txtdh;
	EditText txtqq;
	Button btnconfig;
	/**
	 * Set from the fetched record's mobile number and only displayed, in the disabled phone field;
	 * save never sends it.
	 */
	String m_Phone;
	UserInfo m_UserInfo;
	/**
	 * Written by save's request step and read by its update step; null means no reply was parsed
	 * yet.
	 */
	PraiseResult saveResult;
	ZiXunGuandianListAdapter myAdapter;
	private List<IndustryTag> tags;
	private MyApplication application;
	/**
	 * Filled by getIndustry; position i matches item i of the txtszhy spinner, which both
	 * refreshTask and save rely on.
	 */
	List<IndustryTag> industrys;
	/**
	 * Filled by getMembertype; position i matches item i of the txtsflx spinner.
	 */
	List<DictData> membertypes;
	private HttpUtils mHttpUtils;
	/**
	 * Passed to GalleryFinal when opening the picker; the result callback below does not check it.
	 */
	private final int REQUEST_CODE_GALLERY = 1001;
	ClipboardManager myClipboard;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Sent as "area" on save; stays "" until either a non-empty loaded area or a city picked on
	 * this screen replaces it.
	 */
	private String city_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.userconfig);
		name = (EditText) findViewById(R.id.name);
		company = (EditText) findViewById(R.id.company);
		jianjie = (EditText) findViewById(R.id.jianjie);
		txtxgfwz = (EditText) findViewById(R.id.txtxgfwz);
		duty = (EditText) findViewById(R.id.duty);
		headimg = (ImageView) findViewById(R.id.headimg);
		txtszhy = (Spinner) findViewById(R.id.txtszhy);
		txtczcs = (TextView) findViewById(R.id.txtczcs);
		txtsflx = (Spinner) findViewById(R.id.txtsflx);
		txtsxly = (EditText) findViewById(R.id.txtsxly);
		txtxqah = (EditText) findViewById(R.id.txtxqah);
		txtclwcs = (EditText) findViewById(R.id.txtclwcs);
		txtxhdgj = (EditText) findViewById(R.id.txtxhdgj);
		txtdh = (EditText) findViewById(R.id.txtdh);
		txtqq = (EditText) findViewById(R.id.txtqq);
		btnconfig = (Button) findViewById(R.id.btnconfig);
		txtdh.setEnabled(false);
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setMaxWidth(300);
		mAbImageLoader.setMaxHeight(200);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
		
		btnconfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fileUris is only non-empty after a gallery pick; the photo is then resized into
				// a new file and uploaded, and uploadonepic starts save itself on success, so save
				// is not called here in that branch.
				if (!"".equals(fileUris) && (fileUris.length() > 0)) {
					Bitmap bmp = ImageUtil.getimage(fileUris);
					File file = ImageUtil.saveTimeBitmapFile(bmp);
					upload(file);
				} else {
					save();
				}
			}
		});
		txtczcs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserConfigActivity.this, ChooseCityActivity.class);
				// Request code 3 is the one onActivityResult checks to read back the chosen city.
				startActivityForResult(intent, 3);				
			}
		});
		headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Max selection of 1, so the callback normally receives a single photo.
				FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(1).build();
				GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
			}
		});
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		application = (MyApplication) abApplication;
		mAbTitleBar.setTitleText("编辑个人信息");
		// Must come last; it loads the spinner lists and then calls refreshTask, because selecting
		// the user's stored type and industry needs those lists.
		initSpinners();
	}

	/**
	 * Fetches the member record in the task's request step and copies it into the form in the
	 * update step; it is only started from initSpinners' update.
	 */
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 后台获取用户信息
				try {
					// The return value is not used; getUserInfo delivers the record by setting
					// m_UserInfo and m_Phone.
					getUserInfo(application.member.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public void update(List<?> list) {
				// m_UserInfo stays null when the request throws or the server reports failure,
				// which leads to the failure toast.
				if (m_UserInfo != null) {
					// 根据服务器返回成功与否执行相应操作
					name.setText(m_UserInfo.getRealname());
					company.setText(m_UserInfo.getCompanyName());
					jianjie.setText(m_UserInfo.getIntroduce());
					duty.setText(m_UserInfo.getDuty());
					txtdh.setText(m_Phone);
					// An empty or null area leaves both the city text and city_name as they were,
					// so save then sends "".
					if (m_UserInfo.getArea() != null && !"".equals(m_UserInfo.getArea())) {
						txtczcs.setText(m_UserInfo.getArea());
						city_name = m_UserInfo.getArea();
					}
					txtxgfwz.setText(m_UserInfo.getWebsite());
					// Linear search for the entry whose dict code equals the user's type, e.g.
					// codes ["1","2","3"] with type "2" select index 1; no match leaves the
					// spinner's current selection.
					if ((membertypes != null) && (membertypes.size() > 0)) {
						for (int i = 0; i < membertypes.size(); i++) {
							if (membertypes.get(i).getDictCode().equals(m_UserInfo.getType())) {
								txtsflx.setSelection(i);
								break;
							}
						}
					}
					// Same search for industry, matching tag ids against the user's industry id.
					if ((industrys != null) && (industrys.size() > 0)) {
						for (int i = 0; i < industrys.size(); i++) {
							if (industrys.get(i).getId().equals(m_UserInfo.getIndustry())) {
								txtszhy.setSelection(i);
								break;
							}
						}
					}
					txtsxly.setText(m_UserInfo.getFamiliarField());
					txtxqah.setText(m_UserInfo.getInterest());
					txtclwcs.setText(m_UserInfo.getOftenWithCity());
					txtxhdgj.setText(m_UserInfo.getEmail());
					txtqq.setText(m_UserInfo.getQq());
					// The head image is fetched from the server's download endpoint using the
					// record's head image id, falling back to the default head drawable.
					ImageLoaderUtils.displayHeadIcon(mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id=" + m_UserInfo.getHeadImg(),headimg , R.drawable.headdefault2x);
				} else {					
					AbToastUtil.showToast(UserConfigActivity.this, "获取数据失败！");
				}
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Wraps uploadonepic in a task; the file is the resized copy made by the save button.
	 */
	public void upload(final File f) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 后台上传头像

				uploadonepic(f);
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public void update(List<?> list) {
			}

		});
		mAbTask.execute(item);
	}

	// 提交个人信息，成功后关闭页面
	public void save() {
		// Posts every form field, then closes the screen only on a reply that says success.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				PraiseResult returnResult = null;
				String url = mPreferenceDao.readBaseUrl() + getString(R.string.updateMemberInfo);
				L.d("登陆服务器:" + url);
				try {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("userId", application.member.getId());
					params.addQueryStringParameter("realname", name.getText().toString());
					params.addQueryStringParameter("introduce", jianjie.getText().toString());
					params.addQueryStringParameter("companyName", company.getText().toString());
					params.addQueryStringParameter("duty", duty.getText().toString());
					// The selected spinner positions index directly into industrys and
					// membertypes; if a list is null or nothing is selected, get throws, the empty
					// catch swallows it and saveResult keeps its earlier value, null on a first
					// attempt, so update shows the failure toast.
					params.addQueryStringParameter("industry", industrys.get(txtszhy.getSelectedItemPosition()).getId());
					// city_name holds the loaded area until a city is picked on this screen.
					params.addQueryStringParameter("area", city_name);
					params.addQueryStringParameter("type", membertypes.get(txtsflx.getSelectedItemPosition()).getDictCode());
					params.addQueryStringParameter("familiarField", txtsxly.getText().toString());
					params.addQueryStringParameter("interest", txtxqah.getText().toString());
					params.addQueryStringParameter("oftenWithCity", txtclwcs.getText().toString());
					params.addQueryStringParameter("email", txtxhdgj.getText().toString());
					params.addQueryStringParameter("qq", txtqq.getText().toString());
					params.addQueryStringParameter("website", txtxgfwz.getText().toString());					
					// All fields travel as query string parameters on a POST, and the call blocks
					// until the reply is read.
					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					Gson gson = new Gson();
					Type type = new TypeToken<PraiseResult>() {
					}.getType();
					returnResult = gson.fromJson(jsonString, type);
					// Stored in a field because getList returns null and update reads the result
					// from saveResult.
					saveResult = returnResult;
				} catch (Exception e) {
				}
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public void update(List<?> list) {
				// 根据服务器返回成功与否执行相应操作
				if (saveResult == null) {
					AbToastUtil.showToast(UserConfigActivity.this, "保存失败");
				} else if (saveResult.getSuccess()) {
					AbToastUtil.showToast(UserConfigActivity.this, saveResult.getResult());					
					finish();
				} else {
					AbToastUtil.showToast(UserConfigActivity.this,saveResult.getResult());
				}
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Blocking fetch of one member by id; any exception from the request or from parsing is
	 * swallowed and null returned.
	 */
	public UserInfo getUserInfo(String id) {
		UserInfo returnResult = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberByID);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<UserResult>() {
			}.getType();
			UserResult res = gson.fromJson(jsonString, type);
			// A null res from an empty body would throw here and be caught, so the caller just
			// sees null.
			if (!res.getSuccess()) {
				// showToastInThread is used because this runs inside a task's request step rather
				// than in update.
				AbToastUtil.showToastInThread(UserConfigActivity.this, res.getMessage());
			} else {
				// Both fields are set together, so m_Phone is only updated when the record loads.
				m_Phone = res.getResult().getMobile();
				m_UserInfo = res.getResult();
				returnResult = res.getResult();
			}
		} catch (Exception e) {
		}
		return returnResult;
	}

    /**
     * Local path of the picked photo, set by the gallery callback and checked by the save button.
     */
    private String fileUris = "";
	// 页面跳转后的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city picker's result is handled here; photos arrive through the GalleryFinal
		// callback instead.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				// Overrides any loaded area, so the picked city is what save sends.
				city_name = data.getStringExtra("city");
				txtczcs.setText(city_name);
			}
		}
	}
	/**
	 * Looks up a tag name by id in tags, which only getTags fills; returns null when the list is
	 * empty or no id matches.
	 */
	String getTagName(String tagID) {
		if ((tags == null) || (tags.size() == 0)) {
			return null;
		}
		for (IndustryTag it : tags) {
			if (it.getId().equals(tagID)) {
				return it.getName();
			}
		}
		return null;
	}

	/**
	 * Loads both lookup lists and fills the spinners before the user record is fetched.
	 */
	private void initSpinners() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 后台获取行业和身份类型
				getIndustry();
				// Both fetches run one after the other in the same step; a failure in one leaves
				// its list null without stopping the other.
				getMembertype();
				return null;
			}

			@Override
			public void update(List<?> list) {
				// 填充下拉框后再加载用户信息
				List<String> names = new ArrayList<String>();
				// A null list gives an empty adapter instead of an exception, so the spinner is
				// simply empty.
				if (industrys != null) {
					for (IndustryTag dd : industrys) {
						names.add(dd.getName());
					}
				}
				ArrayAdapter<String> ssdapter = new ArrayAdapter<String>(UserConfigActivity.this, android.R.layout.simple_spinner_item, names);
				ssdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				txtszhy.setAdapter(ssdapter);
				
				List<String> names1 = new ArrayList<String>();
				if (membertypes != null) {
					for (DictData dd : membertypes) {
						names1.add(dd.getDictName());
					}
				}
				ArrayAdapter<String> mmdapter = new ArrayAdapter<String>(UserConfigActivity.this, android.R.layout.simple_spinner_item, names1);
				mmdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				txtsflx.setAdapter(mmdapter);
				// Started only after both adapters are set, so refreshTask can select positions in
				// them.
				refreshTask();
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Fetches member type dictionary entries; on success it both sets membertypes and returns the
	 * list, on any failure it returns null.
	 */
	List<DictData> getMembertype() {
		List<DictData> returnResult = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberTypes);
		L.d("登陆服务器:" + url);
		try {
			// No parameters are sent for this lookup.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {
			}.getType();
			DictDataResult res = gson.fromJson(jsonString, type);
			if (!res.getSuccess()) {
				AbToastUtil.showToastInThread(UserConfigActivity.this, res.getMessage());
			} else {
				membertypes = res.getResult();
				returnResult = res.getResult();
			}
		} catch (Exception e) {
		}
		return returnResult;
	}

	/**
	 * Fetches industry tags into industrys using the same pattern as getMembertype.
	 */
	List<IndustryTag> getIndustry() {
		List<IndustryTag> returnResult = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();
			IndustryTagResult res = gson.fromJson(jsonString, type);
			if (!res.getSuccess()) {
				AbToastUtil.showToastInThread(UserConfigActivity.this, res.getMessage());
			} else {
				industrys = res.getResult();
				returnResult = res.getResult();
			}
		} catch (Exception e) {
		}
		return returnResult;
	}

	/**
	 * Fetches activity tags into tags, which getTagName reads.
	 */
	List<IndustryTag> getTags() {
		List<IndustryTag> returnResult = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getActivityTags);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();
			IndustryTagResult res = gson.fromJson(jsonString, type);
			if (!res.getSuccess()) {
				AbToastUtil.showToastInThread(UserConfigActivity.this, res.getMessage());
			} else {
				tags = res.getResult();
				returnResult = res.getResult();
			}
		} catch (Exception e) {
		}
		return returnResult;
	}
	/**
	 * Sends the user id as a query parameter and the file as the multipart body part
	 * "attachmentFile", blocking until the reply is parsed.
	 */
	void uploadonepic(File f) {
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.uploadHeadImg);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userId", application.member.getId());
			params.addBodyParameter("attachmentFile", f);
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<PictureResult>() {
			}.getType();
			PictureResult res = gson.fromJson(jsonString, type);
			if (!res.getSuccess()) {
				AbToastUtil.showToastInThread(UserConfigActivity.this, res.getMessage());
			} else {
				// The resized copy is deleted once the server has it, and save then starts a new
				// task to post the form fields.
				if(f.exists()){
					f.delete();
				}
				save();
			}
		} catch (Exception e) {
			// When the request or parsing throws, the copy is deleted and no save follows; a reply
			// that reports failure only shows its message and keeps the file.
			f.delete();
			AbToastUtil.showToastInThread(UserConfigActivity.this, "头像上传失败！");
		}
	}
	// 选择照片回调
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            //请求成功
            //可以判断是哪个请求 reqeustCode
            for (int i = 0; i < resultList.size(); i++) {
                fileUris = resultList.get(i).getPhotoPath();
                ImageLoaderUtils.displayHeadIcon("file://" + fileUris, headimg, R.drawable.headdefault2x);
                Log.e("images", "源文件存在" + resultList.get(i).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // fileUris is left unchanged, so a photo picked earlier is still uploaded on save.
            AbToastUtil.showToast(UserConfigActivity.this, "获取照片失败,请检查照片是否存在");
        }
    };

}
