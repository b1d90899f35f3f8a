/*
 * Supplies on demand the FCParameter bundle of user, region and ext values.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.fastconnect.api.bean.FCParameter;

public interface IParameterProvider {
    FCParameter getParameter();
}
