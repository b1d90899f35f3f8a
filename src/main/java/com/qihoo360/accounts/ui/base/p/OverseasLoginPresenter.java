package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * The overseas login page's presenter; the page chooses its login way itself.
 */
public class OverseasLoginPresenter extends AbsBasePresenter<ViewFragment> {
}
