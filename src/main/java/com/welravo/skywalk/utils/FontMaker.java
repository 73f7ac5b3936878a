/*
 * Applies fonts bundled under assets/fonts to text views, input layouts and spannable strings. A
 * single instance is created lazily and keeps the Context passed to the first getInstance call; a
 * later call with a different Context still gets that first instance. MFont maps an integer weight
 * to a Montserrat file, CFont to a Cormorant file, and MSMedium wraps a string in a span that
 * draws it in Montserrat Medium. The nested span class ignores its family name and forces its
 * stored Typeface when text is measured and drawn. Each call builds a new Typeface from assets
 * rather than reusing an earlier one.
 */
package com.welravo.skywalk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

public class FontMaker {
    private Context context;
    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static FontMaker objInstance;

    private FontMaker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances.
     */
    public static synchronized FontMaker getInstance(Context context) {
        if (objInstance == null)
            objInstance = new FontMaker(context);

        return objInstance;
    }

    /**
     * weight: 0 ExtraLight, 1 Light, 2 Regular, 3 Medium. Any other value,
     * including negatives, gives SemiBold. The font file is read from assets again on every call.
     */
    public void MFont(TextView view, int weight){
        Typeface face_ = null;
        switch(weight){
            case 0: //ExtraLight
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLight.ttf");
                break;
            case 1: //Light
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
                break;
            case 2: //Regular
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                break;
            case 3: //Medium
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
                break;
            default: //SemiBold
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
                break;
        }

        view.setTypeface(face_);
    }

    /**
     * Uses the same weight-to-file mapping as the TextView overload, passed to
     * TextInputLayout.setTypeface.
     */
    public void MFont(TextInputLayout view, int weight){
        Typeface face_ = null;
        switch(weight){
            case 0: //ExtraLight
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLight.ttf");
                break;
            case 1: //Light
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
                break;
            case 2: //Regular
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                break;
            case 3: //Medium
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
                break;
            default: //SemiBold
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
                break;
        }

        view.setTypeface(face_);
    }

    /**
     * Weight 0 gives Regular, 1 gives Medium, and any other value, such as 2, 5 or -1, gives Bold.
     */
    public void CFont(TextView view, int weight){
        Typeface face_ = null;

        switch(weight){
            case 0: //Regular
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Cormorant-Regular.ttf");
                break;
            case 1: //Medium
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Cormorant-Medium.ttf");
                break;
            default: //Bold
                face_ = Typeface.createFromAsset(context.getAssets(), "fonts/Cormorant-Bold.ttf");
                break;

        }
        view.setTypeface(face_);
    }

    /**
     * The span runs from 0 to the string length, so it covers the whole text, and an empty string
     * gets a zero-length span.
     */
    public SpannableString MSMedium(String str){
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");

        SpannableString ssb = new SpannableString(str);
        // The empty family name has no effect on rendering, because both update methods below
        // replace the paint's typeface directly.
        ssb.setSpan(new CustomTypefaceSpans("",face), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * Span that carries a Typeface object instead of relying on a family name, so asset fonts that
     * have no system family name can be applied.
     */
    public static class CustomTypefaceSpans extends TypefaceSpan implements Parcelable {
        Typeface typeface;

        public CustomTypefaceSpans(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Setting the typeface on both the draw and the measure paint keeps glyph widths
            // consistent with what is drawn.
            ds.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        /**
         * Only the superclass reads from the parcel, so a span built here has a null typeface
         * field.
         */
        public CustomTypefaceSpans(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this static creator to rebuild single spans and arrays of spans.
         */
        public static final Creator<CustomTypefaceSpans> CREATOR = new Creator<CustomTypefaceSpans>() {
            @Override
            public CustomTypefaceSpans createFromParcel(Parcel in) {
                return new CustomTypefaceSpans(in);
            }

            @Override
            public CustomTypefaceSpans[] newArray(int size) {
                return new CustomTypefaceSpans[size];
            }
        };
    }
}
