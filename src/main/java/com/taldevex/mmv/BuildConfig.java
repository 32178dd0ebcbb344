package com.taldevex.mmv;

/**
 * Build constants (written by hand: this build has no Android Gradle plugin to generate them).
 */
public final class BuildConfig {
  public static final String TERMS_URL = "https://video.company.example/terms-and-conditions?app=true";
  public static final String PRIVACY_URL = "https://video.company.example/privacy-policy?app=true";
}
