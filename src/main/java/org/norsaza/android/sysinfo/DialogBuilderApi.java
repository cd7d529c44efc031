/*
 * Declares the builder calls used to assemble a dialog: every setter returns a DialogBuilderApi so
 * calls can be chained, as DonateActivity and ExportResultRunner do, and create() ends the chain
 * with the Dialog.
 */
package org.norsaza.android.sysinfo;

import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The dialog builder calls that the app makes; DialogBuilder implements it.
 */
interface DialogBuilderApi {

    DialogBuilderApi setTitle(CharSequence title);

    DialogBuilderApi setMessage(CharSequence message);

    /**
     * The int overload takes a string resource id, such as android.R.string.ok in
     * ExportResultRunner; the CharSequence overloads take text that is already resolved.
     */
    DialogBuilderApi setPositiveButton(int textId, OnClickListener listener);

    DialogBuilderApi setPositiveButton(CharSequence text, OnClickListener listener);

    DialogBuilderApi setNegativeButton(int textId, OnClickListener listener);

    DialogBuilderApi setNegativeButtonNoListener(CharSequence text);

    DialogBuilderApi setNeutralButton(CharSequence text, OnClickListener listener);

    DialogBuilderApi setItems(CharSequence[] items, OnClickListener listener);

    DialogBuilderApi setAdapter(ListAdapter adapter, OnClickListener listener);

    DialogBuilderApi setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener);

    DialogBuilderApi setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener);

    DialogBuilderApi setView(View view);

    DialogBuilderApi setInverseBackgroundForced();

    Dialog create();
}
