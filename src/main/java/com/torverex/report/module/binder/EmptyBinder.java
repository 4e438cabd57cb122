/*
 * Fallback binder: create returns a bare ModelBase and bind ignores its source, so unknown types
 * still produce a model.
 */
package com.torverex.report.module.binder;

import com.torverex.report.module.model.ModelBase;

/**
 * description：占位
 */

public class EmptyBinder implements WidgetBinder<ModelBase> {

    @Override
    public ModelBase create(String type) {
        return new ModelBase();
    }

    @Override
    public void bind(ModelBase widget, Object source) {

    }

}
