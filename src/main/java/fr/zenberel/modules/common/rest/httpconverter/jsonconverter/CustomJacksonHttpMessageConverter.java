package fr.zenberel.modules.common.rest.httpconverter.jsonconverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

/** The app's Jackson settings: Joda dates, unknown properties ignored. */
public class CustomJacksonHttpMessageConverter {
  /**
   * One shared mapper is configured once in the static initializer. configureObjectMapper is
   * public, so other mappers can get the same Joda and unknown-property settings.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  static {
    configureObjectMapper(MAPPER);
  }

  public static void configureObjectMapper(ObjectMapper mapper) {
    mapper.registerModule(new JodaModule());
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  public static ObjectMapper getObjectMapper() {
    return MAPPER;
  }
}
