package com.google.firebase.d;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registry of extra library versions added to the user-agent string at run time. There is one
 * instance; its set is empty until something adds to it.
 */
public final class d {
  private static final d INSTANCE = new d();

  private final Set<e> versions = new CopyOnWriteArraySet<>();

  private d() {}

  /** The one registry. */
  public static d b() {
    return INSTANCE;
  }

  /** The registered extra versions; a live, thread-safe set that callers may add to. */
  public Set<e> a() {
    return versions;
  }
}
