package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/**
 * The host's own parameters, added to every account server request (see ClientAuthKey).
 */
public interface IParamsExtension {

    Map<String, String> getExtensions(String retUrl);
}
