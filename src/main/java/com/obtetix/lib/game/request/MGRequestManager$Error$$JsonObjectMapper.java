/*
 * Reads and writes the two JSON fields of MGRequestManager.Error as a LoganSquare mapper over
 * Jackson's streaming parser and generator. parse walks one object and passes each key to
 * parseField. serialize writes the fields and adds the braces only when asked.
 */
package com.obtetix.lib.game.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MGRequestManager$Error$$JsonObjectMapper extends JsonMapper<MGRequestManager.Error> {
    @Override
    public MGRequestManager.Error parse(JsonParser jsonparser) throws IOException {
        MGRequestManager.Error object = new MGRequestManager.Error();
        if (jsonparser.getCurrentToken() == null) {
            jsonparser.nextToken();
        }
        // Input that is not an object is skipped whole and gives null, not an empty Error.
        if (jsonparser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonparser.skipChildren();
            return null;
        }
        while (jsonparser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonparser.getCurrentName();
            jsonparser.nextToken();
            parseField(object, fieldName, jsonparser);
            // Skipping children after each field steps over a nested object or array under an
            // unknown key, so the loop stays at the top level.
            jsonparser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(MGRequestManager.Error object, String fieldName, JsonParser jsonparser) throws IOException {
        if ("errorCode".equals(fieldName)) {
            object.errorCode = jsonparser.getValueAsInt();
        } else if ("errorMsg".equals(fieldName)) {
            object.errorMsg = jsonparser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(MGRequestManager.Error object, JsonGenerator jsongenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsongenerator.writeStartObject();
        }
        // errorCode is always written. errorMsg is left out when null, so parsing the output back
        // leaves it null.
        jsongenerator.writeNumberField("errorCode", object.errorCode);
        if (object.errorMsg != null) {
            jsongenerator.writeStringField("errorMsg", object.errorMsg);
        }
        if (writeStartAndEnd) {
            jsongenerator.writeEndObject();
        }
    }
}
