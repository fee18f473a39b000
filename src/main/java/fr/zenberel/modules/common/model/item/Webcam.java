/*
 * A BaseItem kind with no fields of its own; only its class sets it apart.
 */
package fr.zenberel.modules.common.model.item;

public class Webcam extends BaseItem {
}
