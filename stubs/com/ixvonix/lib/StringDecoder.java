// Stand-in for the app's decoder of the strings it stores encoded (such as
// R.string.open_weather_api_key). It decodes nothing: the stored text is handed on as it is.
package com.ixvonix.lib;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
