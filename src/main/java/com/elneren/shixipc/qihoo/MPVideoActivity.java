/*
 * Plays one local video whose path arrives in the intent extra videopath, using a JzvdStd player
 * that starts at once with the imagepath file as its poster and devTitle as optional header text.
 * The toolbar offers back, delete and share. Delete removes both files after confirmation and
 * returns the incoming intent with result code -1. Share runs the media scanner on the video first
 * and then opens a chooser with a URI built from the file. A back press is first offered to Jzvd,
 * and onPause releases every Jzvd player.
 */
package com.elneren.shixipc.qihoo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;

import java.io.File;
import java.util.List;

public class MPVideoActivity extends BaseActivity {
    /**
     * Overwritten in onCreate; getStringExtra returns null when the extra is missing, so this
     * empty default does not survive.
     */
    private String videopath = "";
    private String imagePath = "";
    public TextView textview_title;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpvideo);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).init();
        videopath = getIntent().getStringExtra("videopath");
        imagePath = getIntent().getStringExtra("imagepath");
        CommonUtil.QhLog(1, "video:" + videopath);
        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.jz_video);
        jzvdStd.setUp(videopath, "");
        //设置进度条的样式
        jzvdStd.progressBar.setProgressDrawable(getDrawable(R.drawable.seekbar_play_style));
        jzvdStd.bottomProgressBar.setProgressDrawable(getDrawable(R.drawable.seekbar_play_style));
        jzvdStd.posterImageView.setImageDrawable(ImageUtils.bitmap2Drawable(ImageUtils.getBitmap(imagePath)));
        // Playback begins as soon as the screen is created, without a user tap.
        jzvdStd.startVideo();
        String devTitle = getIntent().getStringExtra("devTitle");
        textview_title = findViewById(R.id.tv_title);
        // When devTitle is null or empty, the title from the layout stays.
        if (!TextUtils.isEmpty(devTitle)) {
            textview_title.setText(devTitle);
        }
        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.ok).setOnClickListener(view -> showDeleteDialog());
        findViewById(R.id.share).setOnClickListener(view -> shareVideo());
    }

    private void showDeleteDialog() {
        com.elneren.shixipc.utils.DialogUtils.showConfirmDialog(this, getString(R.string.tips_msg_delete_snapshot), o -> {
            // The image deletion result is ignored. The result code -1 (RESULT_OK) and the closing
            // of the screen depend only on deleting the video.
            boolean videoDeleted = FileUtils.delete(videopath);
            FileUtils.delete(imagePath);
            if (videoDeleted) {
                setResult(-1, getIntent());
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            } else {
                ToastUtils.showShort(R.string.delete_error);
            }
        });
    }

    private String getMineType(String path) {
        String type = "video/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            LogUtils.e("mineType", type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on both paths; a failure while
                // releasing is only printed.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    private void shareVideo() {
        // The share intent is built in the scan callback, after the scanner has processed the
        // file; s is the scanned path.
        MediaScannerConnection.scanFile(this, new String[]{videopath}, null, (s, uri) -> {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri_path = UriUtils.file2Uri(new File(videopath));
                LogUtils.d("URI", uri_path, s);
                share.setType(getMineType(s));
                share.setDataAndType(uri_path, getMineType(s));
                share.putExtra(Intent.EXTRA_STREAM, uri_path);
                int intFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
                // The read-grant flag is added only on API 24 and later; on older releases only
                // the explicit grants below apply.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intFlags = intFlags | Intent.FLAG_GRANT_READ_URI_PERMISSION;
                }
                share.setFlags(intFlags);
                // MATCH_DEFAULT_ONLY limits the list to activities that accept ACTION_SEND for
                // this type in the default category.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

                // every app that can receive the share gets read access to the video
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri_path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivity(Intent.createChooser(share, getResources().getString(R.string.send_title)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, and the screen then
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen pauses; it is not restarted on return, because
        // startVideo is called only in onCreate.
        Jzvd.releaseAllVideos();
    }
}
