package com.melrolio.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public final class FontLoader {

	private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	private FontLoader() {
	}

	// a font from the app's assets, null when there is none of that name
	public static synchronized Typeface load(Context context, String fontName) {
		if (!fonts.containsKey(fontName)) {
			Typeface tf = null;
			try {
				tf = Typeface.createFromAsset(context.getAssets(), fontName);
			} catch (RuntimeException e) {
			}
			fonts.put(fontName, tf);
		}
		return fonts.get(fontName);
	}
}
