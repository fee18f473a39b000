package fr.zenberel.modules.common.rest.exception;

/** A network failure: the request got no answer. */
public class RestException extends Exception {
  public RestException(Throwable cause) {
    super(cause);
  }
}
