/*
 * An AndroidViewModel whose constructor only hands the Application to its superclass; it holds no
 * state.
 */
package com.belnonia;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class AddEditCleintViewModel extends AndroidViewModel {

    public AddEditCleintViewModel(@NonNull Application application) {
        super(application);

    }


}
