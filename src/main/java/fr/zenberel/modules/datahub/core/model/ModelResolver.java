/*
 * Maps the JSON type string to an Item subclass for Jackson during decoding, and reports an item's
 * stored type when encoding. Only the CUSTOM mechanism is used, and ids are matched exactly,
 * including case.
 */
package fr.zenberel.modules.datahub.core.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;

public class ModelResolver implements TypeIdResolver {
  private JavaType baseType;

  @Override
  public void init(JavaType bt) {
    baseType = bt;
  }

  @Override
  public String idFromValue(Object value) {
    if (value instanceof Item) {
      return ((Item) value).getType();
    }
    // Values that are not an Item get an empty id.
    return "";
  }

  @Override
  public String idFromValueAndType(Object value, Class<?> suggestedType) {
    return idFromValue(value);
  }

  @Override
  public String idFromBaseType() {
    // Items carry their own id; there is none for the abstract base.
    throw new UnsupportedOperationException();
  }

  @Override
  public JavaType typeFromId(DatabindContext context, String id) {
    Class<?> subType;
    // Several ids share a class: NOTIFICATION, YOUTUBE, TWITTER and FACEBOOK all decode as Rss,
    // while WEATHER_CITY uses the nested Configuration.Weather.
    switch (id) {
      case "RSS_FEED":
        subType = Rss.class;
        break;
      case "PHOTO":
        subType = Image.class;
        break;
      case "PDF":
        subType = Pdf.class;
        break;
      case "VIDEO_OTHER":
        subType = Video.class;
        break;
      case "MODULE":
        subType = Module.class;
        break;
      case "ALERT":
        subType = Alert.class;
        break;
      case "category":
        subType = Category.class;
        break;
      case "NOTIFICATION":
        subType = Rss.class;
        break;
      case "YOUTUBE":
        subType = Rss.class;
        break;
      case "VIDEO_YOUTUBE":
        subType = VideoYoutube.class;
        break;
      case "TWITTER":
        subType = Rss.class;
        break;
      case "FACEBOOK":
        subType = Rss.class;
        break;
      case "WEATHER_CITY":
        subType = Configuration.Weather.class;
        break;
      // Any unlisted id, such as a lowercase photo, also falls back to Rss rather than failing.
      default:
        subType = Rss.class;
    }
    // Built through the context so Jackson resolves the chosen class as a full JavaType.
    return context.constructType(subType);
  }

  @Override
  public JsonTypeInfo.Id getMechanism() {
    return JsonTypeInfo.Id.CUSTOM;
  }

  @Override
  public String getDescForKnownTypeIds() {
    return null;
  }
}
