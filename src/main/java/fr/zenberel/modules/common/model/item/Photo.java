package fr.zenberel.modules.common.model.item;

/** A picture: its name and imageURL. */
public class Photo extends BaseItem {
}
