/*
 * Maps a JSON object with errorCode, errorMsg and a data array to MGGameList, reading and writing
 * its fields directly rather than through accessors. parse enters the object and feeds each field
 * to parseField. parseField hands data elements one at a time to the shared MGGame mapper, and
 * serialize reverses the process with the same mapper. Unknown fields are skipped.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MGGameList$$JsonObjectMapper extends JsonMapper<MGGameList> {
    /**
     * Looked up once and shared by parse and serialize, so each data element goes through the
     * mapper LoganSquare holds for MGGame.
     */
    private static final JsonMapper<MGGame> COM_MONTI_LIB_GAME_UTILS_MGGAME__JSONOBJECTMAPPER = LoganSquare.mapperFor(MGGame.class);

    @Override
    public MGGameList parse(JsonParser jsonParser) throws IOException {
        MGGameList instance = new MGGameList();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as JSON null is skipped and returns null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips an unread object or array value so the next token is a field name or the
            // closing brace.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MGGameList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("errorCode".equals(fieldName)) {
            // Direct field access requires errorCode, errorMsg and data to be visible within this
            // package.
            instance.errorCode = jsonParser.getValueAsInt();
        } else if ("errorMsg".equals(fieldName)) {
            instance.errorMsg = jsonParser.getValueAsString(null);
        } else if ("data".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<MGGame> arrayList = new ArrayList<>();
                // Stops at the closing bracket; each element, including a JSON null that becomes a
                // null entry, is parsed by the MGGame mapper.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList.add(COM_MONTI_LIB_GAME_UTILS_MGGAME__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.data = arrayList;
                return;
            }
            // A null or non-array data value sets the list to null.
            instance.data = null;
        }
    }

    @Override
    public void serialize(MGGameList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // errorCode is written unconditionally, unlike errorMsg and data, which are omitted when
        // null.
        jsonGenerator.writeNumberField("errorCode", object.errorCode);
        if (object.errorMsg != null) {
            jsonGenerator.writeStringField("errorMsg", object.errorMsg);
        }
        List<MGGame> list = object.data;
        if (list != null) {
            jsonGenerator.writeFieldName("data");
            jsonGenerator.writeStartArray();
            for (MGGame element : list) {
                // Null entries are left out, so the written array can be shorter than the list.
                if (element != null) {
                    COM_MONTI_LIB_GAME_UTILS_MGGAME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
