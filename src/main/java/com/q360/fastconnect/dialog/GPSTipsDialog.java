/*
 * Declares a SimpleDialogFragment subclass with no behavior of its own.
 */
package com.q360.fastconnect.dialog;

import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;

public class GPSTipsDialog extends SimpleDialogFragment {
}
