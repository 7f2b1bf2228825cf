/*
 * Runs the app rather than checking it: it builds MainActivity, idles once, draws the decor view
 * into a PNG under target/screens and prints every visible non-empty text. Native graphics mode is
 * what makes the draw produce real pixels.
 */
package com.ym.lnujob;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The start (./start): MainActivity against the backend stand-in; saves the screen and prints its texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
	@Test
	public void start() throws Exception {
		System.out.println("backend: " + backend.base());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only one main-looper idle, so content that arrives later is missing from the picture.
		waitFor(() -> true);
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's size as laid out by setup().
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screens/main.png; texts on screen:");
		print(root);
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Depth-first in child order, so texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
