package com.google.firebase.d;

/** Component factory that builds a {@link b} from the container. */
final class c implements com.google.firebase.components.ComponentFactory<g> {
  /**
   * A single shared instance; the factory keeps no state of its own.
   */
  private static final c a = new c();

  private c() {}

  public static com.google.firebase.components.ComponentFactory<g> a() {
    return a;
  }

  @Override
  public g create(com.google.firebase.components.ComponentContainer container) {
    // Builds a new b on every call from what the container returns.
    return new b(container.setOf(e.class), d.b());
  }
}
