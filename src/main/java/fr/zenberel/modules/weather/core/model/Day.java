/*
 * Holds one forecast day, with its date, its maximum and minimum temperatures and its periods,
 * which getPeriod searches by type.
 */
package fr.zenberel.modules.weather.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

public class Day implements Serializable {
  private LocalDate date;
  private double maxTemperature;
  private double minTemperature;
  @JsonProperty
  private List<Period> periods;

  public LocalDate getDate() {
    return date;
  }

  public double getMaxTemperature() {
    return maxTemperature;
  }

  public double getMinTemperature() {
    return minTemperature;
  }

  /** The first period of that type, or null. */
  public Period getPeriod(PeriodType type) {
    // A day without periods, or without one of that type, gives null; if two periods share a type,
    // the first in the list wins.
    if (periods != null) {
      for (Period period : periods) {
        if (period.getType() == type) return period;
      }
    }
    return null;
  }
}
