package com.google.firebase.d;

import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides version information for the platform and its libraries.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String userAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar registrar) {
    // The set is turned into a string once, here, so later changes to the set are not reflected.
    this.userAgent = toUserAgent(versions);
    this.registrar = registrar;
  }

  @Override
  public String getUserAgent() {
    // With no extra entries from the registrar, only the cached string is returned, so there is no
    // trailing space.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return userAgent;
    }
    return userAgent + ' ' + toUserAgent(registrar.getRegisteredVersions());
  }

  /**
   * Each entry is written as its library name and version joined by '/', with single spaces between
   * entries and no trailing space. For example, entries (x, 1.0) and (y, 2) give "x/1.0 y/2".
   */
  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder versionsBuilder = new StringBuilder();
    for (Iterator<LibraryVersion> i = versions.iterator(); i.hasNext(); ) {
      LibraryVersion version = i.next();
      versionsBuilder.append(version.getLibraryName()).append('/').append(version.getVersion());
      if (i.hasNext()) {
        versionsBuilder.append(' ');
      }
    }
    return versionsBuilder.toString();
  }

  public static com.google.firebase.components.Component<UserAgentPublisher> component() {
    return com.google.firebase.components.Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisherFactory.getInstance())
        .build();
  }
}
