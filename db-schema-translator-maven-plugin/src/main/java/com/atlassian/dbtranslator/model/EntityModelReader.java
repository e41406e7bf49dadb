/*
 * Parses an entity-model XML file with the JDK DOM parser into Entity and Field objects, keeping
 * document order. It makes one Entity per entity element and one Field per field element inside
 * it. Parser, configuration and I/O failures become an unchecked IllegalStateException that keeps
 * the cause and names the file.
 */
package com.atlassian.dbtranslator.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an entity model: {@code <entity-model><entity name="..."><field name="..." type="..." primary-key="true"/>}.
 */
public final class EntityModelReader {
  private EntityModelReader() {
  }

  /**
   * @return the model's entities, in model order
   * @throws IllegalStateException with the parser's message when the model can't be read
   */
  public static List<Entity> read(final File model) {
    try {
      // getElementsByTagName searches all descendants, not only direct children, so entity
      // elements nested at any depth are read.
      final NodeList entityElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model)
          .getDocumentElement().getElementsByTagName("entity");
      final List<Entity> entities = new ArrayList<>();
      for (int i = 0; i < entityElements.getLength(); i++) {
        final Element entityElement = (Element) entityElements.item(i);
        // Field elements at any depth under this entity element count as its fields.
        final NodeList fieldElements = entityElement.getElementsByTagName("field");
        final List<Field> fields = new ArrayList<>();
        for (int j = 0; j < fieldElements.getLength(); j++) {
          final Element fieldElement = (Element) fieldElements.item(j);
          // getAttribute returns an empty string for a missing attribute, so a field without a
          // name or type gets "". Boolean.parseBoolean is true only for "true" in any case, so a
          // missing primary-key attribute means false.
          fields.add(new Field(fieldElement.getAttribute("name"), fieldElement.getAttribute("type"),
              Boolean.parseBoolean(fieldElement.getAttribute("primary-key"))));
        }
        entities.add(new Entity(entityElement.getAttribute("name"), fields));
      }
      return entities;
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new IllegalStateException("Cannot read the entity model " + model + ": " + e.getMessage(), e);
    }
  }
}
