package fr.zenberel.modules.common.rest.dto;

import java.io.Serializable;

/** An API answer wrapped as {"data": ...}. */
public class ResultDTO<T> implements Serializable {
  private T data;

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}
