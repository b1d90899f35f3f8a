/*
 * Empty abstract base that CodeBookModel and VCloudModel extend; it bounds APICallback's type
 * parameter.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.response

abstract class BaseDataModel {
}
