/*
 * Tree node pairing an AppItem with child nodes and a selection flag.
 */
package org.norsaza.android.sysinfo;

import java.util.ArrayList;

final class FileNode
{
	AppItem item;
	ArrayList children;
	boolean selected;
}
