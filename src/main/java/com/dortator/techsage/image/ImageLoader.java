/*
 * Loads remote images into ImageViews with Glide, substituting one fixed default image URL
 * whenever the given URL is empty, blank or contains the Unicode replacement character U+FFFD.
 * loadImage and loadRoundedImage share the same request setup: a cross-fade factory built with
 * setCrossFadeEnabled(true), wrapped by DrawableTransitionOptions.with, plus
 * diskCacheStrategy(ALL). The rounded variant also applies circleCropTransform(). For a usable URL,
 * error is given a second request for the same default image.
 */
package com.dortator.techsage.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class ImageLoader {
    public static void loadImage(final Context ctx, final String url, final String local, final ImageView iv){
        DrawableCrossFadeFactory options = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // A null or zero-length url goes straight to the default image in the else branch, while a
        // url of only spaces passes this test and is caught by the blank check below.
        if(url != null && url.length() > 0){
            if(!url.trim().contains("\uFFFD") && !url.trim().equals("")){
                try {
                    Glide.with(ctx).
                            load(url.trim())
                            .transition(DrawableTransitionOptions.with(options))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(Glide.with(ctx).
                                    load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw"))
                            .into(iv);
                    // Returning here stops the default request below from being issued into the
                    // same view and replacing the real image.
                    return;
                }
                catch(Exception ex){
                    // A synchronous exception is only printed; execution then falls through to the
                    // default image.
                    ex.printStackTrace();
                }
            }
            // Invalid URL or failed request: show the default image
            Glide.with(ctx).
                    load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw")
                    .transition(DrawableTransitionOptions.with(options))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }
        else{
            try {
                Glide.with(ctx).
                        load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw")
                        .transition(DrawableTransitionOptions.with(options))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static void loadRoundedImage(final Context ctx, final String url, final String local, final ImageView iv){
        DrawableCrossFadeFactory options = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // url is trimmed before any null check, so it must be non-null. Unlike loadImage, an
        // exception while loading a real URL is printed without loading the default.
        if(!url.trim().contains("\uFFFD")){
            if(url.trim().equals("")){
                Glide.with(ctx).
                        load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw")
                        .transition(DrawableTransitionOptions.with(options))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv);
            }
            else {
                try {
                    Glide.with(ctx).
                            load(url.trim())
                            .transition(DrawableTransitionOptions.with(options))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(RequestOptions.circleCropTransform())
                            .error(Glide.with(ctx).
                                    load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw"))
                            .into(iv);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        else {
            try {
                Glide.with(ctx).
                        load("https://play-lh.googleusercontent.com/iufzE-bQ3reUBGeskDa8NfOJdzhfoJimDv-p8xe1zvbGKhljAzC0-llLKTWtIkd6FxAu=w480-h960-rw")
                        .transition(DrawableTransitionOptions.with(options))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // Every url passed in is logged under the tag imagerounded at error level, whichever
        // branch ran.
        Log.e("imagerounded", url);
    }

    /**
     * Requests an empty string with options from placeholder(placeholderResource); any exception is
     * swallowed without logging.
     */
    public static void loadWithPlaceholder(final Context ctx, final int placeholderResource, final ImageView iv){
        try {
            RequestOptions mOptions = new RequestOptions()
                    .placeholder(placeholderResource);
            Glide.with(ctx).load("").apply(mOptions).into(iv);

        }
        catch(Exception ex){

        }
    }


}
