/*
 * Maps numeric login type codes to the platform's type name constants.
 */
package com.tortatix.pwrdsdk_lib.utils;

import com.tortatix.pwrdsdk_lib.PwrdSDKPlatform;

public class LoginTypeUtils {

    /** 0 guest, 1 fb, 2 google, 5 gp, 7 phone; any other code gives "third". */
    public static String getLoginTypeName(int loginType) {
        // Guest maps to a TYPE constant and the named third-party codes map to THIRD_TYPE
        // constants; any unlisted code, including 3, 4, 6 and negatives, falls back to TYPE.THIRD.
        switch (loginType) {
            case 0:
                return PwrdSDKPlatform.TYPE.GUEST;
            case 1:
                return PwrdSDKPlatform.THIRD_TYPE.FACEBOOK;
            case 2:
                return PwrdSDKPlatform.THIRD_TYPE.GOOGLE;
            case 5:
                return PwrdSDKPlatform.THIRD_TYPE.GOOGLEPLAY;
            case 7:
                return PwrdSDKPlatform.THIRD_TYPE.PHONE;
            default:
                return PwrdSDKPlatform.TYPE.THIRD;
        }
    }
}
