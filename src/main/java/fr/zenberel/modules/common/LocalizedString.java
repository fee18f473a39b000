package fr.zenberel.modules.common;

import com.fasterxml.jackson.annotation.JsonCreator;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** A text per language, read from a JSON string (one text) or a {"lang": "text"} object. */
public class LocalizedString implements Serializable {
  private final LinkedHashMap<String, String> texts = new LinkedHashMap<>();

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public LocalizedString(String text) {
    texts.put("", text);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public LocalizedString(Map<String, String> texts) {
    if (texts != null) this.texts.putAll(texts);
  }

  /** The text of the current language, else the first one. */
  public String get() {
    String text = texts.get(LanguageHelper.getCurrentLocale().getLanguage());
    return text != null || texts.isEmpty() ? text : texts.values().iterator().next();
  }
}
