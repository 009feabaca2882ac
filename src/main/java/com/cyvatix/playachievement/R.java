package com.cyvatix.playachievement;

public final class R {
  private R() {}
}
