// Replacement of the store client library, which cannot be had here: the route of the store's
// users, under oauth/.
package com.fenreren.store.client.route;

/**
 * Builds the URLs of the store's sign-in resources.
 */
public final class OAuthRouteBuilder extends RouteBuilder {

  public OAuthRouteBuilder(String storeUrl) {
    super(storeUrl, "oauth");
  }
}
