/*
 * Marker view contract for CommonFragment; it adds nothing to BaseView.
 */
package com.torteren.cleaner2020.view.common;

import com.torteren.cleaner2020.base.BaseView;

public interface CommonView extends BaseView {

}
