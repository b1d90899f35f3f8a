/*
 * A single constant, none, so there is nothing else to switch on.
 */
package com.q360.common.module.ui.recycleradapter.holder;

public enum LoadMoreState {
    none
}
