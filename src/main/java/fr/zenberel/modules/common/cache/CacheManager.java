/*
 * Reads check memory first, then load the key's file and keep the result in memory. Writes update
 * memory and rewrite the file, and a null value removes both. Files are named by the key's
 * SHA-256, so any key gives a fixed-length file name. init must run before getInstance, and each
 * init replaces the instance and starts with an empty memory.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key/value cache kept in memory and, with Java serialization, one file per key under cacheDir/api-cache. */
public class CacheManager {
  private static CacheManager instance;

  private final Map<String, Object> memory = new ConcurrentHashMap<>();
  private final File dir;

  private CacheManager(File dir) {
    this.dir = dir;
  }

  public static synchronized void init(Context context) {
    instance = new CacheManager(new File(context.getCacheDir(), "api-cache"));
  }

  public static CacheManager getInstance() {
    if (instance == null) throw new IllegalStateException("CacheManager.init was not called");
    return instance;
  }

  public Object get(String key) {
    if (key == null) return null;
    Object value = memory.get(key);
    File file = file(key);
    // A file that cannot be read or deserialised is deleted and null is returned, so later reads
    // do not retry it.
    if (value == null && file.exists()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
        value = in.readObject();
        memory.put(key, value);
      } catch (IOException | ClassNotFoundException | RuntimeException e) {
        Logger.warn("Unreadable cache entry dropped: " + key);
        file.delete();
      }
    }
    return value;
  }

  public void put(String key, Serializable value) {
    if (value == null) {
      del(key);
      return;
    }
    memory.put(key, value);
    File tmp = null;
    try {
      // written aside then renamed, so a reader never sees half a file
      dir.mkdirs();
      // The temporary file is made in the cache directory itself, so the rename moves it within
      // one directory.
      tmp = File.createTempFile("entry", ".tmp", dir);
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
        out.writeObject(value);
      }
      // If the rename fails, the temporary file is deleted and any older file stays, while memory
      // already holds the new value.
      if (!tmp.renameTo(file(key))) tmp.delete();
    } catch (IOException e) {
      if (tmp != null) tmp.delete();
      Logger.error("Cannot write cache entry " + key, e);
    }
  }

  public void del(String key) {
    if (key == null) return;
    memory.remove(key);
    file(key).delete();
  }

  private File file(String key) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
      // Padding to 64 hex digits keeps the full hash, e.g. a hash that starts with a zero byte
      // keeps its leading zeros.
      return new File(dir, String.format("%064x", new BigInteger(1, hash)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
