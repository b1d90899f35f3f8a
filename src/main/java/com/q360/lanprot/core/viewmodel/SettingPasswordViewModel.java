package com.q360.lanprot.core.viewmodel;

import com.q360.middle.viper.core.model.BaseModel;
import com.q360.middle.viper.core.viewmodel.ViewModel;

/**
 * View model with no backing model. getModel always returns null.
 */
public class SettingPasswordViewModel extends ViewModel {

    @Override
    public BaseModel getModel() {
        return null;
    }
}
