/*
 * Checks for a newer app version, shows it, then downloads and installs it. initViews hides the
 * update area and shows both store links. initData reads this app's version code and sends it with
 * the user id. The reply, under tag "updateAppVersionByTuYa", fills versionUpdata, sets the static
 * flag and reveals the update area. The update button downloads the APK into the cache dir behind
 * a non-cancelable progress dialog. On success the APK is handed to the system installer; on
 * failure a toast is shown and the dialog is closed.
 */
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
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadCallBack;
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadFile;
import com.zalrerix.tyw2concept.module.downloadApk.HttpCallBack;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.io.File;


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
    /**
     * The whole update section stays hidden until a reply reports a newer version.
     */
    @BindView(R.id.app_update_ll)
    LinearLayout updateLl;
    @BindView(R.id.yingyongbao)
    TextView yingyongbao;
    @BindView(R.id.google_play)
    TextView google_play;

    /**
     * This is package-visible so DownloadFailedToast can dismiss it, and each download creates a
     * new dialog here.
     */
    ProgressDialog updateDialog;
    /**
     * This stays null before the reply arrives and when the server reports no newer version.
     */
    private VersionUpdata versionUpdata;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.general_settings_app_updata);
        addContentView(R.layout.activity_app_updata);
        ButterKnife.bind(this);
        updateLl.setVisibility(View.GONE);
        yingyongbao.setVisibility(View.VISIBLE);
        google_play.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logutils.log(e.toString());
        }
        // If the package lookup fails, the version code is 0. The shown version is versionName,
        // falling back to the code: a null versionName with code 12 shows "12", and a failed
        // lookup shows "0".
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
            // The static flag is set on every reply, so it goes back to false when a later check
            // finds nothing newer.
            hasNewVersion = versionUpdata != null;
            if (hasNewVersion) {
                tvLatestVersion.setText(versionUpdata.getVersionCode());
                tvUpdataContent.setText(versionUpdata.getDescription());
                tvUpdata.setVisibility(View.VISIBLE);
                btnUpdata.setVisibility(View.VISIBLE);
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
                // With no reply yet or no url in it, the button does nothing.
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
        updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateDialog.setMessage(getString(R.string.general_settings_updating));
        // The dialog cannot be cancelled, so it stays up until the download succeeds or fails.
        updateDialog.setCancelable(false);
        updateDialog.show();
        DownLoadFile.downLoad(url, new File(getCacheDir(), "update.apk"), new HttpCallBack() {
            @Override
            public void onProgress(final long progress, final long total) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An unknown or zero total leaves the bar unchanged. The percentage is
                        // computed in long before the int cast, so large files do not overflow:
                        // 512 of 2048 bytes gives 25.
                        if (total > 0) {
                            updateDialog.setProgress((int) (progress * 100 / total));
                        }
                    }
                });
            }
        }, new DownLoadCallBack() {
            @Override
            public void onSuccess(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Installation is started on the UI thread, because it closes the dialog
                        // and starts an activity.
                        install(file);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new DownloadFailedToast(AppUpdataActivity.this));
            }
        });
    }

    private void install(File apk) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // The authority must match a FileProvider declared for this package as
        // "<package>.fileprovider"; getUriForFile throws if it does not.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Gives the installer read access to the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Shows the reason_for_defail toast, then closes updateDialog, skipping the close when it is null.
     */
    static class DownloadFailedToast implements Runnable {
        /**
         * Holds the activity so run() can reach its resources and updateDialog.
         */
        AppUpdataActivity activity;

        DownloadFailedToast(AppUpdataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            {
                ToastUtil.showText(this.activity, activity.getString(R.string.reason_for_defail));
                if (this.activity.updateDialog != null) {
                    this.activity.updateDialog.dismiss();
                }
            }
        }
    }
}
