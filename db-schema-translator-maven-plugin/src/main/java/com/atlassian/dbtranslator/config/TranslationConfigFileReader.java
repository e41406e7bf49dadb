package com.atlassian.dbtranslator.config;

import com.atlassian.dbtranslator.translation.config.TranslationConfig;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Reads the *.translation.properties files: model and output required, ignore a comma-separated list of validation keys.
 */
public class TranslationConfigFileReader extends ConfigFileReader<TranslationConfig> {
  public TranslationConfigFileReader() {
    super(".translation.properties");
  }

  @Override
  TranslationConfig read(final ConfigFile file) {
    // With no ignore key, the empty string splits into one empty entry, which the filter drops.
    // For example, "a.x, ,b.y" gives {a.x, b.y}.
    return new TranslationConfig(file.model("model"), file.path("output"),
        Arrays.stream(file.optional("ignore").split(","))
            .map(String::trim)
            .filter(key -> !key.isEmpty())
            .collect(Collectors.toSet()));
  }
}
