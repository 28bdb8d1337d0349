/*
 * Drives the settings menu: most rows open another settings screen, one logs out, one clears the
 * caches, and one checks the server for a newer app version. onCreate wires the rows and fills two
 * labels: the installed version name, and the combined size of the internal and, if mounted,
 * external cache directories. getFolderSize and getFormatSize build the size label, and deleteDir
 * recursively empties the same directories when the cache is cleared. The update check compares
 * the server's version number with the installed versionCode held in the version field, and offers
 * a download through UpgradeService when the server is ahead.
 */
package com.zalvirix.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.AppVersionResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.global.UpgradeService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.login.SplashActivity;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.UpdateVsersionActivity;

import java.io.File;
import java.math.BigDecimal;

public class settingMainActivity extends BaseActivity {
    private HttpUtils mHttpUtils;
    private MyApplication application;
    RelativeLayout rlmm;
    RelativeLayout rlyj;
    RelativeLayout rlrj;
    RelativeLayout rltc;
    RelativeLayout rlgy;
    RelativeLayout rlxx;
    RelativeLayout rlqc;
    RelativeLayout rljc;
    RelativeLayout rlbb;
    /**
     * Used only for the asynchronous update check; the other HTTP helper is fetched here but not
     * used further.
     */
    private AbHttpUtil mAbHttpUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.settingmain);

        mHttpUtils = MyApplication.getInstance().getHttpUtils();
        application = ((MyApplication) abApplication);

        mAbTitleBar.setTitleText("设置");

        rlmm = (RelativeLayout) findViewById(R.id.rlmm);
        rlxx = (RelativeLayout) findViewById(R.id.rlxx);
        rlrj = (RelativeLayout) findViewById(R.id.rlrj);
        rlgy = (RelativeLayout) findViewById(R.id.rlgy);
        rlyj = (RelativeLayout) findViewById(R.id.rlyj);
        rlqc = (RelativeLayout) findViewById(R.id.rlqc);
        rlbb = (RelativeLayout) findViewById(R.id.rlbb);
        rljc = (RelativeLayout) findViewById(R.id.rljc);
        rltc = (RelativeLayout) findViewById(R.id.rltc);

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // The timeout value is in the unit AbHttpUtil expects; it limits how long the progress
        // dialog from getMoblieVersion can stay up.
        mAbHttpUtil.setTimeout(10000);
        rlxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, SettingAlertActivity.class);
                startActivity(it);

            }
        });

        rlrj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, SoftInfoActivity.class);
                startActivity(it);
            }
        });

        rlgy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, AboutActivity.class);
                startActivity(it);
            }
        });

        rlmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, ChangePwdActivity.class);
                startActivity(it);
            }
        });

        rlyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, yjfkActivity.class);
                startActivity(it);
            }
        });

        rltc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 清除登录信息
                application.clearLoginParams();
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, SplashActivity.class);
                startActivity(it);
                // After the login data is cleared and the splash screen started, the
                // "callback_logout_action" broadcast lets any listening screen react, then this
                // screen finishes.
                Intent intent = new Intent("callback_logout_action");
                sendBroadcast(intent);
                finish();
            }
        });

        rljc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoblieVersion();
            }
        });

        rlbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(settingMainActivity.this, UpdateVsersionActivity.class);
                startActivity(it);
            }
        });

        //清理缓存
        rlqc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is reset to "0K" straight away rather than measured again, which
                // matches what getFormatSize returns for sizes under 1024 bytes.
                clearAllCache(settingMainActivity.this);
                ((TextView) findViewById(R.id.hcs)).setText("0K");
            }
        });

        try {
            PackageManager pm = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.bbh)).setText(pi.versionName);

            // If the package lookup throws, version stays 0, so any server version above 0 will be
            // offered as an update.
            version = pi.versionCode;
        } catch (Exception e) {

        }

        try {
            long nf = getFolderSize(this.getCacheDir());
            // External cache is counted only when storage is mounted, the same condition
            // clearAllCache uses before deleting it.
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                nf = nf + getFolderSize(this.getExternalCacheDir());
            }

            ((TextView) findViewById(R.id.hcs)).setText(getFormatSize(nf));
        } catch (Exception e) {

        }
    }

    // 获取文件夹大小
    public static long getFolderSize(java.io.File file) throws Exception {
        // Sums file lengths, recursing into subdirectories; for example, a file of 500 bytes plus
        // a subfolder holding 300 bytes gives 800.
        long size = 0;
        try {
            // Exceptions are caught inside the method, so a directory that cannot be listed adds 0
            // and the sum so far is still returned.
            java.io.File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件    
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 格式化单位  
    public static String getFormatSize(double size) {
        // Steps up by 1024 until the value drops below the next unit. For example, 1536 bytes
        // gives 1.5 K and about 0.0015 M, so "1.50K" is returned, while anything under 1024 bytes
        // returns "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        // For example, 5242880 bytes gives 5120 K and then 5 M, which is below 1 G, so "5.00M" is
        // returned.
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        // Units below a gigabyte are labelled with one letter; larger units are labelled "GB" and
        // "TB".
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Values of a terabyte or more are rounded to two places and labelled in TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    // 清除缓存
    public void clearAllCache(Context context) {
        // The cache directories are deleted, not only their contents, since deleteDir finishes by
        // deleting the directory it is given.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
        // The toast is shown whatever deleteDir returns.
        AbToastUtil.showToast(this, "清除缓存成功");
    }

    /**
     * Deletes depth-first and returns false as soon as one child fails, leaving the rest of that
     * tree in place; a null directory also returns false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * The installed versionCode, set in onCreate and compared with the server's version number.
     */
    private int version;

    //获取当前服务器版本号  
    public void getMoblieVersion() {
        // The progress dialog is removed on the first line of both onSuccess and onFailure.
        AbDialogUtil.showProgressDialog(this, 0, "正在检测更新...");
        final String url = mPreferenceDao.readBaseUrl() + getString(R.string.version_getMoblieVersionByMobile);
        L.d("更新版本:" + url);
        AbRequestParams params = new AbRequestParams();
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // With null content nothing further happens after the dialog is removed.
                AbDialogUtil.removeDialog(settingMainActivity.this);
                Gson gson = new Gson();
                if (content == null) {

                } else {
                    // A reply without a version or with a version that is not a number is reported,
                    // not thrown.
                    try {
                        final AppVersionResult nmblieVersion = gson.fromJson(content, AppVersionResult.class);
                        // The server's versionNo is parsed as a double and compared with the
                        // integer versionCode; for example, "3" gives 3.0, which beats code 2, so
                        // the user is prompted.
                        if (Double.parseDouble(nmblieVersion.getResult().getVersionNo()) > version) {
                            // A newer version without a file id shows neither the dialog nor a
                            // toast.
                            if (nmblieVersion.getResult().getFileId() != null) {
                                {
                                    AbDialogUtil.showAlertDialog(settingMainActivity.this, "更新内容", nmblieVersion.getResult().getUpdateLog(),
                                            new AbAlertDialogFragment.AbDialogOnClickListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    Intent updateIntent = new Intent(settingMainActivity.this, UpgradeService.class);
                                                    //传递参数  
                                                    updateIntent.putExtra("app_name", getResources().getString(com.ab.R.string.app_name));
                                                    // The download address joins the base URL and the
                                                    // file-download endpoint with the file id, the same
                                                    // endpoint used for profile pictures.
                                                    updateIntent.putExtra("down_url", mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id=" + nmblieVersion.getResult().getFileId());
                                                    //启动服务  
                                                    startService(updateIntent);
                                                    AbDialogUtil.removeDialog(settingMainActivity.this);
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    AbDialogUtil.removeDialog(settingMainActivity.this);
                                                }
                                            });
                                }
                            }

                        } else {
                            AbToastUtil.showToast(settingMainActivity.this, "已经是最新版本");
                        }
                    } catch (Exception e) {
                        // Also reached when the reply has no result or a versionNo that is not a
                        // number.
                        AbToastUtil.showToast(settingMainActivity.this, "检测更新失败");
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The error's own message is shown as the toast text.
                AbDialogUtil.removeDialog(settingMainActivity.this);
                AbToastUtil.showToast(settingMainActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
