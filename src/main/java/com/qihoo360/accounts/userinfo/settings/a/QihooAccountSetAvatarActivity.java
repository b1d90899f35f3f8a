/*
 * Lets the user replace the account avatar with a new photo, taken either with the camera or
 * picked from the album, as the two options of the inherited two-option dialog. Each option first
 * checks runtime permissions, then starts an external activity. Its result comes back through
 * onActivityResult, which sends both sources to a 1:1, 150x150 crop written to crop_photo.jpg.
 * When the crop returns, uploadUserHeadShot streams that file to ModifyUserHeadShot together with
 * the q and t values from the launch intent. The upload listener then returns the new avatar URL,
 * q and t to the caller, or cancels after showing the error text.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.NotificationUtils;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.tools.PhotoUtils;
import com.qihoo360.accounts.userinfo.settings.tools.SDCardUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import permission.Permission;
import permission.PermissionManager;
import permission.RequestPermissionCallback;

public class QihooAccountSetAvatarActivity extends TwoOptionsDialogActivity
{
    private static final String TAG = QihooAccountSetAvatarActivity.class.getSimpleName() ;

    /**
     * Request codes that tell onActivityResult which step finished: camera capture, album pick, or
     * crop.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Size in pixels of the cropped image, passed with a 1:1 aspect ratio to every cropImageUri
     * call.
     */
    private static final int OUTPUT_X = 150;
    private static final int OUTPUT_Y = 150;

    /**
     * Appended to the application package name to form the FileProvider authority used on Android
     * N and later.
     */
    private final String FILEPROVIDER_AUTHORITIES = ".quc.settings.fileprovider";

    /**
     * Set by takePicture and read again in the camera result case, so the capture target and the
     * crop source are the same URI.
     */
    private Uri mImageUri;
    /**
     * Fixed files in the external storage root: the camera writes photo.jpg, and the crop writes
     * crop_photo.jpg, which uploadUserHeadShot then reads.
     */
    private File mFileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File mFileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri mCropImageUri;

    /**
     * Taken from the launch extras and passed unchanged to the upload request; they stay null if
     * the intent has no extras.
     */
    private String mQ ;
    private String mT ;
    private ModifyUserHeadShot mModifyHead;
    private AccountCustomDialog mLoadingDialog;

    /**
     * The camera flow needs both permissions, while the album flow needs only storage.
     */
    private String[] mPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE} ;
    private String[] mPermissionStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE} ;

    /**
     * Only dismisses the loading dialog on timeout; the activity stays open and does not exit.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    private PermissionManager mPermissionManager;

    /**
     * Callers get the upload result back in onActivityResult under the given requestCode.
     */
    public static void launch(Activity context, String q, String t, int requestCode)
    {
        Intent intent = new Intent(context, QihooAccountSetAvatarActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromBundle(getIntent().getExtras());
        // Both callbacks close the loading dialog first; success returns the new avatar URL, q and
        // t as result extras, and error shows errtip and finishes with a cancel result.
        mModifyHead = new ModifyUserHeadShot(this, ClientAuthKey.getInstance(), new IUploadHeadShotListener()
        {
            @Override
            public void onUploadSuccess(String url, String q, String t) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mContext, getStringByResourceUtils(R.string.qihoo_accounts_setting_avatar_upload_success));
                Intent intent = new Intent();
                intent.putExtra("qihoo_accounts_setting_new_avatar", url);
                intent.putExtra("qihoo_accounts_setting_q", q);
                intent.putExtra("qihoo_accounts_setting_t", t);
                exitForSuccess(intent);
            }

            @Override
            public void onUploadError(int errno, int sub_errno, final String errtip) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // When notifications are enabled the shared ToastManager is used; otherwise a
                // plain Toast is posted on the UI thread.
                if (NotificationUtils.isNotificationEnable(QihooAccountSetAvatarActivity.this)) {
                    ToastManager.getInstance().showToast(mContext, errtip);
                }else{

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(mActivity, errtip, Toast.LENGTH_LONG).show() ;
                        }
                    });
                }
                exitForCancel();
            }
        });
        mPermissionManager = new PermissionManager(this);
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
        }
    }
    @Override
    public int getDialogTitleResId() {
        return R.string.qihoo_accounts_setting_avatar_title;
    }

    @Override
    public int getOptionOneResId() {
        return R.string.qihoo_accounts_setting_avatar_from_camera;
    }

    @Override
    public int getOptionTwoResId() {
        return R.string.qihoo_accounts_setting_avatar_from_album;
    }

    @Override
    public void onOptionOneClicked() {
        // If permissions are already held, capture starts at once; otherwise checkCameraPermission
        // has started a request, and its callback calls takePicture later.
        if (checkCameraPermission()){
            takePicture() ;
        }

    }

    private void takePicture() {
        // 从相机获取
        if (SDCardUtils.hasSdcard()) {
            // Starts as a file URI; on N and later it is replaced by a FileProvider content URI,
            // and if that call throws, the file URI is kept.
            mImageUri = Uri.fromFile(mFileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    mImageUri = FileProvider.getUriForFile(this, getApplication().getPackageName()+ FILEPROVIDER_AUTHORITIES, mFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PhotoUtils.takePicture(this, mImageUri, CODE_CAMERA_REQUEST);
        } else {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
        }
    }

    /**
     * True only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted.
     */
    private boolean checkGranted(){
        int write = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.CAMERA);
        int read = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns 0, 1 or 2: how many of the two camera-flow permissions are still not granted.
     */
    private int getNotGrantedNum(){
        int number = 0;
        int write = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.CAMERA);
        int read = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(write != PackageManager.PERMISSION_GRANTED){
            number ++;
        }
        if(read != PackageManager.PERMISSION_GRANTED){
            number ++;
        }

        return number;
    }

    private boolean checkStorageGranted(){
        int write = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only below API 23 or when both permissions are already held; otherwise it
     * starts a request and returns false, so the caller does not proceed.
     */
    private boolean checkCameraPermission()
    {
        if(Build.VERSION.SDK_INT < 23){ //6.0以下版本
            return true;
        }

        if (!checkGranted()){ //没有权限
            try{
                mPermissionManager.requestPermission(new RequestPermissionCallback() {

                    // Counted once, when the callback object is created; for example, if both
                    // permissions are missing it starts at 2, and takePicture runs only on the
                    // second callback that finds both granted.
                    int permissionsCount = getNotGrantedNum();

                    @Override
                    public void onCallback(Permission permission) {
                        if(!checkGranted()){
                            ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_camera_permission));
                        }else{
                            permissionsCount --;
                            if(permissionsCount == 0){
                                takePicture() ;
                            }
                        }
                    }
                }, mPermissions);
            }catch (Exception e){
                e.printStackTrace();
                ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_camera_permission));
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Same pattern as checkCameraPermission but for storage alone; a granted callback opens the
     * album directly, since there is only one permission to wait for.
     */
    private boolean checkStoragePermission()
    {

        if(Build.VERSION.SDK_INT < 23){ //6.0以下版本
            return true;
        }

        if (!checkStorageGranted()) { //没有存储权限
            try{
                mPermissionManager.requestPermission(new RequestPermissionCallback() {
                    @Override
                    public void onCallback(Permission permission) {
                        if(!checkStorageGranted()){
                            ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_storage_permission));
                        }else{
                            PhotoUtils.openPic(QihooAccountSetAvatarActivity.this, CODE_GALLERY_REQUEST);
                        }
                    }
                }, mPermissionStorage);
            }catch (Exception e){
                e.printStackTrace();
                ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_storage_permission));
            }
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onOptionTwoClicked() {
        if (checkStoragePermission()) {
            // 从相册获取
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * Results flow from capture or album pick into crop, and from crop into upload; a non-OK
     * result from any step, or an unknown request code, finishes with a cancel result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST: {
                    if (SDCardUtils.hasSdcard()) {
                        //crop image
                        mCropImageUri = Uri.fromFile(mFileCropUri);
                        // The picked content URI is resolved to a path by PhotoUtils.getPath; on N
                        // and later that path is wrapped again as a FileProvider URI, and a
                        // failure cancels the activity.
                        Uri imageUri = data.getData();
                        Uri inputUri = Uri.parse(PhotoUtils.getPath(QihooAccountSetAvatarActivity.this, imageUri));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//通过FileProvider创建一个content类型的Uri
                            try {
                                String path = inputUri.getPath();
                                inputUri = FileProvider.getUriForFile(this, getApplication().getPackageName()+ FILEPROVIDER_AUTHORITIES, new File(path));
                            } catch (Exception e) {
                                e.printStackTrace();
                                exitForCancel();
                                return;
                            }
                        }
                        PhotoUtils.cropImageUri(this, inputUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastManager.getInstance().showToast(QihooAccountSetAvatarActivity.this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
                    }

                    break;
                }

                case CODE_CAMERA_REQUEST: {
                    // Crops the image at the mImageUri that takePicture handed to the camera;
                    // unlike the album case, no SD card check is made here.
                    mCropImageUri = Uri.fromFile(mFileCropUri);

                    PhotoUtils.cropImageUri(this, mImageUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    break;
                }

                case CODE_RESULT_REQUEST: {
                    // Hides the view before the upload starts.
                    hideView();
                    uploadUserHeadShot();
                    break;
                }

                default:
                {
                    exitForCancel();
                    break;
                }
            }
        }else{
            exitForCancel();
        }

    }

    /**
     * If the cropped file cannot be opened, the activity cancels before any loading dialog is
     * shown; otherwise the stream is handed to the request together with the q and t values.
     */
    private void uploadUserHeadShot()
    {
        DataInputStream is = null;
        try {
            FileInputStream fis = new FileInputStream(mFileCropUri);
            is = new DataInputStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
            exitForCancel();
            return;
        }
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 13, mLoadingTimeOutListener);
        mModifyHead.request(mQ, mT, "q", is, "jpeg");
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still showing, so it does not outlive the activity.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }


}
