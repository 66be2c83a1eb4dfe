/*
 * Launches Main the way the system launcher would, advances the main looper past the engine's last
 * delayed report, then reads the texts and pixels from the resulting view tree.
 */
package com.ixnerix.angelfone.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (README): starts Main from the manifest's launcher intent under Robolectric, lets
 * the connection register, prints the dialer screen's texts and saves target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunMain {
	@Test
	public void run() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
		final Main main = Robolectric.buildActivity(Main.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
		// Five seconds covers the balance report, posted 3000 ms after register.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		
		// ids and names are parallel arrays: names[i] labels the view ids[i].
		final int[] ids = { R.id.dialerState, R.id.dialerName, R.id.dialerBalance, R.id.dialerContact, R.id.EditTextPhoneNumber, R.id.dialerFooter };
		final String[] names = { "state", "name", "balance", "contact", "number", "footer" };
		for (int i = 0; i < ids.length; i++) {
			System.out.println(names[i] + ": " + ((TextView) main.findViewById(ids[i])).getText());
		}
		
		final View screen = main.getWindow().getDecorView();
		// The decor view has a size only because setup() resumed the activity and laid it out; a
		// zero width or height would make createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
