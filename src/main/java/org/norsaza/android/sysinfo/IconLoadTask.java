/*
 * Loads an application icon off the UI thread and puts it on an ImageView that may have been
 * reused for another row in the meantime. The constructor records the view's Long tag.
 * doInBackground loads the icon through AppListAdapter.loadIcon. onPostExecute sets the icon and
 * starts the fade animation only if the view still exists and its tag still equals the recorded
 * one.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Async task to load the application icon on background
 */
final class IconLoadTask extends AsyncTask<AppItem, Object, Drawable> {

    private long tagId;

    private Context context;

    private WeakReference<ImageView> viewRef;

    IconLoadTask(Context ctx, ImageView view) {
        this.context = ctx;
        this.viewRef = new WeakReference<ImageView>(view);
        // A view with no tag leaves tagId at 0, so a later tag of 0 would still count as a match.
        Long tag = (Long) view.getTag();
        if (tag != null) {
            tagId = tag.longValue();
        }
    }

    @Override
    protected final Drawable doInBackground(AppItem... params) {
        Drawable icon = null;
        if (params != null && params.length > 0) {
            icon = AppListAdapter.loadIcon(context, params[0]);
        }
        return icon;
    }

    @Override
    protected final void onPostExecute(Drawable result) {
        if (viewRef != null) {
            ImageView view = viewRef.get();
            if (view != null) {
                viewRef.clear();
                Long tagTmp = (Long) view.getTag();
                // If the view now shows a different item, its tag has changed, and the loaded icon
                // is dropped so it never lands on the wrong row.
                if (tagTmp != null && tagTmp.longValue() == tagId) {
                    view.setImageDrawable(result);
                    view.startAnimation(AnimationUtils.loadAnimation(context, AttrIds.firstId));
                }
            }
        }
        // Both references are released after the result is handled, so the finished task no longer
        // keeps the view or the context alive.
        viewRef = null;
        context = null;
    }
}
