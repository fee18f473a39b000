/*
 * Reads typed values from the source's free-form JSON args, treating a missing or null arg as
 * absent, and hands out the module's factory. All sources of one type share a factory. The type
 * names the factory class, which is built once by reflection through its no-argument constructor
 * and kept in a static map guarded by its own lock.
 */
package fr.zenberel.modules.common.config;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.modules.ModuleType;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/** One configured module: its type, names and free-form args from config.json. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Source implements Serializable {
  private static final Map<ModuleType, BaseModuleFactory> FACTORIES = new EnumMap<>(ModuleType.class);

  private long id;
  private ModuleType type;
  private String name;
  private String analytics;
  private JsonNode args;

  Source() {
  }

  Source(long id, ModuleType type, String name, JsonNode args) {
    this.id = id;
    this.type = type;
    this.name = name;
    this.args = args;
  }

  public long getId() {
    return id;
  }

  public ModuleType getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getAnalytics() {
    return analytics;
  }

  public JsonNode getArgs() {
    return args != null ? args : JsonNodeFactory.instance.objectNode();
  }

  /** One factory per module type, made by reflection the first time it is asked for. */
  public BaseModuleFactory getFactory() {
    synchronized (FACTORIES) {
      BaseModuleFactory factory = FACTORIES.get(type);
      if (factory == null) {
        try {
          factory = (BaseModuleFactory) Class.forName(type.getFactoryClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
          // A type whose factory class is missing or cannot be built fails here, on first use.
          throw new IllegalStateException("No factory for " + type, e);
        }
        FACTORIES.put(type, factory);
      }
      return factory;
    }
  }

  public String getString(String key) {
    JsonNode node = getArgs().get(key);
    if (node == null || node.isNull()) return null;
    // Value nodes give their text, e.g. 3 gives "3", while objects and arrays give their JSON
    // text.
    return node.isValueNode() ? node.asText() : node.toString();
  }

  public String getString(String key, String def) {
    String value = getString(key);
    return value != null ? value : def;
  }

  public boolean getBoolean(String key, boolean def) {
    JsonNode node = getArgs().get(key);
    // A present value that is not a boolean goes through asBoolean, e.g. the text "true" gives
    // true and an object gives def.
    return node == null || node.isNull() ? def : node.asBoolean(def);
  }
}
