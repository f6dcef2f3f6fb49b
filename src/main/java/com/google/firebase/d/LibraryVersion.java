package com.google.firebase.d;

/** The version of one library, as it appears in the user-agent string. */
public interface LibraryVersion {
  /** The library's name. */
  String getLibraryName();

  /** The library's version. */
  String getVersion();
}
