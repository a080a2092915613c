package com.bralerix.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Empty has no fields, so serialize writes either {} or nothing, and parse ignores every field.
 */
public final class Empty$$JsonObjectMapper extends JsonMapper<Empty> {

  @Override
  public Empty parse(JsonParser jsonParser) throws IOException {
    Empty object = new Empty();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped, and null is returned instead of an Empty.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // This discards any nested value of the ignored field, so the next token read is a field
      // name or END_OBJECT.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void serialize(Empty object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public void parseField(Empty object, String fieldName, JsonParser jsonParser) throws IOException {

  }
}
