package fr.zenberel.modules.common.rest.exception;

/** A non-successful HTTP answer, with its status code and error body. */
public class HttpErrorException extends Exception {
  private final int code;
  private final String body;

  public HttpErrorException(int code, String message, String body) {
    super(("HTTP " + code + " " + (message != null ? message : "")).trim());
    this.code = code;
    this.body = body;
  }

  public int getCode() {
    return code;
  }

  public String getBody() {
    return body;
  }
}
