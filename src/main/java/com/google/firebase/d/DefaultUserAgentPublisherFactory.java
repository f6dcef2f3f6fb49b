package com.google.firebase.d;

import com.google.firebase.platforminfo.UserAgentPublisher;

/** Component factory that builds a {@link DefaultUserAgentPublisher} from the container. */
final class DefaultUserAgentPublisherFactory
    implements com.google.firebase.components.ComponentFactory<UserAgentPublisher> {
  /**
   * A single shared instance; the factory keeps no state of its own.
   */
  private static final DefaultUserAgentPublisherFactory INSTANCE =
      new DefaultUserAgentPublisherFactory();

  private DefaultUserAgentPublisherFactory() {}

  public static com.google.firebase.components.ComponentFactory<UserAgentPublisher> getInstance() {
    return INSTANCE;
  }

  @Override
  public UserAgentPublisher create(com.google.firebase.components.ComponentContainer container) {
    // Builds a new publisher on every call from what the container returns.
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance());
  }
}
