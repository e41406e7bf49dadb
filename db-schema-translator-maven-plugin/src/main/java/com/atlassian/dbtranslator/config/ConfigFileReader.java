package com.atlassian.dbtranslator.config;

import com.atlassian.dbtranslator.config.errors.ConfigError;

import io.atlassian.fugue.Either;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Reads every config file with the given suffix in the folder db-schema-translator of the working directory.
 */
public abstract class ConfigFileReader<T> {
  /**
   * The path is relative, so it resolves against the working directory of the process that runs
   * the reader.
   */
  private static final File CONFIG_FOLDER = new File("db-schema-translator");

  private final String suffix;

  ConfigFileReader(final String suffix) {
    this.suffix = suffix;
  }

  /**
   * @return the configs of all files, or the errors of every file that has any
   */
  public Either<List<ConfigError>, List<T>> readConfigurationFiles() {
    final List<ConfigError> errors = new ArrayList<>();
    final List<T> configs = new ArrayList<>();
    // listFiles gives null when the folder is missing or is not a directory. Then nothing is read
    // and the result is an empty list on the right.
    final File[] files = CONFIG_FOLDER.listFiles((folder, name) -> name.endsWith(suffix));
    if (files != null) {
      // Sorting by path fixes the order of the configs and the errors, since listFiles promises no
      // order.
      Arrays.sort(files);
      for (final File file : files) {
        final Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
          properties.load(reader);
          // read can add errors through the ConfigFile and still return a config. Because every
          // file shares one error list, the result then goes left anyway.
          configs.add(read(new ConfigFile(file, properties, errors)));
        } catch (IOException | IllegalArgumentException e) {
          // Properties.load throws IllegalArgumentException on a malformed unicode escape. Such a
          // file adds no config, and reading goes on with the next file.
          errors.add(new ConfigError(file + ": cannot be read: " + e.getMessage()));
        }
      }
    }
    // One error in any file discards the configs of all files.
    return errors.isEmpty() ? Either.right(configs) : Either.left(errors);
  }

  abstract T read(ConfigFile file);

  /**
   * The keys of one config file; each problem found in them is added to the errors.
   */
  static final class ConfigFile {
    private final File file;
    private final Properties properties;
    private final List<ConfigError> errors;

    private ConfigFile(final File file, final Properties properties, final List<ConfigError> errors) {
      this.file = file;
      this.properties = properties;
      this.errors = errors;
    }

    String optional(final String key) {
      return properties.getProperty(key, "").trim();
    }

    /**
     * @return the path that the key names, relative to the config file's folder
     */
    File path(final String key) {
      final String value = optional(key);
      if (value.isEmpty()) {
        errors.add(new ConfigError(file + ": required key '" + key + "' is missing or blank"));
        // The caller receives null here, and the error is already recorded.
        return null;
      }
      // A relative value resolves against the config file's folder, and an absolute value is taken
      // as it is.
      return file.getAbsoluteFile().getParentFile().toPath().resolve(value).toFile();
    }

    File model(final String key) {
      final File model = path(key);
      if (model != null && !model.isFile()) {
        errors.add(new ConfigError(file + ": the model file " + model + " named by '" + key + "' does not exist"));
      }
      return model;
    }
  }
}
