/*
 * Starts a video session tied to a texture view once the service has started. On success it
 * refreshes the owner's security keys and then fetches the license codebook. The codebook reply
 * pushes the stream keys to QHVCNetGodSees, copies the license fields into the shared
 * QHVCSdkValue, and only then calls QHVCSdkWrapper.createSession with those fields. The owner
 * builds the create-session callback, which gets the view, the codebook response, its key arrays
 * and the options.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context
import android.util.Log

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkWrapper
import com.qihoo.livecloud.tools.DeviceIDUtils
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.manager.QilManager
import com.qihoo.qiotlink.net.KeyCallBack
import okhttp3.Request
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.view.QHVCTextureView

class StartSuccessWithViewCallback(
  val owner: QVSsdkInternal, val qhvcSdkValue: QHVCSdkValue,
  private val context: Context, private val qhvcTextureView: QHVCTextureView, private val options: MutableMap<String, Any>
) : StartServiceCallback {

  override fun onSuccess() {
      owner.updateSecurityKeys(qhvcSdkValue, false)

     QilManager.getInstance()
       .getLicenseCodebookWithProductkey(qhvcSdkValue.pk, qhvcSdkValue.dn, object : KeyCallBack {
           override fun onLoadingBefore(request: Request) {
            }

            override fun onSuccess(response: KeysBean, keys: IntArray, values: Array<String>) {
              // The let blocks only scope the data and license objects. createSession reads the
              // fields set here, so this copy must come before that call.
              response.data.let {
                it.license.let { license ->
                  QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                    license.sn,
                    keys,
                    values,
                    response.data.secret_interval
                  )

                  qhvcSdkValue.productId = it.license.product_id
                  qhvcSdkValue.sn = it.license.sn
                  qhvcSdkValue.authTime = it.license.auth_time
                  qhvcSdkValue.randomNum = it.license.rand_num
                  qhvcSdkValue.authorization = it.license.authorization
                  // secret_interval is stored as internal, which the key refresh loops use as
                  // their delay in seconds.
                  qhvcSdkValue.internal = response.data.secret_interval
                  // The appId comes from the global QHVCConfig, not from the codebook reply.
                  qhvcSdkValue.appId = QHVCConfig.getAppId()
                }

                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "setGodSeesDeviceSupportSignalling")

                // This marks the sn just copied from the license with the signalling value 3, as
                // given.
                QHVCNetGodSees.setGodSeesDeviceSupportSignalling(qhvcSdkValue.sn, 3)
              }

              Log.e("xxxxxxxxxxxxxxxxxxxxxx", "qhvcSdkValue" +qhvcSdkValue)

              // sessionType!! throws NullPointerException if the type was never set, so no session
              // is created.
              QHVCSdkWrapper.createSession(
                qhvcSdkValue.productId,
                qhvcSdkValue.sn,
                qhvcSdkValue.authTime,
                qhvcSdkValue.randomNum,
                qhvcSdkValue.authorization,
                qhvcSdkValue.sessionId,
                DeviceIDUtils.getIMEI2(context),
                qhvcSdkValue.sessionType!!,
                owner.obtainCreateSessionCallback(
                  qhvcSdkValue,
                  qhvcTextureView,
                  response,
                  keys,
                  values,
                  options
                )
              )
            }

            // Codebook errors and failures go to the caller's onFail; createSession is not
            // reached.
            override fun onError(response: String) {
              onFail(QVSError.UNKNOW.code, response, null)
            }

            override fun onFailure(request: Request, e: Exception) {
              onFail(QVSError.UNKNOW.code, QVSError.UNKNOW.msg, e)
            }

          })
    }

    /**
     * If the caller set no callback, the safe call drops the failure without any report.
     */
    override fun onFail(code: Int, msg: String, e: Throwable?) {
        qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, msg, e)
    }

}
