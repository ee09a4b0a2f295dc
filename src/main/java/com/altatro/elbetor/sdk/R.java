package com.altatro.elbetor.sdk;

public final class R {
  private R() {
  }
}
