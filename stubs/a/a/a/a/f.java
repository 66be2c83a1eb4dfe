/*
 * Stand-in for the support library's Fragment under its shrunk name, which no registry serves: the
 * framework's android.app.Fragment, with the host activity kept under the shrunk field name C that the
 * app's fragments read.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class f extends Fragment {
	protected Activity C;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		C = getActivity();
	}
}
