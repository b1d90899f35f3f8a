/*
 * Merges IConnectListener and IDeviceBindListener into one kept type with no members of its own.
 */
package com.q360.common.module.services;

import androidx.annotation.Keep;

@Keep
public interface IUserService extends IConnectListener, IDeviceBindListener {
}
