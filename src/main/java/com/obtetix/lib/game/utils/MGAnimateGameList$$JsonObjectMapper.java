/*
 * Converts between JSON objects holding a "games" array and MGAnimateGameList instances, using the
 * Jackson streaming parser and generator. parse checks that the input is an object. It then hands
 * each field name, with the parser on its value, to parseField, which builds the list by passing
 * each array element to the shared MGAnimateGame mapper. serialize mirrors this and writes the
 * list through the same mapper. Fields other than "games" are skipped.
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

public final class MGAnimateGameList$$JsonObjectMapper extends JsonMapper<MGAnimateGameList> {
    /**
     * Looked up once when the class loads and shared by parse and serialize, so elements are
     * handled by whatever mapper LoganSquare holds for MGAnimateGame.
     */
    private static final JsonMapper<MGAnimateGame> COM_MONTI_LIB_GAME_UTILS_MGANIMATEGAME__JSONOBJECTMAPPER = LoganSquare.mapperFor(MGAnimateGame.class);

    @Override
    public MGAnimateGameList parse(JsonParser jsonParser) throws IOException {
        MGAnimateGameList instance = new MGAnimateGameList();
        // A parser that has not been advanced yet has no current token, so one nextToken moves it
        // onto the opening token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any other value, such as a JSON null or a number, is skipped and yields null rather than
        // an empty list.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After parseField the parser rests on the value; for an object or array that was not
            // read, this skips its contents so the next nextToken lands on a field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MGAnimateGameList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("games".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<MGAnimateGame> arrayList = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each nextToken leaves the parser on an element's first token; a JSON null
                    // element makes the nested parse return null, which is added as is.
                    arrayList.add(COM_MONTI_LIB_GAME_UTILS_MGANIMATEGAME__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.setGames(arrayList);
                return;
            }
            // A null or non-array value leaves games null.
            instance.setGames(null);
        }
    }

    @Override
    public void serialize(MGAnimateGameList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With false the caller has already opened an object, and only the fields are written into
        // it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<MGAnimateGame> list = object.getGames();
        if (list != null) {
            jsonGenerator.writeFieldName("games");
            jsonGenerator.writeStartArray();
            for (MGAnimateGame element : list) {
                // Null elements are dropped, so a list [a, null, b] is written as a two-element
                // array.
                if (element != null) {
                    COM_MONTI_LIB_GAME_UTILS_MGANIMATEGAME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
