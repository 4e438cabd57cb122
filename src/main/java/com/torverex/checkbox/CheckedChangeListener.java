/*
 * Callback that receives the checkbox's new checked state after each click.
 */
package com.torverex.checkbox;

public interface CheckedChangeListener {

    void onCheckedChanged(boolean checked);
}
