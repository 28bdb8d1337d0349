/*
 * Lists incoming friend requests. Each row shows the applicant's avatar, name, company and duty,
 * plus an accept button. Tapping the avatar opens MemberDetailActivity with the apply id. For a
 * request whose state is not "2", the button runs an AbTask: its getList POSTs the current member
 * id and the apply id to the receiveFriendRequest endpoint and parses the JSON reply into a
 * PraiseResult. Its update then toasts the outcome and, on success, restyles the button as
 * accepted. The HttpUtils and PreferenceDao instances come from MyApplication.
 */
package com.lorsavex.gjdw.adater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.FriendApply;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.List;

import util.CircleImageView;

@SuppressLint("ResourceAsColor")
public class FriendApplyListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendApply> mData;
	public PreferenceDao mPreferenceDao;
	HttpUtils mHttpUtils;
	private AbImageLoader mAbImageLoader = null;

	public FriendApplyListAdapter(Context context, List<FriendApply> data) {
		this.mContext = context;
		this.mData = data;
		this.mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		this.mHttpUtils = MyApplication.getInstance().getHttpUtils();
		// Avatars are capped at 100 by 100 and show headdefault2x while loading, on error and for
		// an empty source.
		mAbImageLoader = AbImageLoader.newInstance(mContext);
		mAbImageLoader.setMaxWidth(100);
		mAbImageLoader.setMaxHeight(100);
		mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The row's bean is final so the click listeners below capture this row.
		final FriendApply data = mData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friendapplylist, parent, false);
			holder = new ViewHolder();
			holder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.apply = (Button) convertView.findViewById(R.id.apply);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A final copy of the holder, so that the task's update callback can restyle the button.
		final ViewHolder holder1 = holder;

		// 显示图片的配置
		String url = data.getID();
		// The avatar is fetched by file id from the base URL. A null or empty id clears the image and
		// shows the default head as background instead.
		if (url != null && url.length() > 0) {
			// The URL is the base URL from preferences followed by the download path and the id,
			// so id "42" ends in "/sys/file/downloadFile.do?id=42".
			mAbImageLoader.display(holder.pic,
					mPreferenceDao.readBaseUrl()
							+ "/sys/file/downloadFile.do?id=" + url);
		} else {
			// The image is cleared first so a recycled row's bitmap does not cover the default
			// head.
			holder.pic.setImageDrawable(null);
			holder.pic.setBackgroundResource(R.drawable.headdefault2x);
		}
		holder.name.setText(data.getRealName());
		// Company and duty are joined by two spaces; a null part prints as "null".
		holder.company.setText(data.getCompanyName() + "  " + data.getDuty());

		holder.pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The apply id is read when the click happens and passed as the "id" extra.
				String id = data.getApplyID();
				Intent it = new Intent();
				it.setClass(mContext, MemberDetailActivity.class);
				it.putExtra("id", id);
				mContext.startActivity(it);
			}
		});

		// getState() must not be null. Any state other than "2" gets the accept look and
		// handler; an accepted row has no handler.
		if (data.getState().equals("2")) {
			// 状态为2，显示为已接受
			holder.apply.setText("已接受");
			holder.apply.setTextColor(mContext.getResources().getColor(
					R.color.accepted));
			holder.apply.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));// 设置背景颜色，类似于view的setBackground
			// Clearing the listener stops a recycled button from keeping another row's accept
			// handler.
			holder.apply.setOnClickListener(null);
		} else {
			holder.apply.setText("接受");
			// An explicit colour and the platform default drawable undo the accepted styling a
			// recycled view may carry.
			holder.apply.setTextColor(0xFF333333);
			holder.apply.setBackgroundResource(android.R.drawable.btn_default);

			holder.apply.setOnClickListener(new OnClickListener() {
				// Shared between getList, which sets it, and update, which reads it. It stays null
				// while no reply has been parsed, and update reports null as a failure.
				PraiseResult returnResult;

				@Override
				public void onClick(View arg0) {
					AbTask mAbTask = new AbTask();
					AbTaskItem item = new AbTaskItem();
					item.setListener(new AbTaskListListener() {

						@Override
						public List<?> getList() {
							String url = null;
							// If building the URL throws, getList returns early without setting
							// returnResult.
							try {
								url = mPreferenceDao.readBaseUrl()
										+ mContext
												.getString(R.string.receiveFriendRequest);
								L.d("登陆服务器:" + url);
							} catch (Exception e1) {
								e1.printStackTrace();
								return null;
							}

							try {
								RequestParams params = new RequestParams();
								// memberId comes from the logged-in member held by MyApplication;
								// applyId comes from this row.
								params.addQueryStringParameter("memberId",
										MyApplication.getInstance().member
												.getId());
								params.addQueryStringParameter("applyId", data
										.getApplyID());

								// sendSync returns only after the reply arrives, and its body is
								// read whole as a string.
								ResponseStream rs = mHttpUtils.sendSync(
										HttpRequest.HttpMethod.POST, url, params);

								String YdyxContent = rs.readString();
								L.d("YdyxContent:" + YdyxContent);
								Gson gson = new Gson();
								// The TypeToken supplies the target type for Gson to build a
								// PraiseResult.
								Type type = new TypeToken<PraiseResult>() {
								}.getType();
								returnResult = gson.fromJson(
										YdyxContent, type);
							} catch (Exception e) {
							}
							// The outcome is passed through returnResult, not through the returned
							// list.
							return null;
						}

						@Override
						public void update(List<?> paramList) {
							// A null result shows the fixed failure toast.
							if (returnResult == null) {
								AbToastUtil.showToast(mContext, "接受好友申请失败！");
							} else {
								// 结果信息显示在toast上
								AbToastUtil.showToast(mContext,
										returnResult.getResult());

								// On success only the button's text and colours change; the row's
								// state value and its click listener are left as they were.
								if (returnResult.getSuccess()) {
									holder1.apply.setText("已接受");

									holder1.apply.setTextColor(mContext
											.getResources().getColor(
													R.color.accepted));
									holder1.apply
											.setBackgroundColor(mContext
													.getResources().getColor(
															R.color.white));// 设置背景颜色，类似于view的setBackground

								}
							}
						}

					});

					// Starts the task that runs getList and then update.
					mAbTask.execute(item);

				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView pic;
		TextView name;
		TextView company;
		Button apply;
	}
}
