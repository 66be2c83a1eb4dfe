/*
 * Stand-in for the support library's FragmentTransaction under its shrunk name, which no registry
 * serves: hands on to the framework's android.app.FragmentTransaction.
 */
package a.a.a.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public final class x {
	private final FragmentTransaction transaction;
	
	x(FragmentTransaction transaction) {
		this.transaction = transaction;
	}
	
	/** Removes the fragment. */
	public x b(Fragment fragment) {
		transaction.remove(fragment);
		return this;
	}
	
	/** Commits the transaction. */
	public int a() {
		return transaction.commit();
	}
}
