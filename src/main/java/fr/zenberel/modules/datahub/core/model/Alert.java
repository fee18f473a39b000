/*
 * Rss subtype with no added state; ModelResolver maps ALERT ids here.
 */
package fr.zenberel.modules.datahub.core.model;

public class Alert extends Rss {
}
