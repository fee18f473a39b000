/*
 * The period types a Day can hold; DAY is the only one.
 */
package fr.zenberel.modules.weather.core.model;

public enum PeriodType {
  DAY
}
