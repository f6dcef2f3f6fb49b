package com.google.firebase.d;

/** The version of one library, as it appears in the user-agent string. */
public interface e {
  /** The library's name. */
  String a();

  /** The library's version. */
  String b();
}
