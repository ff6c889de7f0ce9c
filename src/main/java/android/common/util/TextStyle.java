/*
 * Loads a set of typefaces from font files in the app's assets in the constructor and exposes them
 * as public fields for views to apply. Each new instance reads all eleven files again, so sharing
 * one instance avoids repeated loads. A missing asset makes createFromAsset throw, and the
 * constructor with it.
 */
package android.common.util;

import android.content.Context;
import android.graphics.Typeface;

public class TextStyle {
	public Typeface extraBold;
	public Typeface extraBoldItalic;
	public Typeface bold;
	public Typeface boldItalic;
	public Typeface italic;
	public Typeface neue;
	public Typeface light;
	public Typeface lightItalic;
	public Typeface regular;
	public Typeface semiBold;
	public Typeface semiBoldItalic;

	public TextStyle(Context mcontext){
		// The neue face comes from a file of its own; the other ten come from one family in weight
		// and style variants.
		neue = Typeface.createFromAsset(mcontext.getAssets(), "fonts/Helvetica Neue.ttf");

		bold = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-Bold.ttf");
		boldItalic = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
		extraBold = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-ExtraBold.ttf");
		extraBoldItalic = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-ExtraBoldItalic.ttf");
		italic = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-Italic.ttf");
		light = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-Light.ttf");
		lightItalic = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-LightItalic.ttf");
		regular = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-Regular.ttf");
		semiBold = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-Semibold.ttf");
		semiBoldItalic = Typeface.createFromAsset(mcontext.getAssets(), "fonts/OpenSans-SemiboldItalic.ttf");
	}
}
