/*
 * Handles the confirm button of a tag input dialog. It validates the typed text against the
 * owner's existing tags and, when validation returns a tag, saves it through the owner's context,
 * intent, preferences and tag names.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.widget.EditText;

final class InputConfirmListener implements DialogInterface.OnClickListener {

    final TagEditListener owner;

    final EditText input;

    InputConfirmListener(final TagEditListener owner, final EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String tag = AppUtils.validateTag(this.input.getText()
                .toString(), this.owner.context, this.owner.tags);

        // A null result from validateTag means the input was rejected, so nothing is saved.
        if (tag != null) {
            AppUtils.saveTag(tag, this.owner.context, this.owner.tags,
                    this.owner.intent, this.owner.customPref,
                    this.owner.visibilityPref, this.owner.tagNames);
        }
    }
}
