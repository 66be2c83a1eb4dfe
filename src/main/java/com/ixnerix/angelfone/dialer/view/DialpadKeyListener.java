package com.ixnerix.angelfone.dialer.view;

public interface DialpadKeyListener {
	/** toneType is a ToneGenerator DTMF tone, or -1 for a key that plays none. */
	void onClick(int viewId, int toneType);
}
