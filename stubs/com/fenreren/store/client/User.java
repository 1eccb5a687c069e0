// Replacement of the store client library, which cannot be had here: a store user.
package com.fenreren.store.client;

/**
 * A user of the store.
 */
public final class User {

  private final String email;

  public User(String email) {
    this.email = email;
  }

  public String getEmail() {
    return this.email;
  }
}
