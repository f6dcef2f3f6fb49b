package com.google.firebase.d;

/** Publishes the user-agent string: the versions of the platform and its libraries. */
public interface g {
  /** The user-agent string, entries "name/version" separated by single spaces. */
  String a();
}
