package com.google.firebase.d;

/** Component factory that builds a {@link b} from the container. */
final class c implements com.google.firebase.components.g {
  /**
   * A single shared instance; the factory keeps no state of its own.
   */
  private static final c a = new c();

  private c() {}

  public static com.google.firebase.components.g a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e container) {
    // Builds a new b on every call from what the container returns.
    return new b(container.b(e.class), d.b());
  }
}
