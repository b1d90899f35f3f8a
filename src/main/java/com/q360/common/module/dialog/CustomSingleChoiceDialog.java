package com.q360.common.module.dialog;

import com.qihoo.local.libdialog.fragment.ListDialogFragment;

/**
 * The SDK's single-choice list dialog (the list dialog with the SDK's own item layout).
 */
public class CustomSingleChoiceDialog extends ListDialogFragment {
}
