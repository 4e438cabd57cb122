/*
 * Two-step contract: create makes an empty model for a type key, and bind fills that model from a
 * source.
 */
package com.torverex.report.module.binder;

import com.torverex.report.module.model.ModelBase;

/**
 * description：额外与native结合的组件binder
 */

public interface WidgetBinder<T extends ModelBase> {

    T create(String type);

    void bind(T widget, Object widgetSource);

}
