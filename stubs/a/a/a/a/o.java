/*
 * Stand-in for the support library's FragmentManager under a shrunk name, which no registry serves:
 * hands on to the framework's android.app.FragmentManager.
 */
package a.a.a.a;

import android.app.Fragment;
import android.app.FragmentManager;

public final class o {
	private final FragmentManager manager;
	
	o(FragmentManager manager) {
		this.manager = manager;
	}
	
	/** Begins a transaction. */
	public x a() {
		return new x(manager.beginTransaction());
	}
	
	/** Finds a fragment by its tag. */
	public Fragment a(String tag) {
		return manager.findFragmentByTag(tag);
	}
}
