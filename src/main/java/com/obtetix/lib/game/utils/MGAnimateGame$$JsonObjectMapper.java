/*
 * Reads and writes MGAnimateGame as JSON for LoganSquare through Jackson's streaming parser and
 * generator: parse walks one object field by field and hands each value to parseField, and
 * serialize writes the three fields.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MGAnimateGame$$JsonObjectMapper extends JsonMapper<MGAnimateGame> {

    @Override
    public MGAnimateGame parse(JsonParser jsonParser) throws IOException {
        MGAnimateGame instance = new MGAnimateGame();
        // A parser that has not started yet has no current token, so it is advanced to the first
        // one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as an array, is skipped whole and yields null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value; skipChildren then consumes nested objects or
            // arrays, so unknown fields never derail the loop.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MGAnimateGame instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("animateIcon".equals(fieldName)) {
            instance.animateIcon = jsonParser.getValueAsString(null);
        } else if ("animateTime".equals(fieldName)) {
            // A value that cannot be read as a number gives 0.
            instance.animateTime = jsonParser.getValueAsLong();
        }
    }

    @Override
    public void serialize(MGAnimateGame object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false the fields go into an object the caller has opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null strings are left out, but animateTime is always written, 0 included.
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.animateIcon != null) {
            jsonGenerator.writeStringField("animateIcon", object.animateIcon);
        }
        jsonGenerator.writeNumberField("animateTime", object.animateTime);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
