// Stand-in for the carrier one-click sign-in page (China Telecom) of the third-party login SDK: not
// available here, as CMLoginFragment.
package com.qihoo.socialize.quick.ct;

import com.qihoo.socialize.quick.login.CMLoginFragment;

public class CTLoginFragment extends CMLoginFragment {
}
