package com.elvitor.wiimedia3zmy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
