/*
 * Each constant builds a JSON string of credentials for one login scheme from the shared fields q,
 * t and token, which callers must set on that same constant before calling getRequestParameter.
 * Enum constants are single instances, so these values are process-wide and the last assignment
 * wins.
 */
package com.qihoo.iot.qvideosurveillance.auth

import org.json.JSONObject

enum class AuthMethod {
    QTAUTH {
        override fun getRequestParameter(): String {
            val parameter = JSONObject()

            parameter.put("Q", q)
            parameter.put("T", t)

            return parameter.toString()
        }

        override fun toString(): String {
            return "QTAUTH"
        }
    },
    TAUTH_360 {
        override fun getRequestParameter(): String {
            val parameter = JSONObject()

            parameter.put("TOKEN", token)

            return parameter.toString()
        }

        override fun toString(): String {
            return "TAUTH_360"
        }
    },
    QIDAUTH {
        override fun getRequestParameter(): String {
            val parameter = JSONObject()

            parameter.put("qid", token)

            return parameter.toString()
        }
    },
    OPENIDAUTH {
        override fun getRequestParameter(): String {
            val parameter = JSONObject()

            parameter.put("openid", token)

            return parameter.toString()
        }
    };

    /**
     * Only QTAUTH reads q and t; an unassigned lateinit field throws when getRequestParameter
     * reads it.
     */
    lateinit var q: String
    lateinit var t: String

    /**
     * TAUTH_360 时代表360 token，QIDAUTH 时代表360 qid，OPENIDAUTH 时代表 openid
     */
    lateinit var token: String

    abstract fun getRequestParameter(): String
}
