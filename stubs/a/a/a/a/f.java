/*
 * Stand-in for the support library's Fragment under its shrunk name, which no registry serves: a thin
 * class over the framework's android.app.Fragment with only the members that the app's fragments use.
 * a(LayoutInflater, ViewGroup), c, r, g and s stand where onCreateView, onActivityCreated, onResume,
 * onPause and onDestroy are, and call the framework's own.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class f extends Fragment {
	/** The root view that a(LayoutInflater, ViewGroup) returned. */
	protected View R;
	protected Activity C;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		C = getActivity();
	}
	
	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		R = a(inflater, container);
		return R;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		c(savedInstanceState);
	}
	
	public void c(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onResume() {
		r();
	}
	
	public void r() {
		super.onResume();
	}
	
	@Override
	public final void onPause() {
		g();
	}
	
	public void g() {
		super.onPause();
	}
	
	@Override
	public final void onDestroy() {
		s();
	}
	
	public void s() {
		super.onDestroy();
	}
	
	public final Activity j() {
		return getActivity();
	}
	
	public final void a(Intent intent) {
		startActivity(intent);
	}
	
	public final void a(boolean retain) {
		setRetainInstance(retain);
	}
}
