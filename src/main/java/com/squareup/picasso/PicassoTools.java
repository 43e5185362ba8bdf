package com.squareup.picasso;

/**
 * Lives in Picasso's package because the memory cache field is package-private.
 */
public class PicassoTools {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
