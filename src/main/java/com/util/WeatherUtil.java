/*
 * Builds request URLs for a weather lookup and a reverse geocoding lookup, and turns a numeric
 * weather result code into a localized message. The two URL builders are independent. The location
 * URL takes its language parameter from the device locale through getLanguageStr. getResultString
 * reads its strings through the application context returned by MaApplication.
 */
package com.util;

import android.content.Context;

import com.MaApplication;
import com.pridania.R;
import com.tech.util.LogUtil;

import java.util.Locale;

public class WeatherUtil {
    //天气预报
    public static String createGetWeatherUri(String address){
        String strAppkey = "YOUR_JD_APPKEY";
        return String.format("https://way.jd.com/he/freeweather?city=%s&appkey=%s", address, strAppkey);
    }

    //经纬度
    public static String createGetLocationUri(double latitude, double longitude){
        String strApiKey = "YOUR_GOOGLE_API_KEY";
        String strLanguage = getLanguageStr();

        return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," +
                longitude + "&language=" + strLanguage + "&key=" + strApiKey;
    }

    /**
     * 获取当前语言类型
     * 获取失败返回en-us
     */
    private static String getLanguageStr() {
        // Only the language code is checked, not the country, so zh-CN and zh-TW devices both
        // yield "zh-cn".
        String currentLanguage = Locale.getDefault().getLanguage();
        String strLanguage;

        if ("zh".equals(currentLanguage)){
            strLanguage = "zh-cn";
        } else if ("en".equals(currentLanguage)){
            strLanguage = "en-us";
        } else if ("tr".equals(currentLanguage)){
            strLanguage = "tr-tr";
        } else if ("th".equals(currentLanguage)){
            strLanguage = "th-th";
        } else {
            // Any language other than the four listed falls back to "en-us", the same value
            // English gets.
            strLanguage = "en-us";
        }

        return strLanguage;
    }

    /**
     * Returns the string resource whose name carries the same number as the code. It returns an
     * empty string when the code is not a number or has no case. In both of those failure cases it
     * logs the jd_weather_code_999 text followed by the raw code.
     */
    public static String getResultString(String strCode) {
        int s32Code;
        Context context = MaApplication.getContext();

        try {
            // parseInt throws for null, empty text, surrounding spaces or decimals such as
            // "100.0", and each of these inputs ends in this catch with an empty result.
            s32Code = Integer.parseInt(strCode);
        } catch (Exception ex) {
            LogUtil.d(context.getResources().getString(R.string.jd_weather_code_999) + strCode);
            return "";
        }

        // The codes are grouped by hundreds, and each case returns at once, so no break statements
        // are needed.
        switch (s32Code) {
            // This group covers 100 to 104 with no gaps.
            case 100:
                return context.getResources().getString(R.string.jd_weather_code_100);
                
            case 101:
                return context.getResources().getString(R.string.jd_weather_code_101);
                
            case 102:
                return context.getResources().getString(R.string.jd_weather_code_102);
                
            case 103:
                return context.getResources().getString(R.string.jd_weather_code_103);
                
            case 104:
                return context.getResources().getString(R.string.jd_weather_code_104);

            // This group covers 200 to 213 with no gaps.
            case 200:
                return context.getResources().getString(R.string.jd_weather_code_200);
                
            case 201:
                return context.getResources().getString(R.string.jd_weather_code_201);
                
            case 202:
                return context.getResources().getString(R.string.jd_weather_code_202);
                
            case 203:
                return context.getResources().getString(R.string.jd_weather_code_203);
                
            case 204:
                return context.getResources().getString(R.string.jd_weather_code_204);
                
            case 205:
                return context.getResources().getString(R.string.jd_weather_code_205);
                
            case 206:
                return context.getResources().getString(R.string.jd_weather_code_206);
                
            case 207:
                return context.getResources().getString(R.string.jd_weather_code_207);
                
            case 208:
                return context.getResources().getString(R.string.jd_weather_code_208);
                
            case 209:
                return context.getResources().getString(R.string.jd_weather_code_209);
                
            case 210:
                return context.getResources().getString(R.string.jd_weather_code_210);
                
            case 211:
                return context.getResources().getString(R.string.jd_weather_code_211);
                
            case 212:
                return context.getResources().getString(R.string.jd_weather_code_212);
                
            case 213:
                return context.getResources().getString(R.string.jd_weather_code_213);

            // This group covers 300 to 313 with no gaps.
            case 300:
                return context.getResources().getString(R.string.jd_weather_code_300);
                
            case 301:
                return context.getResources().getString(R.string.jd_weather_code_301);
                
            case 302:
                return context.getResources().getString(R.string.jd_weather_code_302);
                
            case 303:
                return context.getResources().getString(R.string.jd_weather_code_303);
                
            case 304:
                return context.getResources().getString(R.string.jd_weather_code_304);
                
            case 305:
                return context.getResources().getString(R.string.jd_weather_code_305);
                
            case 306:
                return context.getResources().getString(R.string.jd_weather_code_306);
                
            case 307:
                return context.getResources().getString(R.string.jd_weather_code_307);
                
            case 308:
                return context.getResources().getString(R.string.jd_weather_code_308);
                
            case 309:
                return context.getResources().getString(R.string.jd_weather_code_309);
                
            case 310:
                return context.getResources().getString(R.string.jd_weather_code_310);
                
            case 311:
                return context.getResources().getString(R.string.jd_weather_code_311);
                
            case 312:
                return context.getResources().getString(R.string.jd_weather_code_312);
                
            case 313:
                return context.getResources().getString(R.string.jd_weather_code_313);

            // This group covers 400 to 407 with no gaps.
            case 400:
                return context.getResources().getString(R.string.jd_weather_code_400);
                
            case 401:
                return context.getResources().getString(R.string.jd_weather_code_401);
                
            case 402:
                return context.getResources().getString(R.string.jd_weather_code_402);
                
            case 403:
                return context.getResources().getString(R.string.jd_weather_code_403);
                
            case 404:
                return context.getResources().getString(R.string.jd_weather_code_404);
                
            case 405:
                return context.getResources().getString(R.string.jd_weather_code_405);
                
            case 406:
                return context.getResources().getString(R.string.jd_weather_code_406);
                
            case 407:
                return context.getResources().getString(R.string.jd_weather_code_407);

            // This group holds 500 to 504, plus 507 and 508 below; 505 and 506 have no case and
            // take the default branch.
            case 500:
                return context.getResources().getString(R.string.jd_weather_code_500);
                
            case 501:
                return context.getResources().getString(R.string.jd_weather_code_501);
                
            case 502:
                return context.getResources().getString(R.string.jd_weather_code_502);
                
            case 503:
                return context.getResources().getString(R.string.jd_weather_code_503);
                
            case 504:
                return context.getResources().getString(R.string.jd_weather_code_504);

            case 507:
                return context.getResources().getString(R.string.jd_weather_code_507);
                
            case 508:
                return context.getResources().getString(R.string.jd_weather_code_508);

            // 900 and 901 are the highest codes handled; any number above them reaches the default
            // branch.
            case 900:
                return context.getResources().getString(R.string.jd_weather_code_900);
                
            case 901:
                return context.getResources().getString(R.string.jd_weather_code_901);

            // Unknown codes, including negative numbers, return the same empty string as
            // non-numeric input, so the return value alone does not tell those cases apart.
            default:
                LogUtil.d(context.getResources().getString(R.string.jd_weather_code_999) + strCode);
                return "";
        }
    }
}
