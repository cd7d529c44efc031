/*
 * Delivers background results to a PropertiesViewer on this handler's thread. The viewer is held
 * weakly, so a collected viewer makes every message a no-op. what 1 installs the group list in the
 * adapter, 2 dismisses the progress dialog, 3 and 4 queue that dismissal and show a text or link
 * dialog, and 5 shows a toast.
 */
package org.norsaza.android.sysinfo;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class PropertiesHandler extends Handler
{
	private WeakReference viewerRef;

	PropertiesHandler( PropertiesViewer viewer )
	{
		this.viewerRef = new WeakReference( viewer );
	}

	@Override
	public final void handleMessage( Message msg )
	{
		final PropertiesViewer viewer = (PropertiesViewer) viewerRef.get( );
		if ( viewer != null )
		{
			switch ( msg.what )
			{
				case 1 : {
					ExpandableInfoAdapter adapter = (ExpandableInfoAdapter) viewer.getExpandableListAdapter( );
					adapter.groups = (ArrayList) msg.obj;
					adapter.notifyDataSetChanged( );

					sendEmptyMessage( 2 );
					break;
				}
				case 2 : {
					if ( viewer.progressDialog != null )
					{
						AppUtils.dismissDialog( viewer.progressDialog );
						viewer.progressDialog = null;
					}

					break;
				}
				case 3 : {
					// The dismissal is queued, so it runs after the dialog below has been shown.
					sendEmptyMessage( 2 );

					AppUtils.showTextDialog( (String) msg.obj,
							"Android Device Properties - ",
							viewer,
							msg.arg2 == 1 );
					break;
				}
				case 4 : {
					sendEmptyMessage( 2 );

					AppUtils.showLinkDialog( this,
							viewer,
							(String) msg.obj,
							msg.arg1,
							"android_properties" );
					break;
				}
				case 5 : {
					AppUtils.showToast( viewer, (String) msg.obj );
					break;
				}
			}
		}
	}
}
