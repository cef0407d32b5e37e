/*
 * Holds a font name with up to four Typeface styles. Only the regular face is set by the
 * constructor, and the italic, bold and bold-italic faces stay null until their setters run.
 */
package app.core;

import android.graphics.Typeface;

public class FontFamily {
        private String fontName;
        private Typeface regularTypeface, italicTypeface, boldTypeface, boldItalicTypeface;

        public FontFamily(String fontName, Typeface regularTypeface) {
            this.fontName = fontName;
            this.regularTypeface = regularTypeface;
        }

        public String getName() {
            return fontName;
        }

        public void setRegularTypeface(Typeface tf) {
            regularTypeface = tf;
        }

        public void setItalicTypeface(Typeface tf) {
            italicTypeface = tf;
        }

        public void setBoldItalicTypeface(Typeface tf) {
            boldItalicTypeface = tf;
        }

        public void setBoldTypeface(Typeface tf) {
            boldTypeface = tf;
        }

        public Typeface getRegularTypeface() { return regularTypeface; };
        public Typeface getBoldTypeface() { return boldTypeface; };
        public Typeface getBoldItalicTypeface() { return boldItalicTypeface; };
        public Typeface getItalicTypeface() { return italicTypeface; };

        /**
         * Bold and italic count as missing only while their fields are null, and no such check
         * exists for bold-italic.
         */
        public boolean isBoldMissing() { return boldTypeface == null; };
        public boolean isItalicMissing() { return italicTypeface == null; };

        /**
         * Returns the plain font name, so a FontFamily prints as just that name wherever its
         * string form is used.
         */
        @Override
        public String toString() {
            return fontName;
        }
    }
