/*
 * Wraps an AlertDialog.Builder behind the DialogBuilderApi interface. Each setter forwards its
 * arguments to the single builder made in the constructor and returns this wrapper, so calls can
 * be chained. create() builds a dialog from whatever has been set up to that point, so settings
 * only affect dialogs created after them.
 */
package org.norsaza.android.sysinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 只是一个代理类，把调用转给AlertDialog.Builder
 */
final class DialogBuilder implements DialogBuilderApi {

    /**
     * The one builder that every call goes to; it is bound to the Context passed at construction.
     */
    private AlertDialog.Builder builder;

    DialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    @Override
    public final DialogBuilderApi setTitle(CharSequence title) {
        this.builder.setTitle(title);
        // Returning the wrapper rather than the builder's own return value keeps a chain of calls
        // typed as DialogBuilderApi.
        return this;
    }

    @Override
    public final DialogBuilderApi setMessage(CharSequence message) {
        this.builder.setMessage(message);
        return this;
    }

    @Override
    public final DialogBuilderApi setPositiveButton(int textId, OnClickListener listener) {
        this.builder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setPositiveButton(CharSequence text, OnClickListener listener) {
        this.builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setNegativeButton(int textId, OnClickListener listener) {
        this.builder.setNegativeButton(textId, listener);
        return this;
    }


    @Override
    public final DialogBuilderApi setNegativeButtonNoListener(CharSequence text) {
        // The negative button gets a null listener, so it has no callback of its own; AlertDialog
        // still closes the dialog when it is tapped.
        this.builder.setNegativeButton(text, null);
        return this;
    }

    @Override
    public final DialogBuilderApi setNeutralButton(CharSequence text, OnClickListener listener) {
        this.builder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setItems(CharSequence[] items, OnClickListener listener) {
        this.builder.setItems(items, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setAdapter(ListAdapter adapter, OnClickListener listener) {
        this.builder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
        // checkedItems gives the initial checked state for the item at the same index, so it
        // should match items in length.
        this.builder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
        // checkedItem is the index that starts selected; AlertDialog treats -1 as no selection.
        this.builder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public final DialogBuilderApi setView(View view) {
        this.builder.setView(view);
        return this;
    }

    @Override
    public final DialogBuilderApi setInverseBackgroundForced() {
        // Always passes true; this wrapper offers no way to turn the setting back off.
        this.builder.setInverseBackgroundForced(true);
        return this;
    }

    @Override
    public final Dialog create() {
        // Each call builds a new Dialog from the builder's current state, so the same wrapper can
        // create several dialogs.
        return this.builder.create();
    }
}
