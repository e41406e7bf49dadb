/*
 * A named entity of a model and its fields, kept in the order that EntityModelReader found them.
 */
package com.atlassian.dbtranslator.model;

import java.util.List;

public class Entity {
  private final String name;
  private final List<Field> fields;

  public Entity(final String name, final List<Field> fields) {
    this.name = name;
    this.fields = fields;
  }

  public String getName() {
    return name;
  }

  public List<Field> getFields() {
    return fields;
  }
}
