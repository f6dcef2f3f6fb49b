package com.google.firebase.d;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides version information for the platform and its libraries.
 */
public class b implements g {
  private final String a;
  private final d b_3;

  b(Set<e> versions, d heartBeatInfo) {
    // The set is turned into a string once, here, so later changes to the set are not reflected.
    this.a = a(versions);
    this.b_3 = heartBeatInfo;
  }

  @Override
  public String a() {
    // With no extra entries from b_3, only the cached string is returned, so there is no trailing
    // space.
    if (b_3.a().isEmpty()) {
      return a;
    }
    return a + ' ' + a(b_3.a());
  }

  /**
   * Each entry is written as its a() and b() joined by '/', with single spaces between entries and
   * no trailing space. For example, entries (x, 1.0) and (y, 2) give "x/1.0 y/2".
   */
  private static String a(Set<e> versions) {
    StringBuilder versionsBuilder = new StringBuilder();
    for (Iterator<e> i = versions.iterator(); i.hasNext(); ) {
      e version = i.next();
      versionsBuilder.append(version.a()).append('/').append(version.b());
      if (i.hasNext()) {
        versionsBuilder.append(' ');
      }
    }
    return versionsBuilder.toString();
  }

  public static com.google.firebase.components.Component<g> b() {
    return com.google.firebase.components.Component.builder(g.class)
        .add(Dependency.setOf(e.class))
        .factory(c.a())
        .build();
  }
}
