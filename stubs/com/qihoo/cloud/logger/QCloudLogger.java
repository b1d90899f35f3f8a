// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
// The upload posts the log to the log server whose URL the setting cloudlogger.url gives (a
// stand-in server on this machine); with no server set, every upload fails.
package com.qihoo.cloud.logger;

import android.content.Context;

import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QCloudLogger {
    private static final QCloudLogger INSTANCE = new QCloudLogger();
    private final OkHttpClient client = new OkHttpClient();

    public static QCloudLogger getInstance() {
        return INSTANCE;
    }

    public IUploadService getUploadService() {
        return new IUploadService() {
            @Override
            public void upload(Context context, Config2 config, FileRequest request, final IUploadListener listener) {
                String url = System.getProperty("cloudlogger.url");
                if (url == null) {
                    listener.onFailure(new ErrorBundle(-1, "no log server"));
                    return;
                }
                MediaType octet = MediaType.parse("application/octet-stream");
                RequestBody file = request.getUploadFile() != null
                        ? RequestBody.create(request.getUploadFile(), octet)
                        : RequestBody.create(request.getFileData(), octet);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("appkey", String.valueOf(config.getAppKey()))
                        .addFormDataPart("uniqid", String.valueOf(request.getUniqid()))
                        .addFormDataPart("module", String.valueOf(request.getModule()))
                        .addFormDataPart("file", "log", file)
                        .build();
                client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailure(new ErrorBundle(-1, e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            CLogResponse result = new CLogResponse();
                            result.errcode = json.optInt("errcode", -1);
                            result.reqid = json.optString("reqid");
                            if (result.errcode == 0) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(new ErrorBundle(result.errcode, json.optString("errmsg")));
                            }
                        } catch (Exception e) {
                            listener.onFailure(new ErrorBundle(-1, e.getMessage()));
                        }
                    }
                });
            }
        };
    }
}
