/*
 * Sets a TextView's typeface to a header or body font read from asset files. Both fonts load
 * together on first use into static fields shared by all callers.
 */
package com.welritro.cms.front.and.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class MoiFontStyler {

	private static Typeface fontsHeader=null, fontsText=null;

	private static boolean bIsLoaded;
	public static void TypeFaceText (TextView txt, AssetManager mgr)
	{
		if (!bIsLoaded) vLoadFonts(mgr);
		txt.setTypeface(fontsText);
	}
	public static void TypeFaceHeaderBold (TextView txt, AssetManager mgr)
	{
		if (!bIsLoaded) vLoadFonts(mgr);
		txt.setTypeface(fontsHeader);
	}


	/**
	 * bIsLoaded is set only after both loads return, so if either throws, the next call tries
	 * again.
	 */
	private static void vLoadFonts(AssetManager mgr) {
		fontsHeader = Typeface.createFromAsset(mgr, "Ubuntu-B.ttf");
		fontsText = Typeface.createFromAsset(mgr, "Ubuntu-L.ttf");

		bIsLoaded=true;
	}
}
