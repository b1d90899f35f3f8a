package com.qihoo360.accounts.ui.base;

import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The presenters AppViewActivity makes for a page (a page's subclass has them too).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewPresenter {

    Class<? extends AbsBasePresenter>[] value();
}
