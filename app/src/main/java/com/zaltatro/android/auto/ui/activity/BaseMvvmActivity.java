/*
 * Creates the activity-scoped view model in onCreate, taking its class from the type argument a
 * subclass supplies, such as FooViewModel for a class declared with extends
 * BaseMvvmActivity<FooViewModel>.
 */
package com.zaltatro.android.auto.ui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.common.delegate.DelegateActivity;

import java.lang.reflect.ParameterizedType;

public class BaseMvvmActivity<T extends BaseViewModel2> extends DelegateActivity {

    protected T viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel(getViewModelClass());
    }

    private void initViewModel(Class<T> viewModelClass) {
        viewModel = new ViewModelProvider(this).get(viewModelClass);
    }

    /**
     * Reads the first type argument of the immediate superclass; if that superclass is not
     * parameterized, the cast throws.
     */
    @SuppressWarnings("unchecked")
    public Class<T> getViewModelClass() {
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

}
