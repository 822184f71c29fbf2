package com.brirevan.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Static entry point that forwards each call to Glide. The with overloads also narrow the result
 * to GlideRequests, so callers get the typed request API.
 */
public final class GlideApp {

  private GlideApp() { }

  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static Glide get(Context context) {
    // Returns the Glide singleton and builds it on the first call, which is when this module's
    // applyOptions settings take effect.
    return Glide.get(context);
  }

  public static void init(Glide glide) {
    Glide.init(glide);
  }

  public static void tearDown() {
    // Releases the singleton so the next get or with call builds a fresh one.
    Glide.tearDown();
  }

  /**
   * Each with overload casts the result to GlideRequests, which Glide's request manager factory
   * (GeneratedRequestManagerFactory) makes.
   */
  public static GlideRequests with(Context context) {
    // If the request manager returned is not a GlideRequests, the cast throws ClassCastException.
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(android.support.v4.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
