// Stands in for com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback of the watch maker's
// shared ui library: the answer given in the permission declaration dialog.
package com.brirevan.ui.widget.permission.cta.interfaces;

public interface ICtaPermissionCallback {
    void allow();

    void refuse();
}
