package com.google.firebase.d;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registry of extra library versions added to the user-agent string at run time. There is one
 * instance; its set is empty until something adds to it.
 */
public final class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

  private final Set<LibraryVersion> versions = new CopyOnWriteArraySet<>();

  private GlobalLibraryVersionRegistrar() {}

  /** The one registry. */
  public static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  /** The registered extra versions; a live, thread-safe set that callers may add to. */
  public Set<LibraryVersion> getRegisteredVersions() {
    return versions;
  }
}
