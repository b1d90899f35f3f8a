/*
 * Scans a device QR code from the camera or from a gallery image, or takes a manual choice of
 * Wi-Fi, AP or typed-id setup, then hands network setup to the scan-device API and binds the
 * device that connects. Camera preview and decoding run through CameraManager and a
 * CaptureActivityHandler2, which the lifecycle and surface callbacks open and close together,
 * gated by hasSurface. Every entry path fills allModeParams and opens WiFiAddGuideActivity, and a
 * RESULT_OK carrying REQUEST_CODE_WIFI_GUIDE then starts the connection with those parameters. The
 * connect listener binds the device by token, keeps the bound model, and when the bind page
 * finishes publishes it to SystemValue and opens the next setup screen.
 */
package com.elneren.shixipc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.VolumeUtils;
import com.dommy.qrcode.util.BitmapUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.CaptureActivityHandler2;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.view.ViewfinderView;
import com.gyf.immersionbar.ImmersionBar;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.interfaces.IScanDeviceApi;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAddActivity extends FragmentActivity implements SurfaceHolder.Callback {
    // 打开相册请求
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    /**
     * Request code that onActivityResult matches to start the connection with the parameters
     * prepared before the guide page was opened.
     */
    public static final int REQUEST_CODE_WIFI_GUIDE = 101;
    /**
     * Non-null only while the camera driver is open and decoding; onPause nulls it, and resetScan
     * uses that to skip a restart when no scan session is running.
     */
    private CaptureActivityHandler2 handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume knows whether it can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every onResume and passed as they are into each new
     * CaptureActivityHandler2.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private ProgressDialog mProgress;
    private Bitmap scanBitmap;
    private ImageButton back, btnFlash;
    /**
     * Mirrors the last flash state the camera confirmed; it is flipped only when setFlashLight
     * reports success.
     */
    private boolean isFlashOn = false;
    private IScanDeviceApi scanDeviceApi;
    /**
     * Defaults used until a click handler or a parsed code replaces them; startConnectPager picks
     * which guide voice to play from these two values.
     */
    private ConnectMode connectMode = ConnectMode.WiFi;
    private SupportMode supportMode = SupportMode.QR_CODE_RECEIVE;
    /**
     * Setup parameters built by clickWiFiAdd, clickAPAdd or handleQRcodeResults; startConnectPager
     * sends whatever was stored last.
     */
    public AllModeParams allModeParams;
    private View.OnClickListener albumOnClick = new View.OnClickListener() {
        //从相册中选取二维码
        public void onClick(View v) {
            // Cleared before leaving for the picker, whose result comes back through
            // onActivityResult with REQUEST_CODE_SCAN_GALLERY.
            SystemValue.isExitBackGoudExit = false;
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
            innerIntent.setType("image/*");
            startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add);
        // The status bar view from the layout is used as the padding view, and light status bar
        // text is requested.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(false).init();
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_content);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_flash).setOnClickListener(flashListener);

        findViewById(R.id.btn_album).setOnClickListener(albumOnClick);
        //直连添加
        findViewById(R.id.layout_wifi_4g).setOnClickListener(v -> clickWiFiAdd(false));
        //直连添加（5G）
        findViewById(R.id.layout_wifi_5g).setOnClickListener(v -> clickWiFiAdd(true));
        findViewById(R.id.layout_wifi_ap).setOnClickListener(v -> clickAPAdd());
        findViewById(R.id.layout_id_4g).setOnClickListener(v -> clickId4G());

        // The typed-id entry and its divider are made visible only when isNaBaoApp() is true.
        if (MyUtils.isNaBaoApp()) {
            findViewById(R.id.layout_id_4g).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line_id_4g).setVisibility(View.VISIBLE);
        }

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera.
        hasSurface = false;
        // Registered here and removed in onDestroy, so one listener lives for the whole activity
        // lifetime.
        scanDeviceApi = QHFastConnectManager.getInstance().getScanDeviceApi();
        //注册配网结果监听
        scanDeviceApi.addDeviceConnectListener(connectListener);
    }

    private void clickId4G() {
        // The typed text is appended as the dn parameter of a code-shaped string and routed
        // through handleQRcodeResults, so a typed id follows exactly the parsing and guide path of
        // a scanned code.
        DialogUtils.showInputDialog(this, R.string.scan_add_id_4g, R.string.input_scan_add_id_4g, 13, o -> {
            handleQRcodeResults("https://www.device-vendor.example/a/d?pk=YOUR_PRODUCT_KEY&dn=" + (String) o);
        });
    }

    private void clickAPAdd() {
        // AP setup keeps ConnectMode.WiFi and sets frequency value 2; startConnectPager plays no
        // guide voice for the AP mode.
        supportMode = SupportMode.AP;
        connectMode = ConnectMode.WiFi;
        wifiFreq = 2;

        NetConfParams params = new NetConfParams();
        params.setActionMode(0);
        params.setConnectMode(connectMode);
        params.setMode(supportMode);
        allModeParams = new AllModeParams();
        allModeParams.setCategory("123");

        allModeParams.setWifi_freq(wifiFreq);
        allModeParams.setNetConfParams(params);

        //进入向导页面
        WiFiAddGuideActivity.start(this);
    }

    //直连
    private void clickWiFiAdd(boolean isWifi5G) {
        supportMode = SupportMode.QR_CODE_RECEIVE;
        connectMode = ConnectMode.WiFi;
        // Maps the 5G choice to 2 and the 2.4G choice to 1, matching the codes on the wifiFreq
        // field.
        wifiFreq = isWifi5G ? 2 : 1; //1:2.4G 2:5G
        //配网参数
        NetConfParams params = new NetConfParams();
        params.setActionMode(0);
        params.setConnectMode(connectMode);
        params.setMode(supportMode);

        allModeParams = new AllModeParams();
        allModeParams.setCategory("123");
        allModeParams.setWifi_freq(wifiFreq);
        allModeParams.setNetConfParams(params);
        //进入向导页面
        WiFiAddGuideActivity.start(this);

    }

    /**
     * Shared by every setup path; a scanned code reuses the value left by the last Wi-Fi or AP
     * choice, or 1 if none was made.
     */
    public int wifiFreq = 1; //1:2.4G 2:5G

    /**
     * 开始配网
     */
    private void startConnectPager() {
        // Connection starts first; the voice prompt is only a guide on top of it. In Wi-Fi QR
        // receive mode the prompt waits 2000 ms, mobile network mode plays at once, and any other
        // combination plays nothing.
        scanDeviceApi.connectDeviceAllMode(this, allModeParams);
        if (connectMode == ConnectMode.WiFi) {
            if (supportMode == SupportMode.QR_CODE_RECEIVE) {
                //二维码接收模式步骤提示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playGuideVoice(R.raw.step_wifi);
                    }
                }, 2000);
            }
        } else if (connectMode == ConnectMode.MobileNetwork) {
            playGuideVoice(R.raw.step_connecting);
        }
    }

    private void playGuideVoice(int rawId) {
        // Raises the music stream to its maximum before playing, so the prompt is audible whatever
        // the user's volume was.
        VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        // Stops and frees any earlier prompt, so at most one guide player exists at a time.
        releaseMediaPlayer();
        mediaPlayerGuide = MediaPlayer.create(this, rawId);
        mediaPlayerGuide.start();
    }

    public MediaPlayer mediaPlayerGuide;

    private void releaseMediaPlayer() {
        // Pause and release are wrapped because a player in a bad state can throw; the field is
        // nulled only when both calls succeed.
        try {
            if (mediaPlayerGuide != null) {
                mediaPlayerGuide.pause();
                mediaPlayerGuide.release();
                mediaPlayerGuide = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描二维码的结果
     *
     * @param result
     */
    private void handleQRcodeResults(String result) {
        LogUtils.e("handleQRcodeResults", result);
        if (result != null) {
            // Keeps only the text after the first '='. For "…?pk=ABC&dn=XYZ" this yields
            // "ABC&dn=XYZ"; text with no '=' gives indexOf -1, so the whole string is kept.
            result = result.substring(result.indexOf("=") + 1);
            if (result != null) {
                LogUtils.e("扫描结果:" + result);
                // Requires "&dn=" after at least one character, so an empty product key at
                // position 0 is rejected. For "ABC&dn=XYZ" the split gives ["ABC","XYZ"]; limit -1
                // keeps an empty trailing part, so "ABC&dn=" gives ["ABC",""].
                if (result.indexOf("&dn=") > 0) {
                    String paramsArray[] = result.split("&dn=", -1);
                    LogUtils.d("pk:" + paramsArray[0], " DN:" + paramsArray[1]);
                    // A parsed code always switches to mobile network mode, while supportMode
                    // keeps its current value.
                    connectMode = ConnectMode.MobileNetwork;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetConfParams params = new NetConfParams();
                            params.setActionMode(0);
                            params.setConnectMode(connectMode);
                            params.setMode(supportMode);
                            params.setPk(paramsArray[0]);
                            params.setSn(paramsArray[1]);

                            allModeParams = new AllModeParams();
                            allModeParams.setCategory("123");
                            allModeParams.setWifi_freq(wifiFreq);
                            allModeParams.setNetConfParams(params);

                            //进入向导页面
                            WiFiAddGuideActivity.start(ScanAddActivity.this);
                        }
                    });

                    // Returning here skips resetScan, so the camera stays paused while the guide
                    // page is open.
                    return;
                } else {
                    Toast.makeText(this, R.string.scan_er_4, Toast.LENGTH_SHORT).show();
                    resetScan();
                }
            } else {
                Toast.makeText(this, R.string.scan_er_4, Toast.LENGTH_SHORT).show();
                resetScan();
            }
        } else {
            Toast.makeText(this, R.string.scan_er_2, Toast.LENGTH_SHORT).show();
            resetScan();
        }
    }

    /**
     * 延时1s再重置扫描
     */
    private void resetScan() {
        // Waits 1000 ms so the error toast is shown before scanning resumes; calling onPause then
        // onResume directly closes the driver and handler and opens fresh ones. Nothing runs if no
        // handler exists, and any exception is dropped.
        new Handler().postDelayed(() -> {
            try {
                if (handler != null) {
                    onPause();
                    onResume();
                }
            } catch (Exception ex) {

            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    //获取选中图片的路径
                    handleAlbumPic(data);
                    break;
                case REQUEST_CODE_WIFI_GUIDE:
                    //启动连接页面
                    startConnectPager();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleAlbumPic(Intent data) {
        final Uri uri = data.getData();

        // Not cancelable, so the user cannot dismiss it while the image is decoded; it is
        // dismissed before the result is handled.
        mProgress = new ProgressDialog(ScanAddActivity.this);
        mProgress.setMessage(getResources().getString(R.string.scan_er_1));
        mProgress.setCancelable(false);
        mProgress.show();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Result result = scanningImage(uri);
                mProgress.dismiss();
                // A decoded image follows the same parsing path as a camera scan; an undecodable
                // one only shows a toast and does not reset the camera.
                if (result != null) {
                    Intent resultIntent = new Intent();
                    handleQRcodeResults(result.getText());
                } else {
                    Toast.makeText(ScanAddActivity.this, R.string.scan_er_2, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 扫描二维码图片的方法
     *
     * @param uri
     * @return
     */
    public Result scanningImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Tells the reader to treat the code's bytes as UTF-8.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

        // The bitmap is kept in scanBitmap; the luminance source and hybrid binarizer turn it into
        // the black-and-white matrix that the QR reader expects.
        scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        // Only QR codes are decoded from gallery images, whatever decodeFormats holds for the
        // camera.
        QRCodeReader reader = new QRCodeReader();

        // Not found, checksum and format failures all end in null, which the caller reports as an
        // unreadable code.
        try {
            return reader.decode(bitmap1, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    private View.OnClickListener flashListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Requests the opposite of the current state; a false return means the camera
                // refused, so a toast is shown and isFlashOn stays unchanged.
                if (!CameraManager.get().setFlashLight(!isFlashOn)) {
                    Toast.makeText(ScanAddActivity.this, R.string.scan_er_3, Toast.LENGTH_SHORT).show();
                } else {
                    if (isFlashOn) {
                        isFlashOn = false;
                    } else {
                        isFlashOn = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface still exists after a pause, surfaceCreated will not fire again, so the
        // camera has to be opened here; otherwise surfaceCreated opens it once the surface
        // appears.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off for this session; vibration stays on
        // in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this page stops any guide prompt still playing.
        releaseMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decode loop is stopped and the handler dropped before the driver closes, so no
        // decode runs on a closed camera and initCamera builds a new handler next time.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both players and unregisters the listener added in onCreate, so no connection
        // callback reaches a destroyed activity.
        releaseMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        scanDeviceApi.removeDeviceConnectListener(connectListener);
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param bitmap
     */
    public void handleDecode(Result result, Bitmap bitmap) {
        // Feedback comes first, so the user hears the beep even when the code is then rejected.
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // Empty text triggers a delayed restart of the scan; any other text goes through the same
        // parsing as gallery and typed input.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(ScanAddActivity.this, R.string.scan_er_2, Toast.LENGTH_SHORT).show();
            //延时重置扫描
            resetScan();
        } else {
            // 解析二维码结果处理
            handleQRcodeResults(result.getText());
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver cannot open, the method returns with no handler, so no decoding starts
        // until a later resume succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // A handler is created only when none exists, so repeated calls do not start a second
        // decode loop.
        if (handler == null) {
            handler = new CaptureActivityHandler2(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag check keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a dead one.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * These accessors let the decode handler reach the viewfinder and this activity's handler.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is built once and reused; it is skipped when beeps are off, and on an
        // IOException the field is set back to null so playBeepSoundAndVibrate plays no sound.
        if (playBeep && mediaPlayer == null) {
            // 提示音在音乐流上播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Both channels are set to BEEP_VOLUME, a tenth of full player volume.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding keeps the prepared player ready, so the next start plays the beep from the
            // beginning.
            mediaPlayer.seekTo(0);
        }
    };

    public IConnectListener connectListener = new IConnectListener() {


        //配网开始回调
        @Override
        public void deviceConnectStart() {
            LogUtils.e("配网开始", "deviceConnectStart");
        }

        @Override
        public void deviceConnectError(int code, String message) {
        }

        // Shared by the bind callbacks and bindPageFinished; it stays null if the bind response
        // could not be parsed, and then nothing is published when the page finishes.
        public QHCameraModel bean;

        //配网成功回调
        @Override
        public void deviceConnectDone(TokenInfo tokenInfo, IBindPage proxy) {
            // The binding view is shown before the network call, and every branch below ends in
            // either a success or a failure view on the same proxy.
            proxy.onShowBindingView();
            Log.d("ConnectSuccess", "token.ext:" + tokenInfo.ext + " sn:" + tokenInfo.sn);
            //绑定设备
            tokenAdd = tokenInfo.token;
            String token = tokenInfo.token;
            QilManager.getInstance().bindDeviceWithWithToken(token, new MyCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" when data is missing, so the model is built from
                        // whatever jsonToModel makes of that text.
                        bean = QHCameraModel.jsonToModel(jsonObject.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonUtil.Log(1, "绑定设备" + "----onSuccess=" + result);
                    // Outside the isNaBaoApp() build, a successful bind goes straight to the
                    // success view. Inside it, the device name decides between fetching extra
                    // device info and unbinding the device as unsupported.
                    if (MyUtils.isNaBaoApp()) {
                        try {
                            if (MyUtils.isNaBaoDN(bean.getDevice_name())) {
                                // Waits 10000 ms before querying the device list, and skips the
                                // query if the activity is finishing by then.
                                new Handler().postDelayed(() -> {
                                    if (!isFinishing()) {
                                        QilManager.getInstance().getDeviceListCompletionCallback(bean.getProduct_key(),
                                                bean.getDevice_name(), new MyCallBack() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try{
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            if(jsonObject.optInt("code") == 0){
                                                                // Only the first entry of data.devices is read. A
                                                                // missing object or empty array throws and falls to
                                                                // the outer catch, which shows the failure view.
                                                                JSONObject json = jsonObject.optJSONObject("data").optJSONArray("devices").getJSONObject(0);

                                                                // A missing device_info or iccid is ignored; the
                                                                // finally block shows the success view either way,
                                                                // so the iccid is optional.
                                                                try{
                                                                    JSONObject json2 = json.getJSONObject("device_info");
                                                                    bean.setIccid(json2.getString("iccid"));
                                                                }catch (Exception e){

                                                                }finally {
                                                                    proxy.onShowBindSuccessView();
                                                                }
                                                            }else{
                                                                proxy.onShowBindFailureView(-1,"设备绑定失败，请重试");
                                                            }
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            proxy.onShowBindFailureView(-1,"设备绑定失败，请重试");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        //提示绑定失败
                                                        proxy.onShowBindFailureView(-1,e.getMessage());
                                                    }

                                                    @Override
                                                    public void onError(String errorCode) {
                                                        //提示绑定失败
                                                        proxy.onShowBindFailureView(-1,errorCode);
                                                    }

                                                    @Override
                                                    public void onLoadingBefore(Request request) {
                                                    }
                                                });
                                    }
                                }, 10000);
                            } else {
                                // The unbind result is not checked; the unsupported-device failure
                                // view appears 1500 ms later whatever the unbind returns.
                                QilManager.getInstance().unBindDeviceWithProductKey(bean.getProduct_key(), bean.getDevice_name(), new MyCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onError(String errorCode) {
                                    }

                                    @Override
                                    public void onLoadingBefore(Request request) {
                                    }
                                });
                                new Handler().postDelayed(() -> proxy.onShowBindFailureView(-1,"不支持的设备"),1500);
                            }
                        } catch (Exception e) {
                            //提示绑定失败
                            proxy.onShowBindFailureView(-1,"设备绑定失败，请重试");
                        }
                    } else {
                        proxy.onShowBindSuccessView();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    CommonUtil.Log(1, "绑定设备" + "----onFailure");
                    //提示绑定失败
                    proxy.onShowBindFailureView(-1,"设备绑定失败，请重试");
                }

                @Override
                public void onError(String errorCode) {
                    CommonUtil.Log(1, "绑定设备" + "----onError");
                    //提示绑定失败
                    proxy.onShowBindFailureView(-1,"设备绑定失败，请重试");
                }

                @Override
                public void onLoadingBefore(Request request) {
                    CommonUtil.Log(1, "绑定设备" + "----onLoadingBefore");
                }
            });
        }

        public String tokenAdd = "";

        @Override
        public void bindPageFinished(int i) {
            LogUtils.e("bindPageFinished pageState" + i);
            // Only page state 6 closes this activity and publishes a bound model; every other
            // state is only logged.
            if (i == 6) {
                finish();
                // Passing 0 and 0 turns off the close animation, so the next setup screen opens
                // without a visible transition.
                overridePendingTransition(0, 0);//取消动画

                if (bean != null) {//设备绑定成功
                    SystemValue.qhCameraList.add(bean);
                    SystemValue.qhCameraModelNow = bean;
                    // A 4G device in the isNaBaoApp() build goes to phone-number setup; every
                    // other device goes to naming.
                    if (MyUtils.isNaBaoApp() && bean.is4G()) {
                        startActivity(new Intent(ScanAddActivity.this, DeviceAddSetPhoneActivity.class));
                    } else {
                        startActivity(new Intent(ScanAddActivity.this, DeviceAddSetNameActivity.class));
                    }
                    // The device's time zone is pushed right after the model becomes the current
                    // camera, with no completion callback.
                    String properties = DevicePropertyUtils.parm2JsonStr("TimeZoneId", MyUtils.getTimeZoneValue());
                    DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, properties, null);
                }
            }
        }

    };
}
