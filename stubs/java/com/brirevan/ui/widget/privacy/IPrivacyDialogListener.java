// Stands in for com.brirevan.ui.widget.privacy.IPrivacyDialogListener of the watch maker's shared ui library:
// the answer given in the privacy statement dialog.
package com.brirevan.ui.widget.privacy;

public interface IPrivacyDialogListener {
    void allow();

    void refuse();
}
