// Stand-in for the carrier one-click sign-in page (China Unicom) of the third-party login SDK: not
// available here, as CMLoginFragment.
package com.qihoo.socialize.quick.cu;

import com.qihoo.socialize.quick.login.CMLoginFragment;

public class CULoginFragment extends CMLoginFragment {
}
