/*
 * Shows the signed-in user's account screen and handles its actions: picking and uploading an
 * avatar, opening the name and password editors, logging out and cancelling the account. initViews
 * binds the views and builds the shared confirmation dialog, initData loads the shared UserData
 * and any saved avatar, and onResume redraws the name, contact and country-code rows each time the
 * screen comes back. An avatar pick goes through a runtime permission check on API 33 and up;
 * onActivityResult then resolves the file path, compressAvatarToFile scales, rotates and writes a
 * JPEG, and the upload callback updates the preview. Logout and account cancellation both blank
 * the stored id and AES values, save them and restart at LoginActivity in a fresh task.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.calverex.smart.android.user.api.IBooleanCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jokar.permissiondispatcher.annotation.NeedsPermission;
import org.jokar.permissiondispatcher.annotation.OnNeverAskAgain;
import org.jokar.permissiondispatcher.annotation.OnPermissionDenied;
import org.jokar.permissiondispatcher.annotation.RuntimePermissions;

/**
 * Marks the class for the permission dispatcher; the three annotated methods below are the ones
 * MyAccountActivityPermissionsDispatcher calls back into.
 */
@RuntimePermissions
public class MyAccountActivity extends BaseActivity {

    @BindView(R.id.llayout_change_password)
    LinearLayout llayoutChangePassword;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.llayout_change_email)
    LinearLayout llayoutChangeEmail;
    @BindView(R.id.iv_user_avatar)
    SimpleDraweeView ivUserAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.llayout_change_phone)
    LinearLayout llayoutChangePhone;
    /**
     * Set in initData and read in onResume, onActivityResult and onDataReceived, so it stays null
     * until initData has run.
     */
    private UserData userData;
    /**
     * One dialog serves both logout and account cancellation; each click sets its title and
     * replaces its listener, so the last listener set decides what Confirm does.
     */
    private MyPopUpDialog popUpDialog;
    /**
     * Shared by the direct gallery launch in onClick and by pickAvatarFromGallery, so
     * onActivityResult can pick out the gallery result; results with other codes are ignored
     * there.
     */
    private final int requestCodePickImage = 10;
    @BindView(R.id.llayout_unregister_user)
    LinearLayout unregisterUserLl;
    @BindView(R.id.ccode_tv)
    TextView ccodeTv;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_my_account);
        // Binding has to follow addContentView so the layout's views exist when the fields are
        // filled; the dialog is built here so onClick can reuse it.
        ButterKnife.bind(this);
        popUpDialog = new MyPopUpDialog(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        Intent intent = getIntent();
        fromActivityName = intent.getStringExtra("fromActivity");
        // The saved avatar is loaded only when it is non-null and non-empty; otherwise the
        // layout's default image stays.
        if (userData.getAvatar() != null && !userData.getAvatar().isEmpty()) {
            ivUserAvatar.setImageURI(userData.getAvatar());
        }
    }

    private String fromActivityName;

    @OnPermissionDenied
    void showAvatarPermissionDenied() {
        Toast.makeText(this, R.string.account_change_avatar_permission_deny, Toast.LENGTH_LONG).show();
    }

    @NeedsPermission
    void pickAvatarFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCodePickImage);
    }

    @OnNeverAskAgain
    void showAvatarPermissionNeverAskAgain() {
        Toast.makeText(getApplicationContext(), R.string.account_change_avatar_permission_deny, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodePickImage && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            if (uri != null) {
                Cursor cursor = null;
                // The DATA column holds the image's file-system path, which BitmapFactory and
                // ExifInterface below need instead of a content Uri.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imagePath = cursor.getString(columnIndex);
                File avatarFile = compressAvatarToFile(imagePath);
                if (avatarFile != null) {
                    // Any exception thrown while starting the upload is only printed; the preview
                    // and userData keep the old avatar.
                    try {
                        TuyaHomeSdkApi.uploadUserAvatar(avatarFile, new IBooleanCallback() {
                            @Override
                            public void onSuccess() {
                                // On success the preview and the in-memory avatar point at the
                                // local compressed file. Nothing is saved to preferences on this
                                // path. The file name is fixed, so Fresco's cached copy goes first.
                                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(avatarFile));
                                ivUserAvatar.setImageURI(Uri.fromFile(avatarFile));
                                userData.setAvatar(Uri.fromFile(avatarFile).toString());
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                // The SDK's error text is shown as is, and neither the preview nor
                                // userData changes.
                                ToastUtil.showText(MyAccountActivity.this, errorMessage);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(this, R.string.account_change_avatar_illegal);
                }
            } else {
                ToastUtil.showToast(this, R.string.account_change_avatar_illegal);
            }
        }
    }

    /**
     * Decodes the image at a reduced size, corrects its EXIF rotation and writes it as avatar.jpg
     * under the external cache directory with WriteLogUtil.logDirName appended. Returns null if
     * decoding yields no bitmap or the file cannot be written.
     */
    private File compressAvatarToFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int compressSize = 90;
        // This first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int angle = readExifRotation(imagePath);

        int bWidth = options.outWidth;
        int bHeight = options.outHeight;
        // The longer side sets the sample factor so the result lands near 90 pixels: a 4000x3000
        // photo asks for 4000/90 = 44. Square images take the height branch, which gives the same
        // value, and images no larger than 90 on both sides keep the default factor and decode at
        // full size. Sides are measured before rotation, which does not change which side is
        // longer.
        if (bWidth > compressSize || bHeight > compressSize) {
            int difWidth = bWidth / compressSize;
            int difHeight = bHeight / compressSize;
            if (bWidth > bHeight) {
                options.inSampleSize = difWidth;
            } else {
                options.inSampleSize = difHeight;
            }
        }
        // The second pass decodes the real pixels with the chosen factor.
        options.inJustDecodeBounds = false;
        Bitmap avatar = null;
        try {
            avatar = BitmapFactory.decodeFile(imagePath, options);
            // A failed decode leaves avatar null, rotateBitmap passes the null through, and the
            // method returns null below.
            avatar = rotateBitmap(angle, avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (avatar == null) return null;
        try {
            // The directory is created on first use.
            File fileDir = new File(getExternalCacheDir().getAbsolutePath() + WriteLogUtil.logDirName);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Every pick writes to this same file, overwriting the previous one.
            File targetFile = new File(fileDir + "/avatar.jpg");
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            // Quality 100 keeps the JPEG lossless in intent; the size reduction comes only from
            // the subsampling above.
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return targetFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the EXIF orientation tag to degrees of rotation: 90, 180 or 270 for the three plain
     * rotation values, and 0 for normal, missing or mirrored values such as flip or transpose, and
     * when the file cannot be read.
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns null for a null bitmap; otherwise builds a new bitmap rotated by angle with
     * filtering on, so 90 and 270 swap width and height, e.g. 125x93 becomes 93x125.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }


    @OnClick({R.id.llayout_change_password, R.id.btn_exit, R.id.llayout_change_email, R.id.iv_user_avatar, R.id.tv_name, R.id.llayout_change_phone, R.id.llayout_unregister_user, R.id.iv_back})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_name:
                intent = new Intent(MyAccountActivity.this, EditUserNameOrEmailActivity.class);
                // The editor receives type_edit = 1; onResume redraws the name when this screen
                // returns.
                intent.putExtra("type_edit", 1);
                startActivity(intent);
                break;
            case R.id.iv_user_avatar:
                // From API 33 up, the picker goes through the READ_MEDIA_IMAGES runtime check.
                // Below that, it is launched without a request.
                if (Build.VERSION.SDK_INT >= 33) {
                    // When the permission is granted, now or after the system prompt, this ends in
                    // pickAvatarFromGallery.
                    MyAccountActivityPermissionsDispatcher.pickAvatarWithPermissionCheck(this);
                } else {
                    Intent intentPicAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentPicAlbum, requestCodePickImage);
                }
                break;
            case R.id.llayout_change_phone:
                break;
            case R.id.llayout_unregister_user:
                popUpDialog.show();
                popUpDialog.setTitle(R.string.unregister);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {

                        // The dialog is dismissed right after this request starts, not when it
                        // completes; the outcome arrives only in these callbacks.
                        TuyaHomeSdkApi.cancelAccount(new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                ToastUtil.showText(MyAccountActivity.this, errorMessage);
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtil.showText(MyAccountActivity.this, getString(R.string.logout_success));

                                UserData userData = MyApplication.getInstance().getUserData();

                                // Blanking the user id and the AES IV and key, then saving, clears
                                // the stored session before the login screen opens.
                                userData.setUserId("");
                                userData.setAesIV("");
                                userData.setAesKEY("");
                                userData.saveToSharePreferences(MyAccountActivity.this);
                                Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every existing activity of the
                                // task, so Back cannot return to this screen afterwards.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });

                        popUpDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }

                });
                break;
            case R.id.llayout_change_password:
                intent = new Intent(MyAccountActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.llayout_change_email:
                break;
            case R.id.btn_exit:
                popUpDialog.show();
                popUpDialog.setTitle(R.string.dialog_is_exit);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Unlike account cancellation above, logout also disconnects the
                        // application's main client before clearing the session.
                        MyApplication.getInstance().disconnectMainClient();
                        UserData userData = MyApplication.getInstance().getUserData();

                        userData.setUserId("");
                        userData.setAesIV("");
                        userData.setAesKEY("");
                        userData.saveToSharePreferences(MyAccountActivity.this);
                        Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        popUpDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded; the dispatcher acts only on its own request code
        // 0.
        MyAccountActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so changes made in the editors opened from onClick
        // show up here.
        super.onResume();
        String userName;
        // A non-empty nick name wins; otherwise the user name is used if non-null. A value
        // containing '-' shows only the part after the first dash: 'a-b-c' splits into three parts
        // and displays 'b'.
        if (userData.getNickName() != null && !"".equals(userData.getNickName())) {
            userName = userData.getNickName();
            String[] strings = userName.split("-");
            if (strings.length < 2) {
                tvName.setText(userName);
            } else {
                String name = strings[1];
                tvName.setText(name);
            }
        } else {
            userName = userData.getUserName();
            if (userName != null) {
                String[] strings = userName.split("-");
                if (strings.length < 2) {
                    tvName.setText(userName);
                } else {
                    String name = strings[1];
                    tvName.setText(name);
                }
            }

        }
        // modeType 1 shows the email row; any other value shows the phone row with dashes turned
        // into spaces, e.g. '12-3456' is shown as '12 3456'.
        if (userData.getModeType() == 1) {
            llayoutChangePhone.setVisibility(View.GONE);
            llayoutChangeEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(userData.getEmail());
        } else {
            llayoutChangePhone.setVisibility(View.VISIBLE);
            llayoutChangeEmail.setVisibility(View.GONE);
            String phoneNumber = userData.getPhone();
            if (phoneNumber != null) {
                tvPhone.setText(phoneNumber.replace("-", " "));
            }
        }
        ccodeTv.setText("+" + userData.getCcode());
    }

    @Override
    protected <T> void onDataReceived(T data, String tag) {
        super.onDataReceived(data, tag);
        switch (tag) {
            case "uploadAvatarFile":
                //修改用户头像成功
                ToastUtil.showToast(this, R.string.account_change_avatar_success);
                // Unlike the SDK upload callback in onActivityResult, this path stores the
                // returned avatar string and saves it to preferences before showing it.
                String avatar = (String) data;
                userData.setAvatar(avatar);
                userData.saveToSharePreferences(this);
                if (userData.getAvatar() != null && !userData.getAvatar().isEmpty()) {
                    Logutils.log("mUserData.getAvatar()--" + userData.getAvatar());
                    ivUserAvatar.setImageURI(userData.getAvatar());
                }
                break;
            case "cancelUserInfo":
                // Same sequence as the logout confirmation: disconnect, blank the stored session,
                // save, and restart at LoginActivity in a cleared task.
                MyApplication.getInstance().disconnectMainClient();
                UserData userData = MyApplication.getInstance().getUserData();

                userData.setUserId("");
                userData.setAesIV("");
                userData.setAesKEY("");
                userData.saveToSharePreferences(this);
                Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
