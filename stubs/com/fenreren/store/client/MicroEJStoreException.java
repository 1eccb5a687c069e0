// Replacement of the store client library, which cannot be had here: the error of a store call.
package com.fenreren.store.client;

/**
 * A store call failed; the message says why.
 */
public class MicroEJStoreException extends Exception {

  public MicroEJStoreException(String message) {
    super(message);
  }
}
