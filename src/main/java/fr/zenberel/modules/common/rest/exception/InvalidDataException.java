package fr.zenberel.modules.common.rest.exception;

/** A successful answer without usable data. */
public class InvalidDataException extends Exception {
  public InvalidDataException() {
    super("Invalid data");
  }
}
