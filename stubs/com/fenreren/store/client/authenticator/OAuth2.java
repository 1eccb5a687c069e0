// Replacement of the store client library, which cannot be had here: a plain sign-in that checks
// the user's password against the store's oauth/users.properties (no tokens, no keys).
package com.fenreren.store.client.authenticator;

import com.fenreren.store.client.MicroEJStoreException;
import com.fenreren.store.client.User;
import com.fenreren.store.client.http.BasicHttpRequestor;
import com.fenreren.store.client.route.OAuthRouteBuilder;

import java.util.Properties;

/**
 * Signs a user in to the store.
 */
public final class OAuth2 {

  private final String username;
  private final String password;
  private final OAuthRouteBuilder routes;
  private final BasicHttpRequestor requestor;
  private User user;

  public OAuth2(String username, String password, OAuthRouteBuilder routes, BasicHttpRequestor requestor) {
    this.username = username;
    this.password = password;
    this.routes = routes;
    this.requestor = requestor;
  }

  /**
   * Signs the user in.
   * 
   * @return True only if the store holds this user with this password.
   * @throws MicroEJStoreException
   *         When the store's users cannot be read.
   */
  public boolean authenticate() throws MicroEJStoreException {
    final Properties users = this.requestor.read(this.routes.route("users.properties"));
    if (!this.password.equals(users.getProperty(this.username + ".password"))) {
      return false;
    }
    this.user = new User(users.getProperty(this.username + ".email"));
    return true;
  }

  /**
   * The signed-in user, null before a successful {@link #authenticate()}.
   */
  public User getUser() {
    return this.user;
  }
}
