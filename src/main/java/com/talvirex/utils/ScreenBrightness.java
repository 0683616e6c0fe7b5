/*
 * Reads and writes the system brightness level and brightness mode through Settings.System, and
 * sets the brightness of a single activity window. The system getters return a default value when
 * a settings call throws, and the setters only log such failures, so callers never receive those
 * exceptions. The two combined methods at the end run the setters in sequence: system mode first,
 * then the window and system levels.
 */
package com.talvirex.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightness {
        private static final String TAG = ScreenBrightness.class.getSimpleName();
        /**
         * Assigned only by applyBrightnessSettings, which stores the activity's application
         * context here; every other method uses the context passed to it.
         */
        Context context;

        // 获得当前系统的亮度模式
        public int getScreenBrightnessMode(Context context) {
                // This 0 is returned when the mode cannot be read.
                int screenBrightnessMode = 0;
                try {
                        screenBrightnessMode = Settings.System.getInt(
                                        context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                } catch (Exception exception) {
                        Log.e(TAG, "获得当前屏幕的亮度模式失败：", exception);
                }
                return screenBrightnessMode;
        }

        // 修改当前系统的亮度模式
        public void setScreenBrightnessMode(int paramInt, Context context) {
                try {
                        Settings.System.putInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE, paramInt);
                } catch (Exception exception) {
                        Log.e(TAG, "设置当前屏幕的亮度模式失败：", exception);
                }
        }

        // 获得当前系统的亮度值
        public int getScreenBrightness(Context context) {
                // Returns 255 when reading fails, which is the top of the 0–255 range that
                // setWindowBrightness divides by.
                int screenBrightness = 255;
                try {
                        screenBrightness = Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS);
                } catch (Exception exception) {
                        Log.e(TAG, "获得当前系统的亮度值失败：", exception);
                }
                return screenBrightness;
        }

        // 设置当前系统的亮度值
        public void setScreenBrightness(int paramInt, Context context) {
                try {
                        ContentResolver contentResolver = context.getContentResolver();
                        // The literal key is the same one as Settings.System.SCREEN_BRIGHTNESS.
                        // notifyChange tells observers of that setting's URI that its value
                        // changed.
                        Uri uri = Settings.System.getUriFor("screen_brightness");
                        Settings.System.putInt(contentResolver, "screen_brightness", paramInt);
                        contentResolver.notifyChange(uri, null);
                } catch (Exception exception) {
                        Log.e(TAG, "设置当前系统的亮度值失败：", exception);
                }
        }

        // 设置当前Window的亮度值
        public void setWindowBrightness(Activity activity, int birghtnessValue) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Maps 0–255 onto the 0–1 window scale, so 30 becomes about 0.118. The -1 produced
                // from -255 matches WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which
                // removes the window's own override.
                float f = birghtnessValue / 255f;
                layoutParams.screenBrightness = f;
                // The changed attributes only take effect after they are set back on the window.
                window.setAttributes(layoutParams);
        }

        // 将亮度模式设为手动，并把当前Window和系统的亮度值都设为30
        public void applyBrightnessSettings(Activity activity) {

                if (activity != null) {
                        context = activity.getApplicationContext();
                        int brightness = getScreenBrightness(context);
                        int mode = getScreenBrightnessMode(context);
                        // Prints the brightness and mode as they were before the changes below.
                        System.out.println(brightness + "---" + mode);
                        setScreenBrightnessMode(0, activity);
                        setWindowBrightness(activity, 30);
                        // The activity itself is passed as the context for these writes, while the
                        // reads above used the application context.
                        setScreenBrightness(30, activity);

                }
        }

        // 设置系统的亮度模式和亮度值，并让当前Window的亮度跟随系统（-255/255 = -1）
        public void setBrightnessValues(Activity activity, int persentageValue,
                        int birghtnessValue) {
                // persentageValue is written as the brightness mode value, not as a level.
                setScreenBrightnessMode(persentageValue, activity);
                setScreenBrightness(birghtnessValue, activity);
                setWindowBrightness(activity, -255);
        }

}
