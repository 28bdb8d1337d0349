/*
 * Shows the installed version name and checks the server for a newer build. onCreate reads
 * versionName and versionCode, then getMoblieVersion posts lx=1 and parses the reply into
 * MoblieVersion. If the reply's version number is above versionCode, the button gets a click
 * handler that shows the change log and can start UpgradeService with a download address.
 * Otherwise the button text says the app is current. The parsed reply is kept in nmblieVersion,
 * which the click handler reads later.
 */
package com.zalvirix.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.MoblieVersion;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.UpgradeService;
import com.google.gson.Gson;

/**
 * 版本升级
 */
public class UpdateVsersionActivity  extends BaseActivity {

    String versionName = null;
    /**
     * Installed versionCode, which stays 0 if the package lookup throws, so any positive server
     * version then counts as newer.
     */
    int version = 0;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Last parsed server reply. It is set before the click listener is attached, and the handler
     * reads it at click time.
     */
    MoblieVersion nmblieVersion;
    /**
     * Starts with no click handler; one is attached only when a newer version is found.
     */
    Button getBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局文件
        this.setAbContentView(R.layout.update_view);

        //初始化AbHttpUtil
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // 10000 ms = 10 s timeout for the version request.
        mAbHttpUtil.setTimeout(10000);

        //设置标题
        mAbTitleBar.setTitleText("版本升级");

        //设置透明标题栏
        this.setTitleBarOverlay(true);

        /** logo监听*/
        mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar logo closes the screen.
                finish();
            }
        });
        TextView version_val = (TextView) this.findViewById(R.id.about_htv_versionname);
        try {
            PackageInfo pinfo =this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            version = pinfo.versionCode;
            // Shows the name with a V prefix, so 2.1 becomes V2.1. If the lookup throws, the text
            // keeps its layout value.
            version_val.setText("V" + versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looked up before the request starts, so the asynchronous response handler can change it.
        getBtn = (Button) findViewById(R.id.getBtn);
        getMoblieVersion();
    }

    /*
    *判断是否是最新版本
    */
    public void getMoblieVersion() {
        String url = mPreferenceDao.readBaseUrl()
                + getString(R.string.version_getMoblieVersionByMobile);
        L.d("更新版本:"+url);

        AbRequestParams params = new AbRequestParams();
        params.put("lx", "1");
        mAbHttpUtil.post(url, params,
                new AbStringHttpResponseListener() {
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Gson gson = new Gson();
                        if (content != null) {
                            // An empty or non-JSON reply is reported, not thrown.
                            try {
                                 nmblieVersion = gson.fromJson(content,MoblieVersion.class);
                                // getBbh is compared directly with versionCode: 5 against 4 arms
                                // the button, while 4 against 4 marks the app as current.
                                if(nmblieVersion.getBbh() > version){
                                    getBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // A missing download path makes the click do nothing.
                                            if(nmblieVersion.getDz()!=null) {
                                                AbDialogUtil.showAlertDialog(UpdateVsersionActivity.this, "更新内容", nmblieVersion.getGxnr(), new AbAlertDialogFragment.AbDialogOnClickListener() {
                                                            public void onPositiveClick() {
                                                                Intent updateIntent = new Intent(UpdateVsersionActivity.this, UpgradeService.class);
                                                                updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                                // Download address is the base URL, a slash, and the
                                                                // relative path dz from the reply.
                                                                updateIntent.putExtra("down_url", mPreferenceDao.readBaseUrl() + "/" + nmblieVersion.getDz());
                                                                startService(updateIntent);
                                                                AbDialogUtil.removeDialog(UpdateVsersionActivity.this);
                                                            }
                                                            public void onNegativeClick() {
                                                                AbDialogUtil.removeDialog(UpdateVsersionActivity.this);
                                                            }
                                                });
                                            }
                                        }
                                    });
                                }else{
                                    getBtn.setText("已经为最新版本");
                                }
                            } catch (Exception e) {
                                AbToastUtil.showToast(UpdateVsersionActivity.this, "检测更新失败");
                            }
                        }
                    }

                    // 获取数据失败会调用这里
                    @Override
                    public void onFailure(int stusCode, String content,
                                          Throwable error) {
                        // A failure only shows a toast; the button keeps its original text and no
                        // click handler.
                        AbToastUtil.showToast(UpdateVsersionActivity.this, error.getMessage());
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                    }

                    // 完成执行后
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish");
                    }
                });
    }


}
