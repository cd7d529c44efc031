/*
 * Read access to a list plus a checked flag per index.
 */
package org.norsaza.android.sysinfo;

import java.util.List;

interface CheckableList
{
	public List getList();
	
	public boolean isChecked(int index);
}
