package com.zalrerix.tyw2concept.module.morefunction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.VersionUpdata;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.downloadApk.DownloadService;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App update: asks the server whether a newer version exists, shows it, downloads the APK and
 * hands it to the installer. The store links open the app's page in the chosen store.
 */
public class AppUpdataActivity extends BaseActivity {

    /** Set when the server reports a newer version; the settings screen shows a badge for it. */
    public static boolean hasNewVersion;

    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.tv_latest)
    TextView tvLatest;
    @BindView(R.id.tv_latest_version)
    TextView tvLatestVersion;
    @BindView(R.id.tv_updata)
    TextView tvUpdata;
    @BindView(R.id.tv_updata_content)
    TextView tvUpdataContent;
    @BindView(R.id.btn_updata)
    Button btnUpdata;
    @BindView(R.id.app_update_ll)
    LinearLayout updateLl;
    @BindView(R.id.yingyongbao)
    TextView yingyongbao;
    @BindView(R.id.google_play)
    TextView google_play;

    ProgressDialog updateDialog;
    private VersionUpdata versionUpdata;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.general_settings_app_updata);
        addContentView(R.layout.activity_app_updata);
        ButterKnife.bind(this);
        updateLl.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logutils.log(e.toString());
        }
        int versionCode = info == null ? 0 : info.versionCode;
        tvCurrentVersion.setText(info == null || info.versionName == null ? String.valueOf(versionCode) : info.versionName);
        String userId = MyApplication.getInstance().getUserData().getUserId();
        sendRequest(UserDataApiManager.createUpdateAppVersionByTuYaRequest(userId, String.valueOf(versionCode)));
    }

    @Override
    protected <T> void onDataReceived(T data, String tag) {
        super.onDataReceived(data, tag);
        if ("updateAppVersionByTuYa".equals(tag)) {
            // The server answers with a version only when it is newer than the one sent.
            versionUpdata = (VersionUpdata) data;
            hasNewVersion = versionUpdata != null;
            if (hasNewVersion) {
                tvLatestVersion.setText(versionUpdata.getVersionCode());
                tvUpdataContent.setText(versionUpdata.getDescription());
                updateLl.setVisibility(View.VISIBLE);
            } else {
                tvLatestVersion.setText(R.string.general_settings_app_version_latest);
            }
        }
    }

    @Override
    @OnClick({R.id.btn_updata, R.id.yingyongbao, R.id.google_play})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_updata:
                if (versionUpdata != null && versionUpdata.getUrl() != null) {
                    download(versionUpdata.getUrl());
                }
                break;
            case R.id.yingyongbao:
                openStore("com.tencent.android.qqdownloader");
                break;
            case R.id.google_play:
                openStore("com.android.vending");
                break;
        }
    }

    private void openStore(String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.setPackage(storePackage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void download(String url) {
        updateDialog = new ProgressDialog(this);
        updateDialog.setMessage(getString(R.string.general_settings_updating));
        updateDialog.setCancelable(false);
        updateDialog.show();
        final File apk = new File(getCacheDir(), "update.apk");
        RetrofitUtil.getInstance().createService(DownloadService.class).downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    new AppUpdataActivity$3$1$1$2(AppUpdataActivity.this).run();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!save(response.body(), apk)) {
                            runOnUiThread(new AppUpdataActivity$3$1$1$2(AppUpdataActivity.this));
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                install(apk);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logutils.log(t.toString());
                new AppUpdataActivity$3$1$1$2(AppUpdataActivity.this).run();
            }
        });
    }

    private static boolean save(ResponseBody body, File file) {
        try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            Logutils.log(e.toString());
            return false;
        }
    }

    private void install(File apk) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
