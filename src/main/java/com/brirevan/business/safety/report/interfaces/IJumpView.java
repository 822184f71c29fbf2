/*
 * Lets the owner of jump views clear them all, or add or remove one at a time.
 */
package com.brirevan.business.safety.report.interfaces;

import com.brirevan.business.safety.report.widget.AbsBaseJumpView;

public interface IJumpView {
    void clearJumpViews();

    void addJumpView(AbsBaseJumpView absBaseJumpView);

    void removeJumpView(AbsBaseJumpView absBaseJumpView);
}
