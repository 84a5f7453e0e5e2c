/*
 * Stand-in for the wearable support library's WatchFaceStyle (see WatchFaceService): the system UI
 * settings that a face asks the watch for, kept as given so that the watch can show them.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.os.Bundle;

public class WatchFaceStyle {
    public static final int PEEK_MODE_VARIABLE = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 1;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private final Bundle mValues;

    private WatchFaceStyle(Bundle values) {
        mValues = values;
    }

    public Bundle toBundle() {
        return new Bundle(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }

    public static class Builder {
        private final Bundle mValues = new Bundle();

        public Builder(Service service) {
            mValues.putString("component", service.getClass().getName());
        }

        private Builder put(String key, int value) {
            mValues.putInt(key, value);
            return this;
        }

        /**
         * The library's builder throws IllegalArgumentException for a peek mode that is not one of
         * its constants; this stub stores any int as given.
         */
        public Builder setCardPeekMode(int peekMode) {
            return put("cardPeekMode", peekMode);
        }

        public Builder setCardProgressMode(int progressMode) {
            return put("cardProgressMode", progressMode);
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return put("backgroundVisibility", backgroundVisibility);
        }

        public Builder setPeekOpacityMode(int peekOpacityMode) {
            return put("peekOpacityMode", peekOpacityMode);
        }

        public Builder setViewProtection(int viewProtection) {
            return put("viewProtection", viewProtection);
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            return put("hotwordIndicatorGravity", gravity);
        }

        public Builder setStatusBarGravity(int gravity) {
            return put("statusBarGravity", gravity);
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mValues.putBoolean("showSystemUiTime", showSystemUiTime);
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(new Bundle(mValues));
        }
    }
}
