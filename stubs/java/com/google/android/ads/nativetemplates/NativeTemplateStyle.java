// Stand-in for the Google native ads templates' NativeTemplateStyle: the look of a TemplateView,
// here only its main background.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {

    final ColorDrawable mainBackground;

    private NativeTemplateStyle(ColorDrawable mainBackground) {
        this.mainBackground = mainBackground;
    }

    public static class Builder {

        private ColorDrawable mainBackground;

        public Builder() {
        }

        /** Sets the main background. */
        public Builder withMainBackgroundColor(ColorDrawable background) {
            this.mainBackground = background;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackground);
        }
    }
}
