package fr.zenberel.modules.datahub.ui;

public class NotificationBanner {
  /** Cleared when the user closes the banner; holds for the rest of the process. */
  public static boolean DISPLAY_BANNER = true;
}
